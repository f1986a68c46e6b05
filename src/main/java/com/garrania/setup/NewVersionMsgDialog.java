/*
 * Shows an update prompt that offers download routes chosen from CommonField flags: a Google Play
 * row alone, or a local download row plus a yyb row that depends on scopeid. Callers build it with
 * a title, a message and either an asset file name, whose text fills a scrollable area, or two
 * button labels, and then call showDialog, which stretches the window to the display width.
 * Tapping a route runs it through AndroidMethod and then notifies the confirm listener. Tapping
 * cancel stores today's date in the session and notifies the cancel listener. Every click
 * dismisses the dialog.
 */
package com.garrania.setup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.dialog.MyDialog;

public class NewVersionMsgDialog extends MyDialog implements View.OnClickListener {
    private String strMsg, strTitle, str_confirm, str_cancel, fileName = "";
    private TextView title, tv_text, title_tv;
    private View confirm = null;
    private Context context;
    private Button cancel = null, settingCancelRelogin, settingConfirmRelogin;
    /**
     * Download address passed to AndroidMethod.downLoadAppNew when the local row is tapped. The
     * dialog never assigns it, so the caller must set it before the user can tap that row;
     * otherwise null is passed.
     */
    public String url;
    /**
     * Address opened in a web view for the yyb row. Both constructors replace the empty default
     * with the YYBURL string resource.
     */
    public String YYBURL = "";
    private LinearLayout ll_local, ll_yyb, ll_google;
    private View line, line_local, line_yyb, line_google;
    private ScrollView sv_text;
    /**
     * Each listener has a single slot, and its setter replaces the previous one. While a slot is
     * null, a click only runs its route and dismisses the dialog.
     */
    private OnConfirmListener onConfirmListener = null;
    private OnCancelListener onCancelListener = null;

    /**
     * Asset-text form: the cancel label comes from the Cancel string resource, and no confirm
     * label is kept.
     */
    public NewVersionMsgDialog(Context context, String strTitle, String strMsg, String fileName) {
        super(context);
        this.context = context;
        this.strMsg = strMsg;
        this.strTitle = strTitle;
        this.fileName = fileName;
        this.str_cancel = context.getString(R.string.Cancel);
        this.YYBURL = context.getString(R.string.YYBURL);
    }

    /**
     * Label form: both button labels come from the caller, and fileName keeps its initial empty
     * value.
     */
    public NewVersionMsgDialog(Context context, String strTitle, String strMsg, String str_confirm,
                               String str_cancel) {
        super(context);
        this.context = context;
        this.strMsg = strMsg;
        this.strTitle = strTitle;
        this.str_confirm = str_confirm;
        this.str_cancel = str_cancel;
        this.YYBURL = context.getString(R.string.YYBURL);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newversion_msg_dialog);

        ll_local = findViewById(R.id.ll_local);
        ll_yyb = findViewById(R.id.ll_yyb);
        ll_google = findViewById(R.id.ll_google);

        line_local = findViewById(R.id.line_local);
        line_yyb = findViewById(R.id.line_yyb);
        line_google = findViewById(R.id.line_google);
        // In Google mode only the Google Play row and its divider are shown. Otherwise the local
        // row is always shown, and the yyb row is shown unless scopeid is 7, 8 or 10. Both
        // branches set every row and divider explicitly, so the layout's defaults never decide
        // visibility. Outside Google mode, scopeid must be non-null because equals is called on
        // it.
        if (CommonField.isGoogeModel) {
            line_google.setVisibility(View.VISIBLE);
            line_local.setVisibility(View.GONE);
            line_yyb.setVisibility(View.GONE);

            ll_google.setVisibility(View.VISIBLE);
            ll_yyb.setVisibility(View.GONE);
            ll_local.setVisibility(View.GONE);
        } else {
            if (CommonField.scopeid.equals("7") || CommonField.scopeid.equals("8") || CommonField.scopeid.equals("10")) {
                ll_yyb.setVisibility(View.GONE);
                line_yyb.setVisibility(View.GONE);
            } else {
                ll_yyb.setVisibility(View.VISIBLE);
                line_yyb.setVisibility(View.VISIBLE);
            }

            ll_local.setVisibility(View.VISIBLE);
            line_local.setVisibility(View.VISIBLE);

            line_google.setVisibility(View.GONE);
            ll_google.setVisibility(View.GONE);
        }

        // The button text is the Cancel resource in the asset-text form, or the caller's label in
        // the label form.
        settingCancelRelogin = findViewById(R.id.settingCancelRelogin);
        settingCancelRelogin.setText(str_cancel);

        title = findViewById(R.id.title);
        title.setText(strTitle);
        title_tv = findViewById(R.id.title_tv);
        title_tv.setText(strMsg);
        // Must run after setContentView, because it looks up the scroll area's views in this
        // dialog's layout.
        getTextAndDisplay();

        // Makes the platform title divider transparent when it exists. If the lookup yields no
        // such view, the resulting exception is only printed and creation continues.
        try {
            int titleDividerId = context.getResources().getIdentifier("android:id/titleDivider", null, null);
            View view = findViewById(titleDividerId);
            view.setBackgroundColor(Color.TRANSPARENT);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ll_yyb.setOnClickListener(this);
        ll_local.setOnClickListener(this);
        ll_google.setOnClickListener(this);
        settingCancelRelogin.setOnClickListener(this);
    }

    /**
     * Reads fileName from assets and shows it below the message; if reading throws, text stays
     * empty. Empty or whitespace-only text hides both the divider line and the scroll area, though
     * the text view still receives the text.
     */
    private void getTextAndDisplay() {
        String text = "";
        try {
            text = AndroidMethod.readTxtFileFromAssets(context, fileName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        line = findViewById(R.id.line);
        sv_text = (ScrollView) findViewById(R.id.sv_text);
        tv_text = (TextView) findViewById(R.id.tv_text);
        if (text.trim().length() == 0) {
            line.setVisibility(View.GONE);
            sv_text.setVisibility(View.GONE);
        }
        tv_text.setText(text);
    }

    /**
     * AndroidMethod.isCanShow decides whether to show at all, and when it refuses nothing else
     * happens. The context must be an Activity here, because its window manager supplies the
     * display size.
     */
    public void showDialog() {
        if (!AndroidMethod.isCanShow(context, this)) return;

        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.delete_img_dialog_animation);
        this.show();
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();//得到Window Manager
        WindowManager.LayoutParams paramsDialog = this.getWindow().getAttributes();
        // Stretches the dialog to the full display width, for example 1080 px on a screen 1080 px
        // wide. These attributes are applied after show().
        paramsDialog.width = display.getWidth();// 设置宽度
        getWindow().setAttributes(paramsDialog);
        window.setBackgroundDrawableResource(R.drawable.background_dialog);
    }

    @Override
    public void onClick(View view) {
        // Each route row runs its action first and the confirm listener second. The cancel row
        // saves the current day under cur_now_time before calling the cancel listener. Every id,
        // including unknown ones, reaches the dismiss below.
        switch (view.getId()) {
            case R.id.ll_google:
                Log.e("dl", "GooglePlay");
                AndroidMethod.openGooglePlay(context);
                if (onConfirmListener != null) onConfirmListener.confirm();
                break;
            case R.id.ll_local:
                Log.e("dl", "本地");
                AndroidMethod.downLoadAppNew(context, url);
                if (onConfirmListener != null) onConfirmListener.confirm();
                break;
            case R.id.ll_yyb: {
                Log.e("dl", "应用宝");
                AndroidMethod.openWebView(context, YYBURL);
                if (onConfirmListener != null) onConfirmListener.confirm();
                break;
            }
            case R.id.settingCancelRelogin: {
                Log.e("cancel", "GooglePlay");
                SessionManager session = new SessionManager(context);
                session.putNowTimeToSession("cur_now_time", AndroidMethod.getCurrentDay());
                if (onCancelListener != null) onCancelListener.cancel();
                break;
            }
            default:
                break;
        }
        this.dismiss();
    }


    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    public void setOnCancelListener(OnCancelListener onCancelListener) {
        this.onCancelListener = onCancelListener;
    }

    public interface OnConfirmListener {
        void confirm();
    }

    public interface OnCancelListener {
        void cancel();
    }
}
