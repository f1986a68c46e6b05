/*
 * Binds a list of ChatGroup rows for chat search results, picking a row layout from each item's
 * layoutType: divider line, section title, group contact, user or message result, or a "show all"
 * row. getView inflates a new layout on each call and looks up only the widgets that layout
 * contains. It then fills each widget only when the widget was found and the item has a value for
 * it. The public keyword is passed with Color.RED to AndroidMethod.matcherSearchMsg for the rows
 * that get highlighted, so the owner sets it before the list binds.
 */
package com.garrania.searchchat.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garrania.R;
import com.garrania.common.AndroidMethod;
import com.garrania.searchchat.bean.ChatGroup;

import java.util.ArrayList;

public class SearchChatAdapter extends BaseAdapter {
	
	private Context context;  
	private ArrayList<ChatGroup> items;
	/**
	 * Read at bind time, so a new keyword shows only after rows are bound again, for example after
	 * notifyDataSetChanged.
	 */
	public String keyword;

	/**
	 * Keeps the caller's list reference, so later changes to that list change what getCount and
	 * getItem return.
	 */
	public SearchChatAdapter(Context c,ArrayList<ChatGroup> items) { 
		this.context = c;   	      
		this.items = items;
	}  

	@Override
	public int getCount() {  
		return items.size();    
	}  

	@Override
	public Object getItem(int position) {  

		return items.get(position);  
	}  

	@Override
	public long getItemId(int position) {  

		// The position doubles as the id, so an id follows the slot rather than the item when the
		// list changes.
		return position;  
	}  

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {  

		ChatGroup item = (ChatGroup) getItem(position);
		ImageView iv_head = null;
		RelativeLayout rl_item = null;
		ImageView iv_group = null;
		TextView tv_title = null;
		TextView tv_contenthtml = null;
		TextView tv_head = null;
		TextView tv_more  = null;

		// ChatGroup defaults layoutType to 2, the group contact row; any value not listed below
		// keeps the passed convertView, and every widget reference stays null.
		int layoutType      = item.layoutType;
		switch(layoutType) {
			case -1:
				// convertView is always replaced by a freshly inflated layout, so recycled rows
				// are not reused.
				convertView = View.inflate(context, R.layout.item_searchchat_groupline, null);
			break;
			case 1:
				convertView = View.inflate(context, R.layout.item_searchchat_title, null);
				tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				break;
			case 2: //chat group
				convertView = View.inflate(context, R.layout.item_searchchat_contact, null);
				iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
				iv_group = (ImageView) convertView.findViewById(R.id.iv_group);
				tv_head = (TextView) convertView.findViewById(R.id.tv_head);
				tv_contenthtml = (TextView) convertView.findViewById(R.id.tv_contenthtml);
			break;
			case 60:
			case 61:
			case 62:
				convertView = View.inflate(context, R.layout.item_searchchat_user, null);
				rl_item    = (RelativeLayout)convertView.findViewById(R.id.rl_item);
				iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
				tv_head   = (TextView)convertView.findViewById(R.id.tv_head);
				// Zeroes only the left padding of the row and the avatar; the other sides keep
				// their layout values.
				rl_item.setPadding(0,rl_item.getPaddingTop(),rl_item.getPaddingRight(),rl_item.getPaddingBottom());
				iv_head.setPadding(0,iv_head.getPaddingTop(),iv_head.getPaddingRight(),iv_head.getPaddingBottom());
				tv_contenthtml = (TextView)convertView.findViewById(R.id.tv_contenthtml);
				break;

			case 3:  // show all
				convertView = View.inflate(context, R.layout.item_searchchat_more, null);
				tv_more = (TextView)convertView.findViewById(R.id.tv_more);
			break;
		}
		
		// The holder is local and is not stored on the view; a null field means the current layout
		// has no such widget.
		ViewHolder holder = new ViewHolder(); 
		
		holder.iv_head = iv_head;     
		holder.rl_item = rl_item;
		holder.iv_group = iv_group;
		holder.tv_title   = tv_title;
		holder.tv_head   = tv_head;
		holder.tv_more   = tv_more; 
		holder.tv_contenthtml = tv_contenthtml;

		if(item.titleText != null &&  holder.tv_title != null)
			holder.tv_title.setText(item.titleText);

		if(item.icon != null &&  holder.iv_head != null) {
			ImageLoader.getInstance().displayImage(item.icon, holder.iv_head);
		}

		if(item.viewUserName != null && holder.tv_head != null)
			holder.tv_head.setText(item.viewUserName);

		if(holder.iv_group != null){

			// The group badge shows only when the title equals the chat_group string resource; any
			// other title, or none, hides it.
			if(item.titleText != null &&  item.titleText.equals(context.getString(R.string.chat_group)))
				holder.iv_group.setVisibility(View.VISIBLE);
			else
				holder.iv_group.setVisibility(View.GONE);
		}


		if(item.titleText != null &&  holder.tv_title != null)
			holder.tv_title.setText(item.titleText);



		// Highlighting is chosen by type, not layoutType: 60 highlights the content, and 61 or 62
		// highlight the user name. These calls use tv_contenthtml and tv_head without null checks,
		// so such items need one of the 60–62 layouts.
		if(item.type == 60 || item.type == 61 || item.type == 62) {
			if(item.type == 60){
				CharSequence  charSequence = AndroidMethod.matcherSearchMsg(Color.RED, item.content, keyword);
				holder.tv_contenthtml.setText(charSequence);
			}else{
				CharSequence charSequence = AndroidMethod.matcherSearchMsg(Color.RED, item.viewUserName, keyword);
				holder.tv_head.setText(charSequence);

			}

		}

		// Any exception while binding content is only printed, and the row is returned as bound so
		// far.
		try {

			// Empty or whitespace-only content hides the content line. Content is highlighted when
			// forumnoteids has exactly one entry or type is 60, and is shown as plain text
			// otherwise. Example: content "hi", two note ids, type 2 gives plain "hi", visible.
			if(item.content!=null && item.content.trim().length()>0 &&  holder.tv_contenthtml!=null) {

				if(item.forumnoteids != null && item.forumnoteids.size() == 1) {
					CharSequence  charSequence = AndroidMethod.matcherSearchMsg(Color.RED, item.content, keyword);
					holder.tv_contenthtml.setText(charSequence);
				} else
				{

					if(item.type == 60)
					{
						CharSequence  charSequence = AndroidMethod.matcherSearchMsg(Color.RED, item.content, keyword);
						holder.tv_contenthtml.setText(charSequence);
					} else {
						holder.tv_contenthtml.setText(item.content);
					}

				}

				holder.tv_contenthtml.setVisibility(View.VISIBLE);
			}
			else if (holder.tv_contenthtml != null) {
				holder.tv_contenthtml.setVisibility(View.GONE);
			}
		} catch (Exception e){
			e.printStackTrace();
		}

		if(item.moreText != null && holder.tv_more != null)
			holder.tv_more.setText(item.moreText);
		
		return convertView;   
	} 
	
	class ViewHolder {     
		public ImageView iv_head;
		public RelativeLayout rl_item;
		public ImageView iv_group;
		public TextView tv_title;
		public TextView tv_contenthtml;
		public TextView tv_head;
		public TextView tv_more;
	}  
}
