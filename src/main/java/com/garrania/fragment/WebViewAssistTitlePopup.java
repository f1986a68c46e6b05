package com.garrania.fragment;

import android.content.Context;

import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.mainbottom.ItemType;
import com.garrania.register.ActionItem;

/** Title-bar "more" menu of the assist tab: the shop popup with actions on AssistFragment. */
public class WebViewAssistTitlePopup extends WebViewWeiYingGouTitlePopup {

	public AssistFragment assistFragment;

	public WebViewAssistTitlePopup(final Context context, int width, int height, int number) {
		// the items act by their titles, so the shop popup's own per-number handling is left off
		super(context, width, height, 0, "AssistFragment");
		setItemOnClickListener(new OnItemOnClickListener() {
			@Override
			public void onItemClick(ActionItem item, int position) {
				String sessionId = "PHPSESSID=" + new SessionManager(context).getUserDetails().get("SessionId");
				String title = String.valueOf(item.mTitle);
				try {
					if (title.equals(context.getString(R.string.Home))) {
						assistFragment.handleUrl(AssistFragment.video_webview, CommonField.assistPage, sessionId);
					} else if (title.equals(context.getString(R.string.MSG))) {
						AndroidMethod.buttonPerformClick(context, ItemType.NOTIFY);
					} else if (title.equals(context.getString(R.string.Sharing))) {
						assistFragment.showShare();
					} else if (title.equals(context.getString(R.string.Shopping_cart))) {
						assistFragment.gotoCart();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
