package com.garrania.test;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.recycleview.adapter.BaseRecyclerAdapter;
import com.garrania.R;

import java.util.ArrayList;

public class TopItemAdapter extends BaseRecyclerAdapter<RecyclerView.ViewHolder> {
    private  Context context;
    private  ArrayList<TopHistoryBean> items;
    private RelativeLayout.LayoutParams layoutParams;
    private int itemWidth;
    private int itemHeight;


    public TopItemAdapter(Context context, ArrayList<TopHistoryBean> items)
    {
        this.context = context;
        this.items = items;
    }


    public void setItemWidth(int width,int heightItem){
        if(width>0) {
            itemWidth = width;
            itemHeight = heightItem;
            layoutParams = new RelativeLayout.LayoutParams(this.itemWidth, this.itemHeight);
        }
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return new MyViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View layoutView = View.inflate(context, R.layout.layout_topitem, null);
        MyViewHolder viewHolder = new MyViewHolder(layoutView);
        return viewHolder;
    }


    @Override
    public int getAdapterItemCount() {
        if(items ==null) return 0;
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position, boolean isItem) {

        if(viewHolder instanceof MyViewHolder) {
            MyViewHolder vh = (MyViewHolder) viewHolder;
            TopHistoryBean itemBean = items.get(position);
            vh.tv_name .setText(itemBean.recently_usedname);
            vh.tv_company.setText(itemBean.project_name);

        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_name;
        public TextView tv_company;
        public ImageView iv;
        private View view;

        public MyViewHolder(View v) {
            super(v);
            view = v;
            if (layoutParams != null)
                view.setLayoutParams(layoutParams);
            tv_name = (TextView) v.findViewById(R.id.tv_name);
            tv_company = (TextView) v.findViewById(R.id.tv_company);
            iv = (ImageView) v.findViewById(R.id.iv);
        }
    }
}
