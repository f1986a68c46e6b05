package com.garrania;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.garrania.base.BaseYSJActivity;
import com.garrania.setup.SelectDateActivity;

public class EditActivity extends BaseYSJActivity implements View.OnClickListener {

	Button btn_date;
	private Intent intent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit);
		btn_date = (Button) findViewById(R.id.btn_date);
		btn_date.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_date:
			// Opens the date picker with a fixed preset date. Request code 1 identifies this
			// launch when a result comes back.
			intent = new Intent(this,SelectDateActivity.class);
			intent.putExtra("dateTime", "2014-10-15");
			startActivityForResult(intent, 1);
			break;
		}
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
			btn_date.setText(data.getStringExtra("result"));
		}
	}
}
