/*
 * Activity form of the same PC-login panel. onCreate builds the views, sets CommonField.web_login,
 * refreshes the chat fragment's bar, loads the saved ring state and blurs the chat screen's layout
 * behind rootView. setRing mirrors each toggle into the icons, the session mute value and the chat
 * adapter, and the exit button hands logout to chatNewActivity together with this activity.
 */
package com.garrania;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;

public class PcLoginActivity extends Activity implements View.OnClickListener {

	public static PcLoginActivity pcLoginActivity;
	private ImageButton ib_close;
	private ImageView iv_pc_ring;
	private ImageView iv_icon_ring;
	private RelativeLayout rl_round;
	private Button btn_exitPc;
	private ViewGroup rootView;
	private boolean ring = true;
	private SessionManager session;

	static {
		pcLoginActivity = new PcLoginActivity();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pc);
		session = new SessionManager(getApplicationContext());
		
		rootView = (ViewGroup) findViewById(R.id.rootView);
		ib_close = (ImageButton) findViewById(R.id.ib_close);
		iv_pc_ring = (ImageView) findViewById(R.id.iv_pc_ring);
		iv_icon_ring=(ImageView) findViewById(R.id.iv_icon_ring);
		rl_round = (RelativeLayout) findViewById(R.id.rl_round);
		btn_exitPc = (Button) findViewById(R.id.btn_exitPc);
		ib_close.setOnClickListener(this);
		rl_round.setOnClickListener(this);
		btn_exitPc.setOnClickListener(this);
		CommonField.web_login = true;
		if (CommonField.chatNew2Frangment != null)
			CommonField.chatNew2Frangment.setPcBar();

		// The ring state is loaded from the session before setRing so the icons match the stored
		// mute value.
		ring = AndroidMethod.getSessionAllRing(session);
		setRing();
		// The blur is applied only when the chat activity and its layout exist; otherwise the
		// panel opens without it.
		if (CommonField.chatNewActivity != null
				&& CommonField.chatNewActivity.relativeLayout != null)
			AndroidMethod.blurBitmap(this, CommonField.chatNewActivity.relativeLayout, rootView, 25.0f,
					R.color.color_DDDDDD);

	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.bottom_silent,R.anim.slide_out_to_bottom);
	}

	public void setRing() {
		if (ring) {
			iv_pc_ring.setImageResource(R.drawable.pc_ring);
			iv_icon_ring.setImageResource(R.drawable.pc_icon_ring);
			session.setMute("all_notification", "false");
		} else {
			iv_pc_ring.setImageResource(R.drawable.pc_mute);
			iv_icon_ring.setImageResource(R.drawable.pc_icon_mute);
			// Stored as the opposite of ring, the same way PCPopWindow stores it, so both panels
			// read the same value.
			session.setMute("all_notification", "true");
		}
		if (CommonField.chatNew2Frangment != null && CommonField.chatNew2Frangment.adapter != null) {
			CommonField.chatNew2Frangment.adapter.ring = ring;
			CommonField.chatNew2Frangment.adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_close:
			finish();
			break;
		case R.id.rl_round:
			ring = !ring;
			setRing();
			break;
		// EXIT pc login
		case R.id.btn_exitPc:
			if (CommonField.chatNewActivity != null)
				CommonField.chatNewActivity.logoutSessionid(this, null);
			break;
		}
	}

}
