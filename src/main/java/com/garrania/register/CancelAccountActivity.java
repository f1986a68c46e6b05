/*
 * Runs account cancellation as up to three screens of this same activity, each started with a
 * "step" extra. Step 1 shows an explanation and an agree checkbox that enables the next button.
 * Step 2 shows the confirmation text with back and confirm buttons, and confirming opens a dialog
 * that sends the cancellation request through Retrofit. Step 3, reached from the link in the
 * checkbox text, shows only a notice. Each step loads its text from an asset file chosen by the
 * current language.
 */
package com.garrania.register;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.BaseYSJActivity;
import com.garrania.collect.util.DeleteManageDialog;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.CustomerTagHandler;
import com.garrania.common.HtmlParser;
import com.garrania.common.NoLineClickSpan;
import com.garrania.common.NoUnderlineSpan;
import com.garrania.entity.EmptyRequest;
import com.garrania.model.BaseResult;

import java.util.HashMap;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CancelAccountActivity extends BaseYSJActivity implements View.OnClickListener{

    private Intent intent;
    private LinearLayout back_actionBar;
    private LinearLayout title_linner;

    private WPService restService;
    private SessionManager session;
    private String endpoint;
    private String sessionId;
    private String currentLanguage;

    private ScrollView sv;

    private LinearLayout ll_op;
    private LinearLayout ll_cancel;

    private LinearLayout ll_cb;
    private ImageView cb_agree;
    /**
     * Starts false in each instance and is toggled by cb_agree. It enables btn_step and also gates
     * userCancellation. Because step 2 is a new instance, the user must tick the box again there
     * before confirming.
     */
    private boolean isChecked;
    private TextView tv_text;
    private TextView tv_cb;

    private Button btn_step;
    private Button btn_back;
    private Button btn_sure;
    private int step = 1;
    private String text1;
    private String text2;
    private String text_notice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel_account);
        intent = getIntent();
        // Must run before the step branches, because it sets currentLanguage, which they call
        // equals on.
        initRestService();
        // A missing extra means step 1. Any value other than 1 to 3 leaves the layout's default
        // visibility with the checkbox row shown.
        step = intent.getIntExtra("step", 1);
        actionBar = AndroidMethod.getActionBar(this, R.layout.actionbar_common6);

        TextView textView_title = (TextView) actionBar.getCustomView().findViewById(R.id.textView_title);

        back_actionBar = (LinearLayout) actionBar.getCustomView().findViewById(R.id.back_actionBar);
        title_linner = (LinearLayout) actionBar.getCustomView().findViewById(R.id.title_linner);
        title_linner.setVisibility(View.GONE);
        back_actionBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        sv = (ScrollView) findViewById(R.id.sv);

        ll_op = (LinearLayout) findViewById(R.id.ll_op);
        ll_cancel = (LinearLayout) findViewById(R.id.ll_cancel);

        ll_cb = (LinearLayout) findViewById(R.id.ll_cb);
        tv_text = (TextView) findViewById(R.id.tv_text);
        btn_step = (Button) findViewById(R.id.btn_step);
        cb_agree = (ImageView) findViewById(R.id.cb_agree);

        tv_cb = (TextView) findViewById(R.id.tv_cb);
        btn_back = (Button) findViewById(R.id.btn_back);
        btn_sure = (Button) findViewById(R.id.btn_sure);
        // getClickableSpan reads tv_cb's current text, so it must run after tv_cb is found and
        // before anything else changes that text.
        tv_cb.setText(getClickableSpan());
        ll_cb.setVisibility(View.VISIBLE);

        if(step == 1) {
            ll_op.setVisibility(View.VISIBLE);
            ll_cancel.setVisibility(View.GONE);
            textView_title.setText(getString(R.string.cancel_account));
            // "zh-hk" and "zh-tw" load the _hk file, "en" loads the _en file, and any other
            // language loads the unsuffixed file. Steps 2 and 3 use the same rule.
            if(currentLanguage.equals("zh-hk") || currentLanguage.equals("zh-tw")){
                text1 = AndroidMethod.readTxtFileFromAssets(this, "cancel_account_msg1_hk.txt");
            }else if(currentLanguage.equals("en")){
                text1 = AndroidMethod.readTxtFileFromAssets(this, "cancel_account_msg1_en.txt");
            }else {
                text1 = AndroidMethod.readTxtFileFromAssets(this, "cancel_account_msg1.txt");
            }
            // Step 1 text is parsed with Html.fromHtml, while steps 2 and 3 go through HtmlParser
            // with CustomerTagHandler.
            tv_text.setText(Html.fromHtml(text1));
        }else if(step == 2){
            ll_op.setVisibility(View.GONE);
            ll_cancel.setVisibility(View.VISIBLE);
            textView_title.setText(getString(R.string.sure_cancel_account_tip));

            if(currentLanguage.equals("zh-hk") || currentLanguage.equals("zh-tw")){
                text2 = AndroidMethod.readTxtFileFromAssets(this, "cancel_account_msg2_hk.txt");
            }else if(currentLanguage.equals("en")){
                text2 = AndroidMethod.readTxtFileFromAssets(this, "cancel_account_msg2_en.txt");
            }else {
                text2 = AndroidMethod.readTxtFileFromAssets(this, "cancel_account_msg2.txt");
            }
            tv_text.setText(HtmlParser.buildSpannedText(text2, new CustomerTagHandler(this)));
        }else if(step == 3){

            if(currentLanguage.equals("zh-hk") || currentLanguage.equals("zh-tw")){
                text_notice = AndroidMethod.readTxtFileFromAssets(this, "cancel_account_msg_notice_hk.txt");
            }else if(currentLanguage.equals("en")){
                text_notice = AndroidMethod.readTxtFileFromAssets(this, "cancel_account_msg_notice_en.txt");
            }else {
                text_notice = AndroidMethod.readTxtFileFromAssets(this, "cancel_account_msg_notice.txt");
            }

            // Step 3 hides the checkbox row and both button rows, so only the notice text remains.
            ll_cb.setVisibility(View.GONE);
            ll_op.setVisibility(View.GONE);
            ll_cancel.setVisibility(View.GONE);
            tv_text.setText(HtmlParser.buildSpannedText(text_notice, new CustomerTagHandler(this)));
            textView_title.setText(getString(R.string.sure_cancel_notice));
        }

        cb_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the state, and setStepButton redraws the icon and enables or
                // disables the next button to match.
                isChecked = !isChecked;
                setStepButton(isChecked);
            }
        });

        btn_step.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        btn_sure.setOnClickListener(this);
    }

    //是否能請求介面
    public void initRestService() {
        session = new SessionManager(getApplicationContext());
        HashMap<String, String> user = session.getUserDetails();
        endpoint = user.get("Domain");
        sessionId = user.get("SessionId");
        currentLanguage = CommonField.localLanguage;

        // The Retrofit client is built only when a SessionId is stored; otherwise restService
        // stays null.
        if (session != null && sessionId != null) {
            RestAdapter restAdapter = new RestAdapter.Builder()
                    .setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(endpoint)
                    .build();
            restService = restAdapter.create(WPService.class);
        }
    }

    private void setStepButton(boolean isChecked) {
        // Checked gives the red tick and an enabled red button. Unchecked gives the empty icon and
        // a disabled grey button.
        if (isChecked) {
            cb_agree.setImageResource(R.drawable.icon_completed_red);
            btn_step.setBackgroundColor(Color.parseColor("#ff0000"));
            btn_step.setEnabled(true);
        } else {
            cb_agree.setImageResource(R.drawable.icon_uncomplete);
            btn_step.setBackgroundColor(Color.parseColor("#d4d4d4"));
            btn_step.setEnabled(false);
        }
    }

    private void userCancellation() {
        // Sends nothing unless the agree box is ticked in this instance.
        if(!isChecked) return;
        EmptyRequest emptyRequest = new EmptyRequest();
        restService.userCancellation(sessionId, emptyRequest, new Callback<BaseResult>() {
            @Override
            public void success(BaseResult baseResult, Response response) {
                if(baseResult != null){
                    Toast.makeText(CancelAccountActivity.this, baseResult.message, Toast.LENGTH_SHORT).show();

                    // Error -9 and success both go to the login screen. Any other result only
                    // shows the toast, and a network failure shows the error message.
                    if(baseResult.error == -9 || baseResult.isSuccess){
                        AndroidMethod.goToLogin(CancelAccountActivity.this, session);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                String msg = error.getMessage();
                // Falls back to the ask_failure string when the RetrofitError carries no message.
                Toast.makeText(CancelAccountActivity.this, msg != null ? msg : getString(R.string.ask_failure), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private CharSequence getClickableSpan() {
        CharSequence contentCS = tv_cb.getText();
        String contentString = contentCS.toString();

        // The link starts at "《" if present, otherwise at "Garrania", and runs to the end of
        // the text. If neither is found, start is -1 and setSpan throws.
        int start = 0;
        if(contentString.contains("《")){
            start = contentString.indexOf("《");
        }else{
            start = contentString.indexOf("Garrania");
        }

        int end = contentString.length();
        SpannableString link = new SpannableString(getString(R.string.agree_cancel_account));
        link.setSpan(new NoUnderlineSpan(contentString), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        link.setSpan(new NoLineClickSpan(contentString){
            @Override
            public void onClick(View widget) {
                // Opens the notice screen as a new instance with step 3. This reassigns the shared
                // intent field.
                intent = new Intent();
                intent.setClass(CancelAccountActivity.this, CancelAccountActivity.class);
                intent.putExtra("step", 3);
                startActivity(intent);
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        link.setSpan(new ForegroundColorSpan(Color.parseColor("#4A90E2")), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A transparent highlight keeps the tapped link from being shaded. LinkMovementMethod is
        // what lets the ClickableSpan receive taps.
        tv_cb.setHighlightColor(Color.parseColor("#00000000"));
        tv_cb.setMovementMethod(LinkMovementMethod.getInstance());
        return link;
    }

    private void showCancelAccountDialog(){
        // Cancellation is sent only when the user confirms this dialog.
        DeleteManageDialog dialog = new DeleteManageDialog(this, getString(R.string.cancellation), getString(R.string.sure_cancel_tip));
        dialog.setOnConfirmListener(new DeleteManageDialog.OnConfirmListener() {
            @Override
            public void confirm() {
                userCancellation();
            }
        });
        dialog.showDialog();
    }

    @Override
    public void onClick(View v) {
        // btn_step starts a new step-2 instance and leaves this one on the back stack. btn_back
        // finishes only the current step, and btn_sure asks for confirmation first.
        intent = new Intent();
        switch (v.getId()) {
            case R.id.btn_step:
                intent.setClass(this, CancelAccountActivity.class);
                intent.putExtra("step", 2);
                startActivity(intent);
                break;
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_sure:
                showCancelAccountDialog();
                break;
        }
    }
}
