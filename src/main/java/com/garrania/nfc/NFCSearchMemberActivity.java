/*
 * Waits for an NFC tag while in front and reads its id with NFCUtil.getTagId. If the screen was
 * opened without "stores_id", the id goes back to the caller as the "nfc" extra with RESULT_OK.
 * Otherwise the screen opens a web page listing members for that store and tag. Pulsing animations
 * prompt the user. When NFC is off, a banner offers a shortcut to the system NFC settings.
 * onResume checks again, so returning from the settings hides the banner and starts dispatch.
 */
package com.garrania.nfc;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garrania.common.CommonField;
import com.garrania.CartListWebActivity;
import com.garrania.R;
import com.garrania.base.BaseYSJActivity;
import com.garrania.common.AndroidMethod;
import com.garrania.nfc.utils.NFCUtil;

public class NFCSearchMemberActivity extends BaseYSJActivity {


    private TextView title,tv_open_nfc;
    private NfcAdapter mNfcAdapter;
    private PendingIntent mPendingIntent;
    /**
     * A null value selects result mode, and a present value selects web mode.
     */
    private String stores_id;
    private LinearLayout ll_first_in_notice,ll_open_nfc;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nfcsearch_member);
        setActionBar();

        stores_id=getIntent().getStringExtra("stores_id");

        initView();
        // onResume relies on ll_open_nfc from initView. It runs after onCreate, so the view is
        // already bound.
        initNFC();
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
        // With no adapter, onResume neither shows the banner nor enables dispatch. This toast is
        // the only notice.
        if(mNfcAdapter==null){
            Toast.makeText(this, "nfc is not available", Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // Tags arrive here because the pending intent relaunches this class with SINGLE_TOP. If
        // NFC was switched off in the meantime, the banner is shown instead of reading the tag.
        if (mNfcAdapter != null) {
            if (mNfcAdapter.isEnabled()) {
                resolveIntent(getIntent());
            } else {
                Toast.makeText(this, "请打开nfc功能", Toast.LENGTH_SHORT).show();
                ll_open_nfc.setVisibility(View.VISIBLE);
            }
        }
    }
    private void resolveIntent(Intent intent) {
        String nfc = NFCUtil.getTagId(intent);
        // A null id leaves the screen open and waiting for another tag.
        if(nfc!=null){
            if(stores_id==null){
                Intent intent1 = new Intent();
                intent1.putExtra("nfc", nfc);
                setResult(Activity.RESULT_OK, intent1);
            }else{
                // Example: stores_id "12" and tag "ABCD" give hostRoot followed by the path and
                // "?stores_id=12&nfc=ABCD". Both values are appended as they are.
                String url= CommonField.hostRoot + "/statichtml/bjmovie01/estores/Mstore/Member/lists?stores_id=" + stores_id +"&nfc="+ nfc;
                Intent toWeb=new Intent(this, CartListWebActivity.class);
                toWeb.putExtra("url", url);
                startActivity(toWeb);
            }
            // Finishes in both modes. In web mode no result is set.
            NFCSearchMemberActivity.this.finish();
        }
    }
    private void initView() {
        ll_first_in_notice=(LinearLayout)findViewById(R.id.ll_first_in_notice);
        ll_open_nfc=(LinearLayout)findViewById(R.id.ll_open_nfc);
        // The banner starts pulsing before the NFC state is known. onResume then hides it or
        // restarts the animation.
        ll_open_nfc.startAnimation(alphaAnimation());
        ll_first_in_notice.startAnimation(scaleAnimation());
        tv_open_nfc=(TextView)findViewById(R.id.tv_open_nfc);
        tv_open_nfc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // If no activity handles the NFC settings action, startActivity throws and the
                    // tap does nothing.
                    NFCSearchMemberActivity.this.startActivity(new Intent(Settings.ACTION_NFC_SETTINGS));
                } catch (Exception e) {
                }
            }
        });
    }
    public ScaleAnimation scaleAnimation() { //补间渐变动画
        // Scales from full size to half around the centre over 2 seconds. REVERSE and INFINITE
        // make it pulse between 100% and 50% indefinitely.
        ScaleAnimation mShowAction = new ScaleAnimation(1.0f, 0.5f, 1.0f, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mShowAction.setDuration(2000); //播放动画的时间
        mShowAction.setRepeatCount(Animation.INFINITE); //重复动画的次数
        mShowAction.setInterpolator(new AccelerateInterpolator()); //给定的加速速率变化的插值器。

        mShowAction.setRepeatMode(Animation.REVERSE);   //重复的类型：反向播放（即播放完以后再反过来播放一遍然后如此反复）

        return mShowAction;
    }
    public AlphaAnimation alphaAnimation() {//透明渐变
        // Fades from opaque to 10% over 1 second. RESTART makes it jump back to opaque before each
        // repeat.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0F, 0.1F);
        alphaAnimation.setDuration(1000);
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        alphaAnimation.setRepeatMode(Animation.RESTART);
        alphaAnimation.setInterpolator(new AccelerateInterpolator()); //给定的加速速率变化的插值器。
        return alphaAnimation;
    }
    private void setActionBar() {
        actionBar = AndroidMethod.getActionBar(this, R.layout.actionbar_common2);
        View customView = actionBar.getCustomView();
        title =  customView.findViewById(R.id.textView_title);
        title.setText("NFC搜索");

        final LinearLayout back_actionBar = (LinearLayout)  this.findViewById(R.id.back_actionBar);
        back_actionBar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NFCSearchMemberActivity.this.finish();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mNfcAdapter != null) {
            mNfcAdapter.disableForegroundDispatch(this);//关闭:前台调度系统
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        if (mNfcAdapter != null) {
            if (mNfcAdapter.isEnabled()) {
                // Clears the endless animation before hiding the banner so that the loop stops.
                ll_open_nfc.clearAnimation();
                ll_open_nfc.setVisibility(View.GONE);
                //接收到nfc后给我发送过来:前台调度系统
                mNfcAdapter.enableForegroundDispatch(this, mPendingIntent, null, null);
            } else {
                Toast.makeText(this, "请打开nfc功能", Toast.LENGTH_SHORT).show();
                ll_open_nfc.setVisibility(View.VISIBLE);
                // A new animation object is built on each resume while NFC stays off.
                ll_open_nfc.startAnimation(alphaAnimation());
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both animations repeat forever, so they are cleared when the screen is destroyed.
        ll_open_nfc.clearAnimation();
        ll_first_in_notice.clearAnimation();
    }
}
