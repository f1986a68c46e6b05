/*
 * RecyclerView list that shows each item's view_name and passes a tap on its row, with the row
 * view, to a listener set through setDform.
 */
package com.garrania.boardfragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garrania.R;
import com.garrania.boardfragment.bean.DformGetResponse;

import java.util.List;

public class DformAdapter extends RecyclerView.Adapter<DformAdapter.DformViewHolder> {
	private Context context;
	private List<DformGetResponse.Item> dformItems;
	/**
	 * Optional; taps are ignored while it is null.
	 */
	private OnDformListener onDformListener;

	public DformAdapter(Context context, List<DformGetResponse.Item> dformItems) {
		this.context = context;
		this.dformItems = dformItems;
	}

	@NonNull
	@Override
	public DformViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
		View view = LayoutInflater.from(context).inflate(R.layout.dform_item, viewGroup, false);
		DformViewHolder viewHolder = new DformViewHolder(view);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(DformViewHolder holder, int position) {
		DformGetResponse.Item item = dformItems.get(position);
		holder.tv_name.setText(item.view_name);
		// The listener field is read when the click happens, so calling setDform after rows are
		// bound still takes effect.
		holder.cl_dform.setOnClickListener(view -> {
			if (onDformListener != null) {
				onDformListener.onDform(item, holder.cl_dform);
			}
		});
	}

	@Override
	public int getItemCount() {
		// A null list counts as zero rows.
		return dformItems == null ? 0 : dformItems.size();
	}

	/**
	 * Replaces any earlier listener; passing null turns off tap forwarding.
	 */
	public void setDform(OnDformListener onDformListener) {
		this.onDformListener = onDformListener;
	}

	public interface OnDformListener {
		void onDform(DformGetResponse.Item item, View view);
	}

	class DformViewHolder extends RecyclerView.ViewHolder {
		TextView tv_name;
		LinearLayout cl_dform;

		public DformViewHolder(View itemView) {
			super(itemView);
			tv_name = (TextView) itemView.findViewById(R.id.tv_name);
			cl_dform = (LinearLayout) itemView.findViewById(R.id.cl_dform);
		}
	}

}
