/*
 * Lets the user choose a city, either through SelectCityActivity or from the current Baidu
 * location, and hands the choice back to the caller as text. onCreate fills the field from the
 * "text" extra and opens the picker straight away. popSelectCity seeds the static province, city
 * and district fields in AndroidMethod from the shown text, and onActivityResult reads those same
 * fields back once the picker returns RESULT_OK. Every exit returns RESULT_OK with the trimmed
 * field text under "result". The back key and back arrow send flag 0, and the save area sends flag
 * 1.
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
import com.garrania.common.CommonField;
import com.garrania.setup.SelectCityActivity;

public class EditCityActivity extends BaseYSJActivity implements OnClickListener {
    private  TextView textView_city;
    private LinearLayout back_actionBar, title_linner;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_city);

        intent = this.getIntent();
        String text = intent.getStringExtra("text");
        // A null or blank extra becomes "". In that case popSelectCity's split gives one empty
        // part, so the shared city name is set to "".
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
        textView_title11.setText("保存");

        title_linner = (LinearLayout) actionBar.getCustomView()
                .findViewById(R.id.title_linner);
        title_linner.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back and save both return RESULT_OK, so the caller can tell them apart only by
                // the "flag" extra, which is 1 here.
                back(1);
            }
        });

        textView_city = (TextView) findViewById(R.id.textView_city);
        imageView_pos = (ImageView) findViewById(R.id.imageView_pos);
        textView_city.setText(text);
        textView_city.setOnClickListener(this);
        imageView_pos.setOnClickListener(this);

        // The picker opens on each creation of the activity, so the user starts in city selection
        // rather than on this screen.
        popSelectCity();
    }

    private ImageView imageView_pos;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.textView_city) {
            popSelectCity();
        } else if (id == R.id.imageView_pos) {
            // Any exception thrown while getting the location or cutting the address is caught and
            // ignored, and the field keeps its old text.
            try {
                MyBaiduLocation myBaiduLocation = MyBaiduLocation.getBaiduLocation(EditCityActivity.this);

                // Province and city are cut out of the address text at the markers 省 and 市. For
                // example, "广东省广州市天河区" gives "广东省" and "广州市", and "北京市朝阳区" has no 省, so it gives
                // the city "北京市". Because the tests are indexOf > 0, a marker at index 0 counts as
                // absent.
                String addr = myBaiduLocation.locationInfo.addr;
                String strProvince = "";
                String strCity = "";
                if (addr.indexOf("省") > 0) {
                    strProvince = addr.substring(0, addr.indexOf("省") + 1);
                    String substring = addr.substring(addr.indexOf("省") + 1);
                    // If the text after 省 has no 市, indexOf returns -1, substring(0, 0) runs, and
                    // the city is left as "".
                    strCity = substring.substring(0, substring.indexOf("市") + 1);
                } else if (addr.indexOf("市") > 0) {
                    strCity = addr.substring(0, addr.indexOf("市") + 1);
                }

                AndroidMethod.mCurrentProviceName = strProvince;
                AndroidMethod.mCurrentCityName = strCity;

                // For the four municipalities and the two special regions, a group label is stored
                // as the province and only the city is shown. This single-name form is what
                // popSelectCity and onActivityResult expect.
                if (addr.contains("北京市") || addr.contains("上海市") || addr.contains("天津市") || addr.contains("重庆市")) {
                    AndroidMethod.mCurrentProviceName = "直辖市";
                    textView_city.setText(strCity);
                } else if (addr.contains("香港") || addr.contains("澳门")) {
                    AndroidMethod.mCurrentProviceName = "特别行政区";
                    textView_city.setText(strCity);
                } else {
                    AndroidMethod.mCurrentProviceName = strProvince;
                    AndroidMethod.mCurrentCityName = strCity;
                    textView_city.setText(strProvince+" "+strCity);
                }
            } catch (Exception ex) {
            }
        }
    }

    private void popSelectCity() {
        selectCityPop = Boolean.TRUE;
        Intent intent = new Intent(EditCityActivity.this, SelectCityActivity.class);
        // The shown text is split on single spaces. "广东省 广州市" sets province and city, and three
        // parts also set the district. A lone "上海市" sets the city and the province label "直辖市".
        // Any other count leaves the shared fields as they were.
        String[] provinceCityDistrict = textView_city.getText().toString().split(" ");
        if (provinceCityDistrict.length == 3) {
            AndroidMethod.mCurrentProviceName = provinceCityDistrict[0];
            AndroidMethod.mCurrentCityName = provinceCityDistrict[1];
            AndroidMethod.mCurrentDistrictName = provinceCityDistrict[2];
        } else if (provinceCityDistrict.length == 2) {
            AndroidMethod.mCurrentProviceName = provinceCityDistrict[0];
            AndroidMethod.mCurrentCityName = provinceCityDistrict[1];
        } else if (provinceCityDistrict.length == 1) {
            String strCity = provinceCityDistrict[0];
                    if (strCity.equals("北京市") || strCity.equals("上海市") || strCity.equals("天津市") || strCity.equals("重庆市")) {
                        AndroidMethod.mCurrentProviceName = "直辖市";
                    }if (strCity.equals("香港") || strCity.equals("澳门")) {
                        AndroidMethod.mCurrentProviceName = "特别行政区";
                    }
            AndroidMethod.mCurrentCityName = provinceCityDistrict[0];
        }
        // Request code 12 is the only code onActivityResult handles.
        startActivityForResult(intent, 12);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with no data Intent is ignored, even when resultCode is RESULT_OK.
        if (data != null) {
            int flag = data.getIntExtra("flag", 0);
            switch (requestCode) {
                case 12:
                    if (resultCode == RESULT_OK) {
                        Toast.makeText(EditCityActivity.this, "city change", Toast.LENGTH_SHORT).show();
                        // The result is built as "province city", for example "广东省 广州市". It
                        // shrinks to just the city when the province is "直辖市" or "特别行政区". The
                        // value is stored in CommonField.userCity as well as shown in the field.
                        String cityResult = AndroidMethod.mCurrentProviceName + " " + AndroidMethod.mCurrentCityName;
                        String substring = AndroidMethod.mCurrentCityName.substring(AndroidMethod.mCurrentCityName.length() - 1);
                        if(AndroidMethod.mCurrentProviceName.equals("直辖市")||AndroidMethod.mCurrentProviceName.equals("特别行政区")){
                            cityResult=AndroidMethod.mCurrentCityName;
                        }
                        CommonField.userCity = cityResult;
                        textView_city.setText(cityResult);
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private Intent intent;
    private MyBaiduLocation myBaiduLocation;
    private Boolean selectCityPop = Boolean.FALSE;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back(0);
        }
        // back(0) has already finished the activity by this point. The method returns false for
        // every key, the back key included.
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
     * flag tells the caller how the screen was left: 0 from the back key or arrow, 1 from save.
     * The result is the trimmed text currently shown, whichever way the user leaves.
     */
    public void back(int flag) {
        Intent intent = new Intent();
        String result = textView_city.getText().toString().trim();
        intent.putExtra("flag", flag);
        intent.putExtra("result", result);
        EditCityActivity.this.setResult(RESULT_OK, intent);
        EditCityActivity.this.finish();
    }
}
