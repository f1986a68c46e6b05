/*
 * A bottom-edge popup menu for a news item or store. It reads the document and store ids and a
 * delConfirm flag from the launching intent, and takes the domain, session id and user id from
 * SessionManager. It then builds a Retrofit service against that domain. The buttons either add a
 * favourite, pass a QR share link to a static DoneListener, or close the menu. A separate private
 * chain (getDocV2, getDocSaveV2, doConfirm, doSubmit) runs strictly in sequence, with each step
 * started from the previous step's success callback and sharing the actiontoken field. It ends by
 * calling doneListener.jobDone() and closing the menu. Every close path goes through the
 * overridden finish, so no exit animation plays.
 */
package com.garrania.merchantspush.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.common.CommonField;
import com.garrania.inter_face.DoneListener;
import com.garrania.model.ConfirmTaskResult;
import com.garrania.model.GetTaskRequest;
import com.garrania.model.GetTaskResult;
import com.garrania.model.NewsFeedFavouriteAddRequest;
import com.garrania.model.NewsFeedFavouriteAddResult;
import com.garrania.model.SaveTaskRequest;
import com.garrania.model.SaveTaskResult;
import com.garrania.model.SubmitTaskRequest;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MerchantsListMenuActivity extends Activity implements View.OnClickListener{

	private static final String TAG = "IssueNewsActivity";

	private Button button_quit,button_favourite,button_favouriteStore,button_qr;
	private Intent intent;
	private WPService restService;
	private SessionManager session;
	/**
	 * Both listeners are static, so the opener must assign one before the QR or submit paths run:
	 * an open BusinessActivity sets doneListenerBusiness, which takes the QR link before
	 * doneListener. In makeQRString an unset listener is absorbed by the catch-all, and no link is
	 * delivered.
	 */
	public static DoneListener doneListener;
	public static DoneListener doneListenerBusiness;
	private String wfformdocid;
	private String stores_id;
	private String senderid;
	private String uploadBuffer;
	private String endpoint;
	private String sessionId;
	private String idUser;
	/**
	 * Copied from the intent extra "delConfirm"; false when the extra is absent.
	 */
	private Boolean delConfirm=false;
	/**
	 * Shared across the delete chain: set from the getTask result, then replaced by the token
	 * returned from saveTask before doConfirm runs.
	 */
	private String actiontoken;
	private LinearLayout ll_buttonDel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		intent = getIntent();
		delConfirm = intent.getBooleanExtra("delConfirm",false);
		setContentView(R.layout.activity_merchantslist_menu);

		// The width is set to the display width in pixels. y is set to the full display height,
		// for example 1920 on a 1080x1920 screen, and this offset is applied relative to the
		// window's gravity.
		WindowManager.LayoutParams params = getWindow().getAttributes();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		WindowManager wm = getWindowManager();
		wm.getDefaultDisplay().getMetrics(displayMetrics);

		params.width = displayMetrics.widthPixels;
		params.y = displayMetrics.heightPixels;
		getWindow().setAttributes(params);

		session = new SessionManager(getApplicationContext());

		// All three values come from the same session map; a missing key gives null, and a null
		// endpoint reaches the RestAdapter builder below.
		endpoint = session.getUserDetails().get("Domain");
		sessionId = session.getUserDetails().get("SessionId");
		idUser = session.getUserDetails().get("IdUser");

		senderid = intent.getStringExtra("senderid");
		wfformdocid = intent.getStringExtra("wfformdocid");
		stores_id = intent.getStringExtra("stores_id");

		RestAdapter restAdapter = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(endpoint).build();
		restService = restAdapter.create(WPService.class);

		// Favourite and QR buttons are optional in the layout and wired only when found;
		// button_quit has no check, so the layout must contain it.
		button_favourite = (Button) findViewById(R.id.button_favourite);
		if(button_favourite!=null)
			button_favourite.setOnClickListener(this);
		button_favouriteStore = (Button) findViewById(R.id.button_favouriteStore);
		if(button_favouriteStore!=null)
			button_favouriteStore.setOnClickListener(this);
		button_qr = (Button) findViewById(R.id.button_qr);
		if(button_qr!=null)
			button_qr.setOnClickListener(this);

		button_quit = (Button) findViewById(R.id.button_quit);
		button_quit.setOnClickListener(this);

	}



	/**
	 * The activity receives only touches that no view consumed, so a tap anywhere off the buttons
	 * closes the menu.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}

	@Override
	public void onClick(View view) {
		// Replaces the launching intent; its extras were already copied into fields in onCreate,
		// so nothing later reads them from here.
		intent = new Intent();

		switch (view.getId()) {
			case R.id.button_quit:
				finish();
				break;
			case R.id.button_qr:
				// makeQRString works synchronously, so the link has been handed to the listener
				// before the menu closes.
				makeQRString();
				finish();
				break;
			case R.id.button_favourite:
				// The string names which id to send, not its value; favouriteAdd uses it to pick
				// between wfformdocid and stores_id.
				favouriteAdd("wfformdocid");
				break;
			case R.id.button_favouriteStore:
				favouriteAdd("stores_id");
				break;

			default:
				break;
		}
	}

	private void makeQRcode() {
	}

	private void makeQRString() {
		try {
			String formdocid = wfformdocid;
			String relateString = "news," + formdocid;

			String siteUrl = CommonField.endpoint;
			String index = "site/public";
			// Keeps the part of CommonField.endpoint before the first "site/public" and appends
			// the share path with formdocId and scope_id between the beginappi/endappi markers. If
			// "site/public" is absent, indexOf gives -1, substring throws, and the empty catch
			// drops the link.
			String string_businessQRUrl = siteUrl.substring(0,siteUrl.indexOf(index))+"estores/index.php/Mall/News/share?&beginappi&action=newsdetail&formdocId="+formdocid+"&scope_id="+CommonField.scopeid+"&endappi";
			(doneListenerBusiness != null ? doneListenerBusiness : doneListener).jobDone(-1,"QR", "", string_businessQRUrl);
		}catch (Exception e){}
	}
	/**
	 * Fills only the field named by app; any other value sends the request with neither id set.
	 * The menu closes only when the server reports success; a refusal or network failure shows a
	 * toast and leaves it open for another try.
	 */
	private void favouriteAdd(String app){
		NewsFeedFavouriteAddRequest newsFeedFavouriteAddRequest = new NewsFeedFavouriteAddRequest();
		if(app.equals("wfformdocid")){
			newsFeedFavouriteAddRequest.item.wfformdocid = wfformdocid;
		}
		if(app.equals("stores_id")){
			newsFeedFavouriteAddRequest.item.stores_id = stores_id;
		}
		restService.favouriteAdd(sessionId,newsFeedFavouriteAddRequest, new Callback<NewsFeedFavouriteAddResult>() {
			@Override
			public void success(final NewsFeedFavouriteAddResult result, Response response) {

				if (result.isSuccess == true) {

					Toast.makeText(MerchantsListMenuActivity.this.getApplicationContext(), result.message, Toast.LENGTH_SHORT).show();
					MerchantsListMenuActivity.this.finish();

				} else {
					Toast.makeText(MerchantsListMenuActivity.this.getApplicationContext(), result.message, Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void failure(final RetrofitError cause) {
				Toast.makeText(MerchantsListMenuActivity.this.getApplicationContext(), cause.getMessage(), Toast.LENGTH_LONG).show();
			}
		});

	}
	/**
	 * First step of the delete chain: fetch the task for wfformdocid to obtain an action token.
	 * Later steps run only if this succeeds.
	 */
	private void getDocV2() {
		GetTaskRequest getTaskRequest = new GetTaskRequest();
		getTaskRequest.docId = wfformdocid;
		restService.getTask(getTaskRequest, sessionId, new Callback<GetTaskResult>() {
			@Override
			public void success(final GetTaskResult result, Response response) {

				if (result.isSuccess == true) {

					// Must be stored before getDocSaveV2 runs, because that method reads the token
					// from this field.
					actiontoken = result.actiontoken;
					getDocSaveV2();

				} else {
					Toast.makeText(MerchantsListMenuActivity.this.getApplicationContext(), result.message, Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void failure(final RetrofitError cause) {
				Toast.makeText(MerchantsListMenuActivity.this.getApplicationContext(), cause.getMessage(), Toast.LENGTH_LONG).show();
			}
		});

	}

	/**
	 * Second step: save the document with the current token and UserIntField1 "6". On success the
	 * returned token replaces the field and confirmation follows. A refused save is only logged,
	 * and a network failure is silently ignored.
	 */
	private void getDocSaveV2(){

		SaveTaskRequest request = new SaveTaskRequest();
		request.docId = wfformdocid;
		request.data.actiontoken = actiontoken;
		request.data.UserIntField1 = "6";

		restService.saveTask(request, sessionId, new Callback<SaveTaskResult>() {

			@Override
			public void success(final SaveTaskResult result, Response response) {
				// A null result is handled here and logged as "null".
				if(result!=null&&result.isSuccess==true){
					actiontoken = result.other.actionToken;
					doConfirm();
				}else {
					Log.d(TAG,"addDocs Error:"+result);
				}
			}
			@Override
			public void failure(final RetrofitError cause) {

			}
		});
	}
	/**
	 * Third step: request submit data for wfformdocid and hand the whole result to doSubmit. A
	 * network failure ends the chain with no message.
	 */
	private void doConfirm(){
		GetTaskRequest request = new GetTaskRequest();
		request.docId = wfformdocid;
		restService.confirmTask(request, sessionId, new Callback<ConfirmTaskResult>() {

			@Override
			public void success(final ConfirmTaskResult result, Response response) {
				if (result.isSuccess == true) {

					doSubmit(result);

				} else {
					Toast.makeText(MerchantsListMenuActivity.this, result.message, Toast.LENGTH_LONG).show();
				}

			}

			@Override
			public void failure(final RetrofitError cause) {

			}
		});


	}
	/**
	 * Copies every submitData field into the submit request. The token sent here is the one in
	 * submitData, not the actiontoken field.
	 */
	private void doSubmit(ConfirmTaskResult result){
		SubmitTaskRequest submitTaskRequest = new SubmitTaskRequest();
		submitTaskRequest.actionid = result.submitData.actionid;
		submitTaskRequest.appid = result.submitData.appid;
		submitTaskRequest.due_date = result.submitData.due_date;
		submitTaskRequest.formdocid = result.submitData.formdocid;
		submitTaskRequest.formtypeid = result.submitData.formtypeid;
		submitTaskRequest.name = result.submitData.name;
		submitTaskRequest.nextactionname = result.submitData.nextactionname;
		submitTaskRequest.nextgroupid = result.submitData.nextgroupid;
		submitTaskRequest.nextstateseq = result.submitData.nextstateseq;
		submitTaskRequest.nextworkerid = result.submitData.nextworkerid;
		submitTaskRequest.senderid = result.submitData.senderid;
		submitTaskRequest.submitrmk = result.submitData.submitrmk;
		submitTaskRequest.wfstateseq = result.submitData.wfstateseq;
		submitTaskRequest.actiontoken = result.submitData.actiontoken;
		restService.submitTask(submitTaskRequest, sessionId, new Callback<GetTaskResult>() {
			@Override
			public void success(final GetTaskResult result, Response response) {

				String msg = "";
				if (result.isSuccess == true) {

					// Uses the no-argument jobDone on doneListener only; doneListenerBusiness is
					// not consulted on this path.
					doneListener.jobDone();
					MerchantsListMenuActivity.this.finish();
					// The toast is still shown after finish, using this activity as its context.
					msg = "删除成功";

				} else {
					msg = result.message;
				}

				Toast.makeText(MerchantsListMenuActivity.this, msg, Toast.LENGTH_LONG).show();
			}

			@Override
			public void failure(final RetrofitError cause) {
				Toast.makeText(MerchantsListMenuActivity.this, "网络连接不给力哟！", Toast.LENGTH_LONG).show();
			}
		});

	}

	/**
	 * Passing 0, 0 removes the exit animation for every close path, including the touch-outside
	 * and callback closes.
	 */
	@Override
	public void finish() {
		super.finish();
		this.overridePendingTransition(0, 0);
	}
}
