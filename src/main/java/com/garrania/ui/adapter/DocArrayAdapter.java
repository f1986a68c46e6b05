/*
 * Binds chat-document entries into list rows and opens a chat screen when a row is tapped. getView
 * fills each row, reusing a recycled view when one is passed in, with the app name, a preview of
 * the HTML content, a "user: message" line and a relative age from getTime. The click listener
 * passes the same data on to ChatActivity as string extras. getTime is static, so it can also be
 * called without an adapter instance.
 */
package com.garrania.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrania.ChatActivity;
import com.garrania.R;
import com.garrania.rest.ChatResponse;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DocArrayAdapter extends ArrayAdapter<ChatResponse.DocInfo> {

    private static final String TAG = DocArrayAdapter.class.getSimpleName();

    /**
     * Every row uses the doc_item layout, and the given list becomes the adapter's backing data.
     */
    public DocArrayAdapter(Context ctx, List<ChatResponse.DocInfo> docs) {
        super(ctx, R.layout.doc_item, docs);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ChatResponse.DocInfo doc = getItem(position);

        if (null == convertView) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.doc_item, parent, false);
        }

        ImageView imageView = (ImageView) convertView.findViewById(R.id.imageViewIcon);
        TextView tv_typeText = (TextView) convertView.findViewById(R.id.textViewFont);
        tv_typeText.setText(doc.getAppname());

        TextView tv_head = (TextView) convertView.findViewById(R.id.textViewContent);
        // The HTML is converted to text. If its plain text is longer than 100 characters, only the
        // first 100 are shown, as unstyled text. Shorter content is set as the converted Spanned
        // and keeps its formatting. Null content clears the field so a recycled row shows no stale
        // preview.
        if (doc.getContentHtml() != null) {
            if (Html.fromHtml(doc.getContentHtml()).toString().length() > 100) {
                tv_head.setText(Html.fromHtml(doc.getContentHtml()).toString().substring(0, 100));
            } else {
                tv_head.setText(Html.fromHtml(doc.getContentHtml()));
            }
        } else {
            tv_head.setText("");
        }


        TextView tvlastmsg = (TextView) convertView.findViewById(R.id.textLastMsg);
        String userName;
        // A null user name or message is replaced by a fixed placeholder, so the line always reads
        // "name: message" with both parts present.
        if (doc.getUserName() == null)
            userName = "Null userName";
        else
            userName = doc.getUserName();

        String lastChatMsg;
        if (doc.getLastChatMessage() == null)
            lastChatMsg = "Null lastChatMessage";
        else
            lastChatMsg = doc.getLastChatMessage();

        tvlastmsg.setText(new StringBuffer(userName).append(": ").append(lastChatMsg).toString());


        TextView tvTime = (TextView) convertView.findViewById(R.id.textViewTime);
        // Any exception from getTime, such as a time string that does not parse, blanks the time
        // field instead of failing the whole row.
        try {
            tvTime.setText(getTime(doc.getLastChatTime()));
        } catch (Exception e) {
            tvTime.setText("");
            e.printStackTrace();
        }

        doc.getBubbleText();


        // The listener is replaced on every bind and captures this position's doc, so a recycled
        // row opens the document it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), ChatActivity.class);
                // The preview extra carries the full plain text, not the 100-character cut shown
                // in the row. The message extra is built the same way as the row's last-message
                // line.
                intent.putExtra("flag", "2");
                intent.putExtra("to", doc.getDocId());
                if (doc.getContentHtml() != null) {
                    intent.putExtra("htmlContent", Html.fromHtml(doc.getContentHtml()).toString());
                } else {
                    intent.putExtra("htmlContent", "");
                }
                intent.putExtra("appName", doc.getAppname());
                String userName;
                if (doc.getUserName() == null)
                    userName = "Null userName";
                else
                    userName = doc.getUserName();

                String lastChatMsg;
                if (doc.getLastChatMessage() == null)
                    lastChatMsg = "Null lastChatMessage";
                else
                    lastChatMsg = doc.getLastChatMessage();
                intent.putExtra("msg", new StringBuffer(userName).append(": ").append(lastChatMsg).toString());

                getContext().startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Expects creatTime in "yyyy-MM-dd HH:mm:ss". The current time is formatted and parsed back
     * with the same pattern, which drops milliseconds, so both dates have whole-second precision.
     * Each unit is what remains after subtracting the larger units. For a difference of 90,061,000
     * ms: days = 1, month = 0, hours = 25 - 24 = 1, minutes = 1501 - 1440 - 60 = 1, seconds =
     * 90061 - 86400 - 3600 - 60 = 1, and the day label "1天前" is returned.
     */
    public static String getTime(String creatTime) throws Exception {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        //获得当前时间
        String nowTime = sdf.format(new Date());
        //转成Date 类型;
        Date d1 = sdf.parse(nowTime);
        //创建时间Date 类型;
        Date d2 = sdf.parse(creatTime);
        long diff = d1.getTime() - d2.getTime();
        long days = diff / (1000 * 60 * 60 * 24);
        // Months are counted as blocks of 30 days, so 45 days gives month = 1.
        long month = days / 30;
        long hours = (diff / (1000 * 60 * 60)) - (days * 24);
        long minutes = ((diff / (60 * 1000)) - (days * 24 * 60) - (hours * 60));
        long second = (diff / 1000 - days * 24 * 60 * 60 - hours * 60 * 60 - minutes * 60);
        // The checks run from the largest unit down, and the first non-zero unit picks the label.
        // A difference of zero or less, meaning the same second or a future time, matches no
        // branch and returns null.
        if (month > 0) {
            return month + "月前";
        } else if (month == 0 && days > 0) {
            return days + "天前";
        } else if (month == 0 && days == 0 && hours > 0) {
            return hours + "小时前";
        } else if (month == 0 && days == 0 && hours == 0 && minutes > 0) {
            return minutes + "分钟前";
        } else if (month == 0 && days == 0 && hours == 0 && minutes == 0 && second > 0) {
            return "刚刚";
        }
        return null;
    }

}
