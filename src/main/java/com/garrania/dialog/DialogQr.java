/*
 * Builds a full-width, centered dialog that shows a QR code for a shared item with its details,
 * plus a button that saves the card to the gallery. The caller supplies a DialogQrInfo and a type
 * code. onCreate binds the views, attaches the save listener, fills texts and images, and encodes
 * qrInfo.qr into a bitmap. It then picks which blocks are visible. Type 1 uses the activity block
 * with its own QR view. Other types use the other block, where the head views and sender row
 * depend on the type and on which texts are blank.
 */
package com.garrania.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garrania.R;
import com.garrania.common.AndroidMethod;
import com.zf.myzxing.encoding.EncodingHandler;

public class DialogQr extends Dialog implements View.OnClickListener {

    private Context context;
    private DialogQrInfo qrInfo;
    private LinearLayout ll_all, ll_active, ll_other, ll_sendUser;
    private ImageView iv_active, iv_qr, rv_circle, iv_qr_active, iv_round;
    private TextView tv_activeDesc, tv_activeId, tv_userName, tv_desc, tv_title, tv_tip;
    private ImageView iv_sendUser;
    private Button btn_save;
    /**
     * 1 活动
     * 2 聊天
     * 3 小组
     * 4 新闻
     */
    private int type;

    /**
     * Only stores the data and type; nothing touches views until onCreate runs on first show, and
     * the dialog uses the R.style.dialog theme.
     */
    public DialogQr(Context context, DialogQrInfo qrInfo, int type) {
        super(context, R.style.dialog);
        this.context = context;
        this.qrInfo = qrInfo;
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_qr);
        // initView must run first because every later step dereferences the bound views;
        // setShowHide runs after the content is filled and decides the final visibility.
        initView();
        setListener();
        setInfoToView();
        setQR();
        setShowHide();
    }

    @Override
    public void show() {
        // The attributes are changed after super.show(), replacing the theme's size with full
        // screen width, height fitted to content, and centered gravity.
        super.show();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
    }

    private void initView() {
        ll_all = findViewById(R.id.ll_all);
        ll_active = findViewById(R.id.ll_active);
        ll_other = findViewById(R.id.ll_other);
        ll_sendUser = findViewById(R.id.ll_sendUser);
        iv_active = findViewById(R.id.iv_active);
        tv_activeDesc = findViewById(R.id.tv_activeDesc);
        tv_activeId = findViewById(R.id.tv_activeId);
        iv_qr_active = findViewById(R.id.iv_qr_active);
        iv_qr = findViewById(R.id.iv_qr);
        rv_circle = findViewById(R.id.rv_circle);
        iv_round = findViewById(R.id.iv_round);
        iv_sendUser = findViewById(R.id.iv_sendUser);
        tv_userName = findViewById(R.id.tv_userName);
        tv_title = findViewById(R.id.tv_title);
        tv_desc = findViewById(R.id.tv_desc);
        tv_tip = findViewById(R.id.tv_tip);
        btn_save = findViewById(R.id.btn_save);
    }

    /**
     * 各种判空，以隐藏和显示控件
     */
    private void setShowHide() {
        if (type == 1) {
            ll_active.setVisibility(View.VISIBLE);
            ll_other.setVisibility(View.GONE);
        } else {
            ll_active.setVisibility(View.GONE);
            ll_other.setVisibility(View.VISIBLE);
            // Types 2 and 3 show the circle head view and type 4 the round one plus the sender
            // row; any other non-1 type keeps the layout's default head visibility. The checks
            // below then override the title and sender row, so for type 4 the sender row still
            // disappears when sendUserName is blank.
            if (type == 2 || type == 3) {
                rv_circle.setVisibility(View.VISIBLE);
                iv_round.setVisibility(View.GONE);
                tv_title.setVisibility(View.VISIBLE);
            } else if (type == 4) {
                rv_circle.setVisibility(View.GONE);
                iv_round.setVisibility(View.VISIBLE);
                tv_title.setVisibility(View.VISIBLE);
                ll_sendUser.setVisibility(View.VISIBLE);
            }
            // Whitespace counts as empty: a title of "  " trims to length 0, so tv_title is
            // hidden.
            if (qrInfo.title == null || qrInfo.title.trim().length() == 0) {
                tv_title.setVisibility(View.GONE);
            } else {
                tv_title.setVisibility(View.VISIBLE);
            }
            if (qrInfo.desc == null || qrInfo.desc.trim().length() == 0) {
                tv_desc.setVisibility(View.GONE);
            } else {
                tv_desc.setVisibility(View.VISIBLE);
            }
            if (qrInfo.sendUserName == null || qrInfo.sendUserName.trim().length() == 0) {
                ll_sendUser.setVisibility(View.GONE);
            } else {
                ll_sendUser.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 给控件设置内容
     */
    private void setInfoToView() {
        // Every image is requested regardless of type, including views that setShowHide will hide.
        ImageLoader.getInstance().displayImage(qrInfo.head1, rv_circle);
        ImageLoader.getInstance().displayImage(qrInfo.head1, iv_round);
        ImageLoader.getInstance().displayImage(qrInfo.head2, iv_sendUser);
        ImageLoader.getInstance().displayImage(qrInfo.activeImgUrl, iv_active);
        tv_activeDesc.setText(qrInfo.activeTitle);
        tv_activeId.setText(qrInfo.activeId);
        tv_title.setText(qrInfo.title);
        tv_desc.setText(qrInfo.desc);
        tv_userName.setText(qrInfo.sendUserName);
        // Type 1 and any unknown type leave tv_tip with whatever text the layout gives it.
        if (type == 2) {
            tv_tip.setText(R.string.scan_qr_chat);
        } else if (type == 3) {
            tv_tip.setText(R.string.scan_qr_group);
        } else if (type == 4) {
            tv_tip.setText(R.string.scan_qr_news);
        }
    }

    /**
     * 添加控件的监听
     */
    private void setListener() {
        btn_save.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_save) {
            // Hands over the ll_all view, so what gets saved depends on the visibility that
            // setShowHide chose for the current type.
            AndroidMethod.saveViewToGallery(context, ll_all);
        }
    }

    /**
     * Draws qrInfo.qr as a QR code, in the activity block for type 1 and in the other block
     * otherwise. A link that cannot be drawn leaves the view empty.
     */
    private void setQR() {
        try {
            Bitmap bitmap = EncodingHandler.createCode(qrInfo.qr, BarcodeFormat.QR_CODE, 200, 200);
            (type == 1 ? iv_qr_active : iv_qr).setImageBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
