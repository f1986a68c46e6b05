/*
 * Shows projects in the same row layout as the workplace list and marks the row whose pid equals
 * currentPid with a check icon and a bold name. A tap stores that project's pid, reports the
 * project to the registered listener and rebinds all rows to move the mark. ProjectChooseActivity
 * uses the listener to record its choice.
 */
package com.garrania.nfc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrania.R;
import com.garrania.entity.ProjectList;

import java.util.List;

public class ProjectAdapter extends RecyclerView.Adapter<ProjectAdapter.ProjectViewHolder> {
    private Context context;
    private List<ProjectList> projectLists;
    /**
     * The selection is kept by pid rather than by position, so every row sharing that pid is
     * marked.
     */
    private String currentPid = "";
    public ProjectAdapter(Context context, List<ProjectList> projectLists) {
        this.context = context;
        this.projectLists = projectLists;
    }

    @Override
    public ProjectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.pc_list_item, parent, false);
        return new ProjectViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ProjectViewHolder holder, int position) {
        ProjectList projectList = projectLists.get(position);
        // A row with a null pid is never marked, and tapping it sets currentPid to null, which
        // then marks no row.
        if(projectList.pid!=null && projectList.pid.equals(currentPid)){
            holder.pc_name.setText(projectList.pname);
            holder.iv_pc_choose.setVisibility(View.VISIBLE);
            holder.pc_name.getPaint().setFakeBoldText(true);
        }else{
            // Both branches reset all three view states because holders are recycled between rows.
            holder.pc_name.setText(projectList.pname);
            holder.iv_pc_choose.setVisibility(View.GONE);
            holder.pc_name.getPaint().setFakeBoldText(false);
        }
        holder.ll_pc_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentPid = projectList.pid;
                if (onPcListListener != null) {
                    onPcListListener.onPcListChoosed(projectList);
                }
                // Rebinds every row so the old mark is cleared and the new one is drawn.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return projectLists.size();
    }

    public class ProjectViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout ll_pc_main;
        private ImageView iv_pc_choose;
        private TextView pc_name;
        public ProjectViewHolder(View itemView) {
            super(itemView);
            ll_pc_main = itemView.findViewById(R.id.ll_pc_main);
            iv_pc_choose = itemView.findViewById(R.id.iv_pc_choose);
            pc_name = itemView.findViewById(R.id.pc_name);
        }
    }
    private OnPcListListener onPcListListener;
    public interface OnPcListListener {
        void onPcListChoosed(ProjectList projectList);
    }
    public void setOnPcListListener(OnPcListListener onPcListListener) {
        this.onPcListListener = onPcListListener;
    }
}
