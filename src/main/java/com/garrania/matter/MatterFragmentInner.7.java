package com.garrania.matter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.recycleview.view.XRefreshView;
import com.garrania.ChatNewActivity;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.MyFragment;
import com.garrania.collect.util.PromptDialog;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.WaitDialog;
import com.garrania.matter.adapter.MatterTagAdapterL;
import com.garrania.matter.bean.MatterTagResponse;
import com.garrania.matter.bean.TodoGroup;
import com.garrania.matter.bean.TodoTagSet;
import com.garrania.matter.bean.TodoTagUserLog;
import com.garrania.matter.my.TodoClassifyPopupWindow;
import com.garrania.matter.my.TodoFilterPopupWindow;

import java.util.ArrayList;
import java.util.Collections;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MatterFragmentInner extends MyFragment
{
	private Activity context;
	private ToDoWeekFragment toDoWeekFragment;
	private ArrayList<MatterTagResponse.MatterTag> matterTags;
	private ArrayList<MatterTagResponse.MatterTag> matterTagsTemp;
	public MatterTagAdapterL matterTagAdapter;
	public String sessionId;
	private WPService restService;
	private XRefreshView xRefreshView;
	private RecyclerView recyclerView;
	private LinearLayoutManager layoutManager;
	private float[] fs;
	private LinearLayout ll_data_list;
	private ImageView iv_progress;
	private View ll_prompt;
	private TextView tv_prompt;
	private View ll_et;
	private LinearLayout ll_tag_sort;
	private TextView tv_tag_grouping;
	private TextView tv_tag_filter;
	private FrameLayout todo_week_main;
	private GradientDrawable gd_storke_list;
	private GradientDrawable gd_storke_rili;
	public MatterTagResponse.MatterTag currentTag;
	private SessionManager session;
	public String id_user;
	private String str_no_more_data;
	private String str_ask_failure;
	public  boolean isNeedGoSetBean;
	private long askTime;
	private ArrayList<TodoTagSet.TodoTagSetBean> setBeans;
	private Handler handler;
	public WaitDialog waitDialog;

	public void requestLayoutOfRefreshView(boolean isInput)
	{
		// Uses the longer screen side, so the width is the same in portrait and landscape.
		int w =Math.max(CommonField.deviceWidth,CommonField.deviceHeight);

		if(isInput)
		{
			// fs holds two weights, and only the second share is kept while input is shown. For
			// example, w 1920 with fs {1,2} gives 1280.
			w=(int)(w*fs[1]/(fs[0]+fs[1]));
		}
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w,LinearLayout.LayoutParams.WRAP_CONTENT);
		xRefreshView.setLayoutParams(lp);
		xRefreshView.requestLayout();

		lp = new LinearLayout.LayoutParams(w,LinearLayout.LayoutParams.WRAP_CONTENT);
		recyclerView.setLayoutParams(lp);
		recyclerView.requestLayout();
		// Visible rows are rebound so they measure again against the new width.
		int first = layoutManager.findFirstVisibleItemPosition();
		int end = layoutManager.findLastVisibleItemPosition();
		matterTagAdapter.notifyItemRangeChanged(first,end-first+1);
	}

	public void hideCalendarView()
	{
		isCalendar=false;
		judgeCalendarView();
	}

	private void judgeCalendarView()
	{
		// Views are not bound yet, so there is nothing to show or hide.
		if(ll_data_list ==null) return;
		if(isCalendar)
		{
			ll_tag_sort.setVisibility(View.GONE);
			tv_tag_filter.setVisibility(View.GONE);
			tv_tag_grouping.setVisibility(View.GONE);
			ll_data_list.setVisibility(View.GONE);
			todo_week_main.setVisibility(View.VISIBLE);
			// The tab being shown gets the tag color and the other tab turns white.
			if(gd_storke_list!=null)
			{
				gd_storke_list.setColor(Color.WHITE);
				if(currentTag!=null)gd_storke_rili.setColor(currentTag.color_int);
			}
		}else
		{
			ll_tag_sort.setVisibility(View.VISIBLE);
			tv_tag_filter.setVisibility(View.VISIBLE);
			tv_tag_grouping.setVisibility(View.VISIBLE);
			ll_data_list.setVisibility(View.VISIBLE);
			todo_week_main.setVisibility(View.GONE);
			if(gd_storke_list!=null)
			{
				if(currentTag!=null)gd_storke_list.setColor(currentTag.color_int);
				gd_storke_rili.setColor(Color.WHITE);
			}
		}
	}

	private boolean isCalendar;

	private void goGetData(TodoTagSet.TodoTagSetBean setBean)
	{
		if(setBean.setjson!=null)
		{
			setSortName(setBean.setjson.order_type);
		}else
		{
			// Sort name "9" is used when the set has no setjson.
			setSortName("9");
		}
		setFilterMsgToView(setBean);
		getClassifyTypeFromTagSetBean(setBean);
		setGroupMsgToView();
		filterPopupWindow.clickTagset(setBean);
		// Week view shows the calendar child fragment instead of the list. The fragment is added
		// only once with commitNow so it is attached before this method goes on; later calls reuse
		// it and only pass the new group and date types before refreshing.
		if(setBean.setjson.view !=null && setBean.setjson.view.equals("week")){
			isCalendar=true;
			judgeCalendarView();
			if(toDoWeekFragment==null)
			{
				toDoWeekFragment = new ToDoWeekFragment(context);
				toDoWeekFragment.setGroupTypeAndDateType(setBean.setjson.group_type,setBean.setjson.date_type);
				toDoWeekFragment.setCurrentTag(currentTag);
				getChildFragmentManager().beginTransaction().add(R.id.todo_week_main, toDoWeekFragment).commitNow();
			}else
			{
				toDoWeekFragment.setGroupTypeAndDateType(setBean.setjson.group_type,setBean.setjson.date_type);
				toDoWeekFragment.refreshFragment();
			}
		}else
		{
			hideCalendarView();
		}

		// The same tag set is pushed to the matching fragment on the other screen. This keeps the
		// chat screen and the label screen on the same selected set.
		if(context instanceof ChatNewActivity){
			if(MatterLabelActivity.matterLabelActivity!=null && MatterLabelActivity.matterLabelActivity.matterFragmentInner!=null){
				MatterLabelActivity.matterLabelActivity.matterFragmentInner.updateCurrentTagSet(currentTag,setBean);
			}
		}else if(context instanceof MatterLabelActivity){
			if(CommonField.matterFragmentL!=null && CommonField.matterFragmentL.matterFragmentInner!=null){
				CommonField.matterFragmentL.matterFragmentInner.updateCurrentTagSet(currentTag,setBean);
			}
		}

		isTagFirst=false;
		isClickDefault=false;
		// Stamp for this request. The group callbacks compare it and drop answers from any older
		// request.
		askTime = System.currentTimeMillis();

		if(setBean.setjson!=null && setBean.setjson.search_type!=null &&"search".equals(setBean.setjson.search_type.trim()))
		{
			if(matterTagsTemp==null)
			{
				matterTagsTemp=new ArrayList<>();
			}
			matterTagsTemp.clear();
			matterTags.clear();
			matterTags.addAll(matterTagsTemp);
			matterTagAdapter.notifyDataSetChanged();

			xRefreshView.setVisibility(View.GONE);
			ll_prompt.setVisibility(View.GONE);
			iv_progress.setVisibility(View.VISIBLE);
			// Color.parseColor throws IllegalArgumentException if wfcolor is not a valid color
			// string.
			String wfcolor=currentTag.wfcolor;
			int color= Color.parseColor(wfcolor);

			MatterTagResponse.MatterTag temp=new MatterTagResponse.MatterTag();
			temp.keywordcaption=setBean.setname;
			temp.itemCount_server_normal=0;
			// Placeholder id, replaced by the set's tagid whenever setjson is present. flag_normal
			// turns true only in that case.
			temp.keywordtagid=1;
			temp.wfcolor=wfcolor;
			temp.color_int=color;
			temp.flag_normal=false;
			temp.jsonBean=new TodoGroup.JsonBean();
			if(setBean.setjson!=null)
			{
				temp.keywordtagid=setBean.setjson.tagid;
				temp.jsonBean.order_type=setBean.setjson.order_type;
				temp.jsonBean.search_type=setBean.setjson.search_type;
				temp.jsonBean.tagid=setBean.setjson.tagid;
				temp.jsonBean.todo_status=setBean.setjson.todo_status;
				temp.jsonBean.todo_status_is=setBean.setjson.todo_status_is;
				temp.jsonBean.senderids=setBean.setjson.senderids;
				temp.jsonBean.sender_is=setBean.setjson.sender_is;
				temp.jsonBean.workerids=setBean.setjson.workerids;
				temp.jsonBean.worker_is=setBean.setjson.worker_is;
				temp.jsonBean.search_keyword=setBean.setjson.search_keyword;
				temp.jsonBean.keyword_is=setBean.setjson.keyword_is;
				temp.flag_normal=true;
			}

			matterTagsTemp.add(temp);
			getDocTodoList(0,temp,true, askTime,true);
		}else
		{
			TodoGroup.TodoGroupRequest_other temp=new TodoGroup.TodoGroupRequest_other();
			if(setBean.setjson!=null)
			{
				temp.search_type=setBean.setjson.search_type;
				temp.order_type=setBean.setjson.order_type;
				temp.tagid=setBean.setjson.tagid;
				temp.todo_status=setBean.setjson.todo_status;
				temp.todo_status_is=setBean.setjson.todo_status_is;
				temp.senderids=setBean.setjson.senderids;
				temp.sender_is=setBean.setjson.sender_is;
				temp.workerids=setBean.setjson.workerids;
				temp.worker_is=setBean.setjson.worker_is;
				temp.search_keyword=setBean.setjson.search_keyword;
				temp.keyword_is=setBean.setjson.keyword_is;
			}

			getDocTodoGroup(temp, askTime);
		}
	}

	// An id of 0 sends a plain request and shows progress; otherwise the set id is sent along
	private void setDocTodoTagUserLog(int tagid,int todo_tag_user_log_id)
	{
		TodoTagUserLog.TodoTagUserLogRequestF request;
		if(todo_tag_user_log_id ==0) {
			request = new TodoTagUserLog.TodoTagUserLogRequestF();
			waitDialog.startProgressDialog(null);
		}else
		{
			TodoTagUserLog.TodoTagUserLogRequest logRequest = new TodoTagUserLog.TodoTagUserLogRequest();
			request = logRequest;
			logRequest.setid =todo_tag_user_log_id;
		}

		request.tagid =tagid;
		restService.setDocTodoTagUserLog(sessionId, request, new Callback<TodoTagUserLog.TodoTagUserLogResponse>()
		{
			@Override
			public void success(TodoTagUserLog.TodoTagUserLogResponse response, Response response2)
			{
				// Only the plain request, id 0, gives feedback. On success it sets both first-load
				// flags and refreshes.
				if(todo_tag_user_log_id <=0)
				{
					waitDialog.stopProgressDialog();
					if(response==null)
					{
						Toast.makeText(context, str_ask_failure, Toast.LENGTH_SHORT).show();
					}else
					{
						if(response.isSuccess)
						{
							isTagFirst=true;
							isClickDefault=true;
							refreshData(true);
						}else
						{
							if(response.message!=null && response.message.trim().length()>0)
							{
								Toast.makeText(context, str_ask_failure+"\n"+response.message.trim(), Toast.LENGTH_SHORT).show();
							}else
								Toast.makeText(context, str_ask_failure, Toast.LENGTH_SHORT).show();

						}
					}
				}
			}

			@Override
			public void failure(RetrofitError retrofitError)
			{
				if(todo_tag_user_log_id ==0)
				{
					waitDialog.stopProgressDialog();
					Toast.makeText(context, str_ask_failure+"\n"+retrofitError.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	private String search_part_from_community;
	public TodoFilterPopupWindow filterPopupWindow;

	public TodoClassifyPopupWindow.ClassifyType classifyType;
	private String str_me;
	private boolean isCanAddSetBean;
	private PromptDialog promptDialog;
	private String str_prompt;
	private String str_know;
	private boolean isTagFirst;
	private boolean isClickDefault;

	private void justGetDocTodoTagSet(MatterTagResponse.MatterTag tag)
	{
		if(tag==null) return;
		// Only the current tag's sets are requested. The answer is checked again because the tag
		// can change before it arrives.
		if(currentTag==null || currentTag.keywordtagid !=tag.keywordtagid) return;
		TodoTagSet.TodoTagSetRequest request=new TodoTagSet.TodoTagSetRequest();
		request.tagid =tag.keywordtagid;
		restService.getDocTodoTagSet(sessionId, request, new Callback<TodoTagSet.TodoTagSetResponse>()
		{
			@Override
			public void success(TodoTagSet.TodoTagSetResponse response, Response response2)
			{
				// Ignore answers for a tag that is no longer the current one
				if(currentTag ==null || currentTag.keywordtagid !=tag.keywordtagid) return;
				if(response !=null)
				{
					// Error -9 sends the user to the login screen.
					if(response.error ==-9)
					{
						AndroidMethod.goToLogin(context, session);
					}else
					{
						if(response.status ==0)
						{
							if(response.items!=null && response.items.size()>0)
							{
								// The server's order is reversed before filtering. Only beans with
								// a non-zero deleted value and a setjson are kept.
								Collections.reverse(response.items);
								setBeans.clear();
								for (TodoTagSet.TodoTagSetBean bean : response.items) {
									if(bean.deleted !=0 && bean.setjson!=null){
										// Selection is cleared unless a set bean is waiting to be
										// opened.
										if(!isNeedGoSetBean) bean.selected=false;
										setBeans.add(bean);
									}
								}

							}
							if(context instanceof ChatNewActivity){
								if(MatterLabelActivity.matterLabelActivity!=null && MatterLabelActivity.matterLabelActivity.matterFragmentInner!=null){
									MatterLabelActivity.matterLabelActivity.matterFragmentInner.updateTagSets(currentTag,setBeans);
								}
							}else if(context instanceof MatterLabelActivity){
								if(CommonField.matterFragmentL!=null && CommonField.matterFragmentL.matterFragmentInner!=null){
									CommonField.matterFragmentL.matterFragmentInner.updateTagSets(currentTag,setBeans);
								}
							}
						}
					}
				}

				// Runs for every success answer, including a null or error response, so the
				// settings view always reflects the current setBeans.
				judgeSettingView();
			}

			@Override
			public void failure(RetrofitError arg0)
			{
			}
		});
	}

	/**
	 * Empties the list and shows progress before the call, so stale rows are never shown while
	 * waiting.
	 */
	private void getDocTodoGroup(TodoGroup.TodoGroupRequest request,long time)
	{
		matterTagsTemp.clear();
		matterTags.clear();
		matterTagAdapter.notifyDataSetChanged();
		xRefreshView.setVisibility(View.GONE);
		ll_prompt.setVisibility(View.GONE);
		iv_progress.setVisibility(View.VISIBLE);
		// search_part is sent only when the community search text is not blank.
		if(search_part_from_community!=null && search_part_from_community.trim().length()>0)
		{
			request.search_part=search_part_from_community;
		}
        restService.getDocTodoGroup(sessionId, request, new Callback<TodoGroup.TodoGroupResponse>()
        {
            @Override
            public void success(TodoGroup.TodoGroupResponse response, Response response2)
            {
				// Only the latest request is handled
				if(askTime != time) return;
                if (response != null)
                {
                    if (response.error ==-9)
                    {
                        AndroidMethod.goToLogin(context, session);
                    } else
                    {
                        if (response.status ==0)
                        {
                        	ArrayList<TodoGroup.TodoGroupBean> beans0=new ArrayList<>();
                        	ArrayList<TodoGroup.TodoGroupBean> beans1=new ArrayList<>();
							if(response.items!=null && response.items.size()>0)
							{
								for (TodoGroup.TodoGroupBean item:response.items)
								{
									if(item.json !=null)
									{
										// In status grouping, the status used for the group is the
										// one the server searched by.
										if(classifyType== TodoClassifyPopupWindow.ClassifyType.status){
											item.json.todo_status=item.json.search_todo_status;
										}
										// ids are compared as strings, so a group matches the
										// current user by userid or by id. Its name is then shown
										// as str_me.
										if((""+item.userid).equals(id_user) || (""+item.id).equals(id_user))
										{
											item.name=str_me;
										}
										// A zero userid falls back to the group id, so later code
										// always has a non-zero user key if id is set.
										if(item.userid ==0)item.userid =item.id;

										// Groups with items come first, empty ones after
										if(item.count>0)
											beans0.add(item);
										else
											beans1.add(item);
									}
								}

								// Server order is kept inside each half. For example, counts
								// 3,0,5,0 end up as 3,5,0,0.
								beans0.addAll(beans1);
							}

							if(beans0.size()>0)
							{
								initTodoItems_group(beans0);
							}else
							{
								ll_prompt.setVisibility(View.VISIBLE);
								iv_progress.setVisibility(View.GONE);
								tv_prompt.setText(str_no_more_data);
								Toast.makeText(context, str_no_more_data, Toast.LENGTH_SHORT).show();
							}
						}else
                        {
							ll_et.setVisibility(View.GONE);
                        	isCanAddSetBean=false;

                        	if(currentTag!=null)
							{
								// Status 4 shows a blocking prompt, hides the list and posts
								// message 1 after 300 ms. It returns early so the shared footer
								// below does not overwrite the prompt text.
								if (response.status ==4)
								{
									promptDialog.showDialog(str_prompt,response.message,str_know,PromptDialog.DialogType.TYPE_PROMPT);
									tv_prompt.setText(""+response.message);
									ll_prompt.setVisibility(View.VISIBLE);
									iv_progress.setVisibility(View.GONE);
									xRefreshView.setVisibility(View.GONE);
									handler.sendEmptyMessageDelayed(1,300);
									return;
								}
								else if(response.status ==63)
								{
									// Status 63 asks the user to confirm adding the current tag to
									// the list. Dialog id 1 identifies this confirmation.
									promptDialog.showDialog(1,context.getString(R.string.str_add_to_list_tips,currentTag.keywordcaption),response.message,PromptDialog.DialogType.TYPE_CONFIRM);
								}else
								{
									// Any other error status still lets the user add a set bean,
									// and shows the input row.
									ll_et.setVisibility(View.VISIBLE);
									isCanAddSetBean=true;
								}
							}
							ll_prompt.setVisibility(View.VISIBLE);
							iv_progress.setVisibility(View.GONE);
							tv_prompt.setText(str_no_more_data);
                        	// Statuses 4 and 63 already showed a dialog, so no toast is shown for
                        	// them.
                        	if(response.status !=4 && response.status !=63) Toast.makeText(context, ""+ response.message, Toast.LENGTH_SHORT).show();
                        }
                    }
                }else
                {
					ll_prompt.setVisibility(View.VISIBLE);
					iv_progress.setVisibility(View.GONE);
					tv_prompt.setText(str_no_more_data);
                    Toast.makeText(context, str_no_more_data, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError arg0)
            {
				// A failure from an older request is ignored, the same as a stale success.
				if(askTime != time) return;
				ll_prompt.setVisibility(View.VISIBLE);
				iv_progress.setVisibility(View.GONE);
				tv_prompt.setText(""+arg0.getMessage());
                Toast.makeText(context, ""+arg0.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
	}
}
