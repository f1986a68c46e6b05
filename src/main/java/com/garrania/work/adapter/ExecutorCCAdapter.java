/*
 * Lists a task's executors and copied members, one ListView row each, reordered by completion
 * status, with avatar, display name, origin, status text and action buttons. The constructor
 * caches localized status strings and the logged-in user id from SessionManager. It also sets up
 * the Universal Image Loader singleton and reorders the caller's list in place through reSortList.
 * getView binds each row and wires its avatar, task-list, push, more and delete buttons. The more
 * and delete buttons go through showDialog, and confirmed actions and pushes are forwarded to the
 * hosting ExecutorCCActivity, so the context must be that activity.
 */
package com.garrania.work.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.collect.util.CollectUtil;
import com.garrania.common.AndroidMethod;
import com.garrania.common.RoundImageView;
import com.garrania.work.ExecutorCCActivity;
import com.garrania.work.bean.Member;
import com.garrania.work.utils.AllTaskPopupWindow;
import com.garrania.work.utils.SetTaskDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExecutorCCAdapter extends BaseAdapter {
	List<Member> list;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Only the value "1" changes the more button's visibility in getView, making it visible; other
	 * values leave the layout's own visibility.
	 */
	private String showMore_flag;
	private boolean isCreater;
	private AllTaskPopupWindow allTaskPopupWindow;
	private String idUser;
	private View parentView;
	private String str_from;
	private String str_complete_time;
	private String work_refused;
	private String have_in_hand;
	private String unread;
	private String have_read;
	private String login_userid;//当前用户Id
	/**
	 * Buckets used only by reSortList, one per completed value 0 to 4, cleared at the start of
	 * every sort.
	 */
	private ArrayList<Member> alComplete0=new ArrayList<Member>();
	private ArrayList<Member> alComplete1=new ArrayList<Member>();
	private ArrayList<Member> alComplete2=new ArrayList<Member>();
	private ArrayList<Member> alComplete3=new ArrayList<Member>();
	private ArrayList<Member> alComplete4=new ArrayList<Member>();
	// 使用imageloader展示图片
	private ImageLoaderConfiguration configuration;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public ExecutorCCAdapter(Context context, List<Member> list,
							 String showMore_flag,boolean isCreater,String idUser,View parentView) {
		this.list = list;
		this.context = context;
		this.showMore_flag = showMore_flag;
		this.isCreater=isCreater;
		this.idUser=idUser;
		this.parentView=parentView;

		inflater = LayoutInflater.from(context);
		str_from =  context.getString(R.string.str_from);
		str_complete_time =  context.getString(R.string.str_complete_time);
		work_refused =  context.getString(R.string.work_refused);
		have_in_hand =  context.getString(R.string.have_in_hand);
		unread =  context.getString(R.string.unread);
		have_read =  context.getString(R.string.have_read);
		SessionManager session=new SessionManager(context);
		HashMap<String, String> user=session.getUserDetails();
		login_userid=user.get("IdUser");

		configuration = new ImageLoaderConfiguration.Builder(context)
				.memoryCacheSize(20 * 1024 * 1024) // 20 Mb
				.discCacheSize(100 * 1024 * 1024) // 100 Mb
				.build();

		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.contact_picture_placeholder)
				.showImageOnFail(R.drawable.contact_picture_placeholder)
				.showImageForEmptyUri(R.drawable.contact_picture_placeholder)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build();
		if (imageLoader == null) {
			//  UniversalImageLoader Class instance
			imageLoader = ImageLoader.getInstance();
			//  UniversalImageLoader Class Configuration
			imageLoader.init(configuration);
		}
		// AllTaskPopupWindow takes an Activity, so the context passed in must be one; this single
		// popup serves every row's task-list button.
		allTaskPopupWindow=new AllTaskPopupWindow((Activity) context,idUser);
		reSortList();
	}
	/**
	 * Reorders list in place into the status order 0, 3, 4, 2, 1, keeping the original relative
	 * order within each status; the caller's list object itself changes. For example statuses [1,
	 * 0, 2, 0] become [0, 0, 2, 1]. Members whose completed value is outside 0 to 4 go into no
	 * bucket and are dropped once the list is cleared.
	 */
	private void reSortList() {
		alComplete0.clear();
		alComplete1.clear();
		alComplete2.clear();
		alComplete3.clear();
		alComplete4.clear();
		for (Member member : list) {
			switch (member.completed){
				case 0:
					alComplete0.add(member);
					break;
				case 1:
					alComplete1.add(member);
					break;
				case 2:
					alComplete2.add(member);
					break;
				case 3:
					alComplete3.add(member);
					break;
				case 4:
					alComplete4.add(member);
					break;
			}
		}
		list.clear();
		list.addAll(alComplete0);
		list.addAll(alComplete3);
		list.addAll(alComplete4);
		list.addAll(alComplete2);
		list.addAll(alComplete1);
	}
	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Member getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Rows are recycled: a view is inflated and its children looked up once, then the holder
		// kept in the tag is reused, so anything set below stays on the view for the next member
		// unless it is overwritten.
		if (convertView == null) {
			holder=new ViewHolder();
			convertView = inflater.inflate(R.layout.executor_cc_item, parent,false);

			holder.rv_icon=(RoundImageView)convertView.findViewById(R.id.rv_icon);
			holder.tv_username=(TextView)convertView.findViewById(R.id.tv_username);
			holder.tv_desc=(TextView)convertView.findViewById(R.id.tv_desc);
			holder.rv_desc=(RelativeLayout)convertView.findViewById(R.id.rv_desc);
			holder.ll_more=(LinearLayout)convertView.findViewById(R.id.ll_more);

			holder.ll_more2=(LinearLayout)convertView.findViewById(R.id.ll_more2);
			holder.tv_from=(TextView)convertView.findViewById(R.id.tv_from);
			holder.iv_all_work=(ImageView) convertView.findViewById(R.id.iv_all_work);
			holder.ll_push=(LinearLayout)convertView.findViewById(R.id.ll_push);
			holder.ll_hava_push=(LinearLayout)convertView.findViewById(R.id.ll_hava_push);
			holder.ll_del=(LinearLayout)convertView.findViewById(R.id.ll_del);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Member item = getItem(position);
		final String project_name = item.project_name;
		final String stores_name = item.stores_name;
		final int completed = item.completed;
		final String completed_date = item.completed_date;
		final String flag_push = item.flag_push;

		imageLoader.displayImage(item.icon, holder.rv_icon, options, null, null);
		holder.rv_icon.setTag(item);
		holder.rv_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Member member = (Member) v.getTag();
				AndroidMethod.jumpToPerson(context, member.viewUserName, ""+ member.id_user);
			}
		});
		// Name precedence: viewUserName, then a non-blank remark name replaces it, then the "me"
		// string replaces both when the member is the logged-in user.
		holder.tv_username.setText(item.viewUserName);

		String rmkNameFromObj = AndroidMethod.getRmkNameFromObj(item, false);
		if(rmkNameFromObj!=null&&rmkNameFromObj.trim().length()>0){
			holder.tv_username.setText(rmkNameFromObj);
		}
		if (login_userid.equals(item.id_user)) {
			holder.tv_username.setText(context.getString(R.string.ME));
		}


		// tv_from is shown when either name is non-empty. If both are set, the store name is
		// written last and wins, so project "A" and store "B" give "(" + str_from + " B)".
		if((project_name!=null&&!"".equals(project_name))||(stores_name!=null&&!"".equals(stores_name))){
			holder.tv_from.setVisibility(View.VISIBLE);
		}else{
			holder.tv_from.setVisibility(View.GONE);
		}
		if (project_name != null&&project_name.length()>0) {
			holder.tv_from.setText("(" + str_from + " " + project_name + ")");
		}
		if (stores_name != null&&stores_name.length()>0) {
			holder.tv_from.setText("(" + str_from + " " + stores_name + ")");
		}

		holder.iv_all_work.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup gets the member's user id and the name currently shown, so it carries
				// "me" or the remark name when one of those applied.
				allTaskPopupWindow.showPopupWindow(parentView,holder.iv_all_work,holder.iv_all_work,item.id_user,holder.tv_username.getText().toString());
			}
		});
		//completed ：0：已完成，1：已接收未读，2：已接收已读 3:已签收，4：已拒绝
		if(completed==0||completed==4)
		{
			// Completed (0) and refused (4) members show neither the push button nor the pushed
			// marker.
			holder.ll_push.setVisibility(View.GONE);
			holder.ll_hava_push.setVisibility(View.GONE);
		}else{
			// An empty flag_push means not yet pushed: the push button appears except on the
			// logged-in user's own row. Any non-empty value shows only the pushed marker.
			if(flag_push==null||"".equals(flag_push)){
				if(!login_userid.equals(item.id_user)) {
					holder.ll_push.setVisibility(View.VISIBLE);

				}else{
					holder.ll_push.setVisibility(View.GONE);
				}
				holder.ll_hava_push.setVisibility(View.GONE);
			}else{
				holder.ll_hava_push.setVisibility(View.VISIBLE);
				holder.ll_push.setVisibility(View.GONE);
			}
		}

		if (completed == 0) {
			if (completed_date != null) {
				// Keeps the first 11 characters of completed_date, so the date string must be at
				// least that long; a null date leaves the description empty.
				holder.tv_desc.setText(str_complete_time+ ": "+ completed_date.substring(0, 11));
			} else {
				holder.tv_desc.setText("");
			}
		}

		else if (completed == 1) {// 未读
			holder.tv_desc.setText(unread);
		} else if (completed == 2) {// 已读
			holder.tv_desc.setText(have_read);
		}

		else if (completed == 3) {// 签收
			holder.tv_desc.setText(have_in_hand);
		}

		else if (completed == 4) {// 拒绝
			holder.tv_desc.setText(work_refused);
		}

		if ("1".equals(showMore_flag))
			holder.ll_more2.setVisibility(View.VISIBLE);
		if(isCreater){
			holder.ll_del.setVisibility(View.VISIBLE);
		}else{
			holder.ll_del.setVisibility(View.GONE);
		}
		// The row's member is stored on ll_more2, and the more, push and delete handlers all read
		// it back from this tag.
		holder.ll_more2.setTag(item);
		holder.ll_more2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Member member=(Member)holder.ll_more2.getTag();
				// completed is the value captured at bind time: a completed member offers to
				// reopen, any other status offers to mark complete.
				if (completed == 0) {
					showDialog("doingOpen",member);
				} else {
					showDialog("doingClose",member);
				}
			}
		});

		holder.ll_push.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a network only a toast appears and nothing changes. Otherwise flag_push
				// is set first and the list refreshed, so the row switches to the pushed marker
				// before the activity sends the push.
				if (!CollectUtil.isNetworkConnected(context)) {
					Toast.makeText(context, context.getString(R.string.bad_net),Toast.LENGTH_SHORT).show();
				}
				else {
					Member member=(Member)holder.ll_more2.getTag();
					member.flag_push="pushed";
					notifyDataSetChanged();
					((ExecutorCCActivity) context).doneInterfacePush(member);
				}
			}
		});

		holder.ll_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Member member=(Member)holder.ll_more2.getTag();
				showDialog("delMember",member);
			}
		});

		return convertView;
	}

	class ViewHolder{
		private RoundImageView rv_icon;
		private TextView tv_username;
		private TextView tv_desc;
		private RelativeLayout rv_desc;
		private LinearLayout ll_more;
		private LinearLayout ll_more2;
		private TextView tv_from;
		private ImageView iv_all_work;
		private LinearLayout ll_push,ll_hava_push,ll_del;
	}


	/**
	 * Builds a confirmation for one of three flags, "doingClose", "doingOpen" or "delMember"; any
	 * other flag leaves text and button label empty. On confirm the matching ExecutorCCActivity
	 * method runs only if AndroidMethod reports the network as available, otherwise confirming
	 * does nothing more.
	 */
	private void showDialog(final String flag,final Member item) {
		String text="";
		String btn_text="";
		if ("doingClose".equals(flag)) {
			text="确定把" + item.viewUserName + "标记为完成吗";
			btn_text=context.getString(R.string.str_set_complete);
		}
		else if ("doingOpen".equals(flag)) {
			text="确定把" + item.viewUserName + "标记为未完成吗";
			btn_text=context.getString(R.string.str_set_incomplete);
		}
		else if ("delMember".equals(flag)) {
			text="确定把" + item.viewUserName + "删除吗";
			btn_text=context.getString(R.string.Delete);
		}
		final ExecutorCCActivity executorCCActivity=(ExecutorCCActivity)context;
		SetTaskDialog dialog=new SetTaskDialog(context,text,btn_text);
		dialog.setOnConfirmListener(new SetTaskDialog.OnConfirmListener() {
			@Override
			public void confirm() {
				if (AndroidMethod.isNetworkOk(context)) {
					if ("doingClose".equals(flag)) {
						executorCCActivity.setDocTaskCompleteDialog(item);
					}
					else if ("doingOpen".equals(flag)) {
						executorCCActivity.setDocTaskUncompletedDialog(item);
					}else if ("delMember".equals(flag)) {
						executorCCActivity.delMember(item);
					}
				}
			}
		});
		dialog.showDialog();
	}
}
