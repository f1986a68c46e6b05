/*
 * Binds a list of GetHotKeysResult.Tag items into RecyclerView rows, each showing a trimmed
 * caption and group name on a background chosen by the tag's wfcolor. Each row's accept and refuse
 * icons pass that row's tag to a WorkAssignedFrangmet. The fragment is kept only when the one
 * given to the constructor is of that type, and with any other fragment the icons do nothing.
 */
package com.garrania.matter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrania.R;
import com.garrania.WorkAssignedFrangmet;
import com.garrania.base.MyFragment;
import com.garrania.model.GetHotKeysResult;
import com.garrania.work.WorkUitls;

import java.util.ArrayList;

public class HotKeyAdapter extends RecyclerView.Adapter<HotKeyAdapter.MyViewHolder>{

    private Context context;
    private WorkAssignedFrangmet workAssignedFrangmet;

    private ArrayList<GetHotKeysResult.Tag> items;

    /**
     * The list is stored by reference and not copied, so a caller that changes it must notify the
     * adapter itself.
     */
    public HotKeyAdapter(Context context, MyFragment userHomeFragment, ArrayList<GetHotKeysResult.Tag> items) {

        this.context=context;
        if(userHomeFragment instanceof  WorkAssignedFrangmet)
            this.workAssignedFrangmet= (WorkAssignedFrangmet) userHomeFragment;
        this.items=items;
    }

    @Override
    public HotKeyAdapter.MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // View.inflate with a null parent means the layout_width and layout_height on the item
        // layout's root are not applied against the RecyclerView.
        View view= View.inflate(context, R.layout.layout_hotkey_item,null);
        return new HotKeyAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder,  int position) {
        GetHotKeysResult.Tag item=items.get(position);
        // The background drawable is looked up in the shared WorkUitls map by the tag's wfcolor,
        // and the caption takes its text colour from color_int.
        holder.ll.setBackground(WorkUitls.layerDrawableHashMap_hotkey.get(item.wfcolor));
        holder.tv_keywordcaption.setTextColor(item.color_int);
        setText(holder.tv_keywordcaption,item.keywordcaption);
        setText(holder.tv_groupname,item.group_name);
        // Listeners are reattached on every bind, so a recycled holder always acts on the tag it
        // now shows and not on an earlier one.
        holder.iv_accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(workAssignedFrangmet!=null){
                    workAssignedFrangmet.addPersonTag(item);
                }
            }
        });
        holder.iv_refuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(workAssignedFrangmet!=null){
                    workAssignedFrangmet.refuseTag(item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return items==null ? 0 : items.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder{
        public View view,ll;
        public TextView tv_keywordcaption;
        public TextView tv_groupname;

        public ImageView iv_accept;
        public ImageView iv_refuse;

        public MyViewHolder(View itemView) {
            super(itemView);
            view=itemView;
            ll=itemView.findViewById(R.id.ll);
            tv_keywordcaption = (TextView) itemView.findViewById(R.id.tv_keywordcaption);
            tv_groupname=(TextView) itemView.findViewById(R.id.tv_groupname);

            iv_accept=(ImageView) itemView.findViewById(R.id.iv_accept);
            iv_refuse=(ImageView) itemView.findViewById(R.id.iv_refuse);
        }
    }

    /**
     * Text is trimmed before display, and null or all-whitespace text clears the view, so a
     * recycled row never keeps an earlier value.
     */
    private void setText(TextView tv,String txt){
        if(txt==null || txt.trim().length()==0)
            tv.setText("");
        else tv.setText(txt.trim());
    }
}
