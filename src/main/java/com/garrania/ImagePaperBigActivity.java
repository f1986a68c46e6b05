package com.garrania;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * One picture (extra "url") shown big: ImagePagerActivity with a single page; "hengping" is passed
 * through to it.
 */
public class ImagePaperBigActivity extends ImagePagerActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ArrayList<String> urls = new ArrayList<String>();
        urls.add(getIntent().getStringExtra("url"));
        getIntent().putExtra("activityName", "news").putExtra("pagePosition", "0").putStringArrayListExtra("urls", urls);
        super.onCreate(savedInstanceState);
    }
}
