/*
 * Shows the signed-in user's detailed profile as a grouped list with a tag grid below it. The
 * activity reads the session, builds a Retrofit service on the session's "Domain" endpoint, and
 * hosts PlaceholderFragment in R.id.container, handing it the service and session values. When its
 * view is created, the fragment requests getUserProfile. On success it adds a footer grid with ten
 * fixed entries and turns result.profile into PersonInfoGroupItem groups for
 * PersonInfoBasicAdapter. A failed request, or an exception while building the list, shows a short
 * load-error toast.
 */
package com.garrania.personinfo;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.BaseYSJActivity;
import com.garrania.common.AndroidMethod;
import com.garrania.model.GetUserProfileResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class DetailInfoActivity extends BaseYSJActivity {
	private WPService restService;
	private ActionBar actionBar;
	private String sessionId,endpoint;	
	private String loginName,headIcon,id_user;	
	private SessionManager session;
	private PlaceholderFragment placeholderFragment;
	
	private ImageView actionbar_imageView_divide,actionbar_imageView_search,actionbar_imageView_message;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_info);
		session= new SessionManager(getApplicationContext());
		actionBar=AndroidMethod.getActionBar(this, R.layout.actionbar_friends_request);		
		TextView title=(TextView)actionBar.getCustomView().findViewById(R.id.textView_title);
		title.setText("详细资料");
		actionBar.getCustomView().setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				int id=v.getId();
			
			}});
		
		endpoint = session.getUserDetails().get("Domain");
		sessionId = session.getUserDetails().get("SessionId");
		loginName = session.getUserDetails().get("USERNAME");
		headIcon=session.getUserDetails().get("ICON");
		id_user=session.getUserDetails().get("IdUser"); 		
		RestAdapter restAdapter = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE)
				.setEndpoint(endpoint).build(); 
		restService = restAdapter.create(WPService.class);			
		newPlaceholderFragment();
	}
	
	/**
	 * After a recreation the FragmentManager brings the old fragment back through its no-argument
	 * constructor, so its fields are null. Reusing the fragment and writing the service and
	 * session values into it again avoids adding a second fragment to the container.
	 */
	private void newPlaceholderFragment(){
		Fragment existing = getFragmentManager().findFragmentById(R.id.container);
		if(existing instanceof PlaceholderFragment){
			placeholderFragment=(PlaceholderFragment)existing;
			placeholderFragment.restService_fram=restService;
			placeholderFragment.sessionId_fram=sessionId;
			placeholderFragment.headIcon_frame=headIcon;
			placeholderFragment.id_frame=id_user;
			return;
		}
		// These values live only in fields, not in fragment arguments, so a restored fragment
		// depends on the reinjection above.
		placeholderFragment= new PlaceholderFragment(restService,sessionId,headIcon,id_user);
		getFragmentManager().beginTransaction().add(R.id.container, placeholderFragment).commit();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * A static nested fragment with a public no-argument constructor, so the framework can create
	 * it again on restore.
	 */
	public static class PlaceholderFragment extends Fragment {	
		public static final int PUTFRIENDSREQUEST = 1;
		private String docID;
		private ListView listView;
		private GridView gridView;
		private View footerView;
		private View headerView;
		private View rootView;		
		private SimpleAdapter saImageItems;
		private String sessionId_fram;
		private String id_frame;
		private String headIcon_frame; 
		private WPService restService_fram;
		private Activity activity;
		private PersonInfoBasicAdapter personInfoAdapter;

		public PlaceholderFragment() {
		}
		public PlaceholderFragment(WPService restService,String sessionId,String headIcon_frame,String id_frame) {
			this.sessionId_fram = sessionId;
			this.restService_fram=restService;
			this.headIcon_frame=headIcon_frame;
			this.id_frame=id_frame;
					
		}
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
		    // The view is inflated with attachToRoot false because the fragment manager attaches
		    // it to the container.
		    rootView = inflater.inflate(R.layout.fragment_person_info, container,
					false);
			activity = getActivity();
			listView=(ListView)rootView.findViewById(R.id.listView_personinfo);
			listView.setDividerHeight(0);
			// Each time the view is created a new profile request starts.
			getUserProfileArray();
			return rootView;
		}	
		
		private void getUserProfileArray(){
			System.out.println("发出Rest请求");
			restService_fram.getUserProfile(sessionId_fram, new retrofit.Callback<GetUserProfileResult>(){
				@Override
				public void failure(RetrofitError arg0) {
					System.out.println(arg0);
					showLoadError();
				}
				@Override
				public void success(GetUserProfileResult result, Response arg1) {
						// A null result or an isSuccess of false leaves the list empty and shows
						// no message.
						if(result!=null && result.isSuccess)
						{
							setListView(result);
						}
					
				}
			});
		}
		
		private void showLoadError(){
			Toast.makeText(activity, "资料加载失败", Toast.LENGTH_SHORT).show();
		}
		
		private void makeHeader(){

		}
		
		/**
		 * The footer is inflated without a parent and its bottom row is hidden. Its grid is filled
		 * before the footer is added to the list.
		 */
		private void makeFooter(){
			LayoutInflater inflater =getActivity().getLayoutInflater();
			View view_footer=inflater.inflate(R.layout.personinfo_footer, null);
			TextView tv_icon_info=(TextView) view_footer.findViewById(R.id.textView_title);
			tv_icon_info.setText("技能标签");
			LinearLayout ll_bottom=(LinearLayout) view_footer.findViewById(R.id.ll_bottom);
			ll_bottom.setVisibility(View.GONE);
			gridView=(GridView) view_footer.findViewById(R.id.gridView);
			initGrid();
			listView.addFooterView(view_footer);		
		}
		
		private void initGrid(){
		  saImageItems=initSimpleAdapter();
		  gridView.setAdapter(saImageItems);
		  saImageItems.notifyDataSetChanged();
			
		}
		/**
		 * Binds each map's "name" value to R.id.tag_button; for example, {"name":"name3"} shows
		 * "name3".
		 */
		private SimpleAdapter initSimpleAdapter(){
			ArrayList<HashMap<String,Object>> list=new ArrayList<HashMap<String,Object>>();
			pushtolist(list);
			saImageItems = new SimpleAdapter(getActivity(), list,
					R.layout.listview_personinfo_gridviewitem, new String[] {"name" },
					new int[] { R.id.tag_button});
			return saImageItems;
		}
		private void pushtolist(ArrayList<HashMap<String, Object>> list){
			// Adds exactly ten entries, "name0" to "name9", no matter what the profile holds.
			for(int i=0;i<10;i++)
			{
			HashMap<String, Object> map=new HashMap<String, Object>();
            map.put("name", "name"+i);
            list.add(map);
			}
		}

		/**
		 * Every map except the last becomes one item. The last map only decides the group's bottom
		 * button: a "btnname" that is null or "NONE" hides it. For example, three maps give two
		 * items, and the third sets the button. With one map the group has no items, and with an
		 * empty list the loop sets nothing.
		 */
		private PersonInfoGroupItem makeGroupItem(String groupName, ArrayList<HashMap<String,String>> valuesArray)
		{
			PersonInfoGroupItem groupItem= new PersonInfoGroupItem();
			groupItem.groupName = groupName;
			groupItem.showGroupTitle =true;
			int pos1=0;
			String ptemplatename = null;
			HashMap<String, String> value_tmp = null;
			final int count = valuesArray.size();
			for(pos1 = 0; pos1 < count; pos1++)
			{						
				value_tmp = valuesArray.get(pos1);
				PersonInfoGroupItem.Item item =  new PersonInfoGroupItem.Item();
				item.itemName ="";
				item.icon ="";
				if(pos1 == count -1){
					String btnname = value_tmp.get("btnname");
					if(btnname==null || btnname.equals("NONE")){
						groupItem.showBottomButton = false;
					}else{
						groupItem.showBottomButton = true;
					}

				}else{
					// Each earlier entry sets the button to true, but the last pass overwrites it,
					// so the last map's "btnname" has the final say.
					groupItem.showBottomButton = true;
					ptemplatename = value_tmp.get("ptemplatename");
					item.itemName = ptemplatename;
					String dname = value_tmp.get("dname");
					item.theType = dname;
					makeAlSub(item, value_tmp);
					groupItem.al.add(item);
				}
			}

			return groupItem;
		}

		/**
		 * "dspec" lists keys separated by commas. Their values are collected in that order, and
		 * absent keys are skipped. For example, "city,phone" with only city present yields one
		 * value. A missing "dspec" throws, and setListView catches the exception.
		 */
		private void makeAlSub(PersonInfoGroupItem.Item item, HashMap<String, String> value_tmp) {
			item.alSub.clear();
			String temp = value_tmp.get("dspec");
			String[] ks = temp.split(",");
			for(String k : ks) {
				if(value_tmp.get(k)!=null) {
					String v = value_tmp.get(k);
					item.alSub.add(v);
				} 
			}
		}

		/**
		 * The footer is added before makeList sets the adapter, because older ListView versions
		 * only accept footers before setAdapter. Any exception stops the build and shows a load
		 * error message, possibly leaving the footer without rows.
		 */
		private void setListView(GetUserProfileResult result)
		{
			try
			{
				makeFooter();
				makeList(result);
			}
			catch(Exception e)
			{
				e.printStackTrace();
				showLoadError();
			}
		}
		/**
		 * result.profile is a list of maps, and each map key becomes a group name. Groups follow
		 * list order, but within one map they follow HashMap iteration order, which is
		 * unspecified. A null profile throws, and setListView catches it.
		 */
		private void makeList(GetUserProfileResult result) {

			ArrayList<PersonInfoGroupItem> groupItems = new ArrayList<>();
			groupItems.clear();

			HashMap<String,ArrayList<HashMap<String,String>>> profile_tmp = null;
			Set<Map.Entry<String, ArrayList<HashMap<String, String>>>> entries = null;
			Map.Entry<String, ArrayList<HashMap<String, String>>> entry = null;
			Iterator<HashMap<String, ArrayList<HashMap<String,String>>>> itProfile = result.profile.iterator();
			while(itProfile.hasNext()) {
				profile_tmp = itProfile.next();
				entries = profile_tmp.entrySet();
				Iterator<Map.Entry<String, ArrayList<HashMap<String, String>>>> it = entries.iterator();
					while (it.hasNext()) {
						entry = it.next();
						String groupName = entry.getKey();
						ArrayList<HashMap<String, String>> valuesArray = entry.getValue();
						PersonInfoGroupItem groupItem = makeGroupItem(groupName, valuesArray);
						groupItems.add(groupItem);

					}

			}

			makeListItems(groupItems);
		}

		private void makeListItems(ArrayList<PersonInfoGroupItem> groupItems) {
			// A new adapter is set each time. The footer was already added by setListView, so it
			// appears below the groups.
			personInfoAdapter = new PersonInfoBasicAdapter(activity,groupItems);
			listView.setAdapter(personInfoAdapter);
			personInfoAdapter.notifyDataSetChanged();

		}
	}
}
