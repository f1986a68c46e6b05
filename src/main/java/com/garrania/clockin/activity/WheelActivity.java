/*
 * Picker for the clock-in mode. It offers two labels, preselects ClockInActivity.oper and records
 * the last label picked. onClick copies that label into ClockInActivity's static oper and
 * btn_oper, then finishes.
 */
package com.garrania.clockin.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.garrania.R;
import com.garrania.clockin.view.PickerView;

import java.util.ArrayList;
import java.util.List;

public class WheelActivity extends Activity {
    
    private PickerView pickerView;
    private List<String> mDatas;
    private String selectValue;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wheeldialog);
        pickerView = (PickerView) findViewById(R.id.pickerview);
        
        mDatas = new ArrayList<String>();
        mDatas.add("考勤打卡");
        mDatas.add("公出打卡");
        pickerView.setData(mDatas);
        // Matches one of the two entries only when oper holds exactly the same text.
        pickerView.setSelected(ClockInActivity.oper);
        pickerView.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
            	selectValue = text;
            }
        });
    }
    
    /**
     * If nothing was picked, selectValue is still null and the current mode is kept. Writing needs
     * ClockInActivity.btn_oper to be non-null.
     */
    public void onClick(View v) {
        if(selectValue != null && selectValue.length() > 0){
            ClockInActivity.oper = selectValue;
            ClockInActivity.btn_oper.setText(selectValue);
        }
        this.finish();
    }
    
    @Override
    protected void onDestroy() {
    	mDatas.clear();
    	
        super.onDestroy();
    }
}
