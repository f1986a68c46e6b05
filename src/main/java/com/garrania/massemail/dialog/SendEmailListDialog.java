/*
 * Shows, in a full-screen dialog, a list of sent email or WhatsApp records for one member and
 * previews the body of a chosen record. The constructor fixes the store id and a mode flag:
 * "whatsapp" and "whatsappproject" query the WhatsApp record endpoint by store or by project, and
 * any other value queries email records. showDialog stores the member's keys and calls show(), so
 * onCreate builds the service and views, then starts one request. That request's callback appends
 * results to the list shared with the adapter and previews entry 0. dismiss empties that list and
 * bumps a generation counter, so late replies from an earlier showing are dropped.
 */
package com.garrania.massemail.dialog;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.BaseActivity;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.CommonUtils;
import com.garrania.dialog.MyDialog;
import com.garrania.massemail.adapter.SendEmailAdapter;
import com.garrania.massemail.entity.EmailRecord;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SendEmailListDialog extends MyDialog {
	private BaseActivity context;
	private RecyclerView rv_email;
	private TextView tv_title,tv_num,tv_none,tv_fullname;
	private WebView tv_email_content;
	private ImageButton iv_close;
	private SendEmailAdapter adapter;
	private SessionManager session ;
	private WPService restService;
	/**
	 * Filled per showing by showDialog, except userId and sessionId, which initService reads from
	 * the session.
	 */
	private String endpoint,userId,sessionId,memappid,store_id,str_email_num,fullname,email_num;
	private Gson gson;
	private String login_userid;
	private int stores_id,ec_mem_relativeid;
	/**
	 * flag is fixed at construction and compared against "whatsapp" and "whatsappproject" wherever
	 * the mode matters.
	 */
	private String flag,str_email_records_30,str_whatsapp_records_30,msg;
	/**
	 * The adapter holds this same list object, so it is only changed in place (addAll, clear) and
	 * never reassigned; a new list here would not reach the adapter.
	 */
	List<EmailRecord.SendEmailMem> list_email =new ArrayList<>();
	/**
	 * Generation of the current showing: each request captures it and dismiss increments it.
	 * Example: a request starts at 3, the user closes the dialog (now 4), and the reply carrying 3
	 * is ignored instead of filling the cleared list.
	 */
	private int request_gen;
	public SendEmailListDialog(BaseActivity context, int stores_id, String flag) {
		super(context);
		this.context=context;
		this.stores_id=stores_id;
		this.flag=flag;
		Resources resources = context.getResources();
		// Both titles are resolved once here, so initView only has to choose between them.
		str_email_records_30=resources.getString(R.string.str_email_records_30);
		str_whatsapp_records_30=resources.getString(R.string.str_whatsapp_records_30);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_email_list);
		// initService must run before any get*List call, because those use restService and
		// sessionId; showDialog ensures this by calling show() first.
		initService();
		initView();
		setWindow();
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Bumping the generation before clearing makes any in-flight callback return early, so it
		// cannot refill the list emptied next.
		request_gen++;
		list_email.clear();
		adapter.notifyDataSetChanged();
		tv_fullname.setText("");
		// Loads an empty page so the next showing does not briefly display the previous body.
		tv_email_content.loadDataWithBaseURL(null, "", "text/html", "UTF-8", null);
	}

	private void initService() {
		session = new SessionManager(context);
		endpoint=session.getUserDetails().get("Domain");
		userId=session.getUserDetails().get("IdUser");
		// The session id is passed as the first argument of every records request below.
		sessionId=session.getUserDetails().get("SessionId");
		String BASE_URL = CommonField.hostRoot+"/statichtml/bjmovie01";
		if (BASE_URL != null) {
			RestAdapter restAdapter = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(BASE_URL)
					.build();
			restService = restAdapter.create(WPService.class);
		}
	}

	private void initView() {
		tv_title=(TextView)findViewById(R.id.tv_title);
		if ("whatsapp".equals(flag)||"whatsappproject".equals(flag)){
			tv_title.setText(str_whatsapp_records_30);
		}else {
			tv_title.setText(str_email_records_30);
		}
		tv_fullname=(TextView) findViewById(R.id.tv_fullname);
		iv_close=(ImageButton) findViewById(R.id.iv_close);
		iv_close.setOnClickListener(onClickListener);
		tv_email_content=(WebView) findViewById(R.id.tv_email_content);
		final WebSettings settings = tv_email_content.getSettings();
			// JavaScript is on only in the WhatsApp modes, where setEmailContent loads a remote
			// address; email bodies are loaded as inline HTML with it off.
			settings.setJavaScriptEnabled("whatsapp".equals(flag)||"whatsappproject".equals(flag));
			settings.setUseWideViewPort(true);
			settings.setLoadWithOverviewMode(true);
			settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			settings.setSupportZoom(true);
			settings.setTextSize(WebSettings.TextSize.SMALLER);
			tv_email_content.getSettings().setTextZoom(100);



		rv_email=(RecyclerView) findViewById(R.id.rv_email);
		// This layout manager always reports that it can scroll vertically.
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context,RecyclerView.VERTICAL, false) {
			@Override
			public boolean canScrollVertically() {
				return true;
			}
		};
		// The adapter receives the live list and this dialog.
		adapter=new SendEmailAdapter(context,list_email,this,flag);
		rv_email.setLayoutManager(linearLayoutManager);
		rv_email.setAdapter(adapter);
		tv_num=(TextView)findViewById(R.id.tv_num);
		tv_none=(TextView)findViewById(R.id.tv_none);
	}
	
	private void setWindow() {
		Window dialogWindow = getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();

		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;

		dialogWindow.setAttributes(lp);

		// Both dimensions fill the screen; an outside tap cancels the dialog, which goes through
		// dismiss and resets the state above.
		setCanceledOnTouchOutside(true);

	}

	public void showDialog(String memappid,String store_id,String fullname,String email_num,int ec_mem_relativeid) {
		// When CommonUtils.isCanShow rejects the call, it returns before any field is changed.
		if (!CommonUtils.isCanShow(context, SendEmailListDialog.this)) return;
		this.memappid=memappid;
		this.store_id=store_id;
		this.fullname=fullname;
		this.email_num=email_num;
		this.ec_mem_relativeid=ec_mem_relativeid;
		// show() must come before any view is touched: on the first showing it runs onCreate,
		// which creates the views, adapter and restService.
		show();
		// Only a non-empty name is shown, wrapped in parentheses; otherwise the text cleared by
		// dismiss stays.
		if (fullname!=null&&fullname.length()>0){
			tv_fullname.setText("("+fullname+")");
		}
		if ("whatsapp".equals(flag)||"whatsappproject".equals(flag)){
			// The record count is formatted into a mode-specific string resource and rendered as
			// HTML at the end.
			str_email_num = context.getString(R.string.str_whatsapp_num, email_num);
			if ("whatsapp".equals(flag)){
				getWhatsAppList();
			}else {
				getProjectWhatsAppList();
			}
		}else {
			str_email_num = context.getString(R.string.str_email_num, email_num);
			getEmailList();
		}

		tv_num.setText(CommonUtils.fromHtml(str_email_num));

	}
	public void getWhatsAppList(){
		// With no network it shows a toast and returns before a generation is captured, leaving
		// the list empty.
		if (!AndroidMethod.isNetworkConnected(context)) {
			Toast.makeText(context, "bad net", Toast.LENGTH_SHORT).show();
			return;
		}

		EmailRecord.StoreProjectEmailRecordRequest storeProjectEmailRecordRequest=new EmailRecord.StoreProjectEmailRecordRequest();
		storeProjectEmailRecordRequest.userid=userId;
		storeProjectEmailRecordRequest.stores_id=stores_id;
		// Store mode puts the dialog's id in stores_id and 0 in project_id. getProjectWhatsAppList
		// swaps them: for id 12 this sends stores_id 12 and project_id 0, and that one sends
		// project_id 12 and stores_id 0.
		storeProjectEmailRecordRequest.project_id=0;
		final int gen = request_gen;
		storeProjectEmailRecordRequest.memappid=memappid;
		storeProjectEmailRecordRequest.ec_mem_relativeid=ec_mem_relativeid;
		new Gson().toJson(storeProjectEmailRecordRequest);

		restService.getStoreProjectWhatsappRecords(sessionId, storeProjectEmailRecordRequest, new Callback<EmailRecord.EmailRecordResponse>() {
			@Override
			public void success(EmailRecord.EmailRecordResponse emailRecordResponse, Response response) {
					if (gen != request_gen) return;
					// Status -5 sends the user to login, 1 and 2 both count as success, and any
					// other status leaves the list untouched; adapter.notifyData(0) runs in each
					// of these cases.
					if (emailRecordResponse.status == -5) {
						Toast.makeText(context, emailRecordResponse.msg, Toast.LENGTH_SHORT).show();
						AndroidMethod.goToLogin(context, session);
					} else if (emailRecordResponse.status == 1||emailRecordResponse.status == 2) {
						ArrayList<EmailRecord.SendEmailMem> list = emailRecordResponse.list;
						if (list != null && list.size() > 0) {
							// Entries are appended, not replacing old ones, so this relies on
							// dismiss having cleared the list. Entry 0 exists because the reply
							// list was just checked non-empty.
							list_email.addAll(list);
							setEmailContent(0);
						}
					}
				adapter.notifyData(0);
			}
			@Override
			public void failure(RetrofitError error) {
				Log.e("sss", "records request failed", error);
				// A failure is always logged, but the toast appears only if the dialog has not
				// been dismissed since the request began.
				if (gen == request_gen) Toast.makeText(context, R.string.ask_failure, Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * Follows the same flow as getWhatsAppList against the same endpoint, but keys the request by
	 * project instead of store.
	 */
	public void getProjectWhatsAppList(){
		if (!AndroidMethod.isNetworkConnected(context)) {
			Toast.makeText(context, "bad net", Toast.LENGTH_SHORT).show();
			return;
		}

		EmailRecord.StoreProjectEmailRecordRequest storeProjectEmailRecordRequest=new EmailRecord.StoreProjectEmailRecordRequest();
		storeProjectEmailRecordRequest.userid=userId;
		storeProjectEmailRecordRequest.project_id=stores_id;
		storeProjectEmailRecordRequest.memappid=memappid;
		storeProjectEmailRecordRequest.stores_id=0;
		final int gen = request_gen;
		storeProjectEmailRecordRequest.ec_mem_relativeid=ec_mem_relativeid;
		new Gson().toJson(storeProjectEmailRecordRequest);

		restService.getStoreProjectWhatsappRecords(sessionId, storeProjectEmailRecordRequest, new Callback<EmailRecord.EmailRecordResponse>() {
			@Override
			public void success(EmailRecord.EmailRecordResponse emailRecordResponse, Response response) {
				if (gen != request_gen) return;
				if (emailRecordResponse.status == -5) {
					Toast.makeText(context, emailRecordResponse.msg, Toast.LENGTH_SHORT).show();
					AndroidMethod.goToLogin(context, session);
				} else if (emailRecordResponse.status == 1||emailRecordResponse.status == 2) {
					ArrayList<EmailRecord.SendEmailMem> list = emailRecordResponse.list;
					if (list != null && list.size() > 0) {
						list_email.addAll(list);
						setEmailContent(0);
					}
				}
				adapter.notifyData(0);
			}
			@Override
			public void failure(RetrofitError error) {
				Log.e("sss", "records request failed", error);
				if (gen == request_gen) Toast.makeText(context, R.string.ask_failure, Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * Email mode calls getEmailRecords and sends neither a project id nor ec_mem_relativeid.
	 */
	public void getEmailList(){
		if (!AndroidMethod.isNetworkConnected(context)) {
			Toast.makeText(context, "bad net", Toast.LENGTH_SHORT).show();
			return;
		}

		EmailRecord.EmailRecordRequest emailRecordRequest=new EmailRecord.EmailRecordRequest();
		emailRecordRequest.userid=userId;
		emailRecordRequest.stores_id=stores_id;
		emailRecordRequest.memappid=memappid;
		final int gen = request_gen;
		new Gson().toJson(emailRecordRequest);

		restService.getEmailRecords(sessionId, emailRecordRequest, new Callback<EmailRecord.EmailRecordResponse>() {
			@Override
            public void success(EmailRecord.EmailRecordResponse emailRecordResponse, Response response) {
				if (gen != request_gen) return;
				
				if (emailRecordResponse.status == -5) {
					Toast.makeText(context, emailRecordResponse.msg, Toast.LENGTH_SHORT).show();
					AndroidMethod.goToLogin(context, session);
				} else if (emailRecordResponse.status == 1||emailRecordResponse.status == 2) {
					ArrayList<EmailRecord.SendEmailMem> list = emailRecordResponse.list;
					if (list != null && list.size() > 0) {
						list_email.addAll(list);
						setEmailContent(0);
					}
				}
				adapter.notifyData(0);
            }
			@Override
			public void failure(RetrofitError error) {
				Log.e("sss", "records request failed", error);
				if (gen == request_gen) Toast.makeText(context, R.string.ask_failure, Toast.LENGTH_SHORT).show();
			}
		});
	}
	private View.OnClickListener onClickListener =new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id=v.getId();
			if (id==R.id.iv_close){
				dismiss();
				
			}

		}
	};
	/**
	 * position must index list_email. The WhatsApp modes load img_url as a page address and show
	 * the tv_none placeholder when it is empty; email mode renders the msg field as inline HTML
	 * with no visibility change.
	 */
	public void setEmailContent(int position){
		if ("whatsapp".equals(flag)||"whatsappproject".equals(flag)){
			msg=list_email.get(position).img_url;
			if (msg!=null&&msg.length()>0){
				tv_none.setVisibility(View.GONE);
				tv_email_content.setVisibility(View.VISIBLE);
				tv_email_content.loadUrl(msg);
			}else {
				tv_none.setVisibility(View.VISIBLE);
				tv_email_content.setVisibility(View.GONE);
			}
		}else {
			msg=list_email.get(position).msg;
			tv_email_content.loadDataWithBaseURL(null, msg, "text/html", "UTF-8", null);
		}
	}
}
