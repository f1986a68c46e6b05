/*
 * Builds editable rows for the same three DocTaskItem fields. UserIntField9 and UserVarcharField1
 * show in an EditText, and UserDtField1 shows in a date TextView whose tap opens the
 * IssueWorkActivity time dialog, so the context must be that activity for date rows. Each row's
 * TagFields is stored as the EditText's tag, and the listeners read it back when the event fires,
 * so a recycled view acts for the entry it shows now. Touching the EditText switches its key
 * listener: decimal digits for UserIntField9, and the original listener otherwise.
 */
package com.garrania.work.adapter;

import android.content.Context;
import android.text.method.DigitsKeyListener;
import android.text.method.KeyListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrania.R;
import com.garrania.common.AndroidMethod;
import com.garrania.work.activity.IssueWorkActivity;
import com.garrania.work.bean.DocTaskItem;
import com.garrania.work.bean.TagFields;

import java.util.List;

public class TaskFieldIssueWorkAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<TagFields> list;
    private int item_color;
    private TagFields item;
    private String caption;
    private String field_name;
    private DocTaskItem taskItem;
    /**
     * This single listener accepts unsigned digits with a decimal point and is shared by all rows;
     * onTouch compares against it by identity.
     */
    DigitsKeyListener numericOnlyListener;
    private Context context;
    private IssueWorkActivity issueWorkActivity;
    public  TaskFieldIssueWorkAdapter(Context Context,DocTaskItem taskItem,List<TagFields> list,int item_color) {
        this.taskItem=taskItem;
        this.list = list;
        this.context = Context;
        this.item_color=item_color;
        inflater = LayoutInflater.from(Context);
        //数字或小数
        numericOnlyListener = new DigitsKeyListener(false, true);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }


    @Override
    public TagFields getItem(int arg0) {
        return list.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.tag_field_issuework_item, parent, false);
            holder.tv_field_name = (TextView) view.findViewById(R.id.tv_field_name);
            holder.tv_tag_field_name = (TextView) view.findViewById(R.id.tv_tag_field_name);
            holder.tv_tag_field_content = (EditText) view.findViewById(R.id.tv_tag_field_content);
            // The listener the EditText had from inflation is saved per row so that it can be
            // restored after that view shows a numeric field.
            holder.defaultKeyListener = holder.tv_tag_field_content.getKeyListener();
            holder.ll_field_item = (LinearLayout) view.findViewById(R.id.ll_field_item);
            holder.tv_date_content = (TextView) view.findViewById(R.id.tv_date_content);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        // With item_color 0, even rows get gray_cc and odd rows get gray; any other value swaps
        // them.
        if (position % 2 == 0) {
            if(item_color == 0){
                holder.ll_field_item.setBackgroundResource(R.drawable.selector_btn_gray_cc);
            }else{
                holder.ll_field_item.setBackgroundResource(R.drawable.selector_btn_gray);
            }
        } else {
            if(item_color == 0){
                holder.ll_field_item.setBackgroundResource(R.drawable.selector_btn_gray);
            }else{
                holder.ll_field_item.setBackgroundResource(R.drawable.selector_btn_gray_cc);
            }
        }
        item = getItem(position);
        // The tag is set before any early exit, so the listeners always see this row's entry
        // rather than an older one.
        holder.tv_tag_field_content.setTag(item);
        // Both value views are hidden first and then only the one that matches field_name is
        // shown; other names show neither.
        holder.tv_tag_field_content.setVisibility(View.GONE);
        holder.tv_date_content.setVisibility(View.GONE);
        if (item != null) {
            caption = item.caption;
            field_name = item.field_name;
            // The caption shows without a colon, and the raw field_name has its own TextView.
            holder.tv_tag_field_name.setText(caption);
            holder.tv_field_name.setText(field_name);
            int UserIntField9 = taskItem.UserIntField9;
            String UserVarcharField1 = taskItem.UserVarcharField1;
            String UserDtField1 = taskItem.UserDtField1;
            if ("UserIntField9".equals(field_name)) {
                holder.tv_tag_field_content.setVisibility(View.VISIBLE);
                holder.tv_tag_field_content.setText(UserIntField9 + "");


            } else if ("UserVarcharField1".equals(field_name)) {
                holder.tv_tag_field_content.setVisibility(View.VISIBLE);
                if (UserVarcharField1 != null && UserVarcharField1.length() > 0) {
                    holder.tv_tag_field_content.setText(UserVarcharField1);
                } else {
                    holder.tv_tag_field_content.setText("");
                }
            } else if ("UserDtField1".equals(field_name)) {
                // A non-empty date gives this TextView to the activity and lets setFieldTime fill
                // it; an empty date leaves the text as the recycled view had it.
                holder.tv_date_content.setVisibility(View.VISIBLE);
                if (UserDtField1 != null && UserDtField1.length() > 0) {
                    issueWorkActivity= (IssueWorkActivity) context;
                    issueWorkActivity.tv_date_content=holder.tv_date_content;
                    issueWorkActivity.setFieldTime(UserDtField1);
                }
            }
        }
        // Returning false lets the EditText still handle the touch itself, after the key listener
        // has been switched for the current entry.
        holder.tv_tag_field_content.setOnTouchListener(new View.OnTouchListener() {
           @Override
            public boolean onTouch(View v, MotionEvent event) {
                TagFields item = (TagFields) holder.tv_tag_field_content.getTag();
                String field_name = item.field_name;
                if ("UserIntField9".equals(field_name)) {
                    holder.tv_tag_field_content.setKeyListener(numericOnlyListener);
                } else if (holder.tv_tag_field_content.getKeyListener() == numericOnlyListener) {
                    holder.tv_tag_field_content.setKeyListener(holder.defaultKeyListener);
                }
                return false;
            }
        });

        // The click handler acts only when the row's entry is UserDtField1, since the other rows
        // keep this view hidden.
        holder.tv_date_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TagFields item = (TagFields) holder.tv_tag_field_content.getTag();
                String field_name = item.field_name;
                if ("UserDtField1".equals(field_name)) {
                    issueWorkActivity= (IssueWorkActivity) context;
                    // The activity is handed this row's TextView before the dialog opens, so the
                    // dialog works on the row that was tapped.
                    issueWorkActivity.tv_date_content=holder.tv_date_content;
                    // A null date is first set to the current time and written into taskItem, so
                    // the dialog always gets a value; an empty string is not replaced.
                    if(taskItem.UserDtField1==null){
                        taskItem.UserDtField1= AndroidMethod.getCurrentTime();
                    }
                    issueWorkActivity.goTimeDialog(2,taskItem.UserDtField1,null,item.caption);
                }
            }
        });


        return view;
    }

    class ViewHolder {
        private TextView tv_field_name;
        private TextView tv_tag_field_name;
        private EditText  tv_tag_field_content;
        private LinearLayout ll_field_item;
        private TextView  tv_date_content;
        private KeyListener defaultKeyListener;
    }

}
