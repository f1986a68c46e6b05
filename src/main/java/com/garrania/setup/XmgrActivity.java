/*
 * Lists Xmgrinfo records stored through ORMLite in reversed order, with buttons to reload them or
 * delete them. getXmgrInfoDao fetches the DAO and loads every row into al, and makeListItems
 * reverses al in place and binds a new adapter. The static XmgrActivity field exposes the live
 * instance so other code can call ToastIt, which posts text to a Handler for display. inProcess is
 * a static flag reset on create and set by any button click.
 */
package com.garrania.setup;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.j256.ormlite.dao.Dao;
import com.garrania.R;
import com.garrania.base.BaseYSJActivity;
import com.garrania.chatnew.db.DataBaseHelper;
import com.garrania.ormlite.xmgr.Xmgrinfo;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;

public class XmgrActivity extends BaseYSJActivity implements View.OnClickListener {
    private final String TAG = XmgrActivity.class.getName();
    public static XmgrActivity XmgrActivity;
    private Button btn_logout, btn_login, btn_refresh, btn_clear;
    private ListView listView;
    private XmgrInfoAdapter adapter;
    public static Boolean inProcess=false;
    Dao<Xmgrinfo, Integer> xmgrInfoDao;
    ArrayList<Xmgrinfo> al = new ArrayList<Xmgrinfo>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inProcess=false;
        XmgrActivity = this;
        setContentView(R.layout.activity_xmgr);
        btn_logout = (Button) findViewById(R.id.btn_logout);
        btn_login = (Button) findViewById(R.id.btn_login);
        btn_clear = (Button) findViewById(R.id.btn_clear);
        btn_refresh = (Button) findViewById(R.id.btn_refresh);
        btn_logout.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        btn_refresh.setOnClickListener(this);
        btn_clear.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.listView);
        getXmgrInfoDao();
        makeListItems();
    }

    private void getXmgrInfoDao() {
        try {
            xmgrInfoDao = DataBaseHelper.getDatabaseHelper(this).getStudentDao10();
            // The cast requires queryForAll to return an ArrayList; on SQLException, al keeps its
            // previous contents, initially an empty list.
            al = (ArrayList<Xmgrinfo>) xmgrInfoDao.queryForAll();
            Log.e("xmgr", "[" + TAG + "] al size :" + al.size());
        } catch (SQLException e) {
            e.printStackTrace();
            Log.e("xmgr", "[" + TAG + "] xmgrInfoDao e :" + e.getMessage());
        }
    }

    private void deleteXmgrInfo(){
        try {
            // Deletes the rows matching the objects in al, which was reloaded just before this
            // call.
            xmgrInfoDao.delete(al);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    private void makeListItems() {
        try {
            // Reverses al in place, so calling this twice without reloading would restore the
            // original order; every caller shown reloads first.
            Collections.reverse(this.al);
            adapter = new XmgrInfoAdapter(this, al);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference only if it still points to this instance, so a newer
        // instance is not removed.
        if (XmgrActivity == this) {
            XmgrActivity = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        inProcess=true;
        int id = view.getId();
        if (id == R.id.btn_refresh) {
            getXmgrInfoDao();
            makeListItems();
        } else if (id == R.id.btn_clear) {
            // Loads all rows, deletes exactly those rows, then reloads to show whatever remains.
            getXmgrInfoDao();
            deleteXmgrInfo();
            getXmgrInfoDao();
            makeListItems();
        }
        Log.e("xmpp", "[" + TAG + "] ");
    }

    /**
     * The Handler is created while the activity is being built, so handleMessage runs on the UI
     * thread whichever thread calls ToastIt.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only messages with what == 1 produce a toast; other messages are ignored.
            if (msg.what == 1) {
                Toast.makeText(XmgrActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
            }
            super.handleMessage(msg);
        }
    };

    public void ToastIt(String txt) {
        try {
            Message message = new Message();
            message.obj = txt;
            message.what = 1;
            handler.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
