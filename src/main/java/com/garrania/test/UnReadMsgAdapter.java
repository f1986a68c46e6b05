package com.garrania.test;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrania.R;
import com.garrania.common.RoundImageView;

import java.util.ArrayList;

public class UnReadMsgAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<UnReadMsgBean> items;
 
    public UnReadMsgAdapter(Context context, ArrayList<UnReadMsgBean> items){
        this.context = context;
        this.items = items;
    }
    @Override
    public int getCount() {
        return items.size();
    }
 
    @Override
    public Object getItem(int position) {
        return items.get(position);
    }
 
    @Override
    public long getItemId(int position) {
        return position;
    }
 
    @Override
    public View getView(int position, View item_view, ViewGroup parent) {
        ViewHolder holder = null;
        if(item_view==null){
            item_view = View.inflate(context, R.layout.chat_all_item, null);
            holder = new ViewHolder();
            holder.imageViewIcon=item_view.findViewById(R.id.roundImage_headicon);
            holder.iv_group=item_view.findViewById(R.id.iv_group);
            holder.textView_head =item_view.findViewById(R.id.textView_head);
            holder.textView_contenthtml=item_view.findViewById(R.id.textView_contenthtml);
            holder.textView_time=item_view.findViewById(R.id.textView_time);
            holder.textView_font=item_view.findViewById(R.id.textView_font);
            holder.textView_whocanlook= item_view.findViewById(R.id.textView_whocanlook);
            holder.imageView_mute= item_view.findViewById(R.id.imageView_mute);
            item_view.setTag(holder);
        }else{
            holder = (ViewHolder) item_view.getTag();
        }


        return item_view;
    }

    public class ViewHolder {
        RoundImageView imageViewIcon;
        ImageView iv_group;
        TextView textView_head;
        TextView textView_contenthtml;
        TextView textView_time;
        TextView textView_font;
        TextView textView_whocanlook;
        ImageView imageView_mute;
    }
 
}
