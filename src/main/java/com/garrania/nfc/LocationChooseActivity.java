package com.garrania.nfc;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.base.BaseYSJActivity;
import com.garrania.chatnew.db.DataBaseHelper;
import com.garrania.common.CommonField;
import com.garrania.entity.PCList;
import com.garrania.entity.StaffClockList;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Clock step: takes the clock photo (NfcTakePhoto2Activity hands it back in myBitmap), shows who,
 * when and where, and on confirm stores the clock record for NFCActivity to upload, then shows
 * the result screen.
 */
public class LocationChooseActivity extends BaseYSJActivity {

	public static Bitmap myBitmap;
	private static final int TAKE_PHOTO = 1;
	private ImageView iv_photo;
	private boolean hasPhoto;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CommonField.nfcActivities.add(this);
		final Intent in = getIntent();
		if (in.getStringExtra("pname") != null) setTitle(in.getStringExtra("pname"));
		final SessionManager session = new SessionManager(getApplicationContext());
		String cache = session.getUserDetails().get("key_pc_choose");
		final PCList pc = cache == null || cache.length() == 0 ? new PCList() : new Gson().fromJson(cache, PCList.class);
		final String address = CommonField.address == null ? "" : CommonField.address;
		final String locxy = CommonField.locX + " " + CommonField.locY;

		int pad = (int) (16 * getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad);
		TextView tv_info = new TextView(this);
		tv_info.setTextSize(16);
		tv_info.setText(in.getStringExtra("fullname") + "\n" + in.getStringExtra("mobilenum")
				+ (in.getStringExtra("post_name") == null ? "" : "\n" + in.getStringExtra("post_name"))
				+ (pc.pc_name == null ? "" : "\n" + pc.pc_name)
				+ "\n" + (address.length() > 0 ? address : getString(R.string.no_location)));
		root.addView(tv_info);
		iv_photo = new ImageView(this);
		iv_photo.setAdjustViewBounds(true);
		iv_photo.setImageResource(R.drawable.tasks3a_photo_placeholder);
		iv_photo.setContentDescription(getString(R.string.lbl_take_photo));
		root.addView(iv_photo, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, pad * 15));
		final EditText et_rmk = new EditText(this);
		et_rmk.setHint(R.string.no_mark);
		root.addView(et_rmk);
		Button bt_clock = new Button(this);
		bt_clock.setText(R.string.punch_the_clock);
		root.addView(bt_clock);
		ScrollView sv = new ScrollView(this);
		sv.addView(root);
		setContentView(sv);

		iv_photo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				takePhoto();
			}
		});
		bt_clock.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!hasPhoto) {
					takePhoto();
					return;
				}
				StaffClockList row = new StaffClockList();
				row.cardno = in.getStringExtra("cardno");
				row.cardid = in.getStringExtra("cardid");
				row.fullname = in.getStringExtra("fullname");
				row.mobilenum = in.getStringExtra("mobilenum");
				row.post_id = in.getStringExtra("post_id");
				row.post_name = in.getStringExtra("post_name");
				row.memappid = in.getStringExtra("memappid");
				row.is_bind = in.getStringExtra("is_bind");
				row.pid = in.getStringExtra("pid");
				row.clockType = in.getStringExtra("clockType");
				row.rmk = et_rmk.getText().toString().trim();
				row.pc_id = pc.pc_id;
				row.pc_name = pc.pc_name;
				row.pc_code = pc.pc_code;
				row.geoloc_name = address;
				row.locx = String.valueOf(CommonField.locX);
				row.locy = String.valueOf(CommonField.locY);
				row.is_doubt = "0";
				row.doubt_rmk = "";
				row.app_clock_stamp = (int) (SystemClock.elapsedRealtime() / 1000);
				long serverMs = session.getServerTimeFromSession("key_server_time") * 1000;
				long now = serverMs == 0 ? System.currentTimeMillis()
						: SystemClock.elapsedRealtime() - session.getelsapedTimeFromSession("key_elapsed_real_time") * 1000 + serverMs;
				row.clock_date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(now));
				try {
					WifiInfo wifi = ((WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE)).getConnectionInfo();
					row.wifiname = wifi.getSSID();
					row.wifimac = wifi.getBSSID();
					int ip = wifi.getIpAddress();
					row.ipaddr = (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
				} catch (Exception e) {
					e.printStackTrace();
				}
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				myBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
				row.pic_type = out.toByteArray();
				try {
					DataBaseHelper.getDatabaseHelper(LocationChooseActivity.this).getStuDao32().create(row);
				} catch (Exception e) {
					Toast.makeText(LocationChooseActivity.this, R.string.ask_failure, Toast.LENGTH_SHORT).show();
					return;
				}
				Intent result = new Intent(LocationChooseActivity.this, ClockResultActivity.class);
				result.putExtra("success", "1");
				result.putExtra("fullname", row.fullname);
				result.putExtra("cardno", row.cardno);
				result.putExtra("mobilenum", row.mobilenum);
				result.putExtra("address", address);
				result.putExtra("locxy", locxy);
				result.putExtra("clock_date", row.clock_date);
				result.putExtra("pid", row.pid);
				result.putExtra("pname", in.getStringExtra("pname"));
				result.putExtra("postion", row.post_name);
				result.putExtra("rmk", row.rmk);
				result.putExtra("current_pc_name", pc.pc_name);
				startActivity(result);
				finish();
			}
		});
		if (savedInstanceState == null) takePhoto();
	}

	private void takePhoto() {
		startActivityForResult(new Intent(this, NfcTakePhoto2Activity.class), TAKE_PHOTO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != TAKE_PHOTO) return;
		if (resultCode == 200 && myBitmap != null) {
			hasPhoto = true;
			iv_photo.setImageBitmap(myBitmap);
		} else if (!hasPhoto) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		CommonField.nfcActivities.remove(this);
		super.onDestroy();
	}
}
