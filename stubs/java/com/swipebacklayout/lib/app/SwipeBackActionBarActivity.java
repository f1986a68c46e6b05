// Stand-in for the app's SwipeBackLayout module SwipeBackActionBarActivity: a swipe-back activity with the AppCompat action bar.
package com.swipebacklayout.lib.app;

public class SwipeBackActionBarActivity extends SwipeBackActivity {
}
