/*
 * Runs a payment hand-off screen. onCreate reads the order and transaction number from the
 * launching Intent, then a worker thread posts that number to a main-thread Handler, which either
 * shows a network-error dialog or passes it to the abstract doStartUnionPayPlugin. The payment
 * result comes back through onActivityResult as a "pay_result" extra; it is recorded in
 * CommonField.payStatus, and on fail or cancel the failure layout is shown. Buttons then leave the
 * screen: one finishes the activities tracked in CommonField and opens an event page, one returns
 * to the home page, and the rest notify payListener and finish.
 */
package com.unionpay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrania.CartListWebActivity;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.fragment.WeiYingGouFragment;
import com.garrania.inter_face.DoneListener;
import com.garrania.mainbottom.ItemType;

import retrofit.RestAdapter;

/**
 * Subclasses supply doStartUnionPayPlugin; the class itself is both the Handler callback for
 * mHandler and the Runnable for the thread started in onCreate.
 */
public abstract class BaseActivity extends Activity implements Handler.Callback,Runnable {

	/************************************************************
	 * 常量部分
	 ************************************************************/
	public static final String			LOG_TAG				= "PayDemo";

	/**
	 * Static, so shared by every instance; gobackcart calls its jobDone before finishing.
	 */
	public static DoneListener payListener;
	public static DoneListener payListener1;
	
	/************************************************************
	 * 变量部分
	 ************************************************************/

	private Context						mContext			= null;
	private int							mGoodsIdx			= 0;
	private Handler						mHandler			= null;
	private String price;
	/**
	 * Fixed mode string forwarded unchanged to doStartUnionPayPlugin by handleMessage.
	 */
	private final String mMode = "00";
	/**
	 * Transaction number from the "tn" extra; run posts it to mHandler.
	 */
	private String tn;

	
	private TextView tv_gotoActive;// 返回原活动页面
	/**
	 * Shown only when a non-empty pevent_id arrived with the Intent.
	 */
	private LinearLayout ll_gotoActive;
	private String pevent_id;
	private String event_sn;
	private String subject;
	/**
	 * Order number from "goodsOrderNum"; it is shown after the order-number label on failure and
	 * passed to getPayStatus on success.
	 */
	private String tradeNo;
	private SessionManager session;
	private String sessionId;
	/**
	 * Selects the home button's branch, "WebActivity" or "WeiYingGouFragment"; any other value
	 * makes that button do nothing.
	 */
	private String judge;
	/**
	 * A value of "1" relabels the return button and, after a successful payment, sends it to the
	 * purchase page.
	 */
	private String buymore;

	private RelativeLayout pay_title;//支付起始界面的title
	private RelativeLayout line1;//支付起始界面的title下面的线
	private RelativeLayout line2;//支付起始界面的title下面的空白界面
	private RelativeLayout pay_body;//支付起始界面的图片及文字
	private RelativeLayout line3;//支付起始界面的图片及文字下面的线
	private RelativeLayout line4;//支付起始界面的图片及文字下面的空白界面
	private LinearLayout ll_lookorder;//查看订单界面
	private RelativeLayout line5;//查看订单下面的线
	private ImageView iv_success_png;//显示支付状态的图片
	private TextView tv_paystatus;//支付结果
	private TextView tv_gohome;//返回APP首页
	private ImageButton image_btn;//返回到上一层
	private TextView tv_goback;//返回到上一层
	private TextView tv_money;//支付金额
	private TextView tv_ordernum;//订单编号
	private TextView tv_lookorder;//查看订单

	private WPService restService;
	private String endpoint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call stays above it.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContext = this;
		// Created on the UI thread, so messages sent from the worker thread are handled on the
		// main looper, where showing a dialog is allowed.
		mHandler = new Handler(this);
		setContentView(R.layout.activity_unionpay);

		// Views are bound before the extras are read because the pevent_id check below changes
		// ll_gotoActive.
		initView();
		// The session must exist before initRestService, which reads SessionId from it.
		session = new SessionManager(mContext);
		initRestService();
		Intent intent = getIntent();
		tradeNo = intent.getStringExtra("goodsOrderNum");
		price=intent.getStringExtra("goodsSumPrice");
		subject=intent.getStringExtra("subject");
		judge=intent.getStringExtra("judge");
		tn = intent.getStringExtra("tn");//获取银联支付中的tn号
		pevent_id=intent.getStringExtra("pevent_id");
		event_sn=intent.getStringExtra("event_sn");
		buymore=intent.getStringExtra("buymore");//接收参数-属于 直接购买范畴  查询此参数是否为1
		if (pevent_id!=null&&!"".equals(pevent_id)){
			ll_gotoActive.setVisibility(View.VISIBLE);
			if (buymore!=null && "1".equals(buymore)) {
				tv_gotoActive.setText("继续购买");
			}
		}
		// Started last so run sees tn already assigned from the Intent.
		new Thread(this).start();
	}
	/**
	 * Builds the Retrofit service against AndroidMethod.requestDomain with logging off, and caches
	 * the session id later used when reloading the home page.
	 */
	public void initRestService(){
		endpoint= AndroidMethod.requestDomain;

		sessionId=session.getUserDetails().get("SessionId");

		RestAdapter restAdapter = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(endpoint).build();
		restService = restAdapter.create(WPService.class);
	}
	private void initView() {

		pay_title= (RelativeLayout) findViewById(R.id.pay_title);
		line1= (RelativeLayout) findViewById(R.id.line1);
		line2= (RelativeLayout) findViewById(R.id.line2);
		pay_body= (RelativeLayout) findViewById(R.id.pay_body);
		line3= (RelativeLayout) findViewById(R.id.line3);
		line4= (RelativeLayout) findViewById(R.id.line4);
		ll_lookorder= (LinearLayout) findViewById(R.id.ll_lookorder);
		line5= (RelativeLayout) findViewById(R.id.line5);

		ll_gotoActive= (LinearLayout) findViewById(R.id.ll_gotoActive);
		tv_gotoActive= (TextView) findViewById(R.id.tv_gotoActive);
		ll_gotoActive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every tracked activity is finished before the event page opens, so none of them
				// stay on the back stack beneath it.
				if (CommonField.activityList!=null) {
					for (Activity activity : CommonField.activityList) {
						activity.finish();
					}
				}
				if(CommonField.webActivityList.size()>0){
					for(Activity activity : CommonField.webActivityList ){
						activity.finish();
					}
				}
				BaseActivity.this.finish();
				Intent intent=new Intent(mContext, CartListWebActivity.class);
				// Example: pevent_id 5 and event_sn A1 give hostRoot followed by the event detail
				// path with pevent_id=5&event_sn=A1 in its query.
				String url_goods=CommonField.hostRoot+"/statichtml/bjmovie01/publicevent/eventDetail.php?scope_id=8&pevent_id="+pevent_id+"&event_sn="+event_sn+"&beginappi&action=newView&callback=page_back&navbar=details&endappi";

				String url_sup="/statichtml/bjmovie01/publicevent/lionsclubs/buy_voucher.php?scope_id=8&pevent_id="+pevent_id+"&event_sn="+event_sn+"&page=3&biaozhi=0&buymore="+buymore+
						"&beginappi&action=newView&navbar=details&endappi";

				// 支付成功且buymore为1时进入购券页面，否则返回活动详情页面
				if ("success".equals(CommonField.payStatus)&&buymore!=null&&"1".equals(buymore)) {
					url_goods=CommonField.hostRoot + url_sup;
				}

				intent.putExtra("url", url_goods);
				startActivity(intent);
			}
		});

		image_btn= (ImageButton) findViewById(R.id.image_btn);
		tv_goback= (TextView) findViewById(R.id.tv_goback);
		iv_success_png= (ImageView) findViewById(R.id.iv_success_png);
		tv_paystatus= (TextView) findViewById(R.id.tv_paystatus);
		tv_gohome= (TextView) findViewById(R.id.tv_gohome);
		tv_gohome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// For "WebActivity" the screen that requested payment is closed too, the home URL
				// is reloaded into the fragment's web view, and if the main screen is not already
				// on HOME a click on ll_one is posted one second later through mHandler1.
				if (judge.equals("WebActivity")) {
					((Activity)AndroidMethod.requestContext).finish();
					((Activity)mContext).finish();
					if (CommonField.activityList!=null) {
						for (Activity activity : CommonField.activityList) {
							activity.finish();
						}
					}
					if(CommonField.webActivityList.size()>0){
						for(Activity activity : CommonField.webActivityList ){
							activity.finish();
						}
					}
					String url= session.getUserDetails().get("firstPageUrl");//首页的url
					// A failure while reloading the home page is only printed, so the steps after
					// it still run.
					try {
						CommonField.weiYingGouFragment.handleUrl(WeiYingGouFragment.video_webview, url, sessionId);
					} catch (Exception e) {
						e.printStackTrace();
					}

					if (ItemType.HOME!=CommonField.chatNewActivity.position_flag){
						mHandler1.postDelayed(mRunnable,1000);
					}
				}else if (judge.equals("WeiYingGouFragment")){
					if (CommonField.activityList!=null) {
						for (Activity activity : CommonField.activityList) {
							activity.finish();
						}
					}
					((Activity)mContext).finish();
					String url= session.getUserDetails().get("firstPageUrl");//首页的url
					try {
						CommonField.weiYingGouFragment.handleUrl(WeiYingGouFragment.video_webview, url, sessionId);
					} catch (Exception e) {
						e.printStackTrace();
					}
					CommonField.chatNewActivity.ll_one.performClick();
				}
			}
		});
		tv_money= (TextView) findViewById(R.id.tv_money);
		tv_ordernum= (TextView) findViewById(R.id.tv_ordernum);
		tv_lookorder= (TextView) findViewById(R.id.tv_lookorder);
		tv_lookorder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {//点击“查看订单”按钮后的执行程序
				gobackcart();
			}
		});

		image_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gobackcart();
			}
		});
		tv_goback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gobackcart();
			}
		});
	}

	@Override
	public boolean handleMessage(Message msg) {
		String tn = "";
		Log.e(LOG_TAG, " "+msg.obj);
		// A null or empty tn, for example a launch without the "tn" extra, shows the retry dialog
		// and never starts payment.
		if (msg.obj == null || ((String) msg.obj).length() == 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("错误提示");
			builder.setMessage("网络连接失败,请重试!");
			builder.setNegativeButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
		} else {
			tn = (String) msg.obj;
			doStartUnionPayPlugin(this, tn, mMode);
		}
		return false;
	}

	public abstract void doStartUnionPayPlugin(Activity activity, String tn,
			String mode);

	int startpay(Activity act, String tn, int serverIdentifier) {
		return 0;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Without result data nothing is recorded and payStatus keeps its previous value.
		if (data == null) {
			return;
		}
		String str = data.getExtras().getString("pay_result");

		if (str.equalsIgnoreCase("success")) {
			// The ll_gotoActive handler reads this value to choose the purchase page over the
			// event detail page.
			CommonField.payStatus = "success";
			getPayStatus(tradeNo,"1");
		} else if (str.equalsIgnoreCase("fail")) {
			// Fail and cancel both record "failed" and show the same failure layout with the order
			// number.
			CommonField.payStatus = "failed";
			tv_gotoActive.setText("返回活动");
			pay_title.setVisibility(View.VISIBLE);
			line1.setVisibility(View.VISIBLE);
			line2.setVisibility(View.VISIBLE);
			pay_body.setVisibility(View.VISIBLE);
			line3.setVisibility(View.VISIBLE);
			ll_lookorder.setVisibility(View.VISIBLE);
			iv_success_png.setImageResource(R.drawable.pay_fail_new);
			tv_paystatus.setText(mContext.getString(R.string.payFail));//支付失败
			tv_money.setText(mContext.getString(R.string.tryLaterAgain));//"你可以稍后再试."
			tv_ordernum.setText(mContext.getString(R.string.orderNum)+tradeNo);//"订单编号："
		} else if (str.equalsIgnoreCase("cancel")) {
			CommonField.payStatus = "failed";
			tv_gotoActive.setText("返回活动");
			pay_title.setVisibility(View.VISIBLE);
			line1.setVisibility(View.VISIBLE);
			line2.setVisibility(View.VISIBLE);
			pay_body.setVisibility(View.VISIBLE);
			line3.setVisibility(View.VISIBLE);
			ll_lookorder.setVisibility(View.VISIBLE);
			iv_success_png.setImageResource(R.drawable.pay_fail_new);
			tv_paystatus.setText(mContext.getString(R.string.payFail));//支付失败
			tv_money.setText(mContext.getString(R.string.tryLaterAgain));//"你可以稍后再试."
			tv_ordernum.setText(mContext.getString(R.string.orderNum)+tradeNo);//"订单编号："
		}
	}

	/**
	 * Posted with a one second delay by the home button; the message it sends is not inspected,
	 * mHandler1 just clicks ll_one.
	 */
	private Runnable mRunnable = new Runnable(){
		@Override
		public void run() {
			mHandler1.sendEmptyMessage(1);
		}
	};

	/**
	 * Created during construction on the main thread, so the delayed click runs on the UI thread.
	 */
	Handler mHandler1 = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			CommonField.chatNewActivity.ll_one.performClick();
		}
	};

	public static final int	PLUGIN_VALID					= 0;
	public static final int	PLUGIN_NOT_INSTALLED			= -1;
	public static final int	PLUGIN_NEED_UPGRADE				= 2;

	@Override
	public void run() {
		// Runs on the worker thread and only hands tn over, so all UI work happens in
		// handleMessage.
		Message msg = mHandler.obtainMessage();
		msg.obj = tn;
		mHandler.sendMessage(msg);
	}

	/**
	 * Any exception from jobDone, including when no listener was set, is swallowed so the activity
	 * still finishes.
	 */
	private void gobackcart() {
		try {
			payListener.jobDone();
		}catch (Exception e){

		}
		((Activity)mContext).finish();
	}

	@Override
	public void onBackPressed() {
		gobackcart();
	}

	private void getPayStatus(String tradeNo,String payStatus){
	}
}
