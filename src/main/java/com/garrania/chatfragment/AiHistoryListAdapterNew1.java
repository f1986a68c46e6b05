/*
 * Shows one row per chat history entry, each with the last message and a formatted time, and opens
 * the chat screen when a row is tapped. The adapter reads rows straight from the list it is given,
 * so the owner refreshes the screen by passing a list to updateListView. The constructor sets up
 * the shared image loader with a disk cache. Private helpers turn bracketed expression tokens into
 * other names and turn face keys into image spans loaded from the app assets.
 */
package com.garrania.chatfragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.garrania.ChatActivity;
import com.garrania.Expressions;
import com.garrania.R;
import com.garrania.chatnew.db.ChatNewListInfo;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.animate.gif.AnimatedGifDrawable;
import com.garrania.common.animate.gif.AnimatedImageSpan;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AiHistoryListAdapterNew1 extends RecyclerView.Adapter<AiHistoryListAdapterNew1.ViewHolder> {

    Context context;
    List<ChatNewListInfo> list;
    private String lastMsg;
    private String msg_change;
    LayoutInflater inflater;
    ChatNewListInfo doc;
    private String appname;
    private String icon;
    private String appid;
    private String times;
    private String contenthtml;
    private ImageLoader imageLoader;
    private ImageLoaderConfiguration configuration;
    private DisplayImageOptions options;
    private String time;
    private String customer_flag;
    private String chat_username;
    /**
     * Stored and returned through its getter and setter; nothing else in this adapter reads it.
     */
    private int position_customer;

    public int getPosition_customer() {
        return position_customer;
    }

    public void setPosition_customer(int position_customer) {
        this.position_customer = position_customer;
    }

    public AiHistoryListAdapterNew1(Context context, List<ChatNewListInfo> list) {
        this.list = list;
        this.context = context;
        // Assigns the field's own value, so customer_flag stays null until setCustomer_flag is
        // called.
        this.customer_flag = customer_flag;

        // UNIVERSAL IMAGE LOADER SETUP
        configuration = new ImageLoaderConfiguration.Builder(this.context)
                .memoryCacheSize(20971520)
                .discCacheSize(104857600).build();
        // Images are cached on disk only, decoded as RGB_565 and subsampled by powers of two, with
        // R.drawable.image shown while each one loads.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.image)
                .cacheInMemory(false).cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

        // The field is always null at this point, so each new adapter fetches the shared
        // ImageLoader instance and calls init with this configuration.
        if (imageLoader == null) {
            imageLoader = ImageLoader.getInstance();
            imageLoader.init(configuration);
        }
    }

    public String getCustomer_flag() {
        return customer_flag;
    }

    public void setCustomer_flag(String customer_flag) {
        this.customer_flag = customer_flag;
    }

    /**
     * Replaces the backing list by reference and redraws every row; getItemCount then reads the
     * size of the new list.
     */
    public void updateListView(List<ChatNewListInfo> datalist) {
        this.list = datalist;
        notifyDataSetChanged();
    }

    @Override
    public AiHistoryListAdapterNew1.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.aihistorylist_item_new, parent, false);
        return new AiHistoryListAdapterNew1.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AiHistoryListAdapterNew1.ViewHolder holder, int position) {
        // Captured by the click listener below, so each row opens the entry that was bound to it.
        ChatNewListInfo doc = list.get(position);
        appid = doc.getAppid();
        this.time = doc.getLastChatTime();

        String fullMsg = doc.getLastChatMessage();
        lastMsg = fullMsg;

        holder.tv_question.setText(lastMsg);
        // If the time cannot be formatted, the row shows an empty time instead of failing the
        // bind.
        try {
            holder.tv_time.setText(AndroidMethod.getTimeStr(this.context, this.time));
        } catch (Exception e) {
            holder.tv_time.setText("");
            e.printStackTrace();
        }
        // Text longer than 19 characters is cut to its first 17 plus "...", so a 25-character text
        // becomes 20 characters, while text of 19 or fewer is kept whole.
        if (doc.getContentHtml() != null && doc.getContentHtml().length() > 19) {
            this.contenthtml = doc.getContentHtml().substring(0, 17) + "...";
        } else {
            contenthtml = doc.getContentHtml();
        }


        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the entry's doc id as "to" and its last message as "actionbar_name",
                // along with icon, appid and userid.
                Intent intent = new Intent(context, ChatActivity.class);
                intent.putExtra("to", doc.getDocId());
                intent.putExtra("icon", doc.getIcon());
                intent.putExtra("actionbar_name", doc.getLastChatMessage());
                intent.putExtra("appid", doc.getAppid());
                intent.putExtra("userid", doc.getOther_userid());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list
                .size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public View view;
        public TextView tv_question;
        public TextView tv_time;

        public ViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            tv_question = (TextView) itemView.findViewById(R.id.tv_question);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }

    /**
     * Runs the token scan only when the message contains a closing bracket; any other message is
     * returned as it is.
     */
    private String changeMsg(String msg) {
        String result = "";
        if (msg.contains("]")) {
            result = changeStr(msg);
        } else {
            result = msg;
        }
        return result;
    }

    /**
     * Walks the characters once, copying each into more11 and gathering the current bracketed
     * token in expressionStr. A '[' starts a new token and drops any open one, so "[a[b]" checks
     * only "[b]". When a ']' closes the token and the whole token is in
     * expressionImgNames_chinese, every occurrence of it in more11 is replaced by the entry at the
     * same index in expressionImgNames_fChinese. For example, "hi[abc]" becomes "hi" plus that
     * entry when "[abc]" is listed, and stays unchanged otherwise.
     */
    private String changeStr(String str) {
        char cs[] = str.toCharArray();

        String expressionStr = "";
        String more11 = "";

        int flag = 0;
        int flag1 = 0;
        for (char c : cs) {
            if (c == '[') {
                if (flag == 1) {
                    expressionStr = "";
                }

                if (flag1 == 0) {
                    expressionStr = "";
                    flag = 1;
                } else {
                    flag = 0;
                }
            }
            if (c == ']') {
                if (flag == 1) {
                    flag1 = 1;
                } else {
                    flag1 = 0;
                }
            }
            expressionStr = expressionStr + c;
            more11 = more11 + c;
            if (flag == 1 && flag1 == 1) {
                if (arryContains(Expressions.expressionImgNames_chinese, expressionStr)) {
                    int index = AndroidMethod.getIndex(Expressions.expressionImgNames_chinese, expressionStr);

                    // Escapes the brackets so that replaceAll treats them as literal characters
                    // and not as a character class.
                    String str1 = "\\[" + expressionStr.replace("[", "").replace("]", "") + "\\]";
                    more11 = more11.replaceAll(str1, Expressions.expressionImgNames_fChinese[index]);
                }
                // The flags and the token buffer are reset after every closed token, whether it
                // matched or not.
                flag = 0;
                flag1 = 0;
                expressionStr = "";
            }
        }
        return more11;
    }

    /**
     * Whole-string equality against every element, so a token matches only as an exact entry.
     */
    public static boolean arryContains(String[] arr, String targetValue) {
        return Arrays.asList(arr).contains(targetValue);
    }

    //gif显示
    private SpannableStringBuilder handler(final TextView gifTextView, String content) {
        // The regex matches keys f000 to f099 and f100 to f107, 108 keys in all. Each match gets a
        // span over its own characters, so "hi f001" puts an image on characters 3 to 7.
        final SpannableStringBuilder sb = new SpannableStringBuilder(content);
        String regex = "f0[0-9]{2}|f10[0-7]";
        Pattern sinaPatten = Pattern.compile(regex);
        //通过传入的正则表达式来生成一个pattern
        Matcher sinaMatcher = sinaPatten.matcher(content);
        while (sinaMatcher.find()) {
            //一个一个匹配，用sinaMatcher.find()方法
            String key = sinaMatcher.group();
            //sinaMatcher.group()中可以直接提取出表情的关键字
            try {
                //此处是用gif显示的代码----begin
                String gif = "face/gif/" + key + ".gif";
                //此处从gif文件夹中寻找gif，这里的关键字是gif文件的名字
                InputStream is = null;
                is = context.getAssets().open(gif);//open方法会抛出IO异常
                // The update callback invalidates the TextView so that every new GIF frame is
                // drawn again.
                sb.setSpan(new AnimatedImageSpan(new AnimatedGifDrawable(context, is, new AnimatedGifDrawable.UpdateListener() {
                            @Override
                            public void update() {
                                gifTextView.postInvalidate();
                            }
                        }, key)), sinaMatcher.start(), sinaMatcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                is.close();
                //此处是用gif显示的代码----end
            } catch (Exception e) {

                //catch住如果gif表情读取异常，那么显示png表情----begin
                String png = "face/png/" + key + ".png";//此处从png文件夹中寻找png，这里的关键字是png文件的名字
                // Falls back to the PNG asset when the GIF cannot be opened or built. The scaled
                // bitmap is kept in CommonField.hashMap_bitmap under the key, so each face is
                // decoded only once.
                try {
                    Bitmap bitmap = null;
                    if (CommonField.hashMap_bitmap.get(key) != null) {//取得缓存
                        bitmap = CommonField.hashMap_bitmap.get(key);
                    } else {
                        // Converts faceSize from dip to pixels and scales the image to a square of
                        // that size.
                        int size = AndroidMethod.dip2px(context, CommonField.faceSize);
                        InputStream is = context.getAssets().open(png);
                        Bitmap bitmap1 = BitmapFactory.decodeStream(is);
                        bitmap = Bitmap.createScaledBitmap(bitmap1, size, size, true);
                        CommonField.hashMap_bitmap.put(key, bitmap);
                    }

                    sb.setSpan(new ImageSpan(context, bitmap), sinaMatcher.start(), sinaMatcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                //catch住如果gif表情读取异常，那么显示png表情----end

                e.printStackTrace();
            }
        }
        return sb;
    }

    @Override
    public long getItemId(int position) {
        // The id is the adapter position, so it follows the slot and not the chat entry.
        return position;
    }
}
