/*
 * Final confirmation dialog that shows the chosen channel, recipient and message, then hands the
 * message to WhatsApp, an email app or the SMS app. showDialog stores the type, recipient, text
 * and the two earlier share dialogs, then shows itself. Confirming starts the matching intent,
 * then dismisses the share dialog, the message dialog and this one, in that order. Cancelling
 * closes only this dialog. Every intent launch catches and logs its exceptions, so a missing app
 * leaves the dialogs closed with nothing sent.
 */
package com.garrania.massemail.dialog;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garrania.R;
import com.garrania.dialog.MyDialog;

import java.net.URLEncoder;

public class ShareMsgLastSureDialog extends MyDialog {
    private LinearLayout ll_sure;
    private LinearLayout ll_cancel;
    private TextView tv_share_title;
    private TextView tv_to;
    private TextView tv_share_content;

    private String type;
    private String send_to;
    private String send_content;
    private Context context;
    private ShareMemberMsgDialog shareMsgSureDialog;
    private ShareMemberDialog shareDialog;
    private TextView tv_country_code;
    private Gson gson;

    public ShareMsgLastSureDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share_last_msg);
        initView();
        setWindow();
    }

    private void initView() {
        tv_share_title = findViewById(R.id.tv_share_title);
        tv_to = findViewById(R.id.tv_to);
        tv_share_content = findViewById(R.id.tv_share_content);
        ll_cancel = findViewById(R.id.ll_cancel);
        ll_sure = findViewById(R.id.ll_sure);
        ll_cancel.setOnClickListener(onClickListener);
        ll_sure.setOnClickListener(onClickListener);
    }

    private void setWindow() {
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = window.getAttributes();
        // The dialog matches the parent width and ignores outside taps, so only the two buttons
        // close it.
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        setCanceledOnTouchOutside(false);
    }

    public void showDialog(String type, String send_to, String send_content, ShareMemberMsgDialog shareMsgSureDialog, ShareMemberDialog shareDialog) {
        this.type = type;
        this.send_to = send_to;
        this.send_content = send_content;
        this.shareMsgSureDialog = shareMsgSureDialog;
        this.shareDialog = shareDialog;
        // show() runs first because the first show calls onCreate, which binds the text views used
        // below.
        show();
        // Phone channels expect the number without a leading plus and display it with one; for
        // example, send_to "123456789" shows "+123456789". Email addresses are shown as given.
        if ("WhatsApp".equals(type) || "SMS".equals(type)) {
            tv_to.setText("+" + send_to);
        } else {
            tv_to.setText(send_to);
        }
        // The type string itself, for example "email", is formatted into the title resource.
        String str_sure_share_to = context.getString(R.string.str_sure_share_to, type);
        tv_share_title.setText(str_sure_share_to);
        tv_share_content.setText(send_content);
    }


    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.ll_cancel) {
                dismiss();
            } else if (v.getId() == R.id.ll_sure) {
                // A type other than the three known strings starts nothing but still closes all
                // three dialogs.
                if ("WhatsApp".equals(type)) {
                    toWhatsApp(send_to, send_content);
                } else if ("email".equals(type)) {
                    goEmail(send_to, send_content);
                } else if ("SMS".equals(type)) {
                    goSMS(send_to, send_content);
                }

                // Both references come from showDialog and must be non-null here. The earlier
                // dialogs are closed even when the launch failed and was only logged.
                shareDialog.dismiss();
                shareMsgSureDialog.dismiss();
                dismiss();
            }
        }
    };

    /***
     * send SMS
     */
    private void goSMS(String phone, String reminderCont) {
        try {
            Intent smsIntent = new Intent(Intent.ACTION_SENDTO);
            // A plus is prefixed to the number, so phone must not carry its own.
            smsIntent.setData(Uri.parse("smsto:" + "+" + phone));
            // sms_body is the extra that SMS apps read as the message text.
            smsIntent.putExtra("sms_body", reminderCont);
            context.startActivity(smsIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void goEmail(String email, String remind_title) {
        // Like goSMS and goWhatsapp, exceptions from startActivity are caught and logged here.
        try {
            Intent data = new Intent(Intent.ACTION_SENDTO);
            data.setData(Uri.parse("mailto:" + email));
            // The subject is always the fixed text "pos"; the message goes in the body.
            data.putExtra(Intent.EXTRA_SUBJECT, "pos");
            data.putExtra(Intent.EXTRA_TEXT, remind_title);
            // NEW_TASK lets startActivity work when context is not an Activity.
            data.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delegates unchanged to goWhatsapp.
     */
    private void toWhatsApp(String phone, String reminderCont) {
        goWhatsapp(phone, reminderCont);
    }

    // 打开whatsApp，给对方发送信息
    private void goWhatsapp(String phone, String reminderCont) {
        try {
            PackageManager pm = context.getPackageManager();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Only the text is URL-encoded as UTF-8, so "hi there" becomes "hi+there". The phone
            // is inserted raw and should hold digits only.
            String url = "https://api.whatsapp.com/send?phone=" + phone + "&text=" + URLEncoder.encode(reminderCont, "UTF-8");
            // Restricting the intent to the com.whatsapp package makes startActivity throw when
            // that app is absent; the catch below logs the exception.
            intent.setPackage("com.whatsapp");
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
