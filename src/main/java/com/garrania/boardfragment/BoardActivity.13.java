package com.garrania.boardfragment;

import com.garrania.R;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.SlidingDrawer;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.google.gson.Gson;
import com.quavebex.netty.client.listener.NettyClientListener;
import com.garrania.boardfragment.utils.MySlidingDrawer;
import com.garrania.boardfragment.view.DragScaleView;
import com.garrania.chatfragment.KanbanChatFragment;
import com.garrania.common.AndroidMethod;
import com.garrania.common.ClockInUtil;
import com.garrania.common.CommonField;
import com.garrania.myaddress.bean.AddressBean;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Comparator;

public class BoardActivity extends AppCompatActivity implements NettyClientListener<String> {

	private Activity context;

	private MySlidingDrawer slidingDrawer_horizontal , slidingDrawer_vertical;

	private View viewTemp;
	private int handleMax ;

	/**
	 * Adds the chat fragment into the container id and pushes it on the back stack. The commit is
	 * asynchronous, so the returned fragment is not attached yet.
	 */
	private Fragment initChatFragment(int id,String cid){

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        KanbanChatFragment chatingFragment = new KanbanChatFragment(context,cid,"1");

        ft.add(id, chatingFragment);
        ft.addToBackStack(null);
        // Allowing state loss lets this run after the state is saved, but then the transaction is
        // not restored.
        ft.commitAllowingStateLoss();
        return chatingFragment;
    }


	private void initSlidingDrawer_horizontal() {
		viewTemp = (View) findViewById(R.id.viewTemp);
		final View   handle_horizontal =  findViewById(R.id.handle_horizontal);
		final ImageView    iv_handle_horizontal =  (ImageView)findViewById(R.id.iv_handle_horizontal);
		final View  iv_horizontal =  findViewById(R.id.iv_horizontal);
		final View  iv_close_horizontal =  findViewById(R.id.iv_close_horizontal);
		slidingDrawer_horizontal = (MySlidingDrawer) findViewById(R.id.slidingDrawer_horizontal);
		/* 抽屉宽度为屏幕一半 */
		slidingDrawer_horizontal.getLayoutParams().width=Math.max(CommonField.deviceWidth, CommonField.deviceHeight)/2;

		slidingDrawer_horizontal.setHandleId(R.id.iv_handle_horizontal);
		slidingDrawer_horizontal.setTouchableIds(new int[]{R.id.iv_horizontal,R.id.iv_close_horizontal});

		iv_horizontal.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!slidingDrawer_horizontal.isOpened()) {
					slidingDrawer_horizontal.animateOpen();
				}
			}
		});

		iv_close_horizontal.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (slidingDrawer_horizontal.isOpened()) {
					slidingDrawer_horizontal.animateClose();
				}
			}
		});

		slidingDrawer_horizontal.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
			@Override
			public void onDrawerOpened() {
				// viewTemp matches the drawer's footprint: the full drawer width when open, only
				// the handle width when closed. handleMax is cleared so an old drag offset is not
				// reused.
				viewTemp.getLayoutParams().width = slidingDrawer_horizontal.getWidth();
				viewTemp.requestLayout();
				handleMax = 0;

				iv_horizontal.setVisibility(View.INVISIBLE);
				iv_close_horizontal.setVisibility(View.VISIBLE);
			}
		});

		slidingDrawer_horizontal.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
			@Override
			public void onDrawerClosed() {
				viewTemp.getLayoutParams().width = handle_horizontal.getWidth();
				viewTemp.requestLayout();
				handleMax = 0;

				iv_horizontal.setVisibility(View.VISIBLE);
				iv_close_horizontal.setVisibility(View.GONE);
			}
		});

		slidingDrawer_horizontal.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch( View v, MotionEvent event) {
				Rect rect = MySlidingDrawer.getRectOnScreen(iv_handle_horizontal);
				int[] location = new int[2];
				handle_horizontal.getLocationOnScreen(location);
				// Touches outside the handle image are ignored here and left entirely to the
				// drawer.
				if (!rect.contains((int) event.getRawX(), (int) event.getRawY()))
					return false;

				if (event.getAction() == MotionEvent.ACTION_DOWN ||
						event.getAction() == MotionEvent.ACTION_POINTER_DOWN) {
					handle_horizontal.getLocationOnScreen(location);
					// handleMax is the distance from the finger to the handle's right edge on
					// screen. Example: handle at x=1000, width 60, finger at rawX 1030 gives 30.
					handleMax =  (int) (location[0] + handle_horizontal.getWidth() - event.getRawX());
				} else if (event.getAction() == MotionEvent.ACTION_MOVE ||
						event.getAction() == MotionEvent.ACTION_HOVER_MOVE) {

					// Once the finger is within handleMax of the drawer's left edge, the drawer is
					// fully out, so viewTemp takes the whole drawer width.
					if (event.getX() <= handleMax) {
						viewTemp.getLayoutParams().width = slidingDrawer_horizontal.getWidth();
					} else {
						// Drawer-relative offset turned into the revealed width. Example: drawer
						// 540 wide, handleMax 30, getX 200 gives moveX 310, so viewTemp becomes
						// 310 plus the handle width.
						int moveX = (int)(slidingDrawer_horizontal.getWidth() - handleMax - event.getX());
						viewTemp.getLayoutParams().width =  moveX + handle_horizontal.getWidth();
					}
					viewTemp.requestLayout();

				} else if (event.getAction() == MotionEvent.ACTION_UP ||
						event.getAction() == MotionEvent.ACTION_POINTER_UP) {
					viewTemp.getLayoutParams().width = handle_horizontal.getWidth();
					viewTemp.requestLayout();


					/* 延迟调整布局，让抽屉有动画效果 */
					@SuppressLint("HandlerLeak") Handler handler = new Handler(){
						@Override
						public void handleMessage(Message msg) {
							if (slidingDrawer_horizontal.isOpened()) {
								viewTemp.getLayoutParams().width = slidingDrawer_horizontal.getWidth();
							} else {
								viewTemp.getLayoutParams().width = handle_horizontal.getWidth();
							}
							viewTemp.requestLayout();
						}
					};
					// Runs after 500 ms, once the open or close animation has settled, and sets
					// viewTemp from the drawer's final state.
					handler.sendEmptyMessageDelayed(1, 500);

				}
				// Always returns false so MySlidingDrawer still runs its own drag handling; this
				// listener only resizes viewTemp alongside it.
				return false;
			}
		});

		// Button visibility is set from the current state before the close below.
		if (slidingDrawer_horizontal.isOpened()) {
			iv_horizontal.setVisibility(View.INVISIBLE);
			iv_close_horizontal.setVisibility(View.VISIBLE);
		} else {
			iv_horizontal.setVisibility(View.VISIBLE);
			iv_close_horizontal.setVisibility(View.GONE);
		}

		/*这行本应在上面执行，放在这里调用是为了触发 OnDrawerCloseListener事件*/
		slidingDrawer_horizontal.close();
	}


	private void initSlidingDrawer_vertical() {

		final  View iv_vertical =  findViewById(R.id.iv_vertical);
		final  View iv_close_vertical =  findViewById(R.id.iv_close_vertical);

		slidingDrawer_vertical = (MySlidingDrawer) findViewById(R.id.slidingDrawer_vertical);

		slidingDrawer_vertical.setHandleId(R.id.iv_handle_vertical);
		slidingDrawer_vertical.setTouchableIds(new int[]{R.id.iv_vertical,R.id.iv_close_vertical});

		iv_vertical.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!slidingDrawer_vertical.isOpened()) {
					slidingDrawer_vertical.animateOpen();
				}
			}
		});

		iv_close_vertical.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (slidingDrawer_vertical.isOpened()) {
					slidingDrawer_vertical.animateClose();
				}
			}
		});

		slidingDrawer_vertical.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
			@Override
			public void onDrawerOpened() {
				iv_vertical.setVisibility(View.INVISIBLE);
				iv_close_vertical.setVisibility(View.VISIBLE);
			}
		});

		slidingDrawer_vertical.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
			@Override
			public void onDrawerClosed() {
				iv_vertical.setVisibility(View.VISIBLE);
				iv_close_vertical.setVisibility(View.GONE);
			}
		});

		/* 初始化抽屉样式：关闭 */
		if (slidingDrawer_vertical.isOpened()) {
			iv_vertical.setVisibility(View.INVISIBLE);
			iv_close_vertical.setVisibility(View.VISIBLE);
		} else {
			iv_vertical.setVisibility(View.VISIBLE);
			iv_close_vertical.setVisibility(View.GONE);
		}
		// The vertical drawer always starts closed.
		slidingDrawer_vertical.close();
	}



    private void judgeShowOrHideCompleteView() {

	}

	final class JsHandler {
		public WebView webView;

		public JsHandler(WebView webView) {
			this.webView = webView;
		}

		@JavascriptInterface
		public String getdingclockdata() {
			String requestcorpid = ClockInUtil.getInstance(BoardActivity.this).requestClockin(webView);
			// The result goes back to the page through getdingdataphp and is also returned
			// directly.
			String js = "javascript:getdingdataphp('" + requestcorpid + "')";
			webView.loadUrl(js);
			return requestcorpid;
		}

		@JavascriptInterface
		public void getmapfromxy(String jsonAddress) {
			try {
				// The page sends URL-encoded JSON, so it must be decoded before parsing.
				jsonAddress = URLDecoder.decode(jsonAddress, "UTF-8");
				Gson gson = new Gson();
				AddressBean addressBean = gson.fromJson(jsonAddress, AddressBean.class);
				String address = "";
				// A non-blank title is put before the address with a full-width comma.
				if (addressBean.title != null && addressBean.title.trim().length() != 0) {
					address = addressBean.title + "，" + addressBean.address;
				} else {
					address = addressBean.address;
				}
				// Coordinates are passed as one string, "locx locy", separated by a space.
				AndroidMethod.goToMap(BoardActivity.this, addressBean.locx + " " + addressBean.locy, null, address);
			} catch (UnsupportedEncodingException e) {
			}
		}

	}

	/**
	 * Sorts DragScaleView items by ascending sortorder. Any other element type fails the cast.
	 * Equal values return 0, so a stable sort keeps their order.
	 */
	public class ComparatorView implements Comparator {
		@Override
		public int compare(Object o1, Object o2) {
			if(((DragScaleView) o1).sortorder > ((DragScaleView) o2).sortorder){
				return 1;
			}else if(((DragScaleView) o1).sortorder == ((DragScaleView) o2).sortorder){
				return 0;
			}
			else{
				return -1;
			}
		}
	}

}
