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
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import androidx.core.content.ContextCompat;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import retrofit.RestAdapter;
import android.util.TypedValue;
import com.garrania.matter.bean.SetDocTodoIsRead;
import com.garrania.matter.bean.TodoGroup;
import com.garrania.systemnews.bean.SetSystemRequest;
import com.garrania.systemnews.bean.SetSystemResponse;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import com.garrania.work.WorkUitls;
import java.util.Collection;
import java.util.Iterator;
import com.garrania.matter.adapter.MatterTagAdapter;
import com.garrania.matter.bean.AddMatterResponse;
import com.garrania.matter.bean.SetMatterRequest;
import com.garrania.matter.bean.UpdateMatterRequest;
import com.garrania.work.bean.IssueWorkResponse;
import com.garrania.work.bean.Member;
import com.garrania.work.bean.SetDocTaskModifyRequest;
import com.garrania.work.bean.SetDocTaskRequest;
import com.garrania.work.bean.SetDocTaskResponse;
import com.garrania.ChatNewActivity;
import com.garrania.entity.MembersFromChatGroupRequest;
import com.garrania.matter.bean.AddMatterRequest;
import com.garrania.matter.bean.AttendTodo;
import com.garrania.matter.bean.DocTodoCount;
import java.util.Collections;
import com.garrania.matter.bean.TodoTagUserLog;
import com.garrania.matter.bean.TagRefuse;
import com.recycleview.view.XRefreshViewFooter;
import com.garrania.collect.util.DeleteManageDialog;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import com.garrania.chatforum.db.ChatForumInfo;
import com.garrania.collect.bean.CollectResult;
import com.garrania.collect.bean.Element;
import com.garrania.contactgroup.ContactMatterActivity;
import com.garrania.entity.AliRTCToken;
import com.garrania.matter.bean.MatterSortRequest;
import com.garrania.matter.bean.MatterSortResponse;
import com.garrania.rest.ChatForumRequest;
import com.garrania.rest.ChatForumResponse;
import com.garrania.tagmanage.entity.AddPersonalTag;
import com.garrania.tagmanage.entity.TagAddPersonalRequest2;
import com.garrania.tagmanage.entity.TagAddPersonalResult;
import com.garrania.videomeeting.entity.MeetingGet;
import com.garrania.work.bean.DocTaskItem;
import com.garrania.work.bean.ExeMember;
import com.garrania.work.bean.SetDocTaskExeModifyRequest;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Fragment that loads and shows todo lists grouped by tag.
 */
public class MatterFragmentInner extends MyFragment {


	/**
	 * Option buttons of the tag toolbar. setTagViewBackground gives each one a bordered background
	 * in the current tag's colour, and setTextColor paints their text with the same colour.
	 */
	private TextView tv_tag_list,tv_tag_rili,tv_tag_grouping,tv_tag_filter,tv_tag_save;
	/**
	 * ll_bt_new holds the submit and clear buttons of the quick-add input. The TextWatcher on
	 * newEt shows it only while the trimmed text is not empty.
	 */
	public LinearLayout ll_bt_new,ll_sure, ll_clear;
	/**
	 * Set by the two-argument constructor, or taken from getActivity in onCreateView when the
	 * framework used the empty constructor. Many branches test this against MatterLabelActivity,
	 * ChatNewActivity or SearchTaskResultActivity to decide what to send and which other screen to
	 * notify.
	 */
	private Activity context;
	/**
	 * Filled from the saved session in initRestService. sessionId goes with every REST call,
	 * id_user is compared with member ids to find the current user, and headIcon is used when the
	 * current user is added to an item locally.
	 */
	public String sessionId;
	private SessionManager session;
	private WPService restService;
    public View viewTemp;//记录老的tagView,用户二次点击
	/**
	 * matterTagAdapterL is built with an extra true argument and matterTagAdapterP without it.
	 * Both are built over the same matterTags list. matterTagAdapter points at the one in use,
	 * chosen by orientation inside MatterLabelActivity and always P elsewhere.
	 */
	public MatterTagAdapterL matterTagAdapter, matterTagAdapterL, matterTagAdapterP;
	private ImageLoader imageLoader;
	private ImageLoaderConfiguration configuration;
	private DisplayImageOptions options;
	public String id_user;
	public String headIcon;
	public String endpoint;
	public String keywords;
	private EditText newEt;
	/**
	 * Pull-to-refresh container around the group list. A pull down calls onMyRefresh(true).
	 * Load-more is switched off in setRecyclerView, so onLoadMore never does any work.
	 */
	private XRefreshView xRefreshView;
	/**
	 * When confirm arrives with whichView 1, the current tag is added as a personal tag. That case
	 * is raised by a list or group reply with status 63.
	 */
	private PromptDialog promptDialog;
	private TextView tv_prompt;
	private LinearLayout ll_discuss_related;
	private View re_all,re_participated,ll_tag_msg,ll_tagsets,ll_prompt,ll_et;
	/**
	 * Opens QuickToDoActivity. It is hidden when the host is MatterLabelActivity.
	 */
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
	/**
	 * Offers three ways to mark items read: by the item's doc id, by the item's first tag, or by
	 * the item's worker. Each is sent through setDocTodoIsReadByOption.
	 */
	private TodoSetReadedDialog readedDialog;
    private ToDoWeekFragment toDoWeekFragment;//日历控件

	/**
	 * The handler reacts only to this message. It is posted DELAY_TIME (300 ms) after a load
	 * finishes or fails, to stop the refresh animations.
	 */
	private final int FLAG_COMPLETE = 1;
	private final long DELAY_TIME = 300L;
	private final int TEXT_SIZE_BIG = 18;
	private final int TEXT_SIZE_SMALL = 16;
	/**
	 * Sort type restored on every reset. clearTodoTags, clickResetView, goGetData and the popup
	 * listeners pass the literal "9" instead, so a change here must be made there as well.
	 */
	private final String DEFAULT_SORTTYPE = "9";
	private final TodoClassifyPopupWindow.ClassifyType DEFAULT_CLASSIFYTYPE = TodoClassifyPopupWindow.ClassifyType.none;
	private final TodoTagSet.TodoTagSetType DEFAULT_TAGSETTYPE = TodoTagSet.TodoTagSetType.TYPE_default;

	/**
	 * Localized texts loaded once in initValue. They are used for toasts, the prompt view and the
	 * filter and grouping labels.
	 */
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
	/**
	 * Besides the state noted here, this decides which placeholder groups initTodoItems builds,
	 * which request getTodoInnerRequest returns and which views showData shows. A null value falls
	 * through to the join request.
	 */
	public MatterUtils.TodoClickType todoClickType = null;// 记录当前点击的是哪一块
	private String str_ask_failure;// 请求失败，请重试
	/**
	 * Time of the latest load. Every list and group callback compares its own copy with this field
	 * and returns when they differ, so only the newest load writes to the lists. loadMoreMatters
	 * reuses the current value so its pages are not dropped.
	 */
	private long askTime = 0;
	private String str_know;

	/**
	 * Outer, tag-coloured layers of the toolbar backgrounds. judgeCalendarView fills either
	 * gd_storke_list or gd_storke_rili with white to mark which of the two views is active.
	 */
	private GradientDrawable gd_storke_list, gd_storke_rili, gd_storke_grouping, gd_storke_filter,
			gd_storke_save, gd_storke_sort, gd_storke_tagsets;
	/**
	 * Stroke width in pixels, from 1.5 dp. setDrawable insets the white layer by this much on
	 * every side, so only a ring this wide of the tag colour shows.
	 */
	private int dpStorke;
	/**
	 * In comment view, selects the "all" or the "participated" tab. It becomes search_type "all"
	 * or "join" in the discuss request.
	 */
	private boolean isAll = true;
	private boolean isCalendar = false;
	/**
	 * True until a tag set, a filter or a grouping is chosen. While true, and isClickDefault is
	 * false, refreshData first loads the tag's sets instead of going straight to the group
	 * request.
	 */
	private boolean isTagFirst = true;
	private int color_757575, color_FF6D11;

	/**
	 * Set to true after a successful reset log in setDocTodoTagUserLog, so the following
	 * refreshData skips the tag-set fetch and asks for groups at once.
	 */
	private boolean isClickDefault = false;//正在点击List

	private String sortType = DEFAULT_SORTTYPE;
	public TodoClassifyPopupWindow.ClassifyType classifyType = DEFAULT_CLASSIFYTYPE;//正在用的是哪种分类
	public MatterTagResponse.MatterTag currentTag;//正在用的是哪一个标签
	public TodoTagSet.TodoTagSetType tagSetType = DEFAULT_TAGSETTYPE;//正在用的是哪一种setbean
	/**
	 * Copied from MatterMainFragment.isNeedGoSetBean in showData. When false, sets that the server
	 * marks as selected are unselected, so the default view opens instead of a saved set.
	 */
	public boolean isNeedGoSetBean = true;//是否需要刷新当前标签的setbean
	/**
	 * Cleared as soon as a list or group reply arrives. It is set again only on the branch where
	 * the reply status is neither 4 nor 63, which is also the branch that shows the input row.
	 */
	private boolean isCanAddSetBean = true;//是否还可以再次新建

	/**
	 * One listener shared by all toolbar and tab views through setOnClickListener. It switches on
	 * the view id.
	 */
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
				// Tapping the tab that is already active returns early, so no reload is started.
				case R.id.re_all:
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
					// Leaves the calendar before the reset so that the list view is the one
					// reloaded.
					hideCalendarView();
					// only the default set stays selected
					if (todoSettingsAdapter.getItems() != null) {
						for (TodoTagSet.TodoTagSetBean bean : todoSettingsAdapter.getItems()) {
							bean.selected = bean.beanType == TodoTagSet.TodoTagSetType.TYPE_default;
						}
						todoSettingsAdapter.notifyDataSetChanged();
					}
					// Resets grouping, sort and filter, then logs the default choice with id 0.
					// When that log succeeds, the data is reloaded.
					clickResetView(TodoTagSet.TodoTagSetType.TYPE_default);
					break;
				case R.id.tv_tag_rili:
					// Shows the week calendar and creates or refreshes its child fragment.
					changeDataView(true);
					break;
				case R.id.tv_tag_save:
					// The dialog gets the current tag and the custom sets only, without the fixed
					// default, archived and add cells.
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
			// A pull down reloads with isHeaderLoad true, so even in tag view onMyRefresh reloads
			// the current groups through ask() instead of asking for new groups.
			onMyRefresh(true);
		}

		@Override
		public void onLoadMore(boolean isSilence) {
		}
	};

	/**
	 * Stops both refresh animations and clears the footer text.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == FLAG_COMPLETE) {
				xRefreshView.stopRefresh();
				xRefreshView.stopLoadMore();
				clearFooter(xRefreshView);
			}
		}
	};

	/**
	 * The item whose members are being edited in ContactMatterActivity. editMembers reads it when
	 * the result comes back and returns early if it is null.
	 */
	private MatterResponse.Matter operateMatter = null;
	/**
	 * When not blank, it replaces search_part in every list request and every group request.
	 */
	private String search_part_from_community = null;

	/**
	 * Initial width of xRefreshView, applied in initView.
	 */
	private int matterViewWidth;
	private String roomID;
	/**
	 * When not blank, it is sent as dform_id with every list request.
	 */
	private String dform_id;
	private float[] fs;
	/**
	 * Working list that loads write into. On a refresh reply its whole content is copied into
	 * matterTags, so the adapter only sees groups after a reply.
	 */
	private ArrayList<MatterTagResponse.MatterTag> matterTagsTemp;
	private ArrayList<MatterTagResponse.MatterTag> matterTags;//原始的分类和事项
	/**
	 * Custom sets of the current tag only. judgeSettingView wraps them with the default, archived
	 * and add cells before handing them to the adapter.
	 */
	private ArrayList<TodoTagSet.TodoTagSetBean> setBeans;
	/**
	 * Fields of the current tag, refreshed by getDocFields on each tag load and emptied on
	 * failure.
	 */
	public ArrayList<TodoDocFileds.DocFieldBean> docFields;
	/**
	 * Members of the current tag's chat group, keyed by user id. arrangeFilterMsg uses it to show
	 * names instead of raw ids.
	 */
	public HashMap<String, MembersFromChatGroupResponse.GroupUser> tagMembers;

	private Gson gson;

	/**
	 * Set through setTodoSearchRequest. While no filter is active and grouping is not "nothing",
	 * every list page is requested with this exact object.
	 */
	private TodoInner.TodoInnerRequest_search todoInnerRequest_search;
	private SaveTodoInterfaceDialog saveTodoInterfaceDialog;

	/**
	 * Used by the framework. context stays null until onCreateView takes it from getActivity.
	 */
	public MatterFragmentInner() {

	}

	/**
	 * Creates the lists, Gson and the popups that do not need views. The views and the view-based
	 * popups are built later, in onCreateView.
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
				// The popup returns null when nothing was picked.
				if(taskSortBean != null){
					// Both types are turned into text, so a number and a string with the same
					// digits compare equal. Only a real change of sort reloads the data, with
					// isOnRefresh true so the groups keep their expand state.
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
				// isDo opens the item detail with the id as text. Otherwise a
				// SearchTaskResultActivity host is closed first, then the app jumps to the label.
				if(isDo){
					Intent intent = new Intent(context,TaskDetailActivity.class);
					intent.putExtra("docId",String.valueOf(dform_or_doc_id));
					context.startActivity(intent);
				}else {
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
				Boolean isNet = CollectUtil.isNetworkConnected(context);
				if (isNet) {
					// A null bean means nothing is to be saved, so the dialog is just closed.
					if(todoTagSetBean == null){
						//直接关闭
						saveTodoInterfaceDialog.dismiss();
						return;
					}
					// The request is built from the current filter, sort, grouping and calendar
					// settings.
					TodoTagSet.AddTodoTagSetRequest_add requestAdd = getAddTodoTagSetRequest_add();
					TodoTagSet.AddTodoTagSetRequest request = requestAdd;
					requestAdd.tagid = currentTag.keywordtagid;
					// A new set keeps the typed name. For an existing set, the add request is
					// turned into a save-as request by a Gson round trip, which copies every field
					// that the two classes share, and then the set id is added. For example, an
					// add request for tag 12 becomes a save-as request for tag 12 that also
					// carries the bean's id.
					if(todoTagSetBean.beanType == TodoTagSet.TodoTagSetType.TYPE_add){
						requestAdd.setname = setName;
					}else {
						TodoTagSet.AddTodoTagSetRequest_saveAs requestSaveAs = gson.fromJson(gson.toJson(request), TodoTagSet.AddTodoTagSetRequest_saveAs.class);
						requestSaveAs.id = todoTagSetBean.id;
						request = requestSaveAs;
					}
					// isSaveAs is true only when the request was swapped. The bean is passed on
					// only in that case, and setDocTodoTag reads a null bean as "a new set was
					// created".
					boolean isSaveAs = request != requestAdd;
					setDocTodoTag(isSaveAs, isSaveAs ? todoTagSetBean : null, request);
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

		// Order matters here. initValue loads strings, the image loader and the dialogs;
		// initRestService builds the REST client; initView creates the view-based popups with
		// those objects; showData then starts the first load.
		View view = inflater.inflate(R.layout.fragment_matter_inner,
                container, false);

		if (context == null) {
			context = getActivity();
		}

		initValue();
		initRestService();
		initView(view);
		showData();

		return view;
	}


	private void initValue() {
		isAll = true;

		// Configures the Universal Image Loader singleton before the first image is shown.
		configuration = new ImageLoaderConfiguration.Builder(context).memoryCacheSize(20 * 1024 * 1024)// 20 Mb
				.discCacheSize(100 * 1024 * 1024)// 100 Mb
				.build();

		options = new DisplayImageOptions.Builder()
				.cacheInMemory(false)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(configuration);

		// Used by hideSoftInput to close the keyboard of newEt.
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
		// The wait and prompt dialogs must exist before any REST callback runs, because every
		// callback touches them.
		initDialog();

		initRestService();
	}

	private void initDialog() {
		waitDialog = new WaitDialog(this.context);
		promptDialog = new PromptDialog(this.context);
		promptDialog.setOnClickListener(new PromptDialog.OnClickListener() {
			@Override
			public void confirm(int whichView) {
				if (whichView == 1) {
					addPersonTag();
				}
			}

			@Override
			public void cancel(int whichView) {

			}
		});
	}

	private void initRestService() {
		session = new SessionManager(context);
		// Reads the server address, session id, user id and avatar that SessionManager keeps. The
		// REST endpoint is the stored domain.
		HashMap<String, String> user = session.getUserDetails();
		endpoint = user.get("Domain");
		sessionId = user.get("SessionId");
		id_user = user.get("IdUser");
		headIcon = user.get("ICON");
		// NONE logging writes no request or response headers or bodies to the log.
		restService = new RestAdapter.Builder()
				.setLogLevel(RestAdapter.LogLevel.NONE) // set the log level to NONE
				.setEndpoint(endpoint).build().create(WPService.class);
	}

	private void initView(View view) {
		// Runs first because the popups it creates are used by the click listeners and by later
		// calls to judgeSettingView and setFilterMsgToView.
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

		// Horizontal row of tag sets. The adapter gets this fragment so that taps come back
		// through clickSettingView and clickResetView.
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
		// Width from the constructor, and -2, which is WRAP_CONTENT, as height.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(matterViewWidth, -2);

		xRefreshView.setLayoutParams(params);
		xRefreshView.requestLayout();
		clearFooter(xRefreshView);
		setRecyclerView(xRefreshView);

		layoutManager = new LinearLayoutManager(this.context);
		// Builds the placeholder groups for the current click type. They are copied into
		// matterTags before the adapters are created over that list.
		initTodoItems();
		if (matterTags == null) {
			matterTags = new ArrayList<MatterTagResponse.MatterTag>();
		}
		matterTags.addAll(matterTagsTemp);

		matterTagAdapterL = new MatterTagAdapterL(context, this, matterTags,layoutManager, recyclerView,true);
		matterTagAdapterP = new MatterTagAdapterL(context, this, matterTags,layoutManager, recyclerView);
		// Only MatterLabelActivity follows the orientation. onConfigurationChanged makes the same
		// choice again on each rotation.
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
		if(context instanceof MatterLabelActivity){
			bt_create.hide();
		}else {
			bt_create.show();
		}
		ll_et.setVisibility(View.GONE);
		// Both touch listeners record the input row as the last touched view and return false, so
		// the touch still reaches the view itself.
		ll_et.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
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
				// Text made only of spaces counts as empty and hides the submit row.
				String s = editable.toString().trim();
				if(s.length()==0){
					ll_bt_new.setVisibility(View.GONE);
				} else {
					ll_bt_new.setVisibility(View.VISIBLE);
				}

			}
		});
		// Hides the counters and the tag toolbar until data arrives, then applies the list or
		// calendar state.
		judgeViewUI();
		judgeCalendarView();
	}

	/**
	 * Needs currentTag to be non-null, because every layer takes currentTag.color_int. setTagMsg
	 * checks this before calling it. The list, calendar and set-row buttons get 10 dp corners; the
	 * sort, filter, grouping and save buttons get 100 dp corners, which round their ends fully.
	 */
	private void setTagViewBackground() {
		dpStorke = AndroidMethod.dip2px(context,  1.5f);
		int cornerRadius = AndroidMethod.dip2px(context,  10);
		int cornerRadius100 = AndroidMethod.dip2px(context,  100);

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
		// Text colours are set before the backgrounds. judgeCalendarView then recolours the list
		// and calendar layers for the active view.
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
	 * Outer layer only. It is filled with the tag colour, and the white inner layer covers all of
	 * it except the stroke ring.
	 */
	private void initGdStorke(GradientDrawable gd_storke, float[] cornerRadii) {
		gd_storke.setShape(GradientDrawable.RECTANGLE);
		gd_storke.setCornerRadii(cornerRadii);

		gd_storke.setColor(currentTag.color_int);
	}
	/**
	 * Layer 0 is the coloured drawable and layer 1 is a white rectangle with the same corners,
	 * inset by dpStorke on all four sides. The result looks like a coloured border around a white
	 * button.
	 */
	private void setDrawable(View view, GradientDrawable gd_storke, float[] cornerRadiiDp) {
		GradientDrawable gd_color = new GradientDrawable();
		gd_color.setShape(GradientDrawable.RECTANGLE);
		gd_color.setCornerRadii(cornerRadiiDp);
		gd_color.setColor(Color.WHITE);

		Drawable[] drawables = {gd_storke,gd_color};

		//根据一组Drawable值来创建LayerDrawable对象
		LayerDrawable ld = new LayerDrawable(drawables);
		ld.setLayerInset(1,dpStorke,dpStorke,dpStorke,dpStorke);
		view.setBackground(ld);
	}
	private void setSortName(String sortType) {
		// The field is stored before the view check, so requests use the new sort even when the
		// toolbar view is not built yet.
		this.sortType = sortType;
		if(tv_tag_sort!=null) {
			// When the popup has no name for the type, only the plain sort label is shown.
			String sortName = sortPopupWindow.getTypeName(sortType);
			if (sortName != null) {
				tv_tag_sort.setText(context.getString(R.string.str_sort) + " " + sortName);
			} else {
				tv_tag_sort.setText(context.getString(R.string.str_sort));
			}
		}
	}
	/**
	 * Accepts a set type, a filter request or a tag set bean. For a set type or a filter request
	 * the argument's content is not read: the label is built from filterPopupWindow's current
	 * request. For a bean, it is built from the bean's setjson. A null argument, or any other
	 * type, leaves the plain filter label.
	 */
	private void setFilterMsgToView(Object filterBean) {
		String filter = str_filter;
		if(filterBean!=null) {
			Gson gson = new Gson();
			if (filterBean instanceof TodoTagSet.TodoTagSetType || filterBean instanceof TodoInner.TodoInnerRequest_filter) {
				// The Gson round trip copies the fields that the filter request and the label bean
				// share.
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

	/**
	 * Builds parts such as "status:…", "creator:…", "players:…" and "keywords:…", joined by a
	 * full-width semicolon. Status 2, 5 and 6 use the have_in_hand, has_been_completed and
	 * str_archived texts; any other status is printed as its number. Ids found in tagMembers are
	 * printed as user names, the rest as raw ids. For example, statuses [2, 9] give the status
	 * label, a colon, the have_in_hand text, a comma and 9.
	 */
	private String arrangeFilterMsg(TodoTagSet.TagSetFilterMsgBean bean) {
		StringBuilder sBuilder = new StringBuilder();
		if (bean != null) {
			if (bean.todo_status != null && bean.todo_status.size() > 0) {
				sBuilder.append(str_status);
				sBuilder.append(":");
				for (int i = 0; i < bean.todo_status.size(); i++) {
					Integer item = bean.todo_status.get(i);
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
			// A keyword made only of spaces adds nothing.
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
	 * The grouping label uses the name that the popup gives for classifyType.
	 */
	private void setGroupMsgToView() {
		String classifyName = classifyPopupWindow.getNameByClassifyType(classifyType);
		tv_tag_grouping.setText(context.getString(R.string.str_grouping)+" "+classifyName);
	}

	/**
	 * valueOf needs the exact enum name. A null setjson, a null search_type or an unknown name all
	 * throw, and grouping falls back to none.
	 */
	private void getClassifyTypeFromTagSetBean(TodoTagSet.TodoTagSetBean todoTagSetBean) {
		try {
			classifyType = TodoClassifyPopupWindow.ClassifyType.valueOf(todoTagSetBean.setjson.search_type.trim());
		}catch (Exception e){
			classifyType = DEFAULT_CLASSIFYTYPE;
		}
	}

	/**
	 * Resets all per-tag state before another view is shown; setTodoClickType calls it first. View
	 * fields are checked for null because this can run before onCreateView.
	 */
	public void clearTodoTags() {
		isTagFirst = true;
		classifyType = DEFAULT_CLASSIFYTYPE;
		sortType = "9";
		tagSetType = DEFAULT_TAGSETTYPE;
		viewTemp = null;
		currentTag = null;
		operateMatter = null;
		isCanAddSetBean = true;
		search_part_from_community = null;
		if (newEt != null) {
			newEt.setText("");
		}
		if (filterPopupWindow != null) {
			// Runs after tagSetType is back to the default, so the filter popup is cleared for the
			// default set.
			filterPopupWindow.clearData(tagSetType);
		}
		if (todoSettingsAdapter != null) {
			todoSettingsAdapter.currentSetBean = null;
		}
		if (ll_et != null) {
			ll_et.setVisibility(View.GONE);
		}
		hideCalendarView();
		tagMembers.clear();
		setBeans.clear();
		// With setBeans empty, the row is rebuilt with only the default, archived and add cells.
		judgeSettingView();

		matterTags.clear();
		matterTagsTemp.clear();
		if (matterTagAdapter != null) {
			matterTagAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * The ll_bt_new check also protects the other views, since initView finds all of them
	 * together.
	 */
	private void judgeViewUI() {
		if (ll_bt_new != null) {
			ll_bt_new.setVisibility(View.GONE);
			tv_count_participated.setVisibility(View.GONE);
			tv_count_all.setVisibility(View.GONE);
			ll_tag_msg.setVisibility(View.GONE);
		}
	}

	private void initTodoItems() {
		classifyType = DEFAULT_CLASSIFYTYPE;
		if (matterTagsTemp == null) {
			matterTagsTemp = new ArrayList<>();
		}
		matterTagsTemp.clear();
		int color_int = Color.parseColor("#FFFFFF");
		String str_create = context.getString(R.string.str_newest);
		if (todoClickType == MatterUtils.TodoClickType.TYPE_Label) {
			str_create = context.getString(R.string.TODO);
		}
		String str_complete = context.getString(R.string.have_read);
		if (todoClickType == MatterUtils.TodoClickType.TYPE_Label) {
			str_complete = context.getString(R.string.str_archive);
		}
		//用tag代替
		MatterTagResponse.MatterTag tagCreate = new MatterTagResponse.MatterTag();
		if (todoClickType == MatterUtils.TodoClickType.TYPE_Label) {
			tagCreate.showAddFiledView = true;
		}
		if (todoClickType == MatterUtils.TodoClickType.TYPE_RECENT_ADD) {
			tagCreate.keywordcaption = context.getString(R.string.recent_add);
		} else {
			tagCreate.keywordcaption = str_create;
		}
		if (todoClickType == MatterUtils.TodoClickType.TYPE_JOIN) {
			tagCreate.search_part = "unfinished";
		} else {
			tagCreate.search_part = "unread";
		}
		matterTagsTemp.add(tagCreate);

		boolean flag = filterPopupWindow != null && filterPopupWindow.isFilterData;
		if (!flag && (todoClickType == MatterUtils.TodoClickType.TYPE_AT || todoClickType == MatterUtils.TodoClickType.TYPE_DISCUSS)) {
			MatterTagResponse.MatterTag tagComplete = new MatterTagResponse.MatterTag();
			tagComplete.keywordcaption = str_complete;
			tagComplete.search_part = "today";
			matterTagsTemp.add(tagComplete);
		}

		if (todoClickType == MatterUtils.TodoClickType.TYPE_RECENT_ADD) {
			matterTagsTemp.clear();
		}
		// Ids are positions counted from 1 and the colour is white. For example, two placeholders
		// get ids 1 and 2.
		for (int i = 0; i < matterTagsTemp.size(); i++) {
			MatterTagResponse.MatterTag matterTag = matterTagsTemp.get(i);
			matterTag.keywordtagid = i + 1;
			matterTag.wfcolor = "#FFFFFF";
			matterTag.color_int = color_int;
		}
	}

	/**
	 * Turns the server's groups into list groups and requests the first page of each. The adapter
	 * list is emptied first and progress is shown until the first reply arrives.
	 */
	private void initTodoItems_group(ArrayList<TodoGroup.TodoGroupBean> todoGroupBeens) {
		if (matterTagsTemp == null) {
			matterTagsTemp = new ArrayList<>();
		}
		matterTagsTemp.clear();
		matterTags.clear();
		matterTags.addAll(matterTagsTemp);
		matterTagAdapter.notifyDataSetChanged();
		xRefreshView.setVisibility(View.GONE);
		ll_prompt.setVisibility(View.GONE);
		iv_progress.setVisibility(View.VISIBLE);
		int color_int = Color.parseColor("#FFFFFF");
		// All the group requests share this one time, so their replies all pass the stale check. A
		// later load gives askTime a new value and drops them.
		askTime = System.currentTimeMillis();
		for (int i = 0; i < todoGroupBeens.size(); i++) {
			TodoGroup.TodoGroupBean todoGroupBean = todoGroupBeens.get(i);
			MatterTagResponse.MatterTag matterTag = new MatterTagResponse.MatterTag();
			matterTag.itemCount_server_normal = todoGroupBean.count;
			matterTag.jsonBean = todoGroupBean.json;
			// A readable search_color gives the group its colour and clears its caption. A missing
			// or unreadable colour throws, and the group then shows the server name in white.
			try {
				matterTag.wfcolor = matterTag.jsonBean.search_color.trim();
				matterTag.color_int = Color.parseColor(matterTag.wfcolor);
				matterTag.keywordcaption = null;
			} catch (Exception e) {
				matterTag.keywordcaption = todoGroupBean.name;
				matterTag.wfcolor = "#FFFFFF";
				matterTag.color_int = color_int;
			}

			matterTag.userid = "" + todoGroupBean.userid;
			matterTag.keywordtagid = i + 1;
			matterTagsTemp.add(matterTag);
		}
		for (int i = 0; i < matterTagsTemp.size(); i++) {
			// Every group passes true as the fourth argument, so each reply replaces matterTags
			// with the whole of matterTagsTemp, including groups still loading.
			getDocTodoList(i, matterTagsTemp.get(i), true, askTime, true);
		}
	}

	public void showData() {
		// The static flag is read once and then reset to true, so a single request to skip the
		// saved set applies to this load only.
		isNeedGoSetBean = MatterMainFragment.isNeedGoSetBean;
		MatterMainFragment.isNeedGoSetBean = true;
		viewTemp = null;
		initTodoItems();
		if (todoClickType == MatterUtils.TodoClickType.TYPE_Label) {
			ll_discuss_related.setVisibility(View.GONE);
			setTagMsg();
		} else if (todoClickType == MatterUtils.TodoClickType.TYPE_DISCUSS) {
			ll_discuss_related.setVisibility(View.VISIBLE);
			ll_tag_msg.setVisibility(View.GONE);
			setDiscussRelatedView();
		} else {
			ll_discuss_related.setVisibility(View.GONE);
			ll_tag_msg.setVisibility(View.GONE);
		}
		// Starts the new view at its top.
		recyclerView.scrollToPosition(0);
		// false also resets the expand flag of every group.
		refreshData(false);
	}

	public void setTagMsg() {
		// The toolbar is built only in tag view and only once a tag is set, because its colours
		// come from the tag.
		if (todoClickType == MatterUtils.TodoClickType.TYPE_Label && currentTag != null) {
			ll_tag_msg.setVisibility(View.VISIBLE);
			setTagViewBackground();
			setSortName(sortType);
			setFilterMsgToView(tagSetType);
			setGroupMsgToView();
			judgeSettingView();
		} else {
			ll_tag_msg.setVisibility(View.GONE);
		}
	}

	/**
	 * Rebuilds the set row as: default, archived, every custom set, add. The fixed cells already
	 * in the adapter are reused when they sit in their usual place, so their selected flags
	 * survive. A missing item list or an index out of range throws, and a fresh cell is used
	 * instead.
	 */
	private void judgeSettingView() {
		if (recycleView_tagsets == null) {
			return;
		}
		ArrayList<TodoTagSet.TodoTagSetBean> newSetBeans = new ArrayList<>();
		TodoTagSet.TodoTagSetBean firstBeen = new TodoTagSet.TodoTagSetBean(TodoTagSet.TodoTagSetType.TYPE_default);
		try {
			TodoTagSet.TodoTagSetBean firstBeen1 = todoSettingsAdapter.getItems().get(0);
			if (firstBeen1 != null && firstBeen1.beanType == TodoTagSet.TodoTagSetType.TYPE_default) {
				firstBeen = firstBeen1;
			}
		} catch (Exception e) {
			firstBeen = new TodoTagSet.TodoTagSetBean(TodoTagSet.TodoTagSetType.TYPE_default);
		}
		TodoTagSet.TodoTagSetBean secondBeen = new TodoTagSet.TodoTagSetBean(TodoTagSet.TodoTagSetType.TYPE_archived);
		try {
			TodoTagSet.TodoTagSetBean secondBeen1 = todoSettingsAdapter.getItems().get(1);
			if (secondBeen1 != null && secondBeen1.beanType == TodoTagSet.TodoTagSetType.TYPE_archived) {
				secondBeen = secondBeen1;
			}
		} catch (Exception e) {
			secondBeen = new TodoTagSet.TodoTagSetBean(TodoTagSet.TodoTagSetType.TYPE_archived);
		}
		TodoTagSet.TodoTagSetBean addSetBean = new TodoTagSet.TodoTagSetBean(TodoTagSet.TodoTagSetType.TYPE_add);
		try {
			TodoTagSet.TodoTagSetBean addSetBean1 = todoSettingsAdapter.getItems().get(todoSettingsAdapter.getItemCount() - 1);
			if (addSetBean1 != null && addSetBean1.beanType == TodoTagSet.TodoTagSetType.TYPE_add) {
				addSetBean = addSetBean1;
			}
		} catch (Exception e) {
			addSetBean = new TodoTagSet.TodoTagSetBean(TodoTagSet.TodoTagSetType.TYPE_add);
		}
		newSetBeans.add(firstBeen);
		newSetBeans.add(secondBeen);
		if (setBeans != null && setBeans.size() > 0) {
			newSetBeans.addAll(setBeans);
		}
		newSetBeans.add(addSetBean);

		// Rule for the fixed cells: if any custom set is selected, both fixed cells are
		// unselected; otherwise default is selected exactly when archived is not. For example,
		// archived selected with no custom selection keeps default unselected.
		boolean flag = false;
		if (setBeans != null && setBeans.size() > 0) {
			for (int i = 0; i < setBeans.size(); i++) {
				TodoTagSet.TodoTagSetBean setBean = setBeans.get(i);
				if (setBean.selected) {
					flag = true;
					break;
				}
			}
		}
		//默认和归档的选中状态二选一。自定义选中的时候，默认和归档都设为false
		if (flag) {
			firstBeen.selected = false;
			secondBeen.selected = false;
		} else {
			firstBeen.selected = !secondBeen.selected;
		}
		todoSettingsAdapter.updateData(newSetBeans);
	}

	//筛选里的重置
	public void clickResetView(TodoTagSet.TodoTagSetType dataType) {
		// Resets grouping, sort and filter for the chosen fixed cell, leaves the calendar and
		// relabels the filter button.
		tagSetType = dataType;
		classifyType = DEFAULT_CLASSIFYTYPE;
		setSortName("9");
		filterPopupWindow.clearFilterBeans(tagSetType);
		hideCalendarView();
		setFilterMsgToView(this.tagSetType);
		// Archived is logged with -1 and default with 0. Only 0 shows the progress dialog and
		// shows the failure toast, but both values go through the success path, which stops the
		// dialog and reloads.
		if (dataType == TodoTagSet.TodoTagSetType.TYPE_archived) {
			setDocTodoTagUserLog(currentTag.keywordtagid, -1);
		} else {
			setDocTodoTagUserLog(currentTag.keywordtagid, 0);
		}
	}

	public void clickSettingView(ArrayList<TodoTagSet.TodoTagSetBean> datas, TodoTagSet.TodoTagSetBean removeBean, boolean selected) {
		// A null tagSetType marks that a custom set is in use.
		tagSetType = null;
		// A tap on a selected set logs the choice with the set's id and opens it. Any other tap
		// opens the dialog to rename or delete that set.
		if (selected) {
			setDocTodoTagUserLog(removeBean.tagid, removeBean.id);
			goGetData(removeBean);
		} else {
			todoTagSetDialog.showDialog(currentTag, removeBean);
		}
	}

	/**
	 * Called by the matching fragment on the other screen. It is ignored unless it is about the
	 * tag shown here.
	 */
	public void updateTagSets(MatterTagResponse.MatterTag tagSet, ArrayList<TodoTagSet.TodoTagSetBean> datas) {
		if (tagSet == null) return;
		if (currentTag == null) return;
		// Tags are matched by id, not by object, because each screen holds its own tag objects.
		if (tagSet.keywordtagid != currentTag.keywordtagid) return;
		setBeans.clear();
		setBeans.addAll(datas);
		judgeSettingView();
	}

	/**
	 * Only rebuilds the row. The given set is checked for null but not used otherwise.
	 */
	public void updateCurrentTagSet(MatterTagResponse.MatterTag tagSet, TodoTagSet.TodoTagSetBean setBean) {
		if (setBean == null) return;
		if (tagSet == null) return;
		if (currentTag == null) return;
		if (tagSet.keywordtagid != currentTag.keywordtagid) return;
		judgeSettingView();
	}

	/**
	 * The active tab gets 18 sp text, the highlight colour and a visible underline. The other tab
	 * gets 16 sp text, the plain colour and an invisible underline, which still takes space so the
	 * layout does not shift.
	 */
	private void setDiscussRelatedView() {
		if (isAll) {
			tv_participated.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SMALL);
			tv_participated.setTextColor(color_757575);
			line_participated.setVisibility(View.INVISIBLE);
			tv_all.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_BIG);
			tv_all.setTextColor(color_FF6D11);
			line_all.setVisibility(View.VISIBLE);
		} else {
			tv_participated.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_BIG);
			tv_participated.setTextColor(color_FF6D11);
			line_participated.setVisibility(View.VISIBLE);
			tv_all.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SMALL);
			tv_all.setTextColor(color_757575);
			line_all.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Full reload. Counts and group members are requested first. The adapter list is emptied at
	 * once so no stale rows stay on screen, and every group drops its loaded items.
	 */
	public void refreshData(boolean isOnRefresh) {
		getDocTodoCount();
		getMembersFromChatGroup();
		matterTags.clear();
		matterTagAdapter.notifyDataSetChanged();
		for (MatterTagResponse.MatterTag matterTag : matterTagsTemp) {
			matterTag.matters_normal = null;
			// A reload started by a refresh keeps each group's expand state. Any other reload
			// opens every group again.
			if (!isOnRefresh) {
				matterTag.flag_normal = true;
			}
		}

		// Offline, the empty placeholders are put back and the animation is stopped after the
		// usual delay.
		if (!CollectUtil.isNetworkConnected(context)) {
			Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
			if (matterTags.size() == 0) {
				matterTags.addAll(matterTagsTemp);
				matterTagAdapter.notifyDataSetChanged();
				ll_prompt.setVisibility(View.GONE);
				iv_progress.setVisibility(View.GONE);
				xRefreshView.setVisibility(View.VISIBLE);
			}
			handler.sendEmptyMessageDelayed(FLAG_COMPLETE, DELAY_TIME);
			return;
		}
		xRefreshView.setVisibility(View.GONE);
		ll_prompt.setVisibility(View.GONE);
		iv_progress.setVisibility(View.VISIBLE);
		// Field definitions are fetched in parallel with the item load.
		if (todoClickType == MatterUtils.TodoClickType.TYPE_Label && currentTag != null) {
			getDocFields(currentTag.keywordtagid);
		}
		if (todoClickType == MatterUtils.TodoClickType.TYPE_Label) {
			askTime = System.currentTimeMillis();
			// The first load of a tag that has not just been reset goes through its saved sets,
			// which may open one of them. Every other load goes straight to the group request.
			if (!isTagFirst || isClickDefault) {
				askDocTodoGroup(askTime);
			} else {
				getDocTodoTagSet(currentTag, askTime);
			}
		} else {
			ask();
		}
	}


	public void setDocTodoIsRead() {
		if (!MatterUtils.isNeedShowSetReadButton(todoClickType)) {
			return;
		}
		if (!CollectUtil.isNetworkConnected(context)) {
			Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
			return;
		}
		waitDialog.startProgressDialog(null);
		if (todoClickType == MatterUtils.TodoClickType.TYPE_RECENT_ADD || todoClickType == MatterUtils.TodoClickType.TYPE_JOIN) {
			SetDocTodoIsRead.SetDocTodoIsReadRequest todoReadRequest = new SetDocTodoIsRead.SetDocTodoIsReadRequest();
			if (todoClickType == MatterUtils.TodoClickType.TYPE_JOIN) {
				todoReadRequest.type = "join";
			} else {
				todoReadRequest.type = "read";
			}
			if (context instanceof MatterLabelActivity) {
				MatterLabelActivity mainActivity = (MatterLabelActivity) context;
				todoReadRequest.project_id = mainActivity.getProject_id();
				todoReadRequest.stores_id = mainActivity.getStore_id();
			}
			restService.setDocTodoIsRead(sessionId, todoReadRequest, new Callback<SetDocTodoIsRead.SetDocTodoIsReadResponse>() {
				@Override
				public void success(SetDocTodoIsRead.SetDocTodoIsReadResponse response, Response response2) {
					waitDialog.stopProgressDialog();
					if (response == null || !response.isSuccess) {
						Toast.makeText(context, str_ask_failure + "\n" + (response == null ? "" : response.message), Toast.LENGTH_SHORT).show();
					} else {
						// Reloads without the header path, so in tag view the groups are asked for
						// again. The right-hand tag of the other activity is also refreshed.
						onMyRefresh(false);
						if (CommonField.disCordActivity != null && context instanceof MatterLabelActivity) {
							MatterLabelActivity mainActivity = (MatterLabelActivity) context;
							todoReadRequest.project_id = mainActivity.getProject_id();
							todoReadRequest.stores_id = mainActivity.getStore_id();
							CommonField.disCordActivity.refreshRightTag(todoReadRequest.project_id, todoReadRequest.stores_id);
						}
					}
				}

				@Override
				public void failure(RetrofitError error) {
					waitDialog.stopProgressDialog();
					Toast.makeText(context, str_ask_failure + "\n" + error.getMessage(), Toast.LENGTH_SHORT).show();
				}
			});
		} else {
			SetSystemRequest.TodoReadRequest todoReadRequest = new SetSystemRequest.TodoReadRequest();
			if (todoClickType == MatterUtils.TodoClickType.TYPE_AT) {
				todoReadRequest.type = "comment_at_todo";
			} else if (todoClickType == MatterUtils.TodoClickType.TYPE_DISCUSS) {
				todoReadRequest.type = "comment_todo";
			}
			if (context instanceof MatterLabelActivity) {
				MatterLabelActivity mainActivity = (MatterLabelActivity) context;
				todoReadRequest.project_id = mainActivity.getProject_id();
				todoReadRequest.stores_id = mainActivity.getStore_id();
			}
			restService.setInstantMsgsIsRead(sessionId, todoReadRequest, new Callback<SetSystemResponse>() {
				@Override
				public void success(SetSystemResponse response, Response response2) {
					waitDialog.stopProgressDialog();
					if (response == null || !response.isSuccess) {
						Toast.makeText(context, str_ask_failure + "\n" + (response == null ? "" : response.message), Toast.LENGTH_SHORT).show();
					} else {
						onMyRefresh(false);
						if (CommonField.disCordActivity != null && context instanceof MatterLabelActivity) {
							MatterLabelActivity mainActivity = (MatterLabelActivity) context;
							todoReadRequest.project_id = mainActivity.getProject_id();
							todoReadRequest.stores_id = mainActivity.getStore_id();
							CommonField.disCordActivity.refreshRightTag(todoReadRequest.project_id, todoReadRequest.stores_id);
						}
					}
				}
				@Override
				public void failure(RetrofitError error) {
					waitDialog.stopProgressDialog();
					Toast.makeText(context, str_ask_failure + "\n" + error.getMessage(), Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/**
	 * The request subclass picks the scope (one item, one tag or one worker). On success the
	 * server message is shown and the view reloads.
	 */
	public void setDocTodoIsReadByOption(final MatterTagResponse.MatterTag matterTag, final MatterResponse.Matter operateMatter, SetDocTodoIsRead.SetDocTodoIsReadRequestF request) {
		if (!CollectUtil.isNetworkConnected(context)) {
			Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
			return;
		}
		waitDialog.startProgressDialog(null);
		restService.setDocTodoIsRead(sessionId, request, new Callback<SetDocTodoIsRead.SetDocTodoIsReadResponse>() {
			@Override
			public void success(SetDocTodoIsRead.SetDocTodoIsReadResponse response, Response response2) {
				waitDialog.stopProgressDialog();
				if (response == null || !response.isSuccess) {
					Toast.makeText(context, str_ask_failure + "\n" + (response == null ? "" : response.message), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, "" + response.message, Toast.LENGTH_SHORT).show();
					onMyRefresh(false);
				}
			}

			@Override
			public void failure(RetrofitError error) {
				waitDialog.stopProgressDialog();
				Toast.makeText(context, str_ask_failure + "\n" + error.getMessage(), Toast.LENGTH_SHORT).show();
			}
		});
	}

    /**
     * Reload used by pull-down and after actions. In tag view, unless it comes from the header, it
     * only asks for new groups.
     */
    public void onMyRefresh(boolean isHeaderLoad){
        getDocTodoCount();
        getMembersFromChatGroup();

        if(todoClickType == MatterUtils.TodoClickType.TYPE_Label && classifyType!=null && isHeaderLoad==false){
            long askTime = System.currentTimeMillis();
            this.askTime = askTime;
            askDocTodoGroup(askTime);
            return ;
        }

        // Pages are dropped but the groups stay. Each group keeps its jsonBean, so ask() can
        // rebuild the same per-group requests.
        Iterator<MatterTagResponse.MatterTag> iterator = matterTagsTemp.iterator();
        while (iterator.hasNext()){
            MatterTagResponse.MatterTag matterTag = iterator.next();
            matterTag.matters_normal = null;
        }

        // If the adapter list was emptied by an earlier load, the groups are shown again at once
        // while their items load.
        if(matterTags.size()==0){
            matterTags.addAll(matterTagsTemp);
            matterTagAdapter.notifyDataSetChanged();
            ll_prompt.setVisibility(View.GONE);
            iv_progress.setVisibility(View.GONE);
            xRefreshView.setVisibility(View.VISIBLE);
        }

        if(!CollectUtil.isNetworkConnected(context)) {
            Toast.makeText(context, this.str_bad_net, Toast.LENGTH_SHORT).show();
            handler.sendEmptyMessageDelayed(FLAG_COMPLETE,DELAY_TIME);
            return;
        }

        // The set row is refreshed quietly, without opening a set.
        justGetDocTodoTagSet(currentTag);

        ask();
    }

    /**
     * Requests the first page of each group with a new askTime.
     */
    private void ask(){
        long askTime = System.currentTimeMillis();
        this.askTime = askTime;

        // Recent view has no placeholder, so one throwaway group is sent; the reply builds the
        // real groups from the items' tags. Other views with no group show the no-data prompt.
        if(matterTagsTemp.size()==0){
            if(todoClickType == MatterUtils.TodoClickType.TYPE_RECENT_ADD){
                ll_prompt.setVisibility(View.GONE);
                iv_progress.setVisibility(View.VISIBLE);
                MatterTagResponse.MatterTag matterTag = new MatterTagResponse.MatterTag();
                getDocTodoList(0, matterTag, true, askTime, true);
            }else{
                tv_prompt.setText(this.str_no_more_data);
                ll_prompt.setVisibility(View.VISIBLE);
                iv_progress.setVisibility(View.GONE);
            }

            xRefreshView.setVisibility(View.GONE);
            return;
        }else {

            // Recent view always uses a throwaway group for the same reason.
            if(todoClickType == MatterUtils.TodoClickType.TYPE_RECENT_ADD){
                MatterTagResponse.MatterTag matterTag = new MatterTagResponse.MatterTag();
                getDocTodoList(0, matterTag, true, askTime, true);
            }else {
                for (int i = 0; i < matterTagsTemp.size(); i++) {
                    MatterTagResponse.MatterTag tagTemp = matterTagsTemp.get(i);
                    tagTemp.matters_normal = null;
                    tagTemp.itemCount_normal = 0;
                    tagTemp.itemCount_server_normal = 0;

                    // Only the first group passes true, which getTodoInnerRequest turns into the
                    // unread or active part. For example, in mentions the first group asks with
                    // comment_isread false and the second with true.
                    if(i == 0) getDocTodoList(i, tagTemp, true, askTime, true);
                    else getDocTodoList(i, tagTemp, false, askTime, true);
                }
            }

        }
    }


    /**
     *
     * @param tagIndex for normal todo list
     * @param tagTemp the tag whose todo list is loaded
     * @param isFirstTag passed on when building the default request
     * @param askTime responses of older requests are ignored
     * @param isRefresh when swipe down, init arraylist, or use adapter.remove just one
     */
    private void getDocTodoList(int tagIndex, MatterTagResponse.MatterTag tagTemp, boolean isFirstTag, long askTime, boolean isRefresh){
        // Cleared in both callbacks, except in recent view where tagIndex does not point into
        // matterTagsTemp.
        tagTemp.isLoading_normal = true;

        TodoInner.TodoInnerRequest todoInnerRequest;
        // Order of choice: a group's own JSON from a group or set load; then an active filter or
        // grouping "nothing"; then a request set by setTodoSearchRequest; then the default request
        // for the view type.
        if(tagTemp.jsonBean != null){
            TodoInner.TodoInnerRequest_status request_status=new TodoInner.TodoInnerRequest_status();

            request_status.search_type=tagTemp.jsonBean.search_type;
            request_status.search_color=tagTemp.jsonBean.search_color;
            request_status.todo_status=tagTemp.jsonBean.todo_status;
            request_status.todo_status_is=tagTemp.jsonBean.todo_status_is;
            request_status.search_todo_status=tagTemp.jsonBean.search_todo_status;
            request_status.senderids=tagTemp.jsonBean.senderids;
            request_status.sender_is=tagTemp.jsonBean.sender_is;
            request_status.workerids=tagTemp.jsonBean.workerids;
            request_status.worker_is=tagTemp.jsonBean.worker_is;
            request_status.search_keyword=tagTemp.jsonBean.search_keyword;
            request_status.keyword_is=tagTemp.jsonBean.keyword_is;
            request_status.search_duedate=tagTemp.jsonBean.search_duedate;

            // The current sort replaces the sort stored in the group.
            request_status.order_type = this.sortType;
            request_status.search_id_user=tagTemp.jsonBean.search_id_user;
            request_status.search_part=tagTemp.jsonBean.search_part;

            todoInnerRequest = request_status;
            // Needs currentTag. A group JSON only exists in tag view.
            request_status.tagid = currentTag.keywordtagid;
        }else {
            // The fields are written onto the object the filter popup returns.
            if((this.filterPopupWindow!=null&&this.filterPopupWindow.isFilterData) || classifyType== TodoClassifyPopupWindow.ClassifyType.nothing){
                TodoInner.TodoInnerRequest_filter todoInnerRequest_filter = this.filterPopupWindow.getFilterRequest();
                todoInnerRequest = todoInnerRequest_filter;
                todoInnerRequest_filter.tagid = currentTag.keywordtagid;
                todoInnerRequest_filter.order_type = this.sortType;

                if(this.classifyType== TodoClassifyPopupWindow.ClassifyType.nothing){
                    todoInnerRequest_filter.search_type = "search";
                }
            }else if(todoInnerRequest_search != null){
                todoInnerRequest = todoInnerRequest_search;
            }else {
                todoInnerRequest = getTodoInnerRequest(tagTemp, isFirstTag);

                if(this.context instanceof MatterLabelActivity){
                    MatterLabelActivity matterLabelActivity = (MatterLabelActivity)this.context;
                    todoInnerRequest.project_id = matterLabelActivity.getProject_id();
                    todoInnerRequest.stores_id = matterLabelActivity.getStore_id();
                }
            }
        }

        // Paging: the start index is the count already loaded and the page size is 10. For
        // example, with 20 items loaded the next page asks from index 20 for 10 items. Refreshes
        // set matters_normal to null first, so they start at 0.
        if(tagTemp.matters_normal!=null)todoInnerRequest.itemsIndexMin = tagTemp.matters_normal.size();
        else todoInnerRequest.itemsIndexMin = 0;
        todoInnerRequest.itemsLimit = 10;

        if(this.dform_id!=null&&this.dform_id.trim().length()>0){
            todoInnerRequest.dform_id = this.dform_id;
        }

        // Search results are joined with D-forms unless that screen came from the discord
        // activity.
        if(this.context instanceof SearchTaskResultActivity){
            SearchTaskResultActivity searchTaskResultActivity = (SearchTaskResultActivity)this.context;
            if(!searchTaskResultActivity.isFromDiscordActivity())todoInnerRequest.joinDform = "true";
        }

        if(this.search_part_from_community!=null&&this.search_part_from_community.trim().length()>0){
            todoInnerRequest.search_part = this.search_part_from_community;
        }
        restService.getDocTodoList_landscape(sessionId,todoInnerRequest,new retrofit.Callback<MatterResponse>(){
            @Override
            public void success(MatterResponse matterResponse,Response response){
                // A reply from an older load is dropped, so it cannot overwrite newer data.
                if(MatterFragmentInner.this.askTime != askTime)return;

                int matterIndex = -1;
                boolean isSuccess = false;
                if(matterResponse!=null){
                    // Error -9 sends the user to the login screen and nothing else is updated.
                    if(matterResponse.error != -9) {
                        if(promptDialog.isShowing())promptDialog.dismiss();
                        ll_et.setVisibility(View.GONE);
                        // The input row and the right to add sets are removed until the status
                        // shows they are allowed.
                        isCanAddSetBean = false;
                        if(currentTag!=null) {//是否为自定义分组，能否添加
                            if(matterResponse.status == 4) {//非管理员提示
                                promptDialog.showDialog(MatterFragmentInner.this.str_prompt, matterResponse.message, MatterFragmentInner.this.str_know, PromptDialog.DialogType.TYPE_PROMPT);
                                tv_prompt.setText(""+matterResponse.message);
                                ll_prompt.setVisibility(View.VISIBLE);
                                iv_progress.setVisibility(View.GONE);
                                xRefreshView.setVisibility(View.GONE);
                                handler.sendEmptyMessageDelayed(FLAG_COMPLETE,DELAY_TIME);
                                return;
                            }else if(matterResponse.status==63) {
                                promptDialog.showDialog(1, MatterFragmentInner.this.context.getString(R.string.str_add_to_list_tips,currentTag.keywordcaption), matterResponse.message, PromptDialog.DialogType.TYPE_CONFIRM);
                            }else {
                                ll_et.setVisibility(View.VISIBLE);
                                isCanAddSetBean = true;
                            }
                        }

                        if(matterResponse.isSuccess){
                            isSuccess = true;
                            if(matterResponse.items!=null&&matterResponse.items.size()>0){
                                // Recent view groups the items by their first keyword and keeps
                                // each tag's previous expand state by tag id. For example, items
                                // whose first tags are 7, 7 and 9 give group 7 with two items and
                                // group 9 with one. Items with no keyword are put in no group. The
                                // groups follow HashMap value order, not the reply order.
                                if(todoClickType==MatterUtils.TodoClickType.TYPE_RECENT_ADD){
                                    HashMap<Integer, MatterTagResponse.MatterTag> hashMap = new HashMap<>();
                                    HashMap<Integer, Boolean> flagMap = new HashMap<>();

                                    int color_int = Color.parseColor("#FFFFFF");
                                    for(MatterTagResponse.MatterTag tagTt : MatterFragmentInner.this.matterTagsTemp){
                                        flagMap.put(tagTt.keywordtagid, tagTt.flag_normal);
                                    }

                                    for(MatterResponse.Matter matterTt:matterResponse.items) {
                                        // Sizes the image views of the item and returns the item
                                        // to use.
                                        matterTt = WorkUitls.getImageViewSize(MatterFragmentInner.this.context, matterTt);
                                        if(matterTt.keywords!=null && matterTt.keywords.size()>0){
                                            MatterResponse.KeywordBean keywordBean = matterTt.keywords.get(0);
                                            matterTt.tagId = keywordBean.keywordtagid;
                                            if(hashMap.get(keywordBean.keywordtagid)==null){
                                                MatterTagResponse.MatterTag matterTag = new MatterTagResponse.MatterTag();
                                                matterTag.keywordtagid = keywordBean.keywordtagid;
                                                matterTag.keywordcaption = keywordBean.tagcaption;
                                                matterTag.wfcolor = "#FFFFFF";
                                                matterTag.color_int = color_int;
                                                matterTag.matters_normal = new ArrayList<>();
                                                matterTag.matters_normal.add(matterTt);

                                                if(flagMap.get(keywordBean.keywordtagid) != null) {
                                                    matterTag.flag_normal = flagMap.get(keywordBean.keywordtagid);
                                                }

                                                hashMap.put(matterTag.keywordtagid,matterTag);
                                            }else {
                                                hashMap.get(keywordBean.keywordtagid).matters_normal.add(matterTt);
                                            }
                                        }
                                        //第一次发标签更新置顶item如果没这么快，还是需要先判断是否为空，matterTt.collections.wfcollectelems 要动态更新吓你
                                        if(matterTt.collections != null && matterTt.collections.wfcollectelems != null && matterTt.collections.wfcollectelems.size() != 0 )
                                        {}
                                        else getChatForum(matterTt, tagTemp);
                                    }

                                    Collection<MatterTagResponse.MatterTag> col = hashMap.values();

                                    MatterFragmentInner.this.matterTagsTemp.clear();
                                    Iterator<MatterTagResponse.MatterTag> it = col.iterator();
                                    while (it.hasNext()){
                                        MatterTagResponse.MatterTag matterTag = it.next();
                                        matterTag.itemCount_server_normal = matterTag.matters_normal.size();
                                        MatterFragmentInner.this.matterTagsTemp.add(matterTag);
                                    }
                                }else {
                                    //第一次发标签更新置顶item如果没这么快，还是需要先判断是否为空，matterTt.collections.wfcollectelems 要动态更新吓你

                                    for(MatterResponse.Matter matterTt:matterResponse.items) {
                                        matterTt = WorkUitls.getImageViewSize(MatterFragmentInner.this.context, matterTt);
                                        matterTt.tagId = tagTemp.keywordtagid;
                                        // Remembers where the item opened from a notification or
                                        // from quick add is in this page. Ids are compared as
                                        // text, so number and text forms with the same digits
                                        // match.
                                        if(CommonField.isTodoFromNotification&&(""+CommonField.docIdFromNotification).equals(""+matterTt.formdocid)){
                                            matterIndex = matterResponse.items.indexOf(matterTt);
                                        }else if(CommonField.isTodoFromQuickToDo&&(""+CommonField.docIdFromQuickToDo).equals(""+matterTt.formdocid)){
                                            matterIndex = matterResponse.items.indexOf(matterTt);
                                        }
                                        // Items that arrive without attachments fetch them from
                                        // the chat forum, and their row is updated when that reply
                                        // comes.
                                        if(matterTt.collections != null && matterTt.collections.wfcollectelems != null && matterTt.collections.wfcollectelems.size() != 0 )
                                        {}
                                        else getChatForum(matterTt, tagTemp);
                                    }
                                }
                            }
                        }
                        if(todoClickType != MatterUtils.TodoClickType.TYPE_RECENT_ADD) {
                            // The page is written to the group at tagIndex in matterTagsTemp, so
                            // that list must keep its order while the request is in flight.
                            MatterTagResponse.MatterTag matterTag = MatterFragmentInner.this.matterTagsTemp.get(tagIndex);
                            matterTag.itemCount_server_normal = matterResponse.itemCount;

                            if(matterTag.matters_normal == null)matterTag.matters_normal = new ArrayList<>();
                            // A refresh replaces the group's items; a load-more page is appended.
                            if(isRefresh)matterTag.matters_normal.clear();
                            if (matterResponse.items != null && matterResponse.items.size() > 0)
                                matterTag.matters_normal.addAll(matterResponse.items);
                        }else {
                            // An empty reply in recent view removes all groups. The groups are
                            // then pushed to the other screens that show recent items.
                            if(matterResponse.items==null|| matterResponse.items.size()==0)MatterFragmentInner.this.matterTagsTemp.clear();

                            if(MatterLabelActivity.matterLabelActivity != null && MatterLabelActivity.matterLabelActivity.matterFragmentInner != null){
                                MatterLabelActivity.matterLabelActivity.updateRecentAddData(MatterFragmentInner.this.context, MatterFragmentInner.this.matterTagsTemp);
                            }
                            if(CommonField.matterFragmentL != null && CommonField.matterFragmentL.matterFragmentInner != null){
                                CommonField.matterFragmentL.updateRecentAddData(MatterFragmentInner.this.context, MatterFragmentInner.this.matterTagsTemp);
                            }
                            if(CommonField.notificationFragment != null){
                                CommonField.notificationFragment.updateRecentAddData(MatterFragmentInner.this.context, MatterFragmentInner.this.matterTagsTemp);
                            }
                        }

                    }else {
                        AndroidMethod.goToLogin(MatterFragmentInner.this.context, session);
                    }
                }

                if(todoClickType != MatterUtils.TodoClickType.TYPE_RECENT_ADD) {
                    MatterTagResponse.MatterTag matterTag = MatterFragmentInner.this.matterTagsTemp.get(tagIndex);
                    matterTag.isLoading_normal = false;
                }

                ll_prompt.setVisibility(View.GONE);
                iv_progress.setVisibility(View.GONE);
                xRefreshView.setVisibility(View.VISIBLE);

                handler.sendEmptyMessageDelayed(FLAG_COMPLETE,DELAY_TIME);

                // A refresh republishes the whole list. A load-more page only updates the visible
                // row of its group, passing isSuccess so that a failed page does not insert rows.
                if(isRefresh){
                    MatterFragmentInner.this.matterTags.clear();
                    MatterFragmentInner.this.matterTags.addAll(MatterFragmentInner.this.matterTagsTemp);
                    matterTagAdapter.notifyDataSetChanged();
                }else {
                    updateMatterList(tagTemp, tagIndex, isSuccess, false);
                }


                if(MatterFragmentInner.this.todoClickType!=MatterUtils.TodoClickType.TYPE_Label&&MatterFragmentInner.this.todoClickType!=MatterUtils.TodoClickType.TYPE_AT && MatterFragmentInner.this.todoClickType!=MatterUtils.TodoClickType.TYPE_DISCUSS && (matterTags.size()==0||
                        (matterTags.size()==1&&(matterTags.get(0).matters_normal == null||matterTags.get(0).matters_normal.size()==0)))
                ){
                    tv_prompt.setText(str_no_todo);
                    if(matterResponse!=null&&!matterResponse.isSuccess && matterResponse.message!=null)tv_prompt.append("\n" + matterResponse.message);
                    ll_prompt.setVisibility(View.VISIBLE);
                    iv_progress.setVisibility(View.GONE);
                    xRefreshView.setVisibility(View.GONE);
                }


                if(CommonField.isTodoFromNotification || CommonField.isTodoFromQuickToDo){
                    if(matterIndex>=0){
                        int matterIndex2 = matterIndex;
                        // scroll to the todo opened from the notification once the list is laid out
                        new Handler(){
                            public void handleMessage(Message message){
                                View childView = recyclerView.getLayoutManager().findViewByPosition(tagIndex);
                                if(childView!=null){
                                    RecyclerView.ViewHolder viewHolderChild = recyclerView.getChildViewHolder(childView);
                                    if(viewHolderChild!=null){
                                        View matterView = ((MatterTagAdapterL.MatterViewHolder)viewHolderChild).layoutManager_normal.findViewByPosition(matterIndex2);
                                        if(matterView!=null)recyclerView.scrollBy(0, matterView.getTop());
                                    }
                                }
                            }
                        }.sendEmptyMessageDelayed(1,2000);
                    }
                    // The detail screen opens whether or not the item was found in this page. Both
                    // flags are then cleared, so later loads do not open it again.
                    Intent intent = new Intent(MatterFragmentInner.this.context, TaskDetailActivity.class);
                    if(CommonField.isTodoFromNotification){
                        intent.putExtra("docId",CommonField.docIdFromNotification);
                        intent.putExtra("tagid", "" + CommonField.tagIdFromNotification);
                    }else if(CommonField.isTodoFromQuickToDo){
                        intent.putExtra("docId",CommonField.docIdFromQuickToDo);
                        intent.putExtra("tagid", "" + CommonField.tagIdFromQuickToDo);
                    }
                    MatterFragmentInner.this.context.startActivity(intent);

                    CommonField.isTodoFromNotification = false;
                    CommonField.isTodoFromQuickToDo = false;
                }
            }

            @Override
            public void failure(RetrofitError error){
                // The same stale check as in success, so an old failure does not hide newer data.
                if(MatterFragmentInner.this.askTime != askTime)return;

                if(todoClickType != MatterUtils.TodoClickType.TYPE_RECENT_ADD) {
                    MatterTagResponse.MatterTag matterTag = MatterFragmentInner.this.matterTagsTemp.get(tagIndex);
                    matterTag.isLoading_normal = false;
                }

                ll_prompt.setVisibility(View.GONE);
                iv_progress.setVisibility(View.GONE);
                xRefreshView.setVisibility(View.VISIBLE);

                handler.sendEmptyMessageDelayed(FLAG_COMPLETE,DELAY_TIME);

                // The placeholders are still shown after a failed refresh, so the list does not
                // stay empty.
                if (isRefresh) {
                    MatterFragmentInner.this.matterTags.clear();
                    MatterFragmentInner.this.matterTags.addAll(MatterFragmentInner.this.matterTagsTemp);
                    matterTagAdapter.notifyDataSetChanged();
                } else {
                    updateMatterList(tagTemp, tagIndex, false, false);
                }


                if((MatterFragmentInner.this.todoClickType==MatterUtils.TodoClickType.TYPE_VIEWED ||MatterFragmentInner.this.todoClickType==MatterUtils.TodoClickType.TYPE_FAVOURITE||MatterFragmentInner.this.todoClickType==MatterUtils.TodoClickType.TYPE_RECENT_ADD||MatterFragmentInner.this.todoClickType==MatterUtils.TodoClickType.TYPE_TODAY||MatterFragmentInner.this.todoClickType==MatterUtils.TodoClickType.TYPE_OVERDUE || MatterFragmentInner.this.todoClickType== MatterUtils.TodoClickType.TYPE_ZUIJIN||MatterFragmentInner.this.todoClickType== MatterUtils.TodoClickType.TYPE_UNSCHEDULED)&& (matterTags.size()==0||
                        (matterTags.size()==1&&(matterTags.get(0).matters_normal == null||matterTags.get(0).matters_normal.size()==0)))
                ){
                    tv_prompt.setText(str_no_todo);
                    tv_prompt.append("\n" + error.getMessage());
                    ll_prompt.setVisibility(View.VISIBLE);
                    iv_progress.setVisibility(View.GONE);
                    xRefreshView.setVisibility(View.GONE);
                }

                // Only the notification flag is consumed here. The detail still opens after a
                // failure.
                if(CommonField.isTodoFromNotification){
                    CommonField.isTodoFromNotification = false;
                    Intent intent = new Intent(MatterFragmentInner.this.context, TaskDetailActivity.class);
                    intent.putExtra("docId",CommonField.docIdFromNotification);
                    intent.putExtra("tagid", "" + CommonField.tagIdFromNotification);
                    startActivity(intent);
                }
            }
        });
    }

	/**
	 * Takes the groups shown by another screen in recent view. Each group is deep-copied through
	 * Gson, so the two screens do not share group objects. Local expand state is kept by tag id:
	 * for example, if group 7 was open here and groups 7 and 9 arrive, 7 stays open and 9 is
	 * closed.
	 */
	public void updateRecentAddData(ArrayList<MatterTagResponse.MatterTag> result){
		if(todoClickType==MatterUtils.TodoClickType.TYPE_RECENT_ADD){
			HashMap<Object, String> map=new HashMap<>();
			for(MatterTagResponse.MatterTag tagInner:matterTagsTemp){
				if(tagInner.flag_normal){
					map.put(tagInner.keywordtagid,""+tagInner.keywordtagid);
				}
			}
			ArrayList<MatterTagResponse.MatterTag> tagsTemp=new ArrayList<>();
			if(result!=null){
				for(MatterTagResponse.MatterTag item:result){
					MatterTagResponse.MatterTag itemNew = gson.fromJson(gson.toJson(item), MatterTagResponse.MatterTag.class);
					itemNew.flag_normal=(map.get(item.keywordtagid)!=null);
					tagsTemp.add(itemNew);
				}
			}
			matterTagsTemp.clear();
			matterTagsTemp.addAll(tagsTemp);
			matterTags.clear();
			matterTags.addAll(matterTagsTemp);
			matterTagAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * Works only when the group's row is on screen. With isRefresh true and isReset false, the
	 * row's inner list is told that items were inserted. In every case the count and the arrow are
	 * redrawn.
	 */
	private void updateMatterList(MatterTagResponse.MatterTag currentTag, int index,boolean isRefresh,boolean isReset) {
		View item = recyclerView.getLayoutManager().findViewByPosition(index);
		if (null != item) {
			RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(item);
			if (null != viewHolder) {
				MatterTagAdapterL.MatterViewHolder matterViewHolder = (MatterTagAdapterL.MatterViewHolder) viewHolder;
				if (isRefresh) {
					if(isReset) {
						matterViewHolder.updateData(currentTag.matters_normal,currentTag);
					}else{
						matterViewHolder.notifyItemRangeInserted();
					}
				}
				AndroidMethod.setMattersCount(matterViewHolder.tv_count, currentTag.matters_normal,currentTag.itemCount_server_normal);

				//设置箭头指向
				matterTagAdapter.setFlagView(matterViewHolder,currentTag.flag_normal,matterViewHolder.iv_normal_flag,matterViewHolder.ll_data,currentTag.matters_normal,currentTag);
			}
		}
	}
	/**
	 * Sends the page with the current askTime, so the replies of the same refresh still in flight
	 * for other groups are applied as well. The position comes from
	 * matterTagsTemp, so it is -1 when tag is not in that list. Only position 0 passes true as the
	 * third argument.
	 */
	public void loadMoreMatters(MatterTagResponse.MatterTag tag){
		int index=matterTagsTemp.indexOf(tag);
		if(index==0){
			getDocTodoList(index,tag,true,askTime,false);
		}else{
			getDocTodoList(index,tag,false,askTime,false);
		}
	}
	/**
	 * normal is the first-group flag from ask(). In tag view true gives no part and false gives
	 * "archived". In comments and mentions it becomes comment_isread = !normal. Types with no
	 * branch, null included, fall to the join request, which uses the group's own search_part,
	 * such as "unfinished" from initTodoItems.
	 */
	private TodoInner.TodoInnerRequest getTodoInnerRequest(MatterTagResponse.MatterTag tag,boolean normal) {
		if(todoClickType==MatterUtils.TodoClickType.TYPE_Label){
			TodoInner.TodoInnerRequest_label request_item_inner = new TodoInner.TodoInnerRequest_label();
			request_item_inner.tagid = currentTag.keywordtagid;
			request_item_inner.search_type = "search";
			if(normal){
				request_item_inner.search_part = null;
			}else{
				request_item_inner.search_part = "archived";
			}
			request_item_inner.order_type = sortType;
			return request_item_inner;
		}else if(todoClickType==MatterUtils.TodoClickType.TYPE_DISCUSS){//评论
			TodoInner.TodoInnerRequest_discuss TypeRequest_discuss = new TodoInner.TodoInnerRequest_discuss();
			// Comment view always uses order "1" and ignores the sort button.
			TypeRequest_discuss.order_type = "1";
			if(isAll){
				TypeRequest_discuss.search_type = "all";
			}else{
				TypeRequest_discuss.search_type = "join";
			}
			TypeRequest_discuss.comment_isread = !normal;
			return TypeRequest_discuss;
		} else if(todoClickType==MatterUtils.TodoClickType.TYPE_VIEWED){//最近查看
			TodoInner.TodoInnerRequest TypeRequest = new TodoInner.TodoInnerRequest();
			TypeRequest.search_type = "history";
			return TypeRequest;
		}
		else if(todoClickType==MatterUtils.TodoClickType.TYPE_RECENT_ADD){//最近创建
			TodoInner.TodoInnerRequest_recent_add TypeRequest_recent_add = new TodoInner.TodoInnerRequest_recent_add();
			TypeRequest_recent_add.search_type = "all";
			TypeRequest_recent_add.search_part = "unread";
			return TypeRequest_recent_add;
		}
		else if(todoClickType==MatterUtils.TodoClickType.TYPE_TODAY){//今天
			TodoInner.TodoInnerRequest_firstpage TypeRequest_firstpage = new TodoInner.TodoInnerRequest_firstpage();
			TypeRequest_firstpage.search_type = "join";
			TypeRequest_firstpage.search_part = "today";
			return TypeRequest_firstpage;
		}
		else if(todoClickType==MatterUtils.TodoClickType.TYPE_OVERDUE){//过期的
			TodoInner.TodoInnerRequest_firstpage TypeRequest_firstpage = new TodoInner.TodoInnerRequest_firstpage();
			TypeRequest_firstpage.search_type = "join";
			TypeRequest_firstpage.search_part = "overdue";
			return TypeRequest_firstpage;
		}
		else if(todoClickType==MatterUtils.TodoClickType.TYPE_ZUIJIN){//最近
			TodoInner.TodoInnerRequest_firstpage TypeRequest_firstpage = new TodoInner.TodoInnerRequest_firstpage();
			TypeRequest_firstpage.search_type = "join";
			TypeRequest_firstpage.search_part = "next";
			return TypeRequest_firstpage;
		}
		else if(todoClickType==MatterUtils.TodoClickType.TYPE_UNSCHEDULED){
			TodoInner.TodoInnerRequest_firstpage TypeRequest_firstpage = new TodoInner.TodoInnerRequest_firstpage();
			TypeRequest_firstpage.search_type = "join";
			TypeRequest_firstpage.search_part = "unscheduled";
			return TypeRequest_firstpage;
		}
		else if(todoClickType==MatterUtils.TodoClickType.TYPE_FAVOURITE){
			TodoInner.TodoInnerRequest  TypeRequest= new TodoInner.TodoInnerRequest();
			TypeRequest.search_type = "favourite";
			return TypeRequest;
		}
		else if(todoClickType==MatterUtils.TodoClickType.TYPE_AT){
			TodoInner.TodoInnerRequest_at  TypeRequest= new TodoInner.TodoInnerRequest_at();
			TypeRequest.search_type = "all";
			TypeRequest.search_part = "at";
			TypeRequest.comment_isread = !normal;
			return TypeRequest;
		}
		TodoInner.TodoInnerRequest_join requestItem = new TodoInner.TodoInnerRequest_join();
		requestItem.search_type = "join";
		requestItem.search_part = tag.search_part;
		return requestItem;
	}
	//修改事项
	public void updateMatter(int docId,String msubject,int tagId,View view) {
		if (!CollectUtil.isNetworkConnected(context)) {
			waitDialog.stopProgressDialog();
			Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();

			matterTagAdapter.saveMatterFailure(view);
			return;
		}

		waitDialog.startProgressDialog(null);
		matterTagAdapter.isAsking = true;
		UpdateMatterRequest saveMatter = new UpdateMatterRequest();
		saveMatter.docId = docId + "";
		saveMatter.msubject = msubject;
		restService.updateMatter(sessionId, saveMatter, new retrofit.Callback<AddMatterResponse>() {
			@Override
			public void success(AddMatterResponse innerResponse, retrofit.client.Response response) {
				waitDialog.stopProgressDialog();
				if(innerResponse!=null&&innerResponse.isSuccess){
					innerResponse.item.tagId=tagId;
					matterTagAdapter.updateMatterSuccess(tagId,innerResponse.item,view);
					updateOtherAllMatters(innerResponse.item, MatterUtils.OperateTypeMatter.MATTER_UPDATE);
				}else{
					matterTagAdapter.saveMatterFailure(view);
				}
			}

			@Override
			public void failure(RetrofitError error) {
				waitDialog.stopProgressDialog();
				matterTagAdapter.saveMatterFailure(view);
			}
		});
	}
	/**
	 * indexTagNoEmpty is a position in matterTags. On success the item's state fields and save
	 * time are changed locally, without a reload, and its row is redrawn. An index that no longer
	 * fits throws, and the error is silently ignored.
	 */
	public void setMatterRestart(int indexTagNoEmpty,MatterResponse.Matter matter) {
		if (!CollectUtil.isNetworkConnected(context)) {
			waitDialog.stopProgressDialog();
			Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
			return;
		}
		waitDialog.startProgressDialog(null);
		SetMatterRequest request = new SetMatterRequest();
		request.docId = matter.formdocid;
		restService.setMatterRestart(sessionId, request, new retrofit.Callback<SetDocTaskResponse>() {
			@Override
			public void success(SetDocTaskResponse result, retrofit.client.Response response) {
				waitDialog.stopProgressDialog();

				if(result!=null&&result.isSuccess){
					matter.completed=1;
					matter.wfstateseq=2;
					matter.last_save_date=AndroidMethod.getCurrentTime();
					try {
						MatterTagResponse.MatterTag tag = matterTags.get(indexTagNoEmpty);

						updateMatterUI(indexTagNoEmpty,tag,matter);

						updateOtherAllMatters(matter, MatterUtils.OperateTypeMatter.MATTER_RESTART);
					}catch (Exception e){
					}
				}else{
					Toast.makeText(context, str_ask_failure, Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void failure(RetrofitError error) {
				waitDialog.stopProgressDialog();
				Toast.makeText(context, str_ask_failure, Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * Same pattern as restart, with the finished state values. The whole group row is also redrawn
	 * afterwards.
	 */
	public void setMatterFinish(int indexTagNoEmpty,MatterResponse.Matter matter) {
		if (!CollectUtil.isNetworkConnected(context)) {
			waitDialog.stopProgressDialog();
			Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
			return;
		}
		waitDialog.startProgressDialog(null);
		SetMatterRequest item = new SetMatterRequest();
		item.docId = matter.formdocid;
		restService.setMatterFinish(sessionId, item, new retrofit.Callback<SetDocTaskResponse>() {
			@Override
			public void success(SetDocTaskResponse result, retrofit.client.Response response) {
				waitDialog.stopProgressDialog();
				if(result!=null&&result.isSuccess){
					try {
						matter.completed=0;
						matter.wfstateseq=5;
						matter.last_save_date=AndroidMethod.getCurrentTime();
						try {
							MatterTagResponse.MatterTag tag = matterTags.get(indexTagNoEmpty);
							updateMatterUI(indexTagNoEmpty,tag,matter);
							updateOtherAllMatters(matter, MatterUtils.OperateTypeMatter.MATTER_FINISH);
						}catch (Exception e){ }
						matterTagAdapter.notifyItemChanged(indexTagNoEmpty);

					}catch (Exception e){ }
				}else{
					Toast.makeText(context, str_ask_failure, Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void failure(RetrofitError error) {
				waitDialog.stopProgressDialog();
				Toast.makeText(context, str_ask_failure, Toast.LENGTH_SHORT).show();
			}
		});
	}
	public void addMember(MatterResponse.Matter matter,boolean normal,int tagPositionNoEmpty,int memberType) {//0完成后自动、3主动 4拒绝后自动
		if (!CollectUtil.isNetworkConnected(context)) {
			waitDialog.stopProgressDialog();
			Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
			return;
		}
		waitDialog.startProgressDialog(null);
		// The current user must be a member of the item's tag. If not, the failure toast is shown
		// and nothing is sent.
		Member memberFound=null;
		if(matter.tagMembers!=null){
			for(Member memberItem:matter.tagMembers){
				if(id_user.equals(memberItem.id_user)){
					memberFound= memberItem;
				}
			}
		}
		Member member=memberFound;

		if (member == null) {
			Toast.makeText(context, str_ask_failure, Toast.LENGTH_SHORT).show();
			waitDialog.stopProgressDialog();
			return;
		}
		// Adds the current user as admin (isadmin 1) and keeps the item's current state.
		SetDocTaskModifyRequest request = new SetDocTaskModifyRequest();
		request.docId = matter.formdocid + "";
		request.wfstateseq=matter.wfstateseq;
		request.addMembers=new ArrayList<>();
		Member memberRequest=new Member();
		memberRequest.userid=member.id_user ;
		memberRequest.project_id=member.project_id;
		memberRequest.isadmin=1;
		request.addMembers.add(memberRequest);

		restService.setDocTask(sessionId, request, new retrofit.Callback<IssueWorkResponse>() {
			@Override
			public void success(IssueWorkResponse result, Response response) {
				waitDialog.stopProgressDialog();
				if(result!=null){
					Toast.makeText(context, result.message+"", Toast.LENGTH_SHORT).show();
					if(result.isSuccess){
						if(result.item!=null ){
							try {
								MatterTagResponse.MatterTag tag = matterTags.get(tagPositionNoEmpty);
								int index=-1;
								if(normal){
									index=tag.matters_normal.indexOf(matter);
								}else {
									index=tag.matters_archive.indexOf(matter);
								}
								// The server's member list replaces the local one, and only this
								// item is redrawn through the MyTempBean payload.
								if(index!=-1){
									if(matter.members==null){
										matter.members=new ArrayList<>();
									}
									matter.members.clear();
									matter.members.addAll(result.item.members);
									WorkUitls.doTaskMembers(matter);

									matterTagAdapter.notifyItemChanged(tagPositionNoEmpty,new MatterTagAdapter.MyTempBean(normal,index));
									// After joining, type 0 goes on to complete the item and type
									// 4 to refuse it. The -1 used by processing and attend stops
									// here.
									if(memberType==0||memberType==4){//set to complete or  refused
										for(Member memberItem:matter.members){
											if(id_user.equals(memberItem.id_user)){
												if(memberType==0){
													setDocTaskComplete(matter,memberItem,normal,tagPositionNoEmpty);
												}else if(memberType==4){
													setDocTaskRefused(matter,memberItem,normal,tagPositionNoEmpty);
												}else{
													updateOtherAllMatters(matter, MatterUtils.OperateTypeMatter.MATTER_ADD_MEMBER);
												}
												break;
											}
										}
									}
								}
							}catch (Exception e){ }
						}else{
							// With no item in the reply, the current user is added locally with
							// state 3.
							updateUsers(matter, member, normal, tagPositionNoEmpty,3);
						}
					}
				}else{
					Toast.makeText(context, str_ask_failure, Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void failure(RetrofitError error) {
				waitDialog.stopProgressDialog();
				Toast.makeText(context, str_ask_failure, Toast.LENGTH_SHORT).show();
			}
		});

	}
	public void archiveMatter(boolean normal,int indexTagNoEmpty,MatterResponse.Matter matter) {
		if (!CollectUtil.isNetworkConnected(context)) {
			waitDialog.stopProgressDialog();
			Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
			return;
		}
		waitDialog.startProgressDialog(null);
		SetMatterRequest request;
		// normal true archives the item; false sends type "undo" to restore it.
		if(normal){
			request = new SetMatterRequest();
			request.docId = matter.formdocid;
		}else{
			SetMatterRequest.SetMatterRequestC requestTemp = new SetMatterRequest.SetMatterRequestC();
			requestTemp.docId = matter.formdocid;
			requestTemp.type="undo";
			request=requestTemp;
		}

		restService.archiveMatter(sessionId, request, new retrofit.Callback<SetDocTaskResponse>() {
			@Override
			public void success(SetDocTaskResponse result, Response response) {
				waitDialog.stopProgressDialog();
				if(result!=null&&result.isSuccess){
					try {
						MatterTagResponse.MatterTag tag = matterTags.get(indexTagNoEmpty);
						if(normal){
							matter.wfstateseq=6;
						}else{//undo
							matter.wfstateseq=2;
						}
						// With an active filter, the item stays only if the filter explicitly
						// includes ("y") the item's new state. In any other case it is removed and
						// the server count is lowered by one.
						if(filterPopupWindow!=null&&filterPopupWindow.isFilterData){
							TodoInner.TodoInnerRequest_filter requestFilter = filterPopupWindow.getFilterRequest();
							boolean isRemove=false;
							if (requestFilter.todo_status_is == null || !"y".equals(requestFilter.todo_status_is.toLowerCase())) {
								isRemove=true;
							} else {
								if (requestFilter.todo_status == null || !requestFilter.todo_status.contains(matter.wfstateseq)) {
									isRemove=true;
								}
							}
							if(isRemove&&tag.matters_normal!=null){
								tag.matters_normal.remove(matter);
								tag.itemCount_server_normal--;
							}
							matterTagAdapter.notifyItemChanged(indexTagNoEmpty);
						}else if(isTagFirst&&tag.jsonBean!=null&&todoClickType==MatterUtils.TodoClickType.TYPE_Label){
							if(normal){   //归档
								if(tag.matters_normal!=null){
									tag.matters_normal.remove(matter);
									tag.itemCount_server_normal--;
								}
							}
							matterTagAdapter.notifyItemChanged(indexTagNoEmpty);
						}
						else{
							if(tag.matters_normal!=null){
								tag.matters_normal.remove(matter);
								tag.itemCount_server_normal--;
							}
							matterTagAdapter.notifyItemChanged(indexTagNoEmpty);
							// In plain tag view the item moves to the top of the other of the
							// first two groups: from group 0 to group 1, or from any other group
							// to group 0. The counts change by -1 and +1.
							if(todoClickType==MatterUtils.TodoClickType.TYPE_Label){
								try {//移到另一个标签分组的开头
									int index;
									if(indexTagNoEmpty==0){
										index=1;
									}else {
										index=0;
									}
									MatterTagResponse.MatterTag tagX = matterTags.get(index);
									if(tagX.matters_normal==null){
										tagX.matters_normal=new ArrayList<>();
									}

									tagX.matters_normal.add(0,matter);
									tagX.itemCount_server_normal++;
									matterTagAdapter.notifyItemChanged(index);
								}catch (Exception e){
								}
							}
						}

						updateOtherAllMatters(matter, MatterUtils.OperateTypeMatter.MATTER_ARCHIVE);
					}catch (Exception e){ }
				}else{
					Toast.makeText(context, str_ask_failure, Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void failure(RetrofitError error) {
				waitDialog.stopProgressDialog();
				Toast.makeText(context, str_ask_failure, Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * On success the current user's state on the item is set to 0 locally and the change is sent
	 * to the other screens.
	 */
	public void setDocTaskComplete(MatterResponse.Matter matter,Member member,boolean normal,int tagPositionNoEmpty) {
		if (!CollectUtil.isNetworkConnected(context)) {
			waitDialog.stopProgressDialog();
			Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
			return;
		}
		waitDialog.startProgressDialog(null);
		SetDocTaskRequest request = new SetDocTaskRequest();
		request.docId = matter.formdocid + "";

		restService.setDocTaskComplete(sessionId, request, new retrofit.Callback<SetDocTaskResponse>() {
			@Override
			public void success(SetDocTaskResponse result, Response response) {
				waitDialog.stopProgressDialog();
				if(result!=null){
					Toast.makeText(context, ""+result.message, Toast.LENGTH_SHORT).show();
					if(result.isSuccess){
						updateUsers(matter, member, normal, tagPositionNoEmpty,0);
						updateOtherAllMatters(matter, MatterUtils.OperateTypeMatter.MATTER_COMPLETE);
					}
				}else{
					Toast.makeText(context, str_ask_failure, Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void failure(RetrofitError error) {
				waitDialog.stopProgressDialog();
				Toast.makeText(context, str_ask_failure, Toast.LENGTH_SHORT).show();
			}
		});
	}

    /**
     * Joins the item with flag 1 for the current user. On success the local state becomes 3.
     */
    public void attendTodo(final MatterResponse.Matter matter, final Member me, final boolean isNormal, final int tagIndex) {
        if (!CollectUtil.isNetworkConnected(context)) {
            waitDialog.stopProgressDialog();
            Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
            return;
        }
        waitDialog.startProgressDialog(null);
        AttendTodo.AttendTodoRequest request = new AttendTodo.AttendTodoRequest();
        request.docId = matter.formdocid + "";
        request.addMembers = new ArrayList<>();
        request.addMembers.add(new AttendTodo.AttendMember(id_user, 1));
        restService.attendTodo(sessionId, request, new Callback<AttendTodo.AttendTodoResponse>() {
            @Override
            public void success(AttendTodo.AttendTodoResponse todoResponse, Response response) {
                waitDialog.stopProgressDialog();
                if (todoResponse != null) {
                    Toast.makeText(context, todoResponse.message + "", Toast.LENGTH_SHORT).show();
                    if (todoResponse.isSuccess) {
                        updateUsers(matter, me, isNormal, tagIndex, 3);
                        updateOtherAllMatters(matter, MatterUtils.OperateTypeMatter.MATTER_ACCEPTED);
                    }
                } else {
                    Toast.makeText(context, str_ask_failure, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                waitDialog.stopProgressDialog();
                Toast.makeText(context, str_ask_failure, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * On success the current user's local state becomes 3.
     */
    public void setDocTaskAccepted(final MatterResponse.Matter matter, final Member me, final boolean isNormal, final int tagIndex) {
        if (!CollectUtil.isNetworkConnected(context)) {
            waitDialog.stopProgressDialog();
            Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
            return;
        }
        waitDialog.startProgressDialog(null);
        SetDocTaskRequest request = new SetDocTaskRequest();
        request.docId = matter.formdocid + "";
        restService.setDocTaskAccepted(sessionId, request, new Callback<SetDocTaskResponse>() {
            @Override
            public void success(SetDocTaskResponse todoResponse, Response response) {
                waitDialog.stopProgressDialog();
                if (todoResponse != null) {
                    Toast.makeText(context, todoResponse.message + "", Toast.LENGTH_SHORT).show();
                    if (todoResponse.isSuccess) {
                        updateUsers(matter, me, isNormal, tagIndex, 3);
                        updateOtherAllMatters(matter, MatterUtils.OperateTypeMatter.MATTER_ACCEPTED);
                    }
                } else {
                    Toast.makeText(context, str_ask_failure, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                waitDialog.stopProgressDialog();
                Toast.makeText(context, str_ask_failure, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * On success the current user's local state becomes 4.
     */
    public void setDocTaskRefused(final MatterResponse.Matter matter, final Member me, final boolean isNormal, final int tagIndex) {
        if (!CollectUtil.isNetworkConnected(context)) {
            waitDialog.stopProgressDialog();
            Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
            return;
        }
        waitDialog.startProgressDialog(null);
        SetDocTaskRequest request = new SetDocTaskRequest();
        request.docId = matter.formdocid + "";
        restService.setDocTaskRefused(sessionId, request, new Callback<SetDocTaskResponse>() {
            @Override
            public void success(SetDocTaskResponse todoResponse, Response response) {
                waitDialog.stopProgressDialog();
                if (todoResponse != null) {
                    Toast.makeText(context, todoResponse.message + "", Toast.LENGTH_SHORT).show();
                    if (todoResponse.isSuccess) {
                        updateUsers(matter, me, isNormal, tagIndex, 4);
                        updateOtherAllMatters(matter, MatterUtils.OperateTypeMatter.MATTER_REFUSED);
                    }
                } else {
                    Toast.makeText(context, str_ask_failure, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                waitDialog.stopProgressDialog();
                Toast.makeText(context, str_ask_failure, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Loads the members of the current tag's chat group.
     */
    private void getMembersFromChatGroup() {
        // Runs only in tag view, with a tag and a network. Failures are ignored.
        if (todoClickType == MatterUtils.TodoClickType.TYPE_Label) {
            if (currentTag == null) {
                return;
            }
            if (!CollectUtil.isNetworkConnected(context)) {
                return;
            }
            MembersFromChatGroupRequest request = new MembersFromChatGroupRequest();
            request.setDocId(currentTag.formdocid);
            restService.getMembersFromChatGroupV2(sessionId, request,
                    new Callback<MembersFromChatGroupResponse>() {
                        @Override
                        public void success(MembersFromChatGroupResponse membersResponse, Response response) {
                            if (membersResponse != null) {
                                if (membersResponse.getList() != null) {
                                    // The map is replaced and the filter label is rebuilt, so ids
                                    // already shown turn into names.
                                    tagMembers.clear();
                                    for (MembersFromChatGroupResponse.GroupUser user : membersResponse.getList()) {
                                        tagMembers.put(user.getId_user(), user);
                                        setFilterMsgToView(filterPopupWindow.getFilterRequest());
                                    }
                                }
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            error.getMessage();
                        }
                    });
        }
    }

    /**
     * Also asks ChatNewActivity to recount. The reply is pushed to every registered screen and to
     * this fragment's tab counters. Error -9 sends the user to login, and failures are ignored.
     */
    public void getDocTodoCount() {
        if (!CollectUtil.isNetworkConnected(context)) {
            return;
        }

        if (CommonField.chatNewActivity != null) {
            CommonField.chatNewActivity.getUnreadAllCount1();
        }
        DocTodoCount.DocTodoCountRequest request = new DocTodoCount.DocTodoCountRequest();
        restService.getDocTodoCount(sessionId, request, new Callback<DocTodoCount.DocTodoCountResponse>() {
            @Override
            public void success(DocTodoCount.DocTodoCountResponse countResponse, Response response) {
                if (countResponse != null) {
                    if (countResponse.error == -9) {
                        AndroidMethod.goToLogin(context, session);
                    } else {
                        if (CommonField.matterFragmentL != null) {
                            CommonField.matterFragmentL.updateUnreadCount(countResponse);
                        }
                        if (CommonField.matterLabelFragment != null) {
                            CommonField.matterLabelFragment.updateUnreadCount(countResponse);
                        }
                        if (CommonField.notificationFragment != null) {
                            CommonField.notificationFragment.updateUnreadCount(countResponse);
                        }
						updateUnreadCount(countResponse);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    /**
     * Adds an item to the current tag from the quick input. A blank input, or no tag, only clears
     * the field. The input is cleared on success and on failure alike.
     */
    public void newMatter() {
        if (currentTag == null || newEt.getText().toString().trim().length() <= 0) {
            clearEt();
            return;
        }

        if (!CollectUtil.isNetworkConnected(context)) {
            clearEt();
            Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();

            return;
        }

       // The tag id is read before the call and stamped on the new item.
       final int tagId=currentTag.keywordtagid;
        waitDialog.startProgressDialog(null);
        AddMatterRequest request = new AddMatterRequest();
        request.keywordtagid = tagId;
        request.msubject = newEt.getText().toString().trim();
        request.message_body = request.msubject;
        waitDialog.startProgressDialog(null);
        restService.addMatter(sessionId, request, new Callback<AddMatterResponse>() {
            @Override
            public void success(AddMatterResponse addMatterResponse, Response response) {
                clearEt();
                waitDialog.stopProgressDialog();
                if (addMatterResponse != null) {
                    if (addMatterResponse.isSuccess) {

                        WorkUitls.getImageViewSize(context, addMatterResponse.item);
                        addMatterResponse.item.tagId=tagId;

                        // The whole view reloads. The calendar is refreshed if it is shown. The
                        // other screens refresh too, and the matching fragment reloads when it
                        // shows the same tag.
                        refreshData(true);
                        if (todo_week_main.getVisibility() == View.VISIBLE && toDoWeekFragment != null) {
                            toDoWeekFragment.refreshFragment();
                        }
                        if (CommonField.matterFragmentL != null) {
                            CommonField.matterFragmentL.refresh();
                            if (context instanceof MatterLabelActivity && CommonField.matterFragmentL.matterFragmentInner != null && CommonField.matterFragmentL.matterFragmentInner.todoClickType == MatterUtils.TodoClickType.TYPE_Label && CommonField.matterFragmentL.matterFragmentInner.currentTag != null) {
                                if (CommonField.matterFragmentL.matterFragmentInner.currentTag.keywordtagid == currentTag.keywordtagid) {
                                    CommonField.matterFragmentL.matterFragmentInner.refreshData(true);
                                }
                            }
                        }
                        if (CommonField.matterLabelFragment != null) {
                            CommonField.matterLabelFragment.refreshMatter();
                        }
                        updateOtherAllMatters(addMatterResponse.item,MatterUtils.OperateTypeMatter.MATTER_ADD);
                    } else {
                        String errorString = str_ask_failure + "\n" + addMatterResponse.message;
                        Toast.makeText(context, errorString, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    String errorString = str_ask_failure + "\n" + response.getReason();
                    Toast.makeText(context, errorString, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                clearEt();
                waitDialog.stopProgressDialog();
                String errorString = str_ask_failure + "\n" + error.getMessage();
                Toast.makeText(context, errorString, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Adds an item from a group's own input and assigns it to that group's user instead of the
     * current user. On success it is inserted at the top of that group and the counts go up by
     * one, without a reload.
     */
    public void newMatterForSomeone(final MatterTagAdapterL.MatterViewHolder viewHolder, final MatterTagResponse.MatterTag matterTag) {
        if (viewHolder == null || currentTag == null || viewHolder.newEt.getText().toString().trim().length() == 0) {
            return;
        }
        if (!CollectUtil.isNetworkConnected(context)) {
            Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
            return;
        }
        final AddMatterRequest.AddMatterRequestForSomeone request = new AddMatterRequest.AddMatterRequestForSomeone();
        request.keywordtagid = currentTag.keywordtagid;
        request.msubject = viewHolder.newEt.getText().toString().trim();
        request.message_body = request.msubject;
        request.addSelf = false;
        request.members = new ArrayList<>();
        request.members.add(new AddMatterRequest.MemberTemp(matterTag.userid, 1));
        gson.toJson(request);
        waitDialog.startProgressDialog(null);
        restService.addMatter(sessionId, request, new Callback<AddMatterResponse>() {
            @Override
            public void success(AddMatterResponse matterResponse, Response response) {
                waitDialog.stopProgressDialog();
                if (matterResponse != null) {
                    if (matterResponse.isSuccess) {

                        WorkUitls.getImageViewSize(context, matterResponse.item);
                        matterResponse.item.tagId=request.keywordtagid;

                        if (matterTag.matters_normal == null) {
                            matterTag.matters_normal = new ArrayList<>();
                        }
                        matterTag.matters_normal.add(0, matterResponse.item);
                        matterTag.itemCount_server_normal += 1;
                        matterTag.itemCount_normal += 1;
                        matterTagAdapter.notifyItemChanged(matterTags.indexOf(matterTag));
                        if (CommonField.matterFragmentL != null) {
                            CommonField.matterFragmentL.refresh();
                            if (context instanceof MatterLabelActivity && CommonField.matterFragmentL.matterFragmentInner != null && CommonField.matterFragmentL.matterFragmentInner.todoClickType == MatterUtils.TodoClickType.TYPE_Label && CommonField.matterFragmentL.matterFragmentInner.currentTag != null) {
                                if (CommonField.matterFragmentL.matterFragmentInner.currentTag.keywordtagid == currentTag.keywordtagid) {
                                    CommonField.matterFragmentL.matterFragmentInner.refreshData(true);
                                }
                            }
                        }
                        if (CommonField.matterLabelFragment != null) {
                            CommonField.matterLabelFragment.refreshMatter();
                        }
                        updateOtherAllMatters(matterResponse.item,MatterUtils.OperateTypeMatter.MATTER_ADD);
                    } else {
                        String errorString = str_ask_failure + "\n" + matterResponse.message;
                        Toast.makeText(context, errorString, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    String errorString = str_ask_failure + "\n" + response.getReason();
                    Toast.makeText(context, errorString, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                waitDialog.stopProgressDialog();
                String errorString = str_ask_failure + "\n" + error.getMessage();
                Toast.makeText(context, errorString, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * There is no askTime check, so the last reply to arrive wins.
     */
    private void getDocFields(int tagid) {
        TodoDocFileds.GetDocFieldsRequest request = new TodoDocFileds.GetDocFieldsRequest();
        request.search_type = "tag";
        request.tagid = tagid;
        restService.getDocFields(sessionId, request, new Callback<TodoDocFileds.GetDocFieldsResponse>() {
            @Override
            public void success(TodoDocFileds.GetDocFieldsResponse response, Response response2) {
                docFields.clear();
                if (response != null && response.isSuccess && response.items != null && response.items.size() > 0) {
                    docFields.addAll(response.items);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                docFields.clear();
            }
        });
    }

    /**
     * Loads the tag sets of the given tag; a selected set is opened, otherwise the todo groups are requested.
     */
    private void getDocTodoTagSet(final MatterTagResponse.MatterTag tag, final long time) {
        // A null tag shows the no-data prompt and clears the notification flag, so no detail
        // screen opens.
        if (tag == null) {
            Toast.makeText(context, str_no_more_data, Toast.LENGTH_SHORT).show();
            xRefreshView.setVisibility(View.GONE);
            ll_prompt.setVisibility(View.VISIBLE);
            iv_progress.setVisibility(View.GONE);
            tv_prompt.setText(str_no_more_data);
            CommonField.isTodoFromNotification = false;
        } else {
            // The custom sets are emptied until the reply, so the row shows only the fixed cells
            // meanwhile.
            setBeans.clear();
            judgeSettingView();
            TodoTagSet.TodoTagSetRequest request = new TodoTagSet.TodoTagSetRequest();
            request.tagid = tag.keywordtagid;
            restService.getDocTodoTagSet(sessionId, request, new Callback<TodoTagSet.TodoTagSetResponse>() {
                @Override
                public void success(TodoTagSet.TodoTagSetResponse tagSetResponse, Response response) {
                    // The reply is used only while it belongs to the latest load and the same tag.
                    if (time == askTime && currentTag != null && currentTag.keywordtagid == tag.keywordtagid) {
                        if (tagSetResponse != null) {
                            if (tagSetResponse.error == -9) {
                                AndroidMethod.goToLogin(context, session);
                            } else if (tagSetResponse.status == 0) {
                                setBeans.clear();
                                TodoTagSet.TodoTagSetBean goTodoTagSetBean = null;
                                if (tagSetResponse.items != null && tagSetResponse.items.size() > 0) {
                                    // Reversed so the server order is turned around. A later
                                    // selected set overrides an earlier one.
                                    Collections.reverse(tagSetResponse.items);
                                    for (TodoTagSet.TodoTagSetBean todoTagSetBean : tagSetResponse.items) {
                                        // Keeps only sets whose deleted field is not 0 and which
                                        // carry setjson.
                                        if (todoTagSetBean.deleted != 0 && todoTagSetBean.setjson != null) {
                                            // When opened from a notification, or when asked to
                                            // skip saved sets, nothing is opened, so the default
                                            // groups load.
                                            if((CommonField.isTodoFromNotification ||!isNeedGoSetBean)){
                                                todoTagSetBean.selected=false;
                                            }

                                            if (todoTagSetBean.selected) {
                                                goTodoTagSetBean = todoTagSetBean;
                                            }
                                            setBeans.add(todoTagSetBean);
                                        }
                                    }

                                }
                                // A selected set is opened; otherwise the default groups are
                                // requested with a new askTime.
                                if (goTodoTagSetBean != null) {
                                    goGetData(goTodoTagSetBean);
                                } else {
                                    xRefreshView.setVisibility(View.GONE);
                                    ll_prompt.setVisibility(View.GONE);
                                    iv_progress.setVisibility(View.VISIBLE);

                                    askTime = System.currentTimeMillis();
                                    askDocTodoGroup(askTime);
                                }
                                // The set list is shared with the matching fragment on the other
                                // screen.
                                if (context instanceof ChatNewActivity) {
                                    if (MatterLabelActivity.matterLabelActivity != null && MatterLabelActivity.matterLabelActivity.matterFragmentInner != null) {
                                        MatterLabelActivity.matterLabelActivity.matterFragmentInner.updateTagSets(currentTag, setBeans);
                                    }
                                } else if (context instanceof MatterLabelActivity) {
                                    if (CommonField.matterFragmentL != null && CommonField.matterFragmentL.matterFragmentInner != null) {
                                        CommonField.matterFragmentL.matterFragmentInner.updateTagSets(currentTag, setBeans);
                                    }
                                }
                            } else {
                                CommonField.isTodoFromNotification = false;
                                xRefreshView.setVisibility(View.GONE);
                                ll_prompt.setVisibility(View.GONE);
                                iv_progress.setVisibility(View.VISIBLE);

                                askTime = System.currentTimeMillis();
                                askDocTodoGroup(askTime);
                            }
                        } else {
                            // A null reply and a failure both fall back to the default groups.
                            askTime = System.currentTimeMillis();
                            askDocTodoGroup(askTime);
                        }
                        judgeSettingView();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    CommonField.isTodoFromNotification = false;
                    judgeSettingView();
                    xRefreshView.setVisibility(View.GONE);
                    ll_prompt.setVisibility(View.GONE);
                    iv_progress.setVisibility(View.VISIBLE);

                    askTime = System.currentTimeMillis();
                    askDocTodoGroup(askTime);
                }
            });
        }
    }

	/**
	 * Sets the width of the list to the longer screen side. With the input panel open, that width
	 * is scaled by fs[1] / (fs[0] + fs[1]). For example, a longer side of 2400 with values 1 and 2
	 * gives 1600. The visible rows are then redrawn.
	 */
	public void requestLayoutOfRefreshView(boolean isInput)
	{
		int w =Math.max(CommonField.deviceWidth,CommonField.deviceHeight);

		if(isInput)
		{
			w=(int)(w*fs[1]/(fs[0]+fs[1]));
		}
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w,LinearLayout.LayoutParams.WRAP_CONTENT);
		xRefreshView.setLayoutParams(lp);
		xRefreshView.requestLayout();

		lp = new LinearLayout.LayoutParams(w,LinearLayout.LayoutParams.WRAP_CONTENT);
		recyclerView.setLayoutParams(lp);
		recyclerView.requestLayout();
		int first = layoutManager.findFirstVisibleItemPosition();
		int end = layoutManager.findLastVisibleItemPosition();
		matterTagAdapter.notifyItemRangeChanged(first,end-first+1);
	}

	public void hideCalendarView()
	{
		isCalendar=false;
		judgeCalendarView();
	}

	/**
	 * Calendar mode hides sort, filter, grouping and the list, and shows the week container. The
	 * list and calendar buttons swap between white and the tag colour. The drawables exist only
	 * after setTagViewBackground, hence the null check.
	 */
	private void judgeCalendarView()
	{
		if(ll_data_list ==null) return;
		if(isCalendar)
		{
			ll_tag_sort.setVisibility(View.GONE);
			tv_tag_filter.setVisibility(View.GONE);
			tv_tag_grouping.setVisibility(View.GONE);
			ll_data_list.setVisibility(View.GONE);
			todo_week_main.setVisibility(View.VISIBLE);
			if(gd_storke_list!=null)
			{
				gd_storke_list.setColor(Color.WHITE);
				if(currentTag!=null)gd_storke_rili.setColor(currentTag.color_int);
			}
		}else
		{
			ll_tag_sort.setVisibility(View.VISIBLE);
			tv_tag_filter.setVisibility(View.VISIBLE);
			tv_tag_grouping.setVisibility(View.VISIBLE);
			ll_data_list.setVisibility(View.VISIBLE);
			todo_week_main.setVisibility(View.GONE);
			if(gd_storke_list!=null)
			{
				if(currentTag!=null)gd_storke_list.setColor(currentTag.color_int);
				gd_storke_rili.setColor(Color.WHITE);
			}
		}
	}

	/**
	 * Applies a saved set: its sort, filter label, grouping and popup state, list or calendar
	 * view, a notice to the other screen, then a load with a new askTime.
	 */
	private void goGetData(TodoTagSet.TodoTagSetBean setBean)
	{
		if(setBean.setjson!=null)
		{
			setSortName(setBean.setjson.order_type);
		}else
		{
			setSortName("9");
		}
		setFilterMsgToView(setBean);
		getClassifyTypeFromTagSetBean(setBean);
		setGroupMsgToView();
		filterPopupWindow.clickTagset(setBean);
		// A set saved in calendar view opens the week fragment with its group and date types.
		if(setBean.setjson.view !=null && setBean.setjson.view.equals("week")){
			isCalendar=true;
			judgeCalendarView();
			if(toDoWeekFragment==null)
			{
				toDoWeekFragment = new ToDoWeekFragment(context);
				toDoWeekFragment.setGroupTypeAndDateType(setBean.setjson.group_type,setBean.setjson.date_type);
				toDoWeekFragment.setCurrentTag(currentTag);
				// commitNow adds the child at once, so it exists before any later call uses it.
				getChildFragmentManager().beginTransaction().add(R.id.todo_week_main, toDoWeekFragment).commitNow();
			}else
			{
				toDoWeekFragment.setGroupTypeAndDateType(setBean.setjson.group_type,setBean.setjson.date_type);
				toDoWeekFragment.refreshFragment();
			}
		}else
		{
			hideCalendarView();
		}

		if(context instanceof ChatNewActivity){
			if(MatterLabelActivity.matterLabelActivity!=null && MatterLabelActivity.matterLabelActivity.matterFragmentInner!=null){
				MatterLabelActivity.matterLabelActivity.matterFragmentInner.updateCurrentTagSet(currentTag,setBean);
			}
		}else if(context instanceof MatterLabelActivity){
			if(CommonField.matterFragmentL!=null && CommonField.matterFragmentL.matterFragmentInner!=null){
				CommonField.matterFragmentL.matterFragmentInner.updateCurrentTagSet(currentTag,setBean);
			}
		}

		// The tag is now in set mode, so later refreshes go to groups and not to the set list.
		isTagFirst=false;
		isClickDefault=false;
		askTime = System.currentTimeMillis();

		// A "search" set loads one list with no group request. The single group takes its filter
		// from the set, its caption from the set name and the tag's colour.
		if(setBean.setjson!=null && setBean.setjson.search_type!=null &&"search".equals(setBean.setjson.search_type.trim()))
		{
			if(matterTagsTemp==null)
			{
				matterTagsTemp=new ArrayList<>();
			}
			matterTagsTemp.clear();
			matterTags.clear();
			matterTags.addAll(matterTagsTemp);
			matterTagAdapter.notifyDataSetChanged();

			xRefreshView.setVisibility(View.GONE);
			ll_prompt.setVisibility(View.GONE);
			iv_progress.setVisibility(View.VISIBLE);
			String wfcolor=currentTag.wfcolor;
			int color= Color.parseColor(wfcolor);

			MatterTagResponse.MatterTag temp=new MatterTagResponse.MatterTag();
			temp.keywordcaption=setBean.setname;
			temp.itemCount_server_normal=0;
			temp.keywordtagid=1;
			temp.wfcolor=wfcolor;
			temp.color_int=color;
			temp.flag_normal=false;
			temp.jsonBean=new TodoGroup.JsonBean();
			if(setBean.setjson!=null)
			{
				temp.keywordtagid=setBean.setjson.tagid;
				temp.jsonBean.order_type=setBean.setjson.order_type;
				temp.jsonBean.search_type=setBean.setjson.search_type;
				temp.jsonBean.tagid=setBean.setjson.tagid;
				temp.jsonBean.todo_status=setBean.setjson.todo_status;
				temp.jsonBean.todo_status_is=setBean.setjson.todo_status_is;
				temp.jsonBean.senderids=setBean.setjson.senderids;
				temp.jsonBean.sender_is=setBean.setjson.sender_is;
				temp.jsonBean.workerids=setBean.setjson.workerids;
				temp.jsonBean.worker_is=setBean.setjson.worker_is;
				temp.jsonBean.search_keyword=setBean.setjson.search_keyword;
				temp.jsonBean.keyword_is=setBean.setjson.keyword_is;
				temp.flag_normal=true;
			}

			matterTagsTemp.add(temp);
			getDocTodoList(0,temp,true, askTime,true);
		}else
		{
			// Any other set asks for groups with the set's grouping and filter.
			TodoGroup.TodoGroupRequest_other temp=new TodoGroup.TodoGroupRequest_other();
			if(setBean.setjson!=null)
			{
				temp.search_type=setBean.setjson.search_type;
				temp.order_type=setBean.setjson.order_type;
				temp.tagid=setBean.setjson.tagid;
				temp.todo_status=setBean.setjson.todo_status;
				temp.todo_status_is=setBean.setjson.todo_status_is;
				temp.senderids=setBean.setjson.senderids;
				temp.sender_is=setBean.setjson.sender_is;
				temp.workerids=setBean.setjson.workerids;
				temp.worker_is=setBean.setjson.worker_is;
				temp.search_keyword=setBean.setjson.search_keyword;
				temp.keyword_is=setBean.setjson.keyword_is;
			}

			getDocTodoGroup(temp, askTime);
		}
	}

	// An id of 0 sends a plain request and shows progress; otherwise the set id is sent along
	private void setDocTodoTagUserLog(int tagid,int todo_tag_user_log_id)
	{
		TodoTagUserLog.TodoTagUserLogRequestF request;
		if(todo_tag_user_log_id ==0) {
			request = new TodoTagUserLog.TodoTagUserLogRequestF();
			waitDialog.startProgressDialog(null);
		}else
		{
			TodoTagUserLog.TodoTagUserLogRequest logRequest = new TodoTagUserLog.TodoTagUserLogRequest();
			request = logRequest;
			logRequest.setid =todo_tag_user_log_id;
		}

		request.tagid =tagid;
		restService.setDocTodoTagUserLog(sessionId, request, new Callback<TodoTagUserLog.TodoTagUserLogResponse>()
		{
			@Override
			public void success(TodoTagUserLog.TodoTagUserLogResponse response, Response response2)
			{
				// The reply is handled only for ids of 0 or below. For those, success marks a
				// first load after a default click, so refreshData goes straight to groups.
				if(todo_tag_user_log_id <=0)
				{
					waitDialog.stopProgressDialog();
					if(response==null)
					{
						Toast.makeText(context, str_ask_failure, Toast.LENGTH_SHORT).show();
					}else
					{
						if(response.isSuccess)
						{
							isTagFirst=true;
							isClickDefault=true;
							refreshData(true);
						}else
						{
							if(response.message!=null && response.message.trim().length()>0)
							{
								Toast.makeText(context, str_ask_failure+"\n"+response.message.trim(), Toast.LENGTH_SHORT).show();
							}else
								Toast.makeText(context, str_ask_failure, Toast.LENGTH_SHORT).show();

						}
					}
				}
			}

			@Override
			public void failure(RetrofitError retrofitError)
			{
				if(todo_tag_user_log_id ==0)
				{
					waitDialog.stopProgressDialog();
					Toast.makeText(context, str_ask_failure+"\n"+retrofitError.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	/**
	 * Refreshes the set list quietly, without opening a set. An empty reply keeps the sets already
	 * loaded. The row is rebuilt whatever the reply was.
	 */
	private void justGetDocTodoTagSet(MatterTagResponse.MatterTag tag)
	{
		if(tag==null) return;
		if(currentTag==null || currentTag.keywordtagid !=tag.keywordtagid) return;
		TodoTagSet.TodoTagSetRequest request=new TodoTagSet.TodoTagSetRequest();
		request.tagid =tag.keywordtagid;
		restService.getDocTodoTagSet(sessionId, request, new Callback<TodoTagSet.TodoTagSetResponse>()
		{
			@Override
			public void success(TodoTagSet.TodoTagSetResponse response, Response response2)
			{
				// Ignore answers for a tag that is no longer the current one
				if(currentTag ==null || currentTag.keywordtagid !=tag.keywordtagid) return;
				if(response !=null)
				{
					if(response.error ==-9)
					{
						AndroidMethod.goToLogin(context, session);
					}else
					{
						if(response.status ==0)
						{
							if(response.items!=null && response.items.size()>0)
							{
								Collections.reverse(response.items);
								setBeans.clear();
								for (TodoTagSet.TodoTagSetBean bean : response.items) {
									if(bean.deleted !=0 && bean.setjson!=null){
										if(!isNeedGoSetBean) bean.selected=false;
										setBeans.add(bean);
									}
								}

							}
							if(context instanceof ChatNewActivity){
								if(MatterLabelActivity.matterLabelActivity!=null && MatterLabelActivity.matterLabelActivity.matterFragmentInner!=null){
									MatterLabelActivity.matterLabelActivity.matterFragmentInner.updateTagSets(currentTag,setBeans);
								}
							}else if(context instanceof MatterLabelActivity){
								if(CommonField.matterFragmentL!=null && CommonField.matterFragmentL.matterFragmentInner!=null){
									CommonField.matterFragmentL.matterFragmentInner.updateTagSets(currentTag,setBeans);
								}
							}
						}
					}
				}

				judgeSettingView();
			}

			@Override
			public void failure(RetrofitError arg0)
			{
			}
		});
	}

	/**
	 * Empties both lists and shows progress before the request, so the old groups vanish at once.
	 */
	private void getDocTodoGroup(TodoGroup.TodoGroupRequest request,long time)
	{
		matterTagsTemp.clear();
		matterTags.clear();
		matterTagAdapter.notifyDataSetChanged();
		xRefreshView.setVisibility(View.GONE);
		ll_prompt.setVisibility(View.GONE);
		iv_progress.setVisibility(View.VISIBLE);
		if(search_part_from_community!=null && search_part_from_community.trim().length()>0)
		{
			request.search_part=search_part_from_community;
		}
        restService.getDocTodoGroup(sessionId, request, new Callback<TodoGroup.TodoGroupResponse>()
        {
            @Override
            public void success(TodoGroup.TodoGroupResponse response, Response response2)
            {
				// Only the latest request is handled
				if(askTime != time) return;
                if (response != null)
                {
                    if (response.error ==-9)
                    {
                        AndroidMethod.goToLogin(context, session);
                    } else
                    {
                        if (response.status ==0)
                        {
                        	ArrayList<TodoGroup.TodoGroupBean> beans=new ArrayList<>();
                        	ArrayList<TodoGroup.TodoGroupBean> emptyBeans=new ArrayList<>();
							if(response.items!=null && response.items.size()>0)
							{
								for (TodoGroup.TodoGroupBean item:response.items)
								{
									if(item.json !=null)
									{
										// When grouping by status, each group's request is
										// filtered by the group's own status.
										if(classifyType== TodoClassifyPopupWindow.ClassifyType.status){
											item.json.todo_status=item.json.search_todo_status;
										}
										// The current user's group is named with the "me" text. A
										// user id of 0 is replaced by the group id.
										if((""+item.userid).equals(id_user) || (""+item.id).equals(id_user))
										{
											item.name=str_me;
										}
										if(item.userid ==0)item.userid =item.id;

										// Groups with items come first, empty ones after
										if(item.count>0)
											beans.add(item);
										else
											emptyBeans.add(item);
									}
								}

								// Order is kept within each part. For example, counts 0, 3, 0, 5
								// give the order 3, 5, 0, 0.
								beans.addAll(emptyBeans);
							}

							if(beans.size()>0)
							{
								initTodoItems_group(beans);
							}else
							{
								ll_prompt.setVisibility(View.VISIBLE);
								iv_progress.setVisibility(View.GONE);
								tv_prompt.setText(str_no_more_data);
								Toast.makeText(context, str_no_more_data, Toast.LENGTH_SHORT).show();
							}
						}else
                        {
							// Any status other than 0 removes the input row and ends the load with
							// the no-data prompt. Status 4 also shows a notice and stops right
							// away; status 63 offers to add the tag.
							ll_et.setVisibility(View.GONE);
                        	isCanAddSetBean=false;

                        	if(currentTag!=null)
							{
								if (response.status ==4)
								{
									promptDialog.showDialog(str_prompt,response.message,str_know,PromptDialog.DialogType.TYPE_PROMPT);
									tv_prompt.setText(""+response.message);
									ll_prompt.setVisibility(View.VISIBLE);
									iv_progress.setVisibility(View.GONE);
									xRefreshView.setVisibility(View.GONE);
									handler.sendEmptyMessageDelayed(FLAG_COMPLETE,DELAY_TIME);
									return;
								}
								else if(response.status ==63)
								{
									promptDialog.showDialog(1,context.getString(R.string.str_add_to_list_tips,currentTag.keywordcaption),response.message,PromptDialog.DialogType.TYPE_CONFIRM);
								}else
								{
									ll_et.setVisibility(View.VISIBLE);
									isCanAddSetBean=true;
								}
							}
							ll_prompt.setVisibility(View.VISIBLE);
							iv_progress.setVisibility(View.GONE);
							tv_prompt.setText(str_no_more_data);
                        	if(response.status !=4 && response.status !=63) Toast.makeText(context, ""+ response.message, Toast.LENGTH_SHORT).show();
                        }
                    }
                }else
                {
					ll_prompt.setVisibility(View.VISIBLE);
					iv_progress.setVisibility(View.GONE);
					tv_prompt.setText(str_no_more_data);
                    Toast.makeText(context, str_no_more_data, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError arg0)
            {
				if(askTime != time) return;
				ll_prompt.setVisibility(View.VISIBLE);
				iv_progress.setVisibility(View.GONE);
				tv_prompt.setText(""+arg0.getMessage());
                Toast.makeText(context, ""+arg0.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
	}


    /**
     * setBean is null for a newly created set, or the bean that was renamed or saved over. Both
     * set dialogs are closed either way.
     */
    private void setDocTodoTag(final boolean isSaveAs, final TodoTagSet.TodoTagSetBean setBean, TodoTagSet.AddTodoTagSetRequest todoTagSetRequest) {
        waitDialog.startProgressDialog(null);

        restService.setDocTodoTag(sessionId, todoTagSetRequest, new Callback<TodoTagSet.AddTodoTagSetResponse>() {
            @Override
            public void success(TodoTagSet.AddTodoTagSetResponse postResponse, Response response) {
                if (saveTodoInterfaceDialog.isShowing()) {
                    saveTodoInterfaceDialog.dismiss();
                }
                if (todoTagSetDialog.isShowing()) {
                    todoTagSetDialog.dismiss();
                }
                waitDialog.stopProgressDialog();
                if (postResponse != null) {
                    if (postResponse.status == 0) {
                        // A new set is appended, made the only selected set and the current one,
                        // then opened through clickSettingView, which also logs the choice.
                        if (setBean == null) {
                            if (todoSettingsAdapter.currentSetBean != null) {
                                todoSettingsAdapter.currentSetBean.selected = false;
                            }
                            postResponse.item.selected = true;
                            todoSettingsAdapter.currentSetBean = postResponse.item;
                            setBeans.add(postResponse.item);
                            todoSettingsAdapter.addData(postResponse.item);
                            todoSettingsAdapter.notifyDataSetChanged();

                            isNeedGoSetBean = true;
                            clickSettingView(setBeans, postResponse.item,true);

                            Toast.makeText(context, set_success, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, save_success, Toast.LENGTH_SHORT).show();
                            // A save-as keeps the name shown. A rename copies the new name onto
                            // the bean and rebuilds the row.
                            if (isSaveAs) {
                            } else {
                                setBean.setname = todoTagSetRequest.setname;
                                judgeSettingView();
                            }
                        }

                    } else {
                        Toast.makeText(context, str_ask_failure + "\n" + postResponse.message, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, str_ask_failure, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (saveTodoInterfaceDialog.isShowing()) {
                    saveTodoInterfaceDialog.dismiss();
                }
                if (todoTagSetDialog.isShowing()) {
                    todoTagSetDialog.dismiss();
                }
                waitDialog.stopProgressDialog();

                Toast.makeText(context, str_ask_failure + "\n" + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void delDocTodoTagSet(final TodoTagSet.TodoTagSetBean setBean, TodoTagSet.DelTodoTagSetRequest delTodoTagSetRequest) {
        waitDialog.startProgressDialog(null);

        restService.delDocTodoTagSet(sessionId, delTodoTagSetRequest, new Callback<TodoTagSet.DelTodoTagSetResponse>() {
            @Override
            public void success(TodoTagSet.DelTodoTagSetResponse postResponse, Response response) {
                if (todoTagSetDialog.isShowing()) {
                    todoTagSetDialog.dismiss();
                }
                waitDialog.stopProgressDialog();
                if (postResponse != null) {
                    if (postResponse.status == 0) {
                        Toast.makeText(context, delete_success, Toast.LENGTH_SHORT).show();

                        // The deleted set leaves the local list and the row. The matching fragment
                        // on the other screen gets the new list.
                        setBeans.remove(setBean);
                        judgeSettingView();

                        if(context instanceof ChatNewActivity){
                            if(MatterLabelActivity.matterLabelActivity !=null &&MatterLabelActivity.matterLabelActivity.matterFragmentInner !=null) {
                                MatterLabelActivity.matterLabelActivity.matterFragmentInner.updateTagSets(currentTag,setBeans);
                            }
                        }else if(context instanceof MatterLabelActivity){
                            if(CommonField.matterFragmentL !=null &&CommonField.matterFragmentL.matterFragmentInner !=null){
                                CommonField.matterFragmentL.matterFragmentInner.updateTagSets(currentTag,setBeans);
                            }
                        }
                    } else {
                        Toast.makeText(context, str_ask_failure + "\n" + postResponse.message, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, str_ask_failure, Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void failure(RetrofitError error) {
                if (todoTagSetDialog.isShowing()) {
                    todoTagSetDialog.dismiss();
                }
                waitDialog.stopProgressDialog();

                Toast.makeText(context, str_ask_failure + "\n" + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * On success the new state is stored on the tag and shown by the other screens. Any error in
     * those calls is caught before the success toast, so no toast appears then.
     */
    public void setTagMuteStatus(final MatterTagResponse.MatterTag matterTag, final int mutestatus) {
        if (!CollectUtil.isNetworkConnected(context)) {
            Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
            return;
        }else if (matterTag == null){
            return;
        }
        waitDialog.startProgressDialog(null);

        TagRefuse.TagMuteRequest muteRequest=new TagRefuse.TagMuteRequest();
        muteRequest.keywordtagid=matterTag.keywordtagid;
        muteRequest.type="edit";
        muteRequest.mutestatus=mutestatus;

        restService.updateTag(sessionId, muteRequest, new Callback<TagRefuse.TagResponse>() {
            @Override
            public void success(TagRefuse.TagResponse postResponse, Response response) {
                waitDialog.stopProgressDialog();
                if (postResponse != null && postResponse.isSuccess) {
                    try {
                            matterTag.mutestatus = mutestatus;
                            if(CommonField.matterFragmentL!=null) {
                                CommonField.matterFragmentL.changeRemindView(matterTag);
                                CommonField.matterFragmentL.changeRemindStatus(matterTag);
                            }
                            if(CommonField.matterLabelFragment !=null) {
                                CommonField.matterLabelFragment.changeRemindStatus(matterTag);
                            }
                            if(MatterLabelActivity.matterLabelActivity !=null) {
                                MatterLabelActivity.matterLabelActivity.changeRemindView(matterTag);
                            }
                        Toast.makeText(context, set_success, Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                    }
                } else {
                    Toast.makeText(context, str_ask_failure, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                waitDialog.stopProgressDialog();
                Toast.makeText(context, str_ask_failure, Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Also forgets the last touched view and closes the keyboard.
     */
    private void clearEt() {
        newEt.setText("");
        newEt.clearFocus();
        viewTemp = null;
        hideSoftInput();
    }

    public void hideSoftInput() {
        manager.hideSoftInputFromWindow(newEt.getWindowToken(), 0);
    }


    /**
     * Hosts call this before showData, so a new view starts from cleared state. clearTodoTags runs
     * first because it also clears currentTag.
     */
    public void setTodoClickType(MatterUtils.TodoClickType clickType, MatterTagResponse.MatterTag matterTag) {
        clearTodoTags();

        todoClickType = clickType;
        currentTag = matterTag;

        operateMatter = null;
        if (toDoWeekFragment != null) {
            toDoWeekFragment.setCurrentTag(matterTag);
        }

        setSortName("9");
        judgeViewUI();
    }

    public void setNoteValue(String dform_id) {
        this.dform_id = dform_id;
    }

    /**
     * The object must not be null. Its trimmed keyword, or null when blank, is also kept in
     * keywords.
     */
    public void setTodoSearchRequest(TodoInner.TodoInnerRequest_search todoInnerRequest_search) {

        this.todoInnerRequest_search = todoInnerRequest_search;

        if (todoInnerRequest_search.search_keyword != null && todoInnerRequest_search.search_keyword.trim().length() != 0) {
            keywords = todoInnerRequest_search.search_keyword.trim();
        } else {
            keywords = null;
        }
    }

    /**
     * Every toolbar view uses the one shared listener.
     */
    private void setOnClickListener(View view) {
        view.setClickable(true);
        view.setOnClickListener(onClickListener);
    }

    /**
     * Switching to calendar creates the week fragment once, then only refreshes it, each time with
     * the group and date types of the current set if there is one. Switching back to the list
     * reloads the data.
     */
    private void changeDataView(boolean isCalendar) {
        this.isCalendar = isCalendar;

        judgeCalendarView();

        if (this.isCalendar) {
            if (toDoWeekFragment == null) {
                toDoWeekFragment = new ToDoWeekFragment(context);
                if (todoSettingsAdapter.currentSetBean != null && todoSettingsAdapter.currentSetBean.setjson != null) {
                    toDoWeekFragment.setGroupTypeAndDateType(todoSettingsAdapter.currentSetBean.setjson.group_type,todoSettingsAdapter.currentSetBean.setjson.date_type);
                }
                toDoWeekFragment.setCurrentTag(currentTag);
                getChildFragmentManager().beginTransaction().add(R.id.todo_week_main, toDoWeekFragment).commit();
            } else {

                if (todoSettingsAdapter.currentSetBean != null && todoSettingsAdapter.currentSetBean.setjson != null) {
                    toDoWeekFragment.setGroupTypeAndDateType(todoSettingsAdapter.currentSetBean.setjson.group_type,todoSettingsAdapter.currentSetBean.setjson.date_type);
                }
                toDoWeekFragment.refreshFragment();
            }
        } else {
            refreshData(true);
        }
    }


    /**
     * Title-bar actions forwarded by the host, identified by id. view is read only for the
     * grouping and filter popups.
     */
    public void clickView(int id, View view) {
        switch (id) {
            case R.id.iv_remind_title:
                if (currentTag != null) {
                    // A muted tag (1) is unmuted at once; muting asks for confirmation first.
                    if (currentTag.mutestatus==1) {
                        setTagMuteStatus(currentTag, 0);
                    } else {
                        showDialog(currentTag,1);
                    }
                }
                break;
            case R.id.iv_tagSet_title:
                if (todoTagSetDialog != null) {
                    if (todoTagSetDialog.isShowing()) {
                        todoTagSetDialog.dismiss();
                    } else {
                        todoTagSetDialog.showDialog(currentTag, null);
                    }
                }
                break;
            case R.id.iv_week_title:
                changeDataView(!isCalendar);
                break;
            case R.id.iv_classify_title:
                if (classifyPopupWindow != null) {
                    if (classifyPopupWindow.isShowing()) {
                        classifyPopupWindow.dismiss();
                    } else {
                        classifyPopupWindow.showPopupWindow(view, viewClassify.getWidth(), classifyType);
                    }
                }
                break;
            case R.id.iv_filter_title:
                if (filterPopupWindow != null) {
                    if (filterPopupWindow.isShowing()) {
                        filterPopupWindow.dismiss();
                    } else {
                        filterPopupWindow.showPopupWindow(view);
                    }
                }
                break;
            case R.id.iv_refresh_title:
                // In calendar mode only the week fragment refreshes. Otherwise the set list and
                // the data both reload.
                if (isCalendar) {
                    if (toDoWeekFragment != null) {
                        toDoWeekFragment.refreshFragment();
                    }
                } else {
                    justGetDocTodoTagSet(currentTag);
                    refreshData(true);
                }
                break;
            case R.id.iv_video_title:
                if (currentTag != null) {
                    selectDformPopupWindow.showPopupWindow(recyclerView, currentTag.keywordtagid, 0, false);
                }

                break;
        }
    }

    /**
     * The parameter is the pull-to-refresh view: pull-down is on and load-more is off.
     */
    private void setRecyclerView(XRefreshView recyclerView) {
        recyclerView.setPullRefreshEnable(true);
        recyclerView.setPullLoadEnable(false);
        xRefreshView.setXRefreshViewListener(simpleXRefreshListener);
    }

    /**
     * A null reply hides both tab counters.
     */
    public void updateUnreadCount(final DocTodoCount.DocTodoCountResponse docTodoCount) {
        if (docTodoCount != null) {
            WorkUitls.setCountToTextView(tv_count_participated, docTodoCount.comment_unreadCount_join);
            WorkUitls.setCountToTextView(tv_count_all, docTodoCount.comment_unreadCount_all);
        } else {
            tv_count_participated.setVisibility(View.GONE);
            tv_count_all.setVisibility(View.GONE);
        }
    }

    private void initTodoPopupWindow() {
        //设置更多操作弹窗
        todoPopupWindow = new TodoPopupWindow(context, imageLoader, options, headIcon);
        todoPopupWindow.setOnMyClickListener(new TodoPopupWindow.OnMyClickListener() {
            @Override
            public void complete(Object o, Member me, boolean isNormal, int tagIndex) {
                // Complete: someone not yet a member joins and then completes; a member completes
                // unless the state is already 0.
                todoPopupWindow.dismiss();
                if (o instanceof MatterResponse.Matter) {
                    MatterResponse.Matter matter = (MatterResponse.Matter) o;
                    if (me == null) {
                        addMember(matter, isNormal, tagIndex, 0);
                    } else if (me.completed != 0) {
                        setDocTaskComplete(matter, me, isNormal, tagIndex);
                    }
                }
            }

            @Override
            public void processing(Object o, Member me, boolean isNormal, int tagIndex) {
                // Processing: someone not yet a member only joins; a member is accepted unless the
                // state is already 3.
                todoPopupWindow.dismiss();
                if (o instanceof MatterResponse.Matter) {
                    MatterResponse.Matter matter = (MatterResponse.Matter) o;
                    if (me == null) {
                        addMember(matter, isNormal, tagIndex, -1);
                    } else if (me.completed != 3) {
                        setDocTaskAccepted(matter, me, isNormal, tagIndex);
                    }
                }
            }

            @Override
            public void refuse(Object o, Member me, boolean isNormal, int tagIndex) {
                // Refuse: someone not yet a member joins and then refuses; a member refuses unless
                // the state is already 4.
                todoPopupWindow.dismiss();
                if (o instanceof MatterResponse.Matter) {
                    MatterResponse.Matter matter = (MatterResponse.Matter) o;
                    if (me == null) {
                        addMember(matter, isNormal, tagIndex, 4);
                    } else {
                        if (me.completed != 4) {
                            setDocTaskRefused(matter, me, isNormal, tagIndex);
                        }
                    }
                }
            }
        });
        todoPopupWindow.setOnMyDismissListener(new TodoPopupWindow.OnMyDismissListener() {
            @Override
            public void dismiss() {
            }
        });
        //设置过滤弹窗
        filterPopupWindow = new TodoFilterPopupWindow(context, this);
        filterPopupWindow.setOnMyClickListener(new TodoFilterPopupWindow.OnMyClickListener() {
            @Override
            public void confirm(TodoInner.TodoInnerRequest_filter request) {
                if (!CollectUtil.isNetworkConnected(context)) {
                    Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
                    return;
                }
                // A confirmed filter leaves set mode and resets the sort.
                isTagFirst = false;
                isClickDefault = false;
                setSortName("9");
                setFilterMsgToView(request);
                recyclerView.scrollToPosition(0);

                matterTagsTemp.clear();
                // One blank group is shown at once, then askDocTodoGroup decides between a single
                // list and a group request.
                MatterTagResponse.MatterTag tag = new MatterTagResponse.MatterTag();
                tag.keywordcaption = "";
                matterTagsTemp.add(tag);
                /**
                 * todo 触发器重新统计未读消息
                 */
                getDocTodoCount();


                viewTemp = null;
                matterTags.clear();
                matterTags.addAll(matterTagsTemp);
                matterTagAdapter.notifyDataSetChanged();

                xRefreshView.setVisibility(View.GONE);
                ll_prompt.setVisibility(View.GONE);
                iv_progress.setVisibility(View.VISIBLE);

                askTime = System.currentTimeMillis();
                askDocTodoGroup(askTime);
            }

            @Override
            public void dismiss() {
            }
        });

        //设置情景状态
        todoStatusDialog = new TodoStatusDialog(getContext());
        todoStatusDialog.setOnMyClickListener(new TodoStatusDialog.OnMyClickListener() {
            @Override
            public void attend(Object o, Member me, boolean isNormal, int tagIndex) {
                if (o instanceof MatterResponse.Matter) {
                    MatterResponse.Matter matter = (MatterResponse.Matter) o;
                    // Attend: someone not yet a member only joins; a member attends unless the
                    // state is already 3.
                    if (me == null) {
                        addMember(matter, isNormal, tagIndex, -1);
                    } else if (me.completed != 3) {
                        attendTodo(matter, me, isNormal, tagIndex);
                    }
                }
            }

            @Override
            public void absent(Object o, Member me, boolean isNormal, int tagIndex) {
                if (o instanceof MatterResponse.Matter) {
                    MatterResponse.Matter matter = (MatterResponse.Matter) o;
                    if (me == null) {
                        addMember(matter, isNormal, tagIndex, 4);
                    } else {
                        if (me.completed != 4) {
                            setDocTaskRefused(matter, me, isNormal, tagIndex);
                        }
                    }
                }
            }
        });

        //todo add set
        todoTagSetDialog = new TodoTagSetDialog(context);
        todoTagSetDialog.setOnMyClickListener(new TodoTagSetDialog.OnMyClickListener() {
            @Override
            public void confirm(TodoTagSet.TodoTagSetBean todoTagSetBean, String text) {
                // Saving an unchanged name just closes the dialog.
                if (todoTagSetBean != null && text.equals((todoTagSetBean.setname + "").trim())) {
                    todoTagSetDialog.dismiss();
                    return;
                }
                if (!CollectUtil.isNetworkConnected(context)) {
                    Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
                    return;
                }

                TodoTagSet.AddTodoTagSetRequest request;
                // A null bean creates a new set from the current settings; otherwise only the name
                // of that set is changed.
                if (todoTagSetBean == null) {
                    request = getAddTodoTagSetRequest_add();
                } else {
                    request = new TodoTagSet.AddTodoTagSetRequest_motify();
                    ((TodoTagSet.AddTodoTagSetRequest_motify) request).id = todoTagSetBean.id;
                }
                request.setname = text;
                request.tagid = currentTag.keywordtagid;
                setDocTodoTag(false, todoTagSetBean, request);
            }

            @Override
            public void delete(TodoTagSet.TodoTagSetBean tagSetBean) {
                if (!CollectUtil.isNetworkConnected(context)) {
                    Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
                    return;
                }
                TodoTagSet.DelTodoTagSetRequest request = new TodoTagSet.DelTodoTagSetRequest();
                request.id = tagSetBean.id;
                delDocTodoTagSet(tagSetBean, request);
            }
        });

        //设置分组弹窗
        classifyPopupWindow = new TodoClassifyPopupWindow(context);
        classifyPopupWindow.setOnMyListener(new TodoClassifyPopupWindow.OnMyListener() {
            @Override
            public void onItemClick(TodoClassifyPopupWindow.ClassifyType type) {
                // Choosing a grouping leaves set mode, resets the sort and asks for groups with a
                // new askTime.
                if (type == null) return;

                if (!CollectUtil.isNetworkConnected(context)) {
                    Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
                    return;
                }

                isClickDefault = false;
                isTagFirst = false;

                classifyType = type;
                setGroupMsgToView();
                setSortName("9");

                askTime = System.currentTimeMillis();
                askDocTodoGroup(askTime);
            }
        });
        //设置自定义字段弹窗
        todocustomizeFiledPopupWindow = new TodocustomizeFiledPopupWindow(context, sessionId, id_user, restService, waitDialog);

        //设置已读/未读
        readedDialog = new TodoSetReadedDialog(context);
        readedDialog.setOnMyClickListener(new TodoSetReadedDialog.OnMyClickListener() {
            @Override
            public void setToDoReaded(MatterTagResponse.MatterTag tag, MatterResponse.Matter matter) {
                SetDocTodoIsRead.SetDocTodoIsReadRequest_docId request = new SetDocTodoIsRead.SetDocTodoIsReadRequest_docId();
                request.formdocid = matter.formdocid + "";
                setDocTodoIsReadByOption(tag, matter, request);
            }

            @Override
            public void setLabelReaded(MatterTagResponse.MatterTag tag, MatterResponse.Matter matter) {
                try {
                    SetDocTodoIsRead.SetDocTodoIsReadRequest_tagId request = new SetDocTodoIsRead.SetDocTodoIsReadRequest_tagId();
                    // Uses the item's first tag. An item with no tags throws, and the action is
                    // silently dropped.
                    request.tagid = matter.keywords.get(0).keywordtagid + "";
                    setDocTodoIsReadByOption(tag, matter, request);
                } catch (Exception e) {
                }

            }

            @Override
            public void setCreatorReaded(MatterTagResponse.MatterTag tag, MatterResponse.Matter matter) {
                SetDocTodoIsRead.SetDocTodoIsReadRequest_workerId request = new SetDocTodoIsRead.SetDocTodoIsReadRequest_workerId();
                request.workerid = matter.workerid + "";
                setDocTodoIsReadByOption(tag, matter, request);
            }
        });
    }

    //将过滤的参数转换成
    private TodoTagSet.AddTodoTagSetRequest_add getAddTodoTagSetRequest_add() {
        // Takes a snapshot of the filter, sort, grouping and calendar settings. Calendar values
        // come from the week fragment, which exists whenever isCalendar is true. A null grouping
        // is saved as "search".
        TodoInner.TodoInnerRequest_filter filterRequest = filterPopupWindow.getFilterRequest();

        TodoTagSet.AddTodoTagSetRequest_add request = new TodoTagSet.AddTodoTagSetRequest_add();
        request.setjson = new TodoTagSet.TodoTagSetJsonBean();
        if (isCalendar) {
            request.setjson.view = "week";
            request.setjson.group_type = toDoWeekFragment.getGroupType();
            request.setjson.date_type = toDoWeekFragment.getDateType();
        }
        request.setjson.todo_status = filterRequest.todo_status;
        request.setjson.todo_status_is = filterRequest.todo_status_is;
        request.setjson.senderids = filterRequest.senderids;
        request.setjson.sender_is = filterRequest.sender_is;
        request.setjson.workerids = filterRequest.workerids;
        request.setjson.worker_is = filterRequest.worker_is;
        request.setjson.search_keyword = filterRequest.search_keyword;
        request.setjson.keyword_is = filterRequest.keyword_is;
        request.setjson.itemsLimit = 10;
        request.setjson.tagid = currentTag.keywordtagid;
        request.setjson.order_type = sortType;
        if (classifyType != null) {
            request.setjson.search_type = classifyType.toString();
        } else {
            request.setjson.search_type = "search";
        }

        return request;
    }

    //todo 保存当前配置成为标签集合
    public void addTodoTagSet() {
        // Default name is the interface text plus the count of sets plus 2; for example, with 3
        // saved sets the name ends in 5.
        TodoTagSet.AddTodoTagSetRequest_add request = getAddTodoTagSetRequest_add();
        request.setname = str_interface + (setBeans.size() + 2);
        request.tagid = currentTag.keywordtagid;
        setDocTodoTag(false, null, request);
    }

    //todo 清空副标签集合
    private void resetLabelTagSet() {
        if (todoSettingsAdapter != null && todoSettingsAdapter.getItems() != null) {
            for (int i = 0; i < todoSettingsAdapter.getItems().size(); i++) {
                TodoTagSet.TodoTagSetBean tagSetBean = todoSettingsAdapter.getItems().get(i);
                if (tagSetBean.selected) {
                    tagSetBean.selected = false;
                    todoSettingsAdapter.notifyItemChanged(i);
                }
            }
        }
    }


    private void askDocTodoGroup(long time) {
        // Grouping "nothing" sends no group request. One blank group is loaded as a single list,
        // which getDocTodoList builds from the filter with search_type "search".
        if (classifyType == TodoClassifyPopupWindow.ClassifyType.nothing) {
            //为空不请求，直接初始化一个空的TagResponse,类型为默认
            matterTagsTemp.clear();
            MatterTagResponse.MatterTag tag = new MatterTagResponse.MatterTag();
            tag.keywordcaption = "";
            matterTagsTemp.add(tag);

            viewTemp = null;

            matterTags.clear();
            matterTags.addAll(matterTagsTemp);
            matterTagAdapter.notifyDataSetChanged();

            xRefreshView.setVisibility(View.GONE);
            ll_prompt.setVisibility(View.GONE);
            iv_progress.setVisibility(View.VISIBLE);
            askTime = System.currentTimeMillis();
            getDocTodoList(0, tag, true, askTime, true);
        } else {
            TodoGroup.TodoGroupRequest request;
            // Other groupings carry the current filter. A null grouping sends a plain group
            // request with no search type.
            if (classifyType != null) {
                request = new TodoGroup.TodoGroupRequest_other();
                TodoInner.TodoInnerRequest_filter filterRequest = filterPopupWindow.getFilterRequest();
                ((TodoGroup.TodoGroupRequest_other)request).todo_status = filterRequest.todo_status;
                ((TodoGroup.TodoGroupRequest_other)request).todo_status_is = filterRequest.todo_status_is;
                ((TodoGroup.TodoGroupRequest_other)request).senderids = filterRequest.senderids;
                ((TodoGroup.TodoGroupRequest_other)request).sender_is = filterRequest.sender_is;
                ((TodoGroup.TodoGroupRequest_other)request).workerids = filterRequest.workerids;
                ((TodoGroup.TodoGroupRequest_other)request).worker_is = filterRequest.worker_is;
                ((TodoGroup.TodoGroupRequest_other)request).search_keyword = filterRequest.search_keyword;
                ((TodoGroup.TodoGroupRequest_other)request).keyword_is = filterRequest.keyword_is;
            } else {
                request = new TodoGroup.TodoGroupRequest();
            }
            if (classifyType != null) {
                request.search_type = classifyType.toString();
            } else {
                request.search_type = null;
            }

            request.order_type = sortType;
            // Needs currentTag.
            request.tagid = currentTag.keywordtagid;

            getDocTodoGroup(request, time);
        }
    }


    private void clearFooter(XRefreshView xRefreshView) {
        View footerView = xRefreshView.getFooterView();
        if (footerView != null && footerView instanceof XRefreshViewFooter) {
            ((XRefreshViewFooter) footerView).clearFooter();
        }
    }

    /**
     * tagIndex is a position in matterTags. The current user's state becomes type; if the user is
     * not a member yet, a member with the user's id and avatar is added. Only that item is
     * redrawn. Errors such as a bad index are silently ignored.
     */
    private void updateUsers(MatterResponse.Matter matter, Member me, boolean isNormal, int tagIndex, int type) {
        try {
            MatterTagResponse.MatterTag currentTag = matterTags.get(tagIndex);
            ArrayList<MatterResponse.Matter> matters;
            int index = -1;
            if (isNormal) {
                matters = currentTag.matters_normal;
                index = matters.indexOf(matter);
            } else {
                matters = currentTag.matters_archive;
                index = matters.indexOf(matter);
            }

            if (index != -1) {
                if (me == null) {
                    me = new Member();
                    me.id_user = id_user;
                    me.icon = headIcon;
                    me.completed = type;
                    if(matter.members==null)
                        matter.members=new ArrayList<>();
                    matter.members.add(me);
                } else {
                    me.completed = type;
                }
                WorkUitls.doTaskMembers(matter);
                matterTagAdapter.notifyItemChanged(tagIndex, new MatterTagAdapter.MyTempBean(isNormal, index));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Redraws one item inside a group's row, only while that row is on screen.
     */
    private void updateMatterUI(int position, MatterTagResponse.MatterTag tag, MatterResponse.Matter matter) {
        View childView = recyclerView.getLayoutManager().findViewByPosition(position);
        if (childView != null) {
            //此位置是你要刷新的位置
            RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(childView);
            if (viewHolder != null) {
                MatterTagAdapterL.MatterViewHolder holder = (MatterTagAdapterL.MatterViewHolder) viewHolder;
                judgeMatter(tag.matters_normal, holder.adapter, matter);
            }
        }
    }

    private void judgeMatter(ArrayList<MatterResponse.Matter> matters, RecyclerView.Adapter adapterTag, MatterResponse.Matter matterItem) {
        if (matters == null || adapterTag == null) return;
        int index = matters.indexOf(matterItem);
        if (index != -1) {
            adapterTag.notifyItemChanged(index);
        }
    }

    /**
     * The dialog asks before muting. Confirming sends viewType as the new state.
     */
    public void showDialog(MatterTagResponse.MatterTag currentTag, int viewType) {
        DeleteManageDialog mDialog = new DeleteManageDialog(context,
                context.getString(R.string.hint), context.getString(R.string.str_matter_tip));
        mDialog.setOnConfirmListener(new DeleteManageDialog.OnConfirmListener() {
            @Override
            public void confirm() {
                setTagMuteStatus(currentTag, viewType);
            }
        });
        mDialog.showDialog();
    }

	/**
	 * Called by the other screens after an action. The item is found by doc id; when several
	 * groups hold it, the last one found is used. Update-type actions replace the item object in
	 * place. Delete and archive remove it and rewrite the group caption with its new count.
	 */
	public void updateAllMatters(int tagId, MatterResponse.Matter matter, MatterUtils.OperateTypeMatter operateType) {
		if (matter == null || operateType == null) return;
		MatterTagResponse.MatterTag tagTemp = null;
		MatterResponse.Matter matterTemp = null;
		for (MatterTagResponse.MatterTag tag : matterTags) {
			if (tag.matters_normal != null && tag.matters_normal.size() > 0) {
				for (MatterResponse.Matter matterNo : tag.matters_normal) {
					if (matterNo.formdocid == matter.formdocid) {
						tagTemp = tag;
						matterTemp = matterNo;
						break;
					}
				}
			}
		}
		if (tagTemp == null || matterTemp == null) return;

		int tagPosition = matterTags.indexOf(tagTemp);
		int matterPosition = tagTemp.matters_normal.indexOf(matterTemp);
		switch (operateType) {
			case MATTER_ACCEPTED:
			case MATTER_REFUSED: //拒绝
			case MATTER_FINISH: //完成
			case MATTER_COMPLETE:
			case MATTER_UPDATE:
			case MATTER_RESTART: //重新打开
			case MATTER_ADD_MEMBER: //添加成员
				try {
					tagTemp.matters_normal.set(matterPosition, matter);
					View view = layoutManager.findViewByPosition(tagPosition);
					if (view != null) {
						RecyclerView.ViewHolder tagViewHolder = recyclerView.getChildViewHolder(view);
						if (tagViewHolder != null) {
							MatterTagAdapterL.MatterViewHolder matterViewHolder = (MatterTagAdapterL.MatterViewHolder) tagViewHolder;
							matterViewHolder.adapter.notifyItemChanged(matterPosition);
						}
					}
				} catch (Exception e) {
				}
				break;
			case MATTER_DELETE://删除
			case MATTER_ARCHIVE:
				try {
					tagTemp.matters_normal.remove(matterTemp);
					View view = layoutManager.findViewByPosition(tagPosition);
					if (view != null) {
						RecyclerView.ViewHolder tagViewHolder = recyclerView.getChildViewHolder(view);
						if (tagViewHolder != null) {
							MatterTagAdapterL.MatterViewHolder matterViewHolder = (MatterTagAdapterL.MatterViewHolder) tagViewHolder;
							matterViewHolder.adapter.notifyItemRemoved(matterPosition);
							if (tagTemp.keywordcaption != null && tagTemp.keywordcaption.trim().length() > 0) {
								matterViewHolder.tv_labelName.setText(tagTemp.keywordcaption.trim());
							} else {
								matterViewHolder.tv_labelName.setText("");
							}
							matterViewHolder.tv_labelName.append("(" + AndroidMethod.getMattersCountStr(tagTemp.matters_normal, tagTemp.itemCount_server_normal) + ")");
						}
					}
				} catch (Exception e) {
				}
				break;
		}
	}


	/**
	 * Recounts, then sends the change to the matching fragment for this host, to the chat fragment
	 * and to the notification fragment.
	 */
	private void updateOtherAllMatters(MatterResponse.Matter matter, MatterUtils.OperateTypeMatter operateType) {
		getDocTodoCount();
		if (context instanceof ChatNewActivity && MatterLabelActivity.matterLabelActivity != null && MatterLabelActivity.matterLabelActivity.matterFragmentInner != null) {
			MatterLabelActivity.matterLabelActivity.matterFragmentInner.updateAllMatters(matter.tagId, matter, operateType);
		}
		if (context instanceof MatterLabelActivity && CommonField.matterFragmentL != null && CommonField.matterFragmentL.matterFragmentInner != null) {
			CommonField.matterFragmentL.matterFragmentInner.updateAllMatters(matter.tagId, matter, operateType);
		}

		if (CommonField.chatFragment != null) {
			CommonField.chatFragment.updateAllMatters(matter.tagId, matter, operateType);
		}
		if (CommonField.notificationFragment != null) {
			CommonField.notificationFragment.updateAllMatters(matter.tagId, matter, operateType);
		}
	}

	public void deleteMatter(DocTaskItem item) {
		if (item == null) return;
		// Only items whose UserIntField6 is 1 are handled. The lists on the other screens are
		// refreshed, and the item is removed from every group here that holds it, each such
		// group's server count going down by one.
		if (item.UserIntField6 == 1) {
			if (CommonField.matterFragmentL != null) {
				CommonField.matterFragmentL.refresh();
			}
			if (CommonField.matterLabelFragment != null) {
				CommonField.matterLabelFragment.refreshMatter();
			}

			//删除导致的数量同步
			int tagPosition = -1;
			for (MatterTagResponse.MatterTag tag : matterTags) {
				tagPosition++;
				if (tag.matters_normal != null && tag.matters_normal.size() > 0) {
					for (int i = 0; i < tag.matters_normal.size(); i++) {
						if (tag.matters_normal.get(i).formdocid == item.formdocid) {
							tag.itemCount_server_normal--;
							tag.matters_normal.remove(i);
							matterTagAdapter.notifyItemChanged(tagPosition);
							break;
						}
					}
				}
			}
		}
	}

	public void updateOneMatter(DocTaskItem item) {
		if (item == null) return;
		// Only items whose UserIntField6 is 1 that have a tag are handled; the first tag's id is
		// passed on as text.
		if (item.UserIntField6 == 1) {
			if (item.keywords != null && item.keywords.size() > 0) {
				updateOneMatter(item.keywords.get(0).keywordtagid + "", item);
			}
		}
	}

	public void updateOneMatter(String labelId, DocTaskItem item) {
		int labelIdInt = 0;
		try {
			labelIdInt = Integer.parseInt(labelId.trim());
		} catch (Exception e) {

		}
		// A label id that is not a number, or is 0, stops the update.
		if (labelIdInt == 0 || item == null) return;
		if (item.UserIntField6 == 1 && labelIdInt != 0) {
			int tagPosition = -1;
			// Every matching item in every group takes the new values, and its group row is
			// redrawn.
			for (MatterTagResponse.MatterTag tag : matterTags) {
				tagPosition++;
				if (tag.matters_normal != null && tag.matters_normal.size() > 0) {
					for (MatterResponse.Matter matter : tag.matters_normal) {
						if (matter.formdocid == item.formdocid) {
							changeMatterValue(matter, item);
							matterTagAdapter.notifyItemChanged(tagPosition);
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * Copies the server fields onto the shown item. The member and absent-member lists keep their
	 * list objects and only their content is replaced.
	 */
	private void changeMatterValue(MatterResponse.Matter matter, DocTaskItem item) {
		matter.completed = item.completed;
		matter.wfstateseq = item.wfstateseq;
		matter.due_date = item.due_date;
		matter.start_date = item.start_date;
		matter.last_save_date = item.last_save_date;
		matter.msubject = item.msubject;
		matter.message_body = item.message_body;
		matter.wfcolor = item.wfcolor;
		if (matter.members != null) {
			matter.members.clear();
		} else {
			matter.members = new ArrayList<>();
		}
		matter.members.addAll(item.members);

		if (matter.absentMembers != null) {
			matter.absentMembers.clear();
		} else {
			matter.absentMembers = new ArrayList<>();
		}
		if (item.absentMembers != null) matter.absentMembers.addAll(item.absentMembers);

		matter.collections = item.collections;
		WorkUitls.getImageViewSize(context, matter);
	}

	private void meeting_get() {
		MeetingGet.Request request = new MeetingGet.Request();
		request.formdocid = currentTag.formdocid;
		restService.meetingGet(sessionId, request, new Callback<MeetingGet.Response>() {
			@Override
			public void success(MeetingGet.Response item, retrofit.client.Response response) {
				if (item != null) {
					if (item.isSuccess) {
						if (item != null && item.item != null && item.item.roomid != null) {
							showNeedJoinRoom(item.item.roomid, "" + item.item.users.size());
						} else {
							Toast.makeText(context, str_no_more_data, Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					Toast.makeText(context, str_no_more_data, Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void failure(RetrofitError error) {
				Toast.makeText(context, str_ask_failure, Toast.LENGTH_SHORT).show();
			}
		});
	}


	private void showNeedJoinRoom(final String roomid, final String users_size) {
		try {
			AlertDialog.Builder build = new AlertDialog.Builder(context);
			build.setTitle(str_prompt);
			build.setMessage(String.format(getString(R.string.str_pepople_metting), users_size) + "" + getString(R.string.str_join_meeting));
			build.setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			build.setPositiveButton(getString(R.string.join), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});

			build.setCancelable(false);
			build.show();
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}

	}

	private void callVideo() {


	}

	private void getAliRTCToken(String roomid) {
		AliRTCToken.AliRTCTokenRequest request = new AliRTCToken.AliRTCTokenRequest();
		request.channel = roomid;
		request.formdocid = currentTag.formdocid;
		restService.getAliRTCToken(sessionId, request, new Callback<AliRTCToken.AliRTCTokenResponse>() {
			@Override
			public void success(AliRTCToken.AliRTCTokenResponse aliRTCTokenResponse, Response response) {
				if (aliRTCTokenResponse.isSuccess) {
					if (aliRTCTokenResponse.status != 0) {
						Toast.makeText(context, aliRTCTokenResponse.message, Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(context, str_no_more_data, Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void failure(RetrofitError error) {
				Toast.makeText(context, str_ask_failure, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Fetches the item's chat-forum files for the three listed types without marking them read.
	 * They are appended as attachments, and the visible row updates that one item. Failures, and
	 * rows that are not on screen, are ignored.
	 */
	private void getChatForum(MatterResponse.Matter matterItem, MatterTagResponse.MatterTag tagTemp) {
		ChatForumRequest request = new ChatForumRequest();
		request.docId = String.valueOf(matterItem.formdocid);
		request.setUpdateRead(false);
		List<String> typeids = new ArrayList<String>(Arrays.asList("2", "4", "8"));
		request.setTypeids(typeids);
		restService.getChatForum(sessionId, request, new Callback<ChatForumResponse>() {
			@Override
			public void success(ChatForumResponse response, Response response2) {
				if (response.isSuccess) {
					if (response.getOther() != null) {
						List<ChatForumInfo> list = response.getOther().getChatList();
						if (list.size() > 0) {
							if (matterItem.collections == null) {
								matterItem.collections = new CollectResult.Item();
							}
							if (matterItem.collections.wfcollectelems == null) {
								matterItem.collections.wfcollectelems = new ArrayList<Element>();
							}

							for (ChatForumInfo info : list) {
								Element element = new Element();
								element.enterdate = info.dateTime;
								element.wffilename = info.getFileName();
								element.url = info.getFile();
								element.thumbnails = info.getVdoThumbnail();
								element.fileSn = info.getFileSn();
								try {
									element.wfsize = Long.parseLong(info.getFilesize());
								} catch (Exception e) {
								}
								element.picwidth = info.imageW;
								element.picheight = info.imageH;

								element.subject = info.getMsubject();
								element.wfextension = info.getMime();
								element.elem_sn = info.getFileSn();
								matterItem.collections.wfcollectelems.add(element);
							}

							WorkUitls.getImageViewSize(context, matterItem);
							matterItem.tagId = tagTemp.keywordtagid;
							int tagPosition = matterTags.indexOf(tagTemp);
							if (tagPosition != -1) {
								try {
									View view = layoutManager.findViewByPosition(tagPosition);
									MatterTagAdapterL.MatterViewHolder matterViewHolder = (MatterTagAdapterL.MatterViewHolder) recyclerView.getChildViewHolder(view);
									matterViewHolder.updateByPosition(tagTemp.matters_normal.indexOf(matterItem), matterItem);
								} catch (Exception e) {
								}
							}

						}
					}
				}
			}

			@Override
			public void failure(RetrofitError error) {

			}
		});


	}

	/**
	 * Inside MatterLabelActivity, a rotation ends any inline edit, marking the edited item as old,
	 * then switches adapters by orientation and attaches the chosen one again.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (context instanceof MatterLabelActivity) {
			try {
				Object tagObject = matterTagAdapter.currentEditText.getTag();
				if (tagObject instanceof MatterResponse.Matter) {
					MatterResponse.Matter matter = (MatterResponse.Matter) tagObject;
					matter.matterStatus = MatterResponse.MatterStatus.OLD;
				}
				matterTagAdapter.setSoft(false);
			} catch (Exception e) {
			} finally {
				matterTagAdapter.currentEditText = null;
			}

			setAdapter(newConfig);
			recyclerView.setAdapter(matterTagAdapter);
		}
	}

	/**
	 * Landscape uses the longer screen side as width; portrait uses the shorter one.
	 */
	private void setAdapter(Configuration newConfig) {
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			matterTagAdapter = matterTagAdapterL;
			xRefreshView.setLayoutParams(new LinearLayout.LayoutParams(Math.max(CommonField.deviceWidth, CommonField.deviceHeight), -2));
		} else {
			matterTagAdapter = matterTagAdapterP;
			xRefreshView.setLayoutParams(new LinearLayout.LayoutParams(Math.min(CommonField.deviceWidth, CommonField.deviceHeight), -2));
		}
	}


	/**
	 * Adds the current tag, with its caption, colour and group, to the user's own tags with tag
	 * type "1". On success this screen refreshes as its refresh button would, and the other
	 * screens learn of the new tag.
	 */
	public void addPersonTag() {
		if (currentTag == null) return;
		if (!CollectUtil.isNetworkConnected(context)) {
			Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
			return;
		}

		waitDialog.startProgressDialog(null);
		TagAddPersonalRequest2 request = new TagAddPersonalRequest2();
        request.keywordtagid = currentTag.keywordtagid;
		request.item = new AddPersonalTag();
		request.item.setKeywordcaption(currentTag.keywordcaption);
		request.item.setWfcolor(currentTag.wfcolor);
		request.item.setGroupid(currentTag.groupid);
        request.item.setTagtypeid("1");
		restService.addPersonalTags(sessionId, request, new Callback<TagAddPersonalResult>() {

			@Override
			public void success(TagAddPersonalResult result, Response arg1) {
				waitDialog.stopProgressDialog();
				if (result != null && result.isSuccess()) {
					clickView(R.id.iv_refresh_title, null);
					if (CommonField.matterFragmentL != null) {
						CommonField.matterFragmentL.addPersonalTagsSuccess(result.getItem());
					}
					if (CommonField.matterLabelFragment != null) {
						CommonField.matterLabelFragment.refreshMatter();
					}

				} else {
					Toast.makeText(context, str_ask_failure + "\n" + (result != null ? result.getMessage() : ""), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void failure(RetrofitError arg0) {
				waitDialog.stopProgressDialog();
				Toast.makeText(context, str_ask_failure + "\n" + arg0.getMessage(), Toast.LENGTH_SHORT).show();
			}
		});
	}


	public void showSetToDoReadedDialog(MatterTagResponse.MatterTag tagItem, MatterResponse.Matter matterItem) {
		readedDialog.showDialog(tagItem, matterItem);
	}

	/**
	 * Opens the member picker with the item's members and its tag's members. The result comes back
	 * with request code 1.
	 */
	public void goToAddMembers(MatterResponse.Matter matter) {
		operateMatter = matter;
		Intent intent = new Intent(context, ContactMatterActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("members", matter.members);
		bundle.putSerializable("tagMembers", matter.tagMembers);
		intent.putExtras(bundle);
		startActivityForResult(intent, 1);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful result is handled, and request code 1 edits the members.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 1) {
				editMembers(data);
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Compares the picked members with the item's current members. For example, current {a, b} and
	 * picked {b, c} add c and delete a. An empty pick deletes everyone and sends no add list. On
	 * success the updated item goes to the screens that show it.
	 */
	private void editMembers(Intent data) {
		if (operateMatter == null) return;
		if (!CollectUtil.isNetworkConnected(context)) {
			Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
			return;
		}
		Map<String, Member> mapMembers = new HashMap<String, Member>();
		Map<String, Member> mapAddMembers = new HashMap<String, Member>();
		if (operateMatter.members != null) {
			for (Member member : operateMatter.members) {
				mapMembers.put(member.id_user, member);
			}
		}

		SetDocTaskExeModifyRequest request = new SetDocTaskExeModifyRequest();
		request.docId = "" + operateMatter.formdocid;
		ArrayList<Member> checkedList = (ArrayList<Member>) data.getExtras().getSerializable("checkedList");
		if (checkedList != null && checkedList.size() > 0) {
			request.addMembers = new ArrayList<ExeMember>();
			for (Member member : checkedList) {
				mapAddMembers.put(member.id_user, member);
				if (mapMembers.get(member.id_user) == null) {
					ExeMember exeMember = new ExeMember();
					exeMember.userid = member.id_user;
					exeMember.isadmin = "1";
					exeMember.stores_id = member.stores_id;
					exeMember.project_id = member.project_id;
					request.addMembers.add(exeMember);
				}
			}
		}

		request.deleteMembers = new ArrayList<String>();
		Set<Map.Entry<String, Member>> set = mapMembers.entrySet();
		for (Map.Entry<String, Member> entry : set) {
			if (mapAddMembers.get(entry.getKey()) == null) {
				request.deleteMembers.add(entry.getKey());
			}
		}
		waitDialog.startProgressDialog(null);
		restService.setExeTimeDocTask(sessionId, request, new Callback<IssueWorkResponse>() {
			@Override
			public void success(IssueWorkResponse response, Response arg1) {
				waitDialog.stopProgressDialog();
				if (response != null) {
					Toast.makeText(context, "" + response.message, Toast.LENGTH_SHORT).show();
					if (response.isSuccess && response.item != null) {
						if (CommonField.matterFragmentL != null && CommonField.matterFragmentL.matterFragmentInner != null) {
							CommonField.matterFragmentL.matterFragmentInner.updateOneMatter(response.item);
						}
						if (MatterLabelActivity.matterLabelActivity != null && MatterLabelActivity.matterLabelActivity.matterFragmentInner != null) {
							MatterLabelActivity.matterLabelActivity.matterFragmentInner.updateOneMatter(response.item);
						}
						if (CommonField.notificationFragment != null) {
							CommonField.notificationFragment.updateOneMatter(response.item);
						}
					}
				} else {
					Toast.makeText(context, str_ask_failure, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void failure(RetrofitError arg0) {
				waitDialog.stopProgressDialog();
				Toast.makeText(context, str_ask_failure + "\n" + arg0.getMessage(), Toast.LENGTH_SHORT).show();
			}
		});
	}

	public void loadImage(String imageUrl, ImageView img_cover) {
		imageLoader.displayImage(imageUrl, img_cover, options, null, null);
	}

	public void setEnabled(boolean enabled) {
		xRefreshView.setEnabled(enabled);
	}

	/**
	 * Sends the new order of doc ids for the current tag. The reply is not used.
	 */
	public void saveMatterSort(ArrayList<Integer> docids) {
		if (!CollectUtil.isNetworkConnected(context) || currentTag == null) return;
		MatterSortRequest request = new MatterSortRequest();
		request.docids = docids;
		request.keywordtagid = currentTag.keywordtagid;

		restService.saveMatterSort(sessionId, request, new Callback<MatterSortResponse>() {
			@Override
			public void success(MatterSortResponse matterSortResponse, Response response) {

			}

			@Override
			public void failure(RetrofitError error) {

			}
		});

	}

	/**
	 * Stored for the next request. A blank value has no effect.
	 */
	public void setSearchPart(String part) {
		search_part_from_community = part;
	}
}
