package com.garrania.fragment;

import android.content.Context;
import android.view.View;

import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.mainbottom.ItemType;
import com.garrania.register.ActionItem;

/** Title-bar "more" menu of the newest tab: the shop popup with actions on NewestFragment. */
public class WebViewNewestTitlePopup extends WebViewWeiYingGouTitlePopup {

    public static NewestFragment newestFragment;

    public WebViewNewestTitlePopup(final Context context, int width, int height, int number, String from) {
        // the items act by their titles, so the shop popup's own per-number handling is left off
        super(context, width, height, 0, from);
        setItemOnClickListener(new OnItemOnClickListener() {
            @Override
            public void onItemClick(ActionItem item, int position) {
                SessionManager session = new SessionManager(context);
                String sessionId = session.getUserDetails().get("SessionId");
                String endpoint = session.getUserDetails().get("Domain");
                if (endpoint == null) endpoint = CommonField.endpoint;
                String title = String.valueOf(item.mTitle);
                try {
                    if (title.equals(context.getString(R.string.Home))) {
                        newestFragment.re_map.setVisibility(View.GONE);
                        newestFragment.handleUrl(NewestFragment.video_webview, session.getUserDetails().get("newestPageUrl"), sessionId);
                    } else if (title.equals(context.getString(R.string.MSG))) {
                        AndroidMethod.buttonPerformClick(context, ItemType.NOTIFY);
                    } else if (title.equals(context.getString(R.string.Sharing))) {
                        newestFragment.showShare();
                    } else if (title.equals(context.getString(R.string.Shopping_cart))) {
                        newestFragment.gotoCart();
                    } else if (title.equals(context.getString(R.string.refresh))) {
                        NewestFragment.video_webview.reload();
                    } else if (title.equals(context.getString(R.string.search))) {
                        newestFragment.handleUrl(NewestFragment.video_webview, endpoint.substring(0, endpoint.indexOf("/bjmovie01/") + 11) + "estores/Home/Search?beginappi&navbar=search&endappi", sessionId);
                    } else if (title.equals(context.getString(R.string.search_in_store))) {
                        newestFragment.handleUrl(NewestFragment.video_webview, NewestFragment.storesSearchUrl, sessionId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
