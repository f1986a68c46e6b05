package com.garrania.chatfragment.view;

import android.content.Context;
import android.util.AttributeSet;

import com.scrolllayout.content.ContentRecyclerView;

/**
 * The list of pinned messages: the scroll layout's content RecyclerView.
 */
public class ContentRecyclerViewThree extends ContentRecyclerView {

    public ContentRecyclerViewThree(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
