// Stand-in for the app's SwipeBackLayout module: told when a swipe-back activity finishes (swipe or back).
package com.swipebacklayout.lib.app;

public interface OnFinishListener {
    void onFinish();
}
