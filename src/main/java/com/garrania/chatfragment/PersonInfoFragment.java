/*
 * Shows another user's profile inside a ChatActivity host. onCreateView reads the target user id
 * and starts an account request. A successful response fills a ListView with a header (picture,
 * name, gender icon, self description), two detail rows, and a footer holding action buttons and a
 * horizontal image strip. Confirming the delete button's dialog sends a delete request, then
 * removes the matching local ContactNew rows and closes the host. The image strip reports scroll
 * codes that switch its two arrow images, and tapping an arrow scrolls the strip.
 */
package com.garrania.chatfragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.squareup.picasso.Picasso;
import com.garrania.ChatActivity;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.bodyinfo.BodyInfoAdapter;
import com.garrania.bodyinfo.BodyInfoItem;
import com.garrania.bodyinfo.FriendVerifyActivity;
import com.garrania.bodyinfo.HListViewAdapter;
import com.garrania.bodyinfo.HorizontalListViewArrow;
import com.garrania.bodyinfo.ImgEntity;
import com.garrania.chatnew.db.DataBaseHelper;
import com.garrania.collect.util.DeleteManageDialog;
import com.garrania.common.RoundImageView;
import com.garrania.contact.next.ContactNew;
import com.garrania.entity.DelContactResponse;
import com.garrania.entity.DelContactRuquest;
import com.garrania.entity.UserAccountRequest;
import com.garrania.entity.UserAccountResponse;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PersonInfoFragment extends Fragment implements
		HorizontalListViewArrow.OnScrollListener, View.OnClickListener{
	private ArrayList<ImgEntity> checkedList;
	/**
	 * Id of the profile being shown. The constructor sets it and onCreateView reads it again from
	 * the arguments. The footer compares it with the logged-in id, so it must not be null when the
	 * footer is built.
	 */
	private String id_userWp=null;
    private View rootView;
	private ChatActivity activity;
	private Intent intent;
	private ListView listView;
	/**
	 * Shared by delContactDb and searchDataByDocId; holds the rows found by the last query.
	 */
	List<ContactNew> infos;
	/**
	 * Only assigned in delContactDb, which must run before searchDataByDocId uses it.
	 */
	private Dao<ContactNew, Integer> stuDao;
	private SessionManager session;
	private String login_idUser;
    private PopupWindow popuWindow1;
    private BodyInfoAdapter bodyInfoAdapter;
    private View headerView, footerView, contentView1;

	/**
	 * img_List, mImagL and mImagR are only set in makeFooter, so reachToResult and onClick depend
	 * on the footer having been built.
	 */
	HorizontalListViewArrow img_List;
	HListViewAdapter checkedAdapter;
    ImageView mImagL, mImagR;

    /** For the system, which makes the fragment anew (the device turned) and hands back its arguments. */
    public PersonInfoFragment() {
    }

    /**
     * Also stores the id in the arguments bundle, so a copy rebuilt through the empty constructor
     * reads the same id in onCreateView.
     */
    public PersonInfoFragment(String id_userWp) {
        this.id_userWp = id_userWp;
        Bundle args = new Bundle();
        args.putString("id_userWp", id_userWp);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_body_info, container, false);
		// Overwrites the field with the argument value. Without arguments, the field keeps
		// whatever the constructor set.
		if (getArguments() != null)
			id_userWp = getArguments().getString("id_userWp");
		session = new SessionManager(getActivity());
		login_idUser  = session.getUserDetails().get("IdUser");

		// The host must be a ChatActivity, or this cast throws. Its session id and REST service
		// are used for every request here.
		activity=(ChatActivity) getActivity();
		listView = (ListView) rootView.findViewById(R.id.listView_bodyinfo);
		listView.setDividerHeight(0);
		// The account request starts from a separate thread. Nothing is drawn until its callback
		// delivers a response.
		new Thread(new Runnable() {
			@Override
			public void run() {
				getFriendsAccount();
			}
		}).start();

		return rootView;
	}

	/**
	 * Asks for the account of id_userWp. A response whose isSuccess is false, and any failure,
	 * leave the list without a header, footer or rows.
	 */
	private void getFriendsAccount() {
		final String sessionId = activity.getSessionId();
		UserAccountRequest userAccountRequest = new UserAccountRequest();
		userAccountRequest.setUserid(id_userWp);

		activity.getRestService().getOtherUserAccount(sessionId, userAccountRequest, new Callback<UserAccountResponse>() {
			@Override
			public void success(UserAccountResponse userAccountResponse, Response response) {
				if(userAccountResponse.isSuccess())
					setListView(userAccountResponse);
			}

			@Override
			public void failure(RetrofitError error) {
			}
		});

	}


	private void makeHeader(final UserAccountResponse response){
		LayoutInflater inflater = activity.getLayoutInflater();
		View headerView = inflater.inflate(R.layout.bodyinfo_header, null);
		RoundImageView roundImage_headicon = (RoundImageView) headerView.findViewById(R.id.roundImage_headicon);
		String headpic = response.getProfile().getProfilePicture();
		// With no picture URL the placeholder is set directly. With a URL, Picasso shows the same
		// placeholder while loading and if loading fails.
		if (!TextUtils.isEmpty(headpic)) {
			Picasso.with(getActivity()).load(headpic)
					.placeholder(R.drawable.contact_picture_placeholder)
					.error(R.drawable.contact_picture_placeholder)
					.into(roundImage_headicon);
		} else {
			roundImage_headicon.setImageResource(R.drawable.contact_picture_placeholder);
		}
		TextView textView_head = (TextView) headerView.findViewById(R.id.textView_head);
		textView_head.setText(response.getProfile().getUsername());
		ImageView imageView_sex = (ImageView) headerView.findViewById(R.id.imageView_sex);
		String sex = response.getProfile().getGender();
		// Only the value "1" gives the male icon. Any other value, such as "2", and a null both
		// give the female icon.
		if (sex !=null) {
			if(sex.equals("1"))
				imageView_sex.setImageResource(R.drawable.male);
			else
				imageView_sex.setImageResource(R.drawable.female);
		}else {
			imageView_sex.setImageResource(R.drawable.female);
		}
		TextView textView_contenthtml = (TextView) headerView.findViewById(R.id.textView_contenthtml);
		textView_contenthtml.setText(response.getProfile().getSelfdesc());
		listView.addHeaderView(headerView);
	}

	private void makeFooter(final UserAccountResponse response){
		LayoutInflater inflater = activity.getLayoutInflater();
		View footerView = inflater.inflate(R.layout.bodyinfo_footer, null);
		LinearLayout imageView_deleteImg = (LinearLayout) footerView.findViewById(R.id.liner_sendmsg11);
		LinearLayout addfriend_send = (LinearLayout) footerView.findViewById(R.id.liner_sendmsg);
		LinearLayout sendmessage_send = (LinearLayout) footerView.findViewById(R.id.liner_sendmessage);
		LinearLayout delcontact_send = (LinearLayout) footerView.findViewById(R.id.liner_delcontact);

		// The send-message button is hidden in both branches. Friends see only delete; others see
		// only add friend.
		if (response.getProfile().isIsfriend()) {
			sendmessage_send.setVisibility(View.GONE);
			delcontact_send.setVisibility(View.VISIBLE);
			addfriend_send.setVisibility(View.GONE);
		} else {
			sendmessage_send.setVisibility(View.GONE);
			delcontact_send.setVisibility(View.GONE);
			addfriend_send.setVisibility(View.VISIBLE);
		}

		// On one's own profile the add-friend button is hidden even when isIsfriend is false.
		if (id_userWp.equals(login_idUser)){
			addfriend_send.setVisibility(View.GONE);
		}


		img_List = (HorizontalListViewArrow) footerView.findViewById(R.id.img_List);
        mImagL = (ImageView) footerView.findViewById(R.id.dddd);
        mImagR = (ImageView) footerView.findViewById(R.id.eeeee);
        mImagL.setOnClickListener(this);
        mImagR.setOnClickListener(this);
		img_List.addOnScrollListener(this);
		// The adapter is attached only when there is at least one image; with none, the
		// liner_sendmsg11 container is hidden instead.
		if(response.getImages()!=null && response.getImages().size()>0){
			checkedAdapter = new HListViewAdapter(getActivity(), response.getImages(),id_userWp);
			img_List.setAdapter(checkedAdapter);
		}else{
			imageView_deleteImg.setVisibility(View.GONE);
		}
		LinearLayout horizontal_list = (LinearLayout) footerView.findViewById(R.id.horizontal_list);
		addfriend_send.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The host is finished before FriendVerifyActivity starts, so going back does not
				// return to this profile.
				activity.finish();
				Intent intent = new Intent();
				intent.setClass(activity, FriendVerifyActivity.class);
				intent.putExtra("userid", response.getProfile().getId_user());
				activity.startActivity(intent);
			}
		});

		delcontact_send.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showLoginDialog();
			}
		});

		// Read once while the footer is built; the click handler uses these captured values.
		final String docId = response.getProfile().getDocId();
		final String user_name = response.getProfile().getPublishedname();
		sendmessage_send.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), ChatActivity.class);
				intent.putExtra("flag", "1");
				intent.putExtra("to", docId);
				intent.putExtra("userid", id_userWp);
				intent.putExtra("actionbar_name", user_name);
				intent.putExtra("appid", "2");
				startActivity(intent);
			}
		});
        listView.addFooterView(footerView);
	}

	/**
	 * Shows a confirmation dialog; the delete request is sent only from its confirm callback.
	 */
	private void showLoginDialog() {
        DeleteManageDialog adbDeleteManage = new DeleteManageDialog(
                activity, getString(R.string.delete_body),
                getString(R.string.delete_this_contact)
        );
        adbDeleteManage.setOnConfirmListener(new DeleteManageDialog.OnConfirmListener() {
            @Override
            public void confirm() {
                delContactInterface();
            }
        });
        adbDeleteManage.showDialog();
	}

	protected void delContactInterface() {
		final String sessionId = activity.getSessionId();
		DelContactRuquest delContactRuquest=new DelContactRuquest();
		// The request takes a list of user ids; here it always holds exactly the one shown user.
		List<String> list = new ArrayList<String>();
		list.add(id_userWp);
		delContactRuquest.setUserids(list);

		activity.getRestService().deleteContact(  sessionId, delContactRuquest,  new Callback<DelContactResponse>() {
			@Override
			public void failure(RetrofitError retrofitError) {
				// The toast appends the error's cause after the failure text.
				Toast.makeText(getActivity(), getString(R.string.delete_fail)+" "+retrofitError.getCause(), Toast.LENGTH_LONG).show();
			}

			@Override
			public void success(DelContactResponse delContactResponse, Response response) {
				Toast.makeText(getActivity(), getString(R.string.delete_success), Toast.LENGTH_LONG).show();
				// Local rows are removed only after the server reports success, and then the host
				// activity is closed.
				delContactDb();
				getActivity().finish();
			}
		});

	}

	protected void delContactDb() {
		try {
			// The DAO is fetched before the query because searchDataByDocId reads stuDao.
			stuDao = DataBaseHelper.getDatabaseHelper(getActivity()).getStudentDao20();

			infos = searchDataByDocId(id_userWp);
			// Deletes every row the query returned; an empty or null result deletes nothing.
			if (infos!=null && infos.size()>0) {
				stuDao.delete(infos);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Matches the parameter against the id_user column. On SQLException it returns whatever infos
	 * held before the call.
	 */
	private List<ContactNew> searchDataByDocId(String docId) {
		try {
			QueryBuilder<ContactNew, Integer> queryBuilder = stuDao.queryBuilder();
			queryBuilder.where().eq("id_user", docId);
			infos = queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return infos;
	}

    /**
     * checkedList must already hold a list. Appends three ImgEntity objects whose fields are "id",
     * "name" and "img" followed by the index 0, 1, 2.
     */
    private void initCheckedList() {
		for (int i = 0; i < 3; i++) {
			ImgEntity info = new ImgEntity();
			info.setId("id" + i);
			info.setName("name" + i);
			info.setTouxiang("img" + i);
			checkedList.add(info);
		}
	}

	/**
	 * Builds two rows, status then region, using the profile values as given (possibly null).
	 * Setting the adapter replaces any earlier one.
	 */
	private void makeListItems(final UserAccountResponse response){
		ArrayList<BodyInfoItem> items=new ArrayList<>();
		String status = response.getProfile().getStatusmessage();
		String regions = response.getProfile().getLivinglocname();
		BodyInfoItem item1 = new BodyInfoItem();
		item1.title=getString(R.string.status);
		item1.content=status;
		items.add(item1);
		BodyInfoItem item2 = new BodyInfoItem();
		item2.title=getString(R.string.Regions);
		item2.content=regions;
		items.add(item2);

		bodyInfoAdapter = new BodyInfoAdapter(activity,items);
		listView.setAdapter(bodyInfoAdapter);
		bodyInfoAdapter.notifyDataSetChanged();
	}

	/**
	 * Header and footer are added before the adapter is set, since ListView on older platform
	 * versions accepts header views only before setAdapter.
	 */
	private void setListView(UserAccountResponse userAccountResponse){
		makeHeader(userAccountResponse);
		makeFooter(userAccountResponse);
		makeListItems(userAccountResponse);
	}

	// Shows or hides the scroll arrows depending on the scroll state of the image list
	@Override
	public void reachToResult(int result) {
		// Each known code sets a fixed pair of arrow visibilities. INVISIBLE keeps the arrow's
		// space in the layout. Unknown codes leave both arrows unchanged.
		switch (result) {
			case 10010:
                mImagL.setVisibility(View.INVISIBLE);
                mImagR.setVisibility(View.VISIBLE);
				break;

			case 10011:
                mImagL.setVisibility(View.VISIBLE);
                mImagR.setVisibility(View.INVISIBLE);
				break;

			case 10012:
                mImagL.setVisibility(View.VISIBLE);
                mImagR.setVisibility(View.VISIBLE);
				break;

			case 10013:
                mImagL.setVisibility(View.INVISIBLE);
                mImagR.setVisibility(View.INVISIBLE);
				break;

			default:
				break;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The image held in mImagL (dddd) scrolls toRight and the one in mImagR (eeeee) scrolls
		// toLeft.
		if (id == R.id.dddd) {
            //向右边
            img_List.toRight();
		} else if (id == R.id.eeeee) {
            img_List.toLeft();
		}
	}
}
