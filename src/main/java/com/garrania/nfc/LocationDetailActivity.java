/*
 * Shows the details of one staff clock-in record that the caller places in the static
 * staffClockList before starting the screen: address, coordinates, name, phone, card, time,
 * remarks, position, pc_name and an optional photo. onCreate reads the "pname" extra for the
 * title, prepares NFC, binds the views and fills them once. While the screen is in front, NFC
 * foreground dispatch routes tags back to this same instance through onNewIntent. Dispatch is
 * enabled in onResume and disabled in onPause. A copy button puts the record's coordinates on the
 * clipboard.
 */
package com.garrania.nfc;

import android.app.PendingIntent;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garrania.R;
import com.garrania.base.BaseYSJActivity;
import com.garrania.common.AndroidMethod;
import com.garrania.entity.StaffClockList;

public class LocationDetailActivity extends BaseYSJActivity {
    private NfcAdapter mNfcAdapter;
    private PendingIntent mPendingIntent;
    /**
     * Static, so it is shared by every instance and must be assigned before the activity starts.
     * setData reads it once in onCreate, while the copy button reads it again at tap time.
     */
    public static StaffClockList staffClockList;
    private TextView tv_position,tv_pc_name,tv_clock_address,tv_clock_xy,tv_name,tv_phone_num,tv_card_no,tv_id,tv_clock_time,tv_clock_remarks,tv_copy_gps;
    private ImageView iv_pic;
    private String pname;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //保持屏幕唤醒
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_location_detail);
        // Read before setActionBar, because the title uses it. It is null when the extra is
        // absent.
        pname=getIntent().getStringExtra("pname");
        setActionBar();
        initNFC();
        // initView must run before setData, since setData writes into the views that initView
        // looks up.
        initView();
        setData();
    }
    /**
     * 扫描nfc的实现
     */
    private void initNFC() {
        //获取nfc适配器
        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
        //创建一个延迟的意图
        mPendingIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_MUTABLE);
        // The pending intent targets this same class with SINGLE_TOP, so a tag scanned here
        // reaches the existing instance instead of starting a new one. A null adapter means the
        // device has no NFC, and onResume and onPause then skip dispatch.
        if(mNfcAdapter==null){
            Toast.makeText(this, "nfc is not available", Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that getIntent returns the latest delivery, not the
        // launching one. The displayed record is not refreshed.
        setIntent(intent);
    }
    private void setData() {
        // With no record the method does nothing, and the views keep their layout defaults.
        if(staffClockList!=null){
            tv_clock_address.setText(staffClockList.geoloc_name);
            // Plain concatenation: locx 113.2 and locy 23.1 give "  (113.2,23.1)".
            tv_clock_xy.setText("  ("+staffClockList.locx+","+staffClockList.locy+")");
            // A null or empty name, card number or post name is shown as "-". The other fields are
            // passed through as they are.
            if(staffClockList.fullname==null||"".equals(staffClockList.fullname)){
                tv_name.setText("-");
            }else {
                tv_name.setText(staffClockList.fullname);
            }
            tv_phone_num.setText(staffClockList.mobilenum);
            if(staffClockList.cardno==null||"".equals(staffClockList.cardno)){
                tv_card_no.setText("-");
            }else {
                tv_card_no.setText(staffClockList.cardno);
            }
            tv_id.setText(staffClockList.cardid);
            tv_clock_time.setText(staffClockList.clock_date);
            tv_clock_remarks.setText(staffClockList.rmk);
            if(staffClockList.post_name==null||"".equals(staffClockList.post_name)){
                tv_position.setText("-");
            }else {
                tv_position.setText(staffClockList.post_name);
            }
            tv_pc_name.setText(staffClockList.pc_name);
            byte[] pic_type = staffClockList.pic_type;
            if(pic_type!=null){
                // decodeByteArray returns null for bytes it cannot decode, and the image view is
                // then left without a picture.
                Bitmap bitmap = BitmapFactory.decodeByteArray(pic_type, 0, pic_type.length);
                iv_pic.setImageBitmap(bitmap);
            }
        }
    }
    private void initView() {
        tv_position=findViewById(R.id.tv_position);
        tv_pc_name=findViewById(R.id.tv_pc_name);
        tv_clock_address=findViewById(R.id.tv_clock_address);
        tv_clock_xy=findViewById(R.id.tv_clock_xy);
        tv_name=findViewById(R.id.tv_name);
        tv_phone_num=findViewById(R.id.tv_phone_num);
        tv_card_no=findViewById(R.id.tv_card_no);
        tv_id=findViewById(R.id.tv_id);
        tv_clock_time=findViewById(R.id.tv_clock_time);
        tv_clock_remarks=findViewById(R.id.tv_clock_remarks);
        iv_pic=findViewById(R.id.iv_pic);
        tv_copy_gps=findViewById(R.id.tv_copy_gps);
        tv_copy_gps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) LocationDetailActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
                // With no record the clipboard gets "0,0". Otherwise it gets "locx,locy" with no
                // spaces or brackets, unlike the on-screen text.
                if(staffClockList==null){
                    clipboard.setText("0,0");
                }else {
                    clipboard.setText(staffClockList.locx+","+staffClockList.locy);
                }
                Toast.makeText(LocationDetailActivity.this, getString(R.string.copy_complete), Toast.LENGTH_SHORT).show();
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Without NFC hardware nothing happens. With NFC switched off, the only response is a
        // toast asking the user to turn it on.
        if (mNfcAdapter != null) {
            if (mNfcAdapter.isEnabled()) {
                //接收到nfc后给我发送过来:前台调度系统
                mNfcAdapter.enableForegroundDispatch(this, mPendingIntent, null, null);
            } else {
                Toast.makeText(this, "请打开nfc功能", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mNfcAdapter != null) {
            // Pairs with the enable call in onResume, because foreground dispatch may only be
            // active while the activity is resumed.
            mNfcAdapter.disableForegroundDispatch(this);//关闭:前台调度系统
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void setActionBar() {
        // actionBar is a field of the base class, assigned here.
        actionBar =  AndroidMethod.getActionBar(this, R.layout.actionbar_common2);

        View customView = actionBar.getCustomView();
        TextView title = customView.findViewById(R.id.textView_title);

        // Example: pname "A" gives the resource text followed by "(A)". A null pname adds nothing.
        title.setText(getResources().getString(R.string.colok_recode_str)+(pname==null?"":"("+pname+")"));

        // Looked up in the activity's view hierarchy. Tapping it simply finishes the screen.
        final LinearLayout back_actionBar = (LinearLayout)  this.findViewById(R.id.back_actionBar);
        back_actionBar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
