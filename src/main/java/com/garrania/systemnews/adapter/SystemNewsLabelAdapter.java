package com.garrania.systemnews.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.garrania.R;
import com.garrania.base.MyFragment;
import com.garrania.fragment.CompanyFragment;
import com.garrania.systemnews.SystemNewsFragment;
import com.garrania.systemnews.bean.SystemNewsLabel;

import java.util.ArrayList;

/** Tab row of system-news types with unread counts; a tap loads that type in the fragment. */
public class SystemNewsLabelAdapter extends RecyclerView.Adapter<SystemNewsLabelAdapter.MyViewHolder> {
    private final Context context;
    private final ArrayList<SystemNewsLabel> labels;
    private CompanyFragment companyFragment;
    private SystemNewsFragment systemNewsFragment;
    private final int color_FF6D11, color_3F3F3F;

    public SystemNewsLabelAdapter(Context context, MyFragment fragment, ArrayList<SystemNewsLabel> labels) {
        this.context = context;
        this.labels = labels;
        if (fragment instanceof CompanyFragment) companyFragment = (CompanyFragment) fragment;
        else if (fragment instanceof SystemNewsFragment) systemNewsFragment = (SystemNewsFragment) fragment;
        color_FF6D11 = ContextCompat.getColor(context, R.color.color_FF6D11);
        color_3F3F3F = ContextCompat.getColor(context, R.color.color_3F3F3F);
    }

    private SystemNewsLabel current() {
        return companyFragment != null ? companyFragment.currentLabel : systemNewsFragment != null ? systemNewsFragment.currentLabel : null;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(View.inflate(context, R.layout.layout_matter_notification_label_item, null));
    }

    @Override
    public void onBindViewHolder(MyViewHolder vh, int position) {
        final SystemNewsLabel label = labels.get(position);
        boolean selected = label == current();
        vh.tv_name.setText(label.title);
        vh.tv_name_small.setText(label.title);
        vh.tv_name.getPaint().setFakeBoldText(selected);
        vh.tv_name.setTextColor(selected ? color_FF6D11 : color_3F3F3F);
        vh.view_line.setVisibility(selected ? View.VISIBLE : View.GONE);
        vh.tv_count.setVisibility(label.count > 0 ? View.VISIBLE : View.GONE);
        vh.tv_count.setText(label.count > 99 ? "99+" : String.valueOf(label.count));
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (label == current()) return;
                if (companyFragment != null) {
                    companyFragment.currentLabel = label;
                    notifyDataSetChanged();
                    companyFragment.askSystemNewsData(label);
                } else if (systemNewsFragment != null) {
                    systemNewsFragment.currentLabel = label;
                    notifyDataSetChanged();
                    systemNewsFragment.askSystemNewsData(label);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return labels == null ? 0 : labels.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name, tv_name_small, tv_count;
        View view_line;

        MyViewHolder(View v) {
            super(v);
            tv_name = v.findViewById(R.id.tv_name);
            tv_name_small = v.findViewById(R.id.tv_name_small);
            tv_count = v.findViewById(R.id.tv_count);
            view_line = v.findViewById(R.id.view_line);
            tv_name_small.setVisibility(View.INVISIBLE);
            v.findViewById(R.id.tv_name_big).setVisibility(View.INVISIBLE);
            view_line.setBackgroundColor(color_FF6D11);
        }
    }
}
