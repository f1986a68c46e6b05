/*
 * Base fragment that sets isResume from show and hide changes and reapplies the app language on
 * configuration changes.
 */
package com.garrania.base;

import android.content.res.Configuration;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.mainbottom.ItemType;

public class MyFragment extends Fragment
{
	public boolean isPause;// 是否暂停标记
	public boolean isResume;// 是否进入标记
	public ItemType itemType;// item标记

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(!hidden) {
			isResume = true;
		}else{
			isResume = false;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		FragmentActivity activity = getActivity();
		if(activity != null){
			// Reapplies CommonField.localLanguage before passing the change on; skipped when
			// detached.
			AndroidMethod.setLanguage(activity, CommonField.localLanguage);
		}
		super.onConfigurationChanged(newConfig);
	}
}
