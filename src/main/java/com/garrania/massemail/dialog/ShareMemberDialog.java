/*
 * Shows a centered share dialog titled with a member's name or phone, above a single-row grid of
 * three channels: WhatsApp, email and SMS. showDialog stores the MemberShare and shows the dialog.
 * The first show runs onCreate, which binds the views, builds the channel list, wires grid clicks
 * and creates the ShareMemberMsgDialog. A grid tap hands the stored member, a channel string and
 * this dialog to that message dialog, which can then dismiss this one. dismiss clears the stored
 * member and the title so the next showDialog starts fresh.
 */
package com.garrania.massemail.dialog;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrania.R;
import com.garrania.common.CommonUtils;
import com.garrania.common.CustomToast;
import com.garrania.dialog.MyDialog;
import com.garrania.massemail.entity.MemberShare;
import com.garrania.sharepopuwindow.ShareEntity;
import com.garrania.sharepopuwindow.ShareGridAdapter;

import java.util.ArrayList;
import java.util.List;

public class ShareMemberDialog extends MyDialog {

    private ImageView iv_close;
    private TextView tv_title_name;
    private GridView shareGridView;

    /**
     * Filled by setShareList; its order fixes the grid positions that clickItem maps to channels.
     */
    private List<ShareEntity> shareList = new ArrayList<>();
    private ShareEntity shareEntity;
    private ShareGridAdapter gridAdapter;

    /**
     * Number of share entries and grid columns; setShareList handles indexes 0 to 2 only.
     */
    private int share_count = 3;
    private Context context;
    private String share_url;

    private MemberShare memberShare;
    private ShareMemberMsgDialog memberMsgDialog;
    private String str_copy_success;
    private String str_share_member;
    private Drawable draw_copylink;
    private String project_id;
    private String str_app_user;
    private String str_mass_posting_whatsApp;
    private String store_id;
    private String dform_id;
    private String flag;

    public ShareMemberDialog(Context context) {
        super(context);
        this.context = context;
        str_copy_success = context.getString(R.string.copy_complete);
        str_mass_posting_whatsApp = context.getString(R.string.str_mass_posting_whatsApp);
        str_app_user = context.getString(R.string.str_app_user);
        draw_copylink = context.getResources().getDrawable(R.drawable.icon_annex);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share_member);
        initView();
        setShareList();
        clickItem();
        // The adapter is built after setShareList so it sees all three entries.
        gridAdapter = new ShareGridAdapter(context, shareList);
        shareGridView.setAdapter(gridAdapter);
        setWindow();
        // One message dialog is kept for the life of this dialog and reused for every channel tap.
        memberMsgDialog=new ShareMemberMsgDialog(context);
    }

    private void initView() {
        tv_title_name = findViewById(R.id.tv_title_name);
        shareGridView = findViewById(R.id.shareGridView);
        iv_close = findViewById(R.id.iv_close);
        iv_close.setOnClickListener(onClickListener);
    }

    private void clickItem() {
        shareGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions match setShareList order: 0 WhatsApp, 1 email, 2 SMS. These are the
                // same type strings that ShareMsgLastSureDialog compares against.
                if (position == 0){
                    memberMsgDialog.showDialog(memberShare,"WhatsApp",ShareMemberDialog.this);
                }else if (position == 1){
                    memberMsgDialog.showDialog(memberShare,"email",ShareMemberDialog.this);
                }else if (position == 2){
                    memberMsgDialog.showDialog(memberShare,"SMS",ShareMemberDialog.this);
                }
            }
        });
    }

    // 复制到粘贴板
    private void copyText(String technicianSnID) {
        // 获取粘贴器
        ClipboardManager clipboardManager = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        //把数据设置到内存中
        clipboardManager.setText(technicianSnID);
        CustomToast.showCustomToast(context, str_copy_success, draw_copylink);
    }

    private void setShareList() {
        shareList.clear();
        for (int i = 0; i < share_count; i++) {
            shareEntity = new ShareEntity();
            if (i == 0) {
                shareEntity.setShareIcon(R.drawable.whatsapp);
                shareEntity.setShareName("WhatsApp");
            } else if (i == 1) {
                shareEntity.setShareIcon(R.drawable.share_email);
                // Index 1 is the email channel, matching the "email" type sent by clickItem.
                shareEntity.setShareName("邮箱");
            } else if (i == 2) {
                shareEntity.setShareIcon(R.drawable.msg_share);
                shareEntity.setShareName("SMS");
            }

            shareList.add(shareEntity);
        }
        // One column per entry keeps all channels on a single row.
        shareGridView.setNumColumns(share_count);
    }

    private void setWindow() {
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = window.getAttributes();
        // The dialog wraps its content width, stays centered and ignores outside taps, so iv_close
        // or a dismiss call from another dialog is needed to hide it.
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        setCanceledOnTouchOutside(false);
        window.setBackgroundDrawableResource(R.drawable.bg_ffffff_1);
    }

    public void showDialog(MemberShare memberShare) {
        // If CommonUtils.isCanShow refuses, nothing is stored or shown.
        if (CommonUtils.isCanShow(context, this) == false) return;
        this.memberShare = memberShare;
        String fullname=memberShare.fullname;
        String phone=memberShare.phone;
        // show() comes before the title update because the first show runs onCreate, where
        // tv_title_name is found; setting the title earlier would hit a null view.
        show();
        // Fullname wins over phone, and both are trimmed before being formatted into
        // str_share_member; for example, fullname "  Ann " gives the title for "Ann". If both are
        // null or blank, the title is left unchanged.
        if (fullname!=null&&fullname.trim().length()>0){
            str_share_member = context.getString(R.string.str_share_member, fullname.trim());
            tv_title_name.setText(CommonUtils.fromHtml(str_share_member.trim()));
        }else if (phone!=null&&phone.trim().length()>0){
            str_share_member = context.getString(R.string.str_share_member, phone.trim());
            tv_title_name.setText(CommonUtils.fromHtml(str_share_member.trim()));
        }

    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // iv_close closes the dialog through the overridden dismiss.
            if (v.getId() == R.id.iv_close) {
                dismiss();
            } else if (v.getId() == R.id.tv_copy) {
                copyText(share_url);
            }
        }
    };

    @Override
    public void dismiss() {
        // Clearing memberShare after super.dismiss stops a later grid tap from using a previous
        // member, and the title is blanked for the next show.
        super.dismiss();
        memberShare=null;
        tv_title_name.setText("");
    }
}
