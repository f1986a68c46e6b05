package com.garrania.chatfragment;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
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
import com.google.gson.internal.LinkedTreeMap;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.MyFragment;
import com.garrania.chatforum.db.ChatForumInfo;
import com.garrania.chatfragment.view.MatterTagNewAdapter;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CustomListView;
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

/**
 * Chat screen for a conversation. It loads the message history from one of three endpoints (plain
 * chat, store chat or order chat) and, for work groups, loads matter tags and their matters into a
 * horizontal list.
 */
public class KanbanChatFragment extends MyFragment implements
		LoaderManager.LoaderCallbacks<Cursor>, ChatListener,
		View.OnClickListener, DoneListener, TakeObject {

	/**
	 * Static, so the admin flag outlives this fragment and is shared by every instance. It is only
	 * reassigned when appid is "1".
	 */
	public static boolean isadmin;
	public CustomListView listView;
	private WPService restService;
	private String sessionId;
	public String to;
	private String appid;
	private SessionManager session;
	List<OrderGoodEntity> orderlist = new ArrayList<OrderGoodEntity>();
	public static OnRefreshChatOverListener mOnRefreshChatOverListener;
	public ChatForumArrayAdapter adapter;
	ChatForumInfo entity;

	boolean UserIntField4;

	private ListView list_goods;
	private Context ctx;
	private RotateAnimation mAnim;
	private RelativeLayout header;
	private TextView search_all, goods_num;

	private LinearLayout ordergoods_linner;
	private String orderUrl, stores_id;

	private RecyclerView recyclerView;
	private ArrayList<MatterTagResponse.MatterTag> matterTagBeans;
	public MatterTagNewAdapter matterTagNewAdapter;
	private LayerDrawable layerDrawable;
	private GradientDrawable gd_storke;

	private GradientDrawable gd_fill;
	private float[] myfs;
	private float[] myfs2;
	private String str_down_view;
	private TextView tv_top_count;
	private String keywordtagid;
	private String str_ask_failure;
	private String str_fail;
	private boolean ismember = true;
	private ArrayList<MatterResponse.Matter> mattersItems = new ArrayList<>();

	/**
	 * Request token for matter loading. Each matter reply compares the time it was sent with
	 * against this field and is dropped when they differ, so stamping a new time discards every
	 * reply still in flight.
	 */
	private long askTime_matter = 0;
	private MatterTagResponse.MatterTag beanTemp;
	private String workergroupid;
	private String messagelife;
	private String is_cs;

	private void getStoresChatForumInterface(ChatForumRequest forumRequest_V4) {//服务器端获取商家的聊天记录
		this.restService.getStoresCustomChatForumV2(this.sessionId, forumRequest_V4,
				new Callback<ChatForumResponse>() {
					@Override
					public void failure(RetrofitError error) {
						// A failure to show the toast is caught, so the loading animation is still
						// cancelled.
						try {
							Toast.makeText(ctx, str_fail, Toast.LENGTH_LONG).show();
						} catch (Exception e) {
							e.printStackTrace();
						}
						mAnim.cancel();
					}

					@Override
					public void success(final ChatForumResponse responses, Response arg1) {
						// is_cs is taken before the reply is processed.
						is_cs = responses.getIs_cs();
						doneSuccessResponse(responses);
						mAnim.cancel();
					}
				});
	}

	private void getOrderChatForumInterface(ChatForumRequest forumRequest_V4) {
		this.restService.getOrderChatForumV2(this.sessionId, forumRequest_V4,
				new Callback<ChatOrderForumResponse>() {
					@Override
					public void failure(RetrofitError error) {
						try {
							Toast.makeText(ctx, str_fail, Toast.LENGTH_LONG).show();
						} catch (Exception e) {
							e.printStackTrace();
						}
						mAnim.cancel();
					}

					@Override
					public void success(final ChatOrderForumResponse responses, Response arg1) {
						// The order goods block is made visible before the reply is processed.
						ordergoods_linner.setVisibility(View.VISIBLE);
						is_cs = responses.getIs_cs();
						doneSuccessOrderResponse(responses, arg1);//处理返回的数据
						mAnim.cancel();
					}
				});
	}

	/**
	 * Does nothing after a request timeout. The order header is filled only for appid "8". An
	 * empty chat list still refreshes the list view, and the conversation is marked read in both
	 * cases.
	 */
	private void doneSuccessOrderResponse(ChatOrderForumResponse responses,
										   Response arg1) {
		try {
			if (!AndroidMethod.requestTimeOut) {
				messagelife = responses.getMessagelife();
				if (responses != null) {
					if (appid != null && appid.equals("8")) {
						doneOrdercustom(responses);
					}
					List<ChatForumInfo> chatForumInfos = responses
							.getOther().getChatList();
					String formid = responses.getLastforumnoteid();
					if (chatForumInfos != null && chatForumInfos.size() > 0) {
						GetMissedData(chatForumInfos, formid, messagelife);
					} else {
						listviewShowData(adapter);
					}
					{
						if (mOnRefreshChatOverListener != null) {
							mOnRefreshChatOverListener.markReaded(to);
						}
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Rebuilds orderlist and the order header from the storeOrder map of an order chat reply. The
	 * header is hidden when the order has no items.
	 */
	private void doneOrdercustom(ChatOrderForumResponse responses) {
		if (orderlist != null && orderlist.size() > 0) {
			orderlist.clear();
		}
		HashMap<String, Object> value = responses.getOther().getStoreOrder();
		String wfemlUrl = null;
		String total_qty = null;
		if (value.get("wfemlUrl") != null) {
			wfemlUrl = value.get("wfemlUrl").toString();
		}
		if (value.get("total_qty") != null) {
			total_qty = value.get("total_qty").toString();
		}
		if (value.get("orderUrl") != null) {
			orderUrl = value.get("orderUrl").toString();
		}
		// Gson parses JSON numbers in a map as doubles, so an id arrives as e.g. "12.0" and is cut
		// to "12". A value without a dot leaves stores_id as "".
		if (value.get("store_id") != null) {
			String temp = value.get("store_id").toString();
			stores_id = temp;
			if (temp != null && temp.contains(".")) {
				stores_id = temp.substring(0, temp.indexOf("."));
			} else {
				stores_id = "";
			}
		}
		List<LinkedTreeMap<String, Object>> items = (List<LinkedTreeMap<String, Object>>) value
				.get("orderItems");
		if (items != null && items.size() > 0) {
			header.setVisibility(View.VISIBLE);
			for (LinkedTreeMap<String, Object> item : items) {
				OrderGoodEntity info = new OrderGoodEntity();
				if (item.get("imgUrl") != null) {
					info.setGood_url(item.get("imgUrl").toString());
				}
				if (item.get("goods_url") != null) {
					info.setGoods_linkedurl(item.get("goods_url").toString());
				}
				if (item.get("goods_name") != null) {
					info.setGoods_name(item.get("goods_name").toString());
				}
				if (item.get("total_price") != null) {
					info.setTotal_price(item.get("total_price").toString());
				}
				// The currency id is cut at the dot the same way ("2.0" gives "2"). 1 maps to ￥, 2
				// to US$ and 3 to HK$. Any other id, or a missing one, keeps the ￥ default.
				if (item.get("base_curr_id") != null) {
					String base_curr_id = item.get("base_curr_id")
							.toString();
					if (base_curr_id != null && base_curr_id.contains(".")) {
						base_curr_id = base_curr_id.substring(
								0, base_curr_id.indexOf("."));
					} else {
						base_curr_id = "";
					}
					info.setBase_curr_id(base_curr_id);
					info.setCoin("￥");
					if (base_curr_id.equals("1")) {
						info.setCoin("￥");
					} else if (base_curr_id.equals("2")) {
						info.setCoin("US$");
					} else if (base_curr_id.equals("3")) {
						info.setCoin("HK$");
					}
				} else {
					info.setCoin("￥");
				}
				orderlist.add(info);
			}
			// Only the first goods row is shown. search_all gets the "view more" text only when
			// the order has more than one item.
			setAdapter(orderlist.subList(0, 1));
			goods_num.setText("共" + AndroidMethod.delZeroMethod(total_qty)
					+ "件商品");
			if (orderlist != null && orderlist.size() > 1) {
				search_all.setText(str_down_view);
			}
		} else {
			header.setVisibility(View.GONE);
		}
		List<LinkedTreeMap<String, Object>> store = (List<LinkedTreeMap<String, Object>>) value
				.get("store");
		if (store != null && store.size() > 0) {
			LinkedTreeMap<String, Object> item = store.get(0);
			String stores_name = null;
			String stores_url = null;
			if (item.get("stores_name") != null) {
				stores_name = item.get("stores_name").toString();
				if (stores_name != null && stores_name.length() > 0) {

				}
			}
			if (item.get("stores_url") != null) {
				stores_url = item.get("stores_url").toString();
				if (stores_url != null && stores_url.length() > 0) {

				}
			}
		}
	}

	private void setAdapter(final List<OrderGoodEntity> orderlist) {
		OrderCustomAdapter adapter_goods = new OrderCustomAdapter(ctx,
				orderlist);
		list_goods.setAdapter(adapter_goods);
		list_goods
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {// 跳转到商品详情
					public void onItemClick(AdapterView<?> arg0,
							View arg1, int arg2, long arg3) {
						String url = orderlist.get(arg2)
								.getGoods_linkedurl();
						if (url != null && url.length() > 0) {
							AndroidMethod.openWebView(ctx, url);
						}
					}
				});
	}

	private void getChatForumInterface(final ChatForumRequest forumRequest_V4) {
		this.restService.getChatForumV3(this.sessionId, forumRequest_V4,
				new Callback<ChatForumResponse>() {
					@Override
					public void failure(RetrofitError error) {
						try {
							Toast.makeText(ctx, str_fail, Toast.LENGTH_SHORT).show();
							mAnim.cancel();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void success(final ChatForumResponse responses, Response arg1) {


						String error = responses.getError();
						String errorString = "";
						if (error == null) {
							error = "";
						} else {
							errorString = error;
						}
						boolean success = responses.isSuccess();

						// Error "-9" means the session is no longer valid, so the user is logged
						// out. The rest of the reply is still processed.
						if ("-9".equals(errorString)) {
							AndroidMethod.logoutByCast(ctx);
						}
						if (("1").equals(appid)) {
							isadmin = responses.isadmin();//是否是管理员
						}
						// The adapter receives the flag on every reply, even when it was not
						// updated above.
						adapter.setAdminValue(isadmin);

						if (success) {
							ismember = responses.ismember();
							switchBottom(ismember);
							doneSuccessResponse(responses);
						}
						// Runs whether or not the reply reported success.
						goOnDoneInterface(responses);
						mAnim.cancel();
						ChatForumInfo chatFormInfo = null;
						List<ChatForumInfo> topInfos = null;
						if (responses.getOther() != null) {
							topInfos = responses.getOther().getChatList();
						}
						if (topInfos != null && topInfos.size() > 0) {
							chatFormInfo = topInfos.get(0);
						}

						// Passes the newest chat entry, or null when the reply has no chat list.
						new Thread(new DocIdMaxIdThread(chatFormInfo)).start();

						if (UserIntField4 && !isadmin) {
							showAdminChat();
						}

						workergroupid = responses.getWorkergroupid();
						// A non-blank work group id stamps a new matter request time and scrolls
						// to the last row.
						if (workergroupid != null && workergroupid.trim().length() > 0) {
							askTime_matter = System.currentTimeMillis();
							adapter.setGroupId(workergroupid);
							listView.setSelection(listView.getCount() - 1);
						}
					}
				});
	}

	private void getMatterTags(final long time, final String workergroupid) {
		NewMatterTagObject.NewMatterTagRequest newMatterTagRequest = new NewMatterTagObject.NewMatterTagRequest();
		newMatterTagRequest.tagtypeid = 1;
		newMatterTagRequest.groupid = workergroupid;
		newMatterTagRequest.isexist = true;
		newMatterTagRequest.followed = true;

		restService.tagsGetChatgroup(sessionId, newMatterTagRequest, new retrofit.Callback<MatterTagResponse>() {
			@Override
			public void failure(RetrofitError error) {
				if (askTime_matter == time) {
					Toast.makeText(ctx, str_ask_failure, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void success(MatterTagResponse rp, Response response) {
				if (rp != null) {
					if (rp.error == -9) {
						AndroidMethod.goToLogin((Activity) ctx, session);
					} else {
						if (askTime_matter == time) {
							if (rp.isSuccess && rp.items != null) {
								if (rp.items.size() == 0) {//没有tag
									matterTagBeans.clear();
								} else {
									// Remembers which tags were expanded, by keywordtagid, so the
									// expand flags survive the list being replaced by the new
									// reply.
									List<Integer> ids_normal = new ArrayList<>();
									List<Integer> ids_archive = new ArrayList<>();
									if (matterTagBeans.size() > 0) {
										for (MatterTagResponse.MatterTag matterTag : matterTagBeans) {
											WorkUitls.doTagColor(matterTag);
											if (matterTag.flag_normal) {
												ids_normal.add(matterTag.keywordtagid);
											}
											if (matterTag.flag_archive) {
												ids_archive.add(matterTag.keywordtagid);
											}
										}
									}
									for (MatterTagResponse.MatterTag tempMatterTag : rp.items) {
										if (matterTagBeans.size() > 0) {
											if (ids_normal.contains(tempMatterTag.keywordtagid)) {
												tempMatterTag.flag_normal = true;
											}
											if (ids_archive.contains(tempMatterTag.keywordtagid)) {
												tempMatterTag.flag_archive = true;
											}
										}
										setlayerDrawable(tempMatterTag);
										beanTemp = tempMatterTag;
										// Each tag loads its first page with the current token, so
										// a newer tag request makes these replies stale.
										getMatters(tempMatterTag, askTime_matter, true, true);
									}
									// On a first load with exactly one tag, that tag opens
									// expanded.
									if (matterTagBeans.size() == 0 && rp.items.size() == 1) {
										rp.items.get(0).flag_normal = true;
									}
									matterTagBeans.clear();
									matterTagBeans.addAll(rp.items);
								}
							} else if (rp.message != null && rp.message.trim().length() > 0) {
							}
						}
					}
				}
			}
		});
	}

	private void setlayerDrawable(MatterTagResponse.MatterTag tabBean) {
		try {
			// The colour is lowercased and trimmed so equal colours share one cache key. A null or
			// unparsable colour falls back to the theme colour.
			tabBean.wfcolor = tabBean.wfcolor.toLowerCase().trim();
			tabBean.color_int = Color.parseColor(tabBean.wfcolor);
		} catch (Exception e) {
			tabBean.wfcolor = WorkUitls.THEME_COLOR.toLowerCase().trim();
			tabBean.color_int = Color.parseColor(tabBean.wfcolor);
		}
		// Two caches keyed by colour: one uses the myfs corner radii and the other uses myfs2.
		// Both share the same gd_storke stroke layer under a new fill.
		layerDrawable = WorkUitls.layerDrawableHashMap_matter.get(tabBean.wfcolor);
		if (layerDrawable == null) {
			gd_fill = new GradientDrawable();
			gd_fill.setShape(GradientDrawable.RECTANGLE);
			gd_fill.setCornerRadii(myfs);
			gd_fill.setColor(Color.parseColor(tabBean.wfcolor));
			layerDrawable = new LayerDrawable(new Drawable[]{gd_storke, gd_fill});
			WorkUitls.layerDrawableHashMap_matter.put(tabBean.wfcolor, layerDrawable);
		}

		layerDrawable = WorkUitls.layerDrawableHashMap_matter2.get(tabBean.wfcolor);
		if (layerDrawable == null) {
			gd_fill = new GradientDrawable();
			gd_fill.setShape(GradientDrawable.RECTANGLE);
			gd_fill.setCornerRadii(myfs2);
			gd_fill.setColor(Color.parseColor(tabBean.wfcolor));
			layerDrawable = new LayerDrawable(new Drawable[]{gd_storke, gd_fill});
			WorkUitls.layerDrawableHashMap_matter2.put(tabBean.wfcolor, layerDrawable);
		}

	}

	/**
	 * Page request for one tag. Paging starts after the matters already held for that part: with
	 * 40 loaded, the next call asks from index 40 for up to 20 more.
	 */
	private TodoInner.TodoInnerRequest_label getRequest(MatterTagResponse.MatterTag matterTag, boolean isNormal) {
		TodoInner.TodoInnerRequest_label request_matter = new TodoInner.TodoInnerRequest_label();
		request_matter.search_type = "all";
		request_matter.tagid = matterTag.keywordtagid;
		request_matter.itemsIndexMin = 0;
		if (isNormal) {
			request_matter.search_part = null;
			if (matterTag.matters_normal != null) {
				request_matter.itemsIndexMin = matterTag.matters_normal.size();
			}
		} else {
			request_matter.search_part = "archived";
			if (matterTag.matters_archive != null) {
				request_matter.itemsIndexMin = matterTag.matters_archive.size();
			}
		}
		request_matter.itemsLimit = 20;
		return request_matter;
	}

	/**
	 * Sets the loading flag for the part before the call. A failure clears it only while the token
	 * still matches.
	 */
	private void getMatters(final MatterTagResponse.MatterTag matterTagBean, final long time, final boolean isNeedUpdateList, final boolean isNormal) {
		if (isNormal) {
			matterTagBean.isLoading_normal = true;
		} else {
			matterTagBean.isLoading_archive = true;
		}
		TodoInner.TodoInnerRequest_label request_matter = getRequest(matterTagBean, isNormal);

		restService.getDocTodoList_landscape(sessionId, request_matter, new Callback<MatterResponse>() {
			@Override
			public void failure(RetrofitError error) {
				if (askTime_matter == time) {
					if (isNormal) {
						matterTagBean.isLoading_normal = false;
					} else {
						matterTagBean.isLoading_archive = false;
					}
					updateMatterList(matterTagBean, matterTagBeans.indexOf(matterTagBean), false, isNormal, isNeedUpdateList);
				}
			}

			@Override
			public void success(MatterResponse mrs, Response response) {
				if (mrs != null) {
					if (mrs.error == -9) {
						AndroidMethod.goToLogin((Activity) ctx, session);
					} else {
						if (askTime_matter == time) {
							if (mrs.items == null) {
								mrs.items = new ArrayList<>();
							}
							for (MatterResponse.Matter matterTemp : mrs.items) {
								WorkUitls.getImageViewSize(ctx, matterTemp);
							}
							if (isNormal) {
								// Shows the size of this page only, not a running total.
								tv_top_count.setText(mrs.items.size()+"");
								mattersItems.addAll(mrs.items);
								MatterResponse.Matter matter = new MatterResponse.Matter();
								matter.formdocid = -1; //表示最底的空白块
								mattersItems.add(matter);
								matterTagNewAdapter.notifyDataSetChanged();
							} else {
								matterTagBean.isLoading_archive = false;
								matterTagBean.itemCount_server_archive = mrs.itemCount;
								if (matterTagBean.matters_archive == null) {
									matterTagBean.matters_archive = new ArrayList<>();
								}
								matterTagBean.matters_archive.addAll(mrs.items);
							}
						}
					}
				} else {
					if (askTime_matter == time) {
						if (isNormal) {
							matterTagBean.isLoading_normal = false;
						} else {
							matterTagBean.isLoading_archive = false;
						}
					}
				}
			}
		});
	}

	// Only renews the request time, so replies to earlier matter requests are ignored.
	public void loadMoreMatters(MatterTagResponse.MatterTag matterTagBean, boolean isNormal) {
		askTime_matter = System.currentTimeMillis();
	}

	private void updateMatterList(MatterTagResponse.MatterTag matterTagBean, int indexOf, boolean needUpdateData, boolean isNormal, boolean isRefresh) {
		View holder = recyclerView.getLayoutManager().findViewByPosition(indexOf);
		// Only a row currently laid out on screen is updated. Off-screen rows return no view and
		// are skipped.
		if (holder != null) {
			RecyclerView.ViewHolder holder2 = recyclerView.getChildViewHolder(holder);
			if (holder2 != null) {
				// Assumes every row in recyclerView is a MatterTagAdapter.MatterViewHolder.
				MatterTagAdapter.MatterViewHolder matterViewHolder = (MatterTagAdapter.MatterViewHolder) holder2;
				if (isNormal) {
					if (needUpdateData) {
						// A refresh replaces the adapter data. Otherwise only the insertion is
						// signalled.
						if (isRefresh) {
							matterViewHolder.matterAdapter_normal.updateData(matterTagBean.matters_normal, matterTagBean);
						} else {
							matterViewHolder.matterAdapter_normal.notifyItemRangeInserted();
						}
					}
					AndroidMethod.setMattersCount(matterViewHolder.tv_normal_count, matterTagBean.matters_normal, matterTagBean.itemCount_server_normal);
				} else {
					if (needUpdateData) {
						if (isRefresh) {
							matterViewHolder.matterAdapter_archive.updateData(matterTagBean.matters_archive, matterTagBean);
						} else {
							matterViewHolder.matterAdapter_archive.notifyItemRangeInserted();
						}
					}
					AndroidMethod.setMattersCount(matterViewHolder.tv_completed_count, matterTagBean.matters_archive, matterTagBean.itemCount_server_archive);
				}
			}
		}
	}


}
