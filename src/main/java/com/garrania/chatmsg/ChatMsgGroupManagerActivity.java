/*
 * Lists a chat group's members with a header row giving their count, using the list stored in
 * CommonField.membersFromChatGroupResponseTemp. The screen closes at once if that list is null.
 * Tapping any member except the current user opens ChatGroupMemberItemActivity for a result and
 * records the tapped index in CommonField.postion. When that activity returns, and on restart, the
 * header count and the list are refreshed. When the screen closes, the shared group listener is
 * asked to reload group info.
 */
package com.garrania.chatmsg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garrania.R;
import com.garrania.base.BaseYSJActivity;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.entity.MembersFromChatGroupResponse;

import java.util.List;

public class ChatMsgGroupManagerActivity extends BaseYSJActivity {
    private Context context;

    private View actionBarView;
    View viewheader;
    /**
     * Only the back button acts: it finishes the screen, and other ids do nothing.
     */
    View.OnClickListener actionBarListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_linner:
                    finish();
                    break;


                default:
                    break;
            }
        }
    };
    private TextView tv_group_manager_header;
    private LinearLayout back_linner, imageView_set;
    private TextView textView_title;
    private String from;
    private GroupMembersManagerAdapter mAdapter;
    private ListView mListView;

    private List<MembersFromChatGroupResponse.GroupUser> membersFromChatGroupResponse;
    private List<MembersFromChatGroupResponse.GroupUser> groupusersList;
    /**
     * Starts true. It turns false after returning with result data while from is set, and from
     * then on taps do nothing.
     */
    private boolean is_change = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_msg_group_manager);
        context = this;
        // Must run before from is read, because it assigns textView_title, which a non-empty from
        // retitles to change_admin.
        setActionBar();
        from = getIntent().getStringExtra("from");
        if (from != null && from.length() > 0) {
            textView_title.setText(R.string.change_admin);
        }

        membersFromChatGroupResponse = CommonField.membersFromChatGroupResponseTemp;
        if (membersFromChatGroupResponse == null) {
            finish();
            return;
        }
        groupusersList = membersFromChatGroupResponse;

        mListView = (ListView) findViewById(R.id.listview);
        // The header is added before setAdapter, which older ListView versions require. It also
        // shifts every member's list position up by one.
        makeHeader();
        mAdapter = new GroupMembersManagerAdapter(context, groupusersList, from);
        mListView.setAdapter(mAdapter);


        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                if (is_change) {
                    if (position > 0) {
                        // Position 0 is the header, so tapping position 3 opens member index 2.
                        int postion_value = position - 1;
                        CommonField.postion = postion_value;
                        String name = groupusersList.get(postion_value).getUsername();
                        String userid = groupusersList.get(postion_value).getId_user();
                        String isadmin = groupusersList.get(postion_value).getIsadmin();
                        // The current user's own row shows a toast instead of opening details.
                        if (!userid.equals(CommonField.idUser)) {
                            Intent intent = new Intent(context, ChatGroupMemberItemActivity.class);
                            intent.putExtra("name", name);
                            intent.putExtra("userid", userid);
                            intent.putExtra("isadmin", isadmin);
                            intent.putExtra("from", from);
                            // Request code 1 is the value onActivityResult checks for.
                            startActivityForResult(intent, 1);
                        } else Toast.makeText(context, "自己不可以点击呦", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // requestCode标示请求的标示
        if (requestCode == 1) {
            // 表示从B返回的数据
            if (CommonField.membersFromChatGroupResponseTemp != null) {
                // Refreshes the count and the rows from the same list instance, which the detail
                // screen may have changed.
                groupusersList = membersFromChatGroupResponse;
                mAdapter.notifyDataSetChanged();
                tv_group_manager_header.setText(groupusersList.size() + "位群成员");
            }
            if (from != null && data != null) {

                is_change = false;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The header view is inflated once and reused if this runs again.
     */
    private void makeHeader() {
        if (viewheader == null) {
            viewheader = getLayoutInflater().inflate(R.layout.chat_group_manager_header, null);
        }
        tv_group_manager_header = (TextView) viewheader.findViewById(R.id.tv_group_manager_header);

        tv_group_manager_header.setText(groupusersList.size() + "位群成员");
        mListView.addHeaderView(viewheader);
    }

    private void setActionBar() {

        actionBar = AndroidMethod.getActionBar(this, R.layout.actionbar_common);
        actionBarView = actionBar.getCustomView();

        back_linner = (LinearLayout) actionBarView.findViewById(R.id.back_linner);
        back_linner.setOnClickListener(actionBarListener);
        textView_title = (TextView) actionBarView.findViewById(R.id.textView_title);

        textView_title.setText(R.string.Group_members_Manager);
        imageView_set = (LinearLayout) actionBarView.findViewById(R.id.imageView_set);
        imageView_set.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Repeats the refresh for returns that do not pass through onActivityResult.
        tv_group_manager_header.setText(groupusersList.size() + "位群成员");
        mAdapter.notifyDataSetChanged();

    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy so the group screen reloads its info once this list closes.
        if (CommonField.chatMsgGroupListener != null) CommonField.chatMsgGroupListener.flushGroupInfo();
        super.onDestroy();
    }

}
