/*
 * Shows a full-width menu over the issue editor that lets the user save the issue, discard it, or
 * just close the menu. onCreate reads the caller's extras and the session's domain, session id and
 * user id, builds a Retrofit service, and wires the buttons to onClick. Save and discard act
 * through the static placeholderFragment, which must be assigned before this activity starts, and
 * then close both this menu and that fragment through finishAll.
 */
package com.garrania.issuenews.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.inter_face.DoneListener;

import retrofit.RestAdapter;


public class IssueNewListMenuActivity extends Activity implements View.OnClickListener{
	private static final String TAG = "IssueNewsActivity";
	private Intent intent;
	private String uploadBuffer;
	private String idUser;
	private String sessionId;
	private String endpoint;
	private String actiontoken;
	private String senderid;
	private String wfformdocid;
	private SessionManager session;
	private Boolean delConfirm = false;
	private Button button_save;
	private Button button_noSave;
	private Button button_quit;
	private WPService restService;
	public static DoneListener doneListener;
	public static IssueNewsActivity.PlaceholderFragment placeholderFragment;
	private LinearLayout ll_buttonDel;
	public String from;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		intent = getIntent();
		from = intent.getStringExtra("from");

		setContentView(R.layout.activity_issuenewslist_menu);

		WindowManager m = getWindow().getWindowManager();
		WindowManager.LayoutParams p = getWindow().getAttributes();
		DisplayMetrics dm = new DisplayMetrics();
		m.getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		// Stretches the window to the screen width and offsets it down by the screen height; on a
		// 1080x1920 display the width becomes 1080 and y becomes 1920.
		p.width = screenWidth;
		p.y = screenHeight;
		getWindow().setAttributes(p);

		session = new SessionManager(getApplicationContext());
		endpoint = session.getUserDetails().get("Domain");
		sessionId = session.getUserDetails().get("SessionId");
		idUser = session.getUserDetails().get("IdUser");

		senderid = intent.getStringExtra("senderid");
		wfformdocid = intent.getStringExtra("wfformdocid");

		RestAdapter restAdapter = new RestAdapter.Builder()
				.setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(endpoint)
				.build();
		restService = restAdapter.create(WPService.class);


		button_save = (Button) findViewById(R.id.button_save);
		if(button_save!=null)
			button_save.setOnClickListener(this);

		button_noSave = (Button) findViewById(R.id.button_noSave);
		if(button_noSave!=null)
			button_noSave.setOnClickListener(this);


		button_quit = (Button) findViewById(R.id.button_quit);
		// Unlike the save and discard buttons, quit has no null check, so the layout must contain
		// this view.
		button_quit.setOnClickListener(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}

	@Override
	public void onClick(View view) {

		intent = new Intent();

		int id = view.getId();
		if (id == R.id.button_noSave) {

			placeholderFragment.deleteFileDir();

			finishAll();
		} else if (id == R.id.button_quit) {
			finish();
		} else if (id == R.id.button_save) {

			// When opened from the draft list, the draft's image paths are added to the fragment's
			// list before saveIssueInfoToDb runs.
			if(from!=null&&from.equals("DraftListMenuActivity")) {


				placeholderFragment.addDraftImgPathToList();
			}
			placeholderFragment.saveIssueInfoToDb();

			// Either draft list screen may be absent, so each refresh listener is called only when
			// it is set.
			if(IssueNewsActivity.draftListListener != null){
				IssueNewsActivity.draftListListener.refreshList();
			}

			if(IssueNewsActivity.draftListNewListener!=null){
				IssueNewsActivity.draftListNewListener.refreshList();
			}
			finishAll();
		}
	}

	public void finishAll(){
		finish();

			placeholderFragment.finishSelf();
	}

	@Override
	public void finish() {
		super.finish();
		// Passing 0 for both animations right after super.finish() closes the menu with no exit
		// transition.
		overridePendingTransition(0, 0);
	}

}
