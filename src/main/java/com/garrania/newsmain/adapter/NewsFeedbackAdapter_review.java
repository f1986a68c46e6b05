/*
 * Renders a list of news comments and the replies under them. Each row shows the author's avatar,
 * name and relative time, the like and comment counts, an optional image, and text in which
 * bracketed emoticon names are rewritten and then drawn as GIF or PNG spans. Up to two reply rows,
 * plus any input rows, are inflated into a nested container on every bind. The adapter handles no
 * click itself: each one goes to the static doneListener as a row position plus an action string,
 * so that listener must be assigned before any click. Text flows through changeMsg, then
 * changeStr, then handler, and CommonField.HashMap_font_animate is checked first for an already
 * built span.
 */
package com.garrania.newsmain.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.text.util.Linkify;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.garrania.Expressions;
import com.garrania.ImagePagerActivity;
import com.garrania.R;
import com.garrania.bodyinfo.BodyInfoActivity;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.animate.gif.AnimatedGifDrawable;
import com.garrania.common.animate.gif.AnimatedImageSpan;
import com.garrania.inter_face.DoneListener;
import com.garrania.ormlite.news.NewsFeedback;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NewsFeedbackAdapter_review extends BaseAdapter implements View.OnClickListener {

    private Context mycontext;
    ArrayList<NewsFeedback> al;
    private ViewFlipper flipper;
    private Animation mAnimationRight;

    private ArrayList<String> al_imgUrl = new ArrayList<String>();

    public static int position;

    //保存回调器
    public static DoneListener doneListener;

    public String headIcon;

    private String msg_change;

    public NewsFeedbackAdapter_review(Context context, List<NewsFeedback> newsFeedBacks) {
        mycontext = context;
        // The cast requires the caller to pass an ArrayList; any other List implementation throws
        // ClassCastException here.
        al = (ArrayList<NewsFeedback>) newsFeedBacks;

    }

    public int getCount() {
        return al.size();
    }

    /**
     * Returns the boxed index itself, not the NewsFeedback at that index.
     */
    public Object getItem(int paramInt) {
        return paramInt;
    }

    public long getItemId(int paramInt) {
        // Row ids come from the entity's own id, not from the position.
        return al.get(paramInt).getId();
    }

    @Override
    public void onClick(View view) {
        // The tag is expected to be an Integer row position, as getView sets on each reply input
        // row; the same position goes to the listener.
        int i = (Integer) view.getTag();
        switch (view.getId()) {
            case R.id.btn_del:

                // The action strings and the "NewsSimpleAdapter" source name are the only thing
                // the listener has to tell these clicks apart, so they must match what it expects.
                doneListener.jobDone(i, "updateComment_reduce", "NewsSimpleAdapter");
                break;

            case R.id.ll_input://二级回复
                doneListener.jobDone(i, "feedback_level2_input", "NewsSimpleAdapter");
                break;

            default:
                break;
        }


    }

    public View getView(int position, View view, ViewGroup parent) {

        NewsFeedback newsFeedBack = this.al.get(position);
        // The row index is written onto the entity because the click handlers below receive only
        // the entity through the view tag and report nf.position to the listener.
        newsFeedBack.position = position;

        ViewHolder vh;
        View newsSimpleItem;
        // A recycled row keeps its ViewHolder in its tag, so the findViewById lookups run only
        // once per inflated view.
        if (view == null) {

            newsSimpleItem = View.inflate(mycontext, R.layout.newslist_simple_item, null);

            vh = new ViewHolder();

            vh.ll_level1 = (LinearLayout) newsSimpleItem.findViewById(R.id.ll_level1);
            vh.textView_title = (TextView) newsSimpleItem.findViewById(R.id.textView_title);
            vh.textView_time = (TextView) newsSimpleItem.findViewById(R.id.textView_theTime);
            vh.textView_content = (TextView) newsSimpleItem.findViewById(R.id.textView_content);
            vh.roundImage_head = (ImageView) newsSimpleItem.findViewById(R.id.roundImage_head);
            vh.the_image = (ImageView) newsSimpleItem.findViewById(R.id.the_image);
            vh.btn_del = (Button) newsSimpleItem.findViewById(R.id.btn_del);

            vh.tv_review_comment_num = (TextView) newsSimpleItem.findViewById(R.id.tv_review_comment_num);
            vh.tv_review_like_num = (TextView) newsSimpleItem.findViewById(R.id.tv_review_like_num);
            vh.ll_sub_review = (LinearLayout) newsSimpleItem.findViewById(R.id.ll_sub_review);
            vh.ll_review_like = (LinearLayout) newsSimpleItem.findViewById(R.id.ll_review_like);
            vh.iv_review_like = (ImageView) newsSimpleItem.findViewById(R.id.iv_review_like);
            newsSimpleItem.setTag(vh);

        } else {

            vh = (ViewHolder) view.getTag();
            newsSimpleItem = view;
        }


        // Tagging the view with the current entity on every bind lets a recycled view's listener
        // report the row now shown, not the row it was created for.
        vh.ll_review_like.setTag(newsFeedBack);
        vh.ll_review_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsFeedback nf = (NewsFeedback) v.getTag();
                doneListener.jobDone(nf.position, "feedback_Like", "NewsSimpleAdapter");
            }
        });

        if (newsFeedBack.isLiked()) {
            vh.iv_review_like.setImageResource(R.drawable.liked);
        } else {
            vh.iv_review_like.setImageResource(R.drawable.like);
        }
        vh.ll_level1.setTag(newsFeedBack);
        vh.ll_level1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramView) {
                NewsFeedback nf = (NewsFeedback) paramView.getTag();
                String str = nf.getUserid();
                // Avatar and body clicks are forwarded only when the comment has a non-blank user
                // id; otherwise the click does nothing.
                if (str != null && str.trim().length() > 0) {
                    doneListener.jobDone(nf.position, "feedback_level2", "NewsSimpleAdapter");
                }
            }
        });


        vh.tv_review_comment_num.setText(newsFeedBack.getCommentCount() + "");
        vh.tv_review_like_num.setText(newsFeedBack.getLikeCount() + "");

        AndroidMethod.setPicToImageView(mycontext, vh.roundImage_head, newsFeedBack.getIcon());

        vh.roundImage_head.setTag(newsFeedBack);
        vh.roundImage_head.setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramView) {
                NewsFeedback nf = (NewsFeedback) paramView.getTag();
                String str = nf.getUserid();
                if (str != null && str.trim().length() > 0) {
                    doneListener.jobDone(nf.position, "feedback_level2", "NewsSimpleAdapter");
                }
            }
        });


        // The image width and height strings are parsed only when an image is present; a
        // non-numeric value throws NumberFormatException, which is not caught in getView.
        if (newsFeedBack.getImage() != null && newsFeedBack.getImage().trim().length() > 0) {
            int imageW = Integer.parseInt(newsFeedBack.getImageW());
            int imageH = Integer.parseInt(newsFeedBack.getImageH());

            AndroidMethod.setViewSize(vh.the_image, imageW, imageH, (float) 0.55);
            vh.the_image.setVisibility(View.VISIBLE);
            AndroidMethod.setPicToImageView(mycontext, vh.the_image, newsFeedBack.getFile());
            // The file value is kept on the view so that imageViewClickListener can read it back
            // as the URL to open.
            vh.the_image.setTag(newsFeedBack.getFile());
            vh.the_image.setOnClickListener(imageViewClickListener);
        } else {
            vh.the_image.setVisibility(View.GONE);
        }

        // msg_change is a shared field, so null content sets it empty.
        String str_content = newsFeedBack.getContent();
        if (str_content != null) {
            msg_change = changeMsg(str_content);
        } else {
            msg_change = "";
        }
        // The converted text is the cache key, so two comments with the same text share one span
        // builder when the cache already holds it.
        SpannableStringBuilder spannable = CommonField.HashMap_font_animate.get(msg_change);
        if (spannable == null) {
            try {
                // If the content was null, msg_change is empty and handler succeeds, but the
                // contains call below then throws NullPointerException, and the catch hides the
                // content view.
                spannable = handler(vh.textView_content, msg_change);
                vh.textView_content.setVisibility(View.VISIBLE);
                if (str_content.contains("]")) {
                    vh.textView_content.setText(spannable);
                } else {
                    vh.textView_content.setText(spannable);
                }

            } catch (Exception e) {
                // On a parse failure the content view is hidden. Any later successful bind makes
                // it visible again after the view is recycled.
                vh.textView_content.setText("");
                vh.textView_content.setVisibility(View.GONE);
                e.printStackTrace();
            }
        } else {
            // The cached path sets the view visible again, undoing a GONE left on a recycled view
            // by an earlier failed parse.
            vh.textView_content.setVisibility(View.VISIBLE);
            vh.textView_content.setText(spannable);

        }


        vh.textView_title.setText(newsFeedBack.getName());

        String time_diff = "";
        try {
            // If the time cannot be formatted, the exception is only logged and the time view is
            // set to an empty string.
            time_diff = AndroidMethod.getTime(mycontext, newsFeedBack.getDateTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        vh.textView_time.setText(time_diff);

//-----------------------二级评论--------------------------------------------------------------------------------------
        vh.ll_sub_review.removeAllViews();
        // Reply rows are inflated fresh on every bind instead of being recycled, so the container
        // is emptied first to keep replies from a previous row from staying.
        if (newsFeedBack.subChatList != null && newsFeedBack.subChatList.size() > 0) {

            vh.ll_sub_review.removeAllViews();

            View sub_newsSimpleItem;

            for (int j = 0; j < newsFeedBack.subChatList.size(); j++) {

                NewsFeedback nf = newsFeedBack.subChatList.get(j);

                // 只显示前两条二级评论，输入行除外
                if (j > 1 && !newsFeedBack.subChatList.get(j).isInput) {
                    // Example: for four replies where only index 3 is an input row, indexes 0, 1
                    // and 3 are shown and index 2 is skipped.
                    continue;
                }

                sub_newsSimpleItem = View.inflate(mycontext, R.layout.newslist_simple_sub_item, null);

                ImageView roundImage_head1 = (ImageView) sub_newsSimpleItem.findViewById(R.id.roundImage_userHead);
                ImageView roundImage_head2 = (ImageView) sub_newsSimpleItem.findViewById(R.id.roundImage_head);

                TextView textView_title1 = (TextView) sub_newsSimpleItem.findViewById(R.id.textView_title);
                TextView textView_content1 = (TextView) sub_newsSimpleItem.findViewById(R.id.textView_content);

                TextView textView_time1 = (TextView) sub_newsSimpleItem.findViewById(R.id.textView_theTime);

                LinearLayout ll_nomal1 = (LinearLayout) sub_newsSimpleItem.findViewById(R.id.ll_input);
                LinearLayout ll_nomal2 = (LinearLayout) sub_newsSimpleItem.findViewById(R.id.ll_nomal);
                ImageView sub_the_image = (ImageView) sub_newsSimpleItem.findViewById(R.id.sub_the_image);
                //二级回复中包含图片的话，显示图片
                if (nf.getImage() != null && nf.getImage().trim().length() > 0) {
                    int imageW = Integer.parseInt(nf.getImageW());
                    int imageH = Integer.parseInt(nf.getImageH());

                    AndroidMethod.setViewSize(sub_the_image, imageW, imageH, (float) 0.55);
                    sub_the_image.setVisibility(View.VISIBLE);
                    AndroidMethod.setPicToImageView(mycontext, sub_the_image, nf.getFile());
                    sub_the_image.setTag(nf.getFile());
                    sub_the_image.setOnClickListener(imageViewClickListener);
                } else {
                    sub_the_image.setVisibility(View.GONE);
                }

                // An input row shows only the entry layout with the reply's icon; every other row
                // shows name, converted content, time and avatar instead.
                if (nf.isInput) {
                    ll_nomal1.setVisibility(View.VISIBLE);
                    ll_nomal2.setVisibility(View.GONE);
                    AndroidMethod.setPicToImageView(mycontext, roundImage_head1, nf.getIcon());
                } else {
                    ll_nomal1.setVisibility(View.GONE);
                    ll_nomal2.setVisibility(View.VISIBLE);
                    textView_title1.setText(nf.getName());

                    String str_content2 = nf.getContent();
                    if (str_content2 != null) {
                        // This overwrites the shared msg_change set for the parent comment; that
                        // is harmless only because the parent's text was already applied above.
                        msg_change = changeMsg(str_content2);
                    } else {
                        msg_change = "";
                    }
                    SpannableStringBuilder spannable2 = CommonField.HashMap_font_animate.get(msg_change);
                    if (spannable2 == null) {
                        try {
                            spannable2 = handler(textView_content1, msg_change);
                            if (str_content2.contains("]")) {
                                textView_content1.setText(spannable2);
                            } else {
                                textView_content1.setText(spannable2);
                            }

                        } catch (Exception e) {
                            textView_content1.setText("");
                            textView_content1.setVisibility(View.GONE);
                            e.printStackTrace();
                        }
                    } else {
                        textView_content1.setVisibility(View.VISIBLE);
                        textView_content1.setText(spannable2);

                    }

                    String time_diff1 = "";
                    try {
                        time_diff1 = AndroidMethod.getTime(mycontext, nf.getDateTime());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    textView_time1.setText(time_diff1);

                    AndroidMethod.setPicToImageView(mycontext, roundImage_head2, nf.getIcon()); //别人的头像


                }
                // The input row carries the parent row's position, so onClick reports
                // "feedback_level2_input" for the comment this reply box belongs to.
                ll_nomal1.setTag(position);
                ll_nomal1.setOnClickListener(this);
                // The whole reply view is tagged with the parent comment, so tapping any reply
                // reports the parent's position, not a reply index.
                sub_newsSimpleItem.setTag(newsFeedBack);
                sub_newsSimpleItem.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View paramView) {
                        NewsFeedback nf1 = (NewsFeedback) paramView.getTag();
                        String str = nf1.getUserid();
                        if (str != null && str.trim().length() > 0) {
                            doneListener.jobDone(nf1.position, "feedback_level2", "NewsSimpleAdapter");
                        }
                    }
                });

                // Links are added after the text is set, because Linkify scans the view's current
                // text.
                Linkify.addLinks(textView_content1, Linkify.WEB_URLS);
                vh.ll_sub_review.addView(sub_newsSimpleItem);

            }
        }


        // Linkify runs last, over whatever text the content view now holds, including spans set
        // from the cache.
        setLinkify(vh);

        return newsSimpleItem;
    }

    private void setLinkify(ViewHolder vh) {

        Linkify.addLinks(vh.textView_content, Linkify.WEB_URLS);
    }

    private void goBodyInfo(String fileId) {
        Intent intent = new Intent(mycontext, BodyInfoActivity.class);
        intent.putExtra("id_user", fileId);
        mycontext.startActivity(intent);
    }

    /**
     * Only text that contains ']' goes through emoticon conversion; anything else is returned
     * unchanged.
     */
    private String changeMsg(String str) {
        if (str.contains("]"))//表情转换
        {
            str = changeStr(str);
        }
        return str;

    }


    //表情转换
    private String changeStr(String src) {
        // Scans once while copying each char to str and tracking a bracket token in str_temp: flag
        // marks an open '[' and flag2 marks its closing ']'. A new '[' always starts a fresh
        // token, so "[a[b]" yields the token "[b]". When a token is in expressionImgNames_chinese,
        // every occurrence of it already copied into str is replaced by the entry at the same
        // index in expressionImgNames_fChinese, found through AndroidMethod.getIndex.
        char[] chars = src.toCharArray();
        String str = "";
        String str_temp = "";
        boolean flag = false;
        boolean flag2 = false;
        for (char c : chars) {
            if (c == '[') {
                if (flag) str_temp = "";
                if (!flag2) {
                    flag = true;
                    str_temp = "";
                } else
                    flag = false;
            }
            if (c == ']') {
                if (flag)
                    flag2 = true;
                else
                    flag2 = false;
            }


            // Both buffers get the char before the match test, so str_temp includes the closing
            // ']' when it is compared against the name list.
            str_temp += c;
            str += c;

            if (flag && flag2) { //已经找到[]
                if (arryContains(Expressions.expressionImgNames_chinese, str_temp)) {
                    int pos = AndroidMethod.getIndex(Expressions.expressionImgNames_chinese, str_temp);
                    String pre = str_temp.replace("[", "");
                    pre = pre.replace("]", "");
                    // The brackets are escaped because the replacement is a regex replaceAll, and
                    // an unescaped '[' would start a character class.
                    str = str.replaceAll("\\[" + pre + "\\]", Expressions.expressionImgNames_fChinese[pos]);

                }
                // Both flags and the token are reset whether or not the token matched, so an
                // unknown "[x]" is kept as literal text.
                flag = false;
                flag2 = false;

                str_temp = "";

            }

        }

        return str;

    }

    public static boolean arryContains(String[] a, String s) {
        // This is a linear equals-based search over the array viewed as a list.
        List<String> list = Arrays.asList(a);
        return list.contains(s);
    }


    /**
     * The tag is the image URL set in getView. Any text from "&height" onward is cut off, so
     * "a&height=b" becomes "a". The pager is then opened with that single URL and the page
     * position passed as the string "1".
     */
    View.OnClickListener imageViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {


            String fileName = v.getTag().toString();
            if (fileName.contains("&height")) fileName = fileName.substring(0, fileName.indexOf("&height"));

            ArrayList<String> al_imgUrl = new ArrayList<String>();

            if (fileName != null) {
                al_imgUrl.add(fileName);
            }
            Intent intent=new Intent();
            intent.putExtra("activityName","news");
            intent.putExtra("pagePosition","1");
            intent.putStringArrayListExtra("urls",al_imgUrl);
            intent.setClass(mycontext,ImagePagerActivity.class);
            mycontext.startActivity(intent);

        }
    };


    /**
     * Each token matching f000 to f099 or f100 to f107 becomes an image span over its own
     * characters. Matches do not overlap, so "f0123" gives "f012" and leaves "3" as text. A GIF
     * asset is tried first as an animated span; if that fails, a PNG asset scaled to faceSize dp
     * is used and cached in CommonField.hashMap_bitmap. If both fail, the token stays as plain
     * text.
     */
    private SpannableStringBuilder handler(final TextView gifTextView, String content) {

        SpannableStringBuilder spannableString = new SpannableStringBuilder(content);

        Pattern pattern = Pattern.compile("f0[0-9]{2}|f10[0-7]");

        Matcher matcher = pattern.matcher(content);

        while (matcher.find()) {
            String gifName = matcher.group();
            try {
                InputStream inputStream = mycontext.getAssets().open(
                        "face/gif/" + gifName + ".gif");
                AnimatedGifDrawable drawable = new AnimatedGifDrawable(mycontext, inputStream, new AnimatedGifDrawable.UpdateListener() {
                    @Override
                    public void update() {
                        // postInvalidate can be called from any thread, so each animation frame
                        // update makes the text view redraw.
                        gifTextView.postInvalidate();
                    }
                }, gifName);
                AnimatedImageSpan span = new AnimatedImageSpan(drawable);
                spannableString.setSpan(span, matcher.start(), matcher.end(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                inputStream.close();
            } catch (Exception exception) {
                // 没有 gif 时退回到 png 表情
                try {
                    Bitmap bitmap = null;
                    String filename = "face/png/" + gifName + ".png";

                    // Decoded and scaled PNGs are kept in a process-wide map keyed by token, so
                    // each PNG is read from assets only once.
                    if (CommonField.hashMap_bitmap.get(gifName) != null) {//有
                        bitmap = CommonField.hashMap_bitmap.get(gifName);
                    } else {
                        int faceSize = AndroidMethod.dip2px(mycontext, CommonField.faceSize);
                        InputStream png = mycontext.getAssets().open(filename);
                        Bitmap temp_bitmap = BitmapFactory.decodeStream(png);
                        png.close();
                        bitmap = Bitmap.createScaledBitmap(temp_bitmap, faceSize, faceSize, true);
                        CommonField.hashMap_bitmap.put(gifName, bitmap);
                    }


                    ImageSpan span = new ImageSpan(mycontext, bitmap);

                    // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the token
                    // from joining the span.
                    spannableString.setSpan(span, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                exception.printStackTrace();
            }
        }
        return spannableString;
    }


    /**
     * Holds the child views found at inflation so a recycled row can be rebound without looking
     * them up again.
     */
    class ViewHolder {
        LinearLayout ll_level1;
        LinearLayout ll_nomal1;
        LinearLayout ll_nomal2;

        ImageView roundImage_head;
        ImageView roundImage_head1;
        ImageView roundImage_head2;

        TextView textView_title;
        TextView textView_title1;
        TextView textView_title2;

        TextView textView_content;

        TextView textView_time;
        TextView textView_theTime1;
        TextView textView_theTime2;

        ImageView the_image;

        Button btn_del;

        TextView tv_review_comment_num;
        TextView tv_review_like_num;

        LinearLayout ll_sub_review;

        LinearLayout ll_review_like;
        ImageView iv_review_like;

    }

}
