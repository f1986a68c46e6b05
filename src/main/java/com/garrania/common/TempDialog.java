/*
 * Shows a dialog in the R.style.TempDialog style whose content is the wait layout, painted white
 * and set INVISIBLE, so it takes up space but is not drawn.
 */
package com.garrania.common;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.garrania.R;
import com.garrania.dialog.MyDialog;

public class TempDialog extends MyDialog {
    private View view;
    private Activity context;

    public TempDialog(Activity context) {
        super(context, R.style.TempDialog);
        this.context = context;
        view = View.inflate(context, R.layout.dialog_wait, null);
        view.setBackgroundColor(Color.WHITE);
        view.setVisibility(View.INVISIBLE);

    }

    public void showDialog() {
        // Returns without showing when AndroidMethod.isCanShow rejects this activity and dialog.
        if (!AndroidMethod.isCanShow(context, this))
            return;
        this.show();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(view);
    }



}
