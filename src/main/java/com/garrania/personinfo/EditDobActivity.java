/*
 * Lets the user pick a date of birth through SelectDateActivity and returns it to the caller as
 * text. onCreate fills the field from the "text" extra and opens the picker at once, passing the
 * current text as "dateTime". onActivityResult keeps the first ten characters of the picker's
 * "result". Every exit returns RESULT_OK with the trimmed field text under "result". The back key
 * and back arrow send flag 0, and the save area sends flag 1.
 */
package com.garrania.personinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.baidumap.MyBaiduLocation;
import com.garrania.R;
import com.garrania.base.BaseYSJActivity;
import com.garrania.common.AndroidMethod;
import com.garrania.setup.SelectDateActivity;

public class EditDobActivity extends BaseYSJActivity implements OnClickListener {
    private TextView textView_dob;
    private LinearLayout back_actionBar, title_linner;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_dob);

        intent = this.getIntent();
        String text = intent.getStringExtra("text");
        // A null or blank extra becomes "", so the field starts out empty.
        if (text == null || text.trim().length() == 0) {
            text = "";
        }
        String actionBarTitle = intent.getStringExtra("actionBarTitle");
        actionBar = AndroidMethod.getActionBar(this, R.layout.actionbar_common3);
        TextView textView_title = (TextView) actionBar.getCustomView().findViewById(R.id.textView_title);
        if (actionBarTitle != null && actionBarTitle.trim().length() > 0) {
            textView_title.setText(actionBarTitle);
        } else {
            textView_title.setText("");
        }
        back_actionBar = (LinearLayout) actionBar.getCustomView().findViewById(R.id.back_actionBar);

        backActionBarListener();

        TextView textView_title11 = (TextView) actionBar.getCustomView()
                .findViewById(R.id.textView_title11);
        textView_title11.setText(getString(R.string.Save));

        title_linner = (LinearLayout) actionBar.getCustomView()
                .findViewById(R.id.title_linner);
        title_linner.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save passes flag 1. Back passes 0, yet both set RESULT_OK, so the caller has to
                // check "flag".
                back(1);
            }
        });

        textView_dob = (TextView) findViewById(R.id.textView_dob);
        imageView_pos = (ImageView) findViewById(R.id.imageView_pos);
        textView_dob.setText(text);
        textView_dob.setOnClickListener(this);
        imageView_pos.setOnClickListener(this);

        // The date picker opens on each creation of the activity.
        popSelectDob();
    }

    private ImageView imageView_pos;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Clicks on imageView_pos also arrive here, but they match no branch and have no effect.
        if (id == R.id.textView_dob) {
            popSelectDob();
        }
    }

    private void popSelectDob() {
        selectDobPop = Boolean.TRUE;
        Intent intent = new Intent(EditDobActivity.this, SelectDateActivity.class);
        // getText() returns a CharSequence, so the extra is stored as a CharSequence rather than a
        // String, and it may be empty.
        intent.putExtra("dateTime", textView_dob.getText());
        // Request code 15 is the only code onActivityResult handles.
        startActivityForResult(intent, 15);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            int flag = data.getIntExtra("flag", 0);
            switch (requestCode) {
                case 15:
                    String dateTime = null;
                    if (resultCode == RESULT_OK) {
                        Toast.makeText(EditDobActivity.this, "dob change", Toast.LENGTH_SHORT).show();
                        // Only the first ten characters of "result" are kept. For example,
                        // "1990-05-01 08:00" becomes "1990-05-01". A result shorter than ten
                        // characters makes substring throw.
                        dateTime = data.getStringExtra("result").substring(0, 10);
                        textView_dob.setText(dateTime);
                    }

                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private Intent intent;
    private MyBaiduLocation myBaiduLocation;
    private Boolean selectDobPop = Boolean.FALSE;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back(0);
        }
        // back(0) has already finished the activity. The method returns false for every key.
        return false;
    }

    protected void backActionBarListener() {
        back_actionBar.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.back_actionBar) {
                    back(0);
                }
            }
        });
    }

    /**
     * The result is the trimmed text of the date field, sent with the given flag under RESULT_OK.
     */
    public void back(int flag) {
        Intent intent = new Intent();
        String result = textView_dob.getText().toString().trim();
        intent.putExtra("flag", flag);
        intent.putExtra("result", result);
        EditDobActivity.this.setResult(RESULT_OK, intent);
        EditDobActivity.this.finish();
    }

}
