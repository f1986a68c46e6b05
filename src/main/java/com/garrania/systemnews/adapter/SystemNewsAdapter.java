/*
 * Binds NewsBean rows for a list shown in SystemNewsActivity, using a layout with a subject line
 * when type is 4 and one without it otherwise. On each getView call the adapter reads the
 * activity's isEditStatus to show or hide a selection icon. A click on that icon keeps the bean's
 * isSelected, the activity's ids list and its select-all state in step. Message text goes into
 * both tv_msg_part and tv_msg_all. A task posted to tv_msg_all then measures its line count after
 * layout and, from the bean's Flag, shows one of the two views with an open or close toggle.
 */
package com.garrania.systemnews.adapter;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrania.MyApplication;
import com.garrania.R;
import com.garrania.common.AndroidMethod;
import com.garrania.systemnews.SystemNewsActivity;
import com.garrania.systemnews.bean.Flag;
import com.garrania.systemnews.bean.NewsBean;

import java.util.List;

public class SystemNewsAdapter extends BaseAdapter  {

    private SystemNewsActivity systemNewsActivity;
    private List<NewsBean> items;
    /**
     * Chooses the row layout and how the time is shown: 4 adds a subject title, and 14 shows
     * enterdate unformatted. It is set once in the constructor and never changes.
     */
    private int type;
    public SystemNewsAdapter(SystemNewsActivity systemNewsActivity, List<NewsBean> items, int type)
    {
        this.systemNewsActivity=systemNewsActivity;
        this.items=items;
        this.type=type;
    }
    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows.
        if(items==null) return 0;
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row index, so it moves with the row when items are inserted or
        // removed.
        return position;
    }
    /**
     * Child views of one row, stored as the row view's tag so a recycled convertView skips
     * findViewById. tv_title stays null for the no-title layout.
     */
    private class ViewHolder
    {
        public TextView tv_title,tv_top_line_gray,tv_msg_part,tv_msg_all;
        public ImageView iv_isSelect ;
        public TextView tv_time;
        public LinearLayout ll_item,ll_flag_close,ll_flag_open;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        View view;

        // Since type is fixed for the adapter, every view it recycles comes from the same layout
        // and has the same children.
        if(convertView==null)
        {
            vh=new ViewHolder();
            if(type==4)
            {
                view=View.inflate(systemNewsActivity, R.layout.systemnews_item_title,null);
                vh.tv_title=view.findViewById(R.id.tv_title);
            }
            else
            {
                view=View.inflate(systemNewsActivity, R.layout.systemnews_item_no_title,null);
            }
            vh.ll_item=view.findViewById(R.id.ll_item);
            vh.tv_top_line_gray=view.findViewById(R.id.tv_top_line_gray);
            vh.iv_isSelect=view.findViewById(R.id.iv_isSelect);
            vh.tv_msg_part=view.findViewById(R.id.tv_msg_part);
            vh.tv_msg_all=view.findViewById(R.id.tv_msg_all);
            vh.tv_time=view.findViewById(R.id.tv_time);

            vh.ll_flag_close=view.findViewById(R.id.ll_flag_close);
            vh.ll_flag_open=view.findViewById(R.id.ll_flag_open);

            view.setTag(vh);
        }
        else
        {
            vh=(ViewHolder)convertView.getTag();
            view=convertView;
        }
        // Refers to the same holder as vh. The posted task below reaches every view through it.
        ViewHolder vh_temp=vh;
        NewsBean bean=items.get(position);


        // Selection only matters in edit mode. Outside it, isSelected is cleared for each bean
        // whose row is drawn, so a later edit session starts with those rows unselected.
        if(systemNewsActivity.isEditStatus)
        {
            vh.iv_isSelect.setVisibility(View.VISIBLE);
            if(bean.isSelected)
            {
                vh.iv_isSelect.setImageResource(R.drawable.collect_selected);
            }
            else
            {
                vh.iv_isSelect.setImageResource(R.drawable.collect_unselect);
            }
        }
        else
        {
            bean.isSelected=false;
            vh.iv_isSelect.setVisibility(View.GONE);
        }
        if(bean.getItem().isread)
        {
            vh.ll_item.setBackgroundResource(R.drawable.news_bg_yes);
        }
        else
        {
            vh.ll_item.setBackgroundResource(R.drawable.news_bg_no);
        }

        // Checking tv_title for null covers the no-title layout, where it is never looked up.
        if(type==4&&vh.tv_title!=null)
        {
            String xmpp_subject=bean.getItem().xmpp_subject;
            // Null, blank or the literal text null all show as an empty title; for example " null
            // " trims to "null" and becomes "".
            if(xmpp_subject==null||"null".equals(xmpp_subject.trim())||xmpp_subject.trim().length()==0) xmpp_subject="";
            vh.tv_title.setText(xmpp_subject);
        }
        String time="";

        // The gray line is hidden only above the first row. INVISIBLE keeps its space, so the
        // first row lays out like the rest.
        if(position==0)
        {
            vh.tv_top_line_gray.setVisibility(View.INVISIBLE);
        }
        else
        {
            vh.tv_top_line_gray.setVisibility(View.VISIBLE);
        }
        String xmpp_msg=bean.getItem().xmpp_msg;


        // Replace the sender prefix before ":" with the user's display name
        if(xmpp_msg!=null&&xmpp_msg.contains(":"))
        {
            String userName = MyApplication.hmUserUndel.get("" + bean.getItem().sender_id_user);
            // Example: "x:hi" with the name "Ann" gives index 1, and the result is "Ann:hi" with
            // the colon kept. With no name or a blank name, the message keeps its own prefix.
            int index = xmpp_msg.indexOf(":");
            if (userName != null && userName.trim().length() > 0)
                xmpp_msg = new StringBuffer(xmpp_msg).replace(0, index, userName).toString();
        }
        // Both views get the same HTML-rendered text. The posted task below decides which one is
        // visible.
        vh.tv_msg_part.setText(Html.fromHtml(""+xmpp_msg));
        vh.tv_msg_all.setText(Html.fromHtml(""+xmpp_msg));
        // A formatting error is swallowed and leaves the time empty. For type 14, the raw
        // enterdate replaces whatever was formatted.
        try
        {
            time= AndroidMethod.getTimeStr(systemNewsActivity,bean.getItem().enterdate);
        }catch(Exception ignored){}
        if(type==14)
            time=bean.getItem().enterdate;
        vh.tv_time.setText(time);


        // A new listener is set on every bind, so it captures this row's bean instead of the bean
        // of the row the view showed before.
        vh.iv_isSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(systemNewsActivity==null) return;
                if(bean.isSelected)
                {
                    // ids holds bean ids as strings. The contains checks keep each id at most
                    // once, so its size can be compared with the item count.
                    if(systemNewsActivity.ids.contains(""+bean.getItem().id))
                    {
                        systemNewsActivity.ids.remove(""+bean.getItem().id);
                    }
                    vh.iv_isSelect.setImageResource (R.drawable.collect_unselect);
                }
                else
                {
                    if(!systemNewsActivity.ids.contains(""+bean.getItem().id))
                    {
                        systemNewsActivity.ids.add(""+bean.getItem().id);
                    }
                    vh.iv_isSelect.setImageResource (R.drawable.collect_selected);
                }
                // The flag flips only after the icon and ids are updated, so the branch above acts
                // on the state from before the click.
                bean.isSelected=!bean.isSelected;
                // Select-all is on only when every row is chosen. For example, with 5 items and 5
                // ids the left icon shows selected, and removing one id turns it off.
                if(systemNewsActivity.ids.size()==items.size())
                {
                    systemNewsActivity.isSelectAll=true;
                    systemNewsActivity.iv_left.setImageResource(R.drawable.collect_selected);
                }
                else
                {
                    systemNewsActivity.isSelectAll=false;
                    systemNewsActivity.iv_left.setImageResource(R.drawable.collect_unselect);
                }
            }
        });
        // Deferred to a later UI-thread pass, and again until the full-text view has a layout; its
        // line count decides whether the row can be expanded.
        vh.tv_msg_all.post(new Runnable() {
            @Override
            public void run() {

                // INVISIBLE rather than GONE keeps the full view in layout, so it still gets a
                // Layout whose line count can be read.
                vh_temp.tv_msg_all.setVisibility(View.INVISIBLE);
                // Before the first layout pass getLayout is null. The task reposts itself while
                // the view is attached and stops once it is detached, leaving the full view
                // invisible.
                if(vh_temp.tv_msg_all.getLayout()==null)
                {
                    if(vh_temp.tv_msg_all.isAttachedToWindow())
                        vh_temp.tv_msg_all.post(this);
                    return;
                }
                // More than two lines makes the row collapsible; for example, a 3-line message
                // gets the toggles and a 2-line one does not.
                if(vh_temp.tv_msg_all.getLayout().getLineCount()>2)
                {
                    vh_temp.tv_msg_all.setVisibility(View.GONE);

                    // The open or closed state lives in the bean's Flag, not in the view, so a
                    // recycled view shows the right state for its row.
                    if(bean.getFlag()==Flag.CLOSE)
                    {
                        vh_temp.tv_msg_all.setVisibility(View.GONE);
                        vh_temp.tv_msg_part.setVisibility(View.VISIBLE);

                        vh_temp.ll_flag_open.setVisibility(View.VISIBLE);
                        vh_temp.ll_flag_close.setVisibility(View.GONE);
                        // The toggle listeners store the new flag on the item at the position
                        // captured in this bind, then switch the views directly without a rebind.
                        vh_temp.ll_flag_open.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                items.get(position).setFlag(Flag.OPEN);
                                vh_temp.tv_msg_all.setVisibility(View.VISIBLE);
                                vh_temp.tv_msg_part.setVisibility(View.GONE);
                                vh_temp.ll_flag_open.setVisibility(View.GONE);
                                vh_temp.ll_flag_close.setVisibility(View.VISIBLE);
                            }
                        });

                        vh_temp.ll_flag_close.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                items.get(position).setFlag(Flag.CLOSE);
                                vh_temp.tv_msg_all.setVisibility(View.GONE);
                                vh_temp.tv_msg_part.setVisibility(View.VISIBLE);

                                vh_temp.ll_flag_open.setVisibility(View.VISIBLE);
                                vh_temp.ll_flag_close.setVisibility(View.GONE);
                            }
                        });
                    }
                    else
                    { //open
                        // Open state: the full text is shown with the close toggle, and both
                        // listeners are set the same way as in the closed branch.
                        vh_temp.tv_msg_all.setVisibility(View.VISIBLE);
                        vh_temp.tv_msg_part.setVisibility(View.GONE);

                        vh_temp.ll_flag_open.setVisibility(View.GONE);
                        vh_temp.ll_flag_close.setVisibility(View.VISIBLE);

                        vh_temp.ll_flag_open.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                items.get(position).setFlag(Flag.OPEN);
                                vh_temp.tv_msg_all.setVisibility(View.VISIBLE);
                                vh_temp.tv_msg_part.setVisibility(View.GONE);
                                vh_temp.ll_flag_open.setVisibility(View.GONE);
                                vh_temp.ll_flag_close.setVisibility(View.VISIBLE);
                            }
                        });

                        vh_temp.ll_flag_close.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                items.get(position).setFlag(Flag.CLOSE);
                                vh_temp.tv_msg_all.setVisibility(View.GONE);
                                vh_temp.tv_msg_part.setVisibility(View.VISIBLE);

                                vh_temp.ll_flag_open.setVisibility(View.VISIBLE);
                                vh_temp.ll_flag_close.setVisibility(View.GONE);
                            }
                        });
                    }
                }
                else
                {
                    // A short message shows only tv_msg_part and neither toggle, replacing
                    // whatever a recycled view showed before.
                    vh_temp.tv_msg_all.setVisibility(View.GONE);
                    vh_temp.tv_msg_part.setVisibility(View.VISIBLE);

                    vh_temp.ll_flag_open.setVisibility(View.GONE);
                    vh_temp.ll_flag_close.setVisibility(View.GONE);
                }
            }
        });

        return view;
    }

}
