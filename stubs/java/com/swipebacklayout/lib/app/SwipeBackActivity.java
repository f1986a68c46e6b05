// Stand-in for the app's SwipeBackLayout module SwipeBackActivity: an AppCompatActivity whose content can be swiped away from the left edge.
package com.swipebacklayout.lib.app;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.swipebacklayout.lib.SwipeBackLayout;

public class SwipeBackActivity extends AppCompatActivity {
    /** When false, the activity opens / closes without the window transition. */
    protected boolean inAnimationEnable = true, outAnimationEnable = true;
    private SwipeBackLayout swipeBackLayout;
    private OnFinishListener onFinishListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        swipeBackLayout = new SwipeBackLayout(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        swipeBackLayout.attachToActivity(this);
        if (!inAnimationEnable) overridePendingTransition(0, 0);
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }

    public void setSwipeBackEnable(boolean enable) {
        swipeBackLayout.setEnableGesture(enable);
    }

    public void setOnFinishListener(OnFinishListener listener) {
        onFinishListener = listener;
    }

    @Override
    public void finish() {
        if (onFinishListener != null) onFinishListener.onFinish();
        super.finish();
        if (!outAnimationEnable) overridePendingTransition(0, 0);
    }
}
