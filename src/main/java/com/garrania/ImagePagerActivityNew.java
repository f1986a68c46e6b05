package com.garrania;

import android.os.Bundle;

import com.garrania.model.GetNewsFeedListResult;

import java.util.ArrayList;

/**
 * The picture pager for a post's pictures passed as "elems" (with "activityName" = "news" and
 * "pagePosition"): ImagePagerActivity with their urls and captions.
 */
public class ImagePagerActivityNew extends ImagePagerActivity {

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        ArrayList<GetNewsFeedListResult.Elem> elems = (ArrayList<GetNewsFeedListResult.Elem>) getIntent().getSerializableExtra("elems");
        ArrayList<String> urls = new ArrayList<String>(), marks = new ArrayList<String>();
        if (elems != null) {
            for (GetNewsFeedListResult.Elem elem : elems) {
                urls.add(elem.url);
                marks.add(elem.subject == null ? "" : elem.subject);
            }
        }
        getIntent().putStringArrayListExtra("urls", urls).putStringArrayListExtra("marks", marks);
        super.onCreate(savedInstanceState);
    }
}
