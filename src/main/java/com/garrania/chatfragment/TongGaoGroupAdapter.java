/*
 * Shows notice groups as a vertical list. Each row holds a header with the group's name and count,
 * and a nested list of that group's notices. updataData refills the shared group list and redraws
 * everything. onBindViewHolder then feeds each group into the row's own NoticeAdapter. It opens
 * the nested list for groups with a count, and hides the list and shows a prompt for empty ones.
 * Tapping the arrow folds or unfolds the nested list, but only for groups whose count is above
 * zero.
 */
package com.garrania.chatfragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrania.R;
import com.garrania.chatfragment.view.NoticeAdapter;
import com.garrania.entity.TongGaoGroup;
import com.garrania.matter.MyDividerItemDecoration;
import com.garrania.matter.MyRecycleView;

import java.util.ArrayList;
import java.util.List;

public class TongGaoGroupAdapter extends RecyclerView.Adapter<TongGaoGroupAdapter.ViewHolder> {

	private Context context;
	private TonggaoFragment tonggaoFragment;
	private String userId;
	/**
	 * This is the same list object the caller passed in, and updataData clears and refills it in
	 * place, so the caller sees the changes.
	 */
	private List<TongGaoGroup> groupItems;
	private boolean onlyUnread;


	public TongGaoGroupAdapter(Context context,TonggaoFragment tonggaoFragment,String userId, List<TongGaoGroup> groupItems,boolean onlyUnread) {
		this.context=context;
		this.tonggaoFragment=tonggaoFragment;
		this.userId=userId;
		this.groupItems =groupItems;
		this.onlyUnread = onlyUnread;

	}

	/**
	 * Keeps every group with a positive count. A group with a zero or negative count is set to 0
	 * and kept only when onlyUnread is true. For example, with counts 3, 0 and -2 and onlyUnread
	 * false, only the first group remains and the other two are stored as 0.
	 */
	public void updataData(List<TongGaoGroup> list){
		groupItems.clear();

		for (TongGaoGroup group: list) {
			if (group.count>0) {
				groupItems.add(group);
			} else {
				group.count = 0;
				if (onlyUnread) {
					groupItems.add(group);
				}
			}
		}

		notifyDataSetChanged();
	}

	public List<TongGaoGroup> getData(){
		return  groupItems;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view= LayoutInflater.from(context).inflate(R.layout.tonggao_group,parent,false);
		final ViewHolder holder=new ViewHolder(view);

		return holder;
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {
		final TongGaoGroup group= groupItems.get(position);
		holder.tv_labelName.setText(group.name);
		// The count is wrapped in full-width parentheses, so 5 shows as （5）.
		holder.tv_count.setText("（"+group.count+"）");
		holder.adapter.updateData(group);


		holder.iv_arrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Switches between VISIBLE and GONE, swapping the arrow icon and showing or hiding
				// the divider line with it. Any other visibility, such as INVISIBLE, is left
				// unchanged.
				if(group.count>0) {
					int isExpand_new;
					int isExpand = holder.listView.getVisibility();
					if (isExpand == View.VISIBLE) {
						isExpand_new = View.GONE;
						holder.iv_arrow.setImageResource(R.drawable.icon_black_up);
						holder.view_line.setVisibility(View.GONE);
					} else if (isExpand == View.GONE) {
						isExpand_new = View.VISIBLE;
						holder.iv_arrow.setImageResource(R.drawable.icon_black_down);
						holder.view_line.setVisibility(View.VISIBLE);
					}else{
						isExpand_new = isExpand;
					}
					holder.listView.setVisibility(isExpand_new);
				}
			}
		});

		// Visibility is set on every bind because holders are reused across groups. Without this,
		// a recycled row could keep another group's open or closed state.
		if(group.count==0) {
			holder.listView.setVisibility(View.GONE);
			holder.tv_prompt.setVisibility(View.VISIBLE);
		}else{
			holder.listView.setVisibility(View.VISIBLE);
			holder.iv_arrow.setImageResource(R.drawable.icon_black_down);
			holder.view_line.setVisibility(View.VISIBLE);
			holder.tv_prompt.setVisibility(View.GONE);
		}


	}

	@Override
	public int getItemCount() {
		// Returns 0 when no list was given, so the RecyclerView shows nothing instead of failing.
		return groupItems==null?0: groupItems.size();
	}


	//新建继承RecyclerView   ViewHolder的内部类  ViewHolder
	public class ViewHolder extends RecyclerView.ViewHolder{
		public LinearLayout ll_labelName;
		public TextView tv_labelName;
		public TextView tv_count;
		public TextView tv_prompt;
		public ImageView iv_arrow;
		public MyRecycleView listView;
		private NoticeAdapter adapter;
		public View view;
		public View view_line;

		/**
		 * The holder is an inner, non-static class so it can reach the adapter's context, fragment
		 * and userId. Each row gets its own NoticeAdapter, which starts empty and is filled on
		 * each bind, and a divider is drawn between notices.
		 */
		public ViewHolder(View view) {
			super(view);
			this.view=view;
			ll_labelName=(LinearLayout) view.findViewById(R.id.ll_labelName);
			tv_labelName=(TextView) view.findViewById(R.id.tv_labelName);
			tv_count=(TextView) view.findViewById(R.id.tv_count);
			tv_prompt=(TextView) view.findViewById(R.id.tv_prompt);
			iv_arrow=(ImageView) view.findViewById(R.id.iv_arrow);
			listView=(MyRecycleView) view.findViewById(R.id.listView);

			listView=(MyRecycleView) view.findViewById(R.id.listView);
			listView.setLayoutManager(new LinearLayoutManager(context));
			adapter=new NoticeAdapter(context, tonggaoFragment, userId, new ArrayList<>(),null);

			MyDividerItemDecoration my  = new MyDividerItemDecoration(context, 1);
			my.setDrawable(ContextCompat.getDrawable(context, R.drawable.bg_order_divider2));
			listView.addItemDecoration(my);
			listView.setAdapter(adapter);
			view_line=view.findViewById(R.id.view_line);
		}
	}
}
