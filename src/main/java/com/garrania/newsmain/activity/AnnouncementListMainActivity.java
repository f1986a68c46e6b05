/*
 * Hosts an announcement list fragment in a translucent window and hands it the type string the
 * activity was started with.
 */
package com.garrania.newsmain.activity;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.garrania.R;
import com.garrania.base.BaseYSJActivity;
import com.garrania.newsmain.fragment.AnnouncementListFragment_main;

public class AnnouncementListMainActivity extends BaseYSJActivity {
    private FragmentTransaction transaction;
    private FragmentManager fragmentManager;
    public String type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Gives the window a translucent pixel format; this is set before super.onCreate and
        // before the content view is attached.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_main);
        Intent getIntent = getIntent();
        // Null when the starting intent carries no type extra, in which case the fragment receives
        // null as well.
        type = getIntent.getStringExtra("type");

        AnnouncementListFragment_main fragment = new AnnouncementListFragment_main(AnnouncementListMainActivity.this,"P");
        fragment.type = type;
        fragmentManager = getSupportFragmentManager();
        transaction = fragmentManager.beginTransaction();// 开启一个事务
        // replace removes any fragment already in R.id.container, so the container ends up holding
        // only this one.
        transaction.replace(R.id.container,fragment);
        transaction.commit();//提交修改
    }
}
