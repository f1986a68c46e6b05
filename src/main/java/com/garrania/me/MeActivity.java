/*
 * Sets a white status bar, shows activity_me and puts a new MeFragment into its container.
 * commitAllowingStateLoss still commits after the state has been saved, but the change may then be
 * lost on restore.
 */
package com.garrania.me;

import android.graphics.Color;
import android.os.Bundle;

import com.garrania.R;
import com.garrania.base.BaseYSJActivity;
import com.garrania.common.AndroidMethod;

public class MeActivity extends BaseYSJActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AndroidMethod.setStatusBar(Color.parseColor("#ffffff"),this);
		setContentView(R.layout.activity_me);
		getSupportFragmentManager().beginTransaction().replace(R.id.container,new MeFragment()).commitAllowingStateLoss();
	}

}
