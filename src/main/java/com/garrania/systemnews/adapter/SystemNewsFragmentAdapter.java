/*
 * Binds NewsItem rows in a RecyclerView hosted by a SystemNewsFragment or a CompanyFragment,
 * whichever the constructor receives. Each bind sets the read background, a heading from the
 * project or sender name, a time string and a badge area. The badge is chosen first by
 * UserIntField6 and then by item type, and avatars load through Universal Image Loader. A row
 * click needs a network connection, then marks the row read on screen and hands the position and
 * item to the host fragment's onMsgClick. The localized strings used during binding are read once
 * in the constructor.
 */
package com.garrania.systemnews.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.garrania.R;
import com.garrania.base.MyFragment;
import com.garrania.collect.util.CollectUtil;
import com.garrania.common.AndroidMethod;
import com.garrania.common.RoundImageView;
import com.garrania.fragment.CompanyFragment;
import com.garrania.systemnews.SystemNewsFragment;
import com.garrania.systemnews.bean.NewsItem;

import java.util.ArrayList;

/**
 * 消息提醒Fragment的适配器
 */
public class SystemNewsFragmentAdapter extends RecyclerView.Adapter<SystemNewsFragmentAdapter.MyNewsViewHolder> {

    /**
     * The constructor sets at most one of these two. With any other fragment type both stay null,
     * and a click only changes the background.
     */
    private CompanyFragment companyFragment;
    private SystemNewsFragment systemNewsFragment;
    private ArrayList<NewsItem> items;
    private Context context;
    private String str_bad_net;
    private String str_bx;
    private String str_qf;

    public SystemNewsFragmentAdapter(Context context, MyFragment frame, ArrayList<NewsItem> items) {
        this.context=context;
        if(frame instanceof SystemNewsFragment){
            systemNewsFragment=(SystemNewsFragment) frame;
        }else if(frame instanceof CompanyFragment){
            companyFragment=(CompanyFragment) frame;
        }
        this.items = items;
        // These strings are fetched once here, so binding and clicks avoid repeated resource
        // lookups.
        str_bad_net=context.getString(R.string.bad_net);
        str_bx=context.getString(R.string.str_bx);
        str_qf=context.getString(R.string.str_qf);
    }

    @Override
    public MyNewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses this one layout, so viewType is ignored.
        View view =LayoutInflater.from(parent.getContext()).inflate(R.layout.systemnews_item3,parent,false);
        MyNewsViewHolder holder =new MyNewsViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(MyNewsViewHolder holder, int position) {

        NewsItem item=items.get(position);
        // An isread of 1 selects system_frame_unread whether or not ispreviewtime is set. Any
        // other value selects system_frame_readed.
        if (item.isread == 1) {
            if(item.ispreviewtime==null){
                holder.ll.setBackgroundResource(R.drawable.system_frame_unread);
            }else{
                holder.ll.setBackgroundResource(R.drawable.system_frame_unread);
            }
        } else {
            holder.ll.setBackgroundResource(R.drawable.system_frame_readed);
        }
        // This is reset to visible on every bind because the system-news branch hides it and
        // holders are recycled.
        holder.tv_company.setVisibility(View.VISIBLE);
        // The project name is preferred. When it is blank, the sender's remark name, else its
        // name, is used instead.
        if(item.project_name!=null&&item.project_name.trim().length()>0){
            holder.tv_company.setText(item.project_name.trim());
        }else{
            String rmk=AndroidMethod.getRmkNameFromObj(item,false);
            holder.tv_company.setText(rmk);
        }

        String timeStr="";
        // Type 14 shows enterdate as stored. Other types format it, and a formatting failure
        // leaves the time empty.
        if(item.type==14){
            timeStr = item.enterdate;
        }else{
            try {
                timeStr = AndroidMethod.getTimeStr(context, item.enterdate);
            } catch (Exception e) {
            }
        }
        holder.tv_time.setText(timeStr);

        if(item.UserIntField6!=null&&item.UserIntField6.trim().equals("1")){
            holder.re_flag.setVisibility(View.VISIBLE);
            holder.iv_icon.setVisibility(View.VISIBLE);
            holder.tv_flag.setVisibility(View.GONE);
            holder.iv_little_flag.setVisibility(View.VISIBLE);
            holder.iv_little_flag.setImageResource(R.drawable.icon_new_todo);
            loadUserHeadIcon(holder.iv_icon,item.user_icon);
        } else if(item.type==9){
            holder.re_flag.setVisibility(View.VISIBLE);
            holder.iv_icon.setVisibility(View.GONE);
            holder.tv_flag.setVisibility(View.VISIBLE);
            holder.iv_little_flag.setVisibility(View.GONE);
            // Type 9 shows a colored text tag instead of an avatar. A url containing /moviehelper/
            // gets the orange str_bx tag, and any other url or a null url gets the blue str_qf
            // tag.
            if(item.url!=null){
                if(item.url.contains("/moviehelper/")){
                    holder.tv_flag.setBackgroundResource(R.drawable.bg_orange);
                    holder.tv_flag.setText(str_bx);
                }else{
                    holder.tv_flag.setBackgroundResource(R.drawable.bg_blue);
                    holder.tv_flag.setText(str_qf);
                }
            }else{
                holder.tv_flag.setBackgroundResource(R.drawable.bg_blue);
                holder.tv_flag.setText(str_qf);
            }
        }else if(item.type==13){
            holder.re_flag.setVisibility(View.VISIBLE);
            holder.iv_icon.setVisibility(View.VISIBLE);
            holder.tv_flag.setVisibility(View.GONE);
            holder.iv_little_flag.setImageResource(R.drawable.icon_news_at);
            holder.iv_little_flag.setVisibility(View.VISIBLE);
            loadUserHeadIcon(holder.iv_icon,item.user_icon);
        }else if(item.type==16){
            holder.re_flag.setVisibility(View.VISIBLE);
            holder.iv_icon.setVisibility(View.VISIBLE);
            holder.tv_flag.setVisibility(View.GONE);
            holder.iv_little_flag.setVisibility(View.VISIBLE);
            holder.iv_little_flag.setImageResource(R.drawable.icon_task_msg);
            loadUserHeadIcon(holder.iv_icon,item.user_icon);
        }else if(item.type==15){
            holder.re_flag.setVisibility(View.VISIBLE);
            holder.iv_icon.setVisibility(View.VISIBLE);
            holder.tv_flag.setVisibility(View.GONE);
            holder.iv_little_flag.setVisibility(View.VISIBLE);
            // For type 15, forumnotetypeid picks the small badge. Ids not listed here, such as 28,
            // hide the badge while the avatar still loads.
            if(item.forumnotetypeid==23){
                holder.iv_little_flag.setImageResource(R.drawable.icon_new_task);
            }else  if(item.forumnotetypeid==24||
                    item.forumnotetypeid==26||
                    item.forumnotetypeid==32){
                holder.iv_little_flag.setImageResource(R.drawable.icon_task_modify);
            }else if(item.forumnotetypeid==29){
                holder.iv_little_flag.setImageResource(R.drawable.icon_task_expire);
            }else if(item.forumnotetypeid==25||
                    item.forumnotetypeid==27||
                    item.forumnotetypeid==31){
                holder.iv_little_flag.setImageResource(R.drawable.icon_task_sign);
            }else if(item.forumnotetypeid==30||
                    item.forumnotetypeid ==33){
                holder.iv_little_flag.setImageResource(R.drawable.icon_task_sys_completed);
            } else if(item.forumnotetypeid ==34) {
                holder.iv_little_flag.setImageResource(R.drawable.icon_task_close);
            }else if(item.forumnotetypeid ==35||
                    item.forumnotetypeid ==36){
                holder.iv_little_flag.setImageResource(R.drawable.icon_task_ing);// 未完成
            }else{
                holder.iv_little_flag.setVisibility(View.GONE);
            }
            loadUserHeadIcon(holder.iv_icon,item.user_icon);
        }else{// system news
            holder.tv_company.setVisibility(View.GONE);
            holder.re_flag.setVisibility(View.GONE);
        }
        // Concatenating with an empty string turns the message into a String before it is parsed
        // as HTML.
        holder.tv_msg.setText(Html.fromHtml(""+item.xmpp_msg));

        // The listener is set on each bind and captures this bind's position and item.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An offline click only shows a toast; nothing is marked read or forwarded.
                if(!CollectUtil.isNetworkConnected(context)){
                    Toast.makeText(context,str_bad_net,Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only the view changes here; the item's isread is left as it is, so a later
                // rebind draws the background from that field again.
                holder.ll.setBackgroundResource(R.drawable.system_frame_readed);
                // SystemNewsFragment is checked first, though the constructor sets only one of the
                // two.
                if(systemNewsFragment!=null){
                    systemNewsFragment.onMsgClick(position,item);
                }else if(companyFragment!=null){
                    companyFragment.onMsgClick(position,item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if(items == null){
            return 0;
        }
        return items.size();
    }

    /**
     * Shows the avatar at url in iv_icon, falling back to the placeholder when the url is blank or
     * loading fails.
     */
    private void loadUserHeadIcon(ImageView iv_icon,String url){
        // Clearing the image first removes the previous row's avatar from a recycled view while
        // the new one loads.
        iv_icon.setImageResource(0);
        if(url==null||url.trim().length()==0){
            iv_icon.setImageResource(R.drawable.contact_picture_placeholder);
            return;
        }

        // The shared ImageLoader instance does the loading. The listener sets the loaded bitmap
        // itself and restores the placeholder on failure, and start and cancel do nothing.
        ImageLoader.getInstance().displayImage(url, iv_icon, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String arg0, View arg1) {
            }
            @Override
            public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
                iv_icon.setImageResource(R.drawable.contact_picture_placeholder);
            }
            @Override
            public void onLoadingComplete(String arg0, View arg1, Bitmap bimap) {
                iv_icon.setImageBitmap(bimap);
            }
            @Override
            public void onLoadingCancelled(String arg0, View arg1) {
            }
        });
    }

    /**
     * Looks up each child view once when the holder is created. view is the whole row and receives
     * the click listener.
     */
    class MyNewsViewHolder extends RecyclerView.ViewHolder{
        public View view,ll;
        public TextView tv_company,tv_time,tv_msg,tv_flag;
        public RoundImageView iv_icon;
        public RelativeLayout re_flag;
        public ImageView iv_little_flag;
        public MyNewsViewHolder(View itemView) {
            super(itemView);
            this.view = itemView;
            ll=view.findViewById(R.id.ll);
            tv_company=view.findViewById(R.id.tv_company);
            tv_time=view.findViewById(R.id.tv_time);
            re_flag=view.findViewById(R.id.re_flag);
            iv_icon=view.findViewById(R.id.iv_icon);
            tv_flag=view.findViewById(R.id.tv_flag);
            iv_little_flag=view.findViewById(R.id.iv_little_flag);
            tv_msg=view.findViewById(R.id.tv_msg);

        }
    }

}
