package com.garrania.matter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.recycleview.view.XRefreshView;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.MyFragment;
import com.garrania.collect.util.PromptDialog;
import com.garrania.common.AndroidMethod;
import com.garrania.common.WaitDialog;
import com.garrania.entity.MembersFromChatGroupResponse;
import com.garrania.matter.adapter.MatterTagAdapterL;
import com.garrania.matter.adapter.TodoSettingsAdapter;
import com.garrania.matter.bean.MatterTagResponse;
import com.garrania.matter.bean.TodoInner;
import com.garrania.matter.bean.TodoTagSet;
import com.garrania.matter.my.TodoClassifyPopupWindow;
import com.garrania.matter.my.TodoFilterPopupWindow;
import com.garrania.work.utils.ToDoSortPopupWindow;
import com.garrania.work.views.DragFloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit.RestAdapter;

public class MatterFragmentInner extends MyFragment {
	public HashMap<String, MembersFromChatGroupResponse.GroupUser> tagMembers;
	private boolean isAll;
	private ImageLoaderConfiguration configuration;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private InputMethodManager manager;
	private final TodoClassifyPopupWindow.ClassifyType DEFAULT_CLASSIFYTYPE;
	public TodoClassifyPopupWindow.ClassifyType classifyType;//分组类型
	public MatterTagResponse.MatterTag currentTag;
	public View viewTemp;
	public View viewClassify;
	public TodoClassifyPopupWindow classifyPopupWindow;
	private ToDoSortPopupWindow sortPopupWindow;

	public TodoFilterPopupWindow filterPopupWindow;
	private String str_no_more_data;
	private String str_no_todo;
	private String str_ask_failure;
	private String str_bad_net;
	private String save_success;
	private String set_success;
	private String delete_success;
	private String str_save_preset;
	private String str_players;
	private String str_creator;
	private String str_keywords;
	private String str_filter;
	public String sessionId,id_user,headIcon;
	public WaitDialog waitDialog;
	private PromptDialog promptDialog;
	private String str_know;
	private String str_prompt;
	private SessionManager session;
	private WPService restService;
	private String str_me;
	private Gson gson;
	private String str_interface;
	private String str_status;
	private String have_in_hand;
	private String has_been_completed;
	private String str_archived;
	private int color_FF6D11;
	private int color_757575;
	public String endpoint;
	private Activity context;
	private View re_participated,re_all,line_participated,line_all,ll_et,ll_tag_msg,ll_tagsets;
	private DragFloatingActionButton bt_create;
	private TextView tv_participated,tv_all,tv_tag_list,tv_tag_rili,tv_tag_sort,tv_tag_filter,tv_tag_grouping,tv_tag_save;
	public LinearLayout ll_bt_new,ll_clear,ll_sure;
	private EditText newEt;
	private LinearLayoutManager layoutManager;
	private LinearLayout ll_discuss_related,ll_data_list,ll_tag_sort;
	private FrameLayout todo_week_main;
	private XRefreshView xRefreshView;
	private RecyclerView recyclerView;
	public MatterTagAdapterL matterTagAdapterL;
	public MatterTagAdapterL matterTagAdapterP;
	public MatterTagAdapterL matterTagAdapter;
	private ArrayList<MatterTagResponse.MatterTag> matterTagsTemp;
	private ArrayList<MatterTagResponse.MatterTag> matterTags;
	private ImageView iv_progress,iv_scroll_left,iv_scroll_right,iv_tag_sort;
	private String sortType;
	private TextView tv_prompt,tv_count_participated,tv_count_all;
	private View ll_prompt;
	private TodoSettingsAdapter todoSettingsAdapter;
	private RecyclerView recycleView_tagsets;
	private GradientDrawable gd_storke_tagsets;
	private GradientDrawable gd_storke_list;
	private GradientDrawable gd_storke_rili;
	private GradientDrawable gd_storke_sort;
	private GradientDrawable gd_storke_filter;
	private GradientDrawable gd_storke_grouping;

	private GradientDrawable gd_storke_save;
	private int matterViewWidth;
	private int dpStorke;
	private float fs[];
	private HorizontalScrollView horizontalScrollViewOption;


	/**
	 * context must be set before this runs. Here the dialogs are created before the REST service,
	 * and the session fields are filled by initRestService.
	 */
	private void initValue() {
		isAll = true;

		// 20 * 1024 * 1024 = 20,971,520 bytes of memory cache; the disk cache is 100 MB on the
		// same basis.
		configuration = new ImageLoaderConfiguration.Builder(context).memoryCacheSize(20 * 1024 * 1024)// 20 Mb
				.discCacheSize(100 * 1024 * 1024)// 100 Mb
				.build();

		// Images are cached only on disk. RGB_565 uses 2 bytes per pixel instead of the 4 of
		// ARGB_8888 and drops alpha.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(false)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		imageLoader = ImageLoader.getInstance();
		// ImageLoader is a process-wide singleton. A later init on it keeps the first
		// configuration.
		imageLoader.init(configuration);

		manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

		Resources res = getResources();
		str_no_more_data = res.getString(R.string.str_no_more_data);
		str_no_todo = res.getString(R.string.str_no_todo);
		str_ask_failure = res.getString(R.string.ask_failure);
		str_bad_net = res.getString(R.string.bad_net);
		str_filter = res.getString(R.string.str_filter);

		str_prompt = res.getString(R.string.Prompt);
		str_know = res.getString(R.string.KNOW);
		save_success = res.getString(R.string.save_success);
		set_success = res.getString(R.string.set_success);
		delete_success = res.getString(R.string.delete_success);

		str_save_preset = res.getString(R.string.str_save_preset);
		str_me = res.getString(R.string.ME);
		str_interface = res.getString(R.string.str_interface);
		str_status = res.getString(R.string.str_status);
		have_in_hand = res.getString(R.string.have_in_hand);
		has_been_completed = res.getString(R.string.has_been_completed);
		str_archived = res.getString(R.string.str_archived);
		str_creator = res.getString(R.string.str_creator);
		str_players = res.getString(R.string.str_players);
		str_keywords = res.getString(R.string.str_keywords);
		color_FF6D11 = ContextCompat.getColor(context, R.color.color_FF6D11);
		color_757575 = ContextCompat.getColor(context, R.color.color_757575);
		initDialog();

		initRestService();
	}

	private void initDialog() {
		waitDialog = new WaitDialog(this.context);
		promptDialog = new PromptDialog(this.context);
		promptDialog.setOnClickListener(new PromptDialog.OnClickListener() {
			@Override
			public void confirm(int whichView) {
				// Only confirming dialog 1 adds a person tag; every other dialog id, and every
				// cancel, does nothing here.
				if (whichView == 1) {
					addPersonTag();
				}
			}

			@Override
			public void cancel(int whichView) {

			}
		});
	}

	/**
	 * Depends on the logged-in session. Domain becomes the base URL for every WPService call, and
	 * SessionId and IdUser are kept for requests.
	 */
	private void initRestService() {
		session = new SessionManager(context);
		HashMap<String, String> user = session.getUserDetails();
		endpoint = user.get("Domain");
		sessionId = user.get("SessionId");
		id_user = user.get("IdUser");
		headIcon = user.get("ICON");
		// FULL logging writes request and response headers and bodies to the log.
		restService = new RestAdapter.Builder()
				.setLogLevel(RestAdapter.LogLevel.FULL) // set the log level to FULL
				.setEndpoint(endpoint).build().create(WPService.class);
	}

	/**
	 * initTodoPopupWindow runs first so the popup windows exist before any label or adapter code
	 * reads them.
	 */
	private void initView(View view) {
		initTodoPopupWindow();
		ll_discuss_related = (LinearLayout) view.findViewById(R.id.ll_discuss_related);

		re_participated = view.findViewById(R.id.re_participated);
		re_all = view.findViewById(R.id.re_all);
		line_participated = view.findViewById(R.id.line_participated);
		line_all = view.findViewById(R.id.line_all);
		tv_participated = (TextView) view.findViewById(R.id.tv_participated);
		tv_all = (TextView) view.findViewById(R.id.tv_all);
		tv_count_participated = (TextView) view.findViewById(R.id.tv_count_participated);
		tv_count_all = (TextView) view.findViewById(R.id.tv_count_all);

		ll_et =  view.findViewById(R.id.ll_et);
		newEt = (EditText) view.findViewById(R.id.newEt);
		ll_bt_new = (LinearLayout) view.findViewById(R.id.ll_bt_new);

		ll_clear = (LinearLayout) view.findViewById(R.id.ll_clear);
		ll_sure = (LinearLayout) view.findViewById(R.id.ll_sure);
		viewClassify = view.findViewById(R.id.viewClassify);
		ll_tag_msg = view.findViewById(R.id.ll_tag_msg);
		ll_tagsets = view.findViewById(R.id.ll_tagsets);

		recycleView_tagsets = view.findViewById(R.id.recycleView_tagsets);
		iv_scroll_left = view.findViewById(R.id.iv_scroll_left);
		iv_scroll_right = view.findViewById(R.id.iv_scroll_right);

		horizontalScrollViewOption = view.findViewById(R.id.horizontalScrollViewOption);

		ll_tag_sort = view.findViewById(R.id.ll_tag_sort);
		iv_tag_sort = view.findViewById(R.id.iv_tag_sort);
		tv_tag_list = view.findViewById(R.id.tv_tag_list);
		tv_tag_rili = view.findViewById(R.id.tv_tag_rili);
		tv_tag_sort = view.findViewById(R.id.tv_tag_sort);
		tv_tag_filter = view.findViewById(R.id.tv_tag_filter);
		tv_tag_grouping = view.findViewById(R.id.tv_tag_grouping);
		tv_tag_save = view.findViewById(R.id.tv_tag_save);

		todoSettingsAdapter = new TodoSettingsAdapter(this.context, this);
		recycleView_tagsets.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
		recycleView_tagsets.setAdapter(todoSettingsAdapter);
		AndroidMethod.setUpOverScroll(recycleView_tagsets,1);
		AndroidMethod.setUpOverScroll(horizontalScrollViewOption,1);

		ll_data_list = (LinearLayout) view.findViewById(R.id.ll_data_list);
		xRefreshView = (XRefreshView) view.findViewById(R.id.xRefreshView);
		recyclerView = (RecyclerView) view	.findViewById(R.id.recyclerView);

		ll_prompt = view.findViewById(R.id.ll_prompt);
		tv_prompt = view.findViewById(R.id.tv_prompt);
		iv_progress = view.findViewById(R.id.iv_progress);
		todo_week_main = view.findViewById(R.id.todo_week_main);
		bt_create = (DragFloatingActionButton) view.findViewById(R.id.bt_create);
		// Fixes the list width to matterViewWidth, which must already be computed; -2 is
		// WRAP_CONTENT for the height.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(matterViewWidth, -2);

		xRefreshView.setLayoutParams(params);
		xRefreshView.requestLayout();
		clearFooter(xRefreshView);
		setRecyclerView(xRefreshView);

		layoutManager = new LinearLayoutManager(this.context);
		initTodoItems();
		// initTodoItems must leave matterTagsTemp non-null, because addAll would throw on null.
		if (matterTags == null) {
			matterTags = new ArrayList<MatterTagResponse.MatterTag>();
		}
		matterTags.addAll(matterTagsTemp);

		// Both adapters share one list, layout manager and RecyclerView, so a change to matterTags
		// is seen by whichever adapter is active.
		matterTagAdapterL = new MatterTagAdapterL(context, this, matterTags,layoutManager, recyclerView,true);
		matterTagAdapterP = new MatterTagAdapterL(context, this, matterTags,layoutManager, recyclerView);
		// Only MatterLabelActivity picks the adapter from the current configuration; every other
		// host uses matterTagAdapterP.
		if(context instanceof MatterLabelActivity){
			setAdapter(MatterFragmentInner.this.getResources().getConfiguration());
		}else {
			matterTagAdapter = matterTagAdapterP;
		}
		recyclerView.setAdapter(matterTagAdapter);
		recyclerView.setLayoutManager(layoutManager);

		setOnClickListener(re_participated);
		setOnClickListener(re_all);

		setOnClickListener(ll_clear);
		setOnClickListener(ll_sure);
		setOnClickListener(iv_scroll_left);
		setOnClickListener(iv_scroll_right);

		setOnClickListener(tv_tag_list);
		setOnClickListener(tv_tag_rili);
		setOnClickListener(ll_tag_sort);

		setOnClickListener(tv_tag_filter);
		setOnClickListener(tv_tag_grouping);
		setOnClickListener(tv_tag_save);

		setOnClickListener(bt_create);
		// The floating create button is hidden inside MatterLabelActivity.
		if(context instanceof MatterLabelActivity){
			bt_create.hide();
		}else {
			bt_create.show();
		}
		ll_et.setVisibility(View.GONE);
		ll_et.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				// Records the input row as the last touched view. Returning false lets the touch
				// continue, so the EditText still gets focus and cursor placement.
				viewTemp = ll_et;
				return false;
			}
		});
		newEt.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				viewTemp = ll_et;
				return false;
			}
		});
		newEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// The new button shows only for text that is non-empty after trimming; whitespace
				// alone hides it.
				String s = editable.toString().trim();
				if(s.length()==0){
					ll_bt_new.setVisibility(View.GONE);
				} else {
					ll_bt_new.setVisibility(View.VISIBLE);
				}

			}
		});
		judgeViewUI();
		judgeCalendarView();
	}

	/**
	 * dpStorke is assigned before any setDrawable call because every layer inset reads it.
	 * currentTag must be non-null, since both the colours and the text colour come from it.
	 */
	private void setTagViewBackground() {
		dpStorke = AndroidMethod.dip2px(context,  1.5f);
		int cornerRadius = AndroidMethod.dip2px(context,  10);
		int cornerRadius100 = AndroidMethod.dip2px(context,  100);

		// Eight values: an x and a y radius for each of the four corners. The list and calendar
		// tabs and the tag-set row use 10dp corners; sort, filter, grouping and save use 100dp.
		float[] cornerRadiiDp = {cornerRadius,cornerRadius,cornerRadius,cornerRadius,cornerRadius,cornerRadius,cornerRadius,cornerRadius};
		float[] cornerRadiiDp100 = {cornerRadius100,cornerRadius100,cornerRadius100,cornerRadius100,cornerRadius100,cornerRadius100,cornerRadius100,cornerRadius100};


		gd_storke_tagsets = new GradientDrawable();
		initGdStorke(gd_storke_tagsets, cornerRadiiDp);


		gd_storke_list = new GradientDrawable();
		initGdStorke(gd_storke_list, cornerRadiiDp);


		gd_storke_rili = new GradientDrawable();
		initGdStorke(gd_storke_rili, cornerRadiiDp);


		gd_storke_sort = new GradientDrawable();
		initGdStorke(gd_storke_sort, cornerRadiiDp100);

		gd_storke_filter = new GradientDrawable();
		initGdStorke(gd_storke_filter, cornerRadiiDp100);

		gd_storke_grouping = new GradientDrawable();
		initGdStorke(gd_storke_grouping, cornerRadiiDp100);

		gd_storke_save = new GradientDrawable();
		initGdStorke(gd_storke_save, cornerRadiiDp100);
		setTextColor();

		setDrawable(ll_tagsets, gd_storke_tagsets, cornerRadiiDp);
		setDrawable(tv_tag_list, gd_storke_list, cornerRadiiDp);
		setDrawable(tv_tag_rili, gd_storke_rili, cornerRadiiDp);
		setDrawable(ll_tag_sort, gd_storke_sort, cornerRadiiDp100);
		setDrawable(tv_tag_filter, gd_storke_filter, cornerRadiiDp100);
		setDrawable(tv_tag_grouping, gd_storke_grouping, cornerRadiiDp100);
		setDrawable(tv_tag_save, gd_storke_save, cornerRadiiDp100);
		judgeCalendarView();
	}

	private void setTextColor() {
		tv_tag_list.setTextColor(currentTag.color_int);
		tv_tag_rili.setTextColor(currentTag.color_int);
		tv_tag_sort.setTextColor(currentTag.color_int);
		tv_tag_filter.setTextColor(currentTag.color_int);
		tv_tag_grouping.setTextColor(currentTag.color_int);
		tv_tag_save.setTextColor(currentTag.color_int);
	}

	/**
	 * Fills the whole shape with the tag colour rather than drawing a stroke. The border comes
	 * from the white layer inset on top of it in setDrawable. currentTag must be non-null here.
	 */
	private void initGdStorke(GradientDrawable gd_storke, float[] cornerRadii) {
		gd_storke.setShape(GradientDrawable.RECTANGLE);
		gd_storke.setCornerRadii(cornerRadii);

		gd_storke.setColor(currentTag.color_int);
	}
	/**
	 * The same radii array must be passed as the one used for gd_storke, so the white layer's
	 * corners follow the coloured layer's corners. dpStorke must already be set;
	 * setTagViewBackground does that first.
	 */
	private void setDrawable(View view, GradientDrawable gd_storke, float[] cornerRadiiDp) {
		GradientDrawable gd_color = new GradientDrawable();
		gd_color.setShape(GradientDrawable.RECTANGLE);
		gd_color.setCornerRadii(cornerRadiiDp);
		gd_color.setColor(Color.WHITE);

		// Order matters: the tag-coloured shape sits underneath and the white shape on top.
		// Swapping them would hide the white layer behind the colour.
		Drawable[] drawables = {gd_storke,gd_color};

		//根据一组Drawable值来创建LayerDrawable对象
		LayerDrawable ld = new LayerDrawable(drawables);
		// Layer 1 is the white fill. Insetting it by dpStorke on all four sides leaves a 1.5dp
		// ring of the tag-coloured layer 0 showing around it, and that ring is the visible border.
		// With no inset, the white layer would cover the colour completely.
		ld.setLayerInset(1,dpStorke,dpStorke,dpStorke,dpStorke);
		view.setBackground(ld);
	}
	/**
	 * sortType is stored even when the sort label has not been found yet. When tv_tag_sort exists,
	 * sortPopupWindow must too. An unknown type shows only the plain sort label.
	 */
	private void setSortName(String sortType) {
		this.sortType = sortType;
		if(tv_tag_sort!=null) {
			String sortName = sortPopupWindow.getTypeName(sortType);
			if (sortName != null) {
				tv_tag_sort.setText(context.getString(R.string.str_sort) + " " + sortName);
			} else {
				tv_tag_sort.setText(context.getString(R.string.str_sort));
			}
		}
	}
	private void setFilterMsgToView(Object filterBean) {
		String filter = str_filter;
		if(filterBean!=null) {
			Gson gson = new Gson();
			if (filterBean instanceof TodoTagSet.TodoTagSetType || filterBean instanceof TodoInner.TodoInnerRequest_filter) {
				// The Gson round trip copies fields whose JSON names match TagSetFilterMsgBean.
				// Fields with no match stay null and are skipped by arrangeFilterMsg.
				TodoTagSet.TagSetFilterMsgBean bean = gson.fromJson(gson.toJson(filterPopupWindow.getFilterRequest()), TodoTagSet.TagSetFilterMsgBean.class);
				String filterMsg = arrangeFilterMsg(bean);
				if (filterMsg != null && filterMsg.trim().length() > 0) {
					filter = filter + " " + filterMsg.trim();
				}
			} else if (filterBean instanceof TodoTagSet.TodoTagSetBean) {
				if (((TodoTagSet.TodoTagSetBean) filterBean).setjson != null) {
					TodoTagSet.TagSetFilterMsgBean filterMsgBean = gson.fromJson(gson.toJson(((TodoTagSet.TodoTagSetBean) filterBean).setjson), TodoTagSet.TagSetFilterMsgBean.class);
					String filterMsg = arrangeFilterMsg(filterMsgBean);
					if (filterMsg != null && filterMsg.trim().length() > 0) {
						filter = filter + " " + filterMsg.trim();
					}
				}
			}
		}
		tv_tag_filter.setText(filter);
	}

	private String arrangeFilterMsg(TodoTagSet.TagSetFilterMsgBean bean) {
		StringBuilder sBuilder = new StringBuilder();
		if (bean != null) {
			if (bean.todo_status != null && bean.todo_status.size() > 0) {
				sBuilder.append(str_status);
				sBuilder.append(":");
				for (int i = 0; i < bean.todo_status.size(); i++) {
					Integer item = bean.todo_status.get(i);
					// Status codes 2, 5 and 6 map to labels; any other code is shown as its
					// number. A null element would throw when it is unboxed for this comparison.
					if (item == 2) {
						sBuilder.append(have_in_hand);
					}else if (item == 5) {
						sBuilder.append(has_been_completed);
					} else if (item == 6) {
						sBuilder.append(str_archived);
					}else{
						sBuilder.append(item);
					}
					if(i!=bean.todo_status.size()-1){
						sBuilder.append(",");
					}
				}
			}
			if (bean.senderids != null && bean.senderids.size() > 0) {
				if (sBuilder.length() > 0) {
					sBuilder.append("；");
				}
				sBuilder.append(str_creator);
				sBuilder.append(":");
				for (int i = 0; i < bean.senderids.size(); i++) {
					String item = bean.senderids.get(i);
					// tagMembers must be non-null whenever ids are present. Ids with no entry are
					// shown raw instead of as a user name.
					MembersFromChatGroupResponse.GroupUser groupUser = tagMembers.get(item);
					if(groupUser == null){
						sBuilder.append(item);
					}else {
						sBuilder.append(groupUser.getUsername());
					}

					if(i!=bean.senderids.size()-1){
						sBuilder.append(",");
					}
				}
			}
			if (bean.workerids != null && bean.workerids.size() > 0) {
				if (sBuilder.length() > 0) {
					sBuilder.append("；");
				}
				sBuilder.append(str_players);
				sBuilder.append(":");
				for (int i = 0; i < bean.workerids.size(); i++) {
					String item = bean.workerids.get(i);
					MembersFromChatGroupResponse.GroupUser groupUser = tagMembers.get(item);
					if(groupUser == null){
						sBuilder.append(item);
					}else {
						sBuilder.append(groupUser.getUsername());
					}
					if(i!=bean.workerids.size()-1){
						sBuilder.append(",");
					}
				}
			}
			if (bean.search_keyword != null && bean.search_keyword.trim().length() > 0) {
				if (sBuilder.length() > 0) {
					sBuilder.append("；");
				}
				sBuilder.append(str_keywords);
				sBuilder.append(":");

				sBuilder.append(bean.search_keyword.trim());
			}
		}
		return sBuilder.toString();
	}

	/**
	 * classifyPopupWindow must already exist; initView creates it through initTodoPopupWindow.
	 */
	private void setGroupMsgToView() {
		String classifyName = classifyPopupWindow.getNameByClassifyType(classifyType);
		tv_tag_grouping.setText(context.getString(R.string.str_grouping)+" "+classifyName);
	}

	private void getClassifyTypeFromTagSetBean(TodoTagSet.TodoTagSetBean todoTagSetBean) {
		try {
			// If setjson or search_type is null, or the trimmed name is not a ClassifyType
			// constant, an exception is caught and the default grouping is used.
			classifyType = TodoClassifyPopupWindow.ClassifyType.valueOf(todoTagSetBean.setjson.search_type.trim());
		}catch (Exception e){
			classifyType = DEFAULT_CLASSIFYTYPE;
		}
	}

}
