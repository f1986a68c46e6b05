package com.draberex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.draberex.adapter.FileAdapter;
import com.draberex.bean.FileBean;
import com.garrania.R;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Browses the device storage: a folder opens, a file goes to SendFileActivity (extra "from" is
 * passed on). Back goes up one folder until the storage root.
 */
public class FileSelectActivity extends Activity implements AdapterView.OnItemClickListener {

    private final File root = Environment.getExternalStorageDirectory();
    private File dir = root;
    private final List<FileBean> items = new ArrayList<FileBean>();
    private FileAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonField.fileSelectActivity = this;
        AndroidMethod.initFileIconIds();
        ListView listView = new ListView(this);
        adapter = new FileAdapter(this, items);
        adapter.activity = this;
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        setContentView(listView);
        show(dir);
    }

    private void show(File folder) {
        dir = folder;
        items.clear();
        File[] files = folder.listFiles();
        if (files != null) {
            Arrays.sort(files);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            for (File f : files) {
                if (f.isHidden()) continue;
                FileBean bean = new FileBean();
                bean.filePath = f.getAbsolutePath();
                bean.fileName = f.getName();
                bean.isDir = f.isDirectory();
                bean.datetime = format.format(new Date(f.lastModified()));
                if (bean.isDir) {
                    bean.icon = R.drawable.icon_file_black;
                } else {
                    bean.type = AndroidMethod.getFilePrefix(f.getName());
                    Integer icon = CommonField.fileIconIds.get(bean.type);
                    bean.icon = icon != null ? icon : R.drawable.icon_file_gray;
                    bean.fileInfo = AndroidMethod.bytes2kb(f.length());
                }
                items.add(bean);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FileBean bean = items.get(position);
        if (bean.isDir) {
            show(new File(bean.filePath));
        } else {
            Intent intent = new Intent(this, SendFileActivity.class);
            intent.putExtra("file", bean);
            intent.putExtra("from", getIntent().getStringExtra("from"));
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        if (dir.equals(root)) {
            super.onBackPressed();
        } else {
            show(dir.getParentFile());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (CommonField.fileSelectActivity == this) CommonField.fileSelectActivity = null;
    }
}
