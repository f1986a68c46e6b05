/*
 * Shows one list of task members in a ListView through ExecutorCCAdapter. The list comes in
 * through the constructor as the same ArrayList the activity filled. flag and taskItem are read
 * again from the host activity's intent, so they describe the task as it was first passed in.
 */
package com.garrania.work;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.common.CommonField;
import com.garrania.work.adapter.ExecutorCCAdapter;
import com.garrania.work.bean.DocTaskItem;
import com.garrania.work.bean.Member;

import java.util.ArrayList;

import retrofit.RestAdapter;

public class ExecutorCCFragment extends Fragment implements View.OnClickListener {
	private ListView lv_exe_cc;
	ArrayList<Member> members ;
	ExecutorCCAdapter adapter ;
	private String showMore_flag;//1:显示图标
	private WPService restService;
	private SessionManager session;
	private String sessionId,self_userid;
	private DocTaskItem taskItem;
	private String docId;
	private String flag;
	private boolean isCreater = false;
	/**
	 * This constructor leaves members null.
	 */
	public ExecutorCCFragment() {
	}
	public ExecutorCCFragment(ArrayList<Member> members) {
		this.members = members;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_executor_cc, container, false);
		Intent intent = getActivity().getIntent();
		flag = intent.getStringExtra("flag");
		taskItem = (DocTaskItem) intent.getSerializableExtra("taskItem");
		// The host intent must carry taskItem; its formdocid becomes docId.
		docId = taskItem.formdocid + "";

		final RestAdapter restAdapter = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE)
				.setEndpoint(CommonField.endpoint)
				.build();
		restService = restAdapter.create(WPService.class);

		session = new SessionManager(getActivity());
		sessionId = session.getUserDetails().get("SessionId");
		self_userid = session.getUserDetails().get("IdUser");
		// showMore_flag is "1" only on the executor page when the user is the task's workerid, and
		// it stays null otherwise; isCreater uses the same workerid test on both pages.
		if("executor".equals(flag)&&self_userid.equals(taskItem.workerid+"")){
			showMore_flag = "1";
		}
		if(self_userid.equals(taskItem.workerid+"")){
			isCreater = true;
		}

		lv_exe_cc = (ListView) view.findViewById(R.id.lv_exe_cc);
		adapter = new ExecutorCCAdapter(getActivity(), members,showMore_flag,isCreater,self_userid,lv_exe_cc);
		lv_exe_cc.setAdapter(adapter);
		return view;
	}

	@Override
	public void onClick(View view) {

	}
}
