/*
 * Shows the signed-in user's account profile and lets the user edit it. onCreate reads the domain,
 * session id, user name, icon and user id from SessionManager, builds a Retrofit client on that
 * domain, and adds PlaceholderFragment unless one is being restored. The fragment fetches the
 * profile, turns it into one group of five rows and binds them through PersonInfoBasicAdapter,
 * which hands each row view back to the activity's onViewClick. A row click stores the row in
 * UserSetupPhotoActivity.myObject and opens an editor under a request code. onActivityResult
 * writes the returned value into that row and, for text rows, has the fragment send it to the
 * server.
 */
package com.garrania.personinfo;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.internal.LinkedTreeMap;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.BaseYSJActivity;
import com.garrania.common.AndroidMethod;
import com.garrania.inter_face.ClickViewListener;
import com.garrania.inter_face.TakeObject;
import com.garrania.issuenews.activity.EnterTextActivity;
import com.garrania.model.BaseResult;
import com.garrania.model.GetUserAccountResult;
import com.garrania.model.SetUserAccountProfileRequest;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Implements ClickViewListener so that the fragment's adapter can pass each row view to
 * onViewClick.
 */
public class UserSetupActivity extends BaseYSJActivity implements ClickViewListener{
	private SessionManager session;
	private String endpoint;
	private String sessionId;
	private PlaceholderFragment placeholderFragment;
	private WPService restService;
	private String loginName;
	private String headIcon;
	private String id_user;
	private View rootView;

	private ImageView actionbar_imageView_search,actionbar_imageView_message,actionbar_imageView_divide;
	
	/**
	 * These four codes serve twice: as startActivityForResult request codes and as the flag that
	 * tells setUserAccountProfile which request field to fill.
	 */
	public static final int ENTER_TEXT_PUBLISHEDNAME=10;
	public static final int ENTER_TEXT_STATUSMESSAGE=11;
	public static final int EDIT_CITY=12;
	public static final int ENTER_TEXT_USERNAME=13;
	
	/**
	 * Set to true in onActivityResult once a new head icon URL arrives; nothing in this file
	 * resets it.
	 */
	public static Boolean inSd=false;//本地相机拍照或者获取图片sd卡后的更改头像flag
	public static final int HEADICONCHAGE = 1 ;//回调头像更换标识
	
	/**
	 * Static, so a listener registered elsewhere survives across instances; after a successful
	 * nickname save it receives ENTER_TEXT_PUBLISHEDNAME and the new nickname.
	 */
	public static TakeObject setupActivtyListener;
	public static TakeObject chatNewActivityListener;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_info);
		rootView = AndroidMethod.getRootView(this);
		// Draws the root view in software rather than with hardware acceleration.
		rootView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		// *************************** REST CLIENT ************************************* 
		// Session manager
		session = new SessionManager(getApplicationContext());

		// The private setActionBar below only wires the back button of this custom layout; it does
		// not install a toolbar.
		actionBar = AndroidMethod.getActionBar(this,R.layout.actionbar_common2);
		setActionBar(actionBar);
		
		TextView customTitle = (TextView) actionBar.getCustomView().findViewById(R.id.textView_title);
		customTitle.setText(getString(R.string.User_Settings));
		
		// The stored domain becomes the REST base URL, so these session reads must come before the
		// adapter is built.
		endpoint = session.getUserDetails().get("Domain");
		sessionId = session.getUserDetails().get("SessionId");
		loginName = session.getUserDetails().get("USERNAME");
		headIcon = session.getUserDetails().get("ICON");
		id_user=session.getUserDetails().get("IdUser");

		// Rest Adapter
		// For communication with WP API
		RestAdapter restAdapter = new RestAdapter.Builder()
			.setLogLevel(RestAdapter.LogLevel.NONE)
			.setEndpoint(endpoint)
			.build();

		// The fragment gets this service either through its constructor or by reading it from the
		// activity in onCreateView.
		restService = restAdapter.create(WPService.class);

		// *************************** REST CLIENT ***************************************
		// After a recreation the framework restores the fragment itself.
		if (savedInstanceState == null)
			newPlaceholderFragment();
		else
			placeholderFragment = (PlaceholderFragment) getFragmentManager().findFragmentById(R.id.container);
	}
	
	private void setActionBar(final ActionBar ab){
		LinearLayout back = (LinearLayout) ab.getCustomView().findViewById(R.id.back_actionBar);
		back.setOnClickListener(actionBarListener);
	}
	
	/**
	 * Closes the screen only when the tapped view is the back area of the custom action bar.
	 */
	View.OnClickListener actionBarListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v.getId()==R.id.back_actionBar){
				finish();
			}
		}
	};
	
	/**创建页面实例*/
	private void newPlaceholderFragment() {
		// Hands the REST values straight to the new fragment, so it does not read them from the
		// activity.
		placeholderFragment = new PlaceholderFragment(restService,sessionId,headIcon,id_user);
		getFragmentManager().beginTransaction()
			.add(R.id.container, placeholderFragment).commit();
	}
		
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
		
	/**
	 * A placeholder fragment containing a simple view.
	 */
	public static class PlaceholderFragment extends Fragment {
		private ListView listView;
		private View rootView;
		private RelativeLayout rl_main;
		private UserSetupActivity tempActivity;
		private View headerView,footerView;
		private SimpleAdapter saImageItems;
		/**
		 * Stays null until setListView runs after a successful profile fetch; onActivityResult and
		 * the save callback call notifyDataSetChanged on it.
		 */
		public PersonInfoBasicAdapter personInfoAdapter;

		private View mLoginStatusView;
		
		private GridView gridView;
		private Activity activity;
		private View theView;
		private String docID;
		private SessionManager session;
		private WPService restService_fram;
		private String sessionId_fram;
		private String headIcon_frame;
		private String id_frame;
		public static final int PUTFRIENDSREQUEST=1;
		/**
		 * Set to 1 by onActivityResult after the head icon changes.
		 */
		public int isBack=0;
		public PlaceholderFragment(){
			
		}
		/**
		 * The service, session id, icon and user id arrive through this constructor. A fragment
		 * restored through the no-argument constructor takes them from the activity.
		 */
		public PlaceholderFragment(WPService restService,String sessionId,String headIcon,String id_user){
			this.sessionId_fram=sessionId;
			this.restService_fram=restService;
			this.headIcon_frame=headIcon;
			this.id_frame=id_user;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			rootView =	inflater.inflate(R.layout.fragment_person_info,container, false);
			activity = getActivity();
			tempActivity=((UserSetupActivity) activity);
			// A null service means the no-argument constructor built this fragment, as happens on
			// restore, so all four values are copied from the hosting activity.
			if (restService_fram == null) {
				restService_fram = tempActivity.restService;
				sessionId_fram = tempActivity.sessionId;
				headIcon_frame = tempActivity.headIcon;
				id_frame = tempActivity.id_user;
			}

			listView = (ListView) rootView.findViewById(R.id.listView_personinfo);
			listView.setDividerHeight(0);
			mLoginStatusView = rootView.findViewById(R.id.progress_bar);
			
			// Session manager
			session = new SessionManager(getActivity());
			
			// Hides the list behind the progress view until a callback of
			// getUserAccountProfileArray hides the progress view again.
			AndroidMethod.showProgress(true, listView,mLoginStatusView,getResources());
			getUserAccountProfileArray();
			
			return rootView;
		}
		
		/** 发出Rest请求获取用户账号详细信息*/
		public void getUserAccountProfileArray(){
			System.out.println("发出Rest请求");
			try {
				restService_fram.getUserAccountProfile(sessionId_fram, new Callback<GetUserAccountResult>(){
					@Override
					public void failure(RetrofitError arg0) {
						try {
							AndroidMethod.showProgress(false, listView,mLoginStatusView,getResources());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
		
					@Override
					public void success(GetUserAccountResult result, Response arg1) {
						if(result!=null){
							if(result.error==-9){//登录错误时 退到登录页面
								AndroidMethod.goToLogin(getActivity(), session);
							}else{
								try {
									if(result.isSuccess){//返回成功后 解析并显示具体用户详细信息
										
										// The profile field arrives from Gson as a LinkedTreeMap,
										// not a Profile. It is written back into a JSON tree and
										// parsed as GetUserAccountResult.Profile. If it is not a
										// map, no rows are built, but the progress view is still
										// hidden.
										if(result.profile!=null&&result.profile instanceof LinkedTreeMap<?, ?>){
										    Gson gson = new Gson();  
										    JsonElement jsonElement = gson.toJsonTree(result.profile);  
										    JsonObject jsonObject = jsonElement.getAsJsonObject();  
										    GetUserAccountResult.Profile profile = gson.fromJson(jsonObject, GetUserAccountResult.Profile.class);
											setListView(profile);
										}
										
										try {
											// Runs only when isSuccess is true; if it is false,
											// the progress view stays shown.
											AndroidMethod.showProgress(false, listView,mLoginStatusView,getResources());
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								
							}
						}
					}
				});
			} catch (Exception e) {
				
			}
		}
		
		/** 发出Rest请求修改用户账号信息*/
		public void setUserAccountProfile(final int flag,final String resultText){
			System.out.println("发出Rest请求");
			
			SetUserAccountProfileRequest request=new SetUserAccountProfileRequest();
			switch (flag) {
			case ENTER_TEXT_PUBLISHEDNAME:
				request.publishedname=resultText;
				break;
			case ENTER_TEXT_STATUSMESSAGE:
				request.statusmessage=resultText;
				break;
			case EDIT_CITY:
				request.livinglocname=resultText;
				break;
			case ENTER_TEXT_USERNAME:
				request.username=resultText;
				break;
			// An unknown flag still sends a request, but with no field set.
			default:
				break;
			}
			
			restService_fram.setUserAccountProfile(sessionId_fram, request,new Callback<BaseResult>(){
				@Override
				public void failure(RetrofitError arg0) {
					try {
						AndroidMethod.showProgress(false, listView,mLoginStatusView,getResources());
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
	
				@Override
				public void success(BaseResult result, Response arg1) {
					if(result!=null){
						if(result.isSuccess){
							try {
								AndroidMethod.showProgress(false, listView,mLoginStatusView,getResources());
							} catch (Exception e) {
								e.printStackTrace();
							}
							/**修改本地缓存*/
							personInfoAdapter.notifyDataSetChanged();
							
							// Of all the fields, only the nickname is copied into the local
							// session.
							SessionManager sessionManager=new SessionManager(activity);
							switch (flag) {
							case ENTER_TEXT_PUBLISHEDNAME:
								sessionManager.setPublishednameToSession(resultText);
								if(tempActivity.setupActivtyListener!=null){
									// The session copy of the nickname is updated whether or not a
									// listener is registered.
									tempActivity.setupActivtyListener.takeObject(ENTER_TEXT_PUBLISHEDNAME, resultText);
								}
								break;
							case ENTER_TEXT_STATUSMESSAGE:
								break;
							case EDIT_CITY:
								break;
							default:
								break;
							}
						}
					}
				}
			});
			
		}
		
		/**加头*/
		private void makeHeader(){
			// The header is an empty 15dp spacer, converted to pixels for this screen's density.
			int pixValue=AndroidMethod.dip2px(activity, 15);
			ImageView iv_Image=new ImageView(activity);
			iv_Image.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, pixValue));
			listView.addHeaderView(iv_Image);
		}

		/**ListView item添加*/
		private void makeListItems(ArrayList<PersonInfoGroupItem> list){
			try {
				personInfoAdapter = new PersonInfoBasicAdapter(activity, list);
				// The cast needs the hosting activity to implement ClickViewListener, as
				// UserSetupActivity does.
				personInfoAdapter.setListItemOnclickListener((ClickViewListener) activity);
				listView.setAdapter(personInfoAdapter);
				personInfoAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.getMessage();
			}
		}
		
		/**中部*/
		private void setListView(GetUserAccountResult.Profile profile){
			// The header goes in first, then the single group is bound through makeListItems.
			makeHeader();//加头
			
			ArrayList<PersonInfoGroupItem> list = new ArrayList<PersonInfoGroupItem>();
			list.clear();
			
				//基本信息
				PersonInfoGroupItem group_check = new PersonInfoGroupItem();
				group_check.groupName = getString(R.string.basic);
				group_check.showBottomButton = false;
				PersonInfoGroupItem.Item item = null;
				
				// Always builds exactly five rows in a fixed order: 0 head, 1 nickname, 2 ID, 3
				// region, 4 signature. onViewClick maps each row to an editor by its label.
				for (int i = 0; i < 5; i++) {
					item = new PersonInfoGroupItem.Item();
					item.itemName = "";
					item.icon = "";
					item.alSub.clear();
					if(i==0){
						item.itemName = getString(R.string.Head);
						item.icon = profile.profilePicture;
						// The head row gets an empty subtitle so that alSub.get(0) still has an
						// element to return.
						item.alSub.add("");
					}else if(i==1){
						item.itemName = getString(R.string.Nickname);
						item.alSub.add(profile.publishedname!=null?profile.publishedname:"");
					}else if(i==2){
						item.itemName = getString(R.string.ID);
						item.alSub.add(profile.username!=null?profile.username:"");
					}else if(i==3){
						item.itemName = getString(R.string.Regions);
						// Region is added as received, so the entry may be null, while the other
						// text rows become "" when empty.
						item.alSub.add(profile.livinglocname);
					}else if(i==4){
						item.itemName = getString(R.string.Signature);
						item.alSub.add(profile.statusmessage!=null?profile.statusmessage:"");
					}
					group_check.al.add(item);
				}
			list.add(group_check);
				
			makeListItems(list);//上部组加ListView item
		}

		private void makeFooter(){
			
		}
	}
	
	/**
	 * Each row view passed in gets a listener that reads its PersonInfoBasicAdapter.MyObject tag.
	 * The listener picks the editor by comparing the row label with localized strings. Storing the
	 * object in UserSetupPhotoActivity.myObject lets onActivityResult find the row to update.
	 */
	@Override
	public void onViewClick(View v) {
		//补充视图点击处理事件
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				PersonInfoBasicAdapter.MyObject obj  = (PersonInfoBasicAdapter.MyObject)view.getTag();
				UserSetupPhotoActivity.myObject=obj;
				if(obj.item.itemName.equals(getString(R.string.Head))) {//跳到图片处理程序
					Intent intent = new Intent(UserSetupActivity.this, UserSetupPhotoActivity.class);
					intent.putExtra("title", getString(R.string.upload_head));
					// The photo screen receives the row's image view through a static field and
					// not through the intent.
					UserSetupPhotoActivity.imageView_headIcon = (ImageView)obj.pic_view;
					startActivityForResult(intent, HEADICONCHAGE);
				}
				if(obj.item.itemName.equals(getString(R.string.Nickname))){//发布昵称
					Intent intent=new Intent();
					// The editor starts filled with the row's current value, or "" when that value
					// is null.
					intent.putExtra("text", obj.item.alSub.get(0)!=null?obj.item.alSub.get(0).toString():"");
					intent.putExtra("actionBarTitle", getString(R.string.Nickname));
					intent.setClass(UserSetupActivity.this, EnterTextActivity.class);
					startActivityForResult(intent, ENTER_TEXT_PUBLISHEDNAME);
				}
				if(obj.item.itemName.equals(getString(R.string.Signature))){//状态信息
					Intent intent=new Intent();
					intent.putExtra("text", obj.item.alSub.get(0)!=null?obj.item.alSub.get(0).toString():"");
					intent.putExtra("actionBarTitle", getString(R.string.Signature));
					intent.setClass(UserSetupActivity.this, EnterTextActivity.class);
					startActivityForResult(intent, ENTER_TEXT_STATUSMESSAGE);
				}
				if(obj.item.itemName.equals(getString(R.string.Regions))){//活动位置
					Intent intent=new Intent();
					intent.putExtra("text", obj.item.alSub.get(0)!=null?obj.item.alSub.get(0).toString():"");
					intent.putExtra("actionBarTitle", getString(R.string.Regions));
					intent.setClass(UserSetupActivity.this, EditCityActivity.class);
					startActivityForResult(intent, EDIT_CITY);
				}
				if(obj.item.itemName.equals(getString(R.string.ID))){//ID
					Intent intent=new Intent();
					intent.putExtra("text", obj.item.alSub.get(0)!=null?obj.item.alSub.get(0).toString():"");
					intent.putExtra("actionBarTitle", getString(R.string.ID));
					intent.setClass(UserSetupActivity.this, EnterTextActivity.class);
					startActivityForResult(intent, ENTER_TEXT_USERNAME);
				}
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result without an Intent is ignored completely, so nothing in the list or session
		// changes.
		if(data!=null){
		// Text edits apply only when the editor returns flag 1; the head-icon branch does not
		// check this flag.
		int flag = data.getIntExtra("flag", 0);
		if(requestCode == HEADICONCHAGE && resultCode == RESULT_OK){//头像修改
			Toast.makeText(this, "head change", Toast.LENGTH_SHORT).show();
			data.getStringExtra("sdpath");//文件路径
			String newUrl = data.getStringExtra("newUrl");//网络路径
			// The new network URL is stored under ICON in the session and also set on the clicked
			// row, so the list shows it at once.
			session.putSessionInfo("ICON", newUrl);//修改session数据
			try {
				inSd = true;//标识符
				UserSetupPhotoActivity.myObject.item.icon = newUrl;//修改显示
			} catch (Exception e) {
				e.printStackTrace();
			}
			placeholderFragment.personInfoAdapter.notifyDataSetChanged();
			// Both broadcasts carry 100 and tell other screens that the settings changed.
			AndroidMethod.sendSetupChangeBroadcast(this, 100);
			AndroidMethod.sendSetupChangeBroadcastFragment(this, 100);
			placeholderFragment.isBack=1;
		}
		if(flag == 1){//其他修改
			// For each text editor the clicked row's subtitle is replaced before the request goes
			// out. The list therefore shows the new text even if the server call fails.
			if(requestCode == ENTER_TEXT_PUBLISHEDNAME && resultCode == RESULT_OK){//昵称
				UserSetupPhotoActivity.myObject.item.alSub.clear();
				String result = data.getStringExtra("result");
				if(result.length()==0){
					result="";
				}
				UserSetupPhotoActivity.myObject.item.alSub.add(result);
				// The fragment's success callback redraws the list and, for the nickname, also
				// updates the session and the listener.
				placeholderFragment.setUserAccountProfile(ENTER_TEXT_PUBLISHEDNAME, result);
			}
			if(requestCode == ENTER_TEXT_STATUSMESSAGE && resultCode == RESULT_OK){//状态
				UserSetupPhotoActivity.myObject.item.alSub.clear();
				String result = data.getStringExtra("result");
				if(result.length()==0){
					result="";
				}
	             UserSetupPhotoActivity.myObject.item.alSub.add(result);
	             placeholderFragment.setUserAccountProfile(ENTER_TEXT_STATUSMESSAGE, result);
			}
			if(requestCode == EDIT_CITY && resultCode == RESULT_OK){//活动位置
				UserSetupPhotoActivity.myObject.item.alSub.clear();
				String result = data.getStringExtra("result");
				if(result.length()==0){
					result="";
				}
	             UserSetupPhotoActivity.myObject.item.alSub.add(result);
	             placeholderFragment.setUserAccountProfile(EDIT_CITY, result);
			}
			if(requestCode == ENTER_TEXT_USERNAME && resultCode == RESULT_OK){//ID
				UserSetupPhotoActivity.myObject.item.alSub.clear();
				String result = data.getStringExtra("result");
				if(result.length()==0){
					result="";
				}
	             UserSetupPhotoActivity.myObject.item.alSub.add(result);
	             placeholderFragment.setUserAccountProfile(ENTER_TEXT_USERNAME, result);
			}
			
		}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
