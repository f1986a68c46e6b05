/*
 * Feeds a list view with rows built from the items of a ListResult, filtered once in the
 * constructor by the type argument into al_temp, which every later call reads. getView binds an
 * item's icon, time, text and place name into a recycled task_item row. It also attaches click
 * handlers that open the chat, the map, the enlarged icon or the notice page for that row's item.
 * When the filter leaves nothing, the adapter still reports one row and draws it as a placeholder
 * message.
 */
package com.garrania.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.special.ResideMenu.WebNoticeActivity;
import com.garrania.ChatActivity;
import com.garrania.ImagePaperBigActivity;
import com.garrania.R;
import com.garrania.calendar.calendarbean.ListResult;
import com.garrania.common.AndroidMethod;
import com.garrania.common.ImageLoaderFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class MsgAdapter extends BaseAdapter {
	private Context mycontext;
	/**
	 * Same list object as list.other.list, so the sort in the constructor reorders the caller's
	 * list too.
	 */
	ArrayList<ListResult.Item> al;
	/**
	 * Shared by the icon and notice click handlers; each of those clicks replaces it.
	 */
	private Intent intent;
	private SimpleDateFormat sdf;
	private Animation mAnimationRight;
	/**
	 * Rows actually shown; getView and every click handler index into it by position.
	 */
	ArrayList<ListResult.Item> al_temp;

	public MsgAdapter(Context mycontext, ListResult list,String type) {
		this.mycontext = mycontext;
		sdf = new SimpleDateFormat("yyyy-MM-dd");
		
		Compare compare = new Compare();
		
		al = (ArrayList<ListResult.Item>) list.other.list;	
		al_temp = new ArrayList<ListResult.Item>();
		
		// type selects one of three filters: "zuijin" keeps items from today on in day order,
		// "more" keeps everything, and any other value is taken as a yyyy-MM-dd day to match.
		if("zuijin".equals(type))
		{
			Collections.sort(al, compare);
			for (int i = 0; i < al.size(); i++) 
			{
				try 
				{
					// parse reads only the leading yyyy-MM-dd part of start_date, so any time
					// after it is ignored.
					long date = sdf.parse(al.get(i).start_date).getTime();
					// Formatting and then reparsing the current date drops the time of day, giving
					// midnight, so an item dated today compares equal and is kept.
					long now = sdf.parse(sdf.format(new Date())).getTime();
					
					if(date>=now)
					{
						al_temp.add(al.get(i));
					}
				} 
				catch (ParseException e) 
				{
					// An item whose day cannot be parsed is left out of al_temp.
					e.printStackTrace();
				}
			}		
		}
		else if("more".equals(type))
		{
			// Shares the list rather than copying it, so al_temp holds every item.
			al_temp = al ;
		}
		else
		{
			for (int i = 0; i < al.size(); i++) 
			{
				// The first ten characters are the yyyy-MM-dd day, compared as text with type.
				String date = al.get(i).start_date.trim().substring(0, 10);
				
				if(date.equals(type))
				{
					al_temp.add(al.get(i));
				}
			}	
		}
		// setFillAfter keeps the animation's final state on the view once it ends.
		mAnimationRight = AnimationUtils.loadAnimation(mycontext,R.anim.rotate_left);
		mAnimationRight.setFillAfter(true);
	}

	@Override
	public int getCount() {
		// An empty filter still yields one row, which getView draws as the placeholder.
		if(al_temp.size()==0)
		{
			return 1 ;
		}
		else {
			return al_temp.size();
		}
		
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the item.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row keeps its ViewHolder as its tag, so the child lookups run once per
		// inflated view.
		if (convertView == null) {
			convertView = View.inflate(mycontext, R.layout.task_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Only the top row shows image; a recycled row must hide it again, hence the else.
		if(0==position)
		{
			holder.image.setVisibility(View.VISIBLE);	
			
		}else {
			holder.image.setVisibility(View.GONE);
		}
		
		
		if(al_temp.size()>0)
		{		
			ImageLoaderFactory.getImageLoader(mycontext).displayImage(al_temp.get(position).icon, holder.imageViewIcon);		
			// Shows start_date from index 11 on, the part after the ten-character day and its
			// separator.
			holder.datetime_textView.setText(mycontext.getString(R.string.goTime) +al_temp.get(position).start_date.substring(11, al_temp.get(position).start_date.length()));
			holder.contentHtml_textView.setText(al_temp.get(position).message_body);
			
			String displayString = al_temp.get(position).geo.geoloc_name;
			
			if(displayString!=null)
			{
				// Names over ten characters are cut to ten plus "...", so a 14-character name
				// shows as 13 characters; a null name shows as empty.
				if(displayString.length()>10)
				{
					displayString = displayString.substring(0, 10) + "...";
				}	
			}
			else {
				displayString = "";
			}
			
			holder.schedule_textView.setText(mycontext.getString(R.string.paiSheDi) + displayString);
		
			//查看位置
			holder.ll_lookposition.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					 // Both coordinates must be present; they are joined as "longitude latitude"
					 // with one space and passed to the map screen.
					 if(  al_temp.get(position).geo.locgeo_google.longitude!=null && al_temp.get(position).geo.locgeo_google.latitude!=null)
				     {
						 String xy = al_temp.get(position).geo.locgeo_google.longitude+" "+al_temp.get(position).geo.locgeo_google.latitude;
				    	 Intent intent = AndroidMethod.getMapIntent(mycontext);
					 	 intent.putExtra("xy", xy);
					 	 intent.putExtra("chatmap", "MsgAdapter");
					 	 intent.putExtra("address", al_temp.get(position).geo.geoloc_name);
					     mycontext.startActivity(intent);
				     }else {
				    	 
				    	 Toast.makeText(mycontext, mycontext.getString(R.string.noteToast), Toast.LENGTH_SHORT).show();
				     }
					
				}
			});
			
			holder.item_linerLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					 // Passes the item's ids, names and HTML to ChatActivity; flag is always "2"
					 // from this adapter.
					 Intent intent = new Intent();  
		             intent.setClass(mycontext, ChatActivity.class); 
		             intent.putExtra("to", al_temp.get(position).docId);  
		             intent.putExtra("icon", al_temp.get(position).icon);  
		             intent.putExtra("actionbar_name", al_temp.get(position).appname);  
		             intent.putExtra("appid", al_temp.get(position).appid);  
		             intent.putExtra("userid", al_temp.get(position).id_user);  
		             intent.putExtra("flag", "2");
		             intent.putExtra("htmlContent", al_temp.get(position).contentHtml);
		             mycontext.startActivity(intent);
				}
			});
			
			
			holder.imageViewIcon.setOnClickListener(new View.OnClickListener() { 
				@Override
				public void onClick(View v) 
				{
					intent = new Intent(mycontext,ImagePaperBigActivity.class);
					intent.putExtra("url", al_temp.get(position).icon);
					intent.putExtra("hengping", "hengping");
					mycontext.startActivity(intent);
				}
			});
			

			//查看公告
			holder.ll_looknote.setOnClickListener(new View.OnClickListener() {
				
				// Kept on the listener, so a value decoded on one click stays for that row's later
				// clicks.
				private String url_str=null;

				@Override
				public void onClick(View v) {
					
					if(al_temp.get(position).UserVarcharField1!=null)
					{
						 try 
						 {
							 // Decodes percent-escapes in the stored value as UTF-8 to get the
							 // page address.
							 url_str = URLDecoder.decode(al_temp.get(position).UserVarcharField1, "UTF-8");
						 } 
						 catch (UnsupportedEncodingException e) 
						 {
							 e.printStackTrace();
						 }		
					}
					
					// Still null if nothing has been decoded yet on this listener, in which case
					// the toast appears instead.
					if(url_str!=null)
					{					    	 
						intent = new Intent(mycontext,WebNoticeActivity.class);
						intent.putExtra("url", url_str);
						intent.putExtra("from", "MsgAdapter");
						mycontext.startActivity(intent);
					    
					}else {
						 Toast.makeText(mycontext, mycontext.getString(R.string.noteToast2), Toast.LENGTH_SHORT).show();
					}
					
				}
			});
		}else {
			
			// Placeholder row: only the jinriwutonggao text stays visible.
			holder.contentHtml_textView.setText(mycontext.getString(R.string.jinriwutonggao));
			holder.imageViewIcon.setVisibility(View.INVISIBLE);
			holder.datetime_textView.setVisibility(View.INVISIBLE);
			holder.schedule_textView.setVisibility(View.INVISIBLE);
			holder.ll_looknote.setVisibility(View.INVISIBLE);
			holder.ll_lookposition.setVisibility(View.INVISIBLE);
			holder.view_line1.setVisibility(View.INVISIBLE);
			holder.view_line2.setVisibility(View.INVISIBLE);
			holder.image2.setVisibility(View.INVISIBLE);
			
		}
	
		return convertView;
	}

	/**
	 * Caches the row's child views looked up in task_item.
	 */
	class ViewHolder {
		ImageView imageViewIcon,image,image2;
		TextView task_textView,datetime_textView/*开始时间*/,schedule_textView,contentHtml_textView;
		LinearLayout ll_lookposition,ll_looknote;
		RelativeLayout item_linerLayout;
		View view_line1,view_line2;

		public ViewHolder(View view) {
			imageViewIcon = (ImageView) view.findViewById(R.id.imageViewIcon);
		
			contentHtml_textView = (TextView) view.findViewById(R.id.contentHtml_textView);
			schedule_textView = (TextView) view.findViewById(R.id.schedule_textView);
			datetime_textView = (TextView) view.findViewById(R.id.datetime_textView);
			
			ll_lookposition = (LinearLayout) view.findViewById(R.id.ll_lookposition);
			ll_looknote = (LinearLayout) view.findViewById(R.id.ll_looknote);
			item_linerLayout = (RelativeLayout) view.findViewById(R.id.item_linerLayout);
			
			view_line1 = view.findViewById(R.id.view_line1);
			view_line2 = view.findViewById(R.id.view_line2);
			
			image = (ImageView) view.findViewById(R.id.image);
			image2 = (ImageView) view.findViewById(R.id.image2);
			
		}
	}
	
	 /**
	  * Orders items by start day, earliest first, parsing with the adapter's sdf.
	  */
	 public class Compare implements Comparator<Object> {
			private int flag;
			@Override
			public int compare(Object lhs, Object rhs) {
				ListResult.Item a = (ListResult.Item) lhs;
		        ListResult.Item b = (ListResult.Item) rhs;

		        Date da = parseDay(a.start_date);
		        Date db = parseDay(b.start_date);
		        if (da != null && db != null)
		        {
					// Items on the same day compare as 0, and Collections.sort is stable, so they
					// keep their list order.
					flag = da.compareTo(db);
		        }
		        else
		        {
		        	// Items whose start day cannot be read are placed after all others.
		        	flag = (da == null ? 1 : 0) - (db == null ? 1 : 0);
		        }
				return flag;
			}

			/**
			 * Returns null instead of throwing, so compare can move unreadable days to the end.
			 */
			private Date parseDay(String s) {
				try {
					return sdf.parse(s);
				} catch (ParseException e) {
					e.printStackTrace();
					return null;
				}
			}
		}
	 
}
