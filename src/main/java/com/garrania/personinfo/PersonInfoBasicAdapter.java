/*
 * Builds one vertical block per PersonInfoGroupItem. Each getView call inflates a fresh group
 * layout and sets its title, divider and add button from the group's flags. It then inflates one
 * row per Item and one sub-row per string in that item's alSub. Every row gets a MyObject as its
 * tag, is passed to the ClickViewListener and is recorded in hm_clickView, so callers can map
 * views back to items. A Drafts row shows a count badge, and a Head row loads a picture that opens
 * a larger photo dialog when tapped.
 */
package com.garrania.personinfo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.squareup.picasso.Picasso;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.inter_face.ClickViewListener;
import com.garrania.setup.SetupFragment;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class PersonInfoBasicAdapter extends BaseAdapter {
	private Activity activity;
	ArrayList<PersonInfoGroupItem> al;
	private ClickViewListener clickViewListener;
	/**
	 * Maps each rendered row view to its MyObject in insertion order; getView replaces any older
	 * entry for the same Item, so re-rendering does not pile up entries.
	 */
	public LinkedHashMap<View, MyObject> hm_clickView = new LinkedHashMap<View, MyObject>();
	public Boolean headIconClick = false;
	private Context mycontext;
	private Animation mAnimationRight;
	/**
	 * Static and read without a null check when a Drafts row is drawn, so it must be assigned
	 * first; its draftNum is the number shown in the badge.
	 */
	public static SetupFragment setupFragmentListener;
	private SessionManager session;
	private View tempView;
	
	private ViewFlipper flipper;
	
	public PersonInfoBasicAdapter(Context context,
			ArrayList<PersonInfoGroupItem> al) {
		this.mycontext = context;
		session = new SessionManager(mycontext.getApplicationContext());
		this.al = al;
		mAnimationRight = AnimationUtils.loadAnimation(mycontext, R.anim.rotate_left);
		mAnimationRight.setFillAfter(true);
	}

	@Override
	public int getCount() {
		return al.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int groupPosition, View convertView,ViewGroup parent) {
		// convertView is ignored, so every call builds a new group view and new row views; this is
		// why old hm_clickView entries are swapped out further down.
		final View personinfo_group_view = View.inflate(mycontext,R.layout.personinfo_group_item, null);
		LinearLayout ll_groupitem = (LinearLayout) personinfo_group_view.findViewById(R.id.ll_groupitem);
		Button button_bottomButton = (Button) personinfo_group_view.findViewById(R.id.button_bottomButton);
		TextView textView_grouptitle = (TextView)personinfo_group_view.findViewById(R.id.textView_grouptitle);
		
		ImageView groupLine=(ImageView)personinfo_group_view.findViewById(R.id.imageView_groupline);
		
		// A group without a divider keeps the divider view but paints it white, so it reads as
		// blank spacing.
		if (!al.get(groupPosition).showGroupLine) {
			// 分组之前的白色空间
			groupLine.setBackgroundColor(Color.WHITE);
		}
		if (al.get(groupPosition).showGroupTitle) {
			// A titled group with a blank name still keeps a title strip of fixed height
			// (AndroidMethod.dip2px of 18), and any titled group hides the divider.
			if (al.get(groupPosition).groupName.trim().length() == 0) {
				final int _Height = AndroidMethod.dip2px(mycontext, 18);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, _Height);
				textView_grouptitle.setLayoutParams(params);
			}
			textView_grouptitle.setVisibility(View.VISIBLE);
			groupLine.setVisibility(View.GONE);
		} else {
			textView_grouptitle.setVisibility(View.GONE);
		}
		
		textView_grouptitle.setText(al.get(groupPosition).groupName);
		
		if (!al.get(groupPosition).showBottomButton) {
			button_bottomButton.setVisibility(View.GONE);
		} else {
			// The label is the Add string directly followed by the group name, so "Add " and
			// "Phone" give "Add Phone".
			button_bottomButton.setText(mycontext.getString(R.string.Add)
					+ al.get(groupPosition).groupName);
		}


		for (int i = 0,len = al.get(groupPosition).al.size(); i < len; i++) {
			//获取每一组的item信息
			final PersonInfoGroupItem.Item item = al.get(groupPosition).al.get(i);
			
			RelativeLayout personinfo_item_view = (RelativeLayout) View
				.inflate(mycontext, R.layout.personinfo_item, null);
			TextView textView_title = (TextView) personinfo_item_view.findViewById(R.id.textView_title);
			TextView textView_font = (TextView)personinfo_item_view.findViewById(R.id.textView_font);
			TextView textView_title2 = (TextView)personinfo_item_view.findViewById(R.id.textView_title2);
			LinearLayout ll_item_sub = (LinearLayout)personinfo_item_view.findViewById(R.id.ll_item_sub);
			ImageView imageView_line = (ImageView)personinfo_item_view.findViewById(R.id.imageView_line);
			ImageView imageView_arrow = (ImageView)personinfo_item_view.findViewById(R.id.imageView_arrow);
			
			// The arrow is touched only when a bitmap exists: selected items show it, and other
			// items use INVISIBLE so the row keeps the arrow's space.
			if (item.arrawBitmap != null) {
				if (item.selected) {
					imageView_arrow.setVisibility(View.VISIBLE);
					imageView_arrow.setImageBitmap(item.arrawBitmap);
				} else {
					imageView_arrow.setVisibility(View.INVISIBLE);
				}
			}
			
			textView_title.setText(item.itemName);
			if (item.itemName2 != null && !"".equals(item.itemName2)) {
				textView_title2.setVisibility(View.VISIBLE);
				textView_title2.setTextColor(Color.rgb(199, 199, 199));
				textView_title2.setText(item.itemName2);
			} else {
				textView_title2.setVisibility(View.GONE);
			}
			
			// A Drafts row trades the arrow for a badge. A missing session value counts as 0, and
			// a non-numeric one makes Integer.valueOf throw. For example, unread 2 with draftNum 5
			// gives bubble, unread 0 with draftNum 5 gives bubblegrey, and unread 2 with draftNum
			// 0 sets neither; the text is always draftNum.
			if (item.itemName.equals(mycontext.getString(R.string.Drafts))) {
				String temp = session.getUserDetails().get("noReadDraftNum");
				int noReadDraftNum = 0;
				if (temp != null)
					noReadDraftNum = Integer.valueOf(temp).intValue();
				imageView_arrow.setVisibility(View.GONE);
				textView_font.setVisibility(View.VISIBLE);
				if(noReadDraftNum > 0){
					if(setupFragmentListener.draftNum>0)
						textView_font.setBackgroundResource(R.drawable.bubble);
				}else{
					if(setupFragmentListener.draftNum>=0){
						textView_font.setBackgroundResource(R.drawable.bubblegrey);
					}
				}
				
				textView_font.setText(String
						.valueOf(setupFragmentListener.draftNum));
			}

			//显示分组标题
			if (al.get(groupPosition).showGroupTitle) {
				//item中最后一条数据
				int _lastPosition = al.get(groupPosition).al.size() - 1;
				//最后一条item对象
				PersonInfoGroupItem.Item _lastItem = al.get(groupPosition).al
						.get(_lastPosition);
				
				// These run on every pass, so after the loop the group's last item holds this
				// group position and its own index.
				_lastItem.groupPosition = groupPosition;
				_lastItem.itemPostion = i;
				if (item == _lastItem) {
					imageView_line.setVisibility(View.INVISIBLE);
				}
			} else {
				imageView_line.setVisibility(View.VISIBLE);
			}
			MyObject o = new MyObject();
			o.groupPosition = groupPosition;
			o.itemPostion = i;
			o.item = item;
			o.personinfo_item_view = personinfo_item_view;
			o.personinfo_group_view = personinfo_group_view;
			tempView = personinfo_item_view;
			//View点击事件
			clickViewListener.onViewClick(personinfo_item_view);
			for (String strV : item.alSub) {
				LinearLayout personinfo_item_sub_view = (LinearLayout) View.inflate(mycontext,R.layout.personinfo_item_sub, null);
				TextView textView_content = (TextView) personinfo_item_sub_view.findViewById(R.id.textView_content);
				ImageView roundImage_head=(ImageView) personinfo_item_sub_view.findViewById(R.id.roundImage_head);
				//设置头像
				if (item.itemName.equals(mycontext.getString(R.string.Head))) {
					textView_content.setVisibility(View.GONE);
					roundImage_head.setVisibility(View.VISIBLE);
					LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					params.gravity=Gravity.CENTER_VERTICAL;//设置垂直居中
					textView_title.setLayoutParams(params);
					try {
						Picasso.with(mycontext)
							.load(item.icon)
							.placeholder(R.drawable.contact_picture_placeholder)
							.error(R.drawable.contact_picture_placeholder)
							.into(roundImage_head);
        			} catch (Exception e) {
        				roundImage_head.setImageResource(R.drawable.contact_picture_placeholder);
        			}
					o.pic_view=roundImage_head;
					roundImage_head.setTag(item.icon);
        			roundImage_head.setOnClickListener(listener);
				}

				String str = "";
				if (strV != null)
					str = strV;
				// A null or blank value shows the grey Not_filled text only when the item has no
				// arrow bitmap; rows that have one stay blank.
				if (str.trim().length() == 0) {
					if (item.arrawBitmap == null) {
						textView_content.setTextColor(mycontext.getResources().getColor(R.color.textColor_gray));
						str = mycontext.getString(R.string.Not_filled);
					}
				}

				textView_content.setText(str);

				ll_item_sub.addView(personinfo_item_sub_view);
			}
			
			//设置itemView的tag
			personinfo_item_view.setTag(o);
			// Drops entries whose MyObject refers to this same Item object (by identity, not
			// equals) before the new row view is recorded.
			for (java.util.Iterator<MyObject> it = hm_clickView.values().iterator(); it.hasNext();)
				if (it.next().item == item) it.remove();
			hm_clickView.put(personinfo_item_view, o);

			//将item添加到组中
			ll_groupitem.addView(personinfo_item_view);
		}
		
		notifyDataSetChanged();
		return personinfo_group_view;
	}

	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				// A null tag throws inside the try and is ignored, and a blank URL is skipped.
				String strUrl = v.getTag().toString();
				if (strUrl != null && strUrl.trim().length() > 0)
					showPhotoDialog(v.getTag().toString());
			} catch (Exception e) {
			}
		}
	};

	/**
	 * The per-row record set as the row's tag; pic_view is filled only for Head rows.
	 */
	public class MyObject {
		public int groupPosition,itemPostion;
		public PersonInfoGroupItem.Item item;
		public View personinfo_item_view;
		public View personinfo_group_view;
		public View pic_view;
	}
	
	
	/**
	 * Opens the source URL and decodes a Drawable on the calling thread, closing the stream in
	 * finally; any failure, including a malformed URL, returns null.
	 */
	Html.ImageGetter imgGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source){
			Drawable drawable = null;
			Log.i("RG", "source---?>>>"+ source);
			URL url;
			try {
				url = new URL(source);
				Log.i("RG", "url---?>>>"+ url);
				InputStream is = url.openStream();
				try {
					drawable = Drawable.createFromStream(is,""); //获取网路图片
				} finally {
					is.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			return drawable;
		}
	};

	private void showPhotoDialog(String picUrl) {
		try {
			Dialog iconPhotoDialog = new Dialog(mycontext,R.style.dialog);
			iconPhotoDialog.dismiss();
			// Everything from the first '&' on is dropped, then a square size is added. On a 1080
			// by 1920 screen where dip2px(40) returns 120, "p.jpg?id=7&w=50" becomes
			// "p.jpg?id=7&width=960&height=960".
			String[] str = picUrl.split("&");
			int height = Math.min(CommonField.deviceWidth, CommonField.deviceHeight) - AndroidMethod.dip2px(mycontext, 40);
			String url = str[0]+"&width="+height+"&height="+height;
			
			iconPhotoDialog.dismiss();
			iconPhotoDialog.setContentView(R.layout.photo_single);
			
			LinearLayout photoLayout = (LinearLayout) iconPhotoDialog.findViewById(R.id.ll_photo);
			ImageView imageView = (ImageView) iconPhotoDialog.findViewById(R.id.iv_photo);
			Picasso.with(mycontext)
					.load(url)
					.into(imageView);
			iconPhotoDialog.show();
			photoLayout.setVisibility(View.VISIBLE);
			imageView.setVisibility(View.VISIBLE);
		} catch (Exception e) {
		}
	}
	
	/**
	 * getView calls this listener for every row without a null check, so set it before the adapter
	 * is first drawn.
	 */
	public void setListItemOnclickListener(ClickViewListener listener) {
		this.clickViewListener = listener;
	}
}
