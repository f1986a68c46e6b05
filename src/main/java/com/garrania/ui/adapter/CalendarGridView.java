/*
 * A seven-column grid for one calendar week per row, stretched to the full width of the Activity
 * window.
 */
package com.garrania.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.garrania.R;

public class CalendarGridView extends GridView {
    
    private Context mContext;
    
    public CalendarGridView(Context context) {
        super(context);
        mContext = context;
        setGirdView();
    }

    private void setGirdView(){
        this.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        this.setNumColumns(7);
        this.setGravity(Gravity.CENTER_VERTICAL);
        this.setVerticalSpacing(1);
        this.setHorizontalSpacing(1);

        this.setBackgroundColor(getResources().getColor(R.color.calendar_background));
        
        // The context must be an Activity, or this cast throws. The left padding is half the width
        // lost to integer division: on a 1080-pixel display each cell is 154, 154*7 is 1078, so 2
        // pixels are left over and the padding is 1.
        Display display = ((Activity)mContext).getWindowManager().getDefaultDisplay();
        //获取item宽
        int displayWidth = display.getWidth()/7;
        //获取总共空白的宽度
        int paddingWidth = display.getWidth() - displayWidth*7;
        this.setPadding(paddingWidth/2, 0, 0, 0);
    }
}
