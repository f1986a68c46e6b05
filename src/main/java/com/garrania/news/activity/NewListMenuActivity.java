/*
 * A bottom-anchored popup menu for one news post, offering delete, edit, favourite, QR share and
 * quit. onCreate reads the post id, sender id and flags from the launching Intent and picks the
 * normal or confirmation layout. It sizes the window, builds a Retrofit service from the session's
 * domain, wires the buttons and hides delete and edit unless the session user sent the post.
 * Delete takes two steps: the first press reopens this activity in confirm mode, and the second
 * sends the request. QR results and successful deletes are reported through the static
 * doneListener.
 */
package com.garrania.news.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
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
import com.garrania.issuenews.activity.IssueNewsActivity;
import com.garrania.model.BaseResult;
import com.garrania.model.DeleteNewsFeedRequest1;
import com.garrania.model.NewsFeedFavouriteAddRequest;
import com.garrania.model.NewsFeedFavouriteAddResult;
import com.garrania.newsmain.fragment.NewsListFragment;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class NewListMenuActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "IssueNewsActivity";
	private String idUser;
	private Intent intent;
	private String uploadBuffer;
	private String endpoint;
	private WPService restService;
	private SessionManager session;
	private String sessionId;
	private LinearLayout ll_buttonDel,ll_buttonEdit;
	private Button button_quit, button_edit,button_del, button_tip_whoCanSee, button_favourite, button_qr, button_report;
	private String wfformdocid;
	/**
	 * Set from the "delConfirm" extra: false shows the normal menu layout, true shows the
	 * confirmation layout. It also decides whether the delete button asks again or actually
	 * deletes.
	 */
	private Boolean delConfirm=false;
	private String senderid;
	private String actiontoken;
	private String whocansee;
	private boolean nodel;
	public static DoneListener tempDoneListener;
	/**
	 * Static and assigned from outside. The QR path and the delete-success path both call it
	 * without a null check, so it must be set before this menu opens.
	 */
	public static DoneListener doneListener;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		intent=this.getIntent();
		delConfirm=intent.getBooleanExtra("delConfirm",false);
		nodel=intent.getBooleanExtra("nodel",false);

		// Both layouts must contain button_del, ll_buttonDel, tip_whoCanSee and button_quit,
		// because those are used without null checks; the favourite, report, QR and edit buttons
		// are optional.
		if(delConfirm) setContentView(R.layout.activity_newlist_del_menu);
		else setContentView(R.layout.activity_newlist_menu);
		
		// Full-width window positioned at the bottom of the screen
		WindowManager.LayoutParams lp = getWindow().getAttributes();

		DisplayMetrics dm = new DisplayMetrics();  
		getWindowManager().getDefaultDisplay().getMetrics(dm);  
		// 窗口的宽度 
		int screenWidth = dm.widthPixels;  
		int screenHeight = dm.heightPixels;  


		// On a 1080x1920 display the window width becomes 1080 and y becomes 1920.
		lp.width= screenWidth;

		lp.y=screenHeight;
		getWindow().setAttributes(lp);



		session = new SessionManager(getApplicationContext());
		// A Domain stored in the session overrides the built-in endpoint; CommonField.endpoint is
		// the REST base URL only when the session has none.
		endpoint = session.getUserDetails().get("Domain");
		if (endpoint==null) 
			endpoint = CommonField.endpoint;

		sessionId = session.getUserDetails().get("SessionId");
		idUser = session.getUserDetails().get("IdUser");
		senderid=intent.getStringExtra("senderid");
		wfformdocid=intent.getStringExtra("wfformdocid");
		whocansee=intent.getStringExtra("whocansee");
		// NONE logging writes no request or response to the log.
		RestAdapter restAdapter = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(endpoint).build();
		restService = restAdapter.create(WPService.class);

		button_favourite = (Button) findViewById(R.id.button_favourite);
		if (button_favourite != null) 
			button_favourite.setOnClickListener(this);

		button_report = (Button) findViewById(R.id.button_report);
		if (button_report != null) 
			button_report.setOnClickListener(this);

		ll_buttonDel =(LinearLayout) findViewById(R.id.ll_buttonDel);
		ll_buttonEdit =(LinearLayout) findViewById(R.id.ll_buttonEdit);
		
		button_del=(Button) findViewById(R.id.button_del);
		button_del.setOnClickListener(this);
		if(nodel)
		ll_buttonDel.setVisibility(View.GONE);

		button_tip_whoCanSee=(Button) findViewById(R.id.tip_whoCanSee);
		if(null!=whocansee&&whocansee.trim().length()>0)
			button_tip_whoCanSee.setText(whocansee);

		button_qr = (Button) findViewById(R.id.button_qr);
		if (button_qr != null) 
			button_qr.setOnClickListener(this);

		button_edit = (Button) findViewById(R.id.button_edit);

		button_quit = (Button) findViewById(R.id.button_quit);
		button_quit.setOnClickListener(this);

		if (button_edit != null) 
			button_edit.setOnClickListener(this);

		// idUser must be non-null here. When the session user is not the post's sender, the delete
		// and edit rows are hidden whatever nodel says.
		if(!idUser.equals(senderid))
		{
			ll_buttonDel.setVisibility(View.GONE);
			if(null!=ll_buttonEdit) ll_buttonEdit.setVisibility(View.GONE);
		}

	}

	// Any touch not handled by a button closes the menu
	@Override 
	public boolean onTouchEvent(MotionEvent event){ 
		finish(); 
		return true; 
	}

	public void onClick(View v) {
		// A fresh Intent for each click keeps the launching Intent's extras out of the ones sent
		// onward.
		intent=new Intent();

		switch (v.getId()) {
		case R.id.button_del:			
			// Pressed on the confirmation screen this deletes on the server. Otherwise it
			// relaunches this activity with delConfirm set, passing only wfformdocid and senderid,
			// and closes itself.
			if(delConfirm) 
				docDelete();
			else
			{
				intent.putExtra("delConfirm", true);
				intent.putExtra("wfformdocid", wfformdocid);
				intent.putExtra("senderid", senderid);
				intent.setClass(NewListMenuActivity.this,NewListMenuActivity.class);
				startActivity(intent);
				finish();
			}
		break;

		case R.id.button_edit:
			// Opens the editor for this post, with a "from" extra naming this menu.
			intent=new Intent(this,IssueNewsActivity.class);
			intent.putExtra("wfformdocid", wfformdocid);
			intent.putExtra("from", "NewsListMenuActivity");
			startActivity(intent);
			finish();
			break;

		case R.id.button_favourite:		
			favouriteAdd();
			break;

		case R.id.button_qr:
			// The share URL goes back through doneListener, and the menu closes whether or not
			// building it succeeded.
			makeQRString();
			finish();
			break;
		case R.id.button_quit:
			finish();
			break;
		default:
			break;
		}
	}
	private void makeQRString() {
		try
		{

			String information="news"+","+wfformdocid;
			// base address of the server, taken from the API endpoint
			String ipaddress=CommonField.endpoint;
			// Uses the built-in endpoint, not the session Domain, and keeps only the text before
			// "site/public". If that marker is absent, indexOf gives -1, substring throws, and the
			// catch swallows it, so no QR result is sent.
			ipaddress=ipaddress.substring(0, ipaddress.indexOf("site/public"));
			int jobdone=0;
			// -1 is the code handed to jobDone together with the "QR" tag and the finished share
			// URL.
			jobdone=-1;
			ipaddress=ipaddress+"estores/index.php/Mall/News/share?&beginappi&action=newsdetail&formdocId="+wfformdocid+"&scope_id="+CommonField.scopeid+"&endappi";
			doneListener.jobDone(jobdone,"QR", "", ipaddress);
			
			
		}
		catch (Exception e) {
		}
	}
	private void makeQRcode() {
	}
	private void favouriteAdd() {
		NewsFeedFavouriteAddRequest newsFeedFavouriteAddRequest=new NewsFeedFavouriteAddRequest();
		
		// Only the post id goes in the request body; the session id travels as a separate
		// argument.
		newsFeedFavouriteAddRequest.item.wfformdocid=wfformdocid;
		
		// Retrofit runs this callback asynchronously. finish is called only on a successful
		// result, so a refusal from the server leaves the menu open.
		restService.favouriteAdd(sessionId,newsFeedFavouriteAddRequest, new Callback<NewsFeedFavouriteAddResult>()
				{
			@Override
			public void failure(RetrofitError error) {
				try
				{
					Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();
				} catch (Exception e)
				{
					e.printStackTrace();
				}

			}
			@Override
			public void success(NewsFeedFavouriteAddResult newsFeedFavouriteAddResult, Response response) {
				// isSuccess only decides whether the menu closes; the server's message is shown in
				// both cases.
				if (newsFeedFavouriteAddResult.isSuccess)
				{
					try
					{
						Toast.makeText(getApplicationContext(), newsFeedFavouriteAddResult.message, Toast.LENGTH_SHORT).show();
					} catch (Exception e)
					{
						e.printStackTrace();
					}
					finish();

				}
				else
				{
					try
					{
						Toast.makeText(getApplicationContext(), newsFeedFavouriteAddResult.message, Toast.LENGTH_SHORT).show();
					} catch (Exception e)
					{
						e.printStackTrace();
					}

				}

			}

				});
	}
	

	private void docDelete() {
		
		DeleteNewsFeedRequest1 deleteNewsFeedRequest1 =new DeleteNewsFeedRequest1();
				
		deleteNewsFeedRequest1.docId=wfformdocid;
		
				restService.deleteNewsFeed(sessionId,deleteNewsFeedRequest1, new Callback<BaseResult>()
				{
			@Override
			public void failure(RetrofitError error) {
				try
				{
					Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();
				} catch (Exception e)
				{
					e.printStackTrace();
				}

			}
			@Override
			public void success(BaseResult baseResult, Response response) {
				String message = null;
				// On success, doneListener and, when set, the news list fragment's listener are
				// notified before the menu closes. On refusal, the server's message replaces the
				// success string.
				if (baseResult.isSuccess)
				{
					message=getString(R.string.delete_success);
					doneListener.jobDone();
					if(null!=NewsListFragment.listenerFragment_me)
						NewsListFragment.listenerFragment_me.jobDone();
					finish();
				}
				else
				{
					message=baseResult.message;
				}
				try
				{
					Toast.makeText(NewListMenuActivity.this, message, Toast.LENGTH_LONG).show();
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}

				});

		
	}
	@Override
	public void finish() {
		super.finish();
		// Zero resources turn off the close animation. Every exit, including a touch outside the
		// buttons, goes through finish, so none of them animates.
		overridePendingTransition(0, 0);
	}

}
