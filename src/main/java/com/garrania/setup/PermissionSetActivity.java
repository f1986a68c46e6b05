/*
 * Shows a read-only list of permission states: a header row followed by notification, location,
 * contacts, audio recording and camera rows, each with a switch for whether that permission is
 * granted. Each time the screen resumes, it runs PermissionTest's check over permArray_all and
 * then rebuilds the items and a new PermissionSetAdapter. Because of this, changes the user makes
 * in system settings while this screen is paused appear on return. Notification state comes from
 * PermissionTest.isNotificationEnabled, and the other rows read PermissionTest.hm_permission.
 */
package com.garrania.setup;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.base.BaseYSJActivity;
import com.garrania.common.AndroidMethod;
import com.garrania.common.PermissionTest;
import com.garrania.entity.AppSetItem;
import com.garrania.video.PermissionConstants;

import java.util.ArrayList;

public class PermissionSetActivity extends BaseYSJActivity {

    private PermissionSetAdapter adapter;
    private ArrayList<AppSetItem> al_items;
    private SessionManager session;
    private String permissionCamera = "false";
    private String permissionContact = "false";
    private String permissionVoice = "false";
    private String permissionNotification = "false";
    private String permissionLocate = "false";

    private ListView listView;
    /**
     * Type code that PermissionSetAdapter compares against AppSetItem.type.
     */
    public static final int NOTIFICATION = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appset);
        session = new SessionManager(this);
        setActionBar();

        listView = findViewById(R.id.listview);
        // The list's own divider is removed because each row draws its separator with its own line
        // images.
        listView.setDivider(null);
        listView.setDividerHeight(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The permission check runs first, and only then does makeListItems read
        // PermissionTest.hm_permission through initData.
        PermissionTest.isPermissionsAllGranted(PermissionSetActivity.this, PermissionConstants.permArray_all, 10);
        makeListItems();
    }

    private void setActionBar() {
        actionBar = AndroidMethod.getActionBar(this, R.layout.actionbar_common2_new);
        TextView textView_title = (TextView) actionBar.getCustomView().findViewById(R.id.textView_title);
        textView_title.setText(getString(R.string.permission_tip));

        LinearLayout back_actionBar = (LinearLayout) findViewById(R.id.back_actionBar);
        back_actionBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionSetActivity.this.finish();
            }
        });
    }

    /**
     * Builds a new list on every call, replacing the previous one: six items, a group title
     * followed by five permission rows. switchStatus holds the string true or false, which the
     * adapter turns into the switch's checked state.
     */
    private void initData() {
        al_items = new ArrayList<AppSetItem>();

        // 提示标题
        AppSetItem item_tips = new AppSetItem();
        item_tips.isGroupTitle = true;

        item_tips.title = getString(R.string.permission_please);
        al_items.add(item_tips);

        AppSetItem item_notification = new AppSetItem();
        item_notification.title = getString(R.string.permission_notification);
        item_notification.description = getString(R.string.permission_notification_tip);
        if (PermissionTest.isNotificationEnabled(PermissionSetActivity.this)) {
            item_notification.switchStatus = "true";
        } else {
            item_notification.switchStatus = "false";
        }
        al_items.add(item_notification);

        AppSetItem item_location = new AppSetItem();
        item_location.description = item_location.title = getString(R.string.permission_location);
        item_location.description = getString(R.string.permission_location_tip);
        // The location row counts as granted on ACCESS_COARSE_LOCATION alone.
        if (PermissionTest.hm_permission.get(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            item_location.switchStatus = "true";
        } else {
            item_location.switchStatus = "false";
        }
        al_items.add(item_location);

        AppSetItem item_contact = new AppSetItem();
        item_contact.title = getString(R.string.permission_contact);
        item_contact.description = getString(R.string.permission_contact_tip);
        if (PermissionTest.hm_permission.get(Manifest.permission.READ_CONTACTS)) {
            item_contact.switchStatus = "true";
        } else {
            item_contact.switchStatus = "false";
        }
        al_items.add(item_contact);

        AppSetItem item_voice = new AppSetItem();
        item_voice.title = getString(R.string.permission_recorder);
        item_voice.description = getString(R.string.permission_recorder_tip);
        if (PermissionTest.hm_permission.get(Manifest.permission.RECORD_AUDIO)) {
            item_voice.switchStatus = "true";
        } else {
            item_voice.switchStatus = "false";
        }
        al_items.add(item_voice);

        AppSetItem item_camera = new AppSetItem();
        item_camera.title = getString(R.string.permission_camera);
        item_camera.description = getString(R.string.permission_camera_tip);
        if (PermissionTest.hm_permission.get(Manifest.permission.CAMERA)) {
            item_camera.switchStatus = "true";
        } else {
            item_camera.switchStatus = "false";
        }
        // Camera is the last row, so it is marked as the group end and the adapter draws the
        // closing line under it.
        item_camera.isGroupEnd = true;
        al_items.add(item_camera);
    }

    /**
     * Sets a new adapter each time instead of updating the old one, so every resume shows freshly
     * read states.
     */
    private void makeListItems() {
        initData();
        adapter = new PermissionSetAdapter(PermissionSetActivity.this, al_items);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
}
