/*
 * Binds each to-do item into a row that shows its subject, comment count, due date, a preview of
 * its first attachment and a vertical strip of member avatars. Text colour, pixel text size and
 * font style are held in fields shared by every row and are read at bind time, so values passed to
 * setTextAttr or setTextType only reach rows bound after the call. Most views are filled directly
 * in onBindViewHolder. The avatar strip is built in a one-shot pre-draw listener, because the
 * number of avatars that fit depends on the subject's laid-out height. The strip uses
 * DformPageBoxIconAdpater, given a reversed copy of the members and that count.
 */
package com.garrania.boardfragment.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garrania.R;
import com.garrania.boardfragment.view.DeleteLineTextView;
import com.garrania.boardfragment.view.MyRelativeLayout;
import com.garrania.collect.bean.Element;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.matter.bean.MatterResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DformPageBoxAdapter extends RecyclerView.Adapter<DformPageBoxAdapter.DformPageBoxViewHolder> {
    private Context context;
    private ArrayList<MatterResponse.Matter> items;
    /**
     * Pixel size from setTextAttr, used for the row's texts, as the side of the square comment
     * icon and as the height of one avatar when counting how many fit beside the subject.
     */
    private float textSize;
    private String line_height;
    private String list_left;
    private String list_right;
    /**
     * Style keys applied to the subject and handed to the avatar adapter; null means no styling is
     * applied.
     */
    private List<String> font_style;
    /**
     * Parsed with Color.parseColor on every bind, so it must be in a form that method accepts,
     * such as "#RRGGBB"; setTextAttr keeps this default when given null.
     */
    private String textColor = "#000000";
    public DformPageBoxAdapter(Context context, ArrayList<MatterResponse.Matter> items) {
        this.context=context;
        this.items=items;
    }
    @Override
    public DformPageBoxAdapter.DformPageBoxViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.dform_page_box_item, parent, false);
        return new DformPageBoxViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DformPageBoxAdapter.DformPageBoxViewHolder holder, int position) {
        MatterResponse.Matter matter=items.get(position);
        // A null subject is set to an empty string so a recycled row does not keep the previous
        // item's text.
        if (matter.msubject==null){
            holder.tv_subject.setText("");
        }else {
            holder.tv_subject.setText(matter.msubject);
        }
        holder.tv_subject.setTextColor(Color.parseColor(textColor));
        holder.tv_subject.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        // A zero count hides both the number and its icon. Any other count shows the number with
        // the icon resized to a textSize square, e.g. 42.7 gives a 42 by 42 pixel icon.
        if (matter.commentCount!=0){
            holder.tv_comment_count.setText(""+matter.commentCount);
            holder.tv_comment_count.setTextColor(Color.parseColor(textColor));
            holder.tv_comment_count.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
            holder.tv_comment_count.setVisibility(View.VISIBLE);
            holder.iv_comment.setVisibility(View.VISIBLE);
            // The cast requires the comment icon's parent in the row layout to be a LinearLayout.
            LinearLayout.LayoutParams layoutParams= (LinearLayout.LayoutParams) holder.iv_comment.getLayoutParams();
            layoutParams.height= (int) textSize;
            layoutParams.width= (int) textSize;
            holder.iv_comment.setLayoutParams(layoutParams);
        }else {
            holder.tv_comment_count.setText("");
            holder.iv_comment.setVisibility(View.GONE);
            holder.tv_comment_count.setVisibility(View.GONE);
        }
        // A null, empty or all-zero timestamp hides the due date. Any other value is trimmed,
        // formatted by getTimeStr2 and drawn in a fixed colour when isOverdue reports it as past,
        // otherwise in textColor.
        if (matter.due_date==null||"".equals(matter.due_date)||"0000-00-00 00:00:00".equals(matter.due_date)){
            holder.tv_due_time.setText("");
            holder.tv_due_time.setVisibility(View.GONE);
        }else{
            holder.tv_due_time.setText(AndroidMethod.getTimeStr2(context,matter.due_date.trim()));
            if (AndroidMethod.isOverdue(matter.due_date.trim())){
                holder.tv_due_time.setTextColor(Color.parseColor("#E02020"));
            }else{
                holder.tv_due_time.setTextColor(Color.parseColor(textColor));
            }
            holder.tv_due_time.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
            holder.tv_due_time.setVisibility(View.VISIBLE);
        }
        // A completed value of 0 adds the strike-through flag; any other value masks it out, so a
        // recycled row loses an earlier strike. A "line-through" key in font_style, applied later
        // in the pre-draw listener, can set it again.
        if (matter.completed==0) {
            holder.tv_subject.setPaintFlags(holder.tv_subject.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }else {
            holder.tv_subject.setPaintFlags(holder.tv_subject.getPaintFlags()& (~ Paint.STRIKE_THRU_TEXT_FLAG));
        }
        // The play overlay is reset before the attachment checks so that, in a recycled row, only
        // a video attachment turns it back on.
        holder.iv_video_icom.setVisibility(View.GONE);
        // Only the first attachment is previewed. The extension is lowercased and matched as a
        // substring, so any value containing "video" or "image" counts.
        if (matter.collections!=null&&matter.collections.wfcollectelems!=null&&matter.collections.wfcollectelems.size()>0) {
            holder.ll_pic.setVisibility(View.VISIBLE);
            Element wfcollectelem=matter.collections.wfcollectelems.get(0);
            String dextension = null;
            if (wfcollectelem.wfextension != null)
                dextension = wfcollectelem.wfextension.toLowerCase();
            if (dextension != null && (dextension.contains("video") || dextension.contains("image"))) {
                holder.iv_pic.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                // Files that are neither video nor image get the scale type from
                // CommonField.FILE_ICON_SCALETYPE instead of a centre crop.
                holder.iv_pic.setScaleType(CommonField.FILE_ICON_SCALETYPE);
            }
            if (dextension != null && dextension.contains("video")) {
                // A video shows its thumbnails value, while an image loads its url.
                Glide.with(context).load(wfcollectelem.thumbnails).into(holder.iv_pic);
                holder.iv_video_icom.setVisibility(View.VISIBLE);
            } else if (dextension != null && dextension.contains("image")) {
                Glide.with(context).load(wfcollectelem.url).into(holder.iv_pic);
            } else {
                // dfilename stays null when the file name is missing or blank. Otherwise it is the
                // lowercased result of getFilePrefix on the trimmed name, and setFileIcon picks
                // the icon from it.
                String dfilename = null;
                if (wfcollectelem.wffilename != null && wfcollectelem.wffilename.trim().length() > 0) {
                    dfilename = "" + AndroidMethod.getFilePrefix(wfcollectelem.wffilename.trim()).toLowerCase();
                }
                AndroidMethod.setFileIcon(holder.iv_pic, dfilename);
            }
            // The badge counts the attachments beyond the previewed one, e.g. 4 attachments show
            // "+ 3".
            if (matter.collections.wfcollectelems.size()>1){
                holder.tv_num.setVisibility(View.VISIBLE);
                holder.tv_num.setText("+ "+(matter.collections.wfcollectelems.size()-1));
            }else {
                holder.tv_num.setVisibility(View.GONE);
            }
        }else {
            holder.ll_pic.setVisibility(View.GONE);
        }
        // Once the subject is laid out, show as many member icons as fit in its height
        holder.tv_subject.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override public boolean onPreDraw() {
                // Worked example: a 130 px subject with textSize 42 gives 3 slots (3.09
                // truncated), which becomes 2 if only 2 members exist. A subject shorter than
                // textSize gives 0, which is raised to 1 without checking the member count.
                int maxIconNum=(int) (holder.tv_subject.getHeight()/textSize);
                if (maxIconNum==0){
                    maxIconNum=1;
                }else {
                    if (matter.members.size()<=maxIconNum){
                        maxIconNum=matter.members.size();
                    }
                }
                // The members are reversed into a copy, so the last member in the item's list is
                // drawn first and the item's own list keeps its order.
                DformPageBoxIconAdpater adapter=new DformPageBoxIconAdpater(context,reversedCopy(matter.members),maxIconNum);
                adapter.setTextAttr(textColor,textSize);
                // The font style is applied here rather than earlier in onBindViewHolder, so it is
                // set after the strike-through state chosen from completed.
                if (font_style!=null){
                    setFontStyle(font_style,holder.tv_subject);
                    adapter.setFontStyle(font_style);
                }
                LinearLayoutManager linearLayoutManager=new LinearLayoutManager(context);
                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                holder.rv_icon.setLayoutManager(linearLayoutManager);
                holder.rv_icon.setAdapter(adapter);
                // The listener removes itself on its first call, so the strip is built once per
                // bind. Returning true lets that frame draw.
                holder.tv_subject.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return items==null?0:items.size();
    }

    public void setTextType(List<String> font_style) {
        this.font_style=font_style;
    }

    /**
     * Copies the list and then reverses the copy, leaving the argument untouched, e.g. [a, b, c]
     * gives [c, b, a].
     */
    private static <T> ArrayList<T> reversedCopy(List<T> list) {
        ArrayList<T> copy=new ArrayList<>(list);
        Collections.reverse(copy);
        return copy;
    }
    /**
     * A null colour keeps the current textColor, while text_size is stored as given, even when it
     * is zero.
     */
    public void setTextAttr(String text_color, float text_size, String line_height, String list_left, String list_right) {
        if (text_color!=null){
            textColor=text_color;
        }
        textSize=text_size;
        this.line_height=line_height;
        this.list_left=list_left;
        this.list_right=list_right;
    }

    /**
     * Keys apply in list order. "bold" and "italic" add to the typeface's style, so both give
     * bold italic. "underline" and "line-through" add to the paint's existing flags. Unknown keys
     * are ignored.
     */
    private void setFontStyle(List<String> font_style, TextView tv){
        for (int i=0;i<font_style.size();i++){
            String key=font_style.get(i);
            if ("bold".equals(key)){
                tv.setTypeface(tv.getTypeface(), Typeface.BOLD|(tv.getTypeface()==null?0:tv.getTypeface().getStyle()));
            }else if ("italic".equals(key)){
                tv.setTypeface(tv.getTypeface(),Typeface.ITALIC|(tv.getTypeface()==null?0:tv.getTypeface().getStyle()));
            }else if ("underline".equals(key)){
                tv.getPaint().setFlags(tv.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
            }else if ("line-through".equals(key)){
                tv.getPaint().setFlags(tv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
        }
    }

    /**
     * Caches the row's child views once per inflated row, so binding does no view lookups.
     */
    public class DformPageBoxViewHolder extends RecyclerView.ViewHolder{
        DeleteLineTextView tv_subject;
        RecyclerView rv_icon;
        LinearLayout ll_rv_icon;
        ImageView iv_comment;
        TextView tv_comment_count;
        TextView tv_due_time;
        MyRelativeLayout ll_pic;
        ImageView iv_pic;
        TextView tv_num;
        ImageView iv_video_icom;
        public DformPageBoxViewHolder(View itemView) {
            super(itemView);
                tv_subject=itemView.findViewById(R.id.tv_subject);
                rv_icon=itemView.findViewById(R.id.rv_icon);
                ll_rv_icon=itemView.findViewById(R.id.ll_rv_icon);
                iv_comment=itemView.findViewById(R.id.iv_comment);
                tv_comment_count=itemView.findViewById(R.id.tv_comment_count);
                tv_due_time=itemView.findViewById(R.id.tv_due_time);
                ll_pic=itemView.findViewById(R.id.ll_pic);
                iv_pic=itemView.findViewById(R.id.iv_pic);
                tv_num=itemView.findViewById(R.id.tv_num);
                iv_video_icom=itemView.findViewById(R.id.iv_video_icom);

        }
    }
}
