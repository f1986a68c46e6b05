/*
 * Shows a centered popup that lists the forms tied to a tag. The user can pick one, or use a
 * separate button to open a target document when one is given. Construction reads the session,
 * builds a Retrofit service and the adapter, then inflates the popup once. showPopupWindow records
 * the target, fills the list and dims the activity window. The list comes first from the shared
 * CommonField.dformMap cache. A server request then refreshes both the cache and the list, and
 * askTime ensures only the latest request updates the view. Row picks and the open button are
 * reported through OnMyListener.
 */
package com.garrania.matter.my;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.collect.util.CollectUtil;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.matter.bean.TagsGetDform;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SelectDformPopupWindow {
    private Activity context;
    /**
     * Width given to the popup when it is created.
     */
    public int maxWidth;
    private SelectDformPopAdapter adapter;
    private WPService restService;
    public String sessionId;
    private SessionManager session;
    public OnMyListener onMyListener;
    private int targetTagId;
    private int targetFormdocid;
    /**
     * Start time of the latest request; callbacks carrying any other value are ignored, and zero
     * means none has been sent yet.
     */
    private long askTime = 0;
    /**
     * Passed back through doSomething and chooses the label of the open button.
     */
    private boolean openMatter;
    private String str_bad_net;
    private String str_ask_failure;
    private String str_no_note;

    private PopupWindow popupWindow;
    private View view_data;
    private ImageView iv_progress;
    private TextView tv_prompt;
    private TextView tv_title;
    private View ll_temp;
    private View ll_open;
    private TextView tv_open;
    private RecyclerView rv;
    public SelectDformPopupWindow(Activity context) {
        this.context = context;
        // getValues must run first, because initPopupWindow uses the adapter and maxWidth that it
        // sets.
        getValues();
        getPopupWindow();
    }

    private void getValues() {
        session = new SessionManager(context);
        HashMap<String, String> userDetails = session.getUserDetails();
        String endpoint = userDetails.get("Domain");// endpoint
        sessionId = userDetails.get("SessionId");
        RestAdapter adapter = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE)
                .setEndpoint(endpoint).build();
        restService = adapter.create(WPService.class);
        this.adapter = new SelectDformPopAdapter(context, this);
        // The shorter screen side minus 20dp converted to pixels; for example, if 20dp comes to 60
        // px, a 1080 by 2340 screen gives 1020.
        maxWidth = Math.min(CommonField.deviceWidth, CommonField.deviceHeight) - AndroidMethod.dip2px(context, 20);

        Resources r = context.getResources();
        str_bad_net = r.getString(R.string.bad_net);
        str_ask_failure = r.getString(R.string.ask_failure);
        str_no_note = r.getString(R.string.str_no_note);
    }

    /**
     * Stores the targets before showData reads them. The window is dimmed to 0.6 and restored by
     * the dismiss listener.
     */
    public void showPopupWindow(View parent,int targetTagId,int targetFormdocid,boolean openMatter) {
        this.targetTagId = targetTagId;
        this.targetFormdocid = targetFormdocid;
        this.openMatter = openMatter;
        showData();
        backgroundAlpha(0.6f);
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    private void showData() {
        // Scrolls back to the top so a reused popup does not open at the earlier scroll position.
        rv.scrollToPosition(0);
        ArrayList<TagsGetDform.MyTag> dformArrayList = null;
        if (CommonField.dformMap != null){
            // The cache is keyed by the tag id as text, so tag 12 is looked up under "12".
            dformArrayList = CommonField.dformMap.get("" + this.targetTagId);
        }
        // With cached forms, the list is shown at once and a background refresh is sent with
        // isJustGetData true, so an empty or failed reply leaves the shown list alone.
        if (dformArrayList != null && dformArrayList.size() > 0){
            iv_progress.setVisibility(View.GONE);
            tv_prompt.setVisibility(View.GONE);
            view_data.setVisibility(View.VISIBLE);
            adapter.updateData2(dformArrayList);
            if (CollectUtil.isNetworkConnected(context)){
                // A new askTime makes any reply still pending from an earlier showing stale.
                askTime = System.currentTimeMillis();
                getDformsByTagId(askTime, "" + this.targetTagId, true);
            }
        } else {
            // Without cached forms, a spinner is shown while fetching, or a no-network prompt is
            // shown when offline; that prompt can be tapped to retry.
            view_data.setVisibility(View.GONE);
            if(CollectUtil.isNetworkConnected(context)) {
                iv_progress.setVisibility(View.VISIBLE);
                tv_prompt.setVisibility(View.GONE);
                askTime = System.currentTimeMillis();
                getDformsByTagId(askTime, "" + this.targetTagId, false);
            }else{
                iv_progress.setVisibility(View.GONE);
                tv_prompt.setVisibility(View.VISIBLE);
                tv_prompt.setText(str_bad_net);
            }
        }

        // A targetFormdocid of zero or less means there is no document to open, so the open row is
        // hidden.
        if(targetFormdocid <= 0) {
            tv_title.setText(R.string.str_select_dform_tip);
            ll_temp.setVisibility(View.GONE);
        } else {
            tv_title.setText(R.string.str_please);
            ll_temp.setVisibility(View.VISIBLE);
            if (openMatter) {
                tv_open.setText(R.string.str_open_directly);
            } else {
                tv_open.setText(R.string.str_open_todo_list);
            }
        }
    }

    private void getDformsByTagId(long askTime, String tagId, boolean isJustGetData) {
        TagsGetDform.TagsGetDformRequest request = new TagsGetDform.TagsGetDformRequest();
        request.tagid = tagId;
        restService.getTagsAndDform(sessionId, request, new Callback<TagsGetDform.TagsGetDformResponse>() {
            @Override
            public void success(TagsGetDform.TagsGetDformResponse data, Response response) {
                // The cache is updated before the staleness check, so even a superseded reply
                // still stores the forms for its own tag.
                if (data != null && data.dform != null && data.dform.size() > 0){
                    if (CommonField.dformMap == null){
                        CommonField.dformMap = new HashMap<>();
                    }
                    CommonField.dformMap.put(tagId, data.dform);
                }
                // Drops replies to any request other than the latest one.
                if(askTime != SelectDformPopupWindow.this.askTime)return;
                if (data != null && data.dform != null && data.dform.size() > 0) {
                    // The view is only changed while the popup is open.
                    if (isShowing()) {
                        view_data.setVisibility(View.VISIBLE);
                        iv_progress.setVisibility(View.GONE);
                        tv_prompt.setVisibility(View.GONE);
                        adapter.updateData2(data.dform);
                    }
                } else if (isShowing() && !isJustGetData){
                    iv_progress.setVisibility(View.GONE);
                    if(data != null) {
                        // An error value of -9 hands off to AndroidMethod.goToLogin with the
                        // session instead of showing a message.
                        if(data.error == -9){
                            AndroidMethod.goToLogin(context, session);
                        }else if(data.isSuccess) {
                            if ((data.dform == null || data.dform.size() == 0)) {
                                view_data.setVisibility(View.GONE);
                                tv_prompt.setVisibility(View.VISIBLE);
                                if (data.message != null && data.message.trim().length() > 0) {
                                    tv_prompt.setText(data.message.trim());
                                } else {
                                    tv_prompt.setText(str_no_note);
                                }
                            }
                        }else{
                            view_data.setVisibility(View.GONE);
                            tv_prompt.setVisibility(View.VISIBLE);
                            // An unsuccessful reply shows the failure text with the server message
                            // on a second line.
                            tv_prompt.setText(str_ask_failure + "\n" + data.message);
                        }
                    } else{
                        view_data.setVisibility(View.GONE);
                        tv_prompt.setVisibility(View.VISIBLE);
                        tv_prompt.setText(str_ask_failure);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Network and conversion errors follow the same staleness and visibility rules as
                // the success path.
                if(askTime != SelectDformPopupWindow.this.askTime)return;
                if (isShowing() && !isJustGetData){
                    view_data.setVisibility(View.GONE);
                    iv_progress.setVisibility(View.GONE);
                    tv_prompt.setVisibility(View.VISIBLE);
                    tv_prompt.setText(str_ask_failure + "\n" + error.getMessage());
                }
            }
        });
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    /**
     * Returns false before the popup exists as well as after it closes.
     */
    public boolean isShowing() {
        if (popupWindow != null){
            return popupWindow.isShowing();
        } else {
            return false;
        }
    }

    /**
     * Only the constructor calls this, while popupWindow is still null, so in practice it always
     * inflates the popup.
     */
    private void getPopupWindow() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        } else {
            initPopupWindow();
        }
    }

    private void initPopupWindow() {
        View customView = View.inflate(context, R.layout.layout_select_dform_pop, null);
        tv_title = (TextView) customView.findViewById(R.id.tv_title);
        View view_close = customView.findViewById(R.id.ll_close);
        tv_prompt =  customView.findViewById(R.id.tv_prompt);
        iv_progress = (ImageView) customView.findViewById(R.id.iv_progress);
        view_data =  customView.findViewById(R.id.view_data);

        ll_temp = customView.findViewById(R.id.ll_temp);
        ll_open = customView.findViewById(R.id.ll_open);
        tv_open =  customView.findViewById(R.id.tv_open);

        rv = (RecyclerView) customView.findViewById(R.id.rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        rv.setLayoutManager(layoutManager);
        rv.setAdapter(adapter);

        // The prompt is clickable so that tapping an error or no-network message retries through
        // showData.
        setOnClickListener(view_close);
        setOnClickListener(tv_prompt);
        setOnClickListener(ll_open);
        // The last argument makes the popup focusable.
        popupWindow = new PopupWindow(customView, maxWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Restores full opacity however the popup closes, undoing the 0.6 dim from
                // showPopupWindow.
                backgroundAlpha(1f);
            }
        });
    }

    private void setOnClickListener(View view) {
        view.setClickable(true);
        view.setOnClickListener(onClickListener);
    }

    // - background transparency - //
    public void backgroundAlpha(float bgAlpha) {
        // Values outside 0 to 1 are clamped before the attributes are applied, so 1.4 becomes 1
        // and -0.2 becomes 0.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        if(bgAlpha < 0 ){
            bgAlpha = 0;
            lp.alpha = bgAlpha;//0-1.0
        }
        if(bgAlpha > 1){
            bgAlpha = 1;
            lp.alpha = bgAlpha;//0-1.0
        }

        context.getWindow().setAttributes(lp);
    }

    public void setOnMyListener(OnMyListener onMyListener) {
        this.onMyListener = onMyListener;
    }

    /**
     * doSomething receives the tag, target document id and openMatter flag from the open button;
     * intoDform receives the id of the form picked from a row.
     */
    public interface OnMyListener{
        void doSomething(int tagId,int matterId ,boolean openMatter);
        void intoDform(String dformId);
    }

   /**
    * Routes clicks by view id: close dismisses, open reports to the listener and then dismisses,
    * and the prompt reloads the data.
    */
   private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.ll_close) {
                dismiss();
            } else if (id == R.id.ll_open) {
                if (onMyListener != null) {
                    onMyListener.doSomething(targetTagId,targetFormdocid,openMatter);
                }
                dismiss();
            } else if (id == R.id.tv_prompt) {
                showData();
            }
        }
    };
}
