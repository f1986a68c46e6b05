/*
 * Lists departments, each with a title and a nested DeptChildAdapter for its posts.
 * setCategoryIdValue stores the selected id and rebinds every department, which passes the id to
 * each nested list so the matching post or category is highlighted there. Tapping a title hides or
 * shows that department's nested list, and the choice is remembered in collapsedDepts.
 */
package com.garrania.massemail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrania.R;
import com.garrania.massemail.MemberManageProjectWhatsAppActivity;
import com.garrania.massemail.entity.ProjectDept;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DeptParentAdapter extends RecyclerView.Adapter<DeptParentAdapter.ElderHolder> {

    //列表数据源
    private List<ProjectDept.DeptEntity> list;
    //上下文
    private Context context;
    /**
     * Selected id handed to each nested list as its select_id. It stays null until
     * setCategoryIdValue is first called, so no row is highlighted before then.
     */
    private String ppost_id;
    private MemberManageProjectWhatsAppActivity ac;

    private String flag;

    /**
     * Departments the user has collapsed, found through the entity's equals and hashCode; any
     * other department is shown expanded.
     */
    private final Set<ProjectDept.DeptEntity> collapsedDepts = new HashSet<>();

    public DeptParentAdapter(Context context, List<ProjectDept.DeptEntity> list, String flag) {
        this.context = context;
        this.list = list;
        this.flag=flag;
    }

    @Override
    public ElderHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_leveltag_parent, viewGroup, false);
        ElderHolder holder = new ElderHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ElderHolder holder, int i) {
        ProjectDept.DeptEntity deptEntity = list.get(i);
        String dept_name = deptEntity.dept_name;
        ArrayList<ProjectDept.DeptPost> postlist = deptEntity.postlist;

        holder.tv_name.setText(dept_name);

        // Replaces the nested list's rows with postlist (a null postlist gives none) and passes
        // the current selected id.
        holder.deptChildAdapter.updateData(postlist, ppost_id);

        holder.ll_title.setTag(deptEntity);

        // Set from the stored state on every bind, because the holder may have shown another
        // department before.
        holder.rv_dept.setVisibility(collapsedDepts.contains(deptEntity) ? View.GONE : View.VISIBLE);

        // The collapsed state is kept per department and shown by the child list's visibility.
        holder.ll_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.rv_dept.getVisibility() == View.VISIBLE) {
                    // The set changes together with the view so the next bind of this department
                    // keeps the same state.
                    collapsedDepts.add(deptEntity);
                    holder.rv_dept.setVisibility(View.GONE);
                } else {
                    collapsedDepts.remove(deptEntity);
                    holder.rv_dept.setVisibility(View.VISIBLE);
                }
            }
        });


    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setCategoryIdValue(String cate_id) {
        this.ppost_id = cate_id;
        notifyDataSetChanged();
    }

    class ElderHolder extends RecyclerView.ViewHolder {

        public LinearLayout ll_title;
        public TextView tv_name;
        public RecyclerView rv_dept;
        public DeptChildAdapter deptChildAdapter;
        public View itemView;

        public ElderHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            ll_title = (LinearLayout) itemView.findViewById(R.id.ll_title);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            rv_dept = (RecyclerView) itemView.findViewById(R.id.rv_dept);
            LinearLayoutManager manager = new LinearLayoutManager(context);
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            rv_dept.setLayoutManager(manager);

            // One nested adapter per holder, reused for each department it shows. It receives
            // flag, so the context must be the activity that flag implies.
            deptChildAdapter = new DeptChildAdapter(context, new ArrayList<>(), flag);
            rv_dept.setAdapter(deptChildAdapter);
        }
    }
}
