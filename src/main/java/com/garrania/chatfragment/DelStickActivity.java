/*
 * Shows a confirm sheet for removing or recalling a pinned item whose id and flag arrive in the
 * intent. Flag "2" labels the button with the recall prompt and any other flag with the delete
 * prompt. On confirm with a network, "0" sends the id to CommonField.chatFragment.delNewStick and
 * "1" to StickTopNewActivity.stickTopNewActivity.delStickById. Each call is made only if that
 * static reference is set, and the sheet then closes.
 */
package com.garrania.chatfragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.garrania.R;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.sticktop.StickTopNewActivity;

public class DelStickActivity extends Activity implements View.OnClickListener {
    private Button button_localtion_photo, button_quit;
    private Context ctx;
    private String str_bad_net;
    private LinearLayout ll_edit;
    private String id;
    private String flag;
    private String str_del, str_recall;
    private Button button_cemara;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_del_stick);

        ctx = this;
        str_del = getString(R.string.sure_delete_photo);
        str_recall = ctx.getString(R.string.sure_recall);
        // Stretches the window to the display width and sets its vertical offset to the display
        // height.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        params.width = dm.widthPixels;
        params.y = dm.heightPixels;
        getWindow().setAttributes(params);
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        // Picks the prompt text here and the removal target in onClick.
        flag = intent.getStringExtra("flag");
        str_bad_net = ctx.getResources().getString(R.string.bad_net);
        button_localtion_photo = (Button) findViewById(R.id.button_localtion_photo);
        button_localtion_photo.setOnClickListener(this);
        button_quit = (Button) findViewById(R.id.button_quit);
        button_quit.setOnClickListener(this);
        ll_edit = (LinearLayout) findViewById(R.id.ll_edit);
        ll_edit.setOnClickListener(this);
        button_cemara = (Button) findViewById(R.id.button_cemara);
        if ("2".equals(flag)) {
            String str = str_recall + "?";
            button_cemara.setText(str);
        } else {
            String str = str_del + "?";
            button_cemara.setText(str);
        }
    }

    /**
     * Any touch the views do not consume closes the sheet.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return true;
    }

    /**
     * Zero animation ids make the sheet close with no transition.
     */
    public void finish() {
        super.finish();
        this.overridePendingTransition(0, 0);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.button_localtion_photo) {
            // The network is checked first. Offline, only a toast is shown, and the sheet closes
            // in both cases.
            boolean netState = AndroidMethod.isNetworkOk(ctx);
            if (netState) {
                if ("0".equals(flag)) {
                    if (CommonField.chatFragment != null) {
                        CommonField.chatFragment.delNewStick(id);
                    }
                } else if ("1".equals(flag)) {
                    if (StickTopNewActivity.stickTopNewActivity != null) {
                        StickTopNewActivity.stickTopNewActivity.delStickById(id);
                    }
                } else if ("2".equals(flag)) {
                    if (CommonField.gonggaoFragment != null) {
                    }
                }
            } else {
                Toast.makeText(ctx, str_bad_net, Toast.LENGTH_SHORT).show();
            }
            finish();
        } else if (i == R.id.button_quit) {
            finish();
        }
    }
}
