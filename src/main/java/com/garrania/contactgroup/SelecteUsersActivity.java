/*
 * Shows a list of members in a RecyclerView inside a pull-to-refresh container, filled with two
 * fixed entries, with a side letter bar that jumps the list to a letter's position. Touching a
 * letter looks up the position in alphaIndex, scrolls there and flashes the letter in an overlay
 * window, which a delayed OverlayThread hides again. Refresh and load-more callbacks end
 * themselves through delayed messages to the shared handler, which stops the indicators on the UI
 * thread. initOverlay adds the overlay straight to the WindowManager during onCreate, and
 * onDestroy must remove it.
 */
package com.garrania.contactgroup;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.recycleview.view.NoMoreDataFooterView;
import com.recycleview.view.XRefreshView;
import com.garrania.DividerLine;
import com.garrania.R;
import com.garrania.base.BaseYSJActivity;
import com.garrania.collect.util.CollectUtil;
import com.garrania.common.AndroidMethod;
import com.garrania.contact.OwnListView;
import com.garrania.work.bean.Member;

import java.util.ArrayList;
import java.util.HashMap;

public class SelecteUsersActivity extends BaseYSJActivity {
    private TextView overlay;
    private OverlayThread overlayThread;
    private XRefreshView xRefreshView;
    private RecyclerView listView;
    /**
     * Maps a letter from the side bar to the adapter position to scroll to; a letter with no entry
     * gets a "nothing" toast instead of a scroll.
     */
    private HashMap<String, Integer> alphaIndex = new HashMap<>();
    private LinearLayoutManager layoutManager;
    private OwnListView ownlistView;
    private ArrayList<Member> items = new ArrayList<>();
    private SelectUsersAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectusers);
        initView();
    }

    @Override
    protected void onDestroy() {
        // The overlay lives in the window manager, not in the content view, so it has to be
        // removed here or its window outlives the activity.
        if (overlay != null) {
            ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).removeView(overlay);
        }
        super.onDestroy();
    }

    /**
     * clickLetters can run before initRecycleView because layoutManager is only read once a letter
     * is touched; initTestData runs before the adapter is built, so items already holds the
     * members when the adapter receives it.
     */
    private void initView() {
        clickLetters();
        initTestData();
        initRecycleView();
    }

    public void setDividerLine(RecyclerView recyclerView, int orientation, int height, int color) {
        DividerLine dividerLine = new DividerLine(orientation);
        dividerLine.setSize(height);
        dividerLine.setColor(color);
        recyclerView.addItemDecoration(dividerLine);
    }

    private void initRecycleView() {
        xRefreshView = (XRefreshView) findViewById(R.id.xrefreshview);
        listView = (RecyclerView) findViewById(R.id.listView);

        listView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        listView.setLayoutManager(layoutManager);
        // A 1 dp divider, converted to pixels for the screen density, drawn in opaque light grey
        // 0xffeeeeee.
        setDividerLine(listView, 1, AndroidMethod.dip2px(this, 1.0F), 0xffeeeeee);
        adapter = new SelectUsersAdapter(this, items);
        listView.setAdapter(adapter);
        xRefreshView.setMoveForHorizontal(true);
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setAutoLoadMore(true);
        adapter.setCustomLoadMoreView(new NoMoreDataFooterView(this));
        xRefreshView.enableReleaseToLoadMore(false);
        xRefreshView.enableRecyclerViewPullUp(true);
        xRefreshView.enablePullUpWhenLoadCompleted(true);
        xRefreshView.setPreLoadCount(0);

        xRefreshView.setXRefreshViewListener(simpleXRefreshListener);
        listView.setAdapter(adapter);
    }


    private XRefreshView.SimpleXRefreshListener simpleXRefreshListener = new XRefreshView.SimpleXRefreshListener() {
        @Override
        public void onRefresh(boolean isPullDown) {
            // Only the offline case is handled: a toast, then message 1 after 200 ms stops the
            // refresh indicator and redraws the list.
            if (!CollectUtil.isNetworkConnected(SelecteUsersActivity.this)) {
                Toast.makeText(SelecteUsersActivity.this, getString(R.string.bad_net), Toast.LENGTH_SHORT).show();
                handler.sendEmptyMessageDelayed(1, 200);
                return;
            }
        }

        @Override
        public void onLoadMore(boolean isPullUp) {
            // Message 2 after 1000 ms stops the load-more indicator; no items are added.
            handler.sendEmptyMessageDelayed(2, 1000);

        }
    };
    /**
     * Created while the activity is constructed on the main thread, so its messages and the posted
     * OverlayThread run on the UI thread, where views may be changed.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    xRefreshView.stopRefresh();
                    adapter.notifyDataSetChanged();
                    break;
                case 2:
                    xRefreshView.stopLoadMore();
                    break;

            }
        }
    };

    private void clickLetters() {
        overlayThread = new OverlayThread();
        initOverlay();
        ownlistView = (OwnListView) this.findViewById(R.id.atcount_ownlist);
        ownlistView.setOnTouchingLetterChangedListener(new OwnListView.OnTouchingLetterChangedListener() {
            public void onTouchingLetterChanged(String s) {
                // Letters present in alphaIndex scroll the list; any other letter still shows in
                // the overlay but also raises a toast.
                if (alphaIndex.get(s) != null) {
                    int position = alphaIndex.get(s);
                    moveToPosition(layoutManager, position);
                    overlay.setText(s);
                    overlay.setVisibility(View.VISIBLE);
                    // Cancels any pending hide, so rapid letter changes keep the overlay up for a
                    // full 1500 ms after the last one.
                    handler.removeCallbacks(overlayThread);
                    //延迟后执行，让overlay为不可见
                    handler.postDelayed(overlayThread, 1500);
                } else {
                    overlay.setText(s);
                    overlay.setVisibility(View.VISIBLE);
                    Toast.makeText(SelecteUsersActivity.this, getString(R.string.nothing), Toast.LENGTH_SHORT).show();
                    handler.postDelayed(overlayThread, 1500);
                }
            }
        });
    }

    /**
     * Despite the name, a Runnable posted on the handler rather than a separate thread, so it runs
     * on the UI thread.
     */
    public class OverlayThread implements Runnable {

        @Override
        public void run() {
            overlay.setVisibility(View.INVISIBLE);
        }

    }

    private void initOverlay() {
        LayoutInflater inflater = LayoutInflater.from(this);
        overlay = (TextView) inflater.inflate(R.layout.overlay_layout, null);
        overlay.setVisibility(View.INVISIBLE);
        // Not focusable and not touchable, so the floating letter never takes focus or touches
        // from the list and letter bar beneath it; the translucent format allows a see-through
        // background.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        WindowManager windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(overlay, lp);
    }

    /**
     * 控制“联系人列表”移动到指定位置， 这里需要注意的是LinearLayoutManager的两个函数。
     */
    public void moveToPosition(LinearLayoutManager manager, int n) {
        // scrollToPositionWithOffset puts item n at the top edge with no offset, so n = 5 shows
        // the sixth item first; stackFromEnd is then set on the manager, which lays children out
        // from the bottom.
        manager.scrollToPositionWithOffset(n, 0);
        manager.setStackFromEnd(true);
    }

    /**
     * Two fixed members, with userid "1" and "3", are the list's whole contents unless something
     * else adds to items.
     */
    private void initTestData() {
        Member member = new Member();
        member.userid = "1";
        member.viewUserName = "张三";
        items.add(member);

        Member member1 = new Member();
        member1.userid = "3";
        member1.viewUserName = "李四";
        items.add(member1);
    }
}
