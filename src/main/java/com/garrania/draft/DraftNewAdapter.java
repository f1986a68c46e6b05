/*
 * Binds saved drafts (IssueInfo) to list rows, reusing each row's widgets through a holder.
 * getView inflates or recycles a row, then setLayerNews fills in the head icon and user name held
 * by the static listenerActivity and the draft's text, time, location and image grid, and
 * pushToTagList rebuilds the tag chips. Draft text passes through changeMsg, which turns bracketed
 * expression names into face codes, and then through handler, which lays GIF or PNG face images
 * over those codes. Taps on a row open the draft menu, the map, or a news list filtered by tag.
 */
package com.garrania.draft;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.garrania.Expressions;
import com.garrania.R;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.CountDownTimer;
import com.garrania.common.MyGridView;
import com.garrania.common.RoundImageView;
import com.garrania.common.animate.gif.AnimatedGifDrawable;
import com.garrania.common.animate.gif.AnimatedImageSpan;
import com.garrania.custom.FlowLayout;
import com.garrania.model.GetNewsFeedListResult;
import com.garrania.newsmain.activity.NewsListActivity;
import com.garrania.newsmain.adapter.NewsListAdapterGV;
import com.garrania.newsmain.bean.MerchantsPushItem;
import com.garrania.ormlite.news.IssueInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DraftNewAdapter extends ArrayAdapter<IssueInfo> implements View.OnClickListener {
    List<IssueInfo> list;
    Context context;
    LayoutInflater inflater;
    public View currentRotateView;

    public Boolean animationRun;
    /**
     * The chained assignment sets both the public animationRun flag and isExpand to false at
     * construction.
     */
    private Boolean isExpand = animationRun = false;

    private String msg_change;
    private SpannableStringBuilder spannableString;

    private int itemPostion;
    private ArrayList<GetNewsFeedListResult.Tag> alTags;
    private String msubject;
    private String enterText;
    private String senderid;
    private String ref_senderid;
    private String appid;
    private String appid_ref;
    private String shareType;
    private String smallUrl;
    private View expand_ll;
    private View expand_doDel;
    public String headIcon;
    public String userName;
    private CountDownTimer mc;
    private DisplayImageOptions optionsImage;
    private DisplayImageOptions optionsHead;

    ArrayList<ImageView> imageViews;
    private ArrayList<MerchantsPushItem.Image> images;

    private ImageLoaderConfiguration configuration;
    private ImageLoader imageLoader;

    private int px_70;
    ArrayList<GetNewsFeedListResult.Collection1> al_collection = new ArrayList<GetNewsFeedListResult.Collection1>();
    private int imgNum = 0;

    /**
     * The ImageLoader is a process-wide singleton, and init is called on it from every constructor
     * with a 20 MB memory cache. Both option sets cache in memory and on disk and decode as
     * RGB_565 with in-sample scaling. optionsImage shows a gray placeholder while loading and
     * optionsHead shows a contact placeholder.
     */
    public DraftNewAdapter(Context context, List<IssueInfo> list) {
        super(context, R.layout.draft_item, list);
        inflater = LayoutInflater.from(context);
        this.list = list;
        this.context = context;

        optionsImage = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.color.bg_gray)
                .cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
        optionsHead = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.contact_picture_placeholder)
                .cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();

        configuration = new ImageLoaderConfiguration.Builder(context)
                .memoryCacheSize(20 * 1024 * 1024)
                .build();

        imageLoader = ImageLoader.getInstance();

        imageLoader.init(configuration);
        // Converts 80 dp to pixels for the current screen density.
        px_70 = AndroidMethod.dip2px(context, 80);

        // Loads the right-rotation animation once per adapter so the same instance can be reused
        // across rows.
        myAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate_right);
        // 设置旋转完后的状态为不回到原始状态
        myAnimation.setFillAfter(true);

        myAnimation.setAnimationListener(new Animation.AnimationListener() {
            int repeartNum = 0;
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });
    }

    Animation myAnimation;

    /**
     * Replaces the backing list and redraws. getCount and getView read this field rather than the
     * list given to the superclass, so the new list is what the rows show.
     */
    public void updateListView(ArrayList<IssueInfo> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Static reference that setLayerNews reads for the head icon, the user name and id_frame. It
     * must be assigned before the first row is bound, or binding fails with a
     * NullPointerException.
     */
    public static DraftListNewActivity listenerActivity;
    /**
     * Only taps on a row's arrow act. Its tag is the IssueInfo set in setLayerNews, which is
     * handed to DraftListMenuActivity through a static field before that activity starts.
     */
    @Override
    public void onClick(View v) {
        IssueInfo issueInfo = (IssueInfo) v.getTag();
        issueInfo.getId();
        Intent intent = new Intent();
        if (v.getId() == R.id.ll_arrow) {
            DraftListMenuActivity.issueInfo = issueInfo;
            intent.setClass(context, DraftListMenuActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * Inflates draft_item_new only when no recycled view is given, and looks up every child once
     * into a ViewHolder stored as the row's tag; recycled rows reuse that holder. Because rows are
     * reused, binding must reset what a previous draft set, which is why setLayerNews applies
     * defaults before the per-draft values.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        IssueInfo issueInfo = list.get(position);
        ViewHolder holder;
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.draft_item_new, parent, false);
            holder = new ViewHolder();
            holder.header1 = view.findViewById(R.id.news_item);
            holder.riv_head = view.findViewById(R.id.riv_head);
            holder.tv_title = view.findViewById(R.id.tv_title);
            holder.tv_title2 = view.findViewById(R.id.tv_title2);
            holder.tv_time = view.findViewById(R.id.tv_time);
            holder.tv_address = view.findViewById(R.id.tv_address);
            holder.ll_arrow = view.findViewById(R.id.ll_arrow);
            holder.gv = view.findViewById(R.id.gv);
            holder.ll_tags = view.findViewById(R.id.ll_tags);
            holder.tv_content = view.findViewById(R.id.tv_content);
            holder.ref_item = view.findViewById(R.id.ref_item);
            holder.ll_ref_inner = view.findViewById(R.id.ll_ref_inner);
            holder.riv_head_ref = view.findViewById(R.id.riv_head_ref);
            holder.tv_title_ref = view.findViewById(R.id.tv_title_ref);
            holder.tv_title2_ref = view.findViewById(R.id.tv_title2_ref);
            holder.tv_time_ref = view.findViewById(R.id.tv_time_ref);
            holder.tv_address_ref = view.findViewById(R.id.tv_address_ref);
            holder.gv_ref = view.findViewById(R.id.gv_ref);
            holder.tv_content_ref = view.findViewById(R.id.tv_content_ref);
            holder.web_item = view.findViewById(R.id.web_item);
            holder.ll_top_webshare = view.findViewById(R.id.ll_top_webshare);
            holder.siv_head_webshare = view.findViewById(R.id.siv_head_webshare);
            holder.tv_title_webshare = view.findViewById(R.id.tv_title_webshare);
            holder.tv_title2_webshare = view.findViewById(R.id.tv_title2_webshare);
            holder.tv_subject_webshare = view.findViewById(R.id.tv_subject_webshare);
            holder.tv_address_webshare = view.findViewById(R.id.tv_address_webshare);
            view.setTag(holder);

        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        setLayerNews(position, holder);
        pushToTagList(holder.ll_tags, issueInfo.getTags());
        return view;
    }

    /**
     * Rebuilds the tag row from scratch on every bind. A gray label leads the row when the split
     * yields any entry, and one clickable chip follows for each non-blank caption; if no caption
     * is non-blank, the label is removed as well. Example: "a&!&!b" splits into a, an empty string
     * and b, giving the label plus chips a and b. " &! " gives two blank entries, num stays 0, and
     * the row ends empty. Any exception is printed and leaves the row as far as it got.
     */
    public void pushToTagList(FlowLayout ll_tags,String tags) {
        ll_tags.removeAllViews();
        try {
            // The draft keeps its tags as one string separated by "&!", as the editor stores them.
            alTags = new ArrayList<GetNewsFeedListResult.Tag>();
            if (tags != null && tags.trim().length() > 0) {
                for (String caption : tags.split("&!")) {
                    GetNewsFeedListResult.Tag t = new GetNewsFeedListResult.Tag();
                    t.keywordcaption = caption;
                    alTags.add(t);
                }
            }
            TextView tv = null;
            if (alTags.size() > 0) {
                tv = new TextView(context);
                tv.setText(context.getString(R.string.label) + "：");
                tv.setTextColor(Color.GRAY);
                ll_tags.addView(tv);
            }
            int num = 0;
            for (GetNewsFeedListResult.Tag t : alTags) {
                if (t.keywordcaption.trim().length() > 0) {
                    num++;
                    tv = new TextView(context);
                    tv.setBackground(context.getResources().getDrawable(R.drawable.select_news_tag));
                    tv.setText(t.keywordcaption);
                    tv.setTextColor(Color.rgb(206, 164, 139));
                    int padingPX = AndroidMethod.dip2px(context, 6);
                    int top_down_PX = AndroidMethod.dip2px(context, 3);
                    tv.setPadding(padingPX, top_down_PX, padingPX, top_down_PX);
                    tv.setTag(t);
                    tv.getPaint().setAntiAlias(true);
                    tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    // Each chip carries its Tag as the view tag. Tapping a non-blank caption opens
                    // NewsListActivity with that caption as the keywordcaption extra and
                    // FLAG_ACTIVITY_NEW_TASK set.
                    tv.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            String str_keywordcaption = ((GetNewsFeedListResult.Tag) v.getTag()).keywordcaption;
                            if (str_keywordcaption != null && str_keywordcaption.trim().length() > 0) {
                                Intent intent = new Intent();
                                intent.putExtra("keywordcaption", str_keywordcaption);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setClass(context, NewsListActivity.class);
                                context.startActivity(intent);
                            }

                        }
                    });
                    ll_tags.addView(tv);
                }
            }
            if (num == 0) {
                ll_tags.removeAllViews();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One listener is shared by all rows. It reads the location from the tapped view's tag, set in
     * setLayerNews, and passes it to the map screen as "xy" in the form "latitude longitude", with
     * the place name under "address". Failures, including a view with no geo tag, are printed and
     * ignored.
     */
    View.OnClickListener addressOnclickListener = new View.OnClickListener() {
        GetNewsFeedListResult.UserGeoField1 addressBean;

        @Override
        public void onClick(View v) {
            try {
                addressBean = (GetNewsFeedListResult.UserGeoField1) v.getTag();
                String xy = addressBean.latitude + " " + addressBean.longitude;
                Intent map_intent = AndroidMethod.getMapIntent(context);
                map_intent.putExtra("xy", xy);
                map_intent.putExtra("address", addressBean.locName);
                map_intent.putExtra("chatmap", "WeiYingGouFragment");
                map_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(map_intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Holds the child views of one row, looked up once at inflation. gvAdapter is created on the
     * first bind that has images and is then reused for that row.
     */
    static class ViewHolder {
        private View header1;
        private RoundImageView riv_head;
        private TextView tv_title;
        private TextView tv_address;
        private LinearLayout ll_arrow;
        private MyGridView gv;
        private TextView tv_content;
        private View ref_item;
        private LinearLayout ll_ref_inner;
        private RoundImageView riv_head_ref;
        private TextView tv_title_ref, tv_title2, tv_title2_ref;
        private TextView tv_time;
        private TextView tv_time_ref;
        private TextView tv_address_ref;
        private MyGridView gv_ref;
        private TextView tv_content_ref;
        private View web_item;
        private LinearLayout ll_top_webshare;
        private ImageView siv_head_webshare;
        private TextView tv_title_webshare, tv_title2_webshare, tv_subject_webshare;
        private TextView tv_address_webshare;
        public NewsListAdapterGV gvAdapter;
        private FlowLayout ll_tags;
    }

    class MyObject {
        public View rl_main;
        public View ll_resend;
        public View ll_del;
        public View rl_shareContent;
        public View ll_ll;
        public View ll_doDel;
        public View ll_shareContent;
        public IssueInfo issueInfo;
    }

    /**
     * Fills one row for the draft at position. It first hides the web-share block, the quoted
     * item, the quoted grid and the second title, so a recycled row shows only the plain draft
     * layout. The head icon and name come from listenerActivity, not from the draft.
     */
    private void setLayerNews(int position, ViewHolder holder) {
        IssueInfo issueInfoBean = list.get(position);
        MyGridView gv = holder.gv;
        LinearLayout ll_arrow = holder.ll_arrow;
        View view = holder.web_item;
        RoundImageView riv_head = holder.riv_head;
        TextView tv_title = holder.tv_title;
        TextView tv_content = holder.tv_content;
        TextView tv_title2 = holder.tv_title2;
        TextView tv_address = holder.tv_address;
        TextView tv_time = holder.tv_time;

        // shareType and senderid are adapter fields overwritten on each bind, so they hold the
        // values of the most recently bound row.
        shareType = "news";
        senderid = AndroidMethod.delZeroMethod(listenerActivity.id_frame);
        view.setVisibility(View.GONE);
        view = holder.ref_item;
        view.setVisibility(View.GONE);
        view = holder.gv_ref;
        view.setVisibility(View.GONE);
        tv_title2.setVisibility(View.GONE);

        imageLoader.displayImage(listenerActivity.headIcon, riv_head, optionsHead, null, null);

        tv_title.setText(listenerActivity.userName);
        enterText = issueInfoBean.getEnterText();
        setTextViewContent(tv_content, enterText);

        // Seconds are appended to the stored date before formatting. A failure is swallowed, and
        // the time view keeps whatever a recycled row last showed.
        try {
            String time = issueInfoBean.getDateTime();
            time = time + ":00";
            String sdate = AndroidMethod.getTimeStr(context, time);
            tv_time.setText(sdate);
        } catch (Exception e) {

        }

        // Default label, with no tap, replaced only when the draft has a non-blank location name.
        tv_address.setText(context.getString(R.string.Save));
        tv_address.setOnClickListener(null);

        // Example: a location name "Park" shows the issuey string followed by "Park", and a tap
        // opens the map at that draft's latitude and longitude.
        if (issueInfoBean.loc_locname != null && issueInfoBean.loc_locname.trim().length() > 0) {
            String msg = context.getString(R.string.issuey);
            msg=msg+issueInfoBean.loc_locname;
            tv_address.setText(msg);
            GetNewsFeedListResult.UserGeoField1 geo = new GetNewsFeedListResult.UserGeoField1();
            geo.latitude = issueInfoBean.getLatitude();
            geo.longitude = issueInfoBean.getLongitude();
            geo.locName = issueInfoBean.loc_locname;
            tv_address.setTag(geo);
            tv_address.setOnClickListener(addressOnclickListener);
        }

        if (issueInfoBean.loc_locname != null) {
            issueInfoBean.loc_locname.trim().length();
        }

            ll_arrow.setTag(issueInfoBean);
            ll_arrow.setOnClickListener(this);
            // The grid shows when al_elems has any entries, reusing the holder's adapter. The last
            // init argument is the count minus 9, so 12 entries pass 3 and 4 entries pass -5.
            imgNum = issueInfoBean.al_elems.size();
            if (imgNum > 0) {
                gv.setVisibility(View.VISIBLE);
                if (holder.gvAdapter == null)
                    holder.gvAdapter = new NewsListAdapterGV(context);
                holder.gvAdapter.init(gv, issueInfoBean.images, issueInfoBean.al_elems, issueInfoBean.ivWidth, issueInfoBean.ivHeight, (imgNum - 9));
                gv.setAdapter(holder.gvAdapter);
            } else {
                gv.setVisibility(View.GONE);
            }
    }

    /**
     * Hides the view for null, "0" or "0.0". Otherwise it converts bracketed names, then looks up
     * a ready span string in CommonField.HashMap_font_animate keyed by the converted text. A hit
     * is shown as it is; a miss is built by handler and shown only if its text is not blank. The
     * cache is only read here, never filled. If handler throws, the view keeps its previous text
     * and visibility.
     */
    private void setTextViewContent(TextView tv, String sendername_new) {
        if (sendername_new != null && !sendername_new.equals("0.0") && !sendername_new.equals("0")) {
            msg_change = changeMsg(sendername_new);
            spannableString = CommonField.HashMap_font_animate.get(msg_change);
            if (spannableString == null) {
                try {
                    spannableString = handler(tv, msg_change);
                    sendername_new.contains("]");
                    tv.setText(spannableString);
                    if (spannableString.toString().trim().length() > 0) {
                        tv.setVisibility(View.VISIBLE);
                    } else {
                        tv.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                tv.setVisibility(View.VISIBLE);
                tv.setText(spannableString);
            }
        } else {
            tv.setText("");
            tv.setVisibility(View.GONE);
        }

    }

    /**
     * Skips the character scan when the message has no closing bracket, returning it unchanged.
     */
    private String changeMsg(String message) {

        if (message.contains("]"))
            message = changeStr(message);

        return message;
    }

    // Replaces bracketed expression names with their face codes
    private String changeStr(String message) {
        // Walks the text once, copying every character to str and collecting the current bracketed
        // run in itemTxt. Each '[' restarts itemTxt, and a ']' after a '[' closes the run. A
        // closed run such as "[abc]" that appears in expressionImgNames_chinese is replaced in str
        // by the entry at the same index in expressionImgNames_fChinese; unknown runs stay as
        // typed. Example: "ok[abc]!" becomes "ok", then that code, then "!", when "[abc]" is
        // listed.
        char[] messages = message.toCharArray();
        String itemTxt = "";
        String str = "";
        int start = 0;
        int end = 0;
        for (char ch : messages) {
            if (ch == '[') {
                if (start == 1) {
                    itemTxt = "";
                }
                if (end == 0) {
                    itemTxt = "";
                    start = 1;
                } else {
                    start = 0;
                }
            }
            if (ch == ']') {
                // A ']' outside a run leaves end at 0, so a stray closing bracket is copied with
                // no effect.
                end = (start == 1) ? 1 : 0;
            }
            itemTxt = itemTxt + ch;
            str = str + ch;
            if (start == 1 && end == 1) {
                if (arryContains(Expressions.expressionImgNames_chinese, itemTxt)) {

                    int index = AndroidMethod.getIndex(Expressions.expressionImgNames_chinese, itemTxt);

                    // The brackets are stripped and re-added in escaped form so the pattern
                    // matches the literal run. Every earlier copy of the same run in str is
                    // replaced as well.
                    str = str.replaceAll("\\[" + itemTxt.replace("[", "").replace("]", "") + "\\]", Expressions.expressionImgNames_fChinese[index]);
                }
                start = 0;
                end = 0;
                itemTxt = "";
            }
        }
        return str;
    }

    /**
     * Arry contains boolean.
     *
     * @param expressionImgNames the expression img names
     * @param itemTxt            the item txt
     * @return the boolean
     */
    public static boolean arryContains(String[] expressionImgNames, String itemTxt) {
        // Linear search over a list view of the array. Matching uses String.equals, so the
        // brackets and every character must match exactly.
        List<String> expressionImgNames1 = Arrays.asList(expressionImgNames);
        return expressionImgNames1.contains(itemTxt);

    }

    /**
     * Lays face images over each face code in content without changing the text. The pattern
     * matches f000 to f099 and f100 to f107 anywhere in the string. For each match it first tries
     * an animated GIF asset, whose update callback invalidates the TextView so frames redraw. If
     * that throws, it falls back to a PNG asset scaled to a square of CommonField.faceSize dp. If
     * both fail, the code stays as plain text.
     */
    private SpannableStringBuilder handler(final TextView gifTextView, String content) {
        SpannableStringBuilder sb = new SpannableStringBuilder(content);
        String regex = "f0[0-9]{2}|f10[0-7]";

        Pattern sinaPatten = Pattern.compile(regex);
        Matcher matcher = sinaPatten.matcher(content);
        while (matcher.find()) {
            String key = matcher.group();
            String filename = null;
            InputStream is = null;
            try {
                filename = "face/gif/" + key + ".gif";
                is = context.getAssets().open(filename);
                AnimatedGifDrawable drawable = new AnimatedGifDrawable(context, is, new AnimatedGifDrawable.UpdateListener() {
                    @Override
                    public void update() {
                        gifTextView.postInvalidate();
                    }
                }, key);
                AnimatedImageSpan imageSpan = new AnimatedImageSpan(drawable);
                // Exclusive bounds keep text inserted at either edge out of the image span.
                sb.setSpan(imageSpan, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                is.close();
            } catch (Exception e) {

                String png = "face/png/" + key + ".png";
                try {
                    Bitmap bitmap = null;
                    // Scaled PNG bitmaps are cached by code in a static map, so each face is
                    // decoded and scaled once while the map holds it, across all adapters.
                    if (CommonField.hashMap_bitmap.get(key) != null)
                        bitmap = CommonField.hashMap_bitmap.get(key);
                    else {
                        int px_faceSize = AndroidMethod.dip2px(context, CommonField.faceSize);
                        InputStream pngStream = context.getAssets().open(png);
                        try {
                            bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeStream(pngStream), px_faceSize, px_faceSize, true);
                        } finally {
                            pngStream.close();
                        }
                        CommonField.hashMap_bitmap.put(key, bitmap);
                    }
                    ImageSpan imageSpan = new ImageSpan(context, bitmap);
                    sb.setSpan(imageSpan, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                e.printStackTrace();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                }
            }
        }


        return sb;
    }
}
