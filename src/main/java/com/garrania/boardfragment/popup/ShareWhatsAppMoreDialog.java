/*
 * Shows a centered, full-width dialog that displays a link and lets the user copy it or send it
 * through WhatsApp or the system share chooser. The constructor loads strings and the copy icon.
 * onCreate, which Dialog runs on the first show(), inflates the layout, wires the clicks and binds
 * the grid adapter to shareList. showDialog is the entry point: it stores the URL, calls show(),
 * and only then fills shareList and the URL text. That order matters because the views exist only
 * after onCreate has run. Grid taps are routed by entry name, and the two buttons share one click
 * listener.
 */
package com.garrania.boardfragment.popup;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garrania.R;
import com.garrania.common.CommonUtils;
import com.garrania.common.CustomToast;
import com.garrania.dialog.MyDialog;
import com.garrania.sharepopuwindow.ShareEntity;
import com.garrania.sharepopuwindow.ShareGridAdapter;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class ShareWhatsAppMoreDialog extends MyDialog {

    private Context context;
    private TextView tv_title_name;
    private ImageView iv_close;
    private GridView shareGridView;
    private String title_name, str_share_board, share_url;//这里是访问链接
    private TextView tv_url, tv_copy;
    private List<ShareEntity> shareList = new ArrayList<>();
    private ShareEntity shareEntity;
    private ShareGridAdapter gridAdapter;
    private String str_more;
    private String str_mass_posting_whatsApp;
    /**
     * Sets both the number of grid entries and the column count. setShareList only gives content
     * to indexes 0 and 1.
     */
    private int share_count = 2;
    private String str_copy_success;
    private Drawable draw_copylink;
    private String str_know_ok;
    private String str_app_user;
    public ShareWhatsAppMoreDialog(Context context) {
        super(context);
        this.context = context;
        str_copy_success = context.getString(R.string.copy_complete);
        str_more = context.getString(R.string.gengduo);
        str_share_board = context.getString(R.string.str_share_board);

        draw_copylink = context.getResources().getDrawable(R.drawable.icon_annex);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share_whatsapp_more);
        initView();
        clickItem();
        gridAdapter = new ShareGridAdapter(context, shareList);
        shareGridView.setAdapter(gridAdapter);

        setWindow();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    private void initView() {
        tv_title_name = findViewById(R.id.tv_title_name);
        shareGridView = findViewById(R.id.shareGridView);

        iv_close = findViewById(R.id.iv_close);//关闭按钮
        iv_close.setOnClickListener(onClickListener);
        tv_url = findViewById(R.id.tv_url);//复制的连接
        tv_copy = findViewById(R.id.tv_copy);
        tv_copy.setOnClickListener(onClickListener);

    }

    /**
     * Shared by the close and copy buttons and dispatched on view id. Copy uses share_url from the
     * last showDialog call and then closes the dialog.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.iv_close) {
                dismiss();
            } else if (id == R.id.tv_copy) {
                copyText(share_url);
                dismiss();
            }
        }
    };


    private void clickItem() {
        shareGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Entries are matched by name: the literal "whatsapp" goes to WhatsApp and the
                // localized "more" string goes to the chooser. These names must stay the same as
                // the ones set in setShareList.
                String mark = shareList.get(position).getShareName();
                if ("whatsapp".equals(mark)) {
                    // The empty phone number sends the link without a recipient, so the user picks
                    // the chat in WhatsApp.
                    goWhatsapp("", share_url);
                } else if (str_more.equals(mark)) {
                    goSystemShare(share_url);
                }
            }
        });
    }

    //Whatsapp 一键转发
    private void goWhatsapp(String phonenumber, String shareString) {
        try {

            context.getPackageManager();
            Intent whatsappIntent = new Intent(Intent.ACTION_VIEW);
            String url;
            if (phonenumber != null && phonenumber.length() > 0) {
                // The text is URL-encoded as UTF-8, so a link such as "a b?x=1" becomes
                // "a+b%3Fx%3D1" in the query.
                url = "https://api.whatsapp.com/send?phone=" + phonenumber + "&text=" + URLEncoder.encode(shareString, "UTF-8");
            } else {
                url = "https://api.whatsapp.com/send?text=" + URLEncoder.encode(shareString, "UTF-8");
            }

            // Limiting the intent to the WhatsApp package makes startActivity throw when the app
            // is missing. The catch below turns that into a toast.
            whatsappIntent.setPackage("com.whatsapp");
            whatsappIntent.setData(Uri.parse(url));
            context.startActivity(whatsappIntent);

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "It seem like Whatsapp is not been installed", Toast.LENGTH_SHORT).show();
        }
    }

    private void copyText(String text) {
        //获取剪贴板管理器：
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

        cm.setText(text);
        CustomToast.showCustomToast(context, str_copy_success, draw_copylink);

    }

    private void goSystemShare(String docId) {
        // A null or empty link starts no intent, so the tap does nothing.
        if (docId != null && docId.length() > 0) {

            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, docId);

            Intent shareIntent = Intent.createChooser(sendIntent, "Here is the title of Select box");
            context.startActivity(shareIntent);
        }
    }

    private void setShareList() {
        // Clearing first keeps repeated showDialog calls from adding duplicate entries to the same
        // list the adapter holds.
        shareList.clear();

        for (int i = 0; i < share_count; i++) {
            shareEntity = new ShareEntity();

            if (i == 0) {
                shareEntity.setShareIcon(R.drawable.whatsapp);
                shareEntity.setShareName("whatsapp");
            } else if (i == 1) {
                shareEntity.setShareIcon(R.drawable.share_more);
                shareEntity.setShareName(str_more);
            }
            shareList.add(shareEntity);
        }

        // One column per entry, so the two entries sit side by side in a single row.
        shareGridView.setNumColumns(share_count);
    }

    private void setWindow() {
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

        // Tapping outside does not close the dialog. The close and copy buttons call dismiss.
        setCanceledOnTouchOutside(false);
        window.setBackgroundDrawableResource(R.drawable.bg_ffffff_1);
    }

    public void showDialog(String title_name, String share_url) {
        // When isCanShow returns false, the method returns early, so no URL is stored and nothing
        // is shown.
        if (!CommonUtils.isCanShow(context, this))
            return;
        this.title_name = title_name;
        this.share_url = share_url;

        // Must come before setShareList and setText. The first show() runs onCreate, which looks
        // up shareGridView and tv_url.
        show();

        setShareList();
        tv_url.setText(share_url);

        // An empty or null title leaves the layout's existing title text in place.
        if (title_name != null && title_name.length() > 0) {
            tv_title_name.setText(title_name);
        }
    }
}
