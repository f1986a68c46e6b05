package com.garrania.matter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.recycleview.view.XRefreshView;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.MyFragment;
import com.garrania.boardfragment.BoardActivity;
import com.garrania.collect.util.CollectUtil;
import com.garrania.collect.util.PromptDialog;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.WaitDialog;
import com.garrania.entity.MembersFromChatGroupResponse;
import com.garrania.issuenews.activity.QuickToDoActivity;
import com.garrania.matter.adapter.MatterTagAdapterL;
import com.garrania.matter.adapter.TodoSettingsAdapter;
import com.garrania.matter.bean.MatterResponse;
import com.garrania.matter.bean.MatterTagResponse;
import com.garrania.matter.bean.TodoDocFileds;
import com.garrania.matter.bean.TodoInner;
import com.garrania.matter.bean.TodoTagSet;
import com.garrania.matter.my.SelectDformPopupWindow;
import com.garrania.matter.my.TodoClassifyPopupWindow;
import com.garrania.matter.my.TodoFilterPopupWindow;
import com.garrania.matter.my.TodoSetReadedDialog;
import com.garrania.matter.my.TodoStatusDialog;
import com.garrania.matter.my.TodoTagSetDialog;
import com.garrania.matter.my.TodocustomizeFiledPopupWindow;
import com.garrania.work.TaskDetailActivity;
import com.garrania.work.activity.SearchTaskResultActivity;
import com.garrania.work.bean.TaskSortBean;
import com.garrania.work.utils.SaveTodoInterfaceDialog;
import com.garrania.work.utils.ToDoSortPopupWindow;
import com.garrania.work.views.DragFloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;

public class MatterFragmentInner extends MyFragment {


	private TextView tv_tag_list,tv_tag_rili,tv_tag_grouping,tv_tag_filter,tv_tag_save;
	public LinearLayout ll_bt_new,ll_sure, ll_clear;
	private Activity context;
	public String sessionId;
	private SessionManager session;
	private WPService restService;
	public View viewTemp;
	public MatterTagAdapterL matterTagAdapter, matterTagAdapterL, matterTagAdapterP;
	private ImageLoader imageLoader;
	private ImageLoaderConfiguration configuration;
	private DisplayImageOptions options;
	public String id_user;
	public String headIcon;
	public String endpoint;
	public String keywords;
	private EditText newEt;
	private XRefreshView xRefreshView;
	private PromptDialog promptDialog;
	private TextView tv_prompt;
	private LinearLayout ll_discuss_related;
	private View re_all,re_participated,ll_tag_msg,ll_tagsets,ll_prompt,ll_et;
	private DragFloatingActionButton bt_create;
	private ImageView iv_scroll_left,iv_scroll_right,iv_tag_sort,iv_progress;
	private TextView tv_tag_sort;
	private LinearLayout ll_tag_sort,ll_data_list;
	private View line_all,line_participated;
	private TextView tv_all,tv_participated,tv_count_all,tv_count_participated;
	private LinearLayoutManager layoutManager;
	private RecyclerView recyclerView,recycleView_tagsets;
	private HorizontalScrollView horizontalScrollViewOption;
	private FrameLayout todo_week_main;
	public TodocustomizeFiledPopupWindow todocustomizeFiledPopupWindow;//自定义字段
	public TodoTagSetDialog todoTagSetDialog;
	public TodoFilterPopupWindow filterPopupWindow;//过滤选项popwindow
	public TodoStatusDialog todoStatusDialog;// status dialog
	public View viewClassify;
	public TodoClassifyPopupWindow classifyPopupWindow;//分类选项popwindow
	public TodoPopupWindow todoPopupWindow;
	private InputMethodManager manager;
	private TodoSettingsAdapter todoSettingsAdapter;
	public WaitDialog waitDialog;
	private ToDoSortPopupWindow sortPopupWindow;// 排序
	private SelectDformPopupWindow selectDformPopupWindow; //选择D-from
	private TodoSetReadedDialog readedDialog;
	private ToDoWeekFragment toDoWeekFragment;

	private final int FLAG_COMPLETE = 1;
	private final long DELAY_TIME = 300L;
	private final int TEXT_SIZE_BIG = 18;
	private final int TEXT_SIZE_SMALL = 16;
	private final String DEFAULT_SORTTYPE = "9";
	private final TodoClassifyPopupWindow.ClassifyType DEFAULT_CLASSIFYTYPE = TodoClassifyPopupWindow.ClassifyType.none;
	private final TodoTagSet.TodoTagSetType DEFAULT_TAGSETTYPE = TodoTagSet.TodoTagSetType.TYPE_default;

	private String str_me;
	private String str_status;
	private String str_creator;
	private String str_players;
	private String have_in_hand;
	private String str_prompt;// 题示信息
	private String str_no_more_data,
			str_bad_net,
			str_filter,
			str_keywords,
			str_interface,
			str_archived;
	private String save_success;
	private String delete_success;
	private String has_been_completed;
	private String set_success;
	private String str_no_todo;// 当前没有待办事项
	private String str_save_preset;// 保存预设
	public MatterUtils.TodoClickType todoClickType = null;// 记录当前点击的是哪一块
	private String str_ask_failure;// 请求失败，请重试
	private long askTime = 0;
	private String str_know;

	private GradientDrawable gd_storke_list, gd_storke_rili, gd_storke_grouping, gd_storke_filter,
			gd_storke_save, gd_storke_sort, gd_storke_tagsets;
	private int dpStorke;
	/**
	 * true means the "all" tab is selected, false means the "participated" tab.
	 */
	private boolean isAll = true;
	private boolean isCalendar = false;
	private boolean isTagFirst = true;
	private int color_757575, color_FF6D11;

	private boolean isClickDefault = false;//正在点击List

	/**
	 * Starts at DEFAULT_SORTTYPE and is the value handed to the sort popup when it opens.
	 */
	private String sortType = DEFAULT_SORTTYPE;
	public TodoClassifyPopupWindow.ClassifyType classifyType = DEFAULT_CLASSIFYTYPE;//正在用的是哪种分类
	public MatterTagResponse.MatterTag currentTag;//正在用的是哪一个标签
	public TodoTagSet.TodoTagSetType tagSetType = DEFAULT_TAGSETTYPE;//正在用的是哪一种setbean
	public boolean isNeedGoSetBean = true;//是否需要刷新当前标签的setbean
	private boolean isCanAddSetBean = true;//是否还可以再次新建

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				case R.id.bt_create:
					startActivity(new Intent(context, QuickToDoActivity.class));
					break;
				case R.id.iv_scroll_left:
					recycleView_tagsets.smoothScrollToPosition(0);
					break;
				case R.id.iv_scroll_right:
					recycleView_tagsets.smoothScrollToPosition(todoSettingsAdapter.getItemCount());
					break;
				case R.id.ll_clear:
					clearEt();
					break;
				case R.id.ll_sure:
					newMatter();
					break;
				case R.id.ll_tag_sort:
					sortPopupWindow.showPopupWindow(ll_tag_sort, iv_tag_sort, sortType);
					break;
				case R.id.re_all:
					// Tapping the tab that is already active does nothing, which avoids a second
					// identical refresh.
					if (isAll) {
						return;
					}
					isAll = true;
					setDiscussRelatedView();
					refreshData(false);
					break;
				case R.id.re_participated:
					if (!isAll) {
						return;
					}
					isAll = false;
					setDiscussRelatedView();
					refreshData(false);
					break;
				case R.id.tv_tag_filter:
					// The filter and grouping popups may be null; while one is open, a second tap
					// on its button closes it.
					if (filterPopupWindow != null) {
						if (filterPopupWindow.isShowing()) {
							filterPopupWindow.dismiss();
						} else {
							filterPopupWindow.showPopupWindow(tv_tag_filter);
						}
					}
					break;
				case R.id.tv_tag_grouping:
					if (classifyPopupWindow != null) {
						if (classifyPopupWindow.isShowing()) {
							classifyPopupWindow.dismiss();
						} else {
							classifyPopupWindow.showPopupWindow(tv_tag_grouping, tv_tag_grouping.getWidth(), classifyType);
						}
					}
					break;
				case R.id.tv_tag_list:
					// Switching back to list mode first leaves the calendar, then resets the view
					// to the default set.
					hideCalendarView();
					// only the default set stays selected
					if (todoSettingsAdapter.getItems() != null) {
						for (TodoTagSet.TodoTagSetBean bean : todoSettingsAdapter.getItems()) {
							bean.selected = bean.beanType == TodoTagSet.TodoTagSetType.TYPE_default;
						}
						todoSettingsAdapter.notifyDataSetChanged();
					}
					clickResetView(TodoTagSet.TodoTagSetType.TYPE_default);
					break;
				case R.id.tv_tag_rili:
					changeDataView(true);
					break;
				case R.id.tv_tag_save:
					// The dialog receives the current tag and all existing sets, so the user can
					// pick one to overwrite or add a new one.
					saveTodoInterfaceDialog.showDialog(currentTag, setBeans);
					break;
				default:
					break;
			}
		}
	};

	private XRefreshView.SimpleXRefreshListener simpleXRefreshListener = new XRefreshView.SimpleXRefreshListener() {
		@Override
		public void onRefresh(boolean isPullDown) {
			// A pull-down always triggers a refresh.
			onMyRefresh(true);
		}

		@Override
		public void onLoadMore(boolean isSilence) {
		}
	};

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Ends both the refresh and load-more states and clears the footer, so no loading
			// indicator is left showing.
			if (msg.what == FLAG_COMPLETE) {
				xRefreshView.stopRefresh();
				xRefreshView.stopLoadMore();
				clearFooter(xRefreshView);
			}
		}
	};

	private MatterResponse.Matter operateMatter = null;
	private String search_part_from_community = null;

	private int matterViewWidth;
	private String roomID;
	private String dform_id;
	private float[] fs;

	private ArrayList<MatterTagResponse.MatterTag> matterTagsTemp;//保存所有的matterTag
	private ArrayList<MatterTagResponse.MatterTag> matterTags;
	private ArrayList<TodoTagSet.TodoTagSetBean> setBeans;
	public ArrayList<TodoDocFileds.DocFieldBean> docFields;
	public HashMap<String, MembersFromChatGroupResponse.GroupUser> tagMembers;

	private Gson gson;

	private TodoInner.TodoInnerRequest_search todoInnerRequest_search;
	private SaveTodoInterfaceDialog saveTodoInterfaceDialog;

	public MatterFragmentInner() {

	}

	/**
	 * The Activity is kept because the popups and dialogs built below need it before any view
	 * exists.
	 */
	public MatterFragmentInner(Activity context, int matterViewWidth) {
		this.context = context;
		this.matterViewWidth = matterViewWidth;
		this.fs = CommonField.HORIZONTAL_Matter_WEIGHT;

		this.matterTagsTemp = new ArrayList<>();
		this.matterTags = new ArrayList<>();
		this.setBeans = new ArrayList<>();
		docFields = new ArrayList<>();
		tagMembers = new HashMap<>();

		gson = new Gson();

		sortPopupWindow = new ToDoSortPopupWindow(context);
		sortPopupWindow.setOnMyListener(new ToDoSortPopupWindow.OnMyListener() {
			@Override
			public void onDismiss(TaskSortBean taskSortBean) {
				if(taskSortBean != null){
					// The popup's starting type and the picked type are compared as strings, so
					// the list reloads only when the order type really changed.
					String inType = sortPopupWindow.getInType()+"";
					String currentType =taskSortBean.order_type+"";
					if(!inType.equals(currentType)){
						setSortName(taskSortBean.order_type);
						refreshData(true);
					}
				}
			}
		});

		selectDformPopupWindow = new SelectDformPopupWindow(context);
		selectDformPopupWindow.setOnMyListener(new SelectDformPopupWindow.OnMyListener() {
			@Override
			public void doSomething(int do_or_dform, int dform_or_doc_id, boolean isDo) {
				// isDo means the id is a document, opened in task detail with the id passed as a
				// string.
				if(isDo){
					Intent intent = new Intent(context,TaskDetailActivity.class);
					intent.putExtra("docId",String.valueOf(dform_or_doc_id));
					context.startActivity(intent);
				}else {
					// The search results activity is finished before jumping to the label, so
					// going back does not return to it.
					if(context instanceof SearchTaskResultActivity){
						context.finish();
					}
					AndroidMethod.goToLabelByLabelId(do_or_dform,dform_or_doc_id);
				}
			}

			@Override
			public void intoDform(String dform_id) {
				Intent intent = new Intent(context, BoardActivity.class);
				intent.putExtra("dform_id", dform_id);
				AndroidMethod.startTargetActivity(context, BoardActivity.class,intent, CommonField.boardActivity);
			}
		});

		saveTodoInterfaceDialog = new SaveTodoInterfaceDialog(context);
		saveTodoInterfaceDialog.setOnMyListener(new SaveTodoInterfaceDialog.OnMyListener() {
			@Override
			public void save(TodoTagSet.TodoTagSetBean todoTagSetBean, String setName) {
				// Offline, only a toast is shown and the dialog stays open, so the user can retry.
				Boolean isNet = CollectUtil.isNetworkConnected(context);
				if (isNet) {
					// A null bean closes the dialog without sending anything.
					if(todoTagSetBean == null){
						//直接关闭
						saveTodoInterfaceDialog.dismiss();
						return;
					}
					TodoTagSet.AddTodoTagSetRequest_add requestAdd = getAddTodoTagSetRequest_add();
					TodoTagSet.AddTodoTagSetRequest request = requestAdd;
					// currentTag must be non-null here; the request is always tied to the tag
					// being viewed.
					requestAdd.tagid = currentTag.keywordtagid;
					if(todoTagSetBean.beanType == TodoTagSet.TodoTagSetType.TYPE_add){
						requestAdd.setname = setName;
					}else {
						// Copies every field of the add request into the save-as type through a
						// JSON round trip, then adds the id of the existing set. Saving onto a
						// chosen set therefore sends the same filters plus that id, while a
						// TYPE_add bean sends a new setname instead.
						TodoTagSet.AddTodoTagSetRequest_saveAs requestSaveAs = gson.fromJson(gson.toJson(request), TodoTagSet.AddTodoTagSetRequest_saveAs.class);
						requestSaveAs.id = todoTagSetBean.id;
						request = requestSaveAs;
					}
					setDocTodoTag(false,null,request);
				} else {
					Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
							 ViewGroup container,
							 Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_matter_inner,
                container, false);

		// With the no-arg constructor only the context is recovered here. The lists, Gson, the
		// popups and matterViewWidth are set only by the two-argument constructor, so they stay
		// null or zero on that path.
		if (context == null) {
			context = getActivity();
		}

		// Values and the REST service are set up before the views are bound, and data is shown
		// only after the views exist.
		initValue();
		initRestService();
		initView(view);
		showData();

		return view;
	}
}
