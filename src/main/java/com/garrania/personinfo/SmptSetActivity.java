/*
 * Edits the stored mail settings: address, password, server and port. On creation it fills four
 * fields from LocalPreference and wires the back and save controls. Saving needs all four fields
 * non-empty and an address that passes AndroidMethod.checkEmail. It then writes the values back
 * under the same keys, with a toast for each outcome.
 */
package com.garrania.personinfo;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garrania.R;
import com.garrania.base.BaseYSJActivity;
import com.garrania.common.AndroidMethod;
import com.garrania.common.LocalPreference;

public class SmptSetActivity extends BaseYSJActivity implements View.OnClickListener {

    private Context context;
    private LinearLayout ll_back;
    private TextView tv_get_preset;
    private TextView tv_email_save;
    private TextView tv_email_cancel;
    private EditText et_email_name;
    private EditText et_email_pwd;
    private EditText et_email_server;
    private EditText et_email_port;
    private String str_email_name;
    private String str_email_pwd;
    private String str_email_server;
    private String str_email_port;
    private String str_email_not_empty;
    private String str_please_enter_a_valid_email_format;
    private String str_set_success;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_smpt_set);
        // initView must follow setContentView because it looks up views in that layout; the
        // message strings are used only later, when save is tapped.
        initView();
        str_please_enter_a_valid_email_format = getString(R.string.Please_enter_a_valid_email_format);
        str_email_not_empty = getString(R.string.str_email_not_empty);
        str_set_success = getString(R.string.set_success);
    }

    private void initView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        initSmtpSetView();//加载设置SMTP服务器的控件
    }

    /**
     * 加载设置SMTP服务器的控件
     */
    private void initSmtpSetView()
    {
        et_email_name = (EditText) findViewById(R.id.et_email_name);
        et_email_pwd = (EditText) findViewById(R.id.et_email_pwd);
        et_email_server = (EditText) findViewById(R.id.et_email_server);
        et_email_port = (EditText) findViewById(R.id.et_email_port);

        // These keys are the ones saveEmailMsg writes, so a saved value reappears the next time
        // the screen opens.
        str_email_name = LocalPreference.getInstance(context).getString("email_address");
        str_email_pwd = LocalPreference.getInstance(context).getString("email_pwd");
        str_email_server = LocalPreference.getInstance(context).getString("email_server");
        str_email_port = LocalPreference.getInstance(context).getString("email_port");

        et_email_name.setText(str_email_name);
        et_email_pwd.setText(str_email_pwd);
        et_email_server.setText(str_email_server);
        et_email_port.setText(str_email_port);

        tv_get_preset = (TextView) findViewById(R.id.tv_get_preset);
        tv_get_preset.setOnClickListener(this);
        tv_email_save = (TextView) findViewById(R.id.tv_email_save);
        tv_email_save.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Closes the screen without saving.
            case R.id.ll_back://返回上一级
                this.finish();
                break;
            case R.id.tv_email_save://保存  验证邮箱格式是否正确
                saveEmailMsg();
                break;
        }
    }

    /**
     * 保存邮箱信息
     */
    private void saveEmailMsg()
    {
        String str_name = et_email_name.getText().toString();
        String str_pwd = et_email_pwd.getText().toString();
        String str_server = et_email_server.getText().toString();
        String str_port = et_email_port.getText().toString();
        // The empty checks use length() with no trim, so a field holding only spaces passes. This
        // check runs first, so an empty field shows the not-empty message even when the address is
        // also malformed.
        if (str_name != null && str_name.length() > 0 && str_pwd != null && str_pwd.length() > 0 && str_server != null && str_server.length() > 0
                && str_port != null && str_port.length() > 0) {
            // Only the address is checked; the password, server and port are stored as typed, and
            // the port is kept as a string with no numeric check.
            if (AndroidMethod.checkEmail(str_name)) {
                LocalPreference.getInstance(context).putString("email_address", str_name);
                LocalPreference.getInstance(context).putString("email_pwd", str_pwd);
                LocalPreference.getInstance(context).putString("email_server", str_server);
                LocalPreference.getInstance(context).putString("email_port", str_port);
                Toast.makeText(context, str_set_success, Toast.LENGTH_SHORT).show();
            }else {
                Toast.makeText(context, str_please_enter_a_valid_email_format, Toast.LENGTH_SHORT).show();
            }
        }else{
            Toast.makeText(context, str_email_not_empty, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only removes focus from the field; its text stays as it is.
     */
    private void clearEditText(EditText editText) {
        editText.clearFocus();
    }
}
