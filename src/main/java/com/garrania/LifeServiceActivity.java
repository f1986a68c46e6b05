/*
 * Looks up one utility bill. onCreate reads the "life_word" extra to pick a service code, a title
 * and a hotline text, and pre-fills the account number last saved in SessionManager. The query
 * button saves the typed number back to the session and calls postUrl, which posts a form on a
 * worker thread and passes the XML body through mHandler to the main thread. There paseXml fills a
 * fresh SdqCurrentBillBean and initDate shows the name, address and arrears, or a toast. The
 * worker thread reads number and serviceCode, so both must be set before postUrl starts it.
 */
package com.garrania;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garrania.base.BaseYSJActivity;
import com.garrania.common.WaitDialog;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParser;

public class LifeServiceActivity extends BaseYSJActivity implements
		View.OnClickListener {

	private LinearLayout iv_return_msg;
	private SessionManager session;
	private TextView tv_scriptname;
	private EditText et_number;
	private Button btn_query;
	private TextView tv_phone;
	private String number;
	private LinearLayout ll_userInfo;
	private TextView tv_user;
	private TextView tv_address;
	private TextView tv_Arrears;
	private WaitDialog waitDialog;
	private String serverUrl = "http://203.0.113.1:8080/EsbServlet/queryAllServlet";
	/**
	 * Created once in onCreate and reused for every response; setInput resets it for each new
	 * document.
	 */
	private XmlPullParser parser;
	/**
	 * Holds the bytes of the response being parsed; paseXml closes it after a full pass.
	 */
	private ByteArrayInputStream in;
	private SdqCurrentBillBean bean;
	/**
	 * Message.what used by postUrl to deliver a response body to mHandler.
	 */
	public static final int MSG_LOGIN_RESULT = 0;
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the activity, which is
	 * the main thread, so handleMessage may touch views while postUrl's thread may not.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case MSG_LOGIN_RESULT:
				String entity = (String) msg.obj;
				paseXml(entity);
				break;
			}
		};
	};
	private String life_word;
	/**
	 * One of "S", "Q" or "D" from onCreate. It stays null when life_word matches none of the three
	 * branches, and onClick's final else then stores the number under "cur_gas".
	 */
	private String serviceCode;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.life_service_activity);
		waitDialog = new WaitDialog(this);
		session = new SessionManager(this);
		initView();		
		bean = new SdqCurrentBillBean();
		parser = Xml.newPullParser();
		life_word = getIntent().getStringExtra("life_word");
		
		// In each branch the session key read here is the same key onClick writes for that code:
		// "water" uses S and cur_water, the "electric" branch uses Q and cur_gas, and the "gas"
		// branch uses D and cur_electirc. A number saved by one query therefore comes back
		// pre-filled on the next visit.
		if(life_word!=null&&"water".equals(life_word)){
			String cur_water_no = session.getUserDetails().get("cur_water");
			if(cur_water_no!=null&&cur_water_no.trim().length()>0)
				et_number.setText(cur_water_no);
			serviceCode="S";
			tv_scriptname.setText("水费");
			tv_phone.setText("供水热线：0551-64422666");
		} else if(life_word!=null&&"electric".equals(life_word)){
			String cur_gas_no = session.getUserDetails().get("cur_gas");
			if(cur_gas_no!=null&&cur_gas_no.trim().length()>0)
				et_number.setText(cur_gas_no);
			serviceCode="Q";
			tv_scriptname.setText("燃气费");
			tv_phone.setText("燃气热线：0551-65133333");
		} else if(life_word!=null&&"gas".equals(life_word)){
			String cur_electirc_no = session.getUserDetails().get("cur_electirc");
			if(cur_electirc_no!=null&&cur_electirc_no.trim().length()>0)
				et_number.setText(cur_electirc_no);
			serviceCode="D";
			tv_scriptname.setText("电费");
			tv_phone.setText("电力热线：0551-95598");
		}
	}

	private void initView() {
		iv_return_msg = (LinearLayout) findViewById(R.id.iv_return_msg);
		iv_return_msg.setOnClickListener(this);
		tv_scriptname = (TextView) findViewById(R.id.tv_scriptname);
		et_number = (EditText) findViewById(R.id.et_number);
		btn_query = (Button) findViewById(R.id.btn_query);
		btn_query.setOnClickListener(this);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		ll_userInfo =  (LinearLayout) findViewById(R.id.ll_userInfo);
		tv_user = (TextView) findViewById(R.id.tv_user);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_Arrears = (TextView) findViewById(R.id.tv_Arrears);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.iv_return_msg) {
			finish();
		} else if (id == R.id.btn_query) {
			// getText().toString() does not return null, so the check below in practice rejects
			// only an empty field; a number made only of spaces is still sent.
			number = et_number.getText().toString();
			if(number==null||"".equals(number))
				Toast.makeText(this, "请输入业务号", Toast.LENGTH_SHORT).show();
			else{
				if("S".equals(serviceCode))
					session.putSessionInfo("cur_water", number);
				else if("D".equals(serviceCode))
					session.putSessionInfo("cur_electirc", number);
				else
					session.putSessionInfo("cur_gas", number);
				// The dialog is shown before the request; initDate, paseXml's catch and postUrl's
				// exception handlers each stop it.
				waitDialog.startProgressDialog(getString(R.string.loading_now));
				postUrl();
			}
		}
	}

	/**
	 * Replaces bean first so values from an earlier query cannot leak into this one. On each
	 * START_TAG whose name is one of the listed tags, nextText() copies its text into the bean,
	 * and all other tags are passed over. Any exception in parsing or in initDate shows the error
	 * toast and stops the dialog.
	 */
	protected void paseXml(String result) {
		bean = new SdqCurrentBillBean();
		if (result != null && !"".equals(result))
			in = new ByteArrayInputStream(result.getBytes());
		try {
			parser.setInput(in, "utf-8");
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_TAG:
					if ("Result".equals(parser.getName()))
						bean.setResult(parser.nextText());
					else if ("ResultInfo".equals(parser.getName()))
						bean.setResultInfo(parser.nextText());
					else if ("EventID".equals(parser.getName()))
						bean.setEventID(parser.nextText());
					else if ("RESPCODE".equals(parser.getName()))
						bean.setRESPCODE(parser.nextText());
					else if ("RESPRESULT".equals(parser.getName()))
						bean.setRESPRESULT(parser.nextText());
					else if ("UID".equals(parser.getName()))
						bean.setUID(parser.nextText());
					else if ("UNAME".equals(parser.getName()))
						bean.setUNAME(parser.nextText());
					else if ("ADDRESS".equals(parser.getName()))
						bean.setADDRESS(parser.nextText());
					else if ("RATEMONTH".equals(parser.getName()))
						bean.setRATEMONTH(parser.nextText());
					else if ("AMOUNT".equals(parser.getName()))
						bean.setAMOUNT(parser.nextText());

					break;
				}
				// After nextText() the parser sits on the matching END_TAG, so next() moves on to
				// the following event.
				event = parser.next();
			}
			in.close();
			// Reached only when the whole document parsed without an exception.
			initDate();//更新界面
		} catch (Exception e) {
			Toast.makeText(this, "业务号不存在或者输入有误", Toast.LENGTH_SHORT).show();
			waitDialog.stopProgressDialog();
		}
	}
	private void initDate() {
		// Only RESPCODE "0000" counts as success; a missing or other code shows the error toast.
		if(bean.getRESPCODE()!=null&&"0000".equals(bean.getRESPCODE())){
				ll_userInfo.setVisibility(View.VISIBLE);
				tv_user.setText("姓名："+bean.getUNAME());
				tv_address.setText("地址："+bean.getADDRESS());
				if(bean.getAMOUNT()!=null&&!"".equals(bean.getAMOUNT())){
					// AMOUNT is divided by 100. For example, "-1250" gives -12.5 and is shown as
					// arrears, while "0" or "300" gives 0.0 or 3.0 and shows the no-arrears text.
					// A non-numeric AMOUNT throws NumberFormatException, which paseXml's catch
					// turns into the error toast. An empty AMOUNT leaves tv_Arrears as it was.
					double f = Double.parseDouble(bean.getAMOUNT())/100;
					if(f>0||f==0)
							tv_Arrears.setText("欠费金额：未欠费");
					else
						tv_Arrears.setText("欠费金额："+f);
				}
			waitDialog.stopProgressDialog();
		}else{
			Toast.makeText(this, "业务号不存在或者输入有误", Toast.LENGTH_SHORT).show();
			waitDialog.stopProgressDialog();
		}
	}
	protected void postUrl() {
		// Runs a new thread for every query, because the HTTP call must stay off the main thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				HttpClient client = new DefaultHttpClient();
				HttpPost post = new HttpPost(serverUrl);
				// The form carries four fields: fixed areaCode and billType values, plus the
				// current serviceCode and number.
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				BasicNameValuePair param1 = new BasicNameValuePair("areaCode",
						"0556");
				BasicNameValuePair param2 = new BasicNameValuePair(
						"serviceCode", serviceCode);
				BasicNameValuePair param3 = new BasicNameValuePair("uid", number);
				BasicNameValuePair param4 = new BasicNameValuePair("billType",
						"91");
				params.add(param1);
				params.add(param2);
				params.add(param3);
				params.add(param4);
				UrlEncodedFormEntity entity = null;
				try {
					entity = new UrlEncodedFormEntity(params, "UTF-8");
					post.setEntity(entity);
					HttpResponse response = client.execute(post);
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						Log.d("ServletPost", "network OK!");
						String getEntity = EntityUtils
								.toString(response.getEntity());
						// Drops anything before the first '<' so the parser starts at markup; for
						// example, "ok<Root/>" becomes "<Root/>". When there is no '<', indexOf
						// gives -1, max turns it into 0 and the whole string is kept.
						getEntity = getEntity.substring(Math.max(getEntity.indexOf("<"), 0));
						Log.d("ServletPost", "entity = " + getEntity);
						// Hands the body to the main thread; paseXml runs there from
						// handleMessage.
						sendMessage(MSG_LOGIN_RESULT, getEntity);
						Log.d("ServletPost", "json = " + getEntity);
					}
				} catch (UnsupportedEncodingException e) {
					Log.d("ServletPost", "UnsupportedEncodingException");
					e.printStackTrace();
					waitDialog.stopProgressDialog();
				} catch (ClientProtocolException e) {
					Log.d("ServletPost", "ClientProtocolException");
					e.printStackTrace();
					waitDialog.stopProgressDialog();
				} catch (IOException e) {
					Log.d("ServletPost", "IOException");
					e.printStackTrace();
					waitDialog.stopProgressDialog();
				}
			}
		}).start();
	}

	/**
	 * Message.obtain takes a message from the system pool instead of allocating one.
	 */
	private void sendMessage(int what,Object obj) {
		Message msg = Message.obtain();
		msg.what = what;
		msg.obj = obj;
		mHandler.sendMessage(msg);
	}
	
	
}
