/*
 * Bottom popup for writing a comment or reply on an announcement item, inserting emoji from a
 * four-page pager, and uploading pictures, files, videos or map locations to the server. The
 * constructor inflates the layout, registers this popup as SendFileActivity's static listener and
 * fills the views; when flag is "1" it also shows a preview of the item being replied to. Text
 * goes through SendMsg to the list fragment, while attachments go through UploadFileToServer, an
 * AsyncTask that posts a multipart request and then refreshes the fragment or activity. Callers
 * must set thisItem and fragment before sending, because both paths read them, and each dismissal
 * path shown also clears SendFileActivity.listener.
 */
package com.garrania.newsmain.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.brirovex.bean.ImageBean;
import com.draberex.activity.SendFileActivity;
import com.draberex.bean.FileBean;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.http.client.multipart.content.FileBody;
import com.lidroid.xutils.http.client.multipart.content.StringBody;
import com.dorrilix.ui.PhotoSelectActivity;
import com.garrania.Expressions;
import com.garrania.PublicBean;
import com.garrania.R;
import com.garrania.chatforum.db.ChatForumInfo;
import com.garrania.chatfragment.AtBodyAtSendPic.AtEdittext;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CalendarUtil;
import com.garrania.common.CommonField;
import com.garrania.common.FileUtils;
import com.garrania.common.GlideRectRound;
import com.garrania.common.InputTools;
import com.garrania.fileupinfo.AndroidMultiPartEntity;
import com.garrania.fileupinfo.Config;
import com.garrania.inter_face.DoneListener;
import com.garrania.model.AnnouncementsGet;
import com.garrania.myaddress.SendEntity;
import com.garrania.news.activity.AnnouncementActivity;
import com.garrania.newsmain.fragment.AnnouncementListFragment;
import com.garrania.ormlite.news.NewsFeedback;
import com.garrania.rest.CommentResponse;
import com.garrania.send.SelectTargetActivity;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Acts both as the popup and as the DoneListener that SendFileActivity calls back when a file has
 * been chosen; only the four-argument jobDone does any work.
 */
public class SelectPicPopupWindow extends PopupWindow implements View.OnClickListener, DoneListener {
    /**
     * Announcement being commented on; its formdocid is read when each upload task is built, so it
     * must be set before any send call.
     */
    public AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem thisItem;
    private View mMenuView;
    private Button btn_take_photo, btn_pick_photo, btn_cancel,btn_send;
    private Context context;
    private ImageButton chatting_biaoqing_btn1, chatting_biaoqing_btn,
            chatting_biaoqing_focuse_btn;
    private AtEdittext et_sendmessage;
    private GridView gView1, gView2, gView3, gView4;
    private ArrayList<GridView> grids;
    private String[] expressionImageNames, expressionImageNames1, expressionImageNames2, expressionImageNames3;
    private int[] expressionImages, expressionImages1, expressionImages2, expressionImages3;
    private ViewPager viewPager;
    private ImageView page0, page1, page2, page3;
    /**
     * Static, so the value is shared by every instance; SendMsg resets it to 0 before each send.
     */
    private static int listImagesIndex = 0;
    private ArrayList<String> listImages;
    private String content, picPath, formdocid;
    /**
     * Reset to 0 at the start of every SendMsg call.
     */
    private int imageUploadSuccessNum = 0;
    public String collectType = "";
    private TextView tv_reply_name, tv_reply_content;
    private String re_forumnoteid;
    private String flag;
    private NewsFeedback reply_item;
    private RelativeLayout ll_iv_reply;
    private ImageView iv_reply, im_reply_del, iv_videoPlay, im_map;
    private View ll_rp, view_line;
    public AnnouncementListFragment fragment;
    public PhotoSelectActivity photoSelectActivity;
    /**
     * Points at the most recently constructed popup, assigned in the constructor, so other screens
     * can reach the live instance.
     */
    public static SelectPicPopupWindow selectPicPopupWindow;
    public AnnouncementActivity activity;
    private LinearLayout page_select, viewPager1;
    ArrayList<ImageBean> images;
    /**
     * Index of the next image to upload in the reversed images list; counts down from size - 1 and
     * each successful picture upload lowers it by one.
     */
    public int sendpic_count;
    private String subject;
    private String from;
    private SendEntity sendEntity;

    /**
     * flag "1" means this is a reply: reply_item must then be non-null, because showReply reads
     * its fields without a null check.
     */
    public SelectPicPopupWindow(Context context, String flag, NewsFeedback reply_item, String from) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.activity_bottom_chat_dialog, null);
        this.context = context;
        this.flag = flag;
        this.reply_item = reply_item;
        this.from = from;
        // Publishes this instance before the views are built, so the static handle is set even if
        // a later step throws.
        selectPicPopupWindow = this;
        // File pickers report back through this listener, which jobDone(int, String, String,
        // Object) turns into a file upload.
        SendFileActivity.listener = this;
        // Must run before initView, since showReply, reached from initView, puts str_photo and
        // str_vidio into the reply preview.
        getString(context);
        initView();

        // 设置SelectPicPopupWindow的View
        this.setContentView(mMenuView);
        // 设置SelectPicPopupWindow弹出窗体的宽
        this.setWidth(LayoutParams.MATCH_PARENT);
        // 设置SelectPicPopupWindow弹出窗体的高
        this.setHeight(LayoutParams.WRAP_CONTENT);
        // 设置SelectPicPopupWindow弹出窗体可点击
        this.setFocusable(true);
        // 设置SelectPicPopupWindow弹出窗体动画效果
        this.setAnimationStyle(R.style.popupAnimation);
        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // 设置SelectPicPopupWindow弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Top edge of the bottom bar in the popup's coordinates; a release above it counts
                // as a touch on the dimmed area outside the input panel.
                int height_rl_bottom = mMenuView.findViewById(R.id.rl_bottom).getTop();
                int y_up = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Only the finger-up event is tested, so a drag that starts inside and ends
                    // above the bar still closes the popup.
                    if (y_up < height_rl_bottom) {
                        AndroidMethod.openCloseSoftKey(context, et_sendmessage, false);
                        SendFileActivity.listener = null;
                        dismiss();
                    }
                }
                // Returns true for every event so all touches on the root view are consumed here.
                return true;
            }
        });
    }

    /**
     * Caches the two localized labels used as placeholders in the reply preview.
     */
    private void getString(Context context) {
        str_photo = context.getString(R.string.photo);
        str_vidio = context.getString(R.string.record_camera_import_video);
    }

    /**
     * Looks up all child views, wires the click and text listeners, loads the four emoji image and
     * name tables from Expressions, then shows the reply preview if needed and builds the emoji
     * pager last.
     */
    private void initView() {
        ll_rp = mMenuView.findViewById(R.id.ll_rp);
        view_line = mMenuView.findViewById(R.id.view_line);
        chatting_biaoqing_btn1 = (ImageButton) mMenuView.findViewById(R.id.chatting_biaoqing_btn1);
        chatting_biaoqing_btn1.setOnClickListener(this);
        et_sendmessage = (AtEdittext) mMenuView.findViewById(R.id.et_sendmessage);
        InputTools.KeyBoard(et_sendmessage, "open");
        et_sendmessage.addTextChangedListener(textWatcher);
        btn_send = (Button) mMenuView.findViewById(R.id.btn_send);
        btn_send.setOnClickListener(this);

        chatting_biaoqing_btn = (ImageButton) mMenuView.findViewById(R.id.chatting_biaoqing_btn);
        chatting_biaoqing_btn.setOnClickListener(this);

        chatting_biaoqing_focuse_btn = (ImageButton) mMenuView.findViewById(R.id.chatting_biaoqing_focuse_btn);
        chatting_biaoqing_focuse_btn.setOnClickListener(this);

        viewPager = (ViewPager) mMenuView.findViewById(R.id.viewpager);
        page_select = (LinearLayout) mMenuView.findViewById(R.id.page_select);
        viewPager1 = (LinearLayout) mMenuView.findViewById(R.id.viewpager1);

        page0 = (ImageView) mMenuView.findViewById(R.id.page0_select);

        page1 = (ImageView) mMenuView.findViewById(R.id.page1_select);

        page2 = (ImageView) mMenuView.findViewById(R.id.page2_select);

        page3 = (ImageView) mMenuView.findViewById(R.id.page3_select);
        expressionImages = Expressions.expressionImgs;
        expressionImageNames = Expressions.expressionImgNames;
        expressionImages1 = Expressions.expressionImgs1;
        expressionImageNames1 = Expressions.expressionImgNames1;
        expressionImages2 = Expressions.expressionImgs2;
        expressionImageNames2 = Expressions.expressionImgNames2;
        expressionImages3 = Expressions.expressionImgs3;
        expressionImageNames3 = Expressions.expressionImgNames3;
        // The reply preview views live inside ll_rp, so they are looked up from that container,
        // not from the root view.
        iv_reply = (ImageView) ll_rp.findViewById(R.id.iv_reply);
        tv_reply_name = (TextView) ll_rp.findViewById(R.id.tv_reply_name);
        tv_reply_content = (TextView) ll_rp.findViewById(R.id.tv_reply_content);
        im_reply_del = (ImageView) ll_rp.findViewById(R.id.im_reply_del);
        im_reply_del.setOnClickListener(this);
        ll_iv_reply = (RelativeLayout) ll_rp.findViewById(R.id.ll_iv_reply);
        iv_videoPlay = (ImageView) ll_rp.findViewById(R.id.iv_videoPlay);
        im_map = (ImageView) ll_rp.findViewById(R.id.im_map);
        // Any value other than "1", including null, leaves the reply preview in its layout default
        // state.
        if ("1".equals(flag)) {
            ll_rp.setVisibility(View.VISIBLE);
            view_line.setVisibility(View.VISIBLE);
            showReply();
        }
        // Runs after the Expressions arrays are assigned, because the first grid's adapter reads
        // expressionImages right away.
        initViewPager();
    }

    /**
     * Builds four GridViews for the pager, but only the first gets its adapter and click handler
     * here; pages 1 to 3 are filled by GuidePageChangeListener when selected.
     */
    private void initViewPager() {
        // 引导页的GridView
        LayoutInflater inflater = LayoutInflater.from(context);
        grids = new ArrayList<GridView>();
        gView1 = (GridView) inflater.inflate(R.layout.grid1, null);

        List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
        // The first page shows a fixed 24 icons, so expressionImages must hold at least 24
        // entries.
        for (int i = 0; i < 24; i++) {
            Map<String, Object> listItem = new HashMap<String, Object>();
            listItem.put("image", expressionImages[i]);
            listItems.add(listItem);
        }
        SimpleAdapter simpleAdapter = new SimpleAdapter(context, listItems,
                R.layout.singleexpression, new String[]{"image"},
                new int[]{R.id.image});
        gView1.setAdapter(simpleAdapter);
        gView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // The modulo keeps the image index inside the array, while the name array below is
                // indexed with the raw position.
                Bitmap bitmap = BitmapFactory.decodeResource(
                        context.getResources(),
                        expressionImages[arg2 % expressionImages.length]);
                ImageSpan imageSpan = new ImageSpan(context, bitmap);
                // Drops the first and last character of the emoji name; a 6-character name gives a
                // 4-character string.
                String str = expressionImageNames[arg2].substring(1, expressionImageNames[arg2].length() - 1);
                SpannableString spannableString = new SpannableString(str);
                // The span end is name length minus 2, which equals the trimmed string's length,
                // so the image covers the whole inserted text (6-char name: span 0..4).
                spannableString.setSpan(imageSpan, 0, expressionImageNames[arg2].length() - 2,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                et_sendmessage.append(spannableString);
            }
        });
        grids.add(gView1);
        gView2 = (GridView) inflater.inflate(R.layout.grid2, null);
        grids.add(gView2);
        gView3 = (GridView) inflater.inflate(R.layout.grid3, null);
        grids.add(gView3);
        gView4 = (GridView) inflater.inflate(R.layout.grid4, null);
        grids.add(gView4);

        // Uses the View-based PagerAdapter callbacks: each page is the GridView itself, added on
        // instantiate and removed on destroy.
        PagerAdapter adapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return grids.size();
            }

            @Override
            public void destroyItem(View arg0, int arg1, Object arg2) // 划过视图时回调
            {
                ((ViewPager) arg0).removeView(grids.get(arg1));
            }

            // Returns the grid it adds, so the object the pager tracks is the page view itself.
            @Override
            public Object instantiateItem(View arg0, int arg1) // 滑动后显示视图回调
            {
                ((ViewPager) arg0).addView(grids.get(arg1));
                return grids.get(arg1);
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) // 判断视图是否已经显示
            {
                // Identity comparison works because instantiateItem returned the view as its own
                // key.
                return arg0 == arg1;
            }
        };
        viewPager.setAdapter(adapter);
        // The listener updates the page dots and, for pages 1 to 3, sets the grid adapters.
        viewPager.setOnPageChangeListener(new GuidePageChangeListener());
    }

    /**
     * SendFileActivity reports here after a file is picked; a null or empty resultCode is treated
     * as success, and any other value is ignored.
     */
    @Override
    public void jobDone(int requestCode, String resultCode, String resultStr, Object object) {
        // On success the picker screens are closed first, so the user returns to the screen that
        // hosts this popup while the upload runs.
        if (resultCode == null || "".equals(resultCode)) {
            FileBean fileBean = (FileBean) object;
            if (CommonField.fileSelectActivity != null) {
                CommonField.fileSelectActivity.finish();
            }
            if (CommonField.sendFileActivity != null) {
                CommonField.sendFileActivity.finish();
            }
            // The object is cast to FileBean without a type check, so callers must pass a FileBean
            // on this path.
            this.sendFileMsg(fileBean);
        }
    }

    /**
     * Fills the reply preview from reply_item: the mime type picks the overlay icons, the
     * thumbnail source and the placeholder text, and the text content, when present, is rendered
     * with emoji.
     */
    private void showReply() {
        tv_reply_content.setText("");

        String name = reply_item.getName();
        String content = reply_item.getContent();
        String mime = reply_item.getMime();
        String url = reply_item.getImage();
        String vdoThumbnail = reply_item.getVdoThumbnail();
        String poster = reply_item.getUserid();
        String filename = reply_item.getFileName();

        // Any mime containing "mp4" gets the play overlay on the thumbnail.
        if (mime != null && mime.contains("mp4"))
            iv_videoPlay.setVisibility(View.VISIBLE);
        else
            iv_videoPlay.setVisibility(View.GONE);
        // Location and audio replies both show the im_map overlay; only the location branch below
        // swaps its image to the location drawable.
        if ("application/mysqlgeo".equals(mime) || "audio/mpeg".equals(mime))
            im_map.setVisibility(View.VISIBLE);
        else
            im_map.setVisibility(View.GONE);

        tv_reply_name.setText(name);

        // A non-empty text renders through showFaceText in the dark color; otherwise the lighter
        // color is set for whatever placeholder is written below.
        if (content != null && content.length() > 0) {
            AndroidMethod.showFaceText(context, tv_reply_content, content);
            tv_reply_content.setTextColor(context.getResources().getColor(R.color.color_3F3F3F));
        } else {
            tv_reply_content.setTextColor(context.getResources().getColor(R.color.color_99989D));
        }


        // A null mime means a plain text reply, so the whole thumbnail area is hidden.
        if (mime == null) {
            ll_iv_reply.setVisibility(View.GONE);
        } else {
            ll_iv_reply.setVisibility(View.VISIBLE);

            // Media thumbnails are center-cropped to fill the frame; file icons use the shared
            // scale type from CommonField.
            if (mime.contains("mp4") || mime.contains("image") || mime.contains("gif"))
                iv_reply.setScaleType(ImageView.ScaleType.CENTER_CROP);
            else
                iv_reply.setScaleType(CommonField.FILE_ICON_SCALETYPE);

            // Images and GIFs load the item's image URL with 4-unit rounded corners; the bracketed
            // label appears only when there is no text to show.
            if (mime.contains("image") || mime.contains("gif")) {
                Glide.with(context).load(url).transform(new GlideRectRound(context, 4)).into(iv_reply);
                if (content == null || "".equals(content))
                    tv_reply_content.setText("[" + str_photo + "]");

            } else if (mime.contains("mp4")) {
                Glide.with(context).load(vdoThumbnail).transform(new GlideRectRound(context, 4)).into(iv_reply);
                if (content == null || "".equals(content))
                    tv_reply_content.setText("[" + str_vidio + "]");
            } else if ("application/mysqlgeo".equals(mime)) {
                im_map.setImageResource(R.drawable.reply_location);
                Glide.with(context).load(url).transform(new GlideRectRound(context, 4)).into(iv_reply);
            } else if (!"audio/mpeg".equals(mime)) {
                // 录音回复不显示文件图标
                String filePrefix = AndroidMethod.getFilePrefix(filename).toLowerCase();
                // Only an item whose file name yields a non-blank extension gets a typed file
                // icon, and its file name replaces the content line.
                if (filePrefix != null && filePrefix.trim().length() > 0) {
                    AndroidMethod.setFileIcon(iv_reply, filePrefix);
                    tv_reply_content.setText(filename);
                }
            }


        }


    }


    /**
     * Rewrites emoji codes in outgoing text. Each char is appended to result; an 'f' starts a
     * candidate, and once four chars are collected and match f000 to f099 or f100 to f107, every
     * copy of that code already in result is replaced with the matching Chinese name.
     */
    protected String changeContent(String content) {
        char[] chars = content.toCharArray();
        String result = "";
        String temp = "";
        boolean fFlag = false;
        int flag = 0;
        // Example "hif001x": at '1' temp is "f001" with flag 4, so "hif001" becomes "hi" plus the
        // name, and 'x' is then appended.
        for (char chara : chars) {
            result += chara;
            // A new 'f' always restarts the candidate, so in "ff001" only the second 'f' begins
            // the code that matches.
            if (chara == 'f') {
                fFlag = true;
                flag = 1;
                temp = "" + chara;
            } else if (fFlag) {
                flag++;
                temp += chara;
            }
            // 表情代码为 f 加三位数字，替换为对应的中文名称
            if (flag == 4 && AndroidMethod.isRegularRptCode(temp, "f0[0-9]{2}|f10[0-7]")) {
                // The code's position in expressionImgNames_fChinese is used as the index into the
                // Chinese name table, so both arrays must line up entry for entry.
                int index = AndroidMethod.getIndex(Expressions.expressionImgNames_fChinese, temp);
                // replaceAll treats temp as a regex; that holds here because a matched code is
                // only 'f' followed by digits.
                result = result.replaceAll(temp, Expressions.expressionImgNames_chinese[index]);
                flag = 0;
                fFlag = false;
            }

        }
        // Text with no valid code comes back unchanged.
        return result;
    }

    /**
     * 为了标记用，不用上传
     */
    private void setTempForumnote(String id) {


        // Without a current item there is nothing to attach the placeholder to, so the call does
        // nothing.
        if (thisItem != null) {

            // Replaces any earlier placeholder; id "0" and the current 24-hour time stand in until
            // the server returns the real note.
            thisItem.forumnote_temp = new NewsFeedback();
            NewsFeedback temp = thisItem.forumnote_temp;
            temp.setForumnoteid("0");
            temp.setContent(content);
            String curDateTime = CalendarUtil.getDateTimeStr24(Calendar.getInstance().getTime());
            temp.setDateTime(curDateTime);
            // Only the image size is read from the SD file through the bitmap options, so the
            // placeholder can be laid out with the right width and height.
            if (picPath != null) {
                BitmapFactory.Options options = AndroidMethod.getImageOptionsInSD(picPath);
                temp.imageSD = picPath;
                temp.setImageW("" + options.outWidth);
                temp.setImageH("" + options.outHeight);
            }


        }
    }

    /**
     * Handles the popup's buttons: send, open target selection, show or hide the emoji pager, and
     * close.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send:
                AndroidMethod.openCloseSoftKey(context, et_sendmessage, false);
                SendMsg();
                break;
            // Hides the keyboard, then opens SelectTargetActivity tagged with the
            // announcement-list origin.
            case R.id.chatting_biaoqing_btn1:
                AndroidMethod.openCloseSoftKey(context, et_sendmessage, false);
                Intent intent1 = new Intent();
                intent1.setClass(context, SelectTargetActivity.class);
                intent1.putExtra("fromPage", "announmentList");
                context.startActivity(intent1);
                break;
            // Shows the emoji pager and its page dots and swaps to the focused-state button,
            // keeping viewPager1 hidden.
            case R.id.chatting_biaoqing_btn:
                chatting_biaoqing_btn.setVisibility(View.GONE);
                chatting_biaoqing_focuse_btn.setVisibility(View.VISIBLE);
                viewPager.setVisibility(View.VISIBLE);
                page_select.setVisibility(View.VISIBLE);
                viewPager1.setVisibility(View.GONE);
                break;
            // Returns to the plain state: the pager, the dots and viewPager1 are all hidden.
            case R.id.chatting_biaoqing_focuse_btn:
                chatting_biaoqing_btn.setVisibility(View.VISIBLE);
                chatting_biaoqing_focuse_btn.setVisibility(View.GONE);
                viewPager.setVisibility(View.GONE);
                page_select.setVisibility(View.GONE);
                viewPager1.setVisibility(View.GONE);
                break;
            // Closes the whole popup, not just the reply preview; hiddenReplyShow is the call that
            // clears only the preview.
            case R.id.im_reply_del:
                AndroidMethod.openCloseSoftKey(context, et_sendmessage, false);
                SendFileActivity.listener = null;
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Sends the typed text as a comment or a reply through the fragment, then closes the popup.
     * Attachments do not go through here; they use the send* methods and UploadFileToServer.
     */
    private void SendMsg() {
        // Needs either a target item or a reply target; with neither, the popup stays open and
        // nothing is sent.
        if (thisItem == null && reply_item == null)
            return;
        AndroidMethod.isNetworkConnected(context);

        // The input is read as plain text, so emoji spans become their trimmed names, which
        // changeContent then rewrites.
        content = et_sendmessage.getText().toString();
        if (content.length() > 0) {

            // The cheap check skips the conversion when no 'f' is present; any exception inside it
            // keeps the unconverted text.
            if (content.contains("f")) {
                try {
                    content = changeContent(content);
                } catch (Exception e) {

                }

            }
            // Clearing the field fires the text watcher, which hides the send button again.
            et_sendmessage.setText("");
            viewPager.setVisibility(View.GONE);
            page_select.setVisibility(View.GONE);
        }

        imageUploadSuccessNum = 0;
        listImagesIndex = 0;

        if (content != null) {
            // Whitespace-only text is sent as an empty string rather than as spaces.
            if (content.trim().length() == 0) {
                content = "";
            }
            // A reply's parent note id decides the branch below: no id means a new top-level
            // comment on thisItem.
            if (reply_item != null) {

                re_forumnoteid = reply_item.getForumnoteid();
            }
            // Both branches send only when no picture path is set; when picPath holds a value, no
            // comment request is made here.
            if (re_forumnoteid == null) {
                if (picPath == null || picPath.trim().length() == 0) {
                    fragment.getAddComment_new(content, null, thisItem);
                }
            } else {
                if (picPath == null || picPath.trim().length() == 0) {//回复XXX
                    PublicBean bean = new PublicBean();
                    bean.content = content;
                    bean.sdPath = picPath;
                    bean.newsFeedback = reply_item;
                    fragment.getAddComment_new(content, re_forumnoteid, bean.newsFeedback);
                    // Cleared after a reply so the text is not reused by a later send.
                    content = null;
                }
            }
        } else {
            if (picPath != null || picPath.trim().length() > 0)
                content = "";
        }
        // Drops the shared buffer before the popup closes.
        EnterTextActivity.uploadBuffer = null;

        dismiss();
        SendFileActivity.listener = null;
    }


    /**
     * Forgets the reply target and hides its preview, so the next send becomes a top-level
     * comment.
     */
    public void hiddenReplyShow() {
        reply_item = null;
        ll_rp.setVisibility(View.GONE);
    }

    /**
     * Uploads the chosen pictures one at a time; each successful upload in onPostExecute starts
     * the next.
     */
    public void sendAnnounmentPic(ArrayList<ImageBean> images) {
        // The list is reversed in place, so the caller's list changes too; counting down from the
        // last index then uploads in the original order: for [A, B, C] the list becomes [C, B, A]
        // and index 2, 1, 0 gives A, B, C.
        Collections.reverse(images);
        this.images = images;
        // An empty list gives -1, so recursiveSend closes the popup without uploading.
        recursiveSend(sendpic_count = images.size() - 1);
    }

    /**
     * Index i runs down to 0; a negative value means the batch is finished and the popup closes.
     */
    public void recursiveSend(int i) {
        if (i >= 0) {
            ImageBean imageBean = images.get(i);
            useUploadPic(imageBean.getImageUri(), imageBean.getMark());
        } else {
            // Closing happens only here for picture batches, since onPostExecute skips dismiss for
            // the "pic" type.
            dismiss();
            SendFileActivity.listener = null;
        }
    }

    /**
     * Stores the mark and path in the shared fields before starting the task, so those fields
     * reflect the picture being sent.
     */
    private void useUploadPic(String picPath, String mark) {
        this.content = mark;
        this.picPath = picPath;
        // The current time in milliseconds serves as the client-side note id sent with the upload.
        String c_forumnoteid = "" + System.currentTimeMillis();
        new UploadFileToServer("pic", picPath, mark, c_forumnoteid).execute();
    }

    /**
     * Reached from jobDone after a file is picked; the file's mark becomes the comment text.
     */
    public void sendFileMsg(FileBean fileBean) {
        String c_forumnoteid = "" + System.currentTimeMillis();
        new UploadFileToServer("file", fileBean.filePath, fileBean.mark, c_forumnoteid).execute();
    }

    /**
     * Videos are sent with an empty description under type "vidio", the spelling uploadFile and
     * onPostExecute match on.
     */
    public void sendAnnounmentVideo(String path) {
        String c_forumnoteid = "" + System.currentTimeMillis();
        new UploadFileToServer("vidio", path, "", c_forumnoteid).execute();
    }

    /**
     * Uses the SendEntity constructor, so the address, coordinates and zoom travel as URL
     * parameters instead of a description.
     */
    public void sendAnnounmentMap(String path, SendEntity entity) {
        String c_forumnoteid = "" + System.currentTimeMillis();
        new UploadFileToServer("map", path, entity, c_forumnoteid).execute();
    }

    /**
     * The other DoneListener callbacks are not used by this popup.
     */
    @Override
    public void jobDone() {
    }

    @Override
    public void jobDone(int requestCode, String resultCode, String resultStr) {
    }

    @Override
    public void jobDone(Object object) {
    }

    /**
     * Keeps the page dots in sync with the emoji pager and builds the grid for pages 1 to 3 on
     * selection.
     */
    class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        /**
         * Each time page 1, 2 or 3 is selected, a new adapter and click handler are set on its
         * grid, so the grid always reflects the current arrays.
         */
        @Override
        public void onPageSelected(int arg0) {
            switch (arg0) {
                // Only page0 and page1 dots are updated on this branch.
                case 0:
                    page0.setImageDrawable(context.getResources().getDrawable(
                            R.drawable.page_focused));
                    page1.setImageDrawable(context.getResources().getDrawable(
                            R.drawable.page_unfocused));
                    break;
                case 1:
                    page1.setImageDrawable(context.getResources().getDrawable(
                            R.drawable.page_focused));
                    page0.setImageDrawable(context.getResources().getDrawable(
                            R.drawable.page_unfocused));
                    page2.setImageDrawable(context.getResources().getDrawable(
                            R.drawable.page_unfocused));
                    page3.setImageDrawable(context.getResources().getDrawable(
                            R.drawable.page_unfocused));
                    // Pages 1 and 2 show 24 icons each, so their image arrays need at least 24
                    // entries.
                    List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
                    for (int i = 0; i < 24; i++) {
                        Map<String, Object> listItem = new HashMap<String, Object>();
                        listItem.put("image", expressionImages1[i]);
                        listItems.add(listItem);
                    }
                    SimpleAdapter simpleAdapter = new SimpleAdapter(context,
                            listItems, R.layout.singleexpression,
                            new String[]{"image"},
                            new int[]{R.id.image});
                    gView2.setAdapter(simpleAdapter);
                    gView2
                            .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                @Override
                                public void onItemClick(AdapterView<?> arg0,
                                                        View arg1, int arg2, long arg3) {
                                    Bitmap bitmap = BitmapFactory.decodeResource(
                                            context.getResources(),
                                            expressionImages1[arg2
                                                    % expressionImages1.length]);
                                    ImageSpan imageSpan = new ImageSpan(context, bitmap);
                                    String str = expressionImageNames1[arg2].substring(1,
                                            expressionImageNames1[arg2].length() - 1);
                                    SpannableString spannableString = new SpannableString(str);
                                    spannableString.setSpan(imageSpan, 0,
                                            expressionImageNames1[arg2].length() - 2,
                                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    et_sendmessage.append(spannableString);
                                }
                            });
                    break;
                case 2:
                    page2.setImageDrawable(context.getResources().getDrawable(
                            R.drawable.page_focused));
                    page1.setImageDrawable(context.getResources().getDrawable(
                            R.drawable.page_unfocused));
                    page0.setImageDrawable(context.getResources().getDrawable(
                            R.drawable.page_unfocused));
                    page3.setImageDrawable(context.getResources().getDrawable(
                            R.drawable.page_unfocused));
                    List<Map<String, Object>> listItems2 = new ArrayList<Map<String, Object>>();
                    for (int i = 0; i < 24; i++) {
                        Map<String, Object> listItem = new HashMap<String, Object>();
                        listItem.put("image", expressionImages2[i]);
                        listItems2.add(listItem);
                    }
                    SimpleAdapter simpleAdapter2 = new SimpleAdapter(context,
                            listItems2, R.layout.singleexpression,
                            new String[]{"image"},
                            new int[]{R.id.image});
                    gView3.setAdapter(simpleAdapter2);
                    gView3
                            .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                @Override
                                public void onItemClick(AdapterView<?> arg0,
                                                        View arg1, int arg2, long arg3) {
                                    Bitmap bitmap = BitmapFactory.decodeResource(
                                            context.getResources(),
                                            expressionImages2[arg2
                                                    % expressionImages2.length]);
                                    ImageSpan imageSpan = new ImageSpan(context, bitmap);
                                    String str = expressionImageNames2[arg2].substring(1,
                                            expressionImageNames2[arg2].length() - 1);
                                    SpannableString spannableString = new SpannableString(str);
                                    spannableString.setSpan(imageSpan, 0,
                                            expressionImageNames2[arg2].length() - 2,
                                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    et_sendmessage.append(spannableString);
                                }
                            });
                    break;
                case 3:
                    page3.setImageDrawable(context.getResources().getDrawable(
                            R.drawable.page_focused));
                    page2.setImageDrawable(context.getResources().getDrawable(
                            R.drawable.page_unfocused));
                    page1.setImageDrawable(context.getResources().getDrawable(
                            R.drawable.page_unfocused));
                    page0.setImageDrawable(context.getResources().getDrawable(
                            R.drawable.page_unfocused));
                    List<Map<String, Object>> listItems3 = new ArrayList<Map<String, Object>>();
                    // The last page shows 13 icons, so expressionImages3 needs at least 13
                    // entries.
                    for (int i = 0; i < 13; i++) {
                        Map<String, Object> listItem = new HashMap<String, Object>();
                        listItem.put("image", expressionImages3[i]);
                        listItems3.add(listItem);
                    }
                    SimpleAdapter simpleAdapter3 = new SimpleAdapter(context,
                            listItems3, R.layout.singleexpression,
                            new String[]{"image"},
                            new int[]{R.id.image});
                    gView4.setAdapter(simpleAdapter3);
                    gView4
                            .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                @Override
                                public void onItemClick(AdapterView<?> arg0,
                                                        View arg1, int arg2, long arg3) {
                                    Bitmap bitmap = BitmapFactory.decodeResource(
                                            context.getResources(),
                                            expressionImages3[arg2
                                                    % expressionImages3.length]);
                                    ImageSpan imageSpan = new ImageSpan(context, bitmap);
                                    String str = expressionImageNames3[arg2].substring(1,
                                            expressionImageNames3[arg2].length() - 1);
                                    SpannableString spannableString = new SpannableString(str);
                                    spannableString.setSpan(imageSpan, 0,
                                            expressionImageNames3[arg2].length() - 2,
                                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    et_sendmessage.append(spannableString);
                                }
                            });
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Filled by getString in the constructor before initView runs.
     */
    private String str_photo, str_vidio;
    /**
     * Swaps the send button and the target-select button based on whether the input has visible
     * text.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        private CharSequence temp;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            // The last text before a change is stored but not read elsewhere in this watcher.
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Uses trimmed text, so "  " hides the send button exactly as an empty field does.
            String content = s.toString().trim();
            if (content.length() == 0) {
                btn_send.setVisibility(View.GONE);
                chatting_biaoqing_btn1.setVisibility(View.VISIBLE);
            } else {
                btn_send.setVisibility(View.VISIBLE);
                chatting_biaoqing_btn1.setVisibility(View.GONE);
            }

        }

        @Override
        public void afterTextChanged(Editable s) {


        }
    };

    /**
     * Posts one file with its metadata as a multipart request on a background thread, then, on
     * success, refreshes the list, cleans up local files and drives the next picture upload.
     */
    private class UploadFileToServer extends AsyncTask<Void, Integer, String> {
        /**
         * type_flag is one of "pic", "vidio", "file", "voice" or "map" and picks both the URL
         * parameters and the follow-up work.
         */
        private String type_flag = null, filePath;
        private String des;
        private String c_forumnoteid;
        private String duration;
        private String formdocid;
        private SendEntity sendEntity;

        /**
         * Used for pictures, files and videos, where des is the comment sent with the upload;
         * formdocid is taken from thisItem when the task is built.
         */
        public UploadFileToServer(String type_flag, String filePath,
                                  String des, String c_forumnoteid) {
            super();
            this.type_flag = type_flag;
            this.filePath = filePath;
            this.des = des;
            this.c_forumnoteid = c_forumnoteid;
            formdocid = thisItem.formdocid;
        }

        /**
         * Carries a duration for the "voice" URL instead of a description.
         */
        public UploadFileToServer(String type_flag, String filePath,
                                  String c_forumnoteid, String duration, String fRId) {
            super();
            this.type_flag = type_flag;
            this.filePath = filePath;
            this.c_forumnoteid = c_forumnoteid;
            this.duration = duration;
            this.formdocid = thisItem.formdocid;
        }

        /**
         * Used for map uploads; des stays null and the location fields come from sendEntity.
         */
        public UploadFileToServer(String type_flag, String filePath,
                                  SendEntity sendEntity, String c_forumnoteid) {
            super();
            this.type_flag = type_flag;
            this.filePath = filePath;
            this.c_forumnoteid = c_forumnoteid;
            this.sendEntity = sendEntity;
            formdocid = thisItem.formdocid;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Runs on the main thread with the server reply; a null result makes Gson return null, and
         * a JsonSyntaxException is caught, so in both cases none of the follow-up steps run.
         */
        @Override
        protected void onPostExecute(String result) {
            Gson gson = new Gson();
            CommentResponse commentResponse = null;
            try {
                commentResponse = gson.fromJson(result, CommentResponse.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            // The follow-up runs only when the server reports success; a failure also stops a
            // picture batch, because recursiveSend is not called again.
            if (commentResponse != null && commentResponse.getIsSuccess()) {

                List<ChatForumInfo> chatForumInfos = commentResponse.getOther().getChatList();
                if (chatForumInfos != null && chatForumInfos.size() > 0) {

                    // Only picture files are removed after upload; other types keep their local
                    // file, which copyToVideoDir needs for videos.
                    if (filePath != null && filePath.length() > 0) {
                        if ("pic".equals(type_flag)) {
                            new File(filePath).delete();
                        }
                    }
                    // The announcement screen and the list fragment are refreshed only when the
                    // response carries at least one note.
                    if (activity != null && AnnouncementActivity.placeholderFragment != null) {
                        AnnouncementActivity.placeholderFragment.updateSingle("addComment");
                        AnnouncementActivity.placeholderFragment.getNewsFeedForum("");
                    }
                    if (fragment != null) {
                        fragment.jobDone(CommonField.thisPosition, "addComment", "", thisItem);

                    }
                }
                // Moves on to the next picture in the reversed batch.
                if ("pic".equals(type_flag)) {
                    sendpic_count--;
                    recursiveSend(sendpic_count);
                } else if ("vidio".equals(type_flag)) {
                    // A failed copy is only logged; the upload itself has already succeeded.
                    try {
                        this.copyToVideoDir(chatForumInfos);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Closes the screens that started the upload once the server confirms it.
                if (photoSelectActivity != null) {
                    photoSelectActivity.waitDialog.stopProgressDialog();
                    photoSelectActivity.finish();
                }
                if (EnterTextActivity.enterTextActivity != null) {
                    EnterTextActivity.enterTextActivity.finish();
                    EnterTextActivity.enterTextActivity = null;
                }
                // Picture uploads keep the popup open until recursiveSend reaches -1.
                if (!"pic".equals(type_flag)) {
                    dismiss();
                    SendFileActivity.listener = null;
                }
            }
            super.onPostExecute(result);
        }

        /**
         * Copies the uploaded video into the local video store under a name built from the
         * server's file name and file id, so it need not be downloaded again; it uses only the
         * first returned note.
         */
        private void copyToVideoDir(List<ChatForumInfo> chatForumInfos) throws Exception {
            ChatForumInfo chatForumInfo = chatForumInfos.get(0);
            String url = chatForumInfo.getFileName();
            String uuid = chatForumInfo.getFile();
            String filePath2 = AndroidMethod.getSnFilename(url, uuid);
            // Makes sure the video directory under the private directory exists before the copy.
            String dir = AndroidMethod.getPrivateDir2() + "/hmc/video/";
            File file = new File(dir);
            if (!file.exists())
                file.mkdirs();
            FileUtils.copyFile(new File(filePath), new File(filePath2));
        }

        @SuppressWarnings("deprecation")
        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
        }

        /**
         * Runs the blocking upload off the main thread; its string result is passed to
         * onPostExecute.
         */
        @Override
        protected String doInBackground(Void... params) {
            return uploadFile();
        }

        /**
         * Builds the upload URL from type_flag, adds the reply parameters when reply_item is set,
         * posts the file as multipart, and returns the body on HTTP 200 or an error text
         * otherwise.
         */
        @SuppressWarnings("deprecation")
        private String uploadFile() {
            String responseString = null;

            HttpClient httpclient = new DefaultHttpClient();
            // The comment is URL-encoded as UTF-8; if encoding throws, des keeps its previous
            // value.
            try {
                des = URLEncoder.encode(des, "UTF-8");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            String url = null;
            // Pictures, videos and files share one URL form with the comment; the session id comes
            // from fragment, so fragment must be set.
            if (type_flag.equals("pic") || type_flag.equals("vidio") || type_flag.equals("file")) {
                url = Config.TASK_FILE_UPLOAD_URL + "?session_id=" + fragment.sessionId + "&docId="
                        + formdocid + "&comment=" + des + "&c_forumnoteid=" + c_forumnoteid;
            } else if (type_flag.equals("voice")) {
                // Voice uploads send the duration in place of a comment.
                url = Config.TASK_FILE_UPLOAD_URL + "?session_id=" + fragment.sessionId + "&docId="
                        + formdocid + "&duration=" + duration + "&c_forumnoteid=" + c_forumnoteid;
            } else if (type_flag.equals("map")) {
                // Each location field is encoded on its own; if any call throws, the fields not
                // yet encoded stay empty strings.
                String comment = "", xy = "", intzoom = "";
                try {
                    comment = URLEncoder.encode(sendEntity.getAddress(), "UTF-8");
                    xy = URLEncoder.encode(sendEntity.getXy(), "UTF-8");
                    intzoom = URLEncoder.encode(sendEntity.getZoom() + "", "UTF-8");
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                url = Config.TASK_FILE_UPLOAD_URL + "?session_id=" + fragment.sessionId + "&docId="
                        + formdocid + "&comment=" + comment + "&c_forumnoteid=" + c_forumnoteid + "&xy=" + xy + "&intzoom=" + intzoom;
            }
            // Replies add the parent note id and a reply command to whichever URL was built above.
            if (reply_item != null) {
                String re_forumnoteid = reply_item.getForumnoteid();
                url += "&re_forumnoteid=" + re_forumnoteid + "&command_text=reply";
            }
            HttpPost httppost = new HttpPost(url);
            try {
                // The progress callback is empty, so onProgressUpdate is never triggered by this
                // upload.
                AndroidMultiPartEntity entity = new AndroidMultiPartEntity(
                        new AndroidMultiPartEntity.ProgressListener() {

                            @Override
                            public void transferred(long num) {
                            }
                        });
                // The file goes in the "fileToUpload" part; a fixed extra text field is added next
                // to it.
                File sourceFile = new File(filePath);

                // Adding file data to http body
                entity.addPart("fileToUpload", new FileBody(sourceFile));

                // Extra parameters if you want to pass to server
                entity.addPart("website", new StringBody("www.androidhive.info"));
                httppost.setEntity(entity);
                // Making server call
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity r_entity = response.getEntity();
                int statusCode = response.getStatusLine().getStatusCode();
                // Any status other than 200 returns a plain error text, which fails JSON parsing
                // in onPostExecute.
                if (statusCode == 200) {
                    // Server response
                    responseString = EntityUtils.toString(r_entity);
                } else {
                    responseString = "Error occurred! Http Status Code: "
                            + statusCode;
                }

            } catch (ClientProtocolException e) {
                // Network and protocol errors are returned as the exception text rather than
                // thrown, so onPostExecute still runs.
                responseString = e.toString();
            } catch (IOException e) {
                responseString = e.toString();
            } finally {
                // The client is made for this one request, so its connection manager is always
                // shut down, on success or failure.
                httpclient.getConnectionManager().shutdown();
            }

            return responseString;

        }

    }


}
