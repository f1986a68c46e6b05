package com.garrania.chatfragment;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.special.ResideMenu.WebActivity;
import com.garrania.ChatActivity;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.MyFragment;
import com.garrania.chatforum.db.ChatForumInfo;
import com.garrania.chatfragment.view.MatterTagNewAdapter;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CustomListView;
import com.garrania.common.WaitDialog;
import com.garrania.entity.ChatOrderForumResponse;
import com.garrania.inter_face.ChatListener;
import com.garrania.inter_face.DoneListener;
import com.garrania.inter_face.TakeObject;
import com.garrania.matter.adapter.MatterTagAdapter;
import com.garrania.matter.bean.MatterResponse;
import com.garrania.matter.bean.MatterTagResponse;
import com.garrania.matter.bean.NewMatterTagObject;
import com.garrania.matter.bean.TodoInner;
import com.garrania.rest.ChatForumRequest;
import com.garrania.rest.ChatForumResponse;
import com.garrania.ui.adapter.ChatForumArrayAdapter;
import com.garrania.ui.listener.OnRefreshChatOverListener;
import com.garrania.work.WorkUitls;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ChatFragment extends MyFragment implements LoaderManager.LoaderCallbacks<Cursor>, ChatListener, View.OnClickListener, DoneListener,TakeObject {
	private TextView tv_top_count,goods_num,search_all;
	private RelativeLayout header;

	private String appid;
	ChatForumInfo entity;
	private String workergroupid;
	private String stores_id;
	private String orderUrl;
	private WPService restService;
	private SessionManager session;
	private Context ctx;
	public ChatForumArrayAdapter adapter;
	public CustomListView listView;
	ChatActivity activity;

	public static boolean isadmin;
	public static OnRefreshChatOverListener mOnRefreshChatOverListener;
	boolean UserIntField4;

	List<OrderGoodEntity> orderlist = new ArrayList<OrderGoodEntity>();
	private ListView list_goods;

	private RecyclerView recyclerView;
	private boolean ismember=true;
	public MatterTagNewAdapter matterTagNewAdapter;
	public WaitDialog waitDialog;
	private LinearLayout ordergoods_linner;
	private RotateAnimation mAnim;
	private float[] myfs;
	private float[] myfs2;
	private GradientDrawable gd_fill;
	private GradientDrawable gd_storke;
	private LayerDrawable layerDrawable;
	private ArrayList<MatterTagResponse.MatterTag> matterTagBeans;
	private ArrayList<MatterResponse.Matter> mattersItems=new ArrayList<>();
	private long askTime_matter=0;
	private String str_ask_failure,str_down_view,str_fail;
	private MatterTagResponse.MatterTag beanTemp;
	private String messagelife;

	public String to;
	private String sessionId;
	private String keywordtagid;
	private String is_cs;

	private void getStoresChatForumInterface(ChatForumRequest req_ChatForum) {

		restService.getStoresCustomChatForumV2(sessionId, req_ChatForum, new Callback<ChatForumResponse>() {

			@Override
			public void failure(RetrofitError arg0) {
				try {
					Toast.makeText(ctx, str_fail, Toast.LENGTH_LONG).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				ChatActivity.waitDialog.stopProgressDialog();
				mAnim.cancel();
			}

			@Override
			public void success(ChatForumResponse response, Response arg1) {
				// is_cs is stored before the reply is handled, so the handler can already read it.
				is_cs=response.getIs_cs();
				doneSuccessResponse(response);
				ChatActivity.waitDialog.stopProgressDialog();
				mAnim.cancel();
			}
		});
	}

	private void getOrderChatForumInterface(ChatForumRequest req_ChatForum) {
		restService.getOrderChatForumV2(sessionId, req_ChatForum, new Callback<ChatOrderForumResponse>() {

			@Override
			public void failure(RetrofitError arg0) {
				try {
					Toast.makeText(ctx, str_fail, Toast.LENGTH_LONG).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				ChatActivity.waitDialog.stopProgressDialog();
				mAnim.cancel();
			}

			@Override
			public void success(ChatOrderForumResponse response, Response arg1) {
				// The order goods area is shown before the reply is parsed, so it stays visible
				// even when the reply has no items.
				ordergoods_linner.setVisibility(View.VISIBLE);
				is_cs=response.getIs_cs();
				doneSuccessOrderResponse(response,arg1);
				ChatActivity.waitDialog.stopProgressDialog();
				mAnim.cancel();
			}

		});
	}

	/**
	 * Handles an order chat reply, which is skipped while AndroidMethod.requestTimeOut is set. Any
	 * exception is caught and dropped here.
	 */
	private void doneSuccessOrderResponse(ChatOrderForumResponse response,Response arg1) {
		try {
			if(!AndroidMethod.requestTimeOut){
				messagelife=response.getMessagelife();

				if(response!=null){
					// Only appid "8" shows the order goods header and store title.
					if(appid!=null && appid.equals("8")){
						doneOrdercustom(response);
					}

					List<ChatForumInfo> sList = response.getOther().getChatList();
					String lastforumnoteid=response.getLastforumnoteid();

					// A non-empty list goes through GetMissedData; an empty one just shows what
					// the adapter already holds.
					if( sList!=null && sList.size()>0){
						GetMissedData(sList, lastforumnoteid, messagelife);
					}else{
						listviewShowData(adapter);
					}

					if(mOnRefreshChatOverListener!=null){
						mOnRefreshChatOverListener.markReaded(ChatActivity.to);
					}

				}
			}
		} catch (Exception e1) {
		}
	}

	/**
	 * Shows the order goods and store info of an order chat.
	 * @param response
	 */
	private void doneOrdercustom(final ChatOrderForumResponse response) {
		if(orderlist!=null && orderlist.size()>0){orderlist.clear();}
		HashMap<String, Object> orderHashMap=response.getOther().getStoreOrder();
		String wfemlUrl="",total_qty=null;
		String base_curr_id = "";
		if(orderHashMap.get("wfemlUrl")!=null) wfemlUrl = orderHashMap.get("wfemlUrl").toString();
		if(orderHashMap.get("total_qty")!=null) total_qty = orderHashMap.get("total_qty").toString();
		if(orderHashMap.get("orderUrl")!=null) orderUrl = orderHashMap.get("orderUrl").toString();
		// Gson reads untyped JSON numbers as doubles, so 12 arrives as "12.0" and is cut to "12".
		// A value without "." becomes empty.
		if(orderHashMap.get("store_id")!=null) {
			stores_id = orderHashMap.get("store_id").toString();
			if(stores_id!=null && stores_id.contains(".")){
				stores_id=stores_id.substring(0,stores_id.indexOf("."));
			}else
				stores_id="";
		}

		List<LinkedTreeMap> itemsMapList = (List<LinkedTreeMap>) orderHashMap.get("orderItems");
		if(itemsMapList!=null && itemsMapList.size()>0){
			header.setVisibility(View.VISIBLE);
			for (LinkedTreeMap item : itemsMapList) {
				OrderGoodEntity entity = new OrderGoodEntity();
				if (item.get("imgUrl") != null)
					entity.setGood_url(item.get("imgUrl").toString());
				if (item.get("goods_url") != null)
					entity.setGoods_linkedurl(item.get("goods_url").toString());

				if (item.get("goods_name") != null)
					entity.setGoods_name(item.get("goods_name").toString());
				if (item.get("total_price") != null)
					entity.setTotal_price(item.get("total_price").toString());

				if (item.get("base_curr_id") != null) {
					base_curr_id = item.get("base_curr_id").toString();
					// Uses the same cut as store_id. "1" gives ￥, "2" gives US$, "3" gives HK$,
					// and any other value keeps the default ￥.
					if(base_curr_id!=null && base_curr_id.contains(".")){
						base_curr_id=base_curr_id.substring(0,base_curr_id.indexOf("."));
					}else
						base_curr_id="";

					entity.setBase_curr_id(base_curr_id);
					entity.setCoin("￥");
					if(base_curr_id.equals("1")){
						entity.setCoin("￥");
					}else if(base_curr_id.equals("2")){
						entity.setCoin("US$");
					}else if(base_curr_id.equals("3")){
						entity.setCoin("HK$");
					}
				}else{
					entity.setCoin("￥");
				}
				orderlist.add(entity);
			}
			// Only the first item is listed. subList gives a view backed by orderlist, and the
			// click listener reads items through it.
			setAdapter(orderlist.subList(0,1));
			goods_num.setText("共"+AndroidMethod.delZeroMethod(total_qty)+"件商品");

			// The view-all text is set only when there is more than one item.
			if(orderlist!=null && orderlist.size()>1)
				search_all.setText(str_down_view);
		}else{
			header.setVisibility(View.GONE);
		}

		List<LinkedTreeMap> store=(List<LinkedTreeMap>) orderHashMap.get("store");
		if(store!=null && store.size()>0) {
			LinkedTreeMap storeMap = store.get(0);
			if (storeMap.get("stores_name") != null) {
				String stores_name = storeMap.get("stores_name").toString();
				if (stores_name != null && stores_name.length() > 0) {
					ChatActivity.title.setText(stores_name);
				}
			}
				if (storeMap.get("stores_url") != null) {
					final String stores_url = storeMap.get("stores_url").toString();
					if (stores_url != null && stores_url.length() > 0) {
						// Tapping the title opens the store page in WebActivity.
						ChatActivity.title.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.setClass(ctx, WebActivity.class);
								intent.putExtra("url", stores_url);
								startActivity(intent);
							}
						});
					}
				}
			}
	}
	private void setAdapter(final List<OrderGoodEntity> orderlist) {
		OrderCustomAdapter ocadapter = new OrderCustomAdapter(ctx,orderlist);
		list_goods.setAdapter(ocadapter);
		list_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String goods_linkedurl = orderlist.get(position).getGoods_linkedurl();
				if (goods_linkedurl != null && goods_linkedurl.length() > 0) {
					AndroidMethod.openWebView(ctx, goods_linkedurl);
				}
			}
		});
	}

	private void getChatForumInterface(ChatForumRequest req_ChatForum) {

		Gson myGson = new Gson();
		String reqString=myGson.toJson(req_ChatForum);

		restService.getChatForumV3(sessionId, req_ChatForum, new Callback<ChatForumResponse>() {

			@Override
			public void failure(RetrofitError arg0) {
				try {
					Toast.makeText(ctx, str_fail, Toast.LENGTH_SHORT).show();
					ChatActivity.waitDialog.stopProgressDialog();
					mAnim.cancel();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void success(ChatForumResponse response, Response arg1) {
				// A -9 error logs the user out, but the rest of this reply is still processed.
				String error=response.getError();
				if(error==null) error="";
				boolean success = response.isSuccess();
				if("-9".equals(error))
				{
					AndroidMethod.logoutByCast(ctx);
				}
				// isadmin is static and is only updated when appid is "1"; for other apps it keeps
				// its last value.
				if("1".equals(appid)){
					isadmin = response.isadmin();
				}
				adapter.setAdminValue(isadmin);

				// Membership and the chat list are applied only on success, but goOnDoneInterface
				// runs for every reply.
				if(success){
					ismember = response.ismember();
					switchBottom(ismember);
					doneSuccessResponse(response);
				}
				goOnDoneInterface(response);

				ChatActivity.waitDialog.stopProgressDialog();
				mAnim.cancel();
				ChatForumResponse.Other other = response.getOther();
				List<ChatForumInfo> sList=null;
				if(other!=null)   sList = response.getOther().getChatList();
				ChatForumInfo entity =null;
				if(sList!=null && sList.size()>0){
					entity = sList.get(0);
				}
				// The thread gets the first chat entry, or null when the list is empty or missing.
				DocIdMaxIdThread thread = new DocIdMaxIdThread(entity);
				new Thread(thread).start();

				if(UserIntField4 && !isadmin){
					showAdminChat();
				}

				workergroupid = response.getWorkergroupid();
				// A non-blank group id takes a new stamp before loading its tags, which replaces
				// any tag or matter request still in flight, then scrolls to the last row.
				if (workergroupid != null && workergroupid.trim().length() > 0) {
					askTime_matter=System.currentTimeMillis();
					getMatterTags(askTime_matter, workergroupid);
					adapter.setGroupId(workergroupid);
					listView.setSelection(listView.getCount() - 1);
				}
			}

		});
	}

	private void getMatterTags(final long time, String groupid)
	{
		NewMatterTagObject.NewMatterTagRequest bean=new NewMatterTagObject.NewMatterTagRequest();
		bean.tagtypeid = 1;
		bean.groupid = groupid;
		bean.isexist = true;
		bean.followed = true;

		restService.tagsGetChatgroup(sessionId,
				bean,
				new Callback<MatterTagResponse>() {
					@Override
					public void success(MatterTagResponse bean,
										Response response) {
						if (bean == null)
							return;
						if (bean.error == -9) {
							AndroidMethod.goToLogin(activity,session);
							return;
						}
						// Every response carries the stamp it was sent with; once a newer tag or
						// matter request has replaced askTime_matter, this older reply is dropped
						// so it cannot overwrite newer data. The -9 logout check above runs even
						// for stale replies.
						if(askTime_matter!=time)
						{
							return;
						}
						if (bean.isSuccess && (bean.items != null)) {
							if (bean.items.size() == 0) {
								matterTagBeans.clear();
								return;
							}
							ArrayList<Integer> tagIds_normal = new ArrayList<>();
							ArrayList<Integer> tagIds_archive = new ArrayList<>();
							// Carries the open/closed state of each tag over from the previous
							// list, keyed by keywordtagid, so a reload keeps what the user had
							// expanded.
							if (matterTagBeans.size() > 0) {
								for (MatterTagResponse.MatterTag bean2 : matterTagBeans) {
									WorkUitls.doTagColor(bean2);
									if (bean2.flag_normal) {
										tagIds_normal.add(bean2.keywordtagid);
									}
									if (bean2.flag_archive) {
										tagIds_archive.add(bean2.keywordtagid);
									}
								}
							}
							for (MatterTagResponse.MatterTag bean2 : bean.items) {
								if (matterTagBeans.size() > 0) {
									if (tagIds_normal.contains(bean2.keywordtagid)) {
										bean2.flag_normal = true;
									}
									if (tagIds_archive.contains(bean2.keywordtagid)) {
										bean2.flag_archive = true;
									}
								}
								setlayerDrawable(bean2);
								beanTemp = bean2;
								// Starts a matter request for every tag, all sharing the current
								// stamp; only replies whose stamp still matches are applied.
								getMatters(bean2, askTime_matter, true, true);
							}

							// On the first load with a single tag, its normal section is marked
							// open by default.
							if (matterTagBeans.size() == 0 && bean.items.size() == 1) {
								//第一次进入只有一项，则默认进行区分
								bean.items.get(0).flag_normal = true;
							}
							// The tag list is replaced wholesale, so any tag missing from this
							// reply is gone.
							matterTagBeans.clear();
							matterTagBeans.addAll(bean.items);
						} else {
							if (bean.message != null ) {
								if (bean.message.trim().length() > 0) {


								}
							}
						}
					}

					@Override
					public void failure(RetrofitError error) {
						if(askTime_matter!=time)
						{
							return;
						}
						Toast.makeText(ctx, str_ask_failure, Toast.LENGTH_SHORT).show();
					}
				});
	}
	/**
	 * Normalises the tag colour and makes sure both drawable caches hold an entry for it. A colour
	 * that is missing or fails to parse is replaced by the theme colour.
	 */
	private void setlayerDrawable(MatterTagResponse.MatterTag bean2)
	{
		try{
			// Lower-casing and trimming keep the cache key the same for "#FF0000 " and "#ff0000".
			bean2.wfcolor=bean2.wfcolor.toLowerCase().trim();
			bean2.color_int=Color.parseColor(bean2.wfcolor);
		}catch (Exception e){
			bean2.wfcolor= WorkUitls.THEME_COLOR.toLowerCase().trim();
			bean2.color_int=Color.parseColor(bean2.wfcolor);
		}

		// The first cache uses the myfs corner radii and the second uses myfs2. Both draw
		// gd_storke under the fill colour, and each colour is built only once.
		layerDrawable=WorkUitls.layerDrawableHashMap_matter.get(bean2.wfcolor);
		if(layerDrawable==null)
		{
			gd_fill=new GradientDrawable();//实例化一个,设置背景色和圆角
			gd_fill.setShape(GradientDrawable.RECTANGLE);
			gd_fill.setCornerRadii(myfs);
			gd_fill.setColor(Color.parseColor(bean2.wfcolor));
			layerDrawable = new LayerDrawable(new Drawable[] { gd_storke, gd_fill });
			WorkUitls.layerDrawableHashMap_matter.put(bean2.wfcolor, layerDrawable);
		}

		layerDrawable=WorkUitls.layerDrawableHashMap_matter2.get(bean2.wfcolor);
		if(layerDrawable==null)
		{
			gd_fill=new GradientDrawable();//实例化一个,设置背景色和圆角
			gd_fill.setShape(GradientDrawable.RECTANGLE);
			gd_fill.setCornerRadii(myfs2);
			gd_fill.setColor(Color.parseColor(bean2.wfcolor));
			layerDrawable = new LayerDrawable(new Drawable[] { gd_storke, gd_fill });
			WorkUitls.layerDrawableHashMap_matter2.put(bean2.wfcolor, layerDrawable);
		}


	}
	/**
	 * Builds a page request of up to 20 matters for one tag. itemsIndexMin is the number already
	 * held, so with 40 normal matters loaded the next request starts at index 40. A null
	 * search_part asks for normal matters and "archived" for archived ones.
	 */
	private TodoInner.TodoInnerRequest_label getRequest(MatterTagResponse.MatterTag beanTemp,boolean isNormal)
	{
		TodoInner.TodoInnerRequest_label atodoInner_label=new TodoInner.TodoInnerRequest_label();
		atodoInner_label.search_type = "all";
		atodoInner_label.tagid = beanTemp.keywordtagid;
		atodoInner_label.itemsIndexMin = 0;
		if(isNormal)
		{
			atodoInner_label.search_part = null;
			if(beanTemp.matters_normal!=null)
				atodoInner_label.itemsIndexMin = beanTemp.matters_normal.size();
		}else{
			atodoInner_label.search_part = "archived";
			if(beanTemp.matters_archive!=null)
				atodoInner_label.itemsIndexMin = beanTemp.matters_archive.size();
		}
		atodoInner_label.itemsLimit = 20;
		return atodoInner_label;
	}
	/**
	 * Loads one page of a tag's normal or archived matters. The loading flag is set first and
	 * cleared on failure or empty reply only while the stamp is still current.
	 */
	private void getMatters(final MatterTagResponse.MatterTag tagTemp, final long time,final boolean isRefresh,final boolean isNormal)
	{
		if(isNormal)tagTemp.isLoading_normal=true;
		else tagTemp.isLoading_archive=true;

		TodoInner.TodoInnerRequest_label atodoInner_label=getRequest(tagTemp,isNormal);

		restService.getDocTodoList_landscape(sessionId,
				atodoInner_label,
				new Callback<MatterResponse>() {
					@Override
					public void success(MatterResponse bean, Response response) {
						if (bean == null){
							if (askTime_matter == time) {
								if(isNormal)tagTemp.isLoading_normal=false;
								else tagTemp.isLoading_archive=false;
							}
							return;
						}
						if (bean.error == -9) {
							AndroidMethod.goToLogin(activity,session);
							return;
						}
						if (askTime_matter == time) {
							if (bean.items == null) {
								bean.items=new ArrayList<>();
							}
							for(MatterResponse.Matter bean2:bean.items)
							{
								WorkUitls.getImageViewSize(ctx,bean2);
							}
							if(isNormal){
								tv_top_count.setText(""+bean.items.size());
								mattersItems.addAll(bean.items);

								// After the normal items, a placeholder with formdocid -1 is added
								// to the end of mattersItems.
								MatterResponse.Matter matter=new MatterResponse.Matter();
								matter.formdocid=-1;
								mattersItems.add(matter);
								matterTagNewAdapter.notifyDataSetChanged();
							}else{
								// Archived matters are added to the tag's own list, and the server
								// total is kept for the count label.
								tagTemp.isLoading_archive=false;
								tagTemp.itemCount_server_archive=bean.itemCount;
								if(tagTemp.matters_archive==null)
									tagTemp.matters_archive=new ArrayList<>();
								tagTemp.matters_archive.addAll(bean.items);
							}

						}
					}

					@Override
					public void failure(RetrofitError error) {
						if (askTime_matter == time) {
							if(isNormal)tagTemp.isLoading_normal=false;
							else tagTemp.isLoading_archive=false;
							// indexOf gives -1 when the tag is no longer in matterTagBeans; the
							// row lookup then finds no view and nothing is updated.
							int index=matterTagBeans.indexOf(tagTemp);
							updateMatterList(tagTemp,index,false,isNormal,isRefresh);
						}
					}
				});
	}
	/**
	 * Takes a fresh stamp, so replies to every earlier tag or matter request are ignored from now
	 * on.
	 */
	public void loadMoreMatters( MatterTagResponse.MatterTag tagTemp, boolean isNormal)
	{
		long time = System.currentTimeMillis();
		askTime_matter=time;
		getMatters(tagTemp, time, false, isNormal);
	}
	//更新内部项
	private void updateMatterList(MatterTagResponse.MatterTag tagTemp,int index,boolean isHasNewData,boolean isNormal,boolean isRefresh)
	{
		// Returns null when the row is not laid out, such as when scrolled off screen; only rows
		// on screen are refreshed.
		View view = recyclerView.getLayoutManager().findViewByPosition(index);
		if(view!=null)
		{
			RecyclerView.ViewHolder holdvalue=recyclerView.getChildViewHolder(view);
			if(holdvalue!=null)
			{
				MatterTagAdapter.MatterViewHolder holder=(MatterTagAdapter.MatterViewHolder)holdvalue;
				if(isNormal){
					if(isHasNewData){
						// A refresh replaces the adapter data, while a load-more only reports
						// inserted items.
						if(isRefresh){
							holder.matterAdapter_normal.updateData(tagTemp.matters_normal,tagTemp);
						}else{
							holder.matterAdapter_normal.notifyItemRangeInserted();
						}
					}
					AndroidMethod.setMattersCount(holder.tv_normal_count,tagTemp.matters_normal,tagTemp.itemCount_server_normal);
				}else{
					if(isHasNewData){
						if(isRefresh){
							holder.matterAdapter_archive.updateData(tagTemp.matters_archive,tagTemp);
						}else{
							holder.matterAdapter_archive.notifyItemRangeInserted();
						}
					}
					AndroidMethod.setMattersCount(holder.tv_completed_count,tagTemp.matters_archive,tagTemp.itemCount_server_archive);
				}
			}
		}
	}

}
