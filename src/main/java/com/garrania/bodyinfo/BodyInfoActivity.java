/*
 * Shows another user's profile fetched from the server, and lets the viewer add that user as a
 * friend, send a message or delete the contact. onCreate reads the domain, session id and
 * logged-in user id from SessionManager, builds a Retrofit WPService when a domain is stored, and
 * adds PlaceholderFragment on first creation. The fragment reads id_user from the launching
 * Intent, calls getOtherUserAccount, and on a successful result builds the list's header, footer
 * and rows. The static contact_linear and waitDialog are shared by activity and fragment: the back
 * button stays unclickable while the request runs, and onKeyDown only finishes once it is
 * clickable again.
 */
package com.garrania.bodyinfo;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.squareup.picasso.Picasso;
import com.garrania.ChatActivity;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.BaseYSJActivity;
import com.garrania.chatnew.db.DataBaseHelper;
import com.garrania.collect.util.DeleteManageDialog;
import com.garrania.collect.util.DeleteManageDialog.OnConfirmListener;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.RoundImageView;
import com.garrania.common.WaitDialog;
import com.garrania.contact.next.ContactNew;
import com.garrania.entity.DelContactResponse;
import com.garrania.entity.DelContactRuquest;
import com.garrania.entity.UserAccountRequest;
import com.garrania.entity.UserAccountResponse;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class BodyInfoActivity extends BaseYSJActivity {

	private ActionBar actionBar;
	private PlaceholderFragment placeholderFragment;
	private SessionManager session;
	private String sessionId;
	private String endpoint;
	private WPService restService;
	private View rootView;
	/**
	 * Static so the nested fragment can reach it; its clickable state also acts as the busy flag,
	 * false while the profile request is pending, and both the back button and the back key depend
	 * on it.
	 */
	static LinearLayout contact_linear;
	/**
	 * Logged-in user's id, compared with the shown id_user in makeFooter to hide the add-friend
	 * option on one's own profile.
	 */
	private static String login_idUser;
	/**
	 * Recreated in each onCreate with this activity; the fragment starts it before the profile
	 * request and every callback stops it.
	 */
	private static WaitDialog waitDialog;

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public WPService getRestService() {
		return restService;
	}

	public void setRestService(WPService restService) {
		this.restService = restService;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		waitDialog = new WaitDialog(this);
		setContentView(R.layout.activity_body_info);
		rootView = AndroidMethod.getRootView(this);
		rootView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		session = new SessionManager(getApplicationContext());

		endpoint = session.getUserDetails().get("Domain");
		sessionId = session.getUserDetails().get("SessionId");
		login_idUser = session.getUserDetails().get("IdUser");

		// restService is only built when a domain is stored; otherwise it stays null.
		if (endpoint != null) {

			// Logging is set to NONE, so requests and responses are not written to the log.
			RestAdapter restAdapter = new RestAdapter.Builder()
					.setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(endpoint)
					.build();
			restService = restAdapter.create(WPService.class);
		}

		// The custom action bar's title is set to the personal-data string, and its back_actionBar
		// view becomes contact_linear in setActionBar.
		actionBar = AndroidMethod.getActionBar(this, R.layout.actionbar_common2);
		TextView actionBarTitle_tv = (TextView) actionBar.getCustomView()
				.findViewById(R.id.textView_title);
		actionBarTitle_tv.setText(getString(R.string.Personal_data));
		setActionBar(actionBar);
		// After a configuration change the framework restores the existing fragment, so adding
		// another here would stack a second copy in the container.
		if (savedInstanceState == null) {
			newPlaceholderFragment();
		}
		// Registered in the shared CommonField.listActivity list, which FriendVerifyActivity hands
		// to AndroidMethod.finish when going back.
		CommonField.listActivity.add(this);
	}

	/**
	 * Stores the back button in the static contact_linear and routes its clicks to
	 * actionBarListener, which finishes the activity.
	 */
	private void setActionBar(ActionBar rochatActionbar) {
		View v = rochatActionbar.getCustomView();
		contact_linear = (LinearLayout) v
				.findViewById(R.id.back_actionBar);

		contact_linear.setOnClickListener(actionBarListener);
	}

	private void newPlaceholderFragment() {
		placeholderFragment = new PlaceholderFragment();
		getFragmentManager().beginTransaction()
				.add(R.id.container, placeholderFragment).commit();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	OnClickListener actionBarListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			if (v.getId() == R.id.back_actionBar) {
				finish();
			}

		}
	};

	/**
	 * Holds the profile list; it is also the scroll listener of the footer's horizontal image
	 * strip and the click handler of that strip's two arrow images.
	 */
	public static class PlaceholderFragment extends Fragment implements
			HorizontalListViewArrow.OnScrollListener,
			android.view.View.OnClickListener {

		private View rootView;
		private ListView listView;
		private BodyInfoActivity activity;
		private BodyInfoAdapter bodyInfoAdapter;
		private View headerView;
		private View footerView;
		private PopupWindow popuWindow1;
		private ArrayList<ImgEntity> checkedList;
		HListViewAdapter checkedAdapter;
		HorizontalListViewArrow img_List;
		ImageView mImagL, mImagR;
		private String id_user;

		public PlaceholderFragment() {

		}

 
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			rootView = inflater.inflate(R.layout.fragment_body_info, container,
					false);

			// The fragment is only added by BodyInfoActivity, so the cast gives access to its
			// session id and rest service.
			activity = (BodyInfoActivity) getActivity();
			 
			listView = (ListView) rootView
					.findViewById(R.id.listView_bodyinfo);
			listView.setDividerHeight(0);
			Intent intent=activity.getIntent();
			// Id of the user whose profile is shown; it drives the profile request, the footer's
			// buttons and contact deletion.
			id_user=intent.getStringExtra("id_user");
			 
			// A new thread posts the request start to the main thread. Retrofit's Callback methods run on the
			// main thread, where the list is built.
			Thread thread = new Thread(new Runnable() {

				@Override
				public void run() {
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							getFriendsAccount();
						}

					});
				}

			});

			thread.start();
			return rootView;
		}

		/**
		 * Requests the profile of id_user; every outcome dismisses the wait dialog and re-enables
		 * contact_linear, but only a result whose isSuccess() is true builds the list.
		 */
		private void getFriendsAccount() {

			// Disabled before the dialog appears so neither the back button nor the back key can
			// close the screen mid-request.
			contact_linear.setClickable(false);
			BodyInfoActivity.waitDialog.startProgressDialog(getString(R.string.loading_now));
			String sessionId = activity.getSessionId();
			UserAccountRequest myAccountRequest = new UserAccountRequest();

			myAccountRequest.setUserid(id_user);
			// 查看网络
			if (!AndroidMethod.isNetworkConnected(getActivity())) {
				// When offline only the back button is released here; the request below is still
				// sent and its failure callback closes the dialog.
				contact_linear.setClickable(true);
			}
			activity.getRestService().getOtherUserAccount(sessionId,
					myAccountRequest, new Callback<UserAccountResponse>() {

						@Override
						public void success(UserAccountResponse arg0,
								Response arg1) {
							// A delivered response can still report failure; then only the dialog
							// and back button are restored and the list stays empty.
							if (arg0.isSuccess()) {
								BodyInfoActivity.waitDialog
								.stopProgressDialog();
								setListView(arg0);
								contact_linear
										.setClickable(true);
							} else {
								BodyInfoActivity.waitDialog
								.stopProgressDialog();
								contact_linear.setClickable(true);
							}
						}

						@Override
						public void failure(RetrofitError arg0) {
							BodyInfoActivity.waitDialog
							.stopProgressDialog();
							contact_linear.setClickable(true);
						}
					});
		}

		/**
		 * Inflates the header with avatar, name, gender icon and self description and adds it to
		 * the list; setListView calls it before makeListItems sets the adapter, the order ListView
		 * required for headers on older platform versions.
		 */
		private void makeHeader(final UserAccountResponse response) {
			headerView = activity.getLayoutInflater().inflate(
					R.layout.bodyinfo_header, null);

			RoundImageView mHeadIconImageView = (RoundImageView) headerView
					.findViewById(R.id.roundImage_headicon);
			String imgUrl = response.getProfile().getProfilePicture();
 			// Picasso shows the placeholder while loading and on error; an empty or null URL gets
 			// the placeholder directly.
 			if (!TextUtils.isEmpty(imgUrl)) {
				Picasso.with(getActivity()).load(imgUrl)
						.placeholder(R.drawable.contact_picture_placeholder)
						.error(R.drawable.contact_picture_placeholder)
						.into(mHeadIconImageView);
			} else {
				mHeadIconImageView
						.setImageResource(R.drawable.contact_picture_placeholder);
			}

			TextView textView_head = (TextView) headerView
					.findViewById(R.id.textView_head);
			textView_head
					.setText(response.getProfile().getUsername());

			ImageView mSextIconImageView = (ImageView) headerView
					.findViewById(R.id.imageView_sex);
			String gender = response.getProfile().getGender();
			// Gender "1" shows the male icon; any other value, and null, shows the female icon.
			if (gender != null) {
				if (gender.equals("1")) {
					mSextIconImageView
							.setImageResource(R.drawable.male);
				} else {
					mSextIconImageView
							.setImageResource(R.drawable.female);
				}
			} else {
				mSextIconImageView
						.setImageResource(R.drawable.female);
			}

			TextView tv_selfdesc = (TextView) headerView
					.findViewById(R.id.textView_contenthtml);
			tv_selfdesc.setText(response.getProfile().getSelfdesc());

			listView.addHeaderView(headerView);
		}

		/**
		 * Builds the action footer: for a friend, send-message and delete are shown; otherwise
		 * add-friend and send-message, with add-friend hidden again on one's own profile. The
		 * image strip gets an HListViewAdapter over response.getImages(), or its section is hidden
		 * when there are none.
		 */
		private void makeFooter( final UserAccountResponse response) {

			footerView = activity.getLayoutInflater().inflate(
					R.layout.bodyinfo_footer, null);
			LinearLayout ll_images=(LinearLayout)footerView.findViewById(R.id.liner_sendmsg11);
			LinearLayout ll_add_friend=(LinearLayout)footerView.findViewById(R.id.liner_sendmsg);
			LinearLayout ll_send_message=(LinearLayout)footerView.findViewById(R.id.liner_sendmessage);
			LinearLayout ll_del_friend=(LinearLayout)footerView.findViewById(R.id.liner_delcontact);
			if(response.getProfile().isIsfriend())
			{
				ll_add_friend.setVisibility(View.GONE);
				ll_send_message.setVisibility(View.VISIBLE); 
				ll_del_friend.setVisibility(View.VISIBLE);
			}else{
				ll_add_friend.setVisibility(View.VISIBLE);
				ll_send_message.setVisibility(View.VISIBLE);
				ll_del_friend.setVisibility(View.GONE);
			}
			// 不能添加自己为好友
			if(id_user.equals(login_idUser))	
					{
				ll_add_friend.setVisibility(View.GONE);
					}
			img_List =  (HorizontalListViewArrow)footerView
					.findViewById(R.id.img_List);
			mImagL=(ImageView)footerView.findViewById(R.id.dddd);
			mImagR=(ImageView)footerView.findViewById(R.id.eeeee);
			// Both arrow images report clicks to onClick, and the strip reports its scroll state
			// to reachToResult, which shows or hides these arrows.
			mImagL.setOnClickListener(this);
			mImagR.setOnClickListener(this);
			img_List.addOnScrollListener(this);
			if(response.getImages()!=null && response.getImages().size()>0)
			{
			checkedAdapter = new HListViewAdapter(getActivity(),
					response.getImages(),id_user);
			img_List.setAdapter(checkedAdapter);
			}else{
				ll_images.setVisibility(View.GONE);
			}
			
			LinearLayout liner_horizontal_list=(LinearLayout)footerView.findViewById(R.id.horizontal_list);
			//添加好友
			ll_add_friend.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					// This screen finishes before FriendVerifyActivity opens, which receives the
					// profile's own user id as "userid".
					activity.finish();
					Intent intent=new Intent();
					intent.setClass(activity, FriendVerifyActivity.class);
					intent.putExtra("userid",response.getProfile().getId_user());
					 
					activity.startActivity(intent);
				}

			});
			//删除好友
			ll_del_friend.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					
					// Opens the delete-contact confirmation; deletion only runs if the user
					// confirms.
					showLoginDialog();
					
				}

			});
			//发送消息
			final String docId=response.getProfile().getDocId();
			// Captured now so the chat intent later uses the values from this response.
			final String user_name=response.getProfile().getPublishedname();
			ll_send_message.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					 
					// ChatActivity receives the profile's docId as "to", id_user as "userid" and
					// the published name as the title; "flag" and "appid" are passed as fixed
					// strings.
					Intent intent=new Intent();
					intent.setClass(getActivity(), ChatActivity.class);
					intent.putExtra("flag", "1");
					intent.putExtra("to", docId);
					intent.putExtra("userid", id_user);
					intent.putExtra("actionbar_name", user_name);
					intent.putExtra("appid", "2");
					startActivity(intent);
					}

			});
					// Added before makeListItems sets the adapter, the same ordering as the
					// header.
					listView.addFooterView(footerView);
		 
				
		}
		
		private Intent intent;
		 private Dao<ContactNew, Integer> stuDao;
		/**
		 * Confirm-only flow: dismissing the dialog does nothing, confirming calls
		 * delContactInterface.
		 */
		private void showLoginDialog() {
			DeleteManageDialog mchatDialogUntils = new DeleteManageDialog(
					activity, getString(R.string.delete_body), getString(R.string.delete_this_contact));
			mchatDialogUntils.setOnConfirmListener(new OnConfirmListener() {

				@Override
				public void confirm() {
					delContactInterface();
				}
			});
			mchatDialogUntils.showDialog();

		}

		/**
		 * Sends a one-element list holding id_user to deleteContact; success removes the matching
		 * local contact rows and closes the screen, failure shows a toast with the error cause and
		 * keeps it open.
		 */
		protected void delContactInterface() {
			final String sessionId = activity.getSessionId();
			final DelContactRuquest req = new DelContactRuquest();

			List<String> userids = new ArrayList<String>();

			userids.add(id_user);

			req.setUserids(userids);
			activity.getRestService().deleteContact(sessionId, req,
					new Callback<DelContactResponse>() {

						@Override
						public void failure(RetrofitError error) {

							Toast.makeText(getActivity(), getString(R.string.delete_fail) + ' '
											+ error.getCause(), Toast.LENGTH_LONG)
									.show();
						}

						@Override
						public void success(DelContactResponse res,
								Response arg1) {
							
							// The response body is not read; reaching success is enough to clear
							// the local copy and leave the screen.
							Toast.makeText(getActivity(), getString(R.string.delete_success),
									Toast.LENGTH_LONG).show();
							// 清除数据库
							 delContactDb();
								getActivity().finish();
						}

						
					});

		}
		/**
		 * Looks up ContactNew rows for id_user via searchDataByDocId, which fills the infos field,
		 * and deletes them in one call; SQL errors are printed and otherwise ignored.
		 */
		protected void delContactDb() {
			try {
				 
					 stuDao = DataBaseHelper.getDatabaseHelper(getActivity())
							.getStudentDao20();
					 searchDataByDocId(id_user);
					 // infos is empty when nothing matched, and can still be null if the query
					 // threw before any earlier search; both cases skip the delete.
					 if(infos!=null && infos.size()>0)
					 {
					// 删除查到的联系人
					 stuDao.delete(infos);
					 }
				 
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		List<ContactNew> infos;
		/**
		 * The argument is matched against the id_user column; the result is both stored in infos
		 * and returned, and on SQLException infos keeps its previous value.
		 */
		private List<ContactNew> searchDataByDocId(String docId) {

			try {
				 
				QueryBuilder<ContactNew, Integer> stuQb = stuDao.queryBuilder(); 
				stuQb.where().eq("id_user", docId) ;
				 
				infos = stuQb.query();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			return infos;
		}
		/**
		 * Appends three entries whose fields are "id"+i, "name"+i and "img"+i for i = 0, 1 and 2.
		 */
		private void initCheckedList() {
			for (int i = 0; i < 3; i++) {
				ImgEntity imgEntity = new ImgEntity();
				imgEntity.setId("id" + i);
				imgEntity.setName("name" + i);
				imgEntity.setTouxiang("img" + i);
				checkedList.add(imgEntity);
			}

		}

		/**
		 * Builds two rows, status with the profile's status message and region with its living
		 * location, then sets a fresh BodyInfoAdapter; with only indexes 0 and 1, the adapter's
		 * position-2 layout is not reached.
		 */
		private void makeListItems(UserAccountResponse response) {
			ArrayList<BodyInfoItem> items = new ArrayList<BodyInfoItem>();
            String date=response.getProfile().getStatusmessage();
            String liveAddr=response.getProfile().getLivinglocname();
			BodyInfoItem item1 = new BodyInfoItem();
			item1.title = getString(R.string.status);
			item1.content = date;
			items.add(item1);

			BodyInfoItem item2 = new BodyInfoItem();
			item2.title = getString(R.string.Regions);
			item2.content = liveAddr;
			items.add(item2);

			bodyInfoAdapter = new BodyInfoAdapter(activity, items);
			listView.setAdapter(bodyInfoAdapter);
			bodyInfoAdapter.notifyDataSetChanged();
			
		}

		private void setListView(UserAccountResponse response) {
			makeHeader(response);
			makeFooter(response);
			makeListItems(response);

		}

		 
		@Override
		public void reachToResult(int reachResult) {
			switch (reachResult) {
			case 10013:
				mImagL.setVisibility(View.INVISIBLE);
				mImagR.setVisibility(View.INVISIBLE);
				break;
			case 10011:
				mImagL.setVisibility(View.VISIBLE);
				mImagR.setVisibility(View.INVISIBLE);
				break;
			case 10010:
				mImagL.setVisibility(View.INVISIBLE);
				mImagR.setVisibility(View.VISIBLE);
				break;
			case 10012:
				mImagL.setVisibility(View.VISIBLE);
				mImagR.setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}

		}

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.dddd) {
				img_List.toRight();
			} else if (id == R.id.eeeee) {
				img_List.toLeft();
			}

		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (contact_linear.isClickable()) {
				finish();
			}
		}
	
		return true;
	}
}
