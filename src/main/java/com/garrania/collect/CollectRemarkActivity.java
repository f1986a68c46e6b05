/*
 * Lets the user edit the remark (subject) of one collected element and save it to the server.
 * onCreate reads the element entity, session id and endpoint from the launching intent, builds a
 * Retrofit service for that endpoint, and fills the edit box with the trimmed current subject. A
 * text watcher shows the Save button only while the text differs from that starting value. Tapping
 * Save checks the network and calls setCollectElem, which sends the new subject and, on success,
 * updates the element, refreshes CollectActivity's list and finishes. Server error statuses go
 * through the handler to toasts.
 */
package com.garrania.collect;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garrania.R;
import com.garrania.WPService;
import com.garrania.base.BaseYSJActivity;
import com.garrania.collect.bean.Element;
import com.garrania.collect.bean.ElementEntity;
import com.garrania.collect.bean.SetCollectElemRequest;
import com.garrania.collect.bean.SetCollectElemResult;
import com.garrania.collect.util.CollectUtil;
import com.garrania.common.WaitDialog;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CollectRemarkActivity extends BaseYSJActivity implements OnClickListener {
	/**
	 * remark 提示 修改
	 */
	private String subject = "";
	private EditText et;
	private LinearLayout title_linner,back_actionBar;
	private WaitDialog waitDialog;
	private InputMethodManager manager;
	private String sessionId,endpoint;
	private WPService restService;
	private Element element;
	private String str_saving,str_success,str_failed;
	private ElementEntity elementEntity;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_collect_remark);
		initTitleView();
		waitDialog=new WaitDialog(this);
		str_saving=getString(R.string.Saving);
		str_success=getString(R.string.set_mark_success);
		str_failed=getString(R.string.Save_failed);

		et=(EditText) findViewById(R.id.et);
		manager = (InputMethodManager) (et.getContext()).getSystemService(
				Context.INPUT_METHOD_SERVICE);

		Intent intent=getIntent();
		// The entity extra must be present: getElement is called on it directly, so a missing
		// extra fails here.
		elementEntity=(ElementEntity) intent.getSerializableExtra("entity");
		element=elementEntity.getElement();
		sessionId=intent.getStringExtra("sessionId");
		endpoint=intent.getStringExtra("endpoint");


		RestAdapter restAdapter = new RestAdapter.Builder()
		.setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(endpoint)
		.build();
		restService = restAdapter.create(WPService.class);
		
		// A null element and a null subject both start the editor empty.
		if(element!=null&&element.subject!=null){
			subject=element.subject.trim();
		}else{
			subject="";
		}
		et.setText(subject);
		et.addTextChangedListener(new TextWatcher(){

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
				// Example: a stored subject of " note " is held as "note"; typing back to exactly
				// "note" hides Save again, while "note " shows it.
				if(subject.equals(s.toString())){
					title_linner.setVisibility(View.INVISIBLE);
				}else{
					title_linner.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
			
		});
		
		// The delayed message lets the layout settle before the handler focuses the field, opens
		// the keyboard and moves the cursor to the end.
		handler.sendEmptyMessageDelayed(-1, 300);
	}
	
	private void initTitleView() {
		((TextView) findViewById(R.id.textView_title)).setText(getString(R.string.mark));

		back_actionBar = (LinearLayout) findViewById(R.id.back_actionBar);
		back_actionBar.setOnClickListener(this);
		
		title_linner=(LinearLayout)findViewById(R.id.title_linner);
		// Starts hidden, so nothing can be saved until the text changes.
		title_linner.setVisibility(View.INVISIBLE);
		title_linner.setOnClickListener(this);
		((TextView)findViewById(R.id.textView_title11)).setText(getString(R.string.Save));//当没有修改时 点击保存 不做操作
	}
	
	/**
	 * Shows the progress dialog and hides the keyboard before the asynchronous request. Both
	 * callbacks stop the dialog.
	 */
	public void setCollectElem(final Element element, final String subject) {
		waitDialog.startProgressDialog(str_saving);
		manager.hideSoftInputFromWindow(et.getWindowToken(), 0);
		SetCollectElemRequest request=new SetCollectElemRequest();
		request.setWfcollectelem_id(element.id+"");
		SetCollectElemRequest.Item item=new SetCollectElemRequest.Item();
		item.setSubject(subject);
		request.setItem(item);
		restService.setCollectElem(sessionId, request, new Callback<SetCollectElemResult>() {
			@Override
			public void success(SetCollectElemResult arg0, Response arg1) {
				waitDialog.stopProgressDialog();
				// A null body only closes the dialog, with no message.
				if(arg0!=null){
					if(arg0.isSuccess()){
						// The local element is changed only after the server confirms, so a failed
						// save leaves the stored subject as it was.
						element.subject=subject.toString();
						CollectActivity.activity.listAdapter.refreshRemark(elementEntity);
						Toast.makeText(CollectRemarkActivity.this, str_success, Toast.LENGTH_SHORT).show();
						finish();
					}else{
						// The status code becomes the message what. Only 8 and 43 have toasts;
						// other codes show nothing.
						handler.sendEmptyMessage(arg0.getStatus());
					}
				}
			}
			
			@Override
			public void failure(RetrofitError arg0) {
				waitDialog.stopProgressDialog();
				Toast.makeText(CollectRemarkActivity.this, str_failed, Toast.LENGTH_SHORT).show();
			}
		});	
	}
	
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// what -1 is the startup message from onCreate; the other cases are status codes
			// passed on from a failed save.
			switch (msg.what) {
			case -1:
				et.requestFocus();  
				manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS); 
				et.setSelection(subject.length());
				break;
			case 8:	//找不到 文件夹
				Toast.makeText(CollectRemarkActivity.this, getString(R.string.not_found_collect), Toast.LENGTH_SHORT).show();
				break;
				
			case 43://只有创建者权限
				Toast.makeText(CollectRemarkActivity.this, getString(R.string.sure_you_are_creator2), Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	
	
	@Override
	public void onClick(View v) {
		int id=v.getId();
		if(id==R.id.back_actionBar){
			finish();
		}else if(id==R.id.title_linner){
			if(!CollectUtil.isNetworkConnected(this)){
				Toast.makeText(this, getString(R.string.bad_net), Toast.LENGTH_SHORT).show();
			}else{
				// Sends the text untrimmed; only the initial value is trimmed.
				setCollectElem(element, et.getText().toString());
			}
		}
	}
}
