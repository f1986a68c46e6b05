package com.garrania.chatfragment;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aliyun.apsaravideo.sophon.bean.RTCAuthInfo;
import com.google.gson.internal.LinkedTreeMap;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.special.ResideMenu.WebActivity;
import com.garrania.ChatActivity;
import com.garrania.R;
import com.garrania.WPService;
import com.garrania.base.MyFragment;
import com.garrania.chatdelete.Wfforumnoteuseraction;
import com.garrania.chatforum.db.ChatForumInfo;
import com.garrania.chatnew.db.ChatNewListInfo;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CustomListView;
import com.garrania.entity.ChatOrderForumResponse;
import com.garrania.inter_face.ChatListener;
import com.garrania.inter_face.DoneListener;
import com.garrania.inter_face.TakeObject;
import com.garrania.rest.ChatForumResponse;
import com.garrania.rest.CommentResponse;
import com.garrania.ui.adapter.ChatForumArrayAdapter;
import com.garrania.videomeeting.HMRTCActivity;
import com.garrania.videomeeting.MeetingAddMembersActivity;
import com.garrania.videomeeting.entity.MeetingGet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Chat screen for one conversation (to) and the current user (id_user). It keeps the local
 * ChatForumInfo table in step with the server and redraws the list from that table.
 */
public class ChatFragment extends MyFragment implements LoaderManager.LoaderCallbacks<Cursor>, ChatListener, View.OnClickListener, DoneListener,TakeObject {

    private String sd_maxchatId;
    private int search_maxid;
    private int send_maxid;
    private List<ChatForumInfo> mDocs = new ArrayList<>();
    List<OrderGoodEntity> orderlist = new ArrayList<>();
    ChatForumInfo entity;
    private RelativeLayout header;
    private ImageView imageView_groupline;
    private TextView goods_num;
    private LinearLayout ordergoods_linner, linner_total;
    private TextView search_all;
    List<ChatForumInfo> chatForums;

    private String appid;
    private LinearLayout ll_bottomNormal;
    private RelativeLayout rl_chatgroup;
    private LinearLayout set_iocn;


    private View ll_rp;
    public String id_user, to;
    private String stores_id, flag_clear;
    //是否是最后一次查询
    private boolean is_last_printer = false;
    List<ChatForumInfo> list_chatInfo = new ArrayList<ChatForumInfo>();
    public ChatForumArrayAdapter adapter;
    private String messagelife;
    public static String maxId;
    public CustomListView listView;
    private String orderUrl;
    private Dao<Wfforumnoteuseraction, Integer> chatDeleteDao;
    private Dao<ChatForumInfo, Integer> chatForumInfoDao;
    private Dao<ChatNewListInfo, Integer> chatnewDao;
    private String str_loadingNow, str_bad_net, str_down_view;
    private ChatForumInfo reply_item;
    private Context ctx;
    private WPService restService;
    private String sessionId;

    /**
     * Two outcomes of joining channel. With auth info, it opens the add-members screen as the
     * creator of doc `to`. Without it, it enters the call for ChatActivity.to. Success needs both
     * isSuccess and status 0, and a null response is reported like a network failure.
     */
    private void meetingJoin(final String channel, final RTCAuthInfo info) {
        MeetingGet.Request request = new MeetingGet.Request();
        request.channel = channel;
        restService.meetingJoin(sessionId, request, new retrofit.Callback<MeetingGet.Response>() {
            @Override
            public void success(MeetingGet.Response response, Response response2) {
                if (null != response) {
                    if (response.isSuccess && response.status == 0) {
                        if(info != null){

                            Intent intent = new Intent(ctx, MeetingAddMembersActivity.class);
                            intent.putExtra("docId",to);
                            intent.putExtra("roomid", channel);
                            intent.putExtra("from","create");
                            intent.putExtra("rtcAuthInfo",info);
                            startActivity(intent);

                        }else{
                            Intent intent = new Intent();
                            intent.setClass(ctx,HMRTCActivity.class);
                            intent.putExtra("roomid",channel);
                            intent.putExtra("docId",ChatActivity.to);
                            ctx.startActivity(intent);
                        }
                    } else {
                        // The "" prefix shows a null message as the text "null" instead of
                        // throwing.
                        Toast.makeText(ctx, "" + response.message, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ctx, "" + ctx.getString(R.string.ask_failure), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(ctx, "" + ctx.getString(R.string.ask_failure), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Hidden reply box
     */
    public void hiddenReplyShow() {
        // Clearing reply_item before hiding keeps the next message from being sent as a reply.
        reply_item = null;
        ll_rp.setVisibility(View.GONE);
    }

    public void showBottomAddGroup() {
        ll_bottomNormal.setVisibility(View.VISIBLE);
        set_iocn.setVisibility(View.VISIBLE);
        set_iocn.setClickable(true);
        rl_chatgroup.setVisibility(View.GONE);
    }

    /**
     * Local rows are deleted only while online. Offline, nothing changes and only a prompt
     * appears. Every pending action in chatDeleteDao is sent, not just this batch, so earlier
     * unsent deletions go out too.
     */
    public void delChatForumInfos(List<ChatForumInfo> list) {
        try {
            if (AndroidMethod.isNetworkConnected(ctx)) {
                chatForumInfoDao.delete(list);
                chatForums = queryDataFromTable();
                // The list is redrawn here only if rows remain after the delete.
                if (chatForums != null && chatForums.size() > 0) {
                    showDatafromselectDb();
                }
                insertChatDelInfos(list, "D");
                List<Wfforumnoteuseraction> wfforumnoteuseractions = chatDeleteDao.queryForAll();
                if (wfforumnoteuseractions != null && wfforumnoteuseractions.size() > 0) {
                    // The progress dialog opens only when there is something to send.
                    ChatActivity.waitDialog.startProgressDialog(str_loadingNow);
                    doneDelInterface(wfforumnoteuseractions, "D");
                }

            } else {

                showPromptDialog(str_bad_net);
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    //弹出输入框
    private void getFocusPopupInput() {
        ChatActivity.mEditTextContent.setFocusable(true);
        InputMethodManager m = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput toggles, so a keyboard that is already open is closed.
        m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }


    private void delChatNewinfoByDocId() {
        try {
            // Removes every conversation-list row for this doc, not just one.
            chatnewDao.delete(chatnewDao.queryForEq("docId", to));
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends the sorted table to the adapter without clearing it first. is_last_printer is a
     * one-shot flag, reset as soon as the adapter has it.
     */
    private List<ChatForumInfo> selectOrderByDb() {
        List<ChatForumInfo> list_chat = queryDataFromTable();
        Collections.sort(list_chat, comparator);
        list_chatInfo = list_chat;
        adapter.addAll(list_chat);
        adapter.setIsLastPrinter(is_last_printer);
        is_last_printer = false;
        //定位显示到最后的Item
        setPostionLast(list_chat, 1);
        return list_chat;
    }

    /**
     * 刷新视频文件
     */
    public List<ChatForumInfo> sendVidioRefresh(ChatForumInfo tempEntity, List<ChatForumInfo> list_chatInfo2) {
        List<ChatForumInfo> list_chatInfo3 = queryDataFromTable();
        Collections.sort(list_chatInfo3, comparator);
        list_chatInfo = list_chatInfo3;
        String temp_id = tempEntity.getId();
        list_chatInfo2.get(list_chatInfo2.size() - 1).setTemp_id(temp_id);
        mDocs.remove(tempEntity);
        mDocs.addAll(list_chatInfo2);
        adapter.notifyDataSetChanged();
        return list_chatInfo3;
    }

    /**
     * Stamps the entity with the current doc and user, then rebuilds the adapter from
     * list_chatInfo. The reply item is handed over before the rebuild.
     */
    public void sendSdVidioRefresh(ChatForumInfo entity) {
        entity.setDocId(to);
        entity.setUserid(id_user);
        entity.setFlag("5");
        list_chatInfo.add(entity);
        if (reply_item != null) {
            adapter.setReplyItemValue(reply_item);
        }

        // clear first so the adapter holds no duplicated Chatinfo
        adapter.clear();
        adapter.addAll(list_chatInfo);
        setPostionLast(list_chatInfo, 1);
    }

    /**
     * 本地获取数据
     */
    private void displayData() {
        // An empty table leaves the adapter as it was. It is only cleared when there are rows to
        // replace it with.
        List<ChatForumInfo> list_chat = queryDataFromTable();
        if (list_chat != null && list_chat.size() > 0) {
            adapter.clear();
            Collections.sort(list_chat, comparator);
            adapter.addAll(list_chat);
            setPostionLast(list_chat, 1);
        }

    }

    /**
     * 显示到listhview最后一条
     */
    private void setPostionLast(final List<ChatForumInfo> list_chat, final int i) {
        // Posted so the selection runs after the list view has taken the new adapter contents. i
        // == 1 counts the list view itself, other values count list_chat. For example, i = 2 with
        // 10 rows selects index 8.
        listView.post(new Runnable() {
            @Override
            public void run() {
                if (i == 1) {
                    listView.setSelection(listView.getCount() - i);
                } else {
                    listView.setSelection(list_chat.size() - i);
                }
            }
        });
    }


    //处理开始加载的网络状态之  ChatForumResponse 返回成功
    private void doneSuccessResponse(ChatForumResponse respone) {
        // The response is ignored entirely once AndroidMethod.requestTimeOut is set. Any
        // exception, including a null getOther() or a bad number, is swallowed silently, which can
        // leave the order header filled but the list not redrawn.
        try {
            if (!AndroidMethod.requestTimeOut) {
                if (respone != null) {
                    String status = respone.getStatus();
                    // messagelife is stored before the status check and is later read by
                    // donechatforumcommentFontV2.
                    messagelife = respone.getMessagelife();

                    if (status != null && status.equals("4")) {
                        alertDialog();
                    } else {
                        if (appid != null && appid.equals("7")) {//展示--order

                            ordergoods_linner.setVisibility(View.VISIBLE);
                            linner_total.setVisibility(View.GONE);
                            imageView_groupline.setVisibility(View.GONE);
                            doneActionBar(respone);//设置tittle
                            doneTitle(respone);//商品列表
                        }

                        List<ChatForumInfo> list_chat = respone.getOther().getChatList();
                        String lastforumnoteid = respone.getLastforumnoteid();
                        if (list_chat != null && list_chat.size() > 0) {
                            GetMissedData(list_chat, lastforumnoteid, messagelife);
                        } else {

                            // With no new messages, the table is pruned and redrawn only for a
                            // non-empty message life other than "0". Otherwise the list is left
                            // untouched.
                            if (messagelife != null && messagelife.length() > 0 && !"0".equals(messagelife)) {
                                delChatforuminfoByMassagelife(messagelife);
                                listviewShowData(adapter);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Decides whether messages are missing between the local table and the server. send_maxid is
     * the larger of the highest local id for this doc and sd_maxchatId. Example: local 120, sd
     * 130, last 150 gives 130 < 150, so ids after 130 are fetched. A value of 150 or more merges
     * list_chat directly. Non-numeric ids throw NumberFormatException, which the caller's catch
     * swallows.
     */
    private void GetMissedData(List<ChatForumInfo> list_chat, String lastforumnoteid, String messagelife) throws SQLException {
        if (lastforumnoteid != null && lastforumnoteid.length() > 0) {
            int last_forumnoteid = Integer.parseInt(lastforumnoteid);
            QueryBuilder<ChatForumInfo, Integer> qb = chatForumInfoDao.queryBuilder();
            qb.orderBy("id", false).limit(1).where().eq("docId", to);
            ChatForumInfo entity1 = qb.queryForFirst();

            // When a message life is set, the gap fetch is skipped and the received list is merged
            // as-is.
            if (messagelife != null && !"0".equals(messagelife)) {//已经清空
                compareInsertUpadteShowData(list_chat, messagelife);
            } else {

                // After a clear, sd_maxchatId is re-read rather than reusing the cached value.
                if (flag_clear != null && flag_clear.length() > 0) {
                    //每次清空之后不比较发送最大id
                    sd_maxchatId = getSdMaxChatId();
                }

                if (entity1 == null) {
                    if (sd_maxchatId != null && sd_maxchatId.length() > 0) {
                        this.send_maxid = Integer.parseInt(sd_maxchatId);
                    } else {
                        this.send_maxid = 0;
                    }
                } else {
                    this.send_maxid = Integer.parseInt(entity1.getId());
                    if (sd_maxchatId != null && sd_maxchatId.length() > 0) {//员工最大id 和最后一条群发消息id比较 取最大id
                        if (this.send_maxid < Integer.parseInt(sd_maxchatId)) {
                            this.send_maxid = Integer.parseInt(sd_maxchatId);
                        }
                    }
                }


                // With nothing known locally there is no gap to fill, so the received list is
                // merged directly.
                if (send_maxid == 0) {
                    compareInsertUpadteShowData(list_chat, messagelife);
                } else if (this.send_maxid < last_forumnoteid) {
                    search_maxid = send_maxid;
                    doneGetForumCommendInterfaceFont("" + search_maxid, "1");
                } else {
                    compareInsertUpadteShowData(list_chat, messagelife);
                }
            }

        } else {

            //对比数据库 加载，显示
            if (list_chat != null && list_chat.size() > 0) {
                // Without a last id from the server, no gap check is possible, so the received
                // list is merged into the current table.
                compareToDoneDbFont(list_chat, chatForums);
            }
            listviewShowData(adapter);

        }
    }

    /**
     * Pruning by messagelife runs after the merge and before the redraw, so the list shows the
     * pruned table.
     */
    private void compareInsertUpadteShowData(List<ChatForumInfo> list_chat, String messagelife) {
        if (list_chat != null && list_chat.size() > 0) {
            compareToDoneDbFont(list_chat, chatForums);
        }
        delChatforuminfoByMassagelife(messagelife);
        listviewShowData(adapter);
    }

    /**
     * Appends to orderlist without clearing it. Only the first item is shown, since subList(0, 1)
     * is a view backed by orderlist. The view-more text appears only with more than one item.
     * good_url and total_qty come from the order and are shared by every item.
     */
    private void doneOrdercustom1(ChatOrderForumResponse response) {
        HashMap<String, Object> hashMapOther = response.getOther().getStoreOrder();
        String good_url = null;
        if (hashMapOther.get("wfemlUrl") != null) {
            good_url = String.valueOf(hashMapOther.get("wfemlUrl"));
        }
        String total_qty = null;
        if (hashMapOther.get("total_qty") != null) {
            total_qty = String.valueOf(hashMapOther.get("total_qty"));
        }
        if (hashMapOther.get("orderUrl") != null) {
            orderUrl = String.valueOf(hashMapOther.get("orderUrl"));
        }
        List<LinkedTreeMap> list = (List<LinkedTreeMap>) hashMapOther.get("orderItems");
        if (list != null && list.size() > 0) {
            for (LinkedTreeMap map : list) {
                OrderGoodEntity entity = new OrderGoodEntity();
                entity.setGood_url(good_url);
                if (map.get("goods_name") != null) {
                    entity.setGoods_name(String.valueOf(map.get("goods_name")));
                }
                if (map.get("total_price") != null) {
                    entity.setTotal_price(String.valueOf(map.get("total_price")));
                }
                orderlist.add(entity);
            }
            setAdapter(orderlist.subList(0, 1));
            goods_num.setText("共" + AndroidMethod.delZeroMethod(total_qty) + "件商品");
            if (orderlist != null && orderlist.size() > 1) {
                search_all.setText(str_down_view);
            }
        }
        List<LinkedTreeMap> list_store = (List<LinkedTreeMap>) hashMapOther.get("store");
        if (list_store != null && list_store.size() > 0) {//设置tittle
            LinkedTreeMap treeMap = list_store.get(0);
            final String stores_url;
            String stores_name;
            if (treeMap.get("stores_name") != null) {
                stores_name = String.valueOf(treeMap.get("stores_name"));
                if (stores_name != null && stores_name.length() > 0) {
                    ChatActivity.title.setText(stores_name);
                }
            }

            if (treeMap.get("stores_url") != null) {
                stores_url = String.valueOf(treeMap.get("stores_url"));
                if (stores_url != null && stores_url.length() > 0) {
                    // The title opens the store page in WebActivity. A later call replaces the
                    // earlier listener.
                    ChatActivity.title.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent mIntent = new Intent();
                            mIntent.setClass(ctx, WebActivity.class);
                            mIntent.putExtra("url", stores_url);
                            startActivity(mIntent);
                        }
                    });
                }
            }
        }

    }


    /**
     * Shows only the first good and rebuilds orderlist from scratch. The header is hidden when
     * there are no goods or the first has no goods_name.
     */
    private void doneTitle(ChatForumResponse response) {
        String goods_name, total_price, good_url, goods_linkedurl;
        if (orderlist != null && orderlist.size() > 0) {
            orderlist.clear();
        }
        List<HashMap<String, Object>> good_list = response.getOther().getGoods();
        if (good_list != null && good_list.size() > 0) {
            header.setVisibility(View.VISIBLE);
            OrderGoodEntity entity = new OrderGoodEntity();
            HashMap<String, Object> good_map = good_list.get(0);
            if (good_map.get("goods_name") != null) {
                goods_name = String.valueOf(good_map.get("goods_name"));

                if (goods_name != null && goods_name.length() > 0) {
                    entity.setGoods_name(goods_name);
                }
                if (good_map.get("shop_price") != null) {
                    total_price = String.valueOf(good_map.get("shop_price"));
                    if (total_price != null && total_price.length() > 0) {
                        entity.setTotal_price(total_price);
                    }
                }
                if (good_map.get("wfemlUrl") != null) {
                    good_url = String.valueOf(good_map.get("wfemlUrl"));
                    if (good_url != null && good_url.length() > 0) {
                        entity.setGood_url(good_url);
                    }
                }
                if (good_map.get("goods_url") != null) {
                    goods_linkedurl = String.valueOf(good_map.get("goods_url"));
                    if (goods_linkedurl != null && goods_linkedurl.length() > 0) {
                        entity.setGoods_linkedurl(goods_linkedurl);
                    }
                }
                // Gson reads JSON numbers as Double, so 2 arrives as "2.0" and is cut to "2"
                // (US$). A value without "." leaves base_curr_id empty. Both the empty value and
                // any id other than 1, 2 or 3 fall back to ￥.
                if(good_map.get("base_curr_id") != null){
                    String base_curr_id="";
                    String temp=String.valueOf(good_map.get("base_curr_id"));
                    if(temp != null && temp.contains(".")){
                        int lend =temp.indexOf(".");
                        base_curr_id =temp.substring(0,lend);
                    }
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
                setAdapter(orderlist);
            } else {
                header.setVisibility(View.GONE);
            }
        } else {
            header.setVisibility(View.GONE);
        }

    }

    /**
     * Sets the title and its click target from the first store. stores_id comes back from Gson as
     * a Double string, so "12.0" is stored as "12". The local stores_id shadows the field, which
     * is assigned explicitly.
     */
    private void doneActionBar(ChatForumResponse response) {
        String stores_name;
        final String stores_url;
        String stores_id;
        List<HashMap<String, Object>> store_list = response.getOther().getStores();
        if (store_list != null && store_list.size() > 0) {
            HashMap<String, Object> store_map = store_list.get(0);
            if (store_map.get("stores_name") != null) {
                stores_name = String.valueOf(store_map.get("stores_name"));
                if (stores_name != null && stores_name.length() > 0) {
                    ChatActivity.title.setText(stores_name);
                }
            }

            if (store_map.get("stores_url") != null) {
                stores_url = String.valueOf(store_map.get("stores_url"));
                if (stores_url != null && stores_url.length() > 0) {
                    ChatActivity.title.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent mIntent = new Intent();
                            mIntent.setClass(ctx, WebActivity.class);
                            mIntent.putExtra("url", stores_url);
                            startActivity(mIntent);
                        }
                    });
                }
            }
            if (store_map.get("stores_id") != null) {
                stores_id = String.valueOf(store_map.get("stores_id"));
                this.stores_id = stores_id;
                if (stores_id != null && stores_id.length() > 0) {
                    int end = stores_id.indexOf(".");
                    stores_id = stores_id.substring(0, end);
                    this.stores_id = stores_id;
                } else {
                    this.stores_id = "";
                }
            }
        }
    }

    /**
     * Expects a non-empty chat list, because the first entry is read before any check and only
     * SQLException is caught here. The gap rule matches GetMissedData, with one difference: when
     * send_maxid is 0 and the server reports a positive last id, this method fetches from 0
     * instead of merging.
     */
    private void donechatforumcommentFontV2(final String docId, CommentResponse respone) {
        try {
            int last_forumnoteid;
            List<ChatForumInfo> list_chat = respone.getOther().getChatList();
            Thread th_docid_max = new Thread(new DocIdMaxIdThread(list_chat.get(0)));
            th_docid_max.start();

            String lastforumnoteid = respone.getLastforumnoteid();
            if (lastforumnoteid != null && lastforumnoteid.length() > 0) {
                last_forumnoteid = Integer.parseInt(lastforumnoteid);
                QueryBuilder<ChatForumInfo, Integer> qb = chatForumInfoDao.queryBuilder();
                qb.orderBy("id", false).limit(1).where().eq("docId", docId);
                ChatForumInfo maxId_entity = qb.queryForFirst();
                ChatForumInfo maxId_entity_temp = null;
                String id = maxId_entity != null ? maxId_entity.getId() : null;
                if (flag_clear != null && flag_clear.length() > 0) {
                    //每次清空之后不比较发送最大id
                    sd_maxchatId = getSdMaxChatId();
                }
                // A non-empty, non-"0" messagelife only runs the gap check when local rows exist
                // for docId. With no local rows, the received list is merged directly.
                if(messagelife!=null && !"0".equals(messagelife) ){
                    if (id != null && !"".equals(id)) {
                        this.send_maxid = Integer.parseInt(id);
                        if (sd_maxchatId != null && sd_maxchatId.length() > 0) {//员工最大id 和最后一条群发消息id比较 取最大id
                            if (this.send_maxid < Integer.parseInt(sd_maxchatId)) {
                                this.send_maxid = Integer.parseInt(sd_maxchatId);
                            }
                        }
                        // Worked example: local max 120 and last_forumnoteid 150 gives a fetch
                        // from 120. The local row matching the first received message's
                        // c_forumnoteid is then removed.
                        if (this.send_maxid < last_forumnoteid) {
                            search_maxid = send_maxid;
                            doneGetForumCommendInterfaceFont(""+search_maxid, null);
                            QueryBuilder<ChatForumInfo, Integer> qb_temp = chatForumInfoDao.queryBuilder();
                            qb_temp.where().eq("c_forumnoteid", list_chat.get(0).getC_forumnoteid());
                            maxId_entity_temp = qb_temp.queryForFirst();
                            chatForumInfoDao.delete(maxId_entity_temp);
                        } else {
                            if (list_chat != null && list_chat.size() > 0) {
                                updateDbData(list_chat);
                                // The static maxId takes the id of the first received entry, not
                                // the largest id in the list.
                                maxId = list_chat.get(0).getId();
                            }

                            listviewShowData(adapter);
                        }
                    }else{
                        if (list_chat != null && list_chat.size() > 0) {
                            updateDbData(list_chat);
                            maxId = list_chat.get(0).getId();
                        }

                        listviewShowData(adapter);
                    }
                }else{
                    if (maxId_entity == null) {
                        if (sd_maxchatId != null && sd_maxchatId.length() > 0) {
                            this.send_maxid = Integer.parseInt(sd_maxchatId);
                        } else {
                            this.send_maxid = 0;
                        }
                    } else {
                        // A non-numeric local id counts as 0 here, so it is treated like an empty
                        // table.
                        try {
                            this.send_maxid = Integer.parseInt(maxId_entity.getId());
                        } catch (NumberFormatException e) {
                            this.send_maxid = 0;
                        }
                        if (sd_maxchatId != null && sd_maxchatId.length() > 0) {//员工最大id 和最后一条群发消息id比较 取最大id
                            if (this.send_maxid < Integer.parseInt(sd_maxchatId)) {
                                this.send_maxid = Integer.parseInt(sd_maxchatId);
                            }
                        }
                    }
                    if (this.send_maxid < last_forumnoteid) {
                        search_maxid = send_maxid;
                        doneGetForumCommendInterfaceFont(""+search_maxid, null);
                        QueryBuilder<ChatForumInfo, Integer> qb_temp = chatForumInfoDao.queryBuilder();
                        qb_temp.where().eq("c_forumnoteid", list_chat.get(0).getC_forumnoteid());
                        maxId_entity_temp = qb_temp.queryForFirst();
                        chatForumInfoDao.delete(maxId_entity_temp);
                    } else {
                        if (list_chat != null && list_chat.size() > 0) {
                            updateDbData(list_chat);
                            maxId = list_chat.get(0).getId();
                        }

                        listviewShowData(adapter);
                    }
                }
            } else {
                if (list_chat != null && list_chat.size() > 0) {
                    updateDbData(list_chat);
                    maxId = list_chat.get(0).getId();
                }

                listviewShowData(adapter);
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

}
