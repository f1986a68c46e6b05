package com.draberex.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draberex.bean.FileBean;
import com.garrania.R;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.inter_face.DoneListener;

import java.io.File;

/**
 * Confirms a picked file (extra "file" FileBean, "from" = the caller) with an optional remark and
 * hands it to the screen that set listener: jobDone(0, "", from, fileBean).
 */
public class SendFileActivity extends Activity implements View.OnClickListener {

    public static DoneListener listener;
    private FileBean fileBean;
    private String from;
    private EditText etMark;
    private Button btnSend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonField.sendFileActivity = this;
        fileBean = (FileBean) getIntent().getSerializableExtra("file");
        from = getIntent().getStringExtra("from");
        File file = new File(fileBean.filePath);
        fileBean.fileName = file.getName();
        fileBean.type = AndroidMethod.getFilePrefix(fileBean.fileName);
        fileBean.fileInfo = AndroidMethod.bytes2kb(file.length());

        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        ImageView icon = new ImageView(this);
        AndroidMethod.setFileIcon(icon, fileBean.type);
        root.addView(icon, new LinearLayout.LayoutParams(pad * 4, pad * 4));
        TextView tvName = new TextView(this);
        tvName.setText(fileBean.fileName);
        root.addView(tvName);
        TextView tvSize = new TextView(this);
        tvSize.setText(fileBean.fileInfo);
        root.addView(tvSize);
        etMark = new EditText(this);
        root.addView(etMark, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        LinearLayout buttons = new LinearLayout(this);
        Button btnCancel = new Button(this);
        btnCancel.setText(R.string.cancel);
        btnCancel.setOnClickListener(this);
        buttons.addView(btnCancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        btnSend = new Button(this);
        btnSend.setText(R.string.send);
        btnSend.setOnClickListener(this);
        buttons.addView(btnSend, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        setContentView(root);
    }

    @Override
    public void onClick(View v) {
        if (v == btnSend && listener != null) {
            fileBean.mark = etMark.getText().toString();
            listener.jobDone(0, "", from, fileBean);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (CommonField.sendFileActivity == this) CommonField.sendFileActivity = null;
    }
}
