/*
 * Shows a static privacy-protection screen: an action bar with a title and a back area, and two
 * text labels filled from string resources. The two checkboxes in the layout are hidden as soon as
 * they are found and get no listeners, so nothing on this screen can be changed.
 */
package com.garrania.setup;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrania.R;
import com.garrania.base.BaseYSJActivity;
import com.garrania.common.AndroidMethod;

public class PrivacyProtectionActivity extends BaseYSJActivity
{
	private CheckBox appCB;
	private CheckBox pushCB;
	private TextView tv_app_info;
	private TextView tv_push_msg;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privacy_protection);
		setActionBar();
		initView();
    }

	public void setActionBar() {
		// actionBar is a field inherited from BaseYSJActivity. The back area and image area are
		// looked up inside its custom view.
		actionBar	= AndroidMethod.getActionBar(this, R.layout.actionbar_common);
		TextView textView_title = (TextView) actionBar.getCustomView().findViewById(R.id.textView_title);
		textView_title.setText(getString(R.string.privacy_protection));
		LinearLayout back_linner = (LinearLayout) actionBar.getCustomView().findViewById(R.id.back_linner);
		back_linner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		LinearLayout imageView_linner = (LinearLayout) actionBar.getCustomView().findViewById(R.id.imageView_linner);
		// The action bar's right-hand image area is removed with GONE.
		imageView_linner.setVisibility(View.GONE);
	}

	private void initView() {
		tv_app_info = (TextView) findViewById(R.id.tv_app_info);
		tv_push_msg = (TextView) findViewById(R.id.tv_push_msg);
		tv_app_info.setText(getString(R.string.app_info));
		tv_push_msg.setText(getString(R.string.push_msg));

		appCB = (CheckBox) findViewById(R.id.appCB);
		pushCB = (CheckBox) findViewById(R.id.pushCB);

		// GONE removes the checkboxes and also frees their space in the layout.
		appCB.setVisibility(View.GONE);
		pushCB.setVisibility(View.GONE);
	}
}
