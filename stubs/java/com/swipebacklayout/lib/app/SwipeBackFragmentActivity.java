// Stand-in for the app's SwipeBackLayout module SwipeBackFragmentActivity: a swipe-back activity hosting fragments.
package com.swipebacklayout.lib.app;

public class SwipeBackFragmentActivity extends SwipeBackActivity {
    public interface OnFinishListener extends com.swipebacklayout.lib.app.OnFinishListener {
    }
}
