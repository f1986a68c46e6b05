/*
 * Presents a share sheet whose content comes entirely from launch-intent extras: an optional event
 * card (remote picture, QR code of the event address, title, time, place, id) and a two-cell grid
 * of WhatsApp and copy-link actions. onCreate reads the extras, derives the WhatsApp recipient
 * from the mobile number, builds the views through initView, then fills the card and sets defaults
 * for the html share fields. Grid taps, the cancel button and the back key all end in finish,
 * which is overridden to drop the exit animation. The static myCartListWebActivity, when set, is
 * told about cancellations and Facebook share results.
 */
package com.garrania.sharepopuwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.zxing.BarcodeFormat;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.garrania.CartListWebActivity;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.common.MyGridView;
import com.zf.myzxing.encoding.EncodingHandler;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class ShareActivity extends Activity implements View.OnClickListener {
    private LinearLayout msg_ll, dongtat_ll, ll_sharePic;
    private Button msg_btn, pengyouquan_btn, wechat_btn, dongtat_btn, cancle_share;
    private TextView tv_eventTitle, tv_eventTime, tv_eventLocation, tv_eventId, tv_share;
    private ImageView iv_active_pic, iv_event_qr;

    private ImageLoaderConfiguration configuration;
    private DisplayImageOptions options;// 显示图片的配置
    private ImageLoader imageLoader;
    /**
     * Set from outside this class and receives cancel and share-result callbacks. The Facebook
     * callbacks and onKeyDown null-check it first, while onClick wraps the call in a try instead.
     */
    public static CartListWebActivity myCartListWebActivity;
    private String WECHAT_SHARE = "wechat_share";
    private String WECHATMOMENTS_SHARE = "wechatmoments_share";
    private String WHATSAPP_SHARE = "whatsapp_share";
    private String eventUrl, shareTittle;
    private String wx_url;
    private String eventTitle;
    private String eventTime;
    private String eventaddress;
    private String eventpeventid;
    private String imgUrl;
    private String shareType;
    private String appid;
    private String htmlTittle;
    private String htmlContext;
    private String htmlImageUrl;
    private String htmlurl;
    private List<ShareEntity> shareList = new ArrayList<ShareEntity>();
    private ShareEntity shareEntity;
    private ShareGridAdapter gridAdapter;
    private MyGridView shareGridView;
    /**
     * Number of grid cells and grid columns. The click handler's positions 0 and 1 depend on the
     * order in which addGridviewAndClickItem fills shareList.
     */
    private int num;
    private String rootName;
    private String rootUserID;
    private SessionManager session;
    private String str_mobile, str_email;
    /**
     * WhatsApp recipient built from str_mobile with a prefix. It stays null when no mobile number
     * was passed, and goWhatsapp then leaves out the phone parameter.
     */
    private String send_to;
    private String from;
    private int flag = 0;
    private CallbackManager callbackManager;
    private ShareDialog shareDialog;//以Dialog的方式分享
    private String whoLookValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        // The loader must be initialised before loadImage calls displayImage. RGB_565 and
        // in-sample scaling keep the decoded bitmaps small.
        configuration = new ImageLoaderConfiguration.Builder(this).memoryCacheSize(20 * 1024 * 1024).build(); // 内容大小
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build(); // 设置是否缓存
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(configuration);

        session = new SessionManager(this);
        // Widens the window to the full screen width and sets its vertical offset to the screen
        // height, read from the default display's metrics.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        params.width = dm.widthPixels;
        params.y = dm.heightPixels;
        getWindow().setAttributes(params);
        Intent getintent = getIntent();
        from = getintent.getStringExtra("from");
        whoLookValue=getintent.getStringExtra("whoLookValue");
        num = 2;
        appid = getintent.getStringExtra("appid");
        shareType = getintent.getStringExtra("shareType");
        shareTittle = getintent.getStringExtra("shareTittle");
        rootName = getintent.getStringExtra("rootName");
        rootUserID = getintent.getStringExtra("rootUserID");
        eventTitle = getintent.getStringExtra("eventTitle");
        eventUrl = getintent.getStringExtra("eventUrl");
        imgUrl = getintent.getStringExtra("imgUrl");
        eventTime = getintent.getStringExtra("eventTime");
        eventaddress = getintent.getStringExtra("eventaddress");
        eventpeventid = getintent.getStringExtra("eventpeventid");

        str_mobile = getintent.getStringExtra("str_mobile");
        // The prefix is chosen by length alone. An 11-digit 12345678901 becomes 8612345678901, and
        // any other length, such as 12345678, becomes 85212345678.
        if (str_mobile != null && str_mobile.length() > 0) {
            if (str_mobile.length() == 11) {//手机号是11位是国内的
                send_to = "86" + str_mobile;
            } else
                send_to = "852" + str_mobile;
        }
        str_email = getintent.getStringExtra("str_email");

        // Must run before the card is filled below, because it binds ll_sharePic, iv_active_pic
        // and the text views used next.
        initView();

        // Without an event address the whole card is hidden, and no QR code, picture or event text
        // is set.
        if (eventUrl == null || "".equals(eventUrl)) {
            ll_sharePic.setVisibility(View.GONE);
        } else {
            try {
                // Encodes eventUrl as a 200x200 QR bitmap. An encoding failure is only logged and
                // leaves the QR view empty.
                Bitmap bitmap = EncodingHandler.createCode(eventUrl, BarcodeFormat.QR_CODE, 200, 200);
                iv_event_qr.setImageBitmap(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Swaps the fixed 120x120 size parameters in the image URL for the view's height and
            // width, once the view is laid out.
            iv_active_pic.post(new Runnable() {
                @Override
                public void run() {
                    // For a view laid out at 300x180, ...&height=120&width=120 becomes
                    // ...&height=180&width=300. If that exact substring is absent, the address is
                    // loaded unchanged.
                    imgUrl = imgUrl.replace("&height=120&width=120", "&height=" + iv_active_pic
                            .getHeight() + "&width=" + iv_active_pic.getWidth());
                    loadImage(iv_active_pic, imgUrl);
                }
            });
            tv_eventTitle.setText(eventTitle);
            tv_eventTime.setText(eventTime);
            tv_eventLocation.setText(eventaddress);
            tv_eventId.setText("活动ID：" + eventpeventid);
        }

        // A missing or empty title keeps whatever text the layout gives tv_share.
        if (shareTittle == null || "".equals(shareTittle)) {

        } else {
            tv_share.setText(shareTittle);
        }

        // htmlTittle and htmlContext get defaults, so the Facebook share always has a title and a
        // description. htmlImageUrl and htmlurl have no fallback and may stay null.
        htmlTittle = getintent.getStringExtra("htmlTittle");
        if (htmlTittle == null || "".equals(htmlTittle)) {
            htmlTittle = getString(R.string.share);
        }

        htmlContext = getintent.getStringExtra("htmlContext");
        if (htmlContext == null || "".equals(htmlContext)) {
            htmlContext = "https://shop.example";
        }
        htmlImageUrl = getintent.getStringExtra("htmlImageUrl");
        htmlurl = getintent.getStringExtra("htmlurl");


}

    private void initView() {
        // The Facebook SDK, callback manager and dialog are set up here, so onActivityResult and
        // shareFacebook find them ready. The grid is built before the card views are bound.
        FacebookSdk.sdkInitialize(this);
        callbackManager = CallbackManager.Factory.create();
        shareDialog=new ShareDialog(this);

        addGridviewAndClickItem();
        ll_sharePic = (LinearLayout) findViewById(R.id.ll_sharePic);
        iv_active_pic = (ImageView) findViewById(R.id.iv_active_pic);
        tv_eventTitle = (TextView) findViewById(R.id.tv_eventTitle);
        tv_eventTime = (TextView) findViewById(R.id.tv_eventTime);
        tv_eventLocation = (TextView) findViewById(R.id.tv_eventLocation);
        tv_eventId = (TextView) findViewById(R.id.tv_eventId);

        iv_event_qr = (ImageView) findViewById(R.id.iv_event_qr);
        tv_share = (TextView) findViewById(R.id.tv_share);
        cancle_share = (Button) findViewById(R.id.cancle_share);
        cancle_share.setOnClickListener(this);

    }

    /**
     * Builds one ShareEntity per index below num and shows them in a single row by setting the
     * column count to num. Tapped positions map to these same indexes, so reordering the entries
     * here needs the same change in the click handler.
     */
    private void addGridviewAndClickItem() {

        shareEntity = new ShareEntity();
        for (int i = 0; i < num; i++) {
            shareEntity = new ShareEntity();
            if (i == 0) {
                shareEntity.setShareIcon(R.drawable.whatsapp);
                shareEntity.setShareName("WhatsApp");
            }
            if (i == 1) {
                shareEntity.setShareIcon(R.drawable.copylink);
                shareEntity.setShareName(getString(R.string.copy_link));
            }

            if (shareEntity != null) {
                shareList.add(shareEntity);
            }
        }

        gridAdapter = new ShareGridAdapter(this, shareList);
        shareGridView = (MyGridView) findViewById(R.id.shareGridView);
        shareGridView.setNumColumns(num);
        shareGridView.setAdapter(gridAdapter);
        shareGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {

                // Both actions share htmlurl, not eventUrl, and close the sheet right after. The
                // WhatsApp intent is started before finish runs.
                if (position == 0)// WhatsApp
                {
                    goWhatsapp(send_to,htmlurl);
                    finish();
                } else if (position == 1)// Copy URL
                {
                    ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(htmlurl);
                    Toast.makeText(ShareActivity.this, "复制链接成功，可以发给朋友们了。", Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        });
    }

    /**
     * Opens a WhatsApp send link limited to the WhatsApp package, with the page address
     * URL-encoded as the message text. A phone parameter is added only when send_to is non-empty.
     * Any exception, whether from encoding or from no installed app handling the intent, is caught
     * and shown as the same not-installed toast.
     */
    private void goWhatsapp(String send_to,String htmlurl) {
        try{

            getPackageManager();
            Intent i = new Intent(Intent.ACTION_VIEW);

            String url = "";
            if (send_to != null && send_to.length() > 0) {//手机号存在
                url = "https://api.whatsapp.com/send?phone=" + send_to + "&text=" + URLEncoder.encode(htmlurl, "UTF-8");
            } else {
                url = "https://api.whatsapp.com/send?text=" + URLEncoder.encode(htmlurl, "UTF-8");
            }

            // Restricting the package stops the system from offering other apps for the link.
            i.setPackage("com.whatsapp");
            i.setData(Uri.parse(url));

            startActivity(i);



        }catch (Exception e){
            e.printStackTrace();
            Toast.makeText(this, "It seem like Whatsapp is not been installed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Forwards the html share fields, root user data, appid and shareType as extras and tags from
     * as "ShareActivity". It then closes this sheet, so only the next screen remains.
     */
    private void startSharePage() {
        Intent intent = new Intent();
        intent.putExtra("rootName", rootName);
        intent.putExtra("rootUserID", rootUserID);
        intent.putExtra("htmlTittle", htmlTittle);
        intent.putExtra("htmlContext", htmlContext);
        intent.putExtra("htmlImageUrl", htmlImageUrl);
        intent.putExtra("htmlurl", htmlurl);
        intent.putExtra("appid", appid);
        intent.putExtra("shareType", shareType);
        intent.putExtra("from", "ShareActivity");
        startActivity(intent);
        finish();
    }


    /**
     * Registers result callbacks before showing the dialog. Each outcome reports Success, Cancel
     * or Fail to myCartListWebActivity when it is set, then closes the sheet. The callbacks fire
     * only because onActivityResult forwards results to callbackManager. When the dialog can't
     * show link content, nothing is shown and the sheet stays open.
     */
    private void shareFacebook(){
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                if(myCartListWebActivity!=null)
                    myCartListWebActivity.shareCallbacktoPhp("Success");

                finish();
            }

            @Override
            public void onCancel() {
                if(myCartListWebActivity!=null)
                    myCartListWebActivity.shareCallbacktoPhp("Cancel");

                finish();
            }

            @Override
            public void onError(FacebookException e) {
                if(myCartListWebActivity!=null)
                    myCartListWebActivity.shareCallbacktoPhp("Fail");

                finish();
            }
        });


        if(ShareDialog.canShow(ShareLinkContent.class)){
            // Cuts the image address at its first ampersand, so pic.jpg?w=1&h=2 becomes
            // pic.jpg?w=1. This rewrites the field itself, so a later call sees the cut value.
            if(htmlImageUrl!=null&&htmlImageUrl.contains("&")){
                htmlImageUrl=htmlImageUrl.substring(0,htmlImageUrl.indexOf("&"));
            }
            ShareLinkContent content = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(htmlurl))
                    .setContentTitle(htmlTittle)
                    .setContentDescription(htmlContext)
                    .setImageUrl(Uri.parse(htmlImageUrl))
                    .build();
            shareDialog.show(content);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the cancel button is registered with this listener. When the sheet was opened with
        // from equal to php, the cancellation is reported before closing, and any exception from
        // that call is caught and logged.
        if (view.getId() == R.id.cancle_share) {
            if ("php".equals(from)) {
                try {
                    myCartListWebActivity.cancelShareCallbackToPhp();//php
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            finish();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key mirrors the cancel button but null-checks instead of catching. The key
        // event is still passed to the superclass after finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ("php".equals(from)) {
                if (myCartListWebActivity != null)
                    myCartListWebActivity.cancelShareCallbackToPhp();//php
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
        super.onActivityResult(requestCode, responseCode, intent);
        // Needed for the Facebook dialog's result to reach the callback registered in
        // shareFacebook.
        callbackManager.onActivityResult(requestCode, responseCode, intent);
    }


    @Override
    public void finish() {
        // Every exit path comes through here, so all of them close without an animation.
        super.finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Shows a remote picture. The load-failed drawable appears for a blank address, while loading
     * and on failure, and the decoded bitmap replaces it once loading completes. Resource 0 clears
     * the previous picture before the request starts, and a cancelled load leaves whatever the
     * view shows at that moment.
     */
    private void loadImage(final ImageView imageView, String url) {

        if (url == null || url.trim().length() <= 0) {
            imageView.setImageResource(R.drawable.ic_picture_loadfailed);
            return;
        }

        imageView.setImageResource(0);

        imageLoader.displayImage(url.trim(), imageView, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                imageView.setImageResource(R.drawable.ic_picture_loadfailed);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                imageView.setImageResource(R.drawable.ic_picture_loadfailed);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                imageView.setImageBitmap(loadedImage);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        }, null);
    }
}
