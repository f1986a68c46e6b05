/*
 * Shows a vertical list of board sections, one row per BoardManageBean, where each row has a title
 * bar (icon, name, item count) and a nested RecyclerView backed by one of two inner adapters that
 * lists the section's items. What a row looks like and what tapping its title does depend on the
 * bean's type and on two mode flags, isPlayList and isSelectPic. Recent and favourite sections
 * stay expanded. In playlist or select mode the other sections expand and collapse in place;
 * otherwise their title opens a classification screen. Selected items are kept in selectedItems,
 * keyed by dform_id. The inner adapters get a reference to this adapter, and clickItemToJudge and
 * isItemSelected change and read that selection.
 */
package com.garrania.boardfragment.adapter;

import static com.garrania.boardfragment.BoardManageActivity.BoardManageType.kanban_favourite;
import static com.garrania.boardfragment.BoardManageActivity.BoardManageType.kanban_project;
import static com.garrania.boardfragment.BoardManageActivity.BoardManageType.kanban_store;
import static com.garrania.boardfragment.BoardManageActivity.BoardManageType.kanban_zuijin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dorrilix.utils.ScannerUtils;
import com.garrania.R;
import com.garrania.boardfragment.BoardAllActivity;
import com.garrania.boardfragment.BoardClassifyActivity;
import com.garrania.boardfragment.BoardManageActivity;
import com.garrania.boardfragment.BoardManageActivity.BoardManageBean;
import com.garrania.boardfragment.bean.DformGetResponse;
import com.garrania.collect.util.PromptDialog;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;

import java.util.HashMap;
import java.util.List;

public class BoardManageAdapter extends RecyclerView.Adapter<BoardManageAdapter.ViewHolder> {
	/**
	 * Used to inflate rows, run Glide and dialogs, and start activities; in select mode it is also
	 * cast to BoardManageActivity to update its confirm button.
	 */
	private Activity context;
	/**
	 * The outer list; clickItemToJudge looks up visible rows through its layout manager.
	 */
	private RecyclerView recyclerView;
	private String userId;
	private boolean isPlayList;
	private boolean isSelectPic;
	private List<BoardManageBean> beans;
	/**
	 * Maps dform_id to the chosen item; clickItemToJudge keeps its size at ScannerUtils.KEY_MAX or
	 * less.
	 */
	public HashMap<String,DformGetResponse.Item> selectedItems;
	private PromptDialog promptDialog;
	private String str_prompt;
	private String str_dform_tips;
	private String str_know;

	public BoardManageAdapter(Activity context, RecyclerView recyclerView, String userId, boolean isPlayList, boolean isSelectPic, List<BoardManageBean> beans) {
		init(context, recyclerView, userId,isPlayList,isSelectPic, beans);
	}

	/**
	 * Same as the other constructor with isSelectPic set to false.
	 */
	public BoardManageAdapter(Activity context, RecyclerView recyclerView, String userId, boolean isPlayList, List<BoardManageBean> beans) {
		init(context, recyclerView, userId,isPlayList,false, beans);
	}

	/**
	 * Prompt strings are read once here, so each dialog in clickItemToJudge reuses them.
	 */
	private void init(Activity context, RecyclerView recyclerView, String userId, boolean isPlayList, boolean isSelectPic, List<BoardManageBean> beans) {
		this.context = context;
		this.recyclerView = recyclerView;
		this.userId = userId;
		this.isPlayList = isPlayList;
		this.isSelectPic = isSelectPic;
		this.beans = beans;
		this.selectedItems = new HashMap<String,DformGetResponse.Item>();
		promptDialog = new PromptDialog(context);
		str_prompt = context.getString(R.string.Prompt);
		str_dform_tips = context.getString(R.string.str_dform_tips);
		str_know = context.getString(R.string.KNOW);
		recyclerView.setBackgroundColor(Color.WHITE);
	}


	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// attachToRoot is false because RecyclerView attaches the row itself.
		View view = LayoutInflater.from(context).inflate(R.layout.board_manage_item, parent, false);
		ViewHolder holder = new ViewHolder(view);
		return holder;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		GridLayoutManager layoutManager;
		// Holders are recycled, so the icon state is reset first, and any pending Glide load into
		// iv_logo is cleared so an image requested for an earlier bean cannot appear in this row.
		BoardManageBean bean = beans.get(position);
		holder.iv_icon.setVisibility(View.VISIBLE);
		holder.iv_logo.setVisibility(View.GONE);
		Glide.with(context).clear(holder.iv_logo);

		// Recent and favourite icons win over the mode flags; only in plain mode do project and
		// store sections try a remote icon.
		if (bean.type == kanban_zuijin) {
			holder.iv_icon.setImageResource(R.drawable.recent);
		} else if (bean.type == kanban_favourite) {
			holder.iv_icon.setImageResource(R.drawable.news_favorited);
		} else if (isPlayList) {
			holder.iv_icon.setImageResource(R.drawable.icon_todo_classify);
		} else if (isSelectPic) {
			holder.iv_icon.setImageResource(R.drawable.pc_logined);//设置选择pin的图标
		}else{
			if (bean.type == kanban_project) {
				loadImage(holder.iv_icon, holder.iv_logo, bean.icon, R.drawable.wyg_gray);
			} else if (bean.type == kanban_store) {
				loadImage(holder.iv_icon, holder.iv_logo, bean.icon, R.drawable.mstore);
			} else {
				holder.iv_icon.setImageResource(R.drawable.icon_classify_creator);
			}
		}
		// The "" + prefix shows "null" instead of throwing when name is null; a section "Sales"
		// with 4 items reads "Sales(4)".
		holder.tv_name.setText("" + bean.name);
		if (bean.items != null && bean.items.size() > 0) {
			holder.tv_name.append("(" + bean.items.size() + ")");
		}

		// Playlist mode uses a one-column grid in Inner1; a recent section outside playlist mode
		// uses 3 rows that scroll sideways; every other section uses Inner2 with the span count
		// from BoardManageActivity.
		if (isPlayList || bean.type == kanban_zuijin) {
			if (isPlayList) {
				layoutManager = new GridLayoutManager(context, 1);
			} else {
				layoutManager = new GridLayoutManager(context, 3, LinearLayoutManager.HORIZONTAL, false);
			}

			holder.adapter_inner1.updateData(bean.items);

			// holder.recyclerView is an alias for whichever inner list is active;
			// updateExpandState and clickItemToJudge work through it, so it must be set before
			// either runs.
			holder.recyclerView = holder.recyclerView1;
			holder.recyclerView2.setVisibility(View.GONE);
		} else {
			layoutManager = new GridLayoutManager(context, BoardManageActivity.getSPAN_COUNT_other(context));

			holder.adapter_inner2.updateData(layoutManager.getSpanCount(), bean.items);
			holder.recyclerView = holder.recyclerView2;
			holder.recyclerView1.setVisibility(View.GONE);
		}
		// A fresh layout manager is attached on every bind, which resets that inner list's scroll
		// position.
		holder.recyclerView.setLayoutManager(layoutManager);
		// Recent and favourite sections are always expanded: the list shows when there are items,
		// otherwise the prompt shows a spinner while isLoading is set and the no-data text once it
		// is not.
		if (bean.type == BoardManageActivity.BoardManageType.kanban_zuijin  || bean.type == kanban_favourite) {
			if(isSelectPic) {
				holder.tv_all.setVisibility(View.GONE);
			}else{
				holder.tv_all.setVisibility(View.VISIBLE);
			}

			holder.iv_flag.setVisibility(View.GONE);
			holder.view_msg.setVisibility(View.VISIBLE);
			if (bean.items != null && bean.items.size() > 0) {
				holder.rv_prompt.setVisibility(View.GONE);
				holder.recyclerView.setVisibility(View.VISIBLE);
			} else {
				holder.rv_prompt.setVisibility(View.VISIBLE);
				if (bean.isLoading) {
					holder.iv_progress.setVisibility(View.VISIBLE);
					holder.tv_no_data.setVisibility(View.INVISIBLE);
				} else {
					holder.iv_progress.setVisibility(View.INVISIBLE);
					holder.tv_no_data.setVisibility(View.VISIBLE);
				}
				holder.recyclerView.setVisibility(View.GONE);
			}
			holder.ll_data.setBackgroundResource(R.drawable.bg_corner_white_10dp_top);

			holder.view_line_big.setVisibility(View.VISIBLE);
			holder.view_line_small.setVisibility(View.GONE);
			holder.view_line = holder.view_line_big;
			holder.iv_flag.setVisibility(View.GONE);

		} else {
			holder.tv_all.setVisibility(View.GONE);
			holder.iv_flag.setVisibility(View.VISIBLE);
			// Expandable sections follow bean.isOpen, which stays on the bean so the open state
			// survives recycling.
			if (isPlayList ||isSelectPic) {
				holder.view_line_big.setVisibility(View.VISIBLE);
				holder.view_line_small.setVisibility(View.GONE);
				holder.view_line = holder.view_line_big;
				updateExpandState(holder, bean);
			} else {
				// In plain mode these sections show only the title with a "more" arrow; their
				// content is hidden and the title opens a separate screen.
				holder.view_line_big.setVisibility(View.GONE);
				holder.view_line_small.setVisibility(View.VISIBLE);
				holder.view_line = holder.view_line_small;
				holder.iv_flag.setImageResource(R.drawable.icon_more);
				holder.view_msg.setVisibility(View.GONE);
			}
		}
		// view_line is chosen by the branches above, so hiding the last row's divider must come
		// after them.
		if (position == beans.size() - 1) {
			holder.view_line.setVisibility(View.GONE);
		} else {
			holder.view_line.setVisibility(View.VISIBLE);
		}

		// Listeners are set again on each bind, so they always capture the bean currently bound to
		// this holder.
		holder.ll_title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bean.type == BoardManageActivity.BoardManageType.kanban_zuijin || bean.type == kanban_favourite) {
					// recent and favourite sections have no title action
				} else if (isPlayList || isSelectPic) {
					// The view is updated directly instead of through notifyItemChanged, so the
					// inner list keeps its layout manager.
					bean.isOpen = !bean.isOpen;
					updateExpandState(holder, bean);
				} else {
					// Carries the title plus project_id or store_id matching the type; other types
					// send only the title.
					Intent intent = new Intent(context, BoardClassifyActivity.class);
					intent.putExtra("title", bean.name);
					if (bean.type == kanban_project) {
						intent.putExtra("project_id", bean.project_id);
					} else if (bean.type == kanban_store) {
						intent.putExtra("store_id", bean.store_id);
					}
					AndroidMethod.startTargetActivity(context, BoardClassifyActivity.class, intent, CommonField.boardClassifyActivity);
				}
			}
		});

		holder.tv_all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the full list for a recent or favourite section, passing its type.
				Intent intent = new Intent(context, BoardAllActivity.class);
				intent.putExtra("title", bean.name);
				intent.putExtra("BoardManageType", bean.type);
				AndroidMethod.startTargetActivity(context, BoardAllActivity.class, intent, CommonField.boardAllActivity);
			}
		});
	}

	/**
	 * iv_icon shows the bundled fallback and iv_logo gets the remote image, and a successful load
	 * swaps which one is visible; a blank URL such as "  " trims to empty and shows the fallback
	 * with no request.
	 */
	private void loadImage(ImageView iv_icon, ImageView iv_logo, String imageUrl, int defaultResId) {
		if (imageUrl == null || imageUrl.trim().length() == 0) {
			iv_icon.setVisibility(View.VISIBLE);
			iv_logo.setVisibility(View.GONE);
			iv_icon.setImageResource(defaultResId);
			return;
		}

		RequestListener<Drawable> requestListener = new RequestListener<Drawable>() {
			@Override
			public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
				iv_icon.setVisibility(View.VISIBLE);
				iv_logo.setVisibility(View.GONE);
				iv_icon.setImageResource(defaultResId);
				return false;
			}

			@Override
			public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
				iv_icon.setVisibility(View.GONE);
				iv_logo.setVisibility(View.VISIBLE);
				return false;
			}
		};
		Glide.with(context).load(imageUrl).addListener(requestListener).into(iv_logo);
	}

	/**
	 * Reads holder.recyclerView, so it needs onBindViewHolder to have set that alias. Open shows
	 * the content or the loading or empty prompt, with the retract arrow and a top-rounded
	 * background; closed hides the content and shows the spread arrow and the other background.
	 */
	private void updateExpandState(ViewHolder holder, BoardManageBean bean) {
		if (bean.isOpen) {
			holder.view_msg.setVisibility(View.VISIBLE);

			if (bean.items != null && bean.items.size() > 0) {
				holder.rv_prompt.setVisibility(View.GONE);
				holder.recyclerView.setVisibility(View.VISIBLE);
			} else {
				holder.rv_prompt.setVisibility(View.VISIBLE);
				if (bean.isLoading) {
					holder.iv_progress.setVisibility(View.VISIBLE);
					holder.tv_no_data.setVisibility(View.INVISIBLE);
				} else {
					holder.iv_progress.setVisibility(View.INVISIBLE);
					holder.tv_no_data.setVisibility(View.VISIBLE);
				}
				holder.recyclerView.setVisibility(View.GONE);
			}
			holder.iv_flag.setImageResource(R.drawable.icon_retract);
			holder.ll_data.setBackgroundResource(R.drawable.bg_corner_white_10dp_top);
		} else {
			holder.view_msg.setVisibility(View.GONE);

			holder.iv_flag.setImageResource(R.drawable.icon_spread);
			holder.ll_data.setBackgroundResource(R.drawable.bg_corner_white_10dp_todo);
		}
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty.
		return beans == null ? 0 : beans.size();
	}

	/**
	 * Each holder owns both inner lists and their adapters, built once here; onBindViewHolder only
	 * feeds them data and picks which one shows.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder {
		public LinearLayout ll_title;
		public RecyclerView recyclerView;
		public RecyclerView recyclerView1;
		public RecyclerView recyclerView2;
		public BoardManageAdapter_Inner1 adapter_inner1;
		public BoardManageAdapter_Inner2 adapter_inner2;

		public View ll_data;
		public ImageView iv_icon;
		public ImageView iv_logo;
		public ImageView iv_flag;
		public TextView tv_name;
		public TextView tv_all;
		public TextView tv_no_data;
		public ImageView iv_progress;
		public View view_msg;
		public View rv_prompt;
		public View view_line;
		public View view_line_big;
		public View view_line_small;

		public ViewHolder(View view) {
			super(view);
			ll_data = view.findViewById(R.id.ll_data);
			ll_title = (LinearLayout) view.findViewById(R.id.ll_title);
			iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
			iv_logo = (ImageView) view.findViewById(R.id.iv_logo);
			iv_flag = (ImageView) view.findViewById(R.id.iv_flag);
			tv_name = (TextView) view.findViewById(R.id.tv_name);
			tv_all = (TextView) view.findViewById(R.id.tv_all);
			view_msg = view.findViewById(R.id.view_msg);
			rv_prompt = view.findViewById(R.id.rv_prompt);
			tv_no_data = view.findViewById(R.id.tv_no_data);
			iv_progress = view.findViewById(R.id.iv_progress);
			recyclerView1 = view.findViewById(R.id.recyclerView1);
			recyclerView2 = view.findViewById(R.id.recyclerView2);
			view_line_big = view.findViewById(R.id.view_line_big);
			view_line_small = view.findViewById(R.id.view_line_small);
			// The inner adapters get the outer adapter, userId and the mode flags, so init must
			// have run first, which both constructors do.
			adapter_inner1 = new BoardManageAdapter_Inner1(context, recyclerView1, BoardManageAdapter.this, userId,isPlayList,isSelectPic);
			adapter_inner2 = new BoardManageAdapter_Inner2(context, recyclerView2, BoardManageAdapter.this, userId,isSelectPic);
			recyclerView1.setAdapter(adapter_inner1);
			recyclerView2.setAdapter(adapter_inner2);
		}
	}

/**
 * An item without collections or with a blank wfeml_url cannot be chosen and only triggers a tips
 * dialog. Otherwise the call toggles the item by dform_id. Adding is refused with a dialog once
 * KEY_MAX ids are held, but removal has no such check, so a full selection can still be reduced.
 */
public void clickItemToJudge(DformGetResponse.Item item) {
	if (item.collections == null || item.collections.wfeml_url == null || item.collections.wfeml_url.trim().length() == 0) {
		promptDialog.showDialog(str_prompt, str_dform_tips, str_know, PromptDialog.DialogType.TYPE_PROMPT);
	} else {
		// Guards against the public field having been set to null from outside.
		if (selectedItems == null) {
			selectedItems = new HashMap<String,DformGetResponse.Item>();
		}
		if(selectedItems.get(item.dform_id) == null){
			if(selectedItems.size() >= ScannerUtils.KEY_MAX){
				promptDialog.showDialog(context.getString(R.string.str_up_to, ScannerUtils.KEY_MAX), null , str_know, PromptDialog.DialogType.TYPE_PROMPT);
				return;
			}
			selectedItems.put(item.dform_id,item);
		}
		else {
			selectedItems.remove(item.dform_id);
		}

		// Recent rows refresh only their inner adapter, because notifyItemChanged would rebind the
		// row and attach a new layout manager, resetting its horizontal scroll. A recent row that
		// is off screen gives a null view, is skipped, and shows the new state when it is bound
		// again. Every other row is fully rebound.
		for (int i = 0; i < beans.size(); i++) {
			if (beans.get(i).type == BoardManageActivity.BoardManageType.kanban_zuijin) {
				View v = recyclerView.getLayoutManager().findViewByPosition(i);
				if (v != null) {
					RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(v);
					if (holder != null) {
						((ViewHolder) holder).recyclerView.getAdapter().notifyDataSetChanged();
					}
				}
			} else {
				notifyItemChanged(i);
			}
		}

		// In select mode the activity's confirm button shows the count, e.g. 2 selected gives its
		// "sure" text followed by " (2)"; with none selected it shows just the text.
		if (isSelectPic && context instanceof BoardManageActivity) {
			BoardManageActivity activity = (BoardManageActivity) context;
			activity.tv_playlist.setText(R.string.sure);
			if(selectedItems.size()>0){
				activity.tv_playlist.append(" ("+selectedItems.size()+")");
			}
		}
	}
}

	/**
	 * Selection is judged only by dform_id, so a different Item object with the same id counts as
	 * selected; a null map means nothing is selected.
	 */
	public boolean isItemSelected(DformGetResponse.Item item){
		return selectedItems != null && selectedItems.get(item.dform_id) != null;
	}
}
