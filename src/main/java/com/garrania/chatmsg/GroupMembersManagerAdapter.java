/*
 * Binds group members to rows of a management list, each showing an avatar, a name, where the
 * member came from and a role label. The logged-in user's id is read once, at construction, from
 * the "IdUser" entry of SessionManager's user details, so that user's row can show the "ME"
 * string. from only changes how Isadmin "1" is labelled.
 */
package com.garrania.chatmsg;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.common.RoundImageView;
import com.garrania.entity.MembersFromChatGroupResponse;

import java.util.HashMap;
import java.util.List;

public class GroupMembersManagerAdapter extends BaseAdapter {

    private Context context;
    private List<MembersFromChatGroupResponse.GroupUser> groupUserList;
    private String login_userid;
    private String from;

    public GroupMembersManagerAdapter(Context context, List<MembersFromChatGroupResponse.GroupUser> groupUserList, String from){
        SessionManager sessionManager = new SessionManager(context);
        HashMap<String, String> hashMap = sessionManager.getUserDetails();
        // Must be non-null, since getView calls equals on it for every row.
        this.login_userid =hashMap.get("IdUser");

        this.context = context;
        this.groupUserList = groupUserList;
        this.from=from;
    }

    @Override
    public int getCount() {
        return groupUserList.size();
    }

    @Override
    public Object getItem(int i) {
        return groupUserList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int j, View view, ViewGroup viewGroup) {
        ViewHolder  holder= null;
        if(view==null){
            // Inflated only when no recycled view is given; the children are then cached in the
            // holder.
            view = View.inflate(context, R.layout.chatgroupmanager_item, null);
            holder=new ViewHolder();
            holder.image_headicon=(RoundImageView) view.findViewById(R.id.image_headicon);
            holder.tv_member_name=(TextView) view.findViewById(R.id.tv_member_name);
            holder.tv_member_from = (TextView) view.findViewById(R.id.tv_member_from);
            holder.tv_create_or_manager=(TextView) view.findViewById(R.id.tv_create_or_manager);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }
        MembersFromChatGroupResponse.GroupUser member= groupUserList.get(j);

        String head_url=member.getIcon();
        // A non-empty URL loads through Picasso with the placeholder shown while loading and on
        // error; an empty one cancels any pending load for this recycled view, so an earlier
        // member's image cannot overwrite the placeholder.
        if(!TextUtils.isEmpty(head_url)){
            Picasso.with(context).load(head_url).placeholder(R.drawable.contact_picture_placeholder).error(R.drawable.contact_picture_placeholder).into((holder.image_headicon));
        }else{
            Picasso.with(context).cancelRequest(holder.image_headicon);
            holder.image_headicon.setImageResource(R.drawable.contact_picture_placeholder);
        }
        holder.tv_member_name.setText(member.getUsername());
        String id_user=member.getId_user();
        if(login_userid.equals(id_user)){
            holder.tv_member_name.setText(context.getString(R.string.ME));
        }

        // A department name ("来自", meaning "from", plus stores_name) takes precedence over
        // project_name; with neither, the line is hidden.
        if (!TextUtils.isEmpty(member.getStores_name())) {//来自部门
            holder.tv_member_from.setVisibility(View.VISIBLE);
            holder.tv_member_from.setText("来自" + member.getStores_name());
        } else if (!TextUtils.isEmpty(member.getProject_name())) { //来自子建群、子项目组对应的名字
            holder.tv_member_from.setVisibility(View.VISIBLE);
            holder.tv_member_from.setText("来自 " + member.getProject_name());
        } else {
            holder.tv_member_from.setVisibility(View.GONE);
        }


        // Isadmin "2" shows group_manager in secendColor; "1" shows group_administrators in
        // textFieldColor only when from is null; every other case shows an empty label.
        if("2".equals(member.getIsadmin())){
            holder.tv_create_or_manager.setText(context.getString(R.string.group_manager));
            holder.tv_create_or_manager.setTextColor(context.getResources().getColor(R.color.secendColor));
        } else if("1".equals(member.getIsadmin())){
            if (from==null){
                holder.tv_create_or_manager.setText(context.getString(R.string.group_administrators));
                holder.tv_create_or_manager.setTextColor(context.getResources().getColor(R.color.textFieldColor));
            } else {
                holder.tv_create_or_manager.setText("");
            }
        } else {
            holder.tv_create_or_manager.setText("");
        }
        return view;
    }

    /**
     * Row child views, looked up once per inflated row.
     */
    class ViewHolder {
        public RoundImageView image_headicon;
        public TextView tv_member_name;
        public TextView tv_create_or_manager;
        public TextView tv_member_from;
    }
}
