/*
 * Shows a confirmation screen after a post is sent, with a custom action bar whose back item
 * closes it and a share button. Content to share comes from the static text and listImages fields,
 * which other code must fill before the share button is pressed. When the screen is destroyed it
 * calls gotoFragment on the chat activity held in CommonField, passing this screen's name.
 */
package com.garrania.issuenews.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirovex.bean.ImageBean;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.BaseYSJActivity;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;

import java.util.ArrayList;

public class NewsSendSuccessActivity extends BaseYSJActivity implements View.OnClickListener {

	private String sessionId;
	private SessionManager session;
	private String endpoint;
	private Button button_share;
	private WPService restService;
	private String uploadBuffer;
	private static final int TAKE_PICTURE = 0;
	private static String path = "";
	private String picPath;
	private String docId;
	private LinearLayout back_actionBar, title_linner;
	Uri uri;
	public static ArrayList<ImageBean> listImages;
	public static String text;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newssend_success);

		getWindow().getAttributes();

		getIntent();

		setActionBar();


		button_share = (Button) findViewById(R.id.button_share);
		button_share.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		try {
			// CommonField.chatNewActivity may be null or the call may fail; any exception is
			// printed and caught so super.onDestroy still runs.
			CommonField.chatNewActivity.gotoFragment("newsSendSuccessActivity");
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	private void setActionBar() {
		actionBar = AndroidMethod.getActionBar(NewsSendSuccessActivity.this, R.layout.actionbar_common2);
		TextView title_textView = (TextView) actionBar.getCustomView().findViewById(R.id.textView_title);
		title_textView.setText("发布成功");
		back_actionBar = (LinearLayout) actionBar.getCustomView().findViewById(R.id.back_actionBar);
		back_actionBar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (view.getId() == R.id.back_actionBar) {
					back();
				}
			}
		});

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches not consumed by any view, such as on blank space, close the screen.
		this.finish();
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
		}
		// Returning false leaves key events unconsumed, so the default handling still runs after
		// back() has already finished the activity.
		return false;
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.button_share) {
			shareWeiChat();
		}
	}

	public void back() {
		this.finish();
	}

	protected void shareWeiChat() {
		// Sharing proceeds only when there is non-empty text or at least one image; with text
		// empty and listImages null or empty, nothing happens.
		if ((text != null && text.length() > 0) || (listImages != null && listImages.size() > 0)) {

			showShare();
		}
	}

	private void showShare() {
	}

}
