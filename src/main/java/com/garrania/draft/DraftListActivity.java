/*
 * Lists the locally stored news drafts from an ORMLite table and lets the user delete a draft or
 * resend it to the server. A resend runs a chain of Retrofit callbacks: create a document, then
 * optionally create an image collection and upload each image as Base64, save the document fields,
 * confirm, submit, notify the recipients, and finally open the success screen. Instance fields
 * such as docId, actiontoken, collect_id, listImages, sz_id and myIssueInfo carry state from one
 * step to the next, so a second resend started before the first ends would overwrite them. Failure
 * paths stop the adapter's rotation animation and hide the progress view. Static fields link the
 * adapter, IssueNewsActivity and SetupFragment to the current instance.
 */
package com.garrania.draft;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.brirovex.bean.ImageBean;
import com.j256.ormlite.dao.Dao;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.BaseYSJActivity;
import com.garrania.chatnew.db.DataBaseHelper;
import com.garrania.common.AndroidMethod;
import com.garrania.common.Base64Coder;
import com.garrania.entity.HistoryResult;
import com.garrania.inter_face.DoneListener;
import com.garrania.issuenews.activity.IssueNewsActivity;
import com.garrania.issuenews.activity.NewsSendSuccessActivity;
import com.garrania.merchantspush.bean.MyScale;
import com.garrania.model.AddCollectionResult;
import com.garrania.model.AddDocRequest;
import com.garrania.model.AddDocResult;
import com.garrania.model.ConfirmTaskResult;
import com.garrania.model.GetTaskRequest;
import com.garrania.model.GetTaskResult;
import com.garrania.model.NotifyNewsFeedToUsersRequest;
import com.garrania.model.NotifyNewsFeedToUsersResult;
import com.garrania.model.SaveTaskRequest;
import com.garrania.model.SaveTaskResult;
import com.garrania.model.SubmitTaskRequest;
import com.garrania.ormlite.news.IssueInfo;
import com.garrania.rest.CommentRequest;
import com.garrania.rest.CommentResponse;
import com.garrania.setup.SetupFragment;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class DraftListActivity extends BaseYSJActivity implements View.OnClickListener {
    private static final String TAG = "DraftListActivity";
	/**
	 * The draft being resent or deleted. doResend and doDel set it, and getDocSaveV2, doSubmit and
	 * gotoSuccessActivity read it.
	 */
	private IssueInfo myIssueInfo;

	/**
	 * notifyNewsFeedToUsers calls jobDone inside a catch-all block, so an unset listener does not
	 * stop the move to the success screen.
	 */
	public static DoneListener listenerFragment; // executed when finish save
	/**
	 * doDel checks this for null before using it, while makeListItems calls it inside a catch-all
	 * block.
	 */
	public static SetupFragment setupFragmentListener;

	private DataBaseHelper helper;
	/**
	 * Both DAOs come from getStudentDao18. This one serves the list queries and issueInfoDao
	 * serves the deletes.
	 */
	private Dao<IssueInfo, Integer> stuDao;

	/**
	 * Read from the session's user details under the keys "Domain", "SessionId" and "IdUser".
	 * sessionId goes with every REST call, and id_frame is appended to the recipients of each
	 * notify.
	 */
	private String endpoint;
	private SessionManager session;
	private String sessionId;
	private String id_frame;

	private View rootView;
	private View theView;

	private LinearLayout ll_norecord;
	private ListView listView;
	private RelativeLayout rl_main;
	private LinearLayout mLoginStatusView;

	/**
	 * Holds the result of the last queryListViewItem call, which refreshList reads right after
	 * making it.
	 */
	List<IssueInfo> students;

	private int itemCount;
	private int lastIndex;

	private HistoryResult.Next next;

	private WPService restService;

	private Dao<IssueInfo, Integer> issueInfoDao;

	/**
	 * docId comes from addDoc1 and is used by save, confirm and notify. The saveTask response
	 * replaces actiontoken. collect_id is set only when the draft has images.
	 */
	private String docId;
	private String actiontoken;
	private String collect_id;

	/**
	 * Recipient ids parsed from the draft by setArray. It stays null when the draft lists none.
	 */
	private String[] sz_id;

	/**
	 * Images of the current resend. Each is uploaded with its 1-based position as index.
	 */
	ArrayList<ImageBean> listImages;
	private DraftAdapter draftAdapter;
	private MyScale myScale;

	/**
	 * loadData posts the two *_FINISH codes to myHandler. makeListItems checks for FIRST_LOAD, and
	 * the other two codes are only stored in loadMoreType.
	 */
	private static final int LOAD_DATA_FINISH = 10;
	private static final int REFRESH_DATA_FINISH = 11;
	private static final int LOAD_MORE = 20;
	private static final int FIRST_LOAD = 21;
	private static final int LOAD_REFRESH = 22;

	private Boolean isCallback = false;
	private int topIndex;
	private Boolean loadKey = true;
	private List<IssueInfo> list = new ArrayList<>();
	private List<IssueInfo> templist = new ArrayList<>();
	/**
	 * Static, so the value outlives the instance. onCreate sets FIRST_LOAD before the first build.
	 * loadData's refresh sets LOAD_REFRESH only after refreshList, so that refresh still sees the
	 * earlier value.
	 */
	private static int loadMoreType;
	private int loadStatus = 0;
	private Boolean canLoadMore = true;
	/**
	 * Counts successful image uploads in the current resend. doResend resets it, and reaching
	 * listImages.size() starts the save step.
	 */
	int imageUploadSuccessNum = 0;
	/**
	 * onCreate replaces this default with the localized resource string.
	 */
	private String whoLookString = "公开";
	private String whoLookValue = "6";

	/**
	 * Edit-mode flag. A tap on the title flips it and relabels the title, and the adapter is then
	 * redrawn.
	 */
	public Boolean inEdit = false;

	View.OnClickListener actionBarListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.back_actionBar) {
				finish();
			} else if (id == R.id.title_linner) {
				if (!inEdit) {
					textView_title11.setText(getString(R.string.Completed));
					inEdit = true;
				} else {
					textView_title11.setText(getString(R.string.Edit));
					inEdit = false;
				}
			}
			// This redraw runs after every click, including the back click that has just called
			// finish.
			if (draftAdapter != null)
				draftAdapter.notifyDataSetChanged();
		}
	};

	private TextView textView_title11;

	/**
	 * Static and public, so it is shared across instances. makeListItems resets it to 0 and writes
	 * it to the session each time the list is built, and doDel lowers it by one.
	 */
	public static int noReadDraftNum = 0;
	/**
	 * Set to true after a successful submit.
	 */
	private static Boolean sendSuccess = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_draft_list);

		// These static references let the adapter and IssueNewsActivity call back into this
		// instance. onDestroy clears both references.
		DraftAdapter.listenerActivity = this;
		// Registered before refreshList runs, so that the adapter built there can reach this
		// activity.
		IssueNewsActivity.draftListListener = this;

		rootView = AndroidMethod.getRootView(this);
		rootView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		helper = DataBaseHelper.getDatabaseHelper(this);
		try {
			// If this fails, the trace is printed and issueInfoDao stays null.
			issueInfoDao = helper.getStudentDao18();
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		session = new SessionManager(getApplicationContext());
		endpoint = session.getUserDetails().get("Domain");
		sessionId = session.getUserDetails().get("SessionId");
		id_frame = session.getUserDetails().get("IdUser");

		// Built once from the session's domain. Every call in the resend chain goes through this
		// service.
		restService = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(endpoint).build().create(WPService.class);

		actionBar = AndroidMethod.getActionBar(this, R.layout.actionbar_common3);
		setActionBar(actionBar);
		whoLookString = getString(R.string.Public);

		ll_norecord = (LinearLayout) findViewById(R.id.ll_norecord);
		listView = (ListView) findViewById(R.id.lv_listView);
		listView.setDividerHeight(0);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			}
		});

		rl_main = (RelativeLayout) findViewById(R.id.rl_main);
		mLoginStatusView = (LinearLayout) findViewById(R.id.progress_bar);

		// FIRST_LOAD makes makeListItems clear the list and adapter before it adds the drafts.
		loadMoreType = FIRST_LOAD;
		refreshList();
	}

	@Override
	protected void onDestroy() {
		IssueNewsActivity.draftListListener = null;
		DraftAdapter.listenerActivity = null;
		super.onDestroy();
	}

	/**
	 * Reloads every draft row, picks a preview picture for each one into templist, and hands
	 * templist to makeListItems. When the table is empty, setListView is skipped and the adapter
	 * is not touched here. queryListViewItem has already hidden the list and shown the no-record
	 * view.
	 */
	public void refreshList() {
		list.clear();
		templist.clear();

		queryListViewItem();

		if (students.size() > 0) {
			for (IssueInfo issueInfo : students) {
				Boolean bigFile = false;
				String picsPath = issueInfo.getPicsPath();
				// An empty path leaves firstPic unset. For "/d/image.jpg,/d/p1.jpg" the first
				// entry is skipped and firstPic becomes "/d/p1.jpg". If every entry contains
				// "/image.jpg", firstPic stays unset. A single path with no comma is used as it
				// is, whatever its name.
				if (picsPath.length() > 0) {
					if (picsPath.contains(",")) {
						String[] temPicPath = picsPath.split(",");
						for (String str : temPicPath) {
							AndroidMethod.getImageOptionsInSD(str);
							// the first picture that is not the auto-generated image becomes the preview
							if (!str.contains("/image.jpg")) {
								issueInfo.firstPic = str;
								break;
							}
						}
					} else {
						issueInfo.firstPic = picsPath;
					}
				}

				templist.add(issueInfo);
			}
			setListView(loadMoreType);
		}
	}

	/**
	 * Wires the back button and the title container in the custom action bar view to
	 * actionBarListener. The title starts as Edit, which matches inEdit being false.
	 */
	private void setActionBar(ActionBar actionBar) {
		LinearLayout back_actionBar = (LinearLayout) actionBar.getCustomView().findViewById(R.id.back_actionBar);
		back_actionBar.setOnClickListener(actionBarListener);
		TextView textView_title = (TextView) actionBar.getCustomView().findViewById(R.id.textView_title);
		textView_title.setText(getString(R.string.Drafts));

		LinearLayout title_linner = (LinearLayout) actionBar.getCustomView().findViewById(R.id.title_linner);
		textView_title11 = (TextView) actionBar.getCustomView().findViewById(R.id.textView_title11);
		textView_title11.setText(getString(R.string.Edit));
		title_linner.setOnClickListener(actionBarListener);
	}

	/**
	 * Fetches the DAO again, loads every row into students and switches between the list and the
	 * no-record view. On SQLException the trace is printed and students keeps its previous value.
	 */
	protected List<IssueInfo> queryListViewItem() {
		try {
			stuDao = DataBaseHelper.getDatabaseHelper(this).getStudentDao18();
			students = stuDao.queryForAll();

			if (students.size() > 0) {
				ll_norecord.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			} else {
				ll_norecord.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}
		return students;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			default:
				break;
		}
	}

	/**
	 * The parameter is not read. makeListItems reads the static loadMoreType instead.
	 */
	private void setListView(int loadMoreType) {
		makeListItems();
	}

	private void makeHeader() {
	}

	private void makeFooter() {
	}

	/**
	 * Creates the adapter once, bound to list. On FIRST_LOAD it clears both before appending
	 * templist; otherwise it only appends, which is why loadData's refresh clears the adapter
	 * first. It then resets the unread draft count to 0 and pushes it to the session and the setup
	 * screen. Any exception is swallowed, so a null setupFragmentListener only skips that refresh.
	 */
	private void makeListItems() {
		try {
			if (draftAdapter == null) {
				draftAdapter = new DraftAdapter(this, list);
				listView.setAdapter(draftAdapter);
			}
			if (loadMoreType == FIRST_LOAD) {
				list.clear();
				draftAdapter.clear();
			}
			draftAdapter.addAll(templist);
			draftAdapter.notifyDataSetChanged();

			// Opens loadData's load-more branch again after each build.
			loadKey = true;

			noReadDraftNum = 0;

			session.setNoReadDraftNumToSession(String.valueOf(noReadDraftNum));
			setupFragmentListener.refreshDraftNumView();
		} catch (Exception ex) {
			ex.getMessage();
		}
	}

	/**
	 * period to load data
	 *
	 * @param i
	 *            0: refresh; 1: loadmore
	 */
	public void loadData(final int i) {
		new Thread() {
			@Override
			public void run() {
				switch (i) {
					case 0: // 正在刷新数据
						isCallback = true;
						topIndex = 0;
						draftAdapter.clear();
						refreshList();
						loadMoreType = LOAD_REFRESH;
						break;

					case 1: // 加载跟多数据
						if (Integer.valueOf(next.itemsIndexMin) >= itemCount) {
							canLoadMore = false;
						} else if (loadKey) {
							loadMoreType = LOAD_MORE;
							loadKey = false;
						}
						break;
				}

				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				if (i == 0) {
					myHandler.sendEmptyMessage(REFRESH_DATA_FINISH);
				} else if (i == 1) {
					myHandler.sendEmptyMessage(LOAD_DATA_FINISH);
				}
			}
		}.start();
	}

	/**
	 * First step of a resend, creating a server document. On success it stores docId and
	 * actiontoken and branches: drafts with images go through the collection upload, the others go
	 * straight to getDocSaveV2. On failure the error message is shown as a toast.
	 */
	private void getAddDoc1() {
		AddDocRequest addDocRequest = new AddDocRequest();
		addDocRequest.appid = "5";
		restService.addDoc1(sessionId, addDocRequest, new retrofit.Callback<AddDocResult>() {
			@Override
			public void failure(RetrofitError error) {
				draftAdapter.animationRun = false;
				draftAdapter.currentRotateView.clearAnimation();

				String msg = error.getMessage();
				Toast.makeText(DraftListActivity.this, msg, Toast.LENGTH_SHORT).show();
				AndroidMethod.showProgress(false, listView, mLoginStatusView, getResources());
			}

			@Override
			public void success(AddDocResult addDocResult, Response response) {
				if (addDocResult != null && addDocResult.isSuccess) {
					docId = addDocResult.docId;
					actiontoken = addDocResult.actiontoken;

					if (listImages != null && listImages.size() > 0) {
						getAddCollection();
					} else {
						getDocSaveV2();
					}
				} else {
					draftAdapter.animationRun = false;
					draftAdapter.currentRotateView.clearAnimation();

					AndroidMethod.showProgress(false, listView, mLoginStatusView, getResources());
					Log.d(TAG, "addDocs Error:" + String.valueOf(addDocResult));
				}
			}
		});
	}

	/**
	 * Creates the collection that holds the uploaded images. Its collect_id serves as the upload
	 * target and later as UserIntField2 in the save.
	 */
	private void getAddCollection() {
		System.out.println("发出Rest请求");
		restService.addCollection(sessionId, new retrofit.Callback<AddCollectionResult>() {
			@Override
			public void failure(RetrofitError error) {
				draftAdapter.animationRun = false;
				draftAdapter.currentRotateView.clearAnimation();
				AndroidMethod.showProgress(false, listView, mLoginStatusView, getResources());
			}

			@Override
			public void success(AddCollectionResult addCollectionResult, Response response) {
				if (addCollectionResult != null && addCollectionResult.isSuccess) {
					collect_id = addCollectionResult.collect_id;
					doBase64();
				} else {
					draftAdapter.animationRun = false;
					draftAdapter.currentRotateView.clearAnimation();
					AndroidMethod.showProgress(false, listView, mLoginStatusView, getResources());
				}
			}
		});
	}

	/**
	 * Encodes the images in order and starts each upload as soon as it is encoded, so uploads
	 * overlap. If the encoding fails for one image, the loop stops but earlier uploads continue.
	 * With three images and a failure on the second, at most one upload succeeds, the counter
	 * never reaches 3, and the save never runs.
	 */
	private void doBase64() {
		for (int i = 0; i < listImages.size(); i++) {
			String imageName = listImages.get(i).getImageUri();
			String base64Coder = doBase64Coder(imageName);
			if (base64Coder == null) {
				draftAdapter.animationRun = false;
				draftAdapter.currentRotateView.clearAnimation();
				AndroidMethod.showProgress(false, listView, mLoginStatusView, getResources());
				Toast.makeText(DraftListActivity.this, getString(R.string.send_pic_fail), Toast.LENGTH_LONG).show();
				return;
			}
			// The index is 1-based, so the first image is sent as "1".
			useCommmentBase64(base64Coder, imageName, String.valueOf(i + 1));
		}
	}

	/**
	 * Rescales the image, writes the result to SD, frees the bitmap, then reads that file back in
	 * 1024-byte chunks and Base64-encodes it line by line. Returns null if the written file cannot
	 * be opened or read.
	 */
	private String doBase64Coder(String strImageName) {
		Bitmap bitmap = AndroidMethod.getimage(strImageName);
		String strImage_name_uplod = AndroidMethod.writeBitmapToSD(bitmap);
		AndroidMethod.clearBmpMemory(bitmap);

		FileInputStream inputStream;
		String imageData = "";
		try {
			inputStream = new FileInputStream(strImage_name_uplod);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			try {
				// read returns -1 at end of file, which ends the loop. Each chunk writes only the
				// bytes actually read.
				for (int ii; (ii = inputStream.read(buf)) >= 0; ) {
					bos.write(buf, 0, ii);
				}
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			} finally {
				inputStream.close();
			}
			byte[] icon = bos.toByteArray();
			imageData = new String(Base64Coder.encodeLines(icon));
			return imageData;
		} catch (Exception e1) {
		}
		return null;
	}

	/**
	 * Uploads one image to collect_id under its index, always with the file name "images.jpeg".
	 * Success bumps the shared counter, and each failure shows its own toast.
	 */
	private void useCommmentBase64(String base64Coder, String imageName, String index) {
		CommentRequest commentRequest = new CommentRequest();
		commentRequest.setImageData(base64Coder);

		restService.uploadCommentBase64(sessionId, "collect", "images.jpeg",
				collect_id, index, commentRequest, new Callback<CommentResponse>() {
					@Override
					public void failure(RetrofitError error) {
						draftAdapter.animationRun = false;
						draftAdapter.currentRotateView.clearAnimation();
						AndroidMethod.showProgress(false, listView, mLoginStatusView, getResources());
						Toast.makeText(DraftListActivity.this, getString(R.string.send_pic_fail), Toast.LENGTH_LONG).show();
					}

					@Override
					public void success(CommentResponse commentResponse, Response response2) {
						if (commentResponse != null && commentResponse.getIsSuccess()) {
							imageUploadSuccessNum++;
							// The counter only grows and the check is equality, so getDocSaveV2
							// runs at most once per resend and only after the last success,
							// whatever order the responses arrive in. With three images it fires
							// on the third success.
							if (imageUploadSuccessNum == listImages.size()) {
								getDocSaveV2();
							}
						} else {
							draftAdapter.animationRun = false;
							draftAdapter.currentRotateView.clearAnimation();
							AndroidMethod.showProgress(false, listView, mLoginStatusView, getResources());
							Toast.makeText(DraftListActivity.this, getString(R.string.send_pic_fail), Toast.LENGTH_LONG).show();
							Log.d(TAG, "getDocs Error:" + response2.toString());
						}
					}
				});
	}


	/**
	 * 保存文档（内容）
	 */
	private void getDocSaveV2() {
		SaveTaskRequest saveDocRequest = new SaveTaskRequest();
		// The text, visibility value and location name come from the stored draft, not from this
		// screen.
		saveDocRequest.docId = docId;
		saveDocRequest.data.actiontoken = actiontoken;
		saveDocRequest.data.msubject = myIssueInfo.getEnterText();
		saveDocRequest.data.UserIntField1 = myIssueInfo.getWhoLookValue();
		saveDocRequest.data.loc_locname = myIssueInfo.getPostionText();

		// collect_id is reset to null by doResend and set only by the collection step. A draft
		// without images therefore leaves UserIntField2 unset.
		if (collect_id != null && collect_id != "") {
			saveDocRequest.data.UserIntField2 = collect_id;
		}

		restService.saveTask(saveDocRequest,sessionId, new Callback<SaveTaskResult>() {
			@Override
			public void failure(RetrofitError error) {
				draftAdapter.animationRun = false;
				draftAdapter.currentRotateView.clearAnimation();

				AndroidMethod.showProgress(false, listView, mLoginStatusView, getResources());
			}

			@Override
			public void success(SaveTaskResult saveDocResult, Response response) {
				if (saveDocResult != null && saveDocResult.isSuccess) {
					// The token returned by the save replaces the one from addDoc1.
					actiontoken = saveDocResult.other.actionToken;
					doConfirm();
				} else {
					draftAdapter.animationRun = false;
					draftAdapter.currentRotateView.clearAnimation();

					AndroidMethod.showProgress(false, listView, mLoginStatusView, getResources());
					Log.d(TAG, "addDocs Error:" + String.valueOf(saveDocResult));
				}
			}
		});
	}

	/**
	 * Sends only docId. On success the whole result goes to doSubmit, whose submitData fills the
	 * submit request. On a refusal the server's message is shown.
	 */
	private void doConfirm() {
		GetTaskRequest confirmDocRequest = new GetTaskRequest();
		confirmDocRequest.docId = docId;

		restService.confirmTask(confirmDocRequest,sessionId, new Callback<ConfirmTaskResult>() {
			@Override
			public void success(ConfirmTaskResult confirmDocResult, Response response) {
				if (confirmDocResult.isSuccess) {
					doSubmit(confirmDocResult);
				} else {
					draftAdapter.animationRun = false;
					draftAdapter.currentRotateView.clearAnimation();

					Toast.makeText(DraftListActivity.this, confirmDocResult.message, Toast.LENGTH_LONG).show();
					AndroidMethod.showProgress(false, listView, mLoginStatusView, getResources());
				}
			}

			@Override
			public void failure(RetrofitError error) {
				draftAdapter.animationRun = false;
				draftAdapter.currentRotateView.clearAnimation();
				AndroidMethod.showProgress(false, listView, mLoginStatusView, getResources());
			}
		});
	}

	/**
	 * Copies each field of submitData into the submit request. On success the draft leaves the
	 * list and the table. Then a non-null empty sz_id goes straight to the success screen, and any
	 * other value, null included, goes through notifyNewsFeedToUsers.
	 */
	private void doSubmit(ConfirmTaskResult confirmDocResult) {
		SubmitTaskRequest submitDocRequest = new SubmitTaskRequest();
		submitDocRequest.actionid = confirmDocResult.submitData.actionid;
		submitDocRequest.appid = confirmDocResult.submitData.appid;
		submitDocRequest.due_date = confirmDocResult.submitData.due_date;
		submitDocRequest.formdocid = confirmDocResult.submitData.formdocid;
		submitDocRequest.formtypeid = confirmDocResult.submitData.formtypeid;
		submitDocRequest.name = confirmDocResult.submitData.name;
		submitDocRequest.nextactionname = confirmDocResult.submitData.nextactionname;
		submitDocRequest.nextgroupid = confirmDocResult.submitData.nextgroupid;
		submitDocRequest.nextstateseq = confirmDocResult.submitData.nextstateseq;
		submitDocRequest.nextworkerid = confirmDocResult.submitData.nextworkerid;
		submitDocRequest.senderid = confirmDocResult.submitData.senderid;
		submitDocRequest.submitrmk = confirmDocResult.submitData.submitrmk;
		submitDocRequest.wfstateseq = confirmDocResult.submitData.wfstateseq;
		submitDocRequest.actiontoken = confirmDocResult.submitData.actiontoken;

		restService.submitTask(submitDocRequest,sessionId, new Callback<GetTaskResult>() {
			@Override
			public void success(GetTaskResult getTaskResult, Response response) {
				String msg;
				if (getTaskResult.isSuccess) {
					msg = getString(R.string.news_send_success);
					try {
						sendSuccess = true;

						// The draft is removed from the list before the database delete. If the
						// delete throws, the row disappears from the screen but stays in the table
						// until the next reload.
						list.remove(myIssueInfo);
						draftAdapter.notifyDataSetChanged();

						issueInfoDao.delete(myIssueInfo);
					} catch (SQLException e) {
						e.printStackTrace();
					}
				} else {
					msg = getTaskResult.message;
				}

				// The animation stops for both outcomes. Progress is hidden here only on refusal,
				// and on success the notify callback hides it.
				draftAdapter.animationRun = false;
				draftAdapter.currentRotateView.clearAnimation();
				Toast.makeText(DraftListActivity.this, msg, Toast.LENGTH_LONG).show();
				if (!getTaskResult.isSuccess) {
					AndroidMethod.showProgress(false, listView, mLoginStatusView, getResources());
					return;
				}

				if (sz_id != null && sz_id.length == 0) {
					gotoSuccessActivity();
				} else {
					// remind user to read
					notifyNewsFeedToUsers();
				}
			}

			@Override
			public void failure(RetrofitError error) {
				AndroidMethod.showProgress(false, listView, mLoginStatusView, getResources());

				draftAdapter.animationRun = false;
				draftAdapter.currentRotateView.clearAnimation();
				Toast.makeText(DraftListActivity.this, getString(R.string.bad_net), Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Passes the text and images to NewsSendSuccessActivity through its static fields, then
	 * finishes this activity, so Back does not return to the drafts.
	 */
	public void gotoSuccessActivity() {
		NewsSendSuccessActivity.text = myIssueInfo.getEnterText().toString().trim();
		NewsSendSuccessActivity.listImages = listImages;

		Intent intent = new Intent();
		intent.setClass(DraftListActivity.this, NewsSendSuccessActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * The recipient array built below replaces the one assigned from sz_id. Success calls jobDone
	 * and opens the success screen. A refusal shows the server message and stays here. A null
	 * result shows an empty toast, and a network failure only hides the progress view.
	 */
	private void notifyNewsFeedToUsers() {
		NotifyNewsFeedToUsersRequest notifyNewsFeedToUsersRequest = new NotifyNewsFeedToUsersRequest();
		notifyNewsFeedToUsersRequest.docId = docId;
		notifyNewsFeedToUsersRequest.targetuserids = sz_id;

		// the recipients plus the current user
		String[] currentTargetUserIds;

		if (sz_id != null) {
			// Copies the recipients and appends the current user, so ["u1","u2"] becomes
			// ["u1","u2",id_frame]. With no recipients the array holds only id_frame.
			int sz_id_number = sz_id.length;
			currentTargetUserIds = new String[sz_id_number + 1];
			for (int i = 0; i < sz_id_number + 1; i++) {
				if (i < sz_id_number) {
					currentTargetUserIds[i] = sz_id[i];
				} else {
					currentTargetUserIds[i] = id_frame;
				}
			}
		} else {
			currentTargetUserIds = new String[1];
			currentTargetUserIds[0] = id_frame;
		}

		notifyNewsFeedToUsersRequest.targetuserids = currentTargetUserIds;

		restService.notifyNewsFeedToUsersResult(sessionId,notifyNewsFeedToUsersRequest, new Callback<NotifyNewsFeedToUsersResult>() {
			@Override
			public void success(NotifyNewsFeedToUsersResult notifyNewsFeedToUsersResult, Response response) {
				AndroidMethod.showProgress(false, listView, mLoginStatusView, getResources());

				String msg = "";

				if (notifyNewsFeedToUsersResult != null && notifyNewsFeedToUsersResult.isSuccess) {
					msg = getString(R.string.remind_news_ok);

					try {
						listenerFragment.jobDone();
					} catch (Exception e) {
					}
					gotoSuccessActivity();
				} else if (notifyNewsFeedToUsersResult != null) {
					msg = notifyNewsFeedToUsersResult.message;
					Log.d(TAG, "addDocs Error:" + notifyNewsFeedToUsersResult.toString());
				}

				Toast.makeText(DraftListActivity.this, msg, Toast.LENGTH_LONG).show();
			}

			@Override
			public void failure(RetrofitError error) {
				AndroidMethod.showProgress(false, listView, mLoginStatusView, getResources());
			}
		});
	}

	/**
	 * Resets all per-resend state before parsing the draft, so images, recipients, the counter and
	 * the collection id from an earlier resend do not carry over. A null draft starts nothing.
	 */
	public void doResend(IssueInfo issueInfo) {
		myIssueInfo = issueInfo;
		listImages = new ArrayList<>();
		imageUploadSuccessNum = 0;
		collect_id = null;
		sz_id = null;

		if (myIssueInfo != null) {
			setArray(myIssueInfo);
			getAddDoc1();
		}
	}

	/**
	 * Removes the draft from the list and the table, updates the unread count and queries again so
	 * the no-record view shows once the last draft is gone. Exceptions are swallowed, and the
	 * finally block stops the row animation even when the delete fails.
	 */
	public void doDel(IssueInfo issueInfo) {
		try {
			myIssueInfo = issueInfo;
			list.remove(myIssueInfo);
			draftAdapter.notifyDataSetChanged();

			issueInfoDao.delete(myIssueInfo);

			// This decrements the same static counter that makeListItems sets to 0, never below 0.
			// The new value is written to the session and shown on the setup screen if that
			// screen is registered.
			noReadDraftNum = Math.max(0, noReadDraftNum - 1);
			session.setNoReadDraftNumToSession(String.valueOf(noReadDraftNum));
			queryListViewItem();

			if (setupFragmentListener != null) {
				setupFragmentListener.refreshDraftNumView();
			}
		} catch (Exception ex) {
		} finally {
			draftAdapter.animationRun = false;
			draftAdapter.currentRotateView.clearAnimation();
		}
	}

	/**
	 * Appends to listImages and sets sz_id. Unlike refreshList, it keeps "/image.jpg" entries, so
	 * they are uploaded too. "a.jpg,b.jpg" gives two ImageBeans.
	 */
	public void setArray(IssueInfo issueInfo) {
		// image
		String picsPath = issueInfo.getPicsPath();
		if (picsPath.length() > 0) {
			if (picsPath.contains(",")) {
				String[] temPicPath = picsPath.split(",");

				for (String str : temPicPath) {
					ImageBean imageBean = new ImageBean();
					imageBean.setImageUri(str);

					listImages.add(imageBean);
				}
			} else {
				ImageBean imageBean = new ImageBean();
				imageBean.setImageUri(picsPath);

				listImages.add(imageBean);
			}
		}

		// recipient
		String recipient = issueInfo.getRemindBodysValue();
		// "12,34" gives {"12","34"}. String.split drops trailing empty strings, so "12,34," gives
		// the same two ids. An empty value leaves sz_id as doResend set it, which is null.
		if (recipient.length() > 0) {
			if (recipient.contains(",")) {
				String[] sz = recipient.split(",");
				sz_id = new String[sz.length];
				for (int i = 0; i < sz.length; i++)
					sz_id[i] = sz[i];
			} else {
				sz_id = new String[]{recipient};
			}
		}
	}

	/**
	 * handleMessage only passes to the base class, so no message code is acted on here.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};
}
