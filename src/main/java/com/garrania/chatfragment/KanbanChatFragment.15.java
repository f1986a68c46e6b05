package com.garrania.chatfragment;

import android.app.LoaderManager;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.gson.internal.LinkedTreeMap;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.garrania.WPService;
import com.garrania.base.MyFragment;
import com.garrania.chatforum.db.ChatForumInfo;
import com.garrania.chatnew.db.ChatNewListInfo;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CustomListView;
import com.garrania.entity.ChatOrderForumResponse;
import com.garrania.inter_face.ChatListener;
import com.garrania.inter_face.DoneListener;
import com.garrania.inter_face.TakeObject;
import com.garrania.rest.ChatForumResponse;
import com.garrania.rest.ChatMinRequest;
import com.garrania.rest.CommentMinResponse;
import com.garrania.rest.CommentResponse;
import com.garrania.ui.adapter.ChatForumArrayAdapter;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class KanbanChatFragment extends MyFragment implements LoaderManager.LoaderCallbacks<Cursor>,   ChatListener,
        View.OnClickListener, DoneListener, TakeObject
{
    private List<ChatForumInfo> mDocs = new ArrayList<ChatForumInfo>();
    public ChatForumArrayAdapter adapter;
    private WPService restService;
    private String sessionId;
    private String login_userid;
    private String appid;
   public CustomListView listView;

    public String to;
    private String orderUrl;

    ChatForumInfo entity;
    private String flag_clear;
    private RelativeLayout header;
    private TextView goods_num;
    private TextView search_all;
    private ImageView imageView_groupline;
    private LinearLayout linner_total;
    private String str_down_view;
    private String stores_id;
    private LinearLayout ordergoods_linner;
    List<OrderGoodEntity> orderlist = new ArrayList<OrderGoodEntity>();
    List<ChatForumInfo> infos;
    private Dao<ChatForumInfo, Integer> chatForumInfoDao;
    List<ChatForumInfo> list_chatInfo = new ArrayList<ChatForumInfo>();
    private Dao<ChatNewListInfo, Integer> chatnewDao;
    private ChatForumInfo reply_item;
    private int send_maxid;
    private int search_maxid;
    private String sd_maxchatId;
    private String messagelife;
    List<ChatForumInfo> chatForums ;
    private boolean is_last_printer=false;
    /**
     * maxId is static and shared across instances.
     */
    public static String maxId;

    private void delChatNewinfoByDocId() {
        try {
            // This removes every chat-new row whose docId is the current conversation.
            chatnewDao.delete(chatnewDao.queryForEq("docId", to));
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private List<ChatForumInfo> selectOrderByDb() {
        List<ChatForumInfo> list = queryDataFromTable();
        // Rows are sorted with the fragment's comparator before the adapter sees them.
        Collections.sort(list, comparator);
        // list_chatInfo keeps this sorted snapshot, and sendSdVidioRefresh appends to it.
        list_chatInfo=list;
        adapter.addAll(list);
        // is_last_printer is a one-shot flag. It is handed to the adapter once, then reset so
        // later refreshes do not repeat it.
        adapter.setIsLastPrinter(is_last_printer);
        is_last_printer=false;
        setPostionLast(list, 1);

        return list;
    }

    public List<ChatForumInfo> sendVidioRefresh(ChatForumInfo info, List<ChatForumInfo> list) {
        // This local infos shadows the field of the same name.
        List<ChatForumInfo> infos = queryDataFromTable();
        Collections.sort(infos, comparator);
        list_chatInfo=infos;

        String id2=info.getId();
        List<ChatForumInfo> list_id = list;
        // The last element of the incoming list takes the placeholder's id as its temp id. The
        // list must be non-empty, and it is the caller's own list that gets changed.
        list_id.get(list_id.size() - 1).setTemp_id(id2);
        mDocs.remove(info);
        mDocs.addAll(list_id);
        adapter.notifyDataSetChanged();
        return infos;
    }

    public void sendSdVidioRefresh(ChatForumInfo info){
        info.setDocId(to);
        info.setUserid(login_userid);
        info.setFlag("5");
        // The item is only appended in memory and is not written to the database. The next rebuild
        // from the table drops it unless it is stored elsewhere.
        list_chatInfo.add(info);
        if(reply_item!=null){
            adapter.setReplyItemValue(reply_item);
        }
        // The adapter is refilled from list_chatInfo without resorting, so the new item stays
        // last.
        adapter.clear();
        adapter.addAll(list_chatInfo);
        setPostionLast(list_chatInfo, 1);
    }

    private void displayData() {
        List<ChatForumInfo> list = queryDataFromTable();
        // An empty or null query result leaves the current rows on screen.
        if (list != null && list.size() > 0) {
            adapter.clear();
            Collections.sort(list, comparator);
            adapter.addAll(list);
            setPostionLast(list, 1);
        }
    }

    private void setPostionLast(final List<ChatForumInfo> list_chat, final int i2) {
        // Posting defers the selection until the list has processed the adapter change queued on
        // the UI thread.
        listView.post(new Runnable() {
            @Override
            public void run() {
                // With i2 == 1 the last row is selected from the list view count. For example, a
                // count of 25 selects 24. Otherwise the position is taken from the data list size.
                if (i2 == 1)
                    listView.setSelection(listView.getCount() - i2);
                else
                    listView.setSelection(list_chat.size() - i2);
            }
        });
    }

    private void doneSuccessResponse(ChatForumResponse response) {
        // Everything below runs inside a catch-all, so a failing id parse or a null part of the
        // response leaves the list as it was.
        try {
            // A response that arrives after the request timeout flag is set is ignored entirely.
            if (AndroidMethod.requestTimeOut)
                return;
            if (response != null) {
                String status = response.getStatus();
                messagelife = response.getMessagelife();
                // Status "4" only shows the dialog and skips all list processing.
                if (status != null && status.equals("4")) {
                    alertDialog();
                } else {
                    if (appid != null && appid.equals("7")) {
                        ordergoods_linner.setVisibility(View.VISIBLE);
                        linner_total.setVisibility(View.GONE);
                        imageView_groupline.setVisibility(View.GONE);
                        doneActionBar(response);
                        doneTitle(response);
                    }

                    List<ChatForumInfo> chat_list = response.getOther().getChatList();
                    String forumnoteid = response.getLastforumnoteid();
                    if (chat_list != null && chat_list.size() > 0) {
                        GetMissedData(chat_list, forumnoteid, messagelife);
                    } else {
                        // With an empty batch, the list is rebuilt only when messagelife is
                        // non-empty and not "0". Otherwise the adapter keeps its rows.
                        if (messagelife != null && messagelife.length() > 0 && !"0".equals(messagelife)) {
                            delChatforuminfoByMassagelife(messagelife);
                            listviewShowData(adapter);
                        }
                    }
                }
            }
        } catch (Exception ex) {

        }
    }

    private void GetMissedData(List<ChatForumInfo> chat_list, String forumnoteid, String messagelife) throws SQLException {
        if (forumnoteid != null && forumnoteid.length() > 0) {
            int forumnoteid_max = Integer.parseInt(forumnoteid);
            QueryBuilder<ChatForumInfo, Integer> builder = chatForumInfoDao.queryBuilder();
            // Ordering by id descending with limit 1 picks the highest-id local row for this
            // conversation, or null when none is stored yet.
            builder.orderBy("id", false).limit(1)
                    .where()
                    .eq("docId", to);
            ChatForumInfo sql_chatforum = builder.queryForFirst();

            // A messagelife other than "0" skips the id comparison and merges the batch directly.
            if (messagelife != null && !"0".equals(messagelife)) {
                compareInsertUpadteShowData(chat_list, messagelife);
            } else {
                // sd_maxchatId is re-read only when flag_clear is set. Otherwise the value from an
                // earlier call is reused.
                if (flag_clear != null && flag_clear.length() > 0) {
                    sd_maxchatId = getSdMaxChatId();
                }

                // send_maxid becomes the larger of the newest local id and sd_maxchatId, or 0 when
                // neither exists. For example, local 120 and sd_maxchatId 135 give 135.
                if (sql_chatforum == null) {
                    if (sd_maxchatId != null && sd_maxchatId.length() > 0)
                        send_maxid = Integer.parseInt(sd_maxchatId);
                    else
                        send_maxid = 0;
                } else {
                    send_maxid = Integer.parseInt(sql_chatforum.getId());
                    if (sd_maxchatId != null && sd_maxchatId.length() > 0) {
                        if (send_maxid < Integer.parseInt(sd_maxchatId)) {
                            send_maxid = Integer.parseInt(sd_maxchatId);
                        }
                    }
                }

                // A result of 0 means nothing is known locally, so the server batch is merged as
                // it is.
                if (send_maxid == 0) {
                    compareInsertUpadteShowData(chat_list, messagelife);
                } else {
                    // The gap check compares against the server's lastforumnoteid. For example,
                    // 120 < 140 sends a request with maxId "120" instead of merging the batch.
                    if (send_maxid < forumnoteid_max) {
                        search_maxid = send_maxid;
                        doneGetForumCommendInterfaceFont(search_maxid + "", "1");
                    } else {
                        compareInsertUpadteShowData(chat_list, messagelife);
                    }
                }
            }
        } else {
            // Without a lastforumnoteid, any batch is merged and the list is always rebuilt.
            if (chat_list != null && chat_list.size() > 0) {
                compareToDoneDbFont(chat_list, chatForums);
            }
            listviewShowData(adapter);
        }
    }

    private void compareInsertUpadteShowData(List<ChatForumInfo> list, String messagelife) {
        if (list != null && list.size() > 0) {
            compareToDoneDbFont(list, chatForums);
        }
        delChatforuminfoByMassagelife(messagelife);
        listviewShowData(adapter);
    }

    private void doneOrdercustom1(ChatOrderForumResponse result) {
        // storeOrder must be a HashMap. Its nested items are read as Gson LinkedTreeMaps.
        HashMap<String, Object> map = (HashMap<String, Object>) result.getOther().getStoreOrder();
        String orderimage_url = null, total_qty = null;

        if (map.get("wfemlUrl") != null) {
            orderimage_url = map.get("wfemlUrl").toString();
        }

        if (map.get("total_qty") != null) {
            total_qty = map.get("total_qty").toString();
        }

        if (map.get("orderUrl") != null) {
            orderUrl = map.get("orderUrl").toString();
        }

        List list1 = (List) map.get("orderItems");
        if (list1 != null && list1.size() > 0) {
            OrderGoodEntity entity;
            for (Object obj1 : list1) {
                LinkedTreeMap map1 = (LinkedTreeMap) obj1;
                entity = new OrderGoodEntity();
                // Every item shares the order-level image url.
                entity.setGood_url(orderimage_url);
                if (map1.get("goods_name") != null) {
                    entity.setGoods_name(map1.get("goods_name").toString());
                }
                if (map1.get("total_price") != null) {
                    entity.setTotal_price(map1.get("total_price").toString());
                }
                // orderlist is not cleared here, so repeated calls append to earlier items.
                orderlist.add(entity);
            }
            // Only the first item is shown. The search_all text is set only when more than one
            // item exists.
            setAdapter(orderlist.subList(0, 1));
            goods_num.setText("共" + AndroidMethod.delZeroMethod(total_qty) + "件商品");
            if (orderlist != null && orderlist.size() > 1) {
                search_all.setText(str_down_view);
            }
        }

        List list2 = (List) map.get("store");
        if (list2 != null && list2.size() > 0) {
            String store_name = null;
            String store_url = null;
            Object obj3 = list2.get(0);
            LinkedTreeMap map1 = (LinkedTreeMap) obj3;
            if (map1.get("stores_name") != null) {
                store_name = map1.get("stores_name").toString();
                if (store_name != null && store_name.length() > 0) {
                }
            }

            if (map1.get("stores_url") != null) {
                store_url = map1.get("stores_url").toString();
                if (store_url != null && store_url.length() > 0) {

                }
            }
        }
    }

    private void doneTitle(ChatForumResponse result) {
        // Clearing first makes the header show only this response's first good.
        if (orderlist != null && orderlist.size() > 0) {
            orderlist.clear();
        }

        List<HashMap<String, Object>> list = result.getOther().getGoods();
        if (list != null && list.size() > 0) {
            header.setVisibility(View.VISIBLE);
            OrderGoodEntity entity = new OrderGoodEntity();
            HashMap<String, Object> stores_map = (HashMap<String, Object>) list.get(0);
            if (stores_map.get("goods_name") != null) {
                String goods_name = stores_map.get("goods_name").toString();
                if (goods_name != null && goods_name.length() > 0) {
                    entity.setGoods_name(goods_name);
                }
                if (stores_map.get("shop_price") != null) {
                    String total_price = stores_map.get("shop_price").toString();
                    if (total_price != null && total_price.length() > 0)
                        entity.setTotal_price(total_price);
                }
                if (stores_map.get("wfemlUrl") != null) {
                    String front_url = stores_map.get("wfemlUrl").toString();
                    if (front_url != null && front_url.length() > 0) {

                        entity.setGood_url(front_url);
                    }
                }
                if (stores_map.get("goods_url") != null) {
                    String good_linked_url = stores_map.get("goods_url").toString();
                    if (good_linked_url != null && good_linked_url.length() > 0)
                        entity.setGoods_linkedurl(good_linked_url);
                }

                if (stores_map.get("base_curr_id") != null) {
                    String base_curr_id = stores_map.get("base_curr_id").toString();
                    String base_curr_id_str = "";
                    // Numbers parsed by Gson arrive as doubles, so "2.0" becomes "2". A value
                    // without "." leaves an empty code and the default currency.
                    if (base_curr_id != null && base_curr_id.contains(".")) {
                        base_curr_id_str = base_curr_id.substring(0, base_curr_id.indexOf("."));
                    }
                    entity.setBase_curr_id(base_curr_id_str);
                    // ￥ is the default for any code other than "2" or "3".
                    entity.setCoin("￥");
                    if (base_curr_id_str.equals("1")) {
                        entity.setCoin("￥");
                    } else if (base_curr_id_str.equals("2")) {
                        entity.setCoin("US$");
                    } else if (base_curr_id_str.equals("3")) {
                        entity.setCoin("HK$");
                    }

                } else {
                    entity.setCoin("￥");
                }
                orderlist.add(entity);
                setAdapter(orderlist);
            } else {
                header.setVisibility(View.GONE);
            }
        } else {
            header.setVisibility(View.GONE);
        }
    }

    private void doneActionBar(ChatForumResponse result) {
        List<HashMap<String, Object>> list = result.getOther().getStores();
        String stroes_name = null;
        String stroes_image_url = null;
        if (list != null && list.size() > 0) {
            HashMap<String, Object> stores_map = (HashMap<String, Object>) list.get(0);
            if (stores_map.get("stores_name") != null) {
                stroes_name = stores_map.get("stores_name").toString();
                if (stroes_name != null && stroes_name.length() > 0) {

                }
            }

            if (stores_map.get("stores_url") != null) {
                stroes_image_url = stores_map.get("stores_url").toString();
                if (stroes_image_url != null && stroes_image_url.length() > 0) {

                }
            }

            if (stores_map.get("stores_id") != null) {
                stores_id = stores_map.get("stores_id").toString();
                // A stores_id of "15.0" becomes "15".
                if (stores_id != null && stores_id.length() > 0)
                    stores_id = stores_id.substring(0, stores_id.indexOf("."));
                else
                    stores_id = "";
            }

        }
    }

    private void donechatforumcommentFontV2(String docId, CommentResponse result) {
        try {
            List<ChatForumInfo> chat_list = result.getOther().getChatList();

            new Thread(new DocIdMaxIdThread(chat_list.get(0))).start();

            String forumnoteid = result.getLastforumnoteid();
            if (forumnoteid != null && forumnoteid.length() > 0) {
                int max_forumid = Integer.parseInt(forumnoteid);
                QueryBuilder<ChatForumInfo, Integer> builder = chatForumInfoDao.queryBuilder();
                builder.orderBy("id", false)
                        .limit(1)
                        .where()
                        .eq("docId", docId);
                ChatForumInfo sql_chatforum = builder.queryForFirst();
                // no local row yet for this doc
                String get_id = sql_chatforum != null ? sql_chatforum.getId() : null;

                if (flag_clear != null && flag_clear.length() > 0) {
                    sd_maxchatId = getSdMaxChatId();
                }
                // If no local row exists, the batch is stored and shown without requesting the
                // gap.
                if (messagelife != null && !"0".equals(messagelife)) {
                    if (get_id == null || "".equals(get_id)) {
                        if (chat_list != null && chat_list.size() > 0) {
                            updateDbData(chat_list);
                            // maxId is static, so the id of the first batch item is visible to
                            // every instance of this fragment.
                            maxId = chat_list.get(0).getId();
                        }
                        listviewShowData(adapter);
                    } else {
                        send_maxid = Integer.parseInt(get_id);

                        if (sd_maxchatId != null && sd_maxchatId.length() > 0) {
                            if (send_maxid < Integer.parseInt(sd_maxchatId)) {
                                send_maxid = Integer.parseInt(sd_maxchatId);
                            }
                        }

                        // The load below is asynchronous, so the local row matching the first
                        // batch item's c_forumnoteid is deleted before the callback inserts the
                        // fetched messages.
                        if (send_maxid < max_forumid) {
                            search_maxid = send_maxid;
                            doneGetForumCommendInterfaceFont(search_maxid + "", null);
                            QueryBuilder<ChatForumInfo, Integer> builder_del = chatForumInfoDao.queryBuilder();
                            builder_del.where().eq("c_forumnoteid", chat_list.get(0).getC_forumnoteid());
                            ChatForumInfo info_del = builder_del.queryForFirst();
                            chatForumInfoDao.delete(info_del);
                        } else {
                            if (chat_list != null && chat_list.size() > 0) {
                                updateDbData(chat_list);
                                maxId = chat_list.get(0).getId();
                            }
                            listviewShowData(adapter);
                        }
                    }
                } else {
                    if (sql_chatforum == null) {
                        if (sd_maxchatId != null && sd_maxchatId.length() > 0)
                            send_maxid = Integer.parseInt(sd_maxchatId);
                        else
                            send_maxid = 0;
                    } else {
                        // Here a non-numeric local id falls back to 0. In the other branches the
                        // same parse would throw.
                        try {
                            send_maxid = Integer.parseInt(sql_chatforum.getId());
                        } catch (NumberFormatException numbere) {
                            send_maxid = 0;
                        }
                        if (sd_maxchatId != null && sd_maxchatId.length() > 0) {
                            if (send_maxid < Integer.parseInt(sd_maxchatId)) {
                                send_maxid = Integer.parseInt(sd_maxchatId);
                            }
                        }
                    }
                    if (send_maxid < max_forumid) {
                        search_maxid = send_maxid;
                        doneGetForumCommendInterfaceFont(search_maxid + "", null);
                        QueryBuilder<ChatForumInfo, Integer> builder_del = chatForumInfoDao.queryBuilder();
                        builder_del.where().eq("c_forumnoteid", chat_list.get(0).getC_forumnoteid());
                        ChatForumInfo info_del = builder_del.queryForFirst();
                        chatForumInfoDao.delete(info_del);

                    } else {
                        if (chat_list != null && chat_list.size() > 0) {
                            updateDbData(chat_list);
                            maxId = chat_list.get(0).getId();
                        }
                        listviewShowData(adapter);
                    }
                }
            } else {
                if (chat_list != null && chat_list.size() > 0) {
                    updateDbData(chat_list);
                    maxId = chat_list.get(0).getId();
                }
                listviewShowData(adapter);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void donechatforumcommentFontVidioV2(String docId, CommentResponse result) throws SQLException {
        List<ChatForumInfo> chat_list = result.getOther().getChatList();
        String forumnoteid = result.getLastforumnoteid();
        if (forumnoteid != null && forumnoteid.length() > 0) {
            int max_forumid = Integer.parseInt(forumnoteid);

            QueryBuilder<ChatForumInfo, Integer> builder = chatForumInfoDao.queryBuilder();
            builder.orderBy("id", false)
                    .limit(1)
                    .where()
                    .eq("docId", docId);
            ChatForumInfo sql_chatforum = builder.queryForFirst();
            // In this variant a non-"0" messagelife refetches from the server's lastforumnoteid
            // instead of storing the batch.
            if (messagelife != null && !"0".equals(messagelife)) {
                if (chat_list != null && chat_list.size() > 0) {
                    maxId = chat_list.get(0).getId();
                    doneGetForumCommendInterfaceFont(max_forumid + "", null);
                }
            } else {
                if (flag_clear != null && flag_clear.length() > 0) {
                    sd_maxchatId = getSdMaxChatId();
                }
                if (sql_chatforum == null) {
                    if (sd_maxchatId != null && sd_maxchatId.length() > 0)
                        send_maxid = Integer.parseInt(sd_maxchatId);
                    else
                        send_maxid = 0;
                } else {
                    send_maxid = Integer.parseInt(sql_chatforum.getId());
                    if (sd_maxchatId != null && sd_maxchatId.length() > 0) {
                        if (send_maxid < Integer.parseInt(sd_maxchatId)) {
                            send_maxid = Integer.parseInt(sd_maxchatId);
                        }
                    }
                }

                if (send_maxid < max_forumid) {
                    search_maxid = send_maxid;
                    doneGetForumCommendInterfaceFont(search_maxid + "", null);
                } else {
                    if (chat_list != null && chat_list.size() > 0) {
                        maxId = chat_list.get(0).getId();
                        doneGetForumCommendInterfaceFont(max_forumid + "", null);
                    }
                }
            }
        } else {
            // Without a lastforumnoteid the batch is merged against chatForums and the list is
            // rebuilt.
            if (chat_list != null && chat_list.size() > 0) {
                maxId = chat_list.get(0).getId();
                compareToDoneDbFont(chat_list, chatForums);
            }
            listviewShowData(adapter);
        }
    }

    protected void doneGetForumCommendInterfaceFont(String messageid, final String flag) {
        ChatMinRequest request = new ChatMinRequest();
        request.setMaxId(messageid);
        request.setDocId(to);
        restService.loadMoreCommentV2(sessionId, request, new Callback<CommentMinResponse>() {
            @Override
            public void success(CommentMinResponse result, Response response) {
                List<ChatForumInfo> chatForumInfos = result.getOther().getChatList();
                chatForumInfos.removeAll(Collections.singleton(null));
                if (chatForumInfos != null && chatForumInfos.size() > 0) {
                    for (ChatForumInfo item : chatForumInfos) {
                        List<ChatForumInfo> list = searchDataByChatForumInfo(item);
                        // Items the lookup already finds are skipped, so a repeated response does
                        // not insert duplicates.
                        if (list != null && list.size() > 0) {

                        } else {
                            insertDbChatForumInfo(item);
                        }
                    }
                }
                // Expired rows are pruned before the rebuild. A failed request still rebuilds the
                // list from the database.
                delChatforuminfoByMassagelife(messagelife);
                listviewShowData(adapter);
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                listviewShowData(adapter);
            }
        });
    }

    private void insertDbChatForumInfo(ChatForumInfo item) {
        // Each fetched item is tagged with the current conversation before storing, so the docId
        // queries above find it.
        item.setDocId(to);
        setItemMapParamter(item);
        try {
            chatForumInfoDao.create(item);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clearing first keeps rows from being doubled, since selectOrderByDb only adds.
     */
    private void listviewShowData(final ChatForumArrayAdapter adapter) {
        adapter.clear();
        selectOrderByDb();
    }

    private List<ChatForumInfo> searchDataByChatForumInfoFont(ChatForumInfo item) {
        try {
            QueryBuilder<ChatForumInfo, Integer> builder = chatForumInfoDao.queryBuilder();
            builder.where()
                    .eq("c_forumnoteid", item.getC_forumnoteid());
            // The result is kept in the infos field. On SQLException the previous value of that
            // field is returned.
            infos = builder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return infos;
    }

    /**
     * A null or empty local list means plain insertion. Otherwise rows are matched for
     * update-or-insert.
     */
    protected void compareToDoneDb(List<ChatForumInfo> chat_list, List<ChatForumInfo> chatforuminfoList) {
        if (chatforuminfoList != null && chatforuminfoList.size() > 0) {
            compareToUpdateOrInsertDb(chatforuminfoList, chat_list);
        } else if (chatforuminfoList == null || (chatforuminfoList != null && chatforuminfoList.size() == 0)) {
            insertIntoDb(chat_list);
        }
    }

    /**
     * This is the same split as compareToDoneDb, but it calls the Font variant of
     * update-or-insert.
     */
    protected void compareToDoneDbFont(List<ChatForumInfo> chat_list, List<ChatForumInfo> chatforuminfoList) {
        if (chatforuminfoList != null && chatforuminfoList.size() > 0) {
            compareToUpdateOrInsertDbFont(chatforuminfoList, chat_list);
        } else if (chatforuminfoList == null || (chatforuminfoList != null && chatforuminfoList.size() == 0)) {
            insertIntoDb(chat_list);
        }
    }

}
