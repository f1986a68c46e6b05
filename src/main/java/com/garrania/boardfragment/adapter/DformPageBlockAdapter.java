/*
 * Renders Matter entries as rows of a subject and a body, with text color, pixel size, line
 * height, column weights and font styles set by the caller through setTextAttr and setTextType
 * before the rows bind. An entry whose completed field is 0 gets strike-through text and a visible
 * iv_saled image, while any other value removes the strike flag and hides the image. When a line
 * height is set, the subject waits for its first pre-draw to learn its line count and then pads
 * its line spacing and height to match, while the body and image are fixed to one line height. Any
 * font styles are applied last, on top of the strike handling.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garrania.R;
import com.garrania.boardfragment.view.DeleteLineTextView;
import com.garrania.matter.bean.MatterResponse;

import java.util.ArrayList;
import java.util.List;

public class DformPageBlockAdapter extends RecyclerView.Adapter<DformPageBlockAdapter.BlockViewHolder> {
    private ArrayList<MatterResponse.Matter> items;
    private Context context;
    /**
     * Parsed with Color.parseColor on every bind, so it must be a color string it accepts; it
     * stays black unless setTextAttr supplies a non-null color.
     */
    private String textColor = "#000000";
    /**
     * Applied in pixels (COMPLEX_UNIT_PX) and 0 until setTextAttr is called.
     */
    private float textSize;
    private List<String> font_style;
    /**
     * Pixel height as a string, parsed with Integer.valueOf; null or "0" turns the line-height
     * handling off.
     */
    private String line_height;
    /**
     * Layout weights as strings; they are applied only when both are non-null, non-empty and not
     * "0".
     */
    private String list_left;
    private String list_right;

    public DformPageBlockAdapter(Context context, ArrayList<MatterResponse.Matter> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public BlockViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.dform_page_block_item, parent, false);
        return new BlockViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BlockViewHolder holder, int position) {
        MatterResponse.Matter item = items.get(position);

        // Example: list_left "1" and list_right "2" give the body twice the weighted width of the
        // subject.
        if(list_left != null && !"".equals(list_left) && !"0".equals(list_left) && list_right != null && !"".equals(list_right) && !"0".equals(list_right)){
            LinearLayout.LayoutParams tv_subject_lp = (LinearLayout.LayoutParams) holder.tv_subject.getLayoutParams();
            tv_subject_lp.weight = Float.valueOf(list_left);
            holder.tv_subject.setLayoutParams(tv_subject_lp);

            LinearLayout.LayoutParams tv_body_lp = (LinearLayout.LayoutParams) holder.tv_body.getLayoutParams();
            tv_body_lp.weight = Float.valueOf(list_right);
            holder.tv_body.setLayoutParams(tv_body_lp);
        }

        holder.tv_subject.setText(item.msubject == null ? "" : item.msubject);
        holder.tv_subject.setTextColor(Color.parseColor(textColor));
        holder.tv_subject.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        holder.tv_body.setText(item.message_body == null ? "" : item.message_body);
        holder.tv_body.setTextColor(Color.parseColor(textColor));
        holder.tv_body.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // Only the exact string "0" turns this off, so an empty string still enters this block and
        // reaches Integer.valueOf.
        if(line_height != null && !"0".equals(line_height)){//target line height
            // 获取TextView的总行数
            final ViewTreeObserver observer = holder.tv_subject.getViewTreeObserver();
            // The line count is known only after layout, so the subject is measured in a one-shot
            // pre-draw callback.
            observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    int totalLines = holder.tv_subject.getLineCount();
                    int height = holder.tv_subject.getLineHeight();

                    if (totalLines > 1) {

                        int target_line_height = Integer.valueOf(line_height);
                        // Example: target 60, natural line height 48 and 3 lines add 12 of spacing
                        // per line, and the height below becomes 180; a single line gets no extra
                        // spacing.
                        if(target_line_height > height) {
                            holder.tv_subject.setLineSpacing(target_line_height - height, 1);
                        }
                    }

                    LinearLayout.LayoutParams iv_subject_lp = (LinearLayout.LayoutParams) holder.tv_subject.getLayoutParams();
                    iv_subject_lp.height = Integer.valueOf(line_height) * totalLines;
                    holder.tv_subject.setLayoutParams(iv_subject_lp);

                    // 移除观察者，防止多次调用
                    holder.tv_subject.getViewTreeObserver().removeOnPreDrawListener(this);
                    // Returning true lets this frame draw with the new layout params.
                    return true;
                }
            });

            // The body is held to a single line height whatever its text length.
            LinearLayout.LayoutParams iv_body_lp = (LinearLayout.LayoutParams) holder.tv_body.getLayoutParams();
            iv_body_lp.height = Integer.valueOf(line_height);
            holder.tv_body.setLayoutParams(iv_body_lp);

            LinearLayout.LayoutParams iv_saled_lp = (LinearLayout.LayoutParams) holder.iv_saled.getLayoutParams();
            // The image is made a square with the line height as its side.
            iv_saled_lp.height = Integer.valueOf(line_height);
            iv_saled_lp.width = Integer.valueOf(line_height);
            holder.iv_saled.setLayoutParams(iv_saled_lp);
        }
        if (item.completed == 0) {
            holder.tv_subject.setPaintFlags(holder.tv_subject.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.tv_body.setPaintFlags(holder.tv_body.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.iv_saled.setVisibility(View.VISIBLE);
        } else {
            // Holders are reused, so the strike flag is cleared explicitly for other entries.
            holder.tv_subject.setPaintFlags(holder.tv_subject.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            holder.tv_body.setPaintFlags(holder.tv_body.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            holder.iv_saled.setVisibility(View.GONE);
        }

        // Runs after the strike handling, so a "line-through" style strikes the text even when
        // completed is not 0.
        if(font_style != null) {
            setFontStyle(font_style, holder.tv_subject);
            setFontStyle(font_style, holder.tv_body);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Stored only; rows already bound do not change until they bind again.
     */
    public void setTextType(List<String> font_style){
        this.font_style = font_style;

    }

    /**
     * A null color keeps the current one, but the size, line height and weights are overwritten
     * even when null, and none of it reaches rows already bound until they rebind.
     */
    public void setTextAttr(String text_color, float text_size, String line_height, String list_left, String list_right){
        if(text_color != null)
            this.textColor = text_color;

        this.textSize = text_size;
        this.line_height = line_height;

        this.list_left = list_left;
        this.list_right = list_right;
    }


    /**
     * Holds the two texts and the image that onBindViewHolder sets up for each row.
     */
    public class BlockViewHolder extends RecyclerView.ViewHolder {
        DeleteLineTextView tv_subject;
        DeleteLineTextView tv_body;
        ImageView iv_saled;

        public BlockViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_subject = itemView.findViewById(R.id.tv_subject);
            tv_body = itemView.findViewById(R.id.tv_body);
            iv_saled = itemView.findViewById(R.id.iv_saled);
        }
    }

    private void setFontStyle(List<String> font_style, TextView paragraph_tv) {

        // Bold and italic add to the typeface's style, so "bold" and "italic" give bold italic.
        // Underline and line-through add their flag to the paint flags set before.
        for(int i = 0; i < font_style.size(); i++){
            // Unknown style names are skipped.
            String font = font_style.get(i);
            if ("bold".equals(font)) {
                paragraph_tv.setTypeface(paragraph_tv.getTypeface(), Typeface.BOLD | (paragraph_tv.getTypeface() == null ? 0 : paragraph_tv.getTypeface().getStyle()));
            } else if ("italic".equals(font)) {
                paragraph_tv.setTypeface(paragraph_tv.getTypeface(), Typeface.ITALIC | (paragraph_tv.getTypeface() == null ? 0 : paragraph_tv.getTypeface().getStyle()));
            } else if ("underline".equals(font)) {
                paragraph_tv.setPaintFlags(paragraph_tv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            } else if ("line-through".equals(font)) {
                paragraph_tv.setPaintFlags(paragraph_tv.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
        }
    }
}
