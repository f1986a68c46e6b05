/*
 * Builds grid cells for a list of BotEntity shortcuts, each showing its question caption. Tapping
 * a cell opens the caption as a link when it is an HTTP URL, or passes it to the shared chat
 * fragment as input. Cells are recycled, with their child views cached in a holder kept in the
 * view tag.
 */
package com.garrania.customer.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrania.R;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.rest.BotEntity;

import java.util.List;

public class CustomerShorCutAdapter extends BaseAdapter
{
	
	private LayoutInflater mInflater;

	private List<BotEntity> botButtons;
	private Context context;
	private int item_item;
	public CustomerShorCutAdapter(Context context,List<BotEntity> botButtons) {

		this.context = context;
		this.botButtons = botButtons;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
	}

	@Override
	public int getCount()
	{
		// A null list yields an empty grid rather than failing.
		return botButtons == null ? 0 : botButtons.size();
	}

	@Override
	public BotEntity getItem(int position) {
		return botButtons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final GridHolder gridHolder;
		// Only fresh cells are inflated and looked up; recycled ones reuse the holder from their
		// tag.
		if (convertView == null) {
				convertView = mInflater.inflate(R.layout.cs_bot_item, null);
				
				gridHolder = new GridHolder();
				
				gridHolder.bot_btn =  (LinearLayout) convertView.findViewById(R.id.bot_btn);
				gridHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				
				convertView.setTag(gridHolder);
			} else {
				gridHolder = (GridHolder) convertView.getTag();
		}
			
	
		final BotEntity info= botButtons.get(position);
		
		if(info!=null) {
			
			gridHolder.tv_name.setText(info.getQuestion_caption());
		}
			
	
		// The listener is set again on every bind, so a recycled cell acts on the entity now at
		// its position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no chat fragment set, a tap does nothing.
				if(CommonField.chatFragment!=null){
					String shortCutStr = info.getQuestion_caption();
					if (AndroidMethod.isHttpUrl(shortCutStr)){
						AndroidMethod.handleOpenUrlNew(context,shortCutStr);
					}else{
						CommonField.chatFragment.shortCutInput(shortCutStr);
					}
				}

			}
		});
		return convertView;
	}

	




	private class GridHolder{
		LinearLayout bot_btn;
		TextView tv_name;
	}



}
