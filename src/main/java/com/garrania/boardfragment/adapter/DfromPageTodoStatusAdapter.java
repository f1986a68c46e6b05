/*
 * Renders one section per to-do tag. Each section has a header showing the tag caption and a
 * count, and below it either a nested list of that tag's items or a no-data label. All styling
 * (font size, colour, font style, line height and list margins) is taken from the contenthtml
 * style of the single page item passed to the constructor, so every section looks the same. The
 * nested list is a DformPageBoxAdapter1 built fresh on each bind, from the page id and the tag's
 * matters_normal list.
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
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrania.R;
import com.garrania.boardfragment.bean.DformPageGetResponse;
import com.garrania.matter.bean.MatterTagResponse;

import java.util.ArrayList;
import java.util.List;

public class DfromPageTodoStatusAdapter extends RecyclerView.Adapter<DfromPageTodoStatusAdapter.DformPageTodoStatusViewHolder> {
    private Context context;
    private ArrayList<MatterTagResponse.MatterTag> matterTags;
    private DformPageGetResponse.Items dformPageItem;
    public DfromPageTodoStatusAdapter(Context context, ArrayList<MatterTagResponse.MatterTag> matterTags, DformPageGetResponse.Items dformPageItem) {
        this.context=context;
        this.matterTags=matterTags;
        this.dformPageItem=dformPageItem;
    }
    @Override
    public DformPageTodoStatusViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.dform_page_todo_status_item, parent, false);
        return new DformPageTodoStatusViewHolder(view);
    }
    @Override
    public void onBindViewHolder(DformPageTodoStatusViewHolder holder, int position) {
        MatterTagResponse.MatterTag matterTag=matterTags.get(position);

        // The count comes from itemCount_server_normal, not from the nested list's size, e.g.
        // caption "Urgent" with a count of 3 shows "Urgent(3)".
        holder.tv_name.setText(matterTag.keywordcaption+"("+matterTag.itemCount_server_normal+")");
        // font_size is applied in pixels as given, and color must be a string Color.parseColor
        // accepts.
        holder.tv_name.setTextSize(TypedValue.COMPLEX_UNIT_PX,dformPageItem.contenthtml.style.font_size);
        holder.tv_name.setTextColor(Color.parseColor(dformPageItem.contenthtml.style.color));
        List<String> font_style=dformPageItem.contenthtml.style.font_style;
        if (font_style!=null){
            setFontStyle(font_style,holder.tv_name);
        }
        // The nested list shows the to-dos fetched for this tag (matters_normal).
        if (matterTag.matters_normal!=null&&matterTag.matters_normal.size()>0){
            holder.rv_status_items.setVisibility(View.VISIBLE);
            holder.tv_no_data.setVisibility(View.GONE);

            // A new nested adapter is created on every bind, and getImageViewSize is given the
            // same list before the text attributes are set.
            DformPageBoxAdapter1 adapter=new DformPageBoxAdapter1(context,dformPageItem.docpage_Id,matterTag.matters_normal);
            adapter.getImageViewSize(matterTag.matters_normal);
            // Only the nested list receives 14 in place of a zero font_size; the header above uses
            // the raw value.
            adapter.setTextAttr(dformPageItem.contenthtml.style.color,(dformPageItem.contenthtml.style.font_size==0)?14:dformPageItem.contenthtml.style.font_size,
                    dformPageItem.contenthtml.style.line_height,
                    dformPageItem.contenthtml.style.list_left,
                    dformPageItem.contenthtml.style.list_right);
            // The font style is passed on only when it has at least one key.
            if (dformPageItem.contenthtml.style.font_style!=null&&dformPageItem.contenthtml.style.font_style.size()>0){
                adapter.setTextType((dformPageItem.contenthtml.style.font_style));
            }

            // Each bind also gets a new vertical layout manager, replacing any left on a recycled
            // holder.
            holder.rv_status_items.setLayoutManager(new LinearLayoutManager(context));
            holder.rv_status_items.setAdapter(adapter);
        }else {
            // A null or empty list hides the nested list and shows the no-data label instead.
            holder.rv_status_items.setVisibility(View.GONE);
            holder.tv_no_data.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // matterTags must be non-null, since its size is read directly.
        return matterTags.size();
    }
    /**
     * As in DformPageBoxAdapter, "bold" and "italic" add to the typeface's style, so both give
     * bold italic. Each paint flag key replaces the others.
     */
    private void setFontStyle(List<String> font_style, TextView tv){
        // Keys run in list order, so with ["underline", "line-through"] only the strike-through
        // flag remains, because each paint key first clears both flags.
        for (int i=0;i<font_style.size();i++){
            String key=font_style.get(i);
            if ("bold".equals(key)){
                tv.setTypeface(tv.getTypeface(), Typeface.BOLD|(tv.getTypeface()==null?0:tv.getTypeface().getStyle()));
            }else if ("italic".equals(key)){
                tv.setTypeface(tv.getTypeface(),Typeface.ITALIC|(tv.getTypeface()==null?0:tv.getTypeface().getStyle()));
            }else if ("underline".equals(key)){
                tv.getPaint().setFlags((tv.getPaint().getFlags()&~(Paint.UNDERLINE_TEXT_FLAG|Paint.STRIKE_THRU_TEXT_FLAG))|Paint.UNDERLINE_TEXT_FLAG);
            }else if ("line-through".equals(key)){
                tv.getPaint().setFlags((tv.getPaint().getFlags()&~(Paint.UNDERLINE_TEXT_FLAG|Paint.STRIKE_THRU_TEXT_FLAG))|Paint.STRIKE_THRU_TEXT_FLAG);
            }
        }
    }
    class DformPageTodoStatusViewHolder extends RecyclerView.ViewHolder{
        TextView tv_name;
        RecyclerView rv_status_items;
        TextView tv_no_data;
        public DformPageTodoStatusViewHolder(View itemView) {
            super(itemView);
            tv_name=itemView.findViewById(R.id.tv_name);
            rv_status_items=itemView.findViewById(R.id.rv_status_items);
            tv_no_data=itemView.findViewById(R.id.tv_no_data);
        }
    }
}
