package com.garrania.nfc;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.garrania.R;
import com.garrania.base.BaseYSJActivity;
import com.garrania.chatnew.db.DataBaseHelper;
import com.garrania.common.CommonField;
import com.garrania.entity.StaffList;

/**
 * Clock by mobile number: finds the staff member by the number typed, then goes on to the clock
 * step. "new-card" (an unregistered card, extra "cardid") binds that card to the member.
 */
public class PhoneClockActivity extends BaseYSJActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Intent in = getIntent();
		if (in.getStringExtra("pname") != null) setTitle(in.getStringExtra("pname"));
		int pad = (int) (16 * getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad);
		final EditText et_phone = new EditText(this);
		et_phone.setInputType(InputType.TYPE_CLASS_PHONE);
		et_phone.setHint(R.string.phone_not_null);
		root.addView(et_phone);
		Button bt_clock = new Button(this);
		bt_clock.setText(R.string.punch_the_clock);
		root.addView(bt_clock);
		setContentView(root);
		CommonField.nfcActivities.add(this);

		bt_clock.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String mobile = et_phone.getText().toString().trim();
				if (mobile.length() == 0) {
					Toast.makeText(PhoneClockActivity.this, R.string.phone_not_null, Toast.LENGTH_SHORT).show();
					return;
				}
				StaffList staff = null;
				try {
					staff = DataBaseHelper.getDatabaseHelper(PhoneClockActivity.this).getStuDao31().queryBuilder()
							.orderBy("is_in_salary", false).orderBy("memappid", true).where().eq("mobilenum", mobile).queryForFirst();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (staff == null) {
					Toast.makeText(PhoneClockActivity.this, R.string.No_search_results, Toast.LENGTH_SHORT).show();
					return;
				}
				boolean newCard = "new-card".equals(in.getStringExtra("phone_clock_type"));
				Intent intent = new Intent(PhoneClockActivity.this, LocationChooseActivity.class);
				intent.putExtra("cardno", staff.cardno);
				intent.putExtra("fullname", staff.fullname);
				intent.putExtra("mobilenum", staff.mobilenum);
				intent.putExtra("cardid", newCard ? in.getStringExtra("cardid") : staff.cardid);
				intent.putExtra("post_id", staff.post_id);
				intent.putExtra("post_name", staff.post_name);
				intent.putExtra("memappid", staff.memappid + "");
				intent.putExtra("is_bind", newCard ? "1" : "0");
				intent.putExtra("pid", in.getStringExtra("pid"));
				intent.putExtra("pname", in.getStringExtra("pname"));
				intent.putExtra("card_type", in.getStringExtra("phone_clock_type"));
				intent.putExtra("clockType", in.getStringExtra("clockType"));
				if (in.getBooleanExtra("isSiteCard", false)) intent.putExtra("is_site_card", "Y");
				startActivity(intent);
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		CommonField.nfcActivities.remove(this);
		super.onDestroy();
	}
}
