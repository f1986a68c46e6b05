/*
 * Shows the user's task chat groups as a paged list fetched with getChatNewListV5 and opens
 * TaskDetailActivity for a tapped row. When started with a fromPage extra, a tap instead asks for
 * confirmation and forwards or shares the content carried in the intent: reposted forum notes, a
 * web link (uploading a local image first and resuming in jobDone), a text comment, or files that
 * are compressed and uploaded by ShareFile2Task. Pull-down refresh reloads the first 50 rows, and
 * pull-up load-more reuses the paging values saved in next; both report completion through
 * myHandler. A swipe-menu delete and a clear-unread button call their own server endpoints and
 * then update or reload the list. The static fields current_taskList and tasklist_itemTemp, plus
 * CommonField.taskListActivity, let other screens reach this one.
 */
package com.garrania.chatfragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.recycleview.view.XRefreshView;
import com.recycleview.view.XRefreshViewFooter;
import com.squareup.picasso.Picasso;
import com.garrania.ChatNew2Frangment;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.BaseYSJActivity;
import com.garrania.chatforum.db.ChatForumInfo;
import com.garrania.chatnew.db.ChatNewListInfo;
import com.garrania.collect.bean.UploadBinaryResponse;
import com.garrania.collect.util.CollectUtil;
import com.garrania.collect.util.KnowDialog;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.WaitDialog;
import com.garrania.entity.AddCommentOneRequest;
import com.garrania.entity.AddCommentRepostRequest;
import com.garrania.entity.RemoveChatGroupRequest;
import com.garrania.entity.RemoveChatGroupResponse;
import com.garrania.entity.ShareObject;
import com.garrania.inter_face.DoneListener;
import com.garrania.issuenews.bean.Bean;
import com.garrania.issuenews.util.UploadFileTask;
import com.garrania.massemail.dialog.Prompt3Dialog;
import com.garrania.rest.ChatListNewRequest;
import com.garrania.rest.ChatListNewResponse;
import com.garrania.rest.CommentResponse;
import com.garrania.systemnews.bean.SetSystemRequest;
import com.garrania.systemnews.bean.SetSystemResponse;
import com.garrania.uploadfile.MyData;
import com.garrania.uploadfile.ShareFile2Task;
import com.garrania.work.TaskDetailActivity;
import com.swipebacklayout.lib.app.OnFinishListener;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import id.zelory.compressor.Compressor;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Implements DoneListener so that UploadFileTask can return its result to the four-argument
 * jobDone.
 */
public class TaskListActivity extends BaseYSJActivity implements View.OnClickListener, DoneListener {

	private Context ctx;
	/**
	 * Image paths to share: read from the "membersImages" extra, replaced in place by the
	 * compressed copies, or created in progressSendFile to hold the single path.
	 */
	private ArrayList<String> paths;
	private WPService restService;
	private List<ChatNewListInfo> list;
	/**
	 * While true, the next initData fetches the first page and the success callback clears items
	 * first. It starts true so the load in onCreate is a refresh, and finishLoading resets it.
	 */
	public boolean isRefresh = true;
	private boolean isLoadmore = false;
	private String sessionId;
	private XRefreshView xRefreshView;
	/**
	 * The same list object is handed to TaskListAdapter, so every change here must be followed by
	 * notifyDataSetChanged.
	 */
	private List<ChatNewListInfo> items = new ArrayList<>();
	/**
	 * Width of the swipe delete item, set in initView to the delete icon's pixel width plus 30dp.
	 */
	private int del_width;
	private int resId;
	private WaitDialog waitDialog;
	private SwipeMenuRecyclerView listview;
	/**
	 * Paging values from the last non-empty page. While it is null, a load-more sends no request
	 * and only stops the footer.
	 */
	private ChatListNewResponse.NextEntity next;

	/**
	 * Message codes for myHandler; the handler also uses 4 (start file upload) and -1 (swipe
	 * delete).
	 */
	private static final int LOAD_DATA_FINISH = 10;
	private static final int REFRESH_DATA_FINISH = 11;
	/**
	 * Stored because addCommentInterface's async success callback reads it later to open that
	 * row's detail.
	 */
	private int click_positon;
	private LinearLayout forward_Layout;
	private String docId;
	private String icon;
	private String bubbleText;
	private String fromPage;
	private String the_flag;
	private ArrayList<ChatForumInfo> chatForumInfo_list;
	private String text_font;
	private String htmlTittle;//网页链接的标题
	private String htmlContext;//网页链接的内容
	private String htmlImageUrl;//网页链接的图片
	private String id;//被转发评论的id
	private String path;//转发的文件
	private String desc;//文件的备注说明

	private String text;//被转发评论的内容
	private TextView textView_title;
	private SessionManager session;
	private LinearLayout ll_back;
	private String time_stamp;
	private String str_forward_success;
	private String str_forward_fail;
	private String str_know_ok;
	private String fx;//分享功能
	private Activity activity;
	/**
	 * Row last opened in detail; refreshPageAfterSended uses it to find the row to replace.
	 */
	public static ChatNewListInfo tasklist_itemTemp;
	/**
	 * Set to "1" in onCreate and to null in onDestroy.
	 */
	public static String current_taskList;
	private boolean isRefresh_chatlist = false;//转发后回到task页面时，需要刷新聊天列表
	/**
	 * Upload tasks started by progressSendFile; the cancel button and onDestroy cancel them.
	 */
	private ArrayList<ShareFile2Task> tasks = new ArrayList<>();

	Comparator<ChatNewListInfo> comparator = new Comparator<ChatNewListInfo>() {

		@Override
		public int compare(ChatNewListInfo first, ChatNewListInfo second) {
			return second.getLastChatTime().compareTo(first.getLastChatTime());
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_task_list);
		this.activity = this;
		current_taskList = "1";
		ctx = this;
		CommonField.taskListActivity = this;
		str_try_later_network = ctx.getString(R.string.Try_Later_Network);
		str_forward_success = ctx.getString(R.string.Forward_success);
		str_forward_fail = ctx.getString(R.string.forward_fail);
		str_know_ok = ctx.getString(R.string.know_ok);
		str_sure_del_unread = ctx.getString(R.string.str_sure_del_unread);

		// Order matters: initService must run before initData, which needs restService and
		// sessionId. initView must also run first, because the list callbacks touch adapter,
		// xRefreshView and waitDialog.
		initIntent();
		initService();
		initView();

		setOnFinishListener(new OnFinishListener() // 当滑动完成或点击返回时做一些操作
		{
			@Override
			public void onFinish() {
				backPrefPage();
			}
		});

		// The first page load is wrapped so that a failure there is only logged and does not abort
		// onCreate.
		try {
			initData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The share extras are read only when fromPage is non-null. A non-null fromPage later makes a
	 * row tap open the forward dialog instead of the detail screen.
	 */
	private void initIntent() {
		////////*******下面是接收从外部传过来的数据***////////////////
		Intent intent = this.getIntent();
		bubbleText = intent.getStringExtra("bubbleText");
		fromPage = intent.getStringExtra("fromPage");
		if (fromPage != null) {
			text_font = intent.getStringExtra("text_font");//网页链接
			htmlTittle = intent.getStringExtra("htmlTittle");//网页链接的标题
			htmlContext = intent.getStringExtra("htmlContext");//网页链接的内容
			htmlImageUrl = intent.getStringExtra("htmlImageUrl");//网页链接的图片
			id = intent.getStringExtra("id");//被转发评论的id
			path = intent.getStringExtra("path");//转发文件的路径
			text = intent.getStringExtra("text");//被转发评论的内容
			desc = intent.getStringExtra("desc");//文件的备注说明

			chatForumInfo_list = (ArrayList<ChatForumInfo>) intent.getSerializableExtra("list_checked");

			paths = (ArrayList<String>) intent.getSerializableExtra("membersImages");//分享功能里的图片
			// fx becomes "fx" only when at least one shared image path arrived; that value selects
			// the share dialog title and the compression path in clickSure.
			if (paths != null && paths.size() > 0) {
				fx = "fx";
			}
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		}

	}

	/**
	 * Returns true for every key. Back finishes the screen; any other key is consumed and ignored.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { // 这里为按下返回按钮时处理的函数
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				finish();
				break;
			default:
				break;
		}
		return true;
	}

	/**
	 * The chat list fragment is reloaded only when this screen was opened with bubble text or
	 * after a send set isRefresh_chatlist. The flag is reset so the reload happens once. The
	 * unread callback on chatNewActivity runs whenever that activity exists.
	 */
	private void backPrefPage() {
		if ((this.bubbleText != null && this.bubbleText.length() > 0) || isRefresh_chatlist) {
			isRefresh_chatlist = false;
			if (CommonField.chatNew2Frangment != null) {
				ChatNew2Frangment.autodialog_flag = "1";
				CommonField.chatNew2Frangment.getChatNewListNoAnimation(ChatNew2Frangment.autodialog_flag);
			}
		}
		if (CommonField.chatNewActivity != null) {
			CommonField.chatNewActivity.callbackUnreadFromChat();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the statics tells other code this screen is gone. Only upload tasks that are
		// not already cancelled get cancel(true).
		current_taskList = null;
		tasklist_itemTemp = null;
		if (tasks != null && tasks.size() > 0) {
			for (ShareFile2Task s_f_t : tasks) {
				if (!s_f_t.isCancelled()) {
					s_f_t.cancel(true);
				}
			}
			tasks.clear();

		}
		if (paths != null && paths.size() > 0) {
			paths.clear();

		}

	}

	private void initService() {
		// Retrofit 1 adapter with logging off. sessionId is read once here and passed to every
		// request below.
		restService = new retrofit.RestAdapter.Builder().setLogLevel(retrofit.RestAdapter.LogLevel.NONE).setEndpoint(CommonField.endpoint).build().create(WPService.class);
		session = new SessionManager(this);
		sessionId = session.getUserDetails().get("SessionId");
	}

	private Handler handler;
	private ImageLoaderConfiguration configuration;
	private ImageLoader imageLoader;
	private String str_try_later_network;
	private String str_sure_del_unread;
	private LinearLayout ll_clear_unread;
	private Prompt3Dialog promptDialog;

	private void initView() {

		handler = new Handler();
		waitDialog = new WaitDialog(ctx);
		textView_title = (TextView) this.findViewById(R.id.textView_title);
		textView_title.setText(R.string.work_talk);

		/////////////////下面是清除未读////////////////////////
		ll_clear_unread = (LinearLayout) findViewById(R.id.ll_clear_unread);
		ll_clear_unread.setVisibility(View.VISIBLE);
		ll_clear_unread.setOnClickListener(this);

		////////////////////////////返回点击事件//////////////////////////////
		ll_back = (LinearLayout) this.findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);

		//////////////*************下面是视图列表***********///////////////
		resId = R.drawable.piceditor_delete;
		// Example: a 48 px icon with 30dp equal to 90 px on a 3x screen gives del_width = 138.
		del_width = (BitmapFactory.decodeResource(this.getResources(), resId).getWidth()) + AndroidMethod.dip2px(this, 30);
		listview = (SwipeMenuRecyclerView) this.findViewById(R.id.listview);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ctx, RecyclerView.VERTICAL, false);
		listview.setLayoutManager(linearLayoutManager);
		listview.setSwipeMenuCreator(swipeMenuCreator);
		listview.setLongPressDragEnabled(false); // 拖拽排序，默认关闭。
		listview.setItemViewSwipeEnabled(false); // 滑动删除，默认关闭。
		// The swipe and item-click listeners are registered before the adapter is attached.
		leftSlideToDelete();

		clickItem();
		this.adapter = new TaskListAdapter(ctx, items);
		listview.setAdapter(adapter);

		//////////////////////下拉刷新
		xRefreshView = (XRefreshView) this.findViewById(R.id.xrefreshview);
		xRefreshView.setMoveForHorizontal(true);
		xRefreshView.setPullLoadEnable(true);
		xRefreshView.enableReleaseToLoadMore(false);
		xRefreshView.enableRecyclerViewPullUp(true);
		xRefreshView.enablePullUpWhenLoadCompleted(true);
		xRefreshView.setPreLoadCount(0);
		xRefreshView.setXRefreshViewListener(simpleXRefreshListener);
		// Stays hidden until a page with rows arrives (see the success callback), and is hidden
		// again when the server reports failure.
		xRefreshView.setVisibility(View.GONE);

		// Caps the image loader's memory cache at 20 × 1024 × 1024 bytes.
		configuration = new ImageLoaderConfiguration.Builder(this).memoryCacheSize(20 * 1024 * 1024) // 20 Mb //单框架最大缓存内存
				.build();
		if (imageLoader == null) {
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(configuration);
		}

		promptDialog = new Prompt3Dialog(this);
		// Confirming the clear-unread prompt sends the mark-read request; cancel does nothing.
		promptDialog.setOnClickListener(new Prompt3Dialog.OnClickListener() {
			@Override
			public void confirm(int value) {
				doneIsReadedInterface();

			}

			@Override
			public void cancel(int value) {

			}

		});

	}

	private void clickItem() {

		listview.setSwipeItemClickListener(new SwipeItemClickListener() {
			@Override
			public void onItemClick(View itemView, int position) {
				// Saved in a field because later async callbacks need the tapped position.
				click_positon = position;
				//转发或分享功能
				if (fromPage != null) {
					showTaskDialog(click_positon);
					return;
				}
				goTaskDetailActivity(click_positon);
			}
		});
	}

	////左滑删除功能
	private void leftSlideToDelete() {

		listview.setSwipeMenuItemClickListener(new SwipeMenuItemClickListener() {
			@Override
			public void onItemClick(SwipeMenuBridge menuBridge) {

				// The menu is closed first, and the removal runs 200 ms later through myHandler
				// message -1, which carries the bridge.
				menuBridge.closeMenu();
				Message msg = myHandler.obtainMessage();
				msg.what = -1;
				msg.obj = menuBridge;

				myHandler.sendMessageDelayed(msg, 200);
			}
		});
	}

	private void showTaskDialog(int position) {

		// docId and icon are kept in fields because the senders started from clickSure read them.
		ChatNewListInfo info = this.items.get(position);
		docId = info.getDocId();
		icon = info.getIcon();
		LayoutInflater inflater = activity.getLayoutInflater();
		forward_Layout = (LinearLayout) inflater.inflate(R.layout.zhuanfa_msg_dialog, (ViewGroup) null); //加载自定义的布局文件
		TextView name_tv = (TextView) forward_Layout.findViewById(R.id.zhuanfa_name);
		name_tv.setText(info.getSubject());
		ImageView imageView = (ImageView) forward_Layout.findViewById(R.id.zhuanfa_headicon);
		if (!TextUtils.isEmpty(icon)) {
			Picasso.with(activity).load(icon)//
					.placeholder(R.drawable.contact_picture_placeholder)//
					.error(R.drawable.contact_picture_placeholder).into(imageView);
		} else {
			imageView.setImageResource(R.drawable.mcalendar_chat);
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		String v1 = String.format("%s%s", getString(R.string.sure_to_share_with1), getString(R.string.task));
		String v2 = String.format("%s%s", getString(R.string.sure_to_send_to1), getString(R.string.task));

		// The share wording is used when images are being shared, the send wording otherwise.
		if ("fx".equals(fx)) {
			builder.setTitle(v1);
		} else {
			builder.setTitle(v2);
		}

		builder.setView(forward_Layout)
				.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Without a network connection the dialog simply closes and nothing is
						// sent.
						if (AndroidMethod.isNetworkConnected(activity)) {
							clickSure(position);
						}
					}
				})
				.setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if ("fx".equals(fx)) {
						}
						dialog.dismiss();
					}
				})
				.show();

	}

	/**
	 * The branches are checked independently, not as if/else. One confirmation can therefore
	 * trigger several sends, for example a text comment and a file upload when both text and path
	 * are set.
	 */
	private void clickSure(final int position) {
		if (chatForumInfo_list != null && chatForumInfo_list.size() > 0) {// 向多个人发文件
			flushChat(position);//多个人
		} else if (id != null && id.length() > 0) {
			flushChat(position);//多个人
		}
		if (text_font != null && text_font.length() > 0) {//转发网页链接
			ChatNewListInfo info = this.items.get(position);
			if (htmlImageUrl != null && htmlImageUrl.startsWith("file:///")) {// 上传本地图片
				// 执行上传
				Bean bean = new Bean(htmlImageUrl, null, false);
				UploadFileTask task = new UploadFileTask(sessionId, "", bean, null);
				task.doneListener = this;
				task.execute();
			} else {
				fromWebUrlToChatPage(docId);//多个人

			}
		}
		if (text != null && text.length() > 0) {//转发评论或文件的评论信息
			AddCommentOneRequest request = new AddCommentOneRequest();
			request.setCrmk(this.text);
			// A current-millis value is used as the client-side note id.
			request.setC_forumnoteid("" + System.currentTimeMillis());
			addCommentInterface(docId, request);//多个人
		}
		if (path != null && path.length() > 0) {//分享本地单张图片
			progressSendFile();//多个人
		}
		if ("fx".equals(fx)) {//多张图片
			compressPictures();
		}

	}

	/**
	 * Compresses each image to at most 1920×1080 JPEG at quality 100. Once every image has
	 * reported back, paths is replaced and message 4 starts the upload.
	 */
	private void compressPictures() {
		if (paths.size() == 0) {
			// With no shared images, the single forwarded file is compressed instead.
			if (path != null) {
				paths.add(path);
			}
		}
		if (paths.size() > 0) {
			waitDialog.startProgressDialog(getString(R.string.Processing));
			/////////***********开始压缩，用的schedulers/////////////////
			new Thread() {
				public void run() {
					final ArrayList<String> strs = new ArrayList<>();
					for (int m = 0; m < paths.size(); m++) {
						final int m2 = m;
						File file = new File(paths.get(m));
						// Compression runs on the io scheduler and results are delivered on the
						// main thread. strs therefore fills in completion order, not input order.
						new Compressor(activity).setMaxWidth(1920).setMaxHeight(1080).setQuality(100).setCompressFormat(Bitmap.CompressFormat.JPEG).compressToFileAsFlowable(file).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<File>() {
							@Override
							public void accept(File file) throws Exception {
								strs.add(file.getAbsolutePath());
								// Example with 3 paths: after the third result, strs.size() equals
								// 3, paths takes the compressed files, and message 4 is sent.
								if (strs.size() == paths.size()) {
									waitDialog.stopProgressDialog();
									paths.clear();
									paths.addAll(strs);
									strs.clear();
									myHandler.sendEmptyMessage(4);
								}

							}
						}, new Consumer<Throwable>() {
							@Override
							public void accept(Throwable throwable) throws Exception {
								/**有异常压缩失败，就添加原来的路径*/
								strs.add(paths.get(m2));
								if (strs.size() == paths.size()) {
									waitDialog.stopProgressDialog();
									paths.clear();
									paths.addAll(strs);
									strs.clear();
									myHandler.sendEmptyMessage(4);
								}
							}
						});
					}
				}
			}.run();

		}
	}

	private void progressSendFile() {
		View share_file_progress = View.inflate(activity, R.layout.layout_share_file_progress, null);
		TextView tv_progress = (TextView) share_file_progress.findViewById(R.id.tv_progress);
		ProgressBar progressBar = (ProgressBar) share_file_progress.findViewById(R.id.progressBar);
		final TextView tv_cancel = (TextView) share_file_progress.findViewById(R.id.tv_cancel);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		// The static myData and intent on ShareFile2Task are filled before any task is created.
		ShareFile2Task.myData = new MyData();
		ShareFile2Task.myData.sessionId = sessionId;
		ShareFile2Task.myData.docId = docId;
		ShareFile2Task.myData.tv_pregress = tv_progress;
		ShareFile2Task.myData.progressBar = progressBar;
		if (desc != null && desc.length() > 0) {
			ShareFile2Task.myData.desc = desc;
		}
		ShareFile2Task.intent = new Intent(activity, TaskDetailActivity.class);
		ShareFile2Task.intent.putExtra("docId", docId);
		ShareFile2Task.intent.putExtra("fromPage", "taskList");

		// The single-file case wraps path in a new list. Only this case gets the size check: a
		// size value above 52428800 (50 × 1024 × 1024) shows a limit toast and returns before any
		// dialog or task. An exception while reading the size is only logged, and the upload
		// continues.
		if (paths == null || paths.size() == 0) {
			paths = new ArrayList<>();
			paths.add(path);
			File file = new File(path);
			try {
				long fileSize = AndroidMethod.getFileSize(file);
				if (fileSize > 52428800L) {
					Toast.makeText(activity, getString(R.string.external_file_sizelimit), Toast.LENGTH_LONG).show();
					return;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		tv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancels every started task and empties the list; this handler does not dismiss
				// the dialog.
				for (ShareFile2Task task : tasks) {
					task.cancel(true);
				}
				tasks.clear();
			}
		});
		AlertDialog dialog = builder.setView(share_file_progress).create();
		// The progress dialog cannot be closed by touching outside it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		ShareFile2Task.setDialog(dialog);
		// One task per path, each given the total count and its own index, e.g. index 0..2 of 3.
		for (int i = 0; i < paths.size(); i++) {
			String path = paths.get(i);
			ShareFile2Task f2Task = new ShareFile2Task(activity, path, paths.size(), i);
			tasks.add(f2Task);
			f2Task.execute();
		}

	}

	/**
	 * 转发，并非转发url
	 */
	public void flushChat(final int position) {

		ChatNewListInfo info = this.items.get(position);
		AddCommentRepostRequest request = new AddCommentRepostRequest();
		request.setDocId(info.getDocId());
		final List<String> list = new ArrayList<>();
		if (chatForumInfo_list != null && chatForumInfo_list.size() > 0) {
			for (ChatForumInfo info1 : chatForumInfo_list) {
				list.add(info1.getId());
			}
			request.setForumnoteids(list);
			if (chatForumInfo_list.size() == 1) {
				time_stamp = "" + System.currentTimeMillis();
				request.setC_forumnoteid(time_stamp);
			}
		}
		if (id != null && id.length() > 0) {
			list.add(id);
			request.setForumnoteids(list);
			time_stamp = "" + System.currentTimeMillis();
			request.setC_forumnoteid(time_stamp);

		}
		forwardAll(request, position);
	}

	private void forwardAll(AddCommentRepostRequest request, final int position) {
		// A null response does nothing, and the wait dialog stays open.
		restService.addCommentRepostV2(sessionId, request, new retrofit.Callback<CommentResponse>() {
			@Override
			public void failure(RetrofitError error) {
				waitDialog.stopProgressDialog();
				showPromptDialog(str_forward_fail);
			}

			@Override
			public void success(CommentResponse response, Response rawResponse) {

				//获取权限失败将跳到登录界面
				if (response != null) {
					// When the message equals this fixed server text, the session is logged out
					// and no result prompt is shown.
					if (response.getMessage().equals("\u6743\u9650\u4e0d\u8db3,\u8bf7\u5148\u767b\u5f55")) {
						AndroidMethod.logoutByCast(ctx);
						waitDialog.stopProgressDialog();
						return;
					}
					if (response.getIsSuccess()) {
						// On success, CommonField.forwarding2Activity is closed and the success
						// prompt appears after 500 ms.
						CommonField.forwarding2Activity.finish();//转发成功后，关闭上一层的ForwardingActivity

						handler.postDelayed(new Runnable() {
							public void run() {
								waitDialog.stopProgressDialog();
								showPromptDialog(str_forward_success);
							}
						}, 500);

					} else {
						waitDialog.stopProgressDialog();
						showPromptDialog(str_forward_fail);
					}
				}
			}
		});
	}

	/**
	 * Confirming this prompt finishes the activity, so every forward result ends this screen.
	 */
	private void showPromptDialog(String msg) {

		final KnowDialog dialog = new KnowDialog(ctx, msg, str_know_ok);
		dialog.setOnConfirmListener(new KnowDialog.OnConfirmListener() {
			@Override
			public void confirm() {
				dialog.dismiss();
				finish();
			}
		});
		dialog.showDialog();
	}

	/**
	 * Clears the row's bubble text and redraws before leaving. The row is remembered in
	 * tasklist_itemTemp for refreshPageAfterSended and passed under two extra keys.
	 */
	private void goTaskDetailActivity(int position) {
		ChatNewListInfo info = this.items.get(position);
		tasklist_itemTemp = info;
		info.setBubbleText("");
		this.adapter.notifyDataSetChanged();
		String docId = info.getDocId();
		Intent intent = new Intent();
		intent.setClass(ctx, TaskDetailActivity.class);
		intent.putExtra("docId", docId);
		intent.putExtra("id", info.getLastforumnoteid());
		intent.putExtra("fromPage", "taskList");
		intent.putExtra("tasklist_item", info);
		intent.putExtra("tasklist_itemTemp", info);
		ctx.startActivity(intent);
	}

	/**
	 * Used by pull-down refresh: flag "0" keeps the wait dialog hidden, so only the pull indicator
	 * shows.
	 */
	public void refreshPage() {
		isRefresh = true;
		waitDialog_flag = "0";
		initData();
	}

	/**
	 * Replaces the remembered row with the updated one and moves it to the top, found by equals
	 * through contains/remove. It also marks the chat list for a reload on exit. If the row is no
	 * longer in items, it only redraws.
	 */
	public void refreshPageAfterSended(ChatNewListInfo chatNewListInfo) {

		isRefresh_chatlist = true;
		if (items.contains(tasklist_itemTemp)) {
			items.remove(tasklist_itemTemp);
			items.add(0, chatNewListInfo);
		}
		this.adapter.notifyDataSetChanged();
	}

	private Handler myHandler = new Handler() {
		// 子类必须重写此函数，接收消息
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			switch (what) {
				case LOAD_DATA_FINISH:
					xRefreshView.stopLoadMore();
					clearFooter();
					break;
				case REFRESH_DATA_FINISH:
					xRefreshView.stopRefresh();
					clearFooter();
					break;
				case 4:
					progressSendFile();
					break;
				case -1:
					SwipeMenuBridge menuBridge = (SwipeMenuBridge) msg.obj;
					// The position is read when the message is handled, 200 ms after the tap, and
					// used to look up the row to delete.
					int adapterPosition = menuBridge.getAdapterPosition(); // RecyclerView的Item的position。
					ChatNewListInfo del_info = items.get(adapterPosition);
					String chatDocId = del_info.getDocId();
					removeChatGroup(del_info, chatDocId);

					break;
			}
		}

	};

	private TaskListAdapter adapter;
	/**
	 * "1" shows the loading dialog for the next list request. Refresh and load-more set it to "0";
	 * the mark-all-read reload sets it back to "1".
	 */
	private String waitDialog_flag = "1";

	/**
	 * A new WaitDialog is created on each call. A refresh sends no docIds and a limit of 50. A
	 * load-more copies index, limit, user and search type from next, so next's search type
	 * replaces "task".
	 */
	public void initData() {
		waitDialog = new WaitDialog(ctx);

		ChatListNewRequest request = new ChatListNewRequest();
		request.setSearch_type("task");
		if (isRefresh) {
			String[] strs = new String[0];
			request.setDocIds(strs);
			request.setItemsLimit("50");
			doneInterfaceGetDocsChatList(request);
		} else {
			if (next != null) {
				request.setItemsIndexMin(next.getItemsIndexMin());
				request.setItemsLimit(next.getItemsLimit());
				request.setSearch_id_user(next.getSearch_id_user());
				request.setSearch_type(next.getSearch_type());
				doneInterfaceGetDocsChatList(request);
			} else {
				/**判断当不再加载或者没有更多数据时，不再显示loadmore的View*/

				this.finishLoading();

			}
		}

	}

	/**
	 * Stops whichever indicator is active and resets its flag. Both messages are sent if both
	 * flags are set.
	 */
	private void finishLoading() {
		if (isLoadmore) {
			myHandler.sendEmptyMessage(LOAD_DATA_FINISH);
			isLoadmore = false;
		}
		if (isRefresh) {
			myHandler.sendEmptyMessage(REFRESH_DATA_FINISH);
			isRefresh = false;
		}
	}

	/**
	 * Every success and failure path ends with finishLoading, so the pull indicators always stop.
	 */
	private void doneInterfaceGetDocsChatList(ChatListNewRequest request) {

		if (waitDialog_flag.equals("1")) {
			waitDialog.startProgressDialog(getString(R.string.loading));
		}

		restService.getChatNewListV5(sessionId, request, new Callback<ChatListNewResponse>() {
			@Override
			public void failure(RetrofitError error) {
				waitDialog.stopProgressDialog();

				finishLoading();

			}

			@Override
			public void success(ChatListNewResponse response, Response rawResponse) {

				if (response.isSuccess()) {
					// A refresh clears the old rows only once the new response succeeds, so a
					// failed request keeps the current list.
					if (isRefresh) {
						if (items != null && items.size() > 0)
							items.clear();
						adapter.notifyDataSetChanged();
					}

					list = response.getOther().getList();
					// An empty page adds no rows and leaves next unchanged, so the next load-more
					// repeats the same paging values.
					if (list != null && list.size() > 0) {
						xRefreshView.setVisibility(View.VISIBLE);
						items.addAll(list);
						next = response.getNext();
						adapter.notifyDataSetChanged();
					}

				} else {
					// An unsuccessful response clears and hides the list, whether the call was a
					// refresh or a load-more.
					xRefreshView.setVisibility(View.GONE);
					items.clear();
					adapter.notifyDataSetChanged();
				}

				finishLoading();
				waitDialog.stopProgressDialog();
			}
		});
	}

	/**
	 * 点击左滑的删除按钮，从网络删除该条信息
	 */
	private void removeChatGroup(final ChatNewListInfo del_info, String chatDocId) {
		if (AndroidMethod.isNetworkOk(ctx)) {
			RemoveChatGroupRequest request = new RemoveChatGroupRequest();
			request.setDocId(chatDocId);

			restService.removeChatGroup(sessionId, request, new Callback<RemoveChatGroupResponse>() {

				@Override
				public void failure(RetrofitError error) {

				}

				@Override
				public void success(RemoveChatGroupResponse response, Response rawResponse) {
					boolean isSuccess = response.isSuccess();
					String message = response.getMessage();
					if (isSuccess) {
						items.remove(del_info);
						adapter.notifyDataSetChanged();
					} else {
						Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}

	private XRefreshView.SimpleXRefreshListener simpleXRefreshListener = new XRefreshView.SimpleXRefreshListener() {

		@Override
		public void onRefresh(boolean isPullDown) {

			// Without a network the indicator is just stopped, with no request.
			if (CollectUtil.isNetworkConnected(ctx)) {
				refreshPage();
			} else {
				myHandler.sendEmptyMessage(REFRESH_DATA_FINISH);
			}

		}

		@Override
		public void onLoadMore(boolean isPullDown) {
			if (CollectUtil.isNetworkConnected(ctx)) {
				isLoadmore = true;
				waitDialog_flag = "0";
				initData();
			} else {
				myHandler.sendEmptyMessage(LOAD_DATA_FINISH);
			}

		}
	};

	/**
	 * Resets the load-more footer after a refresh or load finishes.
	 */
	private void clearFooter() {
		View footerView = xRefreshView.getFooterView();
		if (footerView != null && footerView instanceof XRefreshViewFooter) {
			((XRefreshViewFooter) footerView).clearFooter();
		}
	}

	/**
	 * Adds a delete item with the icon on a red background, del_width wide and as tall as the row,
	 * then a 1dp item after it.
	 */
	private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
		@Override
		public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu swipeRightMenu, int viewType) {

			// 创建“删除”菜单：1.高度和item一样，2.背景； 3. 图标。
			swipeRightMenu.setOrientation(LinearLayout.HORIZONTAL);
			swipeRightMenu.addMenuItem(new SwipeMenuItem(ctx)
					.setWidth(del_width)
					.setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
					.setImage(resId)
					.setBackground( R.color.color_ff4338)
			); // 文字改为图标。

			swipeRightMenu.addMenuItem(new SwipeMenuItem(ctx)
					.setWidth(AndroidMethod.dip2px(ctx, 1)));

		}
	};

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.ll_back) {
			finish();
		} else if (viewId == R.id.ll_clear_unread) {
			promptDialog.showDialog(null, str_sure_del_unread);
		}

	}

	/**消息设为已读接口*/
	private void doneIsReadedInterface() {

		SetSystemRequest.TypeSettingRequest request = new SetSystemRequest.TypeSettingRequest();
		///**把request这个json对象传到后台*/
		request.type = new ArrayList<>();

		restService.setInstantMsgsIsRead(sessionId, request, new Callback<SetSystemResponse>() {
			@Override
			public void success(SetSystemResponse response, Response rawResponse) {

				if (response != null) {
					if (response.isSuccess) {
						if (CollectUtil.isNetworkConnected(ctx)) {
							waitDialog_flag = "1";
							isRefresh = true;
							initData();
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
	 * Handles only the "uploadFile" result from UploadFileTask. It parses the JSON body into
	 * UploadBinaryResponse, and a non-blank URL replaces htmlImageUrl before the link is posted.
	 * Exceptions while reading the URL are only logged.
	 */
	@Override
	public void jobDone(int resultCode, String action, String taskName, Object result) {
		if (action.equals("uploadFile") && taskName.equals("UploadFileTask")) {
			Bean bean = (Bean) result;
			if (bean.isOk()) {
				String body = bean.responseString;
				Gson gson = new Gson();
				UploadBinaryResponse uploadStringImage = gson.fromJson(body, UploadBinaryResponse.class);
				Log.e("uploadFile", body + "   " + uploadStringImage.isSuccess);
				if (uploadStringImage.isSuccess) {
					try {
						String url = uploadStringImage.file.url;
						if (url != null && url.trim().length() > 0) {
							htmlImageUrl = url;
							fromWebUrlToChatPage(docId);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
		}

	}

	/**
	 * Packs title, URL, image and description into a ShareObject. The title is also used as the
	 * comment text.
	 */
	protected void fromWebUrlToChatPage(String docId) {
		AddCommentOneRequest request = new AddCommentOneRequest();
		ShareObject shareObject = new ShareObject();
		shareObject.setTitle(this.htmlTittle);
		shareObject.setUrl(this.text_font);
		shareObject.setImg(this.htmlImageUrl);
		shareObject.setDesc(this.htmlContext);

		request.setShare_obj(shareObject);
		request.setCrmk(this.htmlTittle);
		request.setC_forumnoteid("" + System.currentTimeMillis());

		addCommentInterface(docId, request);
	}

	/**
	 * On success the detail of the last tapped row (click_positon) is opened; on failure the
	 * prompt ends this screen.
	 */
	private void addCommentInterface(String docId, AddCommentOneRequest request) {
		restService.addCommentOneV3(sessionId, docId, request, new Callback<CommentResponse>() {

			@Override
			public void failure(RetrofitError error) {
				waitDialog.stopProgressDialog();
				showPromptDialog(getString(R.string.forward_fail));
			}

			@Override
			public void success(CommentResponse response1, Response rawResponse) {

				waitDialog.stopProgressDialog();

				if (response1.getIsSuccess()) {
					goTaskDetailActivity(click_positon);

				}
			}
		});
	}

	/**
	 * The remaining DoneListener overloads do nothing here.
	 */
	@Override
	public void jobDone(int taskDone, String url, String taskName) {

	}

	@Override
	public void jobDone() {

	}

	@Override
	public void jobDone(Object result) {

	}
}
