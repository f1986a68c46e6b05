/*
 * Fills a grid of bot command buttons from a BotButtonEntity array, one cell per entry, each
 * showing that entry's caption. Tapping a cell sends its command to the shared
 * CommonField.chatFragment as an AddCommentOneRequest.
 */
package com.garrania.chatfragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.garrania.R;
import com.garrania.common.CommonField;
import com.garrania.entity.AddCommentOneRequest;
import com.garrania.entity.BotButtonEntity;

public class BotGridViewAdapter extends BaseAdapter
{
    private Context context;
    private LayoutInflater mInflater;
    private BotButtonEntity[] botButtons;

    private int item_item;

    public BotGridViewAdapter(Context context, BotButtonEntity[] botButtons, int item_item)
	{
		this.context = context;
		this.botButtons = botButtons;
		this.item_item = item_item;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount()
	{
		return botButtons.length;
	}

	@Override
	public Object getItem(int position)
	{
		return botButtons[position];
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		GridHolder holder;
		if(convertView == null)
		{
			convertView = mInflater.inflate(R.layout.bot_item, null);
			holder = new GridHolder();
			holder.bot_btn = (Button)convertView.findViewById(R.id.bot_btn);
			// Width is set only when a cell is first inflated; item_item is the caller's pixel
			// width and applies unchanged to recycled cells.
			holder.bot_btn.setWidth(item_item);
			convertView.setTag(holder);
		}
		else
		{
			holder = (GridHolder)convertView.getTag();
		}

		BotButtonEntity info= botButtons[position];
		// A null entry leaves a recycled button's old text in place, and a click on it sends
		// nothing.
		if(info != null){
			holder.bot_btn.setText(info.getButton_caption());
		}

		// A new listener is set on each bind, replacing the recycled one, so the captured info
		// always matches this position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(CommonField.chatFragment != null && info != null){
					// The request carries the bot id, the caption through setCrmk, and the current
					// time in milliseconds as text for c_forumnoteid.
					AddCommentOneRequest request = new AddCommentOneRequest();
					request.setCmd_bot_id(info.getCmd_bot_id());
					request.setCrmk(info.getButton_caption());
					request.setC_forumnoteid(""+System.currentTimeMillis());
					CommonField.chatFragment.sendBotmsg(request);
				}
			}
		});

		return convertView;
	}

	private class GridHolder
	{
		Button bot_btn;
	}
}
