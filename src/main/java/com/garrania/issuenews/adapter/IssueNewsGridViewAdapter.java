/*
 * Shows a chat group's members as a grid, with the last two cells used as "add member" and "remove
 * member" buttons instead of members. Member cells show a name cut to eight characters and an
 * avatar loaded with Picasso, and tapping the avatar opens BodyInfoActivity for that user. The add
 * cell sets the static check_flag and opens ChatGroupActivity for docId. The remove cell flips
 * isShowDelete and redraws the grid, which swaps the avatar click behaviour and shows or hides
 * each member's delete mark.
 */
package com.garrania.issuenews.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.garrania.R;
import com.garrania.bodyinfo.BodyInfoActivity;
import com.garrania.common.RoundImageView;
import com.garrania.contactgroup.ChatGroupActivity;
import com.garrania.entity.MembersFromChatGroupResponse;

import java.util.List;

public class IssueNewsGridViewAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	private List<MembersFromChatGroupResponse.GroupUser> pictures;
	/**
	 * Remove mode, toggled only by the last grid cell; every getView call reads it to pick the
	 * avatar listener and the delete mark's visibility.
	 */
	private boolean isShowDelete = false;
	private String flag,id_user,login_iduser;
	public static List<String> ids,ids1;
	/**
	 * Static, so the values outlive any one adapter and other classes can read them; check_flag is
	 * set to "1" just before the add cell opens ChatGroupActivity.
	 */
	public static String check_flag,check_flag1;
    private  String docId;
	private Context context;
	public IssueNewsGridViewAdapter(Context context, List<MembersFromChatGroupResponse.GroupUser> pictures, String flag,String docId) {
		super();
		inflater = LayoutInflater.from(context);
		this.pictures = pictures;
		this.flag = flag;
		this.context=context;
        this.docId=docId;
	}
	
	@Override
	public int getCount() {
		// A null list gives an empty grid rather than a crash.
		return pictures != null ? pictures.size() : 0;
	}

	@Override
	public Object getItem(int arg0) {
		return pictures.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

 	TextView text_name;
	RoundImageView image_headicon;
 	ImageView img,image_headicon2;
 
	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		  
		 View v = null;  
		 MembersFromChatGroupResponse.GroupUser picture = pictures.get(position);
		  // The last two positions are action cells, so with five items positions 0 to 2 are
		  // members, 3 is "add" and 4 is "remove".
		  if(position<this.getCount()-2){
		 
			  // A fresh view is inflated on every call and convertView is ignored, so no state
			  // from an earlier cell carries over.
			  v = inflater.inflate(R.layout.listview_chatgroup_gridviewitem, null);
			  text_name = (TextView) v.findViewById(R.id.text_name);
			  image_headicon = (RoundImageView) v.findViewById(R.id.image_headicon);
			  img = (ImageView)v.findViewById(R.id.img);
			  String thisusername=pictures.get(position).getUsername();
			  int nameLength=thisusername.length();
			  // Names longer than eight characters are cut, so "abcdefghij" shows as "abcdefgh".
			  if(nameLength>8){
				text_name.setText(thisusername.substring(0, 8));
			  }else {
				  text_name.setText(thisusername);
			  }
			  String uri=picture.getIcon();
			  // TextUtils.isEmpty covers both null and "", and either case shows the placeholder
			  // without a network request.
			  if(!TextUtils.isEmpty(uri)){
				  Picasso.with(context)
						  .load(uri)
						  .placeholder(R.drawable.contact_picture_placeholder)
						  .error(R.drawable.contact_picture_placeholder)
						  .into(image_headicon);
			  }else{
				  image_headicon.setImageResource(R.drawable.contact_picture_placeholder);
			  }

			  id_user = picture.getId_user();


			  if(isShowDelete){ 
				  image_headicon.setTag(id_user);
				  if(!id_user.equals(login_iduser)){
				  image_headicon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {

					}
				});
				  }
			  } else{
				  // The user id travels on the view's tag because the id_user field is overwritten
				  // by each later getView call, so a listener that read the field would open the
				  // wrong user.
				  image_headicon.setTag(id_user);
				  image_headicon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {

						Intent intent = new Intent();
						intent.setClass(context,BodyInfoActivity.class);
						intent.putExtra("id_user",view.getTag().toString());
						context.startActivity(intent);

					}
				});

			} 
			  // Members other than login_iduser show the delete mark only in remove mode.
			  if(!id_user.equals(login_iduser)){
					img.setVisibility(isShowDelete?View.VISIBLE:View.GONE);
			  }
			
		}else{
			v = inflater.inflate(R.layout.listview_chatgroup_gridviewitem2, null);
			image_headicon2 = (ImageView) v.findViewById(R.id.image_headicon2);
		    
			if(flag.equals("1")){
				// For action cells the icon string holds a drawable resource id as decimal text,
				// so it is trimmed and parsed; non-numeric text throws NumberFormatException.
				image_headicon2.setImageResource(Integer.parseInt(picture.getIcon().trim()));  
			}else{
				// When flag is not "1" the last (remove) cell is hidden, but INVISIBLE keeps its
				// space in the grid.
				if (position == getCount()-1) {  
					image_headicon2.setVisibility(View.INVISIBLE);  
				}else{  
					image_headicon2.setImageResource(Integer.parseInt(picture.getIcon().trim()));  
				}
			} 
			                 	  
			if(position==this.getCount()-2){
				//添加成员
				image_headicon2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						check_flag="1";
						Intent intent = new Intent();
						intent.setClass(context, ChatGroupActivity.class);
						intent.putExtra("docId", docId);
						context.startActivity(intent);
					}
				});
			}
			if(position==this.getCount()-1){
				// 删除成员
				image_headicon2.setOnClickListener(new View.OnClickListener() { 
					@Override
					public void onClick(View arg0) {  
						// Flipping the mode and calling notifyDataSetChanged makes the grid
						// rebuild every cell, which is what switches listeners and delete marks on
						// all members at once.
						isShowDelete = !isShowDelete;  
						notifyDataSetChanged();   
					}  
				 }); 
			}
		
		}
			
		return v;
	} 
 
}
