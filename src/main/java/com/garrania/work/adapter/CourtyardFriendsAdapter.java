/*
 * Lists member profile records as rows of name, category-and-goods type, record type, time and
 * remark. A non-empty flag given to the constructor hides the name and type columns in every row,
 * and the last row drops its divider.
 */
package com.garrania.work.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.videomeeting.entity.MemberProfile;

import java.util.List;

public class CourtyardFriendsAdapter extends RecyclerView.Adapter<CourtyardFriendsAdapter.ViewHolder> {
    private Context context;
    private List<MemberProfile.Profile> list;
    private MemberProfile.Profile item;
    /**
     * Any non-empty value hides name and type, while null or empty shows them.
     */
    private String flag;
    private SessionManager session;

    public CourtyardFriendsAdapter(Context context, List<MemberProfile.Profile> list, String flag) {
        this.context = context;
        this.list = list;
        this.flag = flag;
    }


    @Override
    public CourtyardFriendsAdapter.ViewHolder
    onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.layout_courtyard_friends_item, parent, false);
        ViewHolder holder = new ViewHolder(convertView);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        item = list.get(position);
        if (item == null) {
            return;
        } else {
            final String trandate = item.trandate;
            final String cat_name = item.cat_name;
            final String goods_name = item.goods_name;
            final String fullname = item.fullname;
            final String typename = item.typename;
            final String healthdata = item.healthdata;
            final String rmk = item.rmk;

            // Views are only ever hidden here, never made visible again. Because flag is fixed per
            // adapter, every row gets the same state, so recycling cannot mix hidden and shown
            // rows.
            if (flag != null && flag.length() > 0) {
                holder.tv_name.setVisibility(View.GONE);
                holder.tv_type.setVisibility(View.GONE);
            }
            holder.tv_name.setText(fullname);
            // Null parts appear as "null" through Java string concatenation; for example, null and
            // "3" give "(null3)".
            holder.tv_type.setText("(" + cat_name + goods_name + ")");

            holder.tv_cate.setText(typename);
            holder.tv_time.setText(trandate);

            // The HTML remark is parsed and then concatenated, which turns it back into plain
            // text: styling is dropped and only the text stays. For example, "<b>ok</b>" and "120"
            // give "ok120".
            holder.tv_rmk.setText(Html.fromHtml(rmk) + healthdata);

            // Hides the divider under the last row only, with both branches set so recycled rows
            // are reset.
            if (position == (list.size() - 1)) {
                holder.line_view.setVisibility(View.GONE);
            } else {
                holder.line_view.setVisibility(View.VISIBLE);
            }

        }


    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public View convertView;
        private TextView tv_name, tv_type, tv_cate, tv_time, tv_rmk;
        public View line_view;


        public ViewHolder(View convertView) {
            super(convertView);
            this.convertView = convertView;
            tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            tv_type = (TextView) this.convertView.findViewById(R.id.tv_type);
            tv_cate = (TextView) this.convertView.findViewById(R.id.tv_cate);
            tv_time = (TextView) this.convertView.findViewById(R.id.tv_time);
            tv_rmk = (TextView) this.convertView.findViewById(R.id.tv_rmk);
            line_view = this.convertView.findViewById(R.id.line_view);


        }
    }

}
