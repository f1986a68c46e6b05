package com.garrania.news.activity;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;
import com.garrania.ChatActivity;
import com.garrania.base.BaseYSJActivity;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.animate.gif.AnimatedGifDrawable;
import com.garrania.common.animate.gif.AnimatedImageSpan;
import com.garrania.dialog.DialogQr;
import com.garrania.dialog.DialogQrInfo;
import com.garrania.inter_face.DoneListener;
import com.garrania.inter_face.SegmentViewListener;
import com.garrania.merchantspush.activity.BusinessActivity;
import com.garrania.model.AnnouncementsGet;
import com.garrania.newsmain.activity.NewsLikeListActivity;
import com.garrania.newsmain.activity.NewsListActivity;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class AnnouncementActivity extends BaseYSJActivity implements View.OnLayoutChangeListener{

    public static Context context;
    
    public static class PlaceholderFragment extends Fragment implements SegmentViewListener,View.OnClickListener,DoneListener{
        private String htmlurl;
        private String msubject;
        private AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem thisItem;
        private Intent intent;
        private String appid;
        private String htmlImageUrl,htmlTitle;
        Handler photoHandler;

        // Replaces face codes (f000-f107) with animated GIF spans, falling back to cached PNG bitmaps
        private SpannableStringBuilder handler(final TextView gifTextView, final String content) {
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);
            // The second alternative covers f100 to f107; the first covers f000 to f099. Matches
            // are not word-bounded, so "f0123" turns its first four characters into a face.
            Pattern pattern = Pattern.compile("f0[0-9]{2}|f10[0-7]");
            Matcher matcher = pattern.matcher(content);
            while(matcher.find()){
                String group = matcher.group();
                String esp="";
                InputStream inputStream;
                try {
                    esp="face/gif/" + group + ".gif";

                    // Any failure while opening the GIF or building its span falls through to the
                    // PNG path below for the same code.
                    inputStream = context.getAssets().open(esp);
                    AnimatedImageSpan animatedImageSpan = new AnimatedImageSpan(new AnimatedGifDrawable(context,
                            inputStream,new AnimatedGifDrawable.UpdateListener() {
                        @Override
                        public void update() {
                            // postInvalidate is used because the drawable may call update off the
                            // UI thread.
                            gifTextView.postInvalidate();
                        }
                    },group));

                    // EXCLUSIVE_EXCLUSIVE keeps text typed at either edge of the code out of the
                    // span.
                    spannableStringBuilder.setSpan(animatedImageSpan, matcher.start(), matcher.end(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    inputStream.close();
                }catch (Exception e) {
                    Bitmap bitmap;
                    try {
                        esp="face/png/" + group + ".png";
                        // Scaled PNGs are cached process-wide by face code, so each one is decoded
                        // and scaled once.
                        if (CommonField.hashMap_bitmap.get(group) != null) {
                            bitmap = CommonField.hashMap_bitmap.get(group);
                        } else {
                            // Faces are drawn square at CommonField.faceSize dp, converted to
                            // pixels for this device.
                            int size = AndroidMethod.dip2px(context,
                                    CommonField.faceSize);
                            bitmap = BitmapFactory.decodeStream(context
                                    .getAssets().open(esp));
                            bitmap = Bitmap.createScaledBitmap(bitmap, size,
                                    size, true);
                            CommonField.hashMap_bitmap.put(group, bitmap);
                        }
                        spannableStringBuilder.setSpan(new ImageSpan(context, bitmap),  matcher.start(), matcher.end(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                    e.printStackTrace();
                }
            }

            return spannableStringBuilder;
        }

        /**
         * Joins non-blank captions with "&!". For example, captions "a", " ", "b" give "a&!b". A
         * null or empty list, or one with only blank captions, gives "".
         */
        private String getStrTags(ArrayList<AnnouncementsGet.AnnouncementsGetResult.KeyWord> tags){
            String scantagsString ="";

            if(tags!=null&&tags.size()!=0){
                for (AnnouncementsGet.AnnouncementsGetResult.KeyWord keyWord : tags) {
                    if(keyWord.tagcaption!=null&&keyWord.tagcaption.trim().length()>0)
                        scantagsString+= keyWord.tagcaption+"&!";
                }
                if(scantagsString.contains("&!")){
                    // The last "&!" is always the trailing one appended in the loop, so only that
                    // separator is removed.
                    scantagsString=scantagsString.substring(0, scantagsString.lastIndexOf("&!"));
                }
            }
            return scantagsString;
        }


        private void gotoLikeActivity(AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem thisItem){
            this.intent = new Intent(context, NewsLikeListActivity.class);
            // The static context need not be an Activity, and starting an activity from a
            // non-Activity context requires NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            intent.putExtra("isFirstIn", true);
            // The shared announcement is reset to non-share mode before the like list opens.
            CommonField.thisAnnouncement.isShareContent=false;
            context.startActivity(intent);
        }

        private void gotoShareActivity(){
            Intent intent_share=new Intent();


            if(thisItem.hasRef==true){
                appid=thisItem.appid;
                // appid may arrive as "6" or "6.0", so both forms are checked. The same applies to
                // "4" and "5" elsewhere.
                if(appid.equals("6")||appid.equals("6.0")){
                    final String url=thisItem.url;
                    String img = thisItem.img;
                    String title = thisItem.title;
                    String desc = thisItem.desc;
                }else{
                    final String url=makeShareHtmlUrl(thisItem);
                    String img = thisItem.firstImage;
                    String title =thisItem.msubject;
                    if(title==null||title.trim().length()==0){title= thisItem.msubject;}
                    String desc = thisItem.message_body;
                }
            }else{
                appid=thisItem.appid;
                final String url=makeShareHtmlUrl(thisItem);
                String img = thisItem.firstImageSrc==null?thisItem.firstImage:thisItem.firstImageSrc;
                String title = thisItem.msubject;
                String desc = thisItem.message_body;
            }

            String thumb =thisItem.hasRef?thisItem.wfstateseq:thisItem.wfstateseq;
            // The item is stored in shared CommonField state after the share fields are chosen.
            CommonField.thisAnnouncement=thisItem;
        }


        private void showQrDialog(String qr){
            // With no current item, no dialog is shown.
            if (thisItem != null) {
                appid=thisItem.appid;
                String sender_pic;
                String sender_name;
                if(thisItem.hasRef){
                    if(appid.equals("6")||appid.equals("6.0")){
                        // For appid 6 the link, image and title come from the user fields, and
                        // image and title fall back to the item's own values when null.
                        htmlurl = thisItem.UserVarcharField1;
                        htmlImageUrl = thisItem.UserVarcharField4==null?thisItem.img:thisItem.UserVarcharField4;
                        htmlTitle = thisItem.UserVarcharField2==null?thisItem.message_body:thisItem.UserVarcharField2;
                        htmlContext=thisItem.message_body;
                        sender_pic = thisItem.sender_pic;
                        sender_name = thisItem.sender_name;
                    }else{
                        htmlurl=makeShareHtmlUrl(thisItem);
                        htmlImageUrl = thisItem.firstImage;
                        htmlTitle = thisItem.msubject;
                        if(htmlTitle==null||htmlTitle.trim().length()==0){
                            htmlTitle=thisItem.msubject;
                        }

                        sender_pic = thisItem.sender_pic;
                        sender_name = thisItem.sender_name;
                        htmlContext = thisItem.message_body;
                    }

                }else{
                    htmlurl=makeShareHtmlUrl(thisItem);
                    htmlImageUrl = thisItem.firstImageSrc!=null?thisItem.firstImageSrc:thisItem.firstImage;
                    htmlTitle = thisItem.msubject;

                    sender_pic = thisItem.sender_pic;
                    sender_name = thisItem.sender_name;
                    htmlContext = thisItem.message_body;
                }

                DialogQrInfo dialogQrInfo=new DialogQrInfo();
                dialogQrInfo.qr=qr;

                dialogQrInfo.head1=htmlImageUrl;
                dialogQrInfo.title=htmlTitle;
                dialogQrInfo.head2=sender_pic;
                dialogQrInfo.sendUserName=sender_name;

                // The 4 is passed unchanged to DialogQr.
                new DialogQr(getActivity(),dialogQrInfo, 4).show();
            }
        }


        private String makeShareHtmlUrl(AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem thisItem) {
            String url=CommonField.endpoint;
            // CommonField.endpoint must contain "site/public", or substring throws on index -1.
            // Everything from that marker on is dropped, so "X/site/public/api" leaves "X/".
            url = url.substring(0, url.indexOf("site/public"));

            String scopeid=CommonField.scopeid;
            String appid = thisItem.appid;
            String formdocId = thisItem.formdocid;
            // appid must be non-null. Any appid other than 4 or 5 yields just the base URL before
            // fcode processing.
            if(appid.equals("4")||appid.equals("4.0")){
                // The beginappi/endappi markers make this link parseable by handleOpenUrlNew.
                url+="estores/index.php/Mall/News/share?&beginappi&action=store_news&formdocId="+formdocId+"&scopeid="+scopeid+"&endappi";
            }else if(appid.equals("5")||appid.equals("5.0")){
                url+="estores/index.php/Mall/News/share?&beginappi&action=newsdetail&formdocId="+formdocId+"&scopeid="+scopeid+"&endappi";
            }
            return AndroidMethod.makeSharefcodeUrl(url);
        }


        private String htmlContext;

        // Opens in-app links (key=value pairs between "beginappi&" and "&endappi") natively, others in a web view
        private void handleOpenUrlNew(String openurl) {
            if (openurl != null && openurl.trim().length() > 0) {
                // Only type 1 is searched for in-app markers. Every other type opens in the web
                // view.
                int urlType = AndroidMethod.ParseUrl(context, openurl);
                if (urlType == 1) {
                    String action = "", userid = "", docId = "", group_name = "";
                    if (openurl.contains("beginappi&")) {
                        String keyvalue = "";

                        // The offset 10 is the length of "beginappi&". "&endappi" must follow, or
                        // substring throws. For example,
                        // "beginappi&action=newsdetail&formdocId=7&endappi" yields
                        // "action=newsdetail&formdocId=7".
                        keyvalue = openurl.substring(openurl.indexOf("beginappi&") + 10, openurl.indexOf("&endappi"));
                        String[] keyvalues = keyvalue.split("&");
                        for (String str : keyvalues) {
                            String key = "", value = "";
                            // Every pair must contain "=", or substring(0, -1) throws. The value
                            // is everything after the first "=", and a repeated key keeps its last
                            // value.
                            key = str.substring(0, str.indexOf("="));
                            value = str.substring(str.indexOf("=") + 1);
                            if ("action".equals(key)) {
                                action = value;
                            } else if ("userid".equals(key)) {
                                userid = value;
                            } else if("formdocId".equals(key) || "docid".equals(key)){
                                docId = value;
                            } else if ("group_name".equals(key)) {
                                group_name = value;
                            }
                        }
                        if (action.equals("newsdetail")) {
                            intent = new Intent();
                            intent.setClass(context, AnnouncementActivity.class);
                            intent.putExtra("docId", docId);
                            intent.putExtra("flag", "SystemNewsActivity");
                            context.startActivity(intent);

                        } else if (action.equals("store_news")) {
                            intent = new Intent();
                            intent.setClass(context, BusinessActivity.class);
                            intent.putExtra("docId", docId);
                            intent.putExtra("flag", "SystemNewsActivity");
                            context.startActivity(intent);

                        } else if (action.equals("chat_group")) {
                            intent = new Intent();
                            intent.setClass(context, ChatActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // For chat_group the docId value is used as the chat target.
                            intent.putExtra("to", docId);
                            intent.putExtra("actionbar_name", group_name);
                            intent.putExtra("appid", "1");
                            intent.putExtra("flag", "1");
                            context.startActivity(intent);
                        } else if (action.equals("userhome")) {// user home
                            intent = new Intent();
                            intent.putExtra("from", "Chat");
                            intent.putExtra("openNew", true);
                            intent.putExtra("name", "");
                            intent.putExtra("user_id", userid);
                            intent.setClass(context,
                                    NewsListActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        } else {
                            AndroidMethod.openWebView(context,openurl);
                        }
                    } else {
                        AndroidMethod.openWebView(context,openurl);
                    }
                } else {
                    AndroidMethod.openWebView(context,openurl);
                }
            }
        }

        @Override
        public void onSegmentViewClick(int position) {
        }

        private void setLinkify( ) {
        }

        private void updateComment(int position) {
        }

        @Override
        public void jobDone(Object obj) {
        }
            class Thread_photo extends Thread {

                private String path;

                public Thread_photo(String path) {
                    this.path = path;
                }

                @Override
                public void run() {
                    // Luban skips compressing files smaller than ignoreBy, which is in KB, so
                    // files under 3 MB are passed through as they are.
                    Luban.with(context)
                            .ignoreBy(3 * 1024)
                            .load(new File(path))
                            .setCompressListener(new OnCompressListener() {
                                @Override
                                public void onStart() {
                                }
                                @Override
                                public void onSuccess(File file) {
                                    Message msg = Message.obtain();
                                    // The path is sent to photoHandler as message 101.
                                    // photoHandler must be assigned before this thread runs.
                                    msg.what = 101;
                                    msg.obj = file.getAbsolutePath();
                                    photoHandler.sendMessage(msg);
                                }

                                // On failure no message is sent, so the handler never hears about
                                // the photo.
                                @Override
                                public void onError(Throwable e) {
                                }

                            }).launch();

                }
            }

        }


}
