/*
 * Shows snapshot items as timeline rows with an optional time line, a remark, a dot and a main
 * text that collapses to one line with an arrow to expand it. Fold state is kept for each item in
 * mTextStateList, keyed by goodsbydate_id parsed as an int, so it follows the item rather than the
 * recycled row. A row whose state is unknown is first laid out with unlimited lines, measured in a
 * one-shot pre-draw listener and recorded as collapsed or not overflowing. Later binds replay the
 * stored state, and the arrow toggles between collapsed and expanded.
 */
package com.garrania.videomeeting.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrania.R;
import com.garrania.videomeeting.entity.Snapshot;

import java.util.List;

//RecyclerView.Adapter
public class SnapshotAdapter extends RecyclerView.Adapter<SnapshotAdapter.NurseHolder> {

	private Activity ac;
	private List<Snapshot.Item> items;
	private Context context;
	private int color_3F3F3F;
	private int rea;
	private boolean isSelected = false;
	private int width;
	private List<String> list_categoryId;
	/**
	 * Maps the parsed goodsbydate_id to one of the STATE_ constants. Entries are only added or
	 * overwritten, so the state outlives scrolling for as long as the adapter lives.
	 */
	private SparseArray<Integer> mTextStateList;
	private final int MAX_LINE_COUNT = 1;// 最大显示行数
	// 未知状态
	private final int STATE_UNKNOW = -1;
	// 文本行数没有超过最大显示的行数
	private final int STATE_NOT_OVERFLOW = 1;
	// 显示全文状态（即文本处于折叠状态）
	private final int STATE_COLLAPSED = 2;
	// 收起状态（即文本处于展开状态）
	private final int STATE_EXPANDED = 3;

	private String system_info_open,system_info_close;

	public SnapshotAdapter(Context context, List<Snapshot.Item> items) {
		this.context = context;
		this.items=items;
		color_3F3F3F=context.getResources().getColor(R.color.color_3F3F3F);
		rea=context.getResources().getColor(R.color.rea);
		mTextStateList = new SparseArray<>();
		system_info_open=context.getString(R.string.system_info_open);
		system_info_close=context.getString(R.string.system_info_close);
	}

	@Override
	public NurseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View inflate = LayoutInflater.from(context).inflate(R.layout.item_snapshop, parent,false);
		NurseHolder nurseHolder = new NurseHolder(inflate);
		return nurseHolder;

	}

	@Override
	public void onBindViewHolder(NurseHolder holder, int position) {
		final Snapshot.Item item = items.get(position);

		String json_text=item.json_text;
		String enter_txt=item.enter_txt;

		String in_out_date=item.in_out_date;
		boolean set_red=item.set_red;

		// A null date and an empty date both hide the time row. The text is also cleared so a
		// recycled row shows nothing stale.
		if(in_out_date!=null && !"".equals(in_out_date)){
			holder.ll_alert_time.setVisibility(View.VISIBLE);
			holder.tv_alert_time.setText(in_out_date);
		}else{
			holder.ll_alert_time.setVisibility(View.GONE);
			holder.tv_alert_time.setText("");
		}

		holder.tv_remark.setText(enter_txt);

		// Both branches set every color, the paint flags and the dot, so recycled rows are fully
		// reset. setFlags(0) replaces all paint flags, which removes the strike-through.
		if(set_red){
			holder.tv_alert_time.setTextColor(rea);
			holder.tv_name.setTextColor(rea);
			holder.tv_remark.setTextColor(rea);
			holder.tv_name.getPaint().setFlags(Paint. STRIKE_THRU_TEXT_FLAG |   Paint. ANTI_ALIAS_FLAG);
			holder.ll_circle.setBackgroundResource(R.drawable.bg_fragment_form_red_dot);
		}else{
			holder.tv_alert_time.setTextColor(color_3F3F3F);
			holder.tv_name.setTextColor(color_3F3F3F);
			holder.tv_remark.setTextColor(color_3F3F3F);
			holder.tv_name.getPaint().setFlags(0);
			holder.ll_circle.setBackgroundResource(R.drawable.bg_fragment_form_3f3f3f_dot);
		}

		// Only the last row hides its divider line.
		if(position==items.size()-1){
			holder.view_line.setVisibility(View.GONE);
		}else{
			holder.view_line.setVisibility(View.VISIBLE);
		}

		// 获取该段文字当前展开状态：展开、折叠、或者未知
		int state = mTextStateList.get(Integer.parseInt(item.goodsbydate_id), STATE_UNKNOW);
		if (state == STATE_UNKNOW) {
			holder.tv_name.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				@Override
				public boolean onPreDraw() {
					// The listener removes itself first so the measurement runs once for this
					// bind. Example: text that wraps to three lines gives getLineCount() of 3,
					// which is more than MAX_LINE_COUNT of 1, so the row collapses to one line
					// with the down arrow and is stored as STATE_COLLAPSED. Text on one line is
					// stored as STATE_NOT_OVERFLOW with the arrow hidden. Returning true lets this
					// frame draw.
					holder.tv_name.getViewTreeObserver().removeOnPreDrawListener(this);
					// 如果超过最大显示行数
					if (holder.tv_name.getLineCount() > MAX_LINE_COUNT) {
						// 设置最大显示行
						holder.tv_name.setMaxLines(MAX_LINE_COUNT);
						// 展开和折叠全文按钮显示
						holder.expandOrFold1.setVisibility(View.VISIBLE);
						holder.expandOrFold1.setImageResource(R.drawable.arrow_bottom);
						mTextStateList.put(Integer.parseInt(item.goodsbydate_id), STATE_COLLAPSED);
					} else {
						// 行数还没有超过最大显示行，隐藏展开/折叠按钮
						holder.expandOrFold1.setVisibility(View.GONE);
						mTextStateList.put(Integer.parseInt(item.goodsbydate_id), STATE_NOT_OVERFLOW);
					}
					return true;
				}
			});
			// 为了测量行数，先设置其显示最大行数为无限大，这里的测量结果无论有多少行都不会显示出来
			holder.tv_name.setMaxLines(Integer.MAX_VALUE);
			holder.tv_name.setText(json_text);

		} else {
			// A stored state needs no measuring, so the max lines and the arrow are set straight
			// from it before the text.
			switch (state) {
				case STATE_NOT_OVERFLOW:
					holder.expandOrFold1.setVisibility(View.GONE);
					break;
				case STATE_COLLAPSED:
					holder.tv_name.setMaxLines(MAX_LINE_COUNT);
					holder.expandOrFold1.setVisibility(View.VISIBLE);
					holder.expandOrFold1.setImageResource(R.drawable.arrow_bottom);
					break;
				case STATE_EXPANDED:
					holder.tv_name.setMaxLines(Integer.MAX_VALUE);
					holder.expandOrFold1.setVisibility(View.VISIBLE);
					holder.expandOrFold1.setImageResource(R.drawable.arrow_top);
					break;
			}

			holder.tv_name.setText(json_text);

		}

		holder.expandOrFold1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The state is read again at tap time, so it reflects earlier taps. Only COLLAPSED
				// and EXPANDED switch into each other; a row that never overflowed or was not yet
				// measured ignores the tap.
				int state = mTextStateList.get(Integer.parseInt(item.goodsbydate_id), STATE_UNKNOW);
				if (state == STATE_COLLAPSED) {
					holder.tv_name.setMaxLines(Integer.MAX_VALUE);
					holder.expandOrFold1.setImageResource(R.drawable.arrow_top);
					mTextStateList.put(Integer.parseInt(item.goodsbydate_id), STATE_EXPANDED);
				} else if (state == STATE_EXPANDED) {
					holder.tv_name.setMaxLines(MAX_LINE_COUNT);
					holder.expandOrFold1.setImageResource(R.drawable.arrow_bottom);
					mTextStateList.put(Integer.parseInt(item.goodsbydate_id), STATE_COLLAPSED);
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	/**
	 * Stores the list and calls notifyDataSetChanged, which rebinds every visible row.
	 */
	public void setCategoryIdValue(List<String> list_categoryId) {
		this.list_categoryId=list_categoryId;
		notifyDataSetChanged();
	}

	class NurseHolder extends RecyclerView.ViewHolder{
		private LinearLayout ll_alert_time;
		private TextView tv_alert_time;
		public View view_line;
		public View itemView;
		private TextView tv_name;
		private ImageView expandOrFold1;
		private TextView tv_remark;
		private LinearLayout ll_circle;

		public NurseHolder(View itemView) {
			super(itemView);

			this.itemView=itemView;
			tv_name=(TextView)itemView.findViewById(R.id.tv_name);
			expandOrFold1=(ImageView)itemView.findViewById(R.id.expandOrFold1);
			tv_remark=(TextView)itemView.findViewById(R.id.tv_remark);
			ll_alert_time=(LinearLayout)itemView.findViewById(R.id.ll_alert_time);
			tv_alert_time=(TextView)itemView.findViewById(R.id.tv_alert_time);
			view_line=itemView.findViewById(R.id.view_line);

			ll_circle=(LinearLayout)itemView.findViewById(R.id.ll_circle);
		}
	}

}
