/*
 * Binds a list of forum comment records to list rows and inflates a fresh row from the layout on
 * every call. Each row shows the poster's avatar, name, formatted time, an optional attached
 * picture sized from the record's stored width and height, and the message text. Before display,
 * bracketed Chinese emoticon names in the message are rewritten into emoticon codes by changeStr.
 * handler then turns those codes into animated GIF spans, falling back to scaled PNG spans. A
 * delete button is made visible on the current user's own comments and reports its row position
 * through the static DoneListener. Tapping the picture opens ImagePagerActivity.
 */
package com.garrania.newsmain.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.garrania.Expressions;
import com.garrania.ImagePagerActivity;
import com.garrania.R;
import com.garrania.bodyinfo.BodyInfoActivity;
import com.garrania.chatforum.db.ChatForumInfo;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.animate.gif.AnimatedGifDrawable;
import com.garrania.common.animate.gif.AnimatedImageSpan;
import com.garrania.inter_face.DoneListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NewsSimpleAdapter extends BaseAdapter implements View.OnClickListener{
    private Context mycontext;
    ArrayList<ChatForumInfo> al;
    //添加动画效果的类
    private Animation mAnimationRight;
    //添加需要展开控件的类
    private ViewFlipper flipper;
    private ArrayList<String> al_imgUrl = new ArrayList<String>();
    /**
     * Shared by every instance. onClick calls it without a null check, so it must be assigned
     * before any delete button can be tapped.
     */
    public static DoneListener doneListener;

    public NewsSimpleAdapter(Context context, List<ChatForumInfo> list) {
        this.mycontext = context;
        // The List is cast to ArrayList, so passing any other List implementation throws
        // ClassCastException here.
        al = (ArrayList<ChatForumInfo>) list;
    }

    @Override
    public int getCount() {
        return al.size();
    }

    @Override
    public Object getItem(int arg0) {
        // Returns the position number itself rather than the ChatForumInfo. Callers read the
        // record from the list by that position.
        return arg0;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    class ViewHolder {
        TextView textView_title;    //用户名
        TextView textView_time;    //时间
        TextView textView_content;    //内容
        ImageView roundImage_head;    //头像
        ImageView the_image;
        Button btn_del;//删除按钮

        public ViewHolder(View view) {
            textView_title = (TextView) view.findViewById(R.id.textView_title);
            textView_time = (TextView) view.findViewById(R.id.textView_theTime);
            textView_content = (TextView) view.findViewById(R.id.textView_content);
            roundImage_head = (ImageView) view.findViewById(R.id.roundImage_head);
            the_image = (ImageView) view.findViewById(R.id.the_image);
            btn_del = (Button) view.findViewById(R.id.btn_del);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_del) {
            // The Integer tag was stored on the button in getView, so this is the adapter position
            // of the comment to remove.
            int position = (int) v.getTag();
            doneListener.jobDone(position, "updateComment_reduce", "NewsSimpleAdapter");
        }
    }

    @Override
    public View getView(int position, View convertView_, ViewGroup arg2) {
        final ChatForumInfo info = al.get(position);
        // A new row is inflated on every call, so no state from an earlier row carries over, such
        // as the delete button's visibility or listener.
        View convertView = View.inflate(this.mycontext, R.layout.newslist_simple_item, null);
        final TextView textView_title = (TextView) convertView.findViewById(R.id.textView_title);    //用户名
        final TextView textView_time = (TextView) convertView.findViewById(R.id.textView_theTime);    //时间
        final TextView textView_content = (TextView) convertView.findViewById(R.id.textView_content);    //内容
        final ImageView roundImage_head = (ImageView) convertView.findViewById(R.id.roundImage_head);    //头像
        ImageView the_image = (ImageView) convertView.findViewById(R.id.the_image);    //图片
        Button btn_del = (Button) convertView.findViewById(R.id.btn_del);    //删除评论按钮

        // The button is shown and wired up when the comment's user id equals the logged-in user's
        // id in CommonField.idUser. Its tag carries the position that onClick reads back.
        if (info.getUserid().equals(CommonField.idUser)) {
            btn_del.setVisibility(View.VISIBLE);
            btn_del.setTag(position);
            btn_del.setOnClickListener(this);
        }

        AndroidMethod.setPicToImageView(mycontext, roundImage_head, info.getUserIcon());    //头像
        roundImage_head.setTag(info.getUserid());
        roundImage_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userId = v.getTag().toString();
                if (userId != null && userId.trim().length() > 0) {
                }
            }
        });

        // getImageW and getImageH must hold decimal integers, because the Integer.parseInt calls
        // below are not inside a try.
        if (info.getImg() != null && info.getImg().trim().length() > 0) {
            int width = Integer.parseInt(info.getImageW());
            int height = Integer.parseInt(info.getImageH());
            AndroidMethod.setViewSize(the_image, width, height, 0.55f);

            the_image.setVisibility(View.VISIBLE);

            AndroidMethod.setPicToImageView(this.mycontext, the_image, info.getFile());
            // The file URL is kept in the tag because imageViewClickListener reads the URL from
            // the clicked view.
            the_image.setTag(info.getFile());
            the_image.setOnClickListener(imageViewClickListener);
        } else {
            the_image.setVisibility(View.GONE);
        }

            				String message = info.getMessage();
				// msg_change is a field, reset here for each row. A null message leaves it empty.
				msg_change = "";
				if(message!=null){
					msg_change = changeMsg(message);
				}
				// The cache is keyed by the converted text. On a miss the spans are rebuilt, and
				// this method does not store the result back into the cache.
				SpannableStringBuilder cached = CommonField.HashMap_font_animate.get(msg_change);
				if(cached==null) {
					try {
						SpannableStringBuilder sp = handler(textView_content, msg_change);
						if (!message.contains("]")) {
						}
						textView_content.setText(sp);
					} catch (Exception e) {
						// Reached on any failure while building or setting the text, including a
						// null message reaching the contains check above. The content view is then
						// cleared and hidden.
						textView_content.setText("");
						textView_content.setVisibility(View.GONE);
						e.printStackTrace();
					}
				}else{
					textView_content.setVisibility(View.VISIBLE);
					textView_content.setText(cached);
				}
        textView_title.setText(info.getUsername());
        String theTime = "";
        try {
            // If formatting throws, the time field falls back to an empty string.
            theTime = AndroidMethod.getTime(this.mycontext, info.getDateTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        textView_time.setText(theTime);

        return convertView;
    }

    View.OnClickListener imageViewClickListener = new View.OnClickListener() {
        // Everything from "&height" onward is dropped before viewing. For example,
        // "a.jpg?w=300&height=200" becomes "a.jpg?w=300".
        public void onClick(View view) {
            String url = view.getTag().toString();
            if (url.contains("&height")) {
                int heightIndex = url.indexOf("&height");
                url = url.substring(0, heightIndex);
            }

            // This local list shadows the field of the same name and holds just the one clicked
            // URL.
            ArrayList<String> al_imgUrl = new ArrayList<String>();
            if (url != null)
                al_imgUrl.add(url);

            Intent intent = new Intent();
            intent.putExtra("activityName", "news");
            // The pager receives the page position as the string "1" together with the single-URL
            // list.
            intent.putExtra("pagePosition", "1");// 从第一页开始查看
            intent.putStringArrayListExtra("urls", al_imgUrl);
            intent.setClass(mycontext, ImagePagerActivity.class);

            mycontext.startActivity(intent);
        }
    };
    /**
     * Holds the converted message of the row currently being built and is overwritten by each
     * getView call.
     */
    private String msg_change;

    /**
     * Opens BodyInfoActivity with the user id under the extra "id_user".
     */
    private void goBodyInfo(String userId) {

        Intent it = new Intent(this.mycontext, BodyInfoActivity.class);
        it.putExtra("id_user", userId);
        this.mycontext.startActivity(it);

    }

    private String changeMsg(String msg_) {
        String return_str = msg_;
        // Without a closing bracket there can be no emoticon name, so the text is returned
        // unchanged.
        if (msg_.contains("]")) {
            return_str = changeStr(msg_);
        }
        return return_str;
    }

    // 将消息中的中文表情名替换为对应的表情代码
    private String changeStr(String str) {
        // Walks the text one character at a time. Characters since the last '[' collect in
        // str_chinese, while every character is also appended to return_str. A ']' that follows an
        // open '[' sets both flags, which triggers a lookup of the bracketed text. If the name is
        // known, its occurrences in return_str are replaced by the code at the same index in
        // expressionImgNames_fChinese. For example, "ab[x]c" with "[x]" at index 3 becomes "ab"
        // plus code 3, then "c".
        char[] ch = str.toCharArray();
        String str_chinese = "";
        String return_str = "";
        int j = 0;
        int expression = 0;
        for (char string : ch) {
            // j set to 1 marks that a '[' has opened a candidate name. str_chinese restarts at the
            // bracket so that only "[...]" is compared.
            if (string == '[') {
                if (j == 1) {
                    str_chinese = "";
                }
                if (expression == 0) {
                    str_chinese = "";
                    j = 1;
                } else {
                    j = 0;
                }
            }
            // A ']' with no open '[' leaves expression at 0, so stray brackets are copied through
            // unchanged.
            if (string == ']') {
                if (j == 1) {
                    expression = 1;
                } else {
                    expression = 0;
                }
            }
            str_chinese += string;
            return_str += string;
            if (j == 1 && expression == 1) {
                boolean isCorrect_expression = arryContains(Expressions.expressionImgNames_chinese, str_chinese);
                if (isCorrect_expression) {
                    int index = AndroidMethod.getIndex(Expressions.expressionImgNames_chinese, str_chinese);
                    String string_replace = str_chinese.replace("[", "").replace("]", "");
                    return_str = return_str.replaceAll("\\[" + string_replace + "\\]", Expressions.expressionImgNames_fChinese[index]);
                    str_chinese = "";
                    j = 0;
                    expression = 0;
                    continue;
                }
                // Unknown names are left as typed, and the state resets so the next '[' starts a
                // new candidate.
                str_chinese = "";
                j = 0;
                expression = 0;
            }
        }
        return return_str;
    }

    /**
     * Exact, case-sensitive membership test by linear scan over the array.
     */
    public static boolean arryContains(String[] arry, String objStr) {

        boolean re_bool = false;
        re_bool = Arrays.asList(arry).contains(objStr);
        return re_bool;
    }

    // 将表情代码替换为 gif 动图，失败时使用 png 图片
    private SpannableStringBuilder handler(final TextView gifTextView, String str) {
        SpannableStringBuilder sb = new SpannableStringBuilder(str);
        // Matches "f0" plus two digits or "f10" plus 0 to 7, that is f000 to f099 and f100 to
        // f107. A match can sit inside longer text, for example "f012" inside "f0123".
        String regex = "f0[0-9]{2}|f10[0-7]";
        Pattern patten = Pattern.compile(regex);
        Matcher matcher = patten.matcher(str);
        while (matcher.find()) {
            String key = matcher.group();
            try {
                // gif动态图
                String path = "face/gif/" + key + ".gif";
                InputStream is = mycontext.getAssets().open(path);
                // Each time the drawable reports an update it invalidates the text view, so the
                // span is redrawn. postInvalidate can be called from a thread other than the UI
                // thread.
                AnimatedGifDrawable drawable = new AnimatedGifDrawable(mycontext, is, new AnimatedGifDrawable.UpdateListener() {
                    @Override
                    public void update() {
                        gifTextView.postInvalidate();
                    }
                }, key);
                AnimatedImageSpan span = new AnimatedImageSpan(drawable);
                sb.setSpan(span, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                is.close();
            } catch (Exception e) {
                String path = "face/png/" + key + ".png";
                try {
                    Bitmap bitmap = null;
                    // Scaled PNGs are cached in CommonField.hashMap_bitmap by code and shared
                    // across rows. Each one is a square faceSize dp converted to pixels.
                    if (CommonField.hashMap_bitmap.get(key) != null) {
                        bitmap = CommonField.hashMap_bitmap.get(key);
                    } else {
                        int size = AndroidMethod.dip2px(mycontext, CommonField.faceSize);
                        InputStream pngStream = mycontext.getAssets().open(path);
                        try {
                            bitmap = BitmapFactory.decodeStream(pngStream);
                        } finally {
                            pngStream.close();
                        }
                        // If decodeStream returns null, createScaledBitmap throws a non-IO
                        // exception. That exception passes out of handler and is caught in
                        // getView.
                        bitmap = Bitmap.createScaledBitmap(bitmap, size, size, true);
                        CommonField.hashMap_bitmap.put(key, bitmap);
                    }
                    ImageSpan span = new ImageSpan(mycontext, bitmap);
                    sb.setSpan(span, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                e.printStackTrace();
            }
        }
        return sb;
    }
}
