/*
 * Lets the user edit one text value, passed in through the "content" extra, and hands it back to
 * the screen that opened it. The field opens prefilled. The title bar's confirm area returns the
 * typed text and the unchanged "clickflag" extra with RESULT_OK, while the back area just closes.
 * A "clickflag" of "groupName" switches the title to the group-name string.
 */
package com.garrania.chatmsg;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garrania.R;
import com.garrania.base.BaseYSJActivity;
import com.garrania.collect.util.CollectUtil;

/**
 *编辑自介的UI界面
 *
 */
public class ChatMsgGroupSetActivity extends BaseYSJActivity implements View.OnClickListener{
	private EditText et_content;
	private LinearLayout  back_actionBar,title_linner;
	private String content;
	private String enter_content;
	/**
	 * Echoed back in the result, so the caller can tell which field the returned text belongs to.
	 */
	private String clickflag;
	private TextView textView_title;
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_self_description);
		Intent intent = getIntent();
		content = intent.getStringExtra("content");
		clickflag = intent.getStringExtra("clickflag");
		initView();
	}

	private void initView(){
		et_content = (EditText)findViewById(R.id.et_content);
		back_actionBar = (LinearLayout)findViewById(R.id.back_actionBar);
		title_linner = (LinearLayout)findViewById(R.id.title_linner);
		textView_title = (TextView)findViewById(R.id.textView_title);
		if("groupName".equals(clickflag)){
			textView_title.setText(getString(R.string.Group_name));
		}
		
		back_actionBar.setOnClickListener(this);
		title_linner.setOnClickListener(this);

		if(content!=null && content.length() > 0) {
			et_content.setText(content);
			// Puts the cursor after the prefilled text rather than at its start.
			et_content.setSelection(et_content.length());
		}
	}

	@Override
	public void onClick(View v) {
		// Read on every click, back included, though only the confirm branch uses it.
		enter_content = et_content.getText().toString();
		switch (v.getId()) {
			case R.id.back_actionBar:
				finish();
				break;
			case R.id.title_linner:
				if(CollectUtil.isNetworkConnected(ChatMsgGroupSetActivity.this)){
					// Empty input finishes without setResult, so the caller gets Android's default
					// RESULT_CANCELED instead of an empty value.
					if(enter_content!=null && enter_content.length() > 0){
						Intent intent = new Intent();
						intent.putExtra("enter_content", enter_content);
						intent.putExtra("clickflag", clickflag);
						ChatMsgGroupSetActivity.this.setResult(RESULT_OK, intent);
						ChatMsgGroupSetActivity.this.finish();
					}else{
						ChatMsgGroupSetActivity.this.finish();
					}
				}else{
					// When the network check fails the screen stays open, so the typed text is
					// kept for another try.
					Toast.makeText(ChatMsgGroupSetActivity.this,getString(R.string.bad_net), Toast.LENGTH_SHORT).show();
				}
				break;
		}
	}

}
