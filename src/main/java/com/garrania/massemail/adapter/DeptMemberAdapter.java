/*
 * Lists members as expandable rows. Each row shows the member's full name and embeds its own
 * DeptMemberInnerAdapter listing that member's relative_list. Tapping the member row hides or
 * shows the nested list, and the choice is kept in collapsedMembers so it survives recycling and
 * rebinding. The context and flag given here are handed unchanged to every nested adapter, which
 * uses them to choose the activity it calls back.
 */
package com.garrania.massemail.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrania.R;
import com.garrania.massemail.entity.MemberApplyList;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DeptMemberAdapter extends RecyclerView.Adapter<DeptMemberAdapter.ViewHolder> {
    private Context context;
    private ArrayList<MemberApplyList.MemberApplyBean> members;

    private String flag;

    /**
     * Members the user has collapsed; a member not in the set is shown expanded. Lookups rely on
     * the bean's equals and hashCode.
     */
    private final Set<MemberApplyList.MemberApplyBean> collapsedMembers = new HashSet<>();

    public DeptMemberAdapter(Context context, ArrayList<MemberApplyList.MemberApplyBean> members, String flag) {
        this.context = context;
        this.members = members;
        this.flag = flag;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.user_list_item, parent, false);

        ViewHolder vh = new ViewHolder(v);

        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position, @NonNull List<Object> payloads) {
        // An empty payload list means a full bind, which is the path taken by notifyDataSetChanged
        // and by notifyItemChanged called without a payload.
        if (payloads.isEmpty()) {
            onBindViewHolder(viewHolder, position);
        } else {
            Bundle payload = (Bundle) payloads.get(0);
            for (String key : payload.keySet()) {
                // Partial updates are not handled; payload keys are ignored.
                key.hashCode();
            }
        }
    }


    @Override
    public void onBindViewHolder(@NonNull final ViewHolder vh, final int position) {
        MemberApplyList.MemberApplyBean memberApplyBean = members.get(position);

        handleBind(vh, position, memberApplyBean);

    }

    private void handleBind(ViewHolder vh, int position, MemberApplyList.MemberApplyBean memberApplyBean) {

        ArrayList<MemberApplyList.RelativeMember> relative_list = memberApplyBean.relative_list;

        // Hidden first so a recycled holder does not keep the previous member's name when this
        // member has none.
        vh.tv_name.setVisibility(View.GONE);

        // Icon and nested list are set from the stored state on every bind, because the holder may
        // last have shown a different member in the other state.
        boolean collapsed = collapsedMembers.contains(memberApplyBean);
        vh.iv_sort.setImageResource(collapsed ? R.drawable.icon_retract : R.drawable.icon_spread);
        vh.ll_relative_member.setVisibility(collapsed ? View.GONE : View.VISIBLE);

        String fullname = memberApplyBean.fullname;

        // A name made only of whitespace counts as missing and leaves the view hidden.
        if (fullname != null && fullname.trim().length() > 0) {
            vh.tv_name.setText(fullname);
            vh.tv_name.setVisibility(View.VISIBLE);
        }

        // The nested adapter copies relative_list into its own list, so a null relative_list
        // yields an empty nested list.
        vh.innerAdapter.updateData(relative_list);

        vh.ll_member.setTag(memberApplyBean);

        vh.ll_relative_member.setTag(memberApplyBean);

        vh.iv_sort.setTag(memberApplyBean);

        vh.ll_member.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The collapsed state is kept per member and shown by the nested list's visibility.
                if (vh.ll_relative_member.getVisibility() == View.VISIBLE) {
                    // The set is updated along with the views so the next bind of this member
                    // restores the same state.
                    collapsedMembers.add(memberApplyBean);
                    vh.ll_relative_member.setVisibility(View.GONE);
                    vh.iv_sort.setImageResource(R.drawable.icon_retract);
                } else {
                    collapsedMembers.remove(memberApplyBean);
                    vh.ll_relative_member.setVisibility(View.VISIBLE);
                    vh.iv_sort.setImageResource(R.drawable.icon_spread);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_name;

        public LinearLayout ll_member;
        public LinearLayout ll_relative_member;
        public RecyclerView rv_relative_member;
        public DeptMemberInnerAdapter innerAdapter;
        public ImageView iv_sort;
        public View view;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.view = itemView;

            tv_name = (TextView) view.findViewById(R.id.tv_name);
            rv_relative_member = (RecyclerView) view.findViewById(R.id.rv_relative_member);
            LinearLayoutManager mManager = new LinearLayoutManager(context);
            mManager.setOrientation(LinearLayoutManager.VERTICAL);
            rv_relative_member.setLayoutManager(mManager);

            // Each holder owns one nested adapter for its whole life and reuses it for every
            // member it shows. Because ViewHolder is an inner class, it reads the outer adapter's
            // context and flag, which the constructor has already set.
            innerAdapter = new DeptMemberInnerAdapter(context, new ArrayList<>(), flag);
            rv_relative_member.setAdapter(innerAdapter);
            ll_relative_member = (LinearLayout) view.findViewById(R.id.ll_relative_member);

            ll_member = (LinearLayout) view.findViewById(R.id.ll_member);
            iv_sort=(ImageView)view.findViewById(R.id.iv_sort);

        }
    }
}
