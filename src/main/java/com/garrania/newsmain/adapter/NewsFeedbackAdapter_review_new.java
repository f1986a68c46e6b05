/*
 * Binds a list of NewsFeedback comments into list rows. Each row shows the author, the time, text
 * with emoticon images, like and reply counts, an optional picture, file, map or video attachment,
 * and up to two replies plus a "show all" row. getView inflates or recycles a row, hides every
 * attachment view, then fills the row; replies go through showSubItem, which repeats the same text
 * and attachment handling for a reply slot. Text passes first through changeMsg, which rewrites
 * bracketed expression names, then through handler, which turns matching codes into image spans.
 * User actions are forwarded as string commands to the static doneListener with the row position
 * stored on each item, so doneListener must be assigned before any row is clicked.
 */
package com.garrania.newsmain.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.garrania.Expressions;
import com.garrania.MyApplication;
import com.garrania.R;
import com.garrania.bodyinfo.BodyInfoActivity;
import com.garrania.collect.util.DeleteManageDialog;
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
import com.garrania.news.activity.AnnouncementActivity;
import com.garrania.news.activity.NewsActivity;
import com.garrania.newsmain.activity.NewsListActivity;
import com.garrania.newsmain.activity.SelectPicPopupWindow;
import com.garrania.ormlite.news.NewsFeedback;
import com.garrania.work.TaskDetailActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Also serves as the click listener for each delete button, reading the row position back from the
 * button's tag in onClick.
 */
public class NewsFeedbackAdapter_review_new extends android.widget.BaseAdapter implements OnClickListener {
    /**
     * The same list object the caller passed, since the constructor casts it rather than copying
     * it. Items the caller adds or removes appear after the adapter is notified.
     */
    ArrayList<NewsFeedback> feedbackList;
    private Context mycontext;
    /**
     * Working buffer holding the converted text of whichever row or reply was bound last. getView
     * and both showSubItem overloads overwrite it before each cache lookup, so its value only
     * means something within a single bind step.
     */
    private String msg_change;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    private ImageLoaderConfiguration configuration;

    /**
     * Static, so one receiver is shared by every instance of this adapter. Every click path calls
     * jobDone on it without a null check, and getView compares its type against
     * AnnouncementActivity and NewsActivity to decide how the main text reacts to taps.
     */
    public static DoneListener doneListener;
    private Animation mAnimationRight;
    private ViewFlipper flipper;
    private ArrayList<String> al_imgUrl = new ArrayList<String>();
    /**
     * Side of the square file-type icon: a seventh of CommonField.deviceWidth using integer
     * division, e.g. 1080 / 7 = 154 pixels. It is fixed once, when the adapter is created.
     */
    private final int fileIconWidth = CommonField.deviceWidth / 7;

    /**
     * Any value containing "announcement", in any letter case, selects the announcement layout and
     * the popup used for replies. The layout is chosen only when a row is first inflated, so set
     * this before the list first binds; recycled rows keep the layout they were inflated with.
     */
    public String from;
    private MyThumbnailUtils myThumbnailUtils;

    /**
     * Video thumbnails generated from local files, keyed by forumnoteid. setVideoThumb reads it
     * and GetVideoThumbAsync fills it, so a row showing the same video again skips regenerating
     * the frame.
     */
    public HashMap<String, Bitmap> hm_videoItem = new HashMap<String, Bitmap>();

    /**
     * Localized labels loaded by initValue. The comment-level labels become long-click tags and
     * start the clipboard toast; str_clipboard_ok ends that toast.
     */
    public String str_title;
    public String str_content;
    public String str_comment_level1;
    public String str_comment_level2;
    public String headIcon;
    public String str_clipboard_ok;

    /**
     * Base directory for downloaded attachments; file paths are built as
     * rootDir/hmc/file/<timestamp>/<fileName>.
     */
    File rootDir = AndroidMethod.getPrivateDir2();

    /**
     * The list must really be an ArrayList, because it is cast without a check. initValue runs
     * first so the label strings exist before any row binds.
     */
    public NewsFeedbackAdapter_review_new(Context mycontext, List<NewsFeedback> list1) {
        this.mycontext = mycontext;
        this.feedbackList = (ArrayList<NewsFeedback>) list1;
        initValue();
        // Images are cached in memory and on disk, rotated by their EXIF data, decoded as RGB_565
        // (two bytes per pixel instead of four) and downsampled by whole-number factors. This
        // keeps avatars and thumbnails small in memory.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
        // Configuration for the shared ImageLoader with a 20 MB memory cache, i.e. 20 * 1024 *
        // 1024 = 20971520 bytes.
        configuration = new ImageLoaderConfiguration.Builder(this.mycontext)
                .memoryCacheSize(20 * 1024 * 1024)
                .build();
        // imageLoader is an instance field that is still null at this point. Every construction
        // therefore fetches the singleton and calls init with this configuration.
        if (imageLoader == null) {
            imageLoader = ImageLoader.getInstance();
            imageLoader.init(configuration);
        }
        myThumbnailUtils = new MyThumbnailUtils();
    }

    /**
     * Reads the label strings once so neither the binds nor the listeners look them up repeatedly.
     */
    private void initValue() {
        str_clipboard_ok = this.mycontext.getString(R.string.clipboard_ok);
        str_title = this.mycontext.getString(R.string.subjct1);
        str_content = this.mycontext.getString(R.string.content1);
        str_comment_level1 = this.mycontext.getString(R.string.comment_level1);
        str_comment_level2 = this.mycontext.getString(R.string.comment_level2);
    }

    @Override
    public int getCount() {
        return feedbackList.size();
    }

    /**
     * Returns the position itself, not the NewsFeedback object; code that needs the data reads
     * feedbackList directly.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    /**
     * Uses the comment's own id, so the row id follows the comment rather than its index in the
     * list.
     */
    @Override
    public long getItemId(int position) {
        return feedbackList.get(position).getId();
    }

    /**
     * After inflating or recycling the row, it hides the attachment containers, then fills in this
     * order: header, counters, picture, text, replies, file, map and video. Listeners are wired
     * last. Later steps can hide views that earlier steps showed, so this order decides what ends
     * up visible.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        NewsFeedback item = feedbackList.get(position);
        // Listeners read the index back from the item stored in view tags, so it is rewritten on
        // every bind. Without this, a command sent to doneListener after items move would carry a
        // stale index.
        item.position = position;

        ViewHolder viewHolder;
        // findViewById runs only for a freshly inflated row; recycled rows take the cached views
        // from the tag.
        if (convertView == null) {
            if (from != null && from.toLowerCase().contains("announcement")) {
                convertView = View.inflate(this.mycontext, R.layout.announcementlist_simple_item_new, null);
            } else {
                convertView = View.inflate(this.mycontext, R.layout.newslist_simple_item_new, null);
            }

            viewHolder = new ViewHolder();
            viewHolder.ll_level1 = (LinearLayout) convertView.findViewById(R.id.ll_level1);
            viewHolder.textView_title = (TextView) convertView.findViewById(R.id.textView_title);
            viewHolder.textView_time = (TextView) convertView.findViewById(R.id.textView_theTime);
            viewHolder.textView_content = (TextView) convertView.findViewById(R.id.textView_content);
            viewHolder.roundImage_head = (ImageView) convertView.findViewById(R.id.roundImage_head);
            viewHolder.the_image = (ImageView) convertView.findViewById(R.id.the_image);
            viewHolder.btn_del = (Button) convertView.findViewById(R.id.btn_del);
            viewHolder.tv_review_comment_num = (TextView) convertView.findViewById(R.id.tv_review_comment_num);
            viewHolder.tv_review_like_num = (TextView) convertView.findViewById(R.id.tv_review_like_num);

            viewHolder.ll_sub_review = (LinearLayout) convertView.findViewById(R.id.ll_sub_review);

            viewHolder.ll_review_like = (LinearLayout) convertView.findViewById(R.id.ll_review_like);
            viewHolder.iv_review_like = (ImageView) convertView.findViewById(R.id.iv_review_like);
            viewHolder.ll_review_comment = (LinearLayout) convertView.findViewById(R.id.ll_review_comment);

            viewHolder.ll_file = (LinearLayout) convertView.findViewById(R.id.ll_file);
            viewHolder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
            viewHolder.tv_filename = (TextView) convertView.findViewById(R.id.tv_filename);
            viewHolder.tv_filesize = (TextView) convertView.findViewById(R.id.tv_filesize);

            viewHolder.ll_map = (LinearLayout) convertView.findViewById(R.id.ll_map);
            viewHolder.task_chat_map = (ImageView) convertView.findViewById(R.id.task_chat_map);
            viewHolder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);

            viewHolder.ll_video = (LinearLayout) convertView.findViewById(R.id.ll_video);
            viewHolder.iv_video = (ImageView) convertView.findViewById(R.id.iv_video);

            viewHolder.ll_file1 = (LinearLayout) convertView.findViewById(R.id.ll_file1);
            viewHolder.iv_image1 = (ImageView) convertView.findViewById(R.id.iv_image1);
            viewHolder.tv_filename1 = (TextView) convertView.findViewById(R.id.tv_filename1);
            viewHolder.tv_filesize1 = (TextView) convertView.findViewById(R.id.tv_filesize1);

            viewHolder.ll_map1 = (LinearLayout) convertView.findViewById(R.id.ll_map1);
            viewHolder.task_chat_map1 = (ImageView) convertView.findViewById(R.id.task_chat_map1);
            viewHolder.tv_address1 = (TextView) convertView.findViewById(R.id.tv_address1);

            viewHolder.ll_video1 = (LinearLayout) convertView.findViewById(R.id.ll_video1);
            viewHolder.iv_video1 = (ImageView) convertView.findViewById(R.id.iv_video1);

            viewHolder.ll_file2 = (LinearLayout) convertView.findViewById(R.id.ll_file2);
            viewHolder.iv_image2 = (ImageView) convertView.findViewById(R.id.iv_image2);
            viewHolder.tv_filename2 = (TextView) convertView.findViewById(R.id.tv_filename2);
            viewHolder.tv_filesize2 = (TextView) convertView.findViewById(R.id.tv_filesize2);

            viewHolder.ll_map2 = (LinearLayout) convertView.findViewById(R.id.ll_map2);
            viewHolder.task_chat_map2 = (ImageView) convertView.findViewById(R.id.task_chat_map2);
            viewHolder.tv_address2 = (TextView) convertView.findViewById(R.id.tv_address2);

            viewHolder.ll_video2 = (LinearLayout) convertView.findViewById(R.id.ll_video2);
            viewHolder.iv_video2 = (ImageView) convertView.findViewById(R.id.iv_video2);

            viewHolder.iv_line = (ImageView) convertView.findViewById(R.id.iv_line);
            viewHolder.ll_subView = (LinearLayout) convertView.findViewById(R.id.ll_subView);
            viewHolder.ll_nomal1 = (LinearLayout) convertView.findViewById(R.id.ll_nomal1);
            viewHolder.ll_nomal2 = (LinearLayout) convertView.findViewById(R.id.ll_nomal2);
            viewHolder.ll_input = (LinearLayout) convertView.findViewById(R.id.ll_input);
            viewHolder.et_input = (TextView) convertView.findViewById(R.id.et_input);

            viewHolder.textView_content1 = (TextView) convertView.findViewById(R.id.textView_content1);
            viewHolder.textView_content2 = (TextView) convertView.findViewById(R.id.textView_content2);

            viewHolder.sub_the_image1 = (ImageView) convertView.findViewById(R.id.sub_the_image1);
            viewHolder.sub_the_image2 = (ImageView) convertView.findViewById(R.id.sub_the_image2);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final ViewHolder holder = viewHolder;
        // A recycled row may still show an attachment from the item it displayed before. All four
        // containers therefore start hidden, and only the branches below that match this item turn
        // one back on.
        holder.the_image.setVisibility(View.GONE);
        holder.ll_file.setVisibility(View.GONE);
        holder.ll_map.setVisibility(View.GONE);
        holder.ll_video.setVisibility(View.GONE);
        String mime = item.getMime();

        // The divider is hidden only under the last row; with 5 items, only position 4 loses it.
        if (position == feedbackList.size() - 1) {
            holder.iv_line.setVisibility(View.GONE);
        } else {
            holder.iv_line.setVisibility(View.VISIBLE);
        }

        // The delete button appears only on comments whose userid equals the signed-in
        // CommonField.idUser. Its tag carries the position that onClick passes to
        // showDeleteDialog.
        if (item.getUserid().equals(CommonField.idUser)) {
            holder.btn_del.setVisibility(View.VISIBLE);
            holder.btn_del.setTag(position);
            holder.btn_del.setOnClickListener(this);
        } else {
            holder.btn_del.setVisibility(View.GONE);
        }

        String fileName = item.getFile();//原图路径
        holder.ll_review_comment.setTag(item);
        // In announcement mode, tapping the comment button opens the reply popup and hands it the
        // current announcement fragment, activity and item from CommonField. Otherwise the request
        // goes out as "feedback_level2_input".
        holder.ll_review_comment.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                NewsFeedback itemTemp = (NewsFeedback) v.getTag();
                String remark_come = "1";
                if (from != null && from.toLowerCase().contains("announcement")) {
                    SelectPicPopupWindow menuWindow = new SelectPicPopupWindow(mycontext, "1", itemTemp, remark_come);
                    menuWindow.showAtLocation(holder.ll_review_comment,
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    menuWindow.fragment = CommonField.announcementmain_ListFragment.currentFragment;
                    menuWindow.fragment.come = remark_come;
                    menuWindow.activity = CommonField.announcementActivity;
                    menuWindow.thisItem = itemTemp.announcementItem;
                } else {
                    doneListener.jobDone(itemTemp.position, "feedback_level2_input", "NewsSimpleAdapter");
                }
            }
        });

        holder.ll_review_like.setTag(item);
        // The like is not toggled here. The row sends "feedback_Like", and the icon changes only
        // when the list is rebound with an updated isLiked value.
        holder.ll_review_like.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                NewsFeedback itemTemp = (NewsFeedback) v.getTag();
                doneListener.jobDone(itemTemp.position, "feedback_Like", "NewsSimpleAdapter");
            }
        });
        if (item.isLiked()) {
            holder.iv_review_like.setImageResource(R.drawable.liked);
        } else {
            holder.iv_review_like.setImageResource(R.drawable.like);
        }

        holder.ll_level1.setTag(item);
        holder.ll_level1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                NewsFeedback itemTemp = (NewsFeedback) v.getTag();
                String touserid = itemTemp.getUserid();
                // A blank or missing userid leaves no one to reply to, so the tap does nothing.
                if (touserid == null || touserid.trim().length() <= 0) {

                } else {
                    doneListener.jobDone(itemTemp.position, "feedback_level2", "NewsSimpleAdapter");
                }
            }
        });

        // Concatenating with "" makes these int counts display as text instead of being taken as
        // string resource ids by setText.
        holder.tv_review_comment_num.setText("" + item.getCommentCount());
        holder.tv_review_like_num.setText("" + item.getLikeCount());

        //---head
        AndroidMethod.setPicToImageView(mycontext, holder.roundImage_head, item.getIcon());
        holder.roundImage_head.setTag(item);
        // Tapping the avatar opens that author's NewsListActivity, unless the userid is blank.
        holder.roundImage_head.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                NewsFeedback itemTemp = (NewsFeedback) v.getTag();
                String touserid = itemTemp.getUserid();
                if (touserid == null || touserid.trim().length() <= 0) {

                } else {
                    goBodyInfoNewsList(itemTemp.getUserid(), itemTemp.getName());
                }
            }
        });
        //---image
        if (item.getImage() != null && item.getImage().trim().length() > 0) {
            // imageW and imageH must hold decimal integers because they go straight to
            // Integer.parseInt. The view is then sized at 0.55 of that image size.
            int w = Integer.parseInt(item.getImageW());
            int h = Integer.parseInt(item.getImageH());
            AndroidMethod.setViewSize(holder.the_image, w, h, 0.55f);

            if (fileName != null && fileName.trim().length() > 0) {
                // Two URLs come from the same file. The 0.55-scale one is loaded now; the
                // 1.0-scale one is kept in the view tag so imageViewClickListener can open the
                // picture full size.
                String newUrl = AndroidMethod.changeToShortImgUrl(mycontext, fileName, w, h, 0.55f, 1, null);

                item.setFile(fileName);
                AndroidMethod.setPicToImageView(mycontext, holder.the_image, newUrl);

                newUrl = AndroidMethod.changeToShortImgUrl(mycontext, fileName, w, h, 1.0f, 1, null);

                holder.the_image.setTag(newUrl);
            }
            holder.the_image.setOnClickListener(imageViewClickListener);
        } else {
            holder.the_image.setVisibility(View.GONE);
        }

        String msg = item.getContent();
        // A null content becomes an empty string, so the span lookup and handler always receive
        // text.
        if (msg != null) {
            msg_change = changeMsg(msg);
        } else {
            msg_change = "";
        }

        // First looks for a ready span built for exactly this converted text; this class only
        // reads that cache. On a miss it builds a new span with handler, and if building throws,
        // the text view is cleared and hidden rather than left showing a previous row's text.
        SpannableStringBuilder spnStrBuilder_animate = CommonField.HashMap_font_animate.get(msg_change);
        if (spnStrBuilder_animate == null) {
            try {
                SpannableStringBuilder handler = handler(holder.textView_content, msg_change, null);
                if (msg.contains("]")) {
                    holder.textView_content.setVisibility(View.VISIBLE);
                    holder.textView_content.setText(handler);
                } else {
                    holder.textView_content.setVisibility(View.VISIBLE);
                    holder.textView_content.setText(handler);
                }

            } catch (Exception e) {
                holder.textView_content.setText("");
                holder.textView_content.setVisibility(View.GONE);
                e.printStackTrace();
            }

        } else {
            holder.textView_content.setVisibility(View.VISIBLE);
            holder.textView_content.setText(spnStrBuilder_animate);
        }

        // The stored name is shown unless MyApplication.hmUserUndel holds a non-blank name for
        // this user, which then replaces it.
        holder.textView_title.setText(item.getName());
        String undelname = MyApplication.hmUserUndel.get(item.getUserid());
        if (undelname != null && undelname.trim().length() > 0) {
            holder.textView_title.setText(undelname);
        }

        String date = "";
        // If getTime throws for this dateTime, the time view is set to an empty string instead of
        // keeping a recycled row's old time.
        try {
            date = AndroidMethod.getTime(mycontext, item.getDateTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.textView_time.setText(date);

        // With no replies, the whole reply block and all three of its rows are hidden.
        if (item.subChatList == null || item.subChatList.size() <= 0) {
            holder.ll_subView.setVisibility(View.GONE);
            holder.ll_nomal1.setVisibility(View.GONE);
            holder.ll_nomal2.setVisibility(View.GONE);
            holder.ll_input.setVisibility(View.GONE);
        } else {
            holder.ll_subView.setVisibility(View.VISIBLE);
            // Only entries 0 and 1 are drawn, into reply slots 1 and 2. Any entry flagged isInput
            // sets the "show all N replies" label from the parent's comment count, and every other
            // entry is skipped.
            for (int j = 0; j < item.subChatList.size(); j++) {
                NewsFeedback subItem = item.subChatList.get(j);

                if (j <= 1 || item.subChatList.get(j).isInput) {
                    if (!item.subChatList.get(j).isInput) {
                        TempItem tempItem = new TempItem(item, subItem);
                        if (j == 0) {
                            showSubItem(subItem, holder, 1);
                        } else if (j == 1) {
                            showSubItem(subItem, holder, 2);
                        }
                    } else {
                        holder.et_input.setText(mycontext.getString(R.string.show_all) + " " + item.getCommentCount() + " " + mycontext.getString(R.string.num_response));
                        holder.ll_input.setTag(item);
                        holder.ll_input.setOnClickListener(subClickListener);
                    }

                    holder.ll_nomal1.setTag(item);
                    holder.ll_nomal1.setOnClickListener(subClickListener);
                    holder.ll_nomal2.setTag(item);
                    holder.ll_nomal2.setOnClickListener(subClickListener);

                    holder.ll_input.setVisibility(View.GONE);

                    // Visibility depends only on the list size, so repeating it on each pass gives
                    // the same result. Size 1 hides both reply rows, size 2 shows ll_nomal1, size
                    // 3 shows both, and size 5 shows both plus ll_input.
                    if (item.subChatList.size() == 1) {
                        holder.ll_nomal1.setVisibility(View.GONE);
                        holder.ll_nomal2.setVisibility(View.GONE);

                    } else if (item.subChatList.size() == 2) {
                        holder.ll_nomal2.setVisibility(View.GONE);
                        holder.ll_nomal1.setVisibility(View.VISIBLE);
                    } else if (item.subChatList.size() == 3) {
                        holder.ll_nomal1.setVisibility(View.VISIBLE);
                        holder.ll_nomal2.setVisibility(View.VISIBLE);
                    } else if (item.subChatList.size() > 3) {
                        holder.ll_nomal1.setVisibility(View.VISIBLE);
                        holder.ll_nomal2.setVisibility(View.VISIBLE);
                        holder.ll_input.setVisibility(View.VISIBLE);
                    }


                }
            }//for close
        }

        String path = item.getFileName();
        // For map and video posts the main text view is hidden; a map's content appears as its
        // address line instead.
        if ("application/mysqlgeo".equals(mime) || "video/mp4".equals(mime)) {
            holder.textView_content.setVisibility(View.GONE);
        }

        // showFile can hide the main text again and reveal the file card when the file name has a
        // listed extension.
        showFile(holder, item, path);
        // For map posts the picture view is hidden and the location image is loaded into
        // task_chat_map. When either dimension is missing the file URL is used unchanged;
        // otherwise a 0.4-scale URL is used, with the target view passed to the URL builder.
        if ("application/mysqlgeo".equals(mime)) {//map
            holder.the_image.setVisibility(View.GONE);
            holder.ll_map.setVisibility(View.VISIBLE);
            String w_s = item.getImageW();
            String h_s = item.getImageH();
            if (w_s == null || h_s == null) {
                imageLoader.displayImage(fileName, holder.task_chat_map, options, null, null);
            } else {
                int w = Integer.parseInt(item.getImageW());
                int h = Integer.parseInt(item.getImageH());
                String shortImgUrl = AndroidMethod.changeToShortImgUrl(mycontext, fileName, w, h, 0.4f, 1, holder.task_chat_map);
                imageLoader.displayImage(shortImgUrl, holder.task_chat_map, options, null, null);
            }

            holder.tv_address.setText(msg);
        }

        //---video
        if ("video/mp4".equals(mime)) {
            // Video posts always show the container, but a thumbnail is set only when vdoThumbnail
            // is present. Without a local file the path stays "", which setVideoThumb treats as
            // absent and so loads vdoThumbnail remotely.
            holder.ll_video.setVisibility(View.VISIBLE);
            String vdoThumbnail = item.getVdoThumbnail();
            if (vdoThumbnail != null) {
                String sdCardPath = "";
                if (item.getFile() != null) {
                    String filename = item.getFileName();
                    String fileTempUrl = item.getFile();
                    sdCardPath = AndroidMethod.getSnFilename(filename, fileTempUrl);
                }
                setVideoThumb(holder.iv_video, item, sdCardPath, vdoThumbnail);
            }
            // goPicVidioPlayer reads the feedback back from this tag when the container is tapped.
            holder.ll_video.setTag(item);
        }

        // Linkify scans the text already set on the three text views, so it must run after their
        // content has been filled; running it earlier would find nothing or only old text.
        setLinkify(holder);

        // Listeners are replaced on every bind, so map and video taps act on this row's data even
        // when the view has been recycled.
        holder.ll_video.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                goPicVidioPlayer(v);
            }
        });

        holder.ll_map.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // The map target is "longitude latitude" joined by a space, passed with the
                    // zoom and the content. Any exception while opening it is printed and the tap
                    // is ignored.
                    String string = item.getLongitude() + " " + item.getLatitude();
                    AndroidMethod.goToMap(mycontext, string, item.getIntzoom(), item.getContent());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Reply texts carry the level-2 label as their tag; longClickListener puts that label at
        // the start of the clipboard toast.
        holder.textView_content1.setTag(str_comment_level2);
        holder.textView_content1.setOnLongClickListener(longClickListener);
        holder.textView_content2.setTag(str_comment_level2);
        holder.textView_content2.setOnLongClickListener(longClickListener);

        // The announcement and news hosts are recognised either by activity type or by being the
        // static placeholderFragment. Only in announcement mode does tapping the main text also
        // start a reply, and its long-click label comes from the current announcement fragment.
        // When doneListener is neither host, the main text's listeners are left untouched during
        // this bind.
        if (doneListener instanceof AnnouncementActivity || doneListener == AnnouncementActivity.placeholderFragment) {
            holder.textView_content.setTag(CommonField.announcementmain_ListFragment.currentFragment.str_comment_level1);
            holder.textView_content.setOnLongClickListener(longClickListener);
            holder.textView_content.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    NewsFeedback itemTemp = feedbackList.get(position);
                    String touserid = itemTemp.getUserid();
                    if (touserid == null || touserid.trim().length() <= 0) {

                    } else {
                        doneListener.jobDone(itemTemp.position, "feedback_level2", "NewsSimpleAdapter");
                    }
                }
            });
        } else if (doneListener instanceof NewsActivity || doneListener == NewsActivity.placeholderFragment) {
            holder.textView_content.setTag(str_comment_level1);
            holder.textView_content.setOnLongClickListener(longClickListener);
        }

        // Tapping either reply text starts a reply to the parent comment. The position used is the
        // parent row's index captured at bind time, not the reply's.
        holder.textView_content1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                NewsFeedback itemTemp = feedbackList.get(position);
                String touserid = itemTemp.getUserid();
                if (touserid == null || touserid.trim().length() <= 0) {

                } else {
                    doneListener.jobDone(itemTemp.position, "feedback_level2", "NewsSimpleAdapter");
                }
            }
        });

        holder.textView_content2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                NewsFeedback itemTemp = feedbackList.get(position);
                String touserid = itemTemp.getUserid();
                if (touserid == null || touserid.trim().length() <= 0) {

                } else {
                    doneListener.jobDone(itemTemp.position, "feedback_level2", "NewsSimpleAdapter");
                }
            }
        });

        return convertView;
    }

    /**
     * Opens MediaPagerActivity for the single tapped item. The list holds only the view's tagged
     * feedback, so at most one page is built and pagePosition stays 0.
     */
    private void goPicVidioPlayer(View v) {
        ArrayList<PageData> al_PageData = new ArrayList<PageData>();
        ArrayList<NewsFeedback> feedbackDataList = new ArrayList<NewsFeedback>();
        ArrayList<PageData> pageDatas = new ArrayList<PageData>();

        int position_re = 0;
        NewsFeedback newsFeedback_fe = (NewsFeedback) v.getTag();
        String forumnoteid_fe = "";
        if (newsFeedback_fe != null) {
            forumnoteid_fe = newsFeedback_fe.getForumnoteid();
        }

        feedbackDataList.add(newsFeedback_fe);

        int position = 0;
        for (NewsFeedback feedback : feedbackDataList) {
            String mime = feedback.getMime();
            String forumnoteid = feedback.getForumnoteid();
            String senderName = feedback.getName();

            // Only picture, generic binary and mp4 types become pages. Video pages carry the
            // download URL, name, size and thumbnail; picture pages are labelled "gif" for
            // image/gif and "image/jpg" for every other image type.
            if ("image/png".equals(mime) || "image/jpeg".equals(mime)
                    || "image/gif".equals(mime) || "application/octet-stream".equals(mime)
                    || "video/mp4".equals(mime)) {
                PageData pageData = new PageData();
                pageData.url = feedback.getFile();
                pageData.desc = feedback.getContent();
                pageData.id = feedback.getForumnoteid();
                pageData.senderId = feedback.getUserid();
                pageData.senderName = senderName;
                pageData.send_flag = TaskDetailActivity.TAG;
                if (feedback.getMime().contains("video")) {
                    pageData.dataType = PageData.DataType.VIDEO;
                    pageData.dlUrl = feedback.getFile();
                    pageData.fileName = feedback.getFileName();
                    pageData.fileSize = feedback.getFilesize();
                    pageData.vdoThumbnail = feedback.getVdoThumbnail();
                } else if (feedback.getMime().contains("image")) {
                    pageData.dataType = PageData.DataType.IMG;
                    pageData.mime = "image/jpg";
                    if ("image/gif".equals(feedback.getMime())) {
                        pageData.mime = "gif";
                    }
                }
                pageDatas.add(pageData);

                if (forumnoteid_fe.equals(forumnoteid)) {
                    position_re = position;
                }

                position++;
            }
        }

        Intent intent = new Intent(mycontext, MediaPagerActivity.class);
        intent.putExtra("activityName", "news");
        intent.putExtra("pagePosition", position_re);
        intent.putExtra("pageDatas", pageDatas);
        // FLAG_ACTIVITY_NEW_TASK is needed because mycontext may not be an Activity, and Android
        // refuses startActivity from a non-Activity context without it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mycontext.startActivity(intent);
    }

    /**
     * Long-pressing a reply avatar forwards "feedback_level2_input_at" with the parent's position
     * and the reply itself, both taken from the TempItem tag; any other view is ignored. Returning
     * true consumes the press.
     */
    OnLongClickListener longSubClickListener = new OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            switch (v.getId()) {
                case R.id.roundImage_head1:
                case R.id.roundImage_head2:
                    TempItem tempItem = (TempItem) v.getTag();
                    if (tempItem != null) {
                        doneListener.jobDone(tempItem.item.position, "feedback_level2_input_at", "NewsSimpleAdapter", tempItem.subItem);
                    }

                    break;
                default:
                    break;
            }

            return true;
        }
    };
    /**
     * Copies the pressed view's full text to the clipboard and shows a toast made of the view's
     * tag label followed by str_clipboard_ok. The tag must therefore be a String, as getView sets
     * it. Returning true keeps the long press from also counting as a click.
     */
    OnLongClickListener longClickListener = new OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {

            TextView menuview = (TextView) v;
            String itemLongClickFlagTag = (String) v.getTag();
            // copy the text to the clipboard
            ClipboardManager clip = (ClipboardManager) mycontext.getSystemService(Context.CLIPBOARD_SERVICE);
            clip.setText(menuview.getText().toString());
            Toast.makeText(mycontext, itemLongClickFlagTag + str_clipboard_ok, Toast.LENGTH_SHORT).show();

            return true;
        }
    };
    /**
     * Shared click handler for the reply area, dispatched on view id. The "show all" row asks for
     * the reply input; either reply row starts a reply to the parent when its userid is non-blank;
     * a reply avatar opens that reply author's list.
     */
    OnClickListener subClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_input:
                    NewsFeedback itemTemp = (NewsFeedback) v.getTag();
                    doneListener.jobDone(itemTemp.position, "feedback_level2_input", "NewsSimpleAdapter");
                    break;

                case R.id.ll_nomal1:
                case R.id.ll_nomal2:
                    NewsFeedback itemTemp1 = (NewsFeedback) v.getTag();
                    String touserid = itemTemp1.getUserid();
                    if (touserid == null || touserid.trim().length() <= 0) {

                    } else {
                        doneListener.jobDone(itemTemp1.position, "feedback_level2", "NewsSimpleAdapter");
                    }
                    break;

                case R.id.roundImage_head1:
                case R.id.roundImage_head2:
                    TempItem tempItem = (TempItem) v.getTag();
                    if (tempItem != null) {
                        goBodyInfoNewsList(tempItem.subItem.getUserid(), tempItem.subItem.getName());
                    }

                    break;

                default:
                    break;
            }

        }
    };

    /**
     * Tagging the view with forumnoteid lets the background task check, when it finishes, that the
     * view still shows this video. If the local file exists, its length replaces the item's
     * filesize and the thumbnail comes from hm_videoItem or a new task; otherwise the remote
     * vdoThumbnail is loaded.
     */
    private void setVideoThumb(ImageView imageview, NewsFeedback item, String sdCardPath, String vdoThumbnail) {
        File file = new File(sdCardPath);
        imageview.setTag(item.getForumnoteid());
        if (file.exists()) {
            item.setFilesize(String.valueOf(file.length()));

            Bitmap bitmap = hm_videoItem.get(item.getForumnoteid());
            if (bitmap != null) {
                imageview.setImageBitmap(bitmap);
            } else {
                new GetVideoThumbAsync(imageview, sdCardPath, item.getForumnoteid()).execute();
            }

        } else {
            imageLoader.displayImage(vdoThumbnail, imageview, options);
        }
    }

    /**
     * Generates a 240 by 240 thumbnail from a local video file on a background thread, then hands
     * it to the UI thread in onPostExecute.
     */
    class GetVideoThumbAsync extends AsyncTask<String, String, Bitmap> {
        public ImageView imageView;
        public String url;
        private Bitmap bitmap;
        public String id;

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
        protected Bitmap doInBackground(String... params) {

            // Any failure leaves bitmap null, and that null is what onPostExecute receives.
            try {
                bitmap = myThumbnailUtils.createVideoThumbnail(url, 240, 240);
                Log.e("aaa", "====w " + bitmap.getWidth() + "- h " + bitmap.getHeight());
            } catch (Exception e) {
            }

            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // Sets the image only when the view's tag still equals this task's id, with a
            // null-safe comparison, so a row recycled to another video keeps its own image. The
            // result is cached either way. Because HashMap.get returns null for a stored null, a
            // failed thumbnail is generated again on the next bind.
            if (id == null ? imageView.getTag() == null : id.equals(imageView.getTag())) {
                imageView.setImageBitmap(result);
            }
            hm_videoItem.put(id, bitmap);
        }
    }

    /**
     * Reply version of showFile, working on the slot views passed in; it hides the reply text tv
     * instead of the main text.
     */
    private void showReplyFile(NewsFeedback item,
                               String path,
                               TextView tv,
                               LinearLayout ll_file,
                               ImageView iv_image,
                               TextView tv_filename,
                               TextView tv_filesize) {
        // Only these 13 extensions get a file card, compared after lowercasing: pdf, doc, docx,
        // xls, xlsx, ppt, pptx, txt, zip, rar, avi, mp3 and mov. An empty or any other value
        // returns early and leaves the card hidden.
        if ((path != null) && (path.length() > 0)) {
            String ext = AndroidMethod.getFilePrefix(path).toLowerCase();
            if ((ext.trim().length() <= 0) ||
                    ((!ext.equals("pdf")) && (!ext.equals("doc"))
                            && (!ext.equals("docx")) && (!ext.equals("xls"))
                            && (!ext.equals("xlsx")) && (!ext.equals("ppt"))
                            && (!ext.equals("pptx")) && (!ext.equals("txt"))
                            && (!ext.equals("zip")) && (!ext.equals("rar"))
                            && (!ext.equals("avi")) && (!ext.equals("mp3") && (!ext.equals("mov"))))) {
                return;
            }
            tv.setVisibility(View.GONE);
            ll_file.setVisibility(View.VISIBLE);

            // The icon is made square at fileIconWidth by editing its current layout params in
            // place.
            ViewGroup.LayoutParams lp = iv_image.getLayoutParams();
            lp.width = fileIconWidth;
            lp.height = fileIconWidth;

            AndroidMethod.setFileIcon(iv_image, ext);

            tv_filename.setText(path);

            String filesize = item.getFilesize();
            if ((filesize != null) && (filesize.length() > 0)) {
                // The displayed size is parsed as a long, but the download record below uses
                // Integer.parseInt. Sizes must therefore fit in an int (at most 2147483647 bytes)
                // for the record to be filled.
                String strSize = AndroidMethod.bytes2kb(Long.parseLong(filesize));
                tv_filesize.setText(strSize);
            }
            DownloadFile df = new DownloadFile();

            // The comment's send time, in "yyyy-MM-dd HH:mm:ss" form, is converted to a timestamp
            // that becomes the folder name. Files with the same name sent at different times
            // therefore get separate local paths.
            String timeStamp = DateUtil.date2TimeStamp(item.getDateTime(), "yyyy-MM-dd HH:mm:ss");
            // Keeps the original base name and uses the lowercased extension, so "Report.PDF"
            // becomes "Report.pdf".
            String fileName = path.substring(0, path
                    .lastIndexOf("."))
                    + "." + ext;
            df.timeStamp = timeStamp;
            df.fileName = fileName;
            df.fileUrl = item.getFile();
            if ((filesize != null) && (filesize.length() > 0)) {
                df.fileSize = Integer.parseInt(filesize);
            }

            ll_file.setTag(df);
            ll_file.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    DownloadFile df = (DownloadFile) v.getTag();
                    String timeStamp = df.timeStamp;
                    String fileUrl = df.fileUrl;
                    String fileName = df.fileName;
                    int fileSize = df.fileSize;

                    // Before opening or downloading, the target path must resolve inside its
                    // timestamp folder. A name containing "../" that would land elsewhere makes
                    // the tap do nothing.
                    String mPath = rootDir + "/hmc/file/" + timeStamp + "/" + fileName;
                    if (!isInsideDir(rootDir + "/hmc/file/" + timeStamp, mPath)) {
                        return;
                    }

                    // An existing local copy is opened directly. Otherwise DownLoadFileActivity
                    // receives the name, URL, size and the same target path, so a later tap finds
                    // the file and opens it.
                    if (AndroidMethod.isFileExist(mPath)) {
                        AndroidMethod.openFile(mycontext, mPath);
                    } else {
                        Intent i = new Intent(mycontext, DownLoadFileActivity.class);
                        i.putExtra("fileName", fileName);
                        i.putExtra("fileUrl", fileUrl);
                        i.putExtra("fileSize", fileSize);
                        i.putExtra("filePath", rootDir + "/hmc/file/" + timeStamp + "/" + fileName);

                        mycontext.startActivity(i);
                    }
                }
            });
        }
    }

    /**
     * Top-level file card, following the same extension list, size rules and download path as
     * showReplyFile but using the holder's main views.
     */
    private void showFile(ViewHolder holder, NewsFeedback item, String path) {
        if ((path != null) && (path.length() > 0)) {
            String ext = AndroidMethod.getFilePrefix(path).toLowerCase();
            if ((ext.trim().length() <= 0) ||
                    ((!ext.equals("pdf")) && (!ext.equals("doc"))
                            && (!ext.equals("docx")) && (!ext.equals("xls"))
                            && (!ext.equals("xlsx")) && (!ext.equals("ppt"))
                            && (!ext.equals("pptx")) && (!ext.equals("txt"))
                            && (!ext.equals("zip")) && (!ext.equals("rar"))
                            && (!ext.equals("avi")) && (!ext.equals("mp3") && (!ext.equals("mov"))))) {
                return;
            }
            holder.textView_content.setVisibility(View.GONE);
            holder.ll_file.setVisibility(View.VISIBLE);

            ViewGroup.LayoutParams lp = holder.iv_image.getLayoutParams();
            lp.width = fileIconWidth;
            lp.height = fileIconWidth;

            AndroidMethod.setFileIcon(holder.iv_image, ext);

            holder.tv_filename.setText(path);

            String filesize = item.getFilesize();
            if ((filesize != null) && (filesize.length() > 0)) {
                String strSize = AndroidMethod.bytes2kb(Long.parseLong(filesize));
                holder.tv_filesize.setText(strSize);
            }
            DownloadFile df = new DownloadFile();

            String timeStamp = DateUtil.date2TimeStamp(item.getDateTime(), "yyyy-MM-dd HH:mm:ss");
            String fileName = path.substring(0, path
                    .lastIndexOf("."))
                    + "." + ext;
            df.timeStamp = timeStamp;
            df.fileName = fileName;
            df.fileUrl = item.getFile();
            if ((filesize != null) && (filesize.length() > 0)) {
                df.fileSize = Integer.parseInt(filesize);
            }

            holder.ll_file.setTag(df);
            holder.ll_file.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    DownloadFile df = (DownloadFile) v.getTag();
                    String timeStamp = df.timeStamp;
                    String fileUrl = df.fileUrl;
                    String fileName = df.fileName;
                    int fileSize = df.fileSize;
                    String mPath = rootDir + "/hmc/file/" + timeStamp + "/" + fileName;
                    if (!isInsideDir(rootDir + "/hmc/file/" + timeStamp, mPath)) {
                        return;
                    }

                    if (AndroidMethod.isFileExist(mPath)) {
                        AndroidMethod.openFile(mycontext, mPath);
                    } else {
                        Intent i = new Intent(mycontext, DownLoadFileActivity.class);
                        i.putExtra("fileName", fileName);
                        i.putExtra("fileUrl", fileUrl);
                        i.putExtra("fileSize", fileSize);
                        i.putExtra("filePath", rootDir + "/hmc/file/" + timeStamp + "/" + fileName);

                        mycontext.startActivity(i);
                    }
                }
            });
        }
    }

    /**
     * Compares canonical paths, which resolve "." and ".." segments and symbolic links, and
     * appends a separator so that a sibling such as ".../123x" does not count as inside ".../123".
     * For example, ".../hmc/file/123/../x.pdf" resolves to ".../hmc/file/x.pdf", which lacks the
     * ".../123/" prefix, so the result is false. An IOException while resolving also yields false.
     */
    private boolean isInsideDir(String dir, String path) {
        try {
            String base = new File(dir).getCanonicalPath() + File.separator;
            return new File(path).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    private void setLinkify(ViewHolder holder) {
        Linkify.addLinks(holder.textView_content, Linkify.WEB_URLS);
        Linkify.addLinks(holder.textView_content1, Linkify.WEB_URLS);
        Linkify.addLinks(holder.textView_content2, Linkify.WEB_URLS);
    }

    /**
     * Opens BodyInfoActivity for the given user id.
     */
    private void goBodyInfo(String id) {
        Intent intent = new Intent(mycontext, BodyInfoActivity.class);
        intent.putExtra("id_user", id);
        mycontext.startActivity(intent);
    }

    /**
     * Draws a reply into views passed in explicitly. It handles only text and picture, with the
     * same "name：content" prefix and highlighting as the slot version.
     */
    private void showSubItem(NewsFeedback item, ImageView iv_head, TextView tv_title, TextView tv_content, TextView tv_time, ImageView iv_image) {

        String name = item.getName();
        String content = item.getContent();
        String undelname = MyApplication.hmUserUndel.get(item.getUserid());
        if (undelname != null && undelname.trim().length() > 0) {
            name = undelname;
        }

        // With a display name, the text becomes the name, a full-width colon and the content:
        // "Ann" and "hi" give "Ann：hi", and handler then colours the first 3 characters. A null
        // content leaves just "Ann：".
        if (name == null || name.trim().length() <= 0) {

        } else {
            if (content == null) {
                content = name + "：";
            } else {
                content = name + "：" + content;
            }
        }
        msg_change = changeMsg(content);

        SpannableStringBuilder spnStrBuilder_animate = CommonField.HashMap_font_animate.get(msg_change);
        if (spnStrBuilder_animate == null) {
            try {
                SpannableStringBuilder handler = handler(tv_content, msg_change, name);
                if (content.contains("]")) {
                    tv_content.setVisibility(View.VISIBLE);
                    tv_content.setText(handler);
                } else {
                    tv_content.setVisibility(View.VISIBLE);
                    tv_content.setText(handler);
                }

            } catch (Exception e) {
                tv_content.setText("");
                tv_content.setVisibility(View.GONE);
                e.printStackTrace();
            }

        } else {
            tv_content.setVisibility(View.VISIBLE);
            tv_content.setText(spnStrBuilder_animate);
        }

        // Like the top-level picture, the view is sized at 0.55 scale and loaded from a 0.55-scale
        // URL, with the 1.0-scale URL kept in the tag for the full-size viewer.
        if (item.getImage() != null && item.getImage().trim().length() > 0) {
            int w = Integer.parseInt(item.getImageW());
            int h = Integer.parseInt(item.getImageH());
            AndroidMethod.setViewSize(iv_image, w, h, 0.55f);

            iv_image.setVisibility(View.VISIBLE);
            String fileName = item.getFile();//原图路径
            if (fileName != null) {
                if (fileName.trim().length() > 0) {

                }
            }
            item.setFile(fileName);
            String newUrl = AndroidMethod.changeToShortImgUrl(mycontext, fileName, w, h, 0.55f, 1, null);

            String newUrl2 = AndroidMethod.changeToShortImgUrl(mycontext, fileName, w, h, 1.0f, 1, null);

            AndroidMethod.setPicToImageView(mycontext, iv_image, newUrl);
            iv_image.setTag(newUrl2);
            iv_image.setOnClickListener(imageViewClickListener);
        } else {
            iv_image.setVisibility(View.GONE);
        }
    }

    /**
     * i selects reply slot 1 or 2. Any other value yields null views and fails at the first
     * setVisibility, so callers pass only 1 or 2.
     */
    private void showSubItem(NewsFeedback item, ViewHolder holder, int i) {

        TextView tv_content = i == 1 ? holder.textView_content1 : (i == 2 ? holder.textView_content2 : null);
        ImageView sub_the_image = i == 1 ? holder.sub_the_image1 : (i == 2 ? holder.sub_the_image2 : null);
        LinearLayout ll_file = i == 1 ? holder.ll_file1 : (i == 2 ? holder.ll_file2 : null);
        LinearLayout ll_map = i == 1 ? holder.ll_map1 : (i == 2 ? holder.ll_map2 : null);
        LinearLayout ll_video = i == 1 ? holder.ll_video1 : (i == 2 ? holder.ll_video2 : null);

        ImageView iv_image = i == 1 ? holder.iv_image1 : (i == 2 ? holder.iv_image2 : null);
        TextView tv_filename = i == 1 ? holder.tv_filename1 : (i == 2 ? holder.tv_filename2 : null);
        TextView tv_filesize = i == 1 ? holder.tv_filesize1 : (i == 2 ? holder.tv_filesize2 : null);

        ImageView iv_video = i == 1 ? holder.iv_video1 : (i == 2 ? holder.iv_video2 : null);
        ImageView task_chat_map = i == 1 ? holder.task_chat_map1 : (i == 2 ? holder.task_chat_map2 : null);
        TextView tv_address = i == 1 ? holder.tv_address1 : (i == 2 ? holder.tv_address2 : null);

        // The slot's attachment containers start hidden because the row may be recycled from a
        // comment whose reply had a different attachment.
        sub_the_image.setVisibility(View.GONE);
        ll_file.setVisibility(View.GONE);
        ll_map.setVisibility(View.GONE);
        ll_video.setVisibility(View.GONE);
        String mime = item.getMime();
        String path = item.getFileName();
        String fileName = item.getFile();//原图路径

        String name = item.getName();
        String content = item.getContent();
        String undelname = MyApplication.hmUserUndel.get(item.getUserid());
        if (undelname != null && undelname.trim().length() > 0) {
            name = undelname;
        }

        if (name == null || name.trim().length() <= 0) {

        } else {
            if (content == null) {
                content = name + "：";
            } else {
                content = name + "：" + content;
            }
        }
        msg_change = changeMsg(content);

        // Same lookup-then-build path as the top-level text. Here the name is passed to handler,
        // so the author's name at the start of the reply is coloured.
        SpannableStringBuilder spnStrBuilder_animate = CommonField.HashMap_font_animate.get(msg_change);
        if (spnStrBuilder_animate == null) {
            try {
                SpannableStringBuilder handler = handler(tv_content, msg_change, name);
                if (content.contains("]")) {
                    tv_content.setVisibility(View.VISIBLE);
                    tv_content.setText(handler);
                } else {
                    tv_content.setVisibility(View.VISIBLE);
                    tv_content.setText(handler);
                }

            } catch (Exception e) {
                tv_content.setText("");
                tv_content.setVisibility(View.GONE);
                e.printStackTrace();
            }

        } else {
            tv_content.setVisibility(View.VISIBLE);
            tv_content.setText(spnStrBuilder_animate);
        }

        if (item.getImage() != null && item.getImage().trim().length() > 0) {
            int w = Integer.parseInt(item.getImageW());
            int h = Integer.parseInt(item.getImageH());
            AndroidMethod.setViewSize(sub_the_image, w, h, 0.55f);

            sub_the_image.setVisibility(View.VISIBLE);

            if (fileName != null) {
                if (fileName.trim().length() > 0) {

                }
            }
            item.setFile(fileName);
            String newUrl = AndroidMethod.changeToShortImgUrl(mycontext, fileName, w, h, 0.55f, 1, null);
            String newUrl2 = AndroidMethod.changeToShortImgUrl(mycontext, fileName, w, h, 1.0f, 1, null);

            AndroidMethod.setPicToImageView(mycontext, sub_the_image, newUrl);
            sub_the_image.setTag(newUrl2);
            sub_the_image.setOnClickListener(imageViewClickListener);
        } else {
            sub_the_image.setVisibility(View.GONE);
        }

        // As for top-level posts, map and video replies hide their text; a map reply shows its
        // text as the address line instead.
        if ("application/mysqlgeo".equals(mime) || "video/mp4".equals(mime)) {
            tv_content.setVisibility(View.GONE);
        }

        // Must run after the text is set, because a listed file type hides the reply text and
        // shows the slot's file card.
        showReplyFile(item, path, tv_content, ll_file, iv_image, tv_filename, tv_filesize);
        if ("application/mysqlgeo".equals(mime)) {//map
            sub_the_image.setVisibility(View.GONE);
            ll_map.setVisibility(View.VISIBLE);
            String w_s = item.getImageW();
            String h_s = item.getImageH();
            if (w_s == null || h_s == null) {
                imageLoader.displayImage(fileName, task_chat_map, options, null, null);
            } else {
                int w = Integer.parseInt(w_s);
                int h = Integer.parseInt(h_s);
                String shortImgUrl = AndroidMethod.changeToShortImgUrl(mycontext, fileName, w, h, 0.4f, 1, task_chat_map);
                imageLoader.displayImage(shortImgUrl, task_chat_map, options, null, null);
            }

            tv_address.setText(content);
        }

        //---video
        if ("video/mp4".equals(mime)) {
            // Same thumbnail path as the top-level video, writing into the slot's own view and
            // caching through hm_videoItem by forumnoteid.
            ll_video.setVisibility(View.VISIBLE);
            String vdoThumbnail = item.getVdoThumbnail();
            if (vdoThumbnail != null) {
                String sdCardPath = "";
                if (item.getFile() != null) {
                    String filename = item.getFileName();
                    String fileTempUrl = item.getFile();
                    sdCardPath = AndroidMethod.getSnFilename(filename, fileTempUrl);
                }
                setVideoThumb(iv_video, item, sdCardPath, vdoThumbnail);
            }
            ll_video.setTag(item);
        }
        // Like the top-level listeners, these are replaced on each bind so taps act on this
        // reply's data.
        ll_video.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                goPicVidioPlayer(v);
            }
        });

        ll_map.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    String string = item.getLongitude() + " " + item.getLatitude();
                    AndroidMethod.goToMap(mycontext, string, item.getIntzoom(), item.getContent());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Pairs a parent comment with one of its replies, so avatar listeners can report the parent's
     * position while acting on the reply's author.
     */
    static class TempItem {

        public NewsFeedback item;
        public NewsFeedback subItem;

        TempItem(NewsFeedback item, NewsFeedback subItem) {
            this.item = item;
            this.subItem = subItem;
        }

    }

    /**
     * Caches the row's views after one findViewById pass. Slots 1 and 2 repeat the attachment
     * views for the first two replies.
     */
    class ViewHolder {
        LinearLayout ll_level1;
        ImageView roundImage_head;
        ImageView roundImage_head1;
        ImageView roundImage_head2;
        ImageView roundImage_userHead;
        TextView textView_title;
        TextView textView_title1;
        TextView textView_title2;
        TextView textView_time;

        TextView textView_theTime1;
        TextView textView_theTime2;

        TextView textView_content;
        TextView textView_content1;
        TextView textView_content2;
        ImageView the_image;
        LinearLayout ll_level2;
        Button btn_del;
        TextView tv_review_comment_num;
        TextView tv_review_like_num;

        LinearLayout ll_sub_review;

        LinearLayout ll_review_like;
        ImageView iv_review_like;
        LinearLayout ll_review_comment;
        LinearLayout ll_file;
        ImageView iv_image;
        TextView tv_filename;
        TextView tv_filesize;
        LinearLayout ll_map;
        ImageView task_chat_map;
        TextView tv_address;
        LinearLayout ll_video;
        ImageView iv_video;

        LinearLayout ll_file1;
        ImageView iv_image1;
        TextView tv_filename1;
        TextView tv_filesize1;

        LinearLayout ll_map1;
        ImageView task_chat_map1;
        TextView tv_address1;

        LinearLayout ll_video1;
        ImageView iv_video1;

        LinearLayout ll_file2;
        ImageView iv_image2;
        TextView tv_filename2;
        TextView tv_filesize2;

        LinearLayout ll_map2;
        ImageView task_chat_map2;
        TextView tv_address2;

        LinearLayout ll_video2;
        ImageView iv_video2;

        ImageView iv_line;
        LinearLayout ll_subView;
        LinearLayout ll_nomal1;
        LinearLayout ll_nomal2;

        LinearLayout ll_input;
        TextView et_input;
        ImageView sub_the_image1;
        ImageView sub_the_image2;
    }

    /**
     * Linear membership test over the array through Arrays.asList; changeStr calls it once for
     * each completed bracket group.
     */
    public static boolean arryContains(String[] arr, String targetValue) {
        return Arrays.asList(arr).contains(targetValue);
    }

    /**
     * Wraps one image URL as a single IMG page tagged with NewsActivity.TAG, which is what
     * imageViewClickListener hands to MediaPagerActivity.
     */
    public ArrayList<PageData> getPageDatas(String url) {
        ArrayList<PageData> dataList = new ArrayList<>();
        PageData data = new PageData();
        data.url = url;
        data.dataType = PageData.DataType.IMG;
        data.send_flag = NewsActivity.TAG;
        dataList.add(data);
        return dataList;
    }

    /**
     * The tag holds the 1.0-scale URL set during the bind. Everything from "&height" onward is cut
     * before opening, so "x.jpg&height=480" becomes "x.jpg". The char '&' plus "height"
     * concatenates to the string "&height".
     */
    View.OnClickListener imageViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String url_f = v.getTag().toString();
            String url = url_f;
            if (url_f.contains('&' + "height")) {
                int end_yinhao = url_f.indexOf("&height");
                url = url_f.substring(0, end_yinhao);
            }

            Intent intent = new Intent();
            intent.putExtra("activityName", "news");
            intent.putExtra("pagePosition", 0);
            List<PageData> pageDatas = getPageDatas(url);
            intent.putExtra("pageDatas", (Serializable) ((ArrayList<PageData>) pageDatas));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            intent.setClass(mycontext, MediaPagerActivity.class);
            mycontext.startActivity(intent);
        }
    };

    /**
     * Runs the bracket conversion only when the text contains "]" and returns any other text
     * unchanged. msg must be non-null because contains is called on it directly.
     */
    private String changeMsg(String msg) {
        String msg_change;
        boolean isContainsBrack = msg.contains("]");
        if (isContainsBrack) {
            msg_change = changeStr(msg);
        } else {
            msg_change = msg;
        }

        return msg_change;
    }

    /**
     * Scans the text once, collecting the current bracket group in str_add and copying every
     * character to str_out. When a group closes and equals an entry of expressionImgNames_chinese,
     * every occurrence of it in str_out so far is replaced by the entry at the same index in
     * expressionImgNames_fChinese. A second '[' before ']' restarts the group, so "[[ab]" tests
     * "[ab]"; a ']' with no open group is simply copied.
     */
    private String changeStr(String str) {
        char[] charArray = str.toCharArray();
        boolean open_brack = false;
        boolean close_brack = false;
        String str_add = "";
        String str_out = "";

        for (char c : charArray) {

            if (c == '[') {
                if (open_brack == true) {
                    str_add = "";
                }

                if (close_brack == false) {
                    open_brack = true;
                    str_add = "";
                } else {
                    open_brack = false;
                }
            }

            if (c == ']') {
                if (open_brack == true) {
                    close_brack = true;
                } else {
                    close_brack = false;
                }
            }

            // Each character, brackets included, is appended before the completeness check, so
            // str_add holds the whole group with both brackets when it is tested.
            str_add += c;
            str_out += c;

            if (open_brack == true && close_brack == true) {
                String str_add_noBracket = str_add;
                if (arryContains(Expressions.expressionImgNames_chinese, str_add)) {
                    int index = AndroidMethod.getIndex(Expressions.expressionImgNames_chinese, str_add);
                    // The group's inner text is rebuilt as a regex with escaped brackets: "[ab]"
                    // becomes \[ab\]. Other regex characters inside the name are not escaped, so
                    // they keep their regex meaning.
                    String reg = "\\[" + str_add_noBracket.replace("[", "").replace("]", "") + "\\]";
                    str_out = str_out.replaceAll(reg, Expressions.expressionImgNames_fChinese[index]);
                }
                // Both flags and the group buffer reset after every closed group, whether or not
                // it matched a name.
                open_brack = false;
                close_brack = false;
                str_add = "";
            }
        }

        return str_out;
    }

    /**
     * Opens NewsListActivity for one user, passing "Chat" as the origin and openNew as true, with
     * the same new-task flag as the media viewer.
     */
    private void goBodyInfoNewsList(String user_id, String name) {
        Intent intent = new Intent();
        intent.putExtra("from", "Chat");
        intent.putExtra("openNew", true);
        intent.putExtra("name", name);
        intent.putExtra("user_id", user_id);
        intent.setClass(mycontext, NewsListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mycontext.startActivity(intent);
    }

    /**
     * Builds a span string over content. Every substring matching the face pattern gets an
     * animated GIF from assets/face/gif; if that fails, it gets a PNG from assets/face/png scaled
     * to CommonField.faceSize dp. A non-blank name then colours the first trimmed-name-length
     * characters. Blank or null content becomes "", so the builder always has text.
     */
    private SpannableStringBuilder handler(final TextView gifTextView, String content, String name) {

        int length = 0;
        if (name != null && name.trim().length() > 0) {
            length = name.trim().length();
        }
        if (content == null || content.trim().length() == 0) {
            content = "";
        }

        SpannableStringBuilder sb = new SpannableStringBuilder(content);
        // Matches "f0" followed by two digits, or "f10" followed by 0 to 7. So "f005" and "f107"
        // match, while "f05" and "f108" do not.
        String regex = "f0[0-9]{2}|f10[0-7]"; // 正则表达式，用来判断消息内是否有表情
        Pattern patternf = Pattern.compile(regex);
        Matcher matcherf = patternf.matcher(content);
        while (matcherf.find()) {
            // 获取匹配到的具体字符
            String matchStrf = matcherf.group();
            try {
                String sufix = ".gif";
                String gif = "face/gif/" + matchStrf + sufix;
                InputStream is = mycontext.getAssets().open(gif);
                // Each frame update redraws the text view with postInvalidate, which can be called
                // from any thread.
                sb.setSpan(new AnimatedImageSpan(new AnimatedGifDrawable(mycontext, is, new AnimatedGifDrawable.UpdateListener() {
                    @Override
                    public void update() {
                        gifTextView.postInvalidate();
                    }
                }, matchStrf)), matcherf.start(), matcherf.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                is.close();
            } catch (Exception e) {
                // Any exception while loading the GIF, such as a missing asset, falls back to the
                // PNG with the same code.
                String sufix = ".png";
                String face = "face/png/" + matchStrf + sufix; // 匹配到的表情转化为对应的图片名称
                try {
                    Bitmap bmap = null;
                    // Scaled PNGs are kept in CommonField.hashMap_bitmap by code, so each face is
                    // decoded from assets only while the cache lacks it.
                    if (CommonField.hashMap_bitmap.get(matchStrf) == null) {
                        int faceSize = AndroidMethod.dip2px(mycontext, CommonField.faceSize);
                        InputStream png = mycontext.getAssets().open(face);
                        bmap = BitmapFactory.decodeStream(png); // 将图片变成流
                        png.close();
                        Bitmap createScaledBitmap = Bitmap.createScaledBitmap(bmap, faceSize, faceSize, true);
                        CommonField.hashMap_bitmap.put(matchStrf, createScaledBitmap);

                        sb.setSpan(new ImageSpan(mycontext, createScaledBitmap),
                                matcherf.start(), matcherf.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        sb.setSpan(new ImageSpan(mycontext, CommonField.hashMap_bitmap.get(matchStrf)),
                                matcherf.start(), matcherf.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } catch (IOException e1) {
                    e1.printStackTrace();

                }
                e.printStackTrace();
            }
        }
        // highlight the sender name prefix
        if (name != null && name.trim().length() > 0) {
            // length is the trimmed name's length, covering the "name：" prefix built by
            // showSubItem. getView passes a null name, so top-level text is never coloured.
            sb.setSpan(new ForegroundColorSpan(Color.parseColor("#ef8448")), 0, length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return sb;
    }

    /**
     * In getView only the delete button registers this adapter as its listener, with an Integer
     * position tag that this cast unboxes. The ll_input case expects an Integer tag in the same
     * way.
     */
    @Override
    public void onClick(View v) {
        int position = (int) v.getTag();
        switch (v.getId()) {
            case R.id.btn_del:
                showDeleteDialog(position);
                break;

            case R.id.ll_input:
                doneListener.jobDone(position, "feedback_level2_input", "NewsSimpleAdapter");
                break;
        }
    }

    /**
     * Asks for confirmation first. Only on confirm is "reduceComment" sent, with the position
     * captured when the dialog opened.
     */
    private void showDeleteDialog(final int position) {
        DeleteManageDialog dialog = new DeleteManageDialog(this.mycontext, this.mycontext.getString(R.string.del_comment), this.mycontext.getString(R.string.sure_del_comment));
        dialog.setOnConfirmListener(new DeleteManageDialog.OnConfirmListener() {

            @Override
            public void confirm() {
                doneListener.jobDone(position, "reduceComment", "NewsSimpleAdapter");
            }
        });
        dialog.showDialog();
    }
}
