/*
 * Hosts a NewsListFragment_main in R.id.container, first copying the intent's "type" extra into
 * the fragment's public type field and then committing a replace transaction.
 */
package com.garrania.newsmain.activity;

import android.graphics.PixelFormat;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.garrania.R;
import com.garrania.base.BaseYSJActivity;
import com.garrania.newsmain.fragment.NewsListFragment_main;

public class NewListMainActivity extends BaseYSJActivity {
    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    public String type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The translucent pixel format is set on the window before super.onCreate and before any
        // content view is attached.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_news_main);

        type = getIntent().getStringExtra("type");

        NewsListFragment_main newsListFragment_main = new NewsListFragment_main(this);
        // The type is assigned before the transaction is committed, so it is already in place when
        // the fragment is added.
        newsListFragment_main.type = type;

        fragmentManager = getSupportFragmentManager();
        transaction = fragmentManager.beginTransaction();

        transaction.replace(R.id.container, newsListFragment_main);
        transaction.commit();

    }



}
