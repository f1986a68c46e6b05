/*
 * Shows the PC-login panel as a full-screen PopupWindow over a blurred copy of the screen behind
 * it, and lets the user toggle a global notification mute or log the PC session out. The
 * constructor builds the window once. showPopupWindow blurs and shows it, sets
 * CommonField.web_login, refreshes the chat fragment's bar and reloads the saved ring state.
 * setRing keeps three things in step: the icons, the "all_notification" mute value in
 * SessionManager, and the chat adapter's ring flag.
 */
package com.garrania;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;

public class PCPopWindow implements View.OnClickListener {
	private PopupWindow popupWindow;
	private View view;
	private View blurView;
	private ImageButton ib_close;
	private ImageView iv_pc_ring;
	private ImageView iv_icon_ring;
	private RelativeLayout rl_round;
	private Button btn_exitPc;
	private ViewGroup rootView;
	private boolean ring = true;
	private Context context;
	private SessionManager session;

	public PCPopWindow(Context context,SessionManager session) {
		this.context = context;
		this.session=session;
		getPopupWindow();
	}

	/**
	 * From the constructor popupWindow is always null, so this builds the window; the dismiss
	 * branch applies only if it is called again later.
	 */
	private void getPopupWindow() {
		if (null != popupWindow) {
			popupWindow.dismiss();
			return;
		} else {
			initPopupWindow();
		}
	}

	/**
	 * 
	 * 显示popupWindow
	 * 
	 * @param parent
	 */
	public void showPopupWindow(ViewGroup parent) {
		// The returned blur view is kept so onDismiss can take it out of rootView again.
		blurView = AndroidMethod.blurBitmap(context, parent, rootView, 25.0f,R.color.color_DDDDDD);	
		popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
		CommonField.web_login = true;
		if (CommonField.chatNew2Frangment != null)
			CommonField.chatNew2Frangment.setPcBar();
		
		// Reread from the session on every show, so a change made on another screen shows up here.
		ring = AndroidMethod.getSessionAllRing(session);
		setRing();
	}

	private void initPopupWindow() {
		view = View.inflate(context, R.layout.activity_pc, null);
		rootView = (ViewGroup) view.findViewById(R.id.rootView);
		ib_close = (ImageButton) view.findViewById(R.id.ib_close);
		iv_pc_ring = (ImageView) view.findViewById(R.id.iv_pc_ring);
		iv_icon_ring=(ImageView) view.findViewById(R.id.iv_icon_ring);
		rl_round = (RelativeLayout) view.findViewById(R.id.rl_round);
		btn_exitPc = (Button) view.findViewById(R.id.btn_exitPc);
		ib_close.setOnClickListener(this);
		rl_round.setOnClickListener(this);
		btn_exitPc.setOnClickListener(this);
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindow.setAnimationStyle(R.style.popupAnimation);
		// PopupWindow handles outside touches and the back key for dismissal only when it has a
		// background, so an empty drawable is set.
		BitmapDrawable dw = new BitmapDrawable();
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Removes the blur overlay and clears the reference, so the next show starts from
				// a clean rootView.
				if (blurView != null) {
					rootView.removeView(blurView);
					blurView = null;
				}
			}
		});

	}
	public void setRing(){
		if (ring) {
			iv_pc_ring.setImageResource(R.drawable.pc_ring);
			iv_icon_ring.setImageResource(R.drawable.pc_icon_ring);
			// The mute value is stored as the string "false" or "true", always the opposite of
			// ring.
			session.setMute("all_notification", "false");
			
		} else {
			iv_pc_ring.setImageResource(R.drawable.pc_mute);
			iv_icon_ring.setImageResource(R.drawable.pc_icon_mute);
			session.setMute("all_notification", "true");
		}
		if ( CommonField.chatNew2Frangment != null && CommonField.chatNew2Frangment.adapter != null)
		{
			CommonField.chatNew2Frangment.adapter.ring = ring;
			CommonField.chatNew2Frangment.adapter.notifyDataSetChanged();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_close:
			popupWindow.dismiss();
			break;
		case R.id.rl_round:
			ring = !ring;
			setRing();
			
			break;
		case R.id.btn_exitPc:
			// Logout is handed to the chat activity along with the popup so it can close it; when
			// that activity is null, the button does nothing.
			if ( CommonField.chatNewActivity != null)
				CommonField.chatNewActivity.logoutSessionid(null, popupWindow);
			break;
		}
	}
}
