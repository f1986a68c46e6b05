package com.garrania.sendmessage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrania.R;

import java.util.ArrayList;

/**
 * Plain list of text labels; clicks are forwarded to the listener set by setOnItemClickLitener.
 */
public class MoreBtnAdapter extends RecyclerView.Adapter<MoreBtnAdapter.ViewHolder>
{

	private Context context;
	private ArrayList<String> items;

	private OnItemClickLitener mOnItemClickLitener;

	public MoreBtnAdapter(Context context, ArrayList<String> items)
	{
		this.context = context;
		this.items = items;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View view = LayoutInflater.from(context).inflate(R.layout.item_more_btn, parent, false);
		ViewHolder holder = new ViewHolder(view);
		return holder;
	}

	@Override
	public void onBindViewHolder(final ViewHolder vh, final int position)
	{
		String text = items.get(position);
		vh.tv_text.setText(text);
		// The listener is used without a null check, so setOnItemClickLitener must be called
		// before the first tap. The position is the one captured at bind time.
		vh.itemView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mOnItemClickLitener.onItemClick(vh.itemView, position);
			}

		});
    }

	@Override
	public int getItemCount()
	{
		// A null list counts as empty.
		return items == null ? 0 : items.size();
	}

	public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener)
	{
		this.mOnItemClickLitener = mOnItemClickLitener;
	}

	public class ViewHolder extends RecyclerView.ViewHolder
	{
		public TextView tv_text;
		/**
		 * Holds the same view as RecyclerView.ViewHolder.itemView, which this field hides.
		 */
		public View itemView;

		public ViewHolder(View itemView)
		{
			super(itemView);
			this.itemView = itemView;
			tv_text = (TextView) itemView.findViewById(R.id.tv_text);
		}
	}


	public interface OnItemClickLitener
	{
		void onItemClick(View view, int position);
	}

}
