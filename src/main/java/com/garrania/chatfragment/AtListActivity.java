/*
 * Lets the user pick one chat group member to mention. The rows come from the static
 * listGroupUser, which must be filled before this activity starts, and the click handler reads
 * that same list by position. A tapped member becomes an AtBody holding the name and user id. That
 * AtBody goes straight to CommonField.chatFragment.addEditTextContent with this class's TAG, and
 * the activity finishes. The back area of the custom action bar just finishes.
 */
package com.garrania.chatfragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.garrania.R;
import com.garrania.base.BaseYSJActivity;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.entity.AtBody;
import com.garrania.entity.MembersFromChatGroupResponse;
import com.garrania.ui.adapter.AtListAdapter;

import java.util.List;

public class AtListActivity extends BaseYSJActivity{
    private ListView listView;
    private AtListAdapter adapter;
    public static final String TAG = "AtListActivity";
    public static List<MembersFromChatGroupResponse.GroupUser> listGroupUser;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_atlist);
        actionBar = AndroidMethod.getActionBar(this, R.layout.actionbar_common2);
        setActionBar(actionBar);

        listView = (ListView) findViewById(R.id.listView);
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Adapter rows and listGroupUser share indexes because makeListItems builds the
                // adapter on this same list, so position maps directly with no header offset.
                MembersFromChatGroupResponse.GroupUser groupUser=  listGroupUser.get(position);
                if(groupUser!=null){
                    AtBody atBody = new AtBody();
                    atBody.name = groupUser.getUsername();
                    atBody.userId = groupUser.getId_user();
                    // The pick is delivered to the shared chat fragment directly instead of
                    // through setResult, so that fragment must already be set when the user taps.
                    CommonField.chatFragment.addEditTextContent(atBody,TAG);
                    finish();
                }
            }
        });
        makeListItems();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    /**
     * Only the back area gets a listener here; the title text is set to the Select_reply string.
     */
    private void setActionBar(ActionBar actionBar) {
        LinearLayout viewBack = (LinearLayout) actionBar.getCustomView()
                .findViewById(R.id.back_actionBar);
        viewBack.setOnClickListener(actionBarListener);

        TextView title_textView = (TextView) actionBar.getCustomView().findViewById(
                R.id.textView_title);
        title_textView.setText(getString(R.string.Select_reply));
    }

    View.OnClickListener actionBarListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.back_actionBar) {
                finish();
            }
        }
    };
    private void makeListItems(){
        adapter = new AtListAdapter(AtListActivity.this, listGroupUser);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
}
