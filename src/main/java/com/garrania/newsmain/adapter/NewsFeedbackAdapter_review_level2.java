/*
 * Backs a list of second-level news comments. The constructor copies the given feedback list into
 * a display list, drops a trailing entry marked as an input row, and sets up the shared image
 * loader. getView binds each entry to a recycled view holder and shows either an input row or a
 * normal row with name, time and text turned into face-image spans, plus an inline image, file
 * attachment, map preview or video thumbnail. Taps open the media pager, a file download or
 * viewer, a map or a user's news list. Long presses and the delete button report to doneListener,
 * which must be set before they fire.
 */
package com.garrania.newsmain.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.garrania.Expressions;
import com.garrania.MyApplication;
import com.garrania.R;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.DateUtil;
import com.garrania.common.MyThumbnailUtils;
import com.garrania.common.animate.gif.AnimatedGifDrawable;
import com.garrania.common.animate.gif.AnimatedImageSpan;
import com.garrania.download.DownLoadFileActivity;
import com.garrania.inter_face.DoneListener;
import com.garrania.mediapager.activity.MediaPagerActivity;
import com.garrania.mediapager.entity.PageData;
import com.garrania.model.DownloadFile;
import com.garrania.newsmain.activity.NewsCommentListLevel2Activity;
import com.garrania.newsmain.activity.NewsListActivity;
import com.garrania.ormlite.news.NewsFeedback;
import com.garrania.work.TaskDetailActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as its own click listener, so the delete button and the input row both reach onClick below,
 * which reads the row index back from the view tag.
 */
public class NewsFeedbackAdapter_review_level2 extends BaseAdapter implements View.OnClickListener {
    private Context mycontext;
    /**
     * The caller's list is cast to ArrayList, so any other List type throws ClassCastException
     * here. goPicVidioPlayer walks this list, not the trimmed copy.
     */
    private ArrayList<NewsFeedback> al;
    /**
     * Copy of al that getCount, getItem, getItemId, getView and onClick index into; it is filled
     * once in the constructor, so later changes to al do not show here.
     */
    private ArrayList<NewsFeedback> al_temp = new ArrayList<NewsFeedback>();
    private ImageLoaderConfiguration configuration;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * Video thumbnails keyed by forumnoteid. GetVideoThumbAsync fills it and setVideoThumb reads
     * it, so a finished thumbnail is not decoded again.
     */
    public HashMap<String, Bitmap> hm_videoItem = new HashMap<>();
    private MyThumbnailUtils myThumbnailUtils;
    public String str_content;
    public String str_title;
    public String str_comment_level1;
    public String str_comment_level2;
    public String str_clipboard_ok;
    public DoneListener doneListener;
    File rootDir= AndroidMethod.getPrivateDir2();
    /**
     * Side length in pixels for attachment icons, one seventh of the device width by integer
     * division, e.g. 1080 wide gives 154.
     */
    private final int fileIconWidth = CommonField.deviceWidth / 7;

    /**
     * Holds the content text of the row being bound; getView overwrites it before each use.
     */
    private String msg_change;
    /**
     * Set by the caller; if it contains "announce" in any letter case, newly inflated rows use the
     * announcement layout.
     */
    public String from;

    public NewsFeedbackAdapter_review_level2(Context mycontext, List<NewsFeedback> list) {
        this.mycontext = mycontext;
        al = (ArrayList<NewsFeedback>) list;
        al_temp.addAll(al);
        // Runs after mycontext is assigned, because it reads string resources through it.
        initValue();
        int count=al_temp.size();
        // Only the last entry is checked; if it is the input placeholder it is left out of
        // al_temp, so getCount is then one less than al.size().
        if(al_temp.size()>0) {
            NewsFeedback sub = al_temp.get(count - 1);
            if (sub.isInput) {
                al_temp.remove(sub);
            }
        }

        // Images are cached in memory and on disk, decoded as RGB_565 and downsampled by whole
        // factors, which keeps bitmap memory low for list rows.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565) .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
        configuration = new ImageLoaderConfiguration.Builder(NewsFeedbackAdapter_review_level2.this.mycontext)
                .memoryCacheSize(20 * 1024 * 1024).build();
        // The field is always null in a new adapter, so this branch runs on every construction and
        // passes the 20 MB memory-cache configuration to the shared singleton.
        if (imageLoader == null) {
            imageLoader = ImageLoader.getInstance();
            imageLoader.init(configuration);
        }
        myThumbnailUtils = new MyThumbnailUtils();
    }

    /**
     * Loads the labels used by the copy toast; str_comment_level2 later becomes the content view's
     * tag.
     */
    private void initValue() {
        str_clipboard_ok = mycontext.getString(R.string.clipboard_ok);
        str_title = this.mycontext.getString(R.string.subjct1);
        str_content = this.mycontext.getString(R.string.content1);
        str_comment_level1= this.mycontext.getString(R.string.comment_level1);
        str_comment_level2= this.mycontext.getString(R.string.comment_level2);
    }

    @Override
    public int getCount() {
        return al_temp.size();
    }

    @Override
    public Object getItem(int position) {
        return al_temp.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the record's own id, so item ids follow the record rather than its row position.
        return al_temp.get(position).getId();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        // Stores the current row index on the entity; it is overwritten every time the row is
        // bound.
        NewsFeedback subItem = al_temp.get(position);
        subItem.position=position;
        ViewHolder holder = null;
        // Inflation and findViewById run only for a new view; a recycled view brings its holder
        // back through the view tag.
        if (view == null) {
            int id_layout = R.layout.newslist_simple_sub_item_level2;

            // The layout is chosen only when a view is inflated, so a recycled view keeps the
            // layout it was built with.
            if(from!=null&&from.toLowerCase().contains("announce")){
                id_layout = R.layout.announcementlist_simple_sub_item_level2;
            }else{
                id_layout = R.layout.newslist_simple_sub_item_level2;
            }

            view = View.inflate(mycontext, id_layout, null);
            holder = new ViewHolder();

            holder.textView_title = view.findViewById(R.id.textView_title);
            holder.roundImage_head = view.findViewById(R.id.roundImage_head);
            holder.textView_theTime = view.findViewById(R.id.textView_theTime);
            holder.textView_content = view.findViewById(R.id.textView_content);
            holder.the_image = view.findViewById(R.id.sub_the_image);

            holder.ll_input = view.findViewById(R.id.ll_input);
            holder.ll_nomal = view.findViewById(R.id.ll_nomal);

            holder.btn_del = view.findViewById(R.id.btn_del);
            holder.ll_file = view.findViewById(R.id.ll_file);
            holder.iv_image = view.findViewById(R.id.iv_image);
            holder.tv_filename = view.findViewById(R.id.tv_filename);
            holder.tv_filesize = view.findViewById(R.id.tv_filesize);

            holder.ll_map = view.findViewById(R.id.ll_map);
            holder.task_chat_map = view.findViewById(R.id.task_chat_map);
            holder.tv_address = view.findViewById(R.id.tv_address);
            holder.ll_video = view.findViewById(R.id.ll_video);
            holder.iv_video = view.findViewById(R.id.iv_video);
            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();

        }

        // A recycled view may still show the image, file, map or video of the row it held before,
        // so every optional block is hidden first and turned back on only for its own kind of
        // content.
        holder.the_image.setVisibility(View.GONE);
        holder.ll_file.setVisibility(View.GONE);
        holder.ll_map.setVisibility(View.GONE);
        holder.ll_video.setVisibility(View.GONE);

        String mime= subItem.getMime();
        String imgUrl = subItem.getFile();

        String msg = subItem.getContent();
        int ImageW,ImageH;
        // The tag is the label that longClickListener puts in front of the copy toast text.
        holder.textView_content.setTag(str_comment_level2);
        holder.textView_content.setOnLongClickListener(longClickListener);
        if (subItem.getImage() != null && subItem.getImage().trim().length() > 0) {
            // Width and height are stored as integer strings; the view is sized from them with a
            // factor of 0.55.
            ImageW = Integer.parseInt(subItem.getImageW());
            ImageH = Integer.parseInt(subItem.getImageH());
            AndroidMethod.setViewSize(holder.the_image, ImageW, ImageH, 0.55f);
            holder.the_image.setVisibility(View.VISIBLE);
            if (imgUrl != null && imgUrl.trim().length() > 0) {
                // Two URLs come from the same file: one at factor 0.55 for the row, and one at
                // factor 1 kept in the tag for the viewer that imageViewClickListener opens.
                String imgUrl_small = AndroidMethod.changeToShortImgUrl(mycontext, imgUrl, ImageW, ImageH, 0.55f, 1,null);
                String    big_image = AndroidMethod.changeToShortImgUrl(mycontext, imgUrl, ImageW, ImageH, 1f, 1,null);
                AndroidMethod.setPicToImageView(mycontext,holder.the_image, imgUrl_small);
                holder.the_image.setTag(big_image);
            }
            subItem.setFile(imgUrl);
            holder.the_image.setOnClickListener(imageViewClickListener);
        } else {
            holder.the_image.setVisibility(View.GONE);
        }

        String userid = subItem.getUserid();

        // Only comments by the signed-in user show the delete button; its tag is the row index
        // that onClick reads back.
        if (userid.equals(CommonField.idUser)) {
            holder.btn_del.setVisibility(View.VISIBLE);
            holder.btn_del.setTag(position);
            holder.btn_del.setOnClickListener(this);
        } else {
            holder.btn_del.setVisibility(View.GONE);
        }
        // The entity rides in the tag, so the click handler reads the user from the view that was
        // tapped.
        holder.roundImage_head.setTag(subItem);
        holder.roundImage_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsFeedback sub = (NewsFeedback) v.getTag();
                goBodyInfoNewsList(sub.getUserid(), sub.getName());
            }
        });

        holder.roundImage_head.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Reports the entity to doneListener with code "atBody" and index -1.
                doneListener.jobDone(-1, "atBody", null,subItem);
                return true;
            }
        });

        // The input entry hides the whole row view and only loads its avatar; normal entries show
        // name, text and time.
        if (subItem.isInput) {
            view.setVisibility(View.GONE);
            holder.ll_input.setVisibility(View.VISIBLE);
            holder.ll_nomal.setVisibility(View.GONE);
            AndroidMethod.setPicToImageView(mycontext,holder.roundImage_head, subItem.getIcon());

        } else {
            view.setVisibility(View.VISIBLE);
            holder.ll_input.setVisibility(View.GONE);
            holder.ll_nomal.setVisibility(View.VISIBLE);

            // A non-blank name found in MyApplication.hmUserUndel for this user id replaces the
            // name stored on the entity before it is shown.
            String name = MyApplication.hmUserUndel.get(subItem.getUserid());
            if (name != null && name.trim().length() > 0) {
                subItem.setName(name);
            }
            holder.textView_title.setText(subItem.getName());
            // msg_change is a field, so a null msg sets it empty.
            if (msg != null) {
                msg_change = changeMsg(msg);
            } else {
                msg_change = "";
            }
            // Converted text is looked up in a shared cache of styled builders keyed by the text
            // itself; on a miss, handler builds the face spans for this content view.
            SpannableStringBuilder builder1 = CommonField.HashMap_font_animate.get(msg_change);
            if (builder1 == null) {
                try {

                    builder1 = handler( holder.textView_content,msg_change);

                    if (msg.contains("]")) {
                    }
                    holder.textView_content.setText(builder1);
                    holder.textView_content.setVisibility(View.VISIBLE);
                } catch (Exception e) {

                    // Any failure while building the spans hides the text instead of breaking the
                    // row.
                    holder.textView_content.setText("");
                    holder.textView_content.setVisibility(View.GONE);

                    e.printStackTrace();
                }
            } else {
                holder.textView_content.setVisibility(View.VISIBLE);
                holder.textView_content.setText(builder1);

            }

            String time_ex = "";
            try {
                // A date that getTime cannot format leaves the time label empty.
                time_ex = AndroidMethod.getTime(mycontext, subItem.getDateTime());
            } catch (Exception e) {
                e.printStackTrace();
                time_ex = "";
            }
            holder.textView_theTime.setText(time_ex);
            AndroidMethod.setPicToImageView(mycontext,holder.roundImage_head, subItem.getIcon());
        }

        // The input row's click also goes to onClick, which only acts when the view id is btn_del.
        holder.ll_input.setTag(position);
        holder.ll_input.setOnClickListener(this);

        // Web URLs in the content become tappable links; this runs after the text is set, so the
        // links match the current text.
        setLinkify( holder);

        String filename = subItem.getFileName();
        // Map and video entries hide the content text; for maps the same text is shown below as
        // the address.
        if ("application/mysqlgeo".equals(mime)||"video/mp4".equals(mime)) {
            holder.textView_content.setVisibility(View.GONE);
        }
        // showFile may hide the text and show the attachment block when the file name has one of
        // its listed extensions.
        showFile(holder, subItem, filename);
        if ("application/mysqlgeo".equals(mime)) {
            holder.the_image.setVisibility(View.GONE);
            holder.ll_map.setVisibility(View.VISIBLE);

            String imageW_s = subItem.getImageW();
            String imageH_s = subItem.getImageH();

            // With both stored sizes the preview is loaded from a 0.4-scale URL; otherwise the raw
            // file URL is loaded.
            if(imageW_s!=null&&imageH_s!=null){
                ImageW = Integer.parseInt(subItem.getImageW());
                ImageH = Integer.parseInt(subItem.getImageH());
                String imgUrl_small = AndroidMethod.changeToShortImgUrl(mycontext, imgUrl, ImageW, ImageH, 0.4f, 1,holder.task_chat_map);
                imageLoader.displayImage(imgUrl_small,holder.task_chat_map, options, null, null);
            }else{
                imageLoader.displayImage(imgUrl,holder.task_chat_map, options, null, null);
            }
            holder.tv_address.setText(msg);
        }

        //设置缩略图
        if ("video/mp4".equals(mime)) {
            holder.ll_video.setVisibility(View.VISIBLE);
            // A local copy of the video yields a decoded frame; otherwise the server thumbnail URL
            // is loaded. The entity goes into the tag for goPicVidioPlayer.
            String vdoThumbnail = subItem.getVdoThumbnail();
            if (vdoThumbnail != null) {
                String sNFilename = "";
                if (subItem.getFile() != null) {
                    sNFilename = AndroidMethod.getSnFilename(filename, subItem.getFile());
                }
                setVideoThumb(holder, subItem, sNFilename, vdoThumbnail);
            }
            holder.ll_video.setTag(subItem);
        }


        // The video and map listeners are set on every bind, but their blocks are visible only for
        // rows of the matching mime type.
        holder.ll_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goPicVidioPlayer(v);

            }
        });

        holder.ll_map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The map gets "longitude latitude" joined by a space, the zoom level and the
                    // content text; any failure is only logged.
                    AndroidMethod.goToMap(mycontext, subItem.getLongitude() + " " + subItem.getLatitude(), subItem.getIntzoom(), subItem.getContent());
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
            }
        });


        return view;
    }

    /**
     * Builds the pager list from every entry in al whose mime is one of the listed image,
     * octet-stream or video types, and opens MediaPagerActivity at the entry whose forumnoteid
     * matches the tapped one.
     */
    private void goPicVidioPlayer(View v) {

        ArrayList<PageData> pageDatas = new ArrayList<>();
        ArrayList<String> urls = new ArrayList<>();
        NewsFeedback news = (NewsFeedback) v.getTag();
        String forumnoteid_v="";
        if(news!=null){
            forumnoteid_v=   news.getForumnoteid();
        }

        // position counts only the kept entries. With [text, image A, video B] and B tapped, A
        // gets index 0 and B index 1, so the pager opens at 1; with no match it opens at 0.
        int position = 0;
        int index = 0;
        ArrayList<PageData> pds = new ArrayList<>();
        for (NewsFeedback newsfb : al) {
            String mime = newsfb.getMime();
            String forumnoteid = newsfb.getForumnoteid();
            // getName is the sender's display name here, and it goes into senderName.
            String filename = newsfb.getName();
            if (!"image/png".equals(mime)
                    && !"image/jpeg".equals(mime) && !"image/gif".equals(mime)
                    && !"application/octet-stream".equals(mime) && !"video/mp4".equals(mime)) {
                continue;
            }
            PageData pd = new PageData();
            pd.url = newsfb.getFile();
            pd.desc = newsfb.getContent();
            pd.id = newsfb.getForumnoteid();
            pd.senderId = newsfb.getUserid();
            pd.senderName = filename;
            pd.send_flag = TaskDetailActivity.TAG;

            // "application/octet-stream" contains neither "video" nor "image", so such entries
            // keep whatever dataType a new PageData starts with.
            if (newsfb.getMime().contains("video")) {
                pd.dataType = PageData.DataType.VIDEO;
                pd.dlUrl = newsfb.getFile();
                pd.fileName = newsfb.getFileName();
                pd.fileSize = newsfb.getFilesize();
                pd.vdoThumbnail = newsfb.getVdoThumbnail();
            } else if (newsfb.getMime().contains("image")) {
                pd.dataType = PageData.DataType.IMG;
                // Every non-gif image is passed as "image/jpg", png included; gif is passed as
                // "gif".
                pd.mime = "image/jpg";
                if ("image/gif".equals(newsfb.getMime())) {
                    pd.mime = "gif";
                }
            }

            pds.add(pd);
            // If several entries share the tapped id, the last one sets the position.
            if (forumnoteid_v.equals(forumnoteid)) {
                position = index;
            }
            index++;
        }

        Intent intent1 = new Intent(mycontext, MediaPagerActivity.class);
        intent1.putExtra("activityName", "news");
        intent1.putExtra("pagePosition", position);
        intent1.putExtra("pageDatas", pds);
        // NEW_TASK lets the activity start from a context that is not an activity.
        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mycontext.startActivity(intent1);
    }

    private void setVideoThumb(ViewHolder holder, NewsFeedback news, String sNFilename, String vdoThumbnail) {
        // The thumbnail view is tagged with the note id, so GetVideoThumbAsync can check that the
        // view still shows this entry when its frame is ready.
        holder.iv_video.setTag(news.getForumnoteid());
        File file = new File(sNFilename);
        if (file.exists()) {
            // A local file also updates the entity's file size from its length on disk.
            news.setFilesize(String.valueOf(file.length()));
            Bitmap bitmap = hm_videoItem.get(news.getForumnoteid());
            if (bitmap != null) {
                holder.iv_video.setImageBitmap(bitmap);
            } else {
                new GetVideoThumbAsync(holder.iv_video, sNFilename, news.getForumnoteid()).execute();
            }
        } else {
            imageLoader.displayImage(vdoThumbnail, holder.iv_video, options);
        }
    }

    /**
     * Handles attachments by extension. It shows an icon, the name and the size, and builds a
     * DownloadFile whose timestamp and name decide the local path used on tap.
     */
    private void showFile( ViewHolder holder, NewsFeedback news, String filename) {
        if (filename != null && filename.length() > 0) {

            // Lowercased so upper-case values such as "PDF" match the list below.
            String prefix = AndroidMethod.getFilePrefix(filename).toLowerCase();

            if (prefix.trim().length() > 0&&
                    (prefix.equals("pdf")||prefix.equals("doc")||prefix.equals("docx")
                            ||prefix.equals("xls")||prefix.equals("xlsx")||prefix.equals("ppt")||prefix.equals("pptx")
                            ||prefix.equals("txt")||prefix.equals("zip")||prefix.equals("rar")
                            ||prefix.equals("avi")||prefix.equals("mp3")||prefix.equals("mov"))){
                holder.textView_content.setVisibility(View.GONE);

                holder.ll_file.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams layoutParams=holder.iv_image.getLayoutParams();
                layoutParams.width=layoutParams.height=fileIconWidth;
                AndroidMethod.setFileIcon(holder.iv_image,prefix);
                holder.tv_filename.setText(filename);
                String filesize=news.getFilesize();
                if (filesize!=null&&filesize.length()>0){
                    // The size is a decimal byte count; bytes2kb formats it for display.
                    String fileSize=AndroidMethod.bytes2kb(Long.parseLong(filesize));
                    holder.tv_filesize.setText(fileSize);
                }
                DownloadFile downloadFile = new DownloadFile();
                // The post time, in "yyyy-MM-dd HH:mm:ss" form, becomes a timestamp string that
                // names the download folder.
                String dateStr=DateUtil.date2TimeStamp(news.getDateTime(),"yyyy-MM-dd HH:mm:ss");
                // The name is rebuilt with the lowercased extension and stripped of any directory
                // part, e.g. "docs/Plan.DOCX" with prefix "docx" becomes "Plan.docx".
                filename = filename.substring(0,filename.lastIndexOf("."))
                        + "." + prefix;
                filename = new File(filename).getName();
                downloadFile.timeStamp=dateStr;
                downloadFile.fileName=filename;
                downloadFile.fileUrl=news.getFile();
                if (filesize!=null&&filesize.length()>0){
                    downloadFile.fileSize= Integer.parseInt(filesize);
                }
                holder.ll_file.setTag(downloadFile);
                holder.ll_file.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DownloadFile downloadFile = (DownloadFile) v.getTag();
                        String timeStamp = downloadFile.timeStamp;
                        String fileUrl = downloadFile.fileUrl;
                        String fileName = downloadFile.fileName;
                        int fileSize = downloadFile.fileSize;
                        // The local path is rootDir/hmc/file/<timestamp>/<name>. An existing file
                        // opens directly; otherwise DownLoadFileActivity gets the URL, the size
                        // and the same path to save to.
                        String filePath=rootDir + "/hmc/file/" + timeStamp + "/" + fileName;
                        if (AndroidMethod.isFileExist(filePath)){
                            AndroidMethod.openFile(mycontext,filePath);
                        }else{
                            Intent intent = new Intent(mycontext,
                                    DownLoadFileActivity.class);
                            intent.putExtra("fileName", fileName);
                            intent.putExtra("fileUrl", fileUrl);
                            intent.putExtra("fileSize", fileSize);
                            intent.putExtra("filePath", rootDir + "/hmc/file/"
                                    + timeStamp + "/" + fileName);
                            mycontext.startActivity(intent);
                        }
                    }
                });
            }
        }
    }

    private void setLinkify( ViewHolder holder) {
        int type = Linkify.WEB_URLS;
        // Only web URLs are linked; phone numbers and email addresses stay plain text.
        Linkify.addLinks(holder.textView_content, type);
    }

    /**
     * Wraps a single image URL as a one-page list for the media pager.
     */
    public ArrayList<PageData> getPageDatas(String url) {
        ArrayList<PageData> pageDatas = new ArrayList<PageData>();
        PageData pageData = new PageData();
        pageData.url = url;
        pageData.dataType = PageData.DataType.IMG;
        pageData.send_flag= NewsCommentListLevel2Activity.TAG;
        pageDatas.add(pageData);
        return pageDatas;
    }

    View.OnClickListener imageViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The tag is the full-size URL set in getView, cut before "&height"; e.g.
            // "a?w=1&height=2" becomes "a?w=1".
            String url = v.getTag().toString();
            if(url.contains("&height")){
                int p=url.indexOf("&height");
                url= url.substring(0,p);
            }


            Intent intent1 = new Intent();
            intent1.putExtra("activityName", "news");
            intent1.putExtra("pagePosition", 0);
            intent1.putExtra("pageDatas", getPageDatas(url));
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent1.setClass(mycontext, MediaPagerActivity.class);
            mycontext.startActivity(intent1);

        }
    };

    View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // Copies the view's whole text to the clipboard and toasts the tag label followed by
            // the success string; returning true consumes the long press.
            TextView textView = (TextView) v;
            String title = (String) v.getTag();
            ClipboardManager clipboard = (ClipboardManager) mycontext.getSystemService(Context.CLIPBOARD_SERVICE);
            String content = textView.getText().toString();
            clipboard.setText(content);
            Toast.makeText(
                    mycontext,
                    title + str_clipboard_ok,
                    Toast.LENGTH_SHORT).show();
            return true;
        }

    };


    private String changeMsg(String msg){
        String msg_change = msg;
        // Only text that contains "]" goes through changeStr; other text comes back unchanged.
        if (msg.contains("]")) {
            msg_change = changeStr(msg);
        }
        return msg_change;
    }

    /**
     * Collects each "[...]" token with its brackets, e.g. "[name]", and looks it up in
     * expressionImgNames_chinese. On a hit, every occurrence built so far is swapped for the entry
     * at the same index in expressionImgNames_fChinese. The scan state resets after every token.
     */
    private String changeStr(String msg) {
        //  [p1][Ban now]  [p3] [777](接口时间)
        char[] dd = msg.toCharArray();
        String msg1 = "";
        String tmp_str = "";
        boolean s = false;
        boolean e = false;
        // Trace for "a[x]b": at '[' the token restarts, at ']' e turns on, so tmp_str is "[x]"
        // when the check below runs; then both flags reset. msg1 receives every character, so
        // unmatched text is kept as is.
        for (char d : dd) {
            if (d == '[') {
                // A second '[' before any ']' restarts the token, so "[[x]" is looked up as "[x]".
                if (s == true) {
                    tmp_str = "";
                }

                if (e == false) {
                    s = true;
                    tmp_str = "";
                } else {
                    s = false;
                }

            }

            if (d == ']') {
                if (s == true) {
                    e = true;
                } else {
                    // e is reset after every token, so a ']' with no open token leaves it false
                    // and is just copied.
                    e = false;
                }

            }

            tmp_str += d;
            msg1 += d;

            if (s == true && e == true) {

                String tmp_str_change = tmp_str.replace("[", "");
                tmp_str_change = tmp_str_change.replace("]", "");

                if (arryContains(Expressions.expressionImgNames_chinese, tmp_str)) {
                    int index = AndroidMethod.getIndex(Expressions.expressionImgNames_chinese, tmp_str);

                    // The token text goes into a regular expression and faceCode is used as a
                    // replacement string, so regex metacharacters in either are interpreted, not
                    // taken literally.
                    String regex = "\\[" + tmp_str_change + "\\]";
                    String faceCode = Expressions.expressionImgNames_fChinese[index];
                    String line = msg1.replaceAll(regex, faceCode);
                    msg1 = line;
                }
                s = false;
                e = false;
                tmp_str = "";
            }
        }
        return msg1;
    }

    /**
     * Linear search using equals; a null target matches a null element.
     */
    public static boolean arryContains(String[] arry, String targetValue) {
        return Arrays.asList(arry).contains(targetValue);
    }



    /**
     * Opens NewsListActivity for that user with "from" set to "Chat" and "openNew" set to true.
     */
    private void goBodyInfoNewsList(String userid, String name) {

        Intent intent = new Intent();
        intent.putExtra("from", "Chat");
        intent.putExtra("openNew", true);
        intent.putExtra("name", name);
        intent.putExtra("user_id", userid);
        intent.setClass(mycontext, NewsListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mycontext.startActivity(intent);
    }

    public void setAtBody() {


    }

    @Override
    public void onClick(View v) {
        // The tag must be an Integer row index into al_temp. btn_del and ll_input both set one in
        // getView, but only btn_del triggers "deleteComment".
        int position = (int) v.getTag();
        NewsFeedback sub = al_temp.get(position);
        int id = v.getId();
        if (id == R.id.btn_del) {
            doneListener.jobDone(position, "deleteComment", "",sub);

        }

    }

    /**
     * Keeps a row's child views, so getView skips findViewById when a view is reused.
     */
    class ViewHolder {

        TextView textView_title, textView_theTime, textView_content;
        ImageView the_image;
        LinearLayout ll_input, ll_nomal;
        Button btn_del;
        ImageView roundImage_head,task_chat_map;
        LinearLayout ll_file,ll_map,ll_video;
        ImageView iv_image,iv_video;
        TextView tv_filename,tv_filesize,tv_address;
    }

    /**
     * Decodes a 240 by 240 frame from a local video off the main thread. On the main thread it
     * shows the frame only if the view's tag still equals the id, then caches it in hm_videoItem.
     */
    class GetVideoThumbAsync extends AsyncTask<String, String, Bitmap> {
        public ImageView imageView;
        public String url, id;
        private Bitmap bitmap;

        public GetVideoThumbAsync(ImageView imageView, String url, String id) {
            this.imageView = imageView;
            this.url = url;
            this.id = id;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Bitmap doInBackground(String... strings) {

            try {
                bitmap = myThumbnailUtils.createVideoThumbnail(url, 240, 240);
                Log.e("aaa", "====w " + bitmap.getWidth()+"- h "+ bitmap.getHeight());
            } catch (Exception e) {
            }

            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bmp) {
            // == covers an id that is null or the same String object; equals covers equal ids held
            // in different objects.
            if (imageView.getTag() == id || (id != null && id.equals(imageView.getTag()))) {
                imageView.setImageBitmap(bmp);
            }
            // The cache entry is written whether or not the view still matched, so a later bind of
            // the same note reuses it.
            hm_videoItem.put(id, bmp);
        }
    }


    /**
     * Scans the text for face codes and covers each with an animated gif span from assets
     * face/gif. If that fails, it falls back to a scaled static png from face/png, cached in
     * CommonField.hashMap_bitmap.
     */
    private SpannableStringBuilder handler(TextView textView_content, String gifText) {
        SpannableStringBuilder sb = new SpannableStringBuilder(gifText);
        // Matches "f000" to "f099" and "f100" to "f107"; e.g. "hi f012 f105" matches "f012" and
        // "f105", and "f108" matches nothing.
        String regex_png = "f0[0-9]{2}|f10[0-7]";
        Pattern p2_png = Pattern.compile(regex_png);
        Matcher m2_png = p2_png.matcher(gifText);
        while (m2_png.find()) {
            String faceCode=m2_png.group();

            try {
                InputStream gif = null;
                String path="face/gif/" + faceCode+".gif";
                gif=mycontext.getAssets().open(path);

                // The drawable's update callback invalidates the text view, so each gif frame gets
                // redrawn.
                AnimatedImageSpan imageSpan = new AnimatedImageSpan(new AnimatedGifDrawable(mycontext,gif, new AnimatedGifDrawable.UpdateListener() {
                    @Override
                    public void update() {
                        textView_content.postInvalidate();
                    }
                },faceCode));

                // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the span.
                sb.setSpan(imageSpan, m2_png.start(), m2_png.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                gif.close();


            }catch (Exception e){
                // No animated gif for this face: fall back to the static png
                String group = m2_png.group();

                String path="face/png/" + group+".png";
                try {

                    Bitmap bm=null;

                    // Scaled pngs are shared across rows by face code; each is square, with
                    // faceSize converted from dp to pixels.
                    if(CommonField.hashMap_bitmap.get(group)!=null){
                        bm=CommonField.hashMap_bitmap.get(group);
                    }else{
                        int iHeight = AndroidMethod.dip2px(mycontext,CommonField.faceSize);
                        InputStream png = mycontext.getAssets().open(path);
                        bm= Bitmap.createScaledBitmap(BitmapFactory.decodeStream(png),iHeight,iHeight,true);
                        png.close();
                        CommonField.hashMap_bitmap.put(group,bm);
                    }

                    ImageSpan imageSpan2 = new ImageSpan(mycontext,bm);
                    sb.setSpan(imageSpan2, m2_png.start(), m2_png.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                } catch (IOException e1) {
                    e1.printStackTrace();
                }

                e.printStackTrace();
            }

        }
        return sb;
    }

}
