/*
 * Searches contacts, groups, group members and chat records as the user types, and shows the
 * results in one list with four tabs. Each text change cancels any pending search and, if the text
 * is non-blank, schedules delayRun 800 ms later. delayRun stamps askTime and fires five Retrofit
 * requests that each carry that stamp, so replies to an older query are dropped. Each reply fills
 * a raw section list, makeChats builds a short preview of it, and notifyListView rebuilds the
 * adapter for the current tab from those lists. Row clicks either switch tabs and scroll to a
 * section, or open ChatActivity or SearchChatResultActivity with the row's ids.
 */
package com.garrania.searchchat.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garrania.ChatActivity;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.BaseYSJActivity;
import com.garrania.chatmsg.SearchChatResultActivity;
import com.garrania.collect.util.CollectUtil;
import com.garrania.common.AndroidMethod;
import com.garrania.contact.bean.AddPrivateChatRequest;
import com.garrania.contact.bean.AddPrivateChatResponse;
import com.garrania.entity.PrivateChatRequest;
import com.garrania.entity.PrivateChatResponse;
import com.garrania.searchchat.adapter.SearchChatAdapter;
import com.garrania.searchchat.bean.ChatGroup;
import com.garrania.searchchat.bean.ExMember;
import com.garrania.searchchat.bean.GetChatGroupSearchMembersRequest;
import com.garrania.searchchat.bean.GetChatGroupSearchMembersResponse;
import com.garrania.searchchat.bean.SearchChatGroupByParamRequest;
import com.garrania.searchchat.bean.SearchChatGroupByParamRequestResponse;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SearchChatActivity extends BaseYSJActivity implements View.OnClickListener {

    private SearchChatActivity context;
    private ImageView iv_back;
    private EditText et_content;
    private ImageView iv_clear;
    private TextView tv_search;
    private InputMethodManager manager;
    private ListView listview;
    private LinearLayout ll_keywords;
    private RelativeLayout rl_nokeywords;
    private TextView tv_nokeywords_user;
    private TextView tv_nokeywords_group;
    private TextView tv_nokeywords_record;
    private boolean isShowingMore = false;
    private LinearLayout ll_labels;
    private LinearLayout ll_all;
    private LinearLayout ll_user;
    private LinearLayout ll_group;
    private LinearLayout ll_record;
    private TextView tv_all;
    private TextView tv_all_line;
    private TextView tv_user;
    private TextView tv_user_line;
    private TextView tv_group;
    private TextView tv_group_line;
    private TextView tv_record;
    private TextView tv_record_line;
    /**
     * Text colors for the selected and unselected tab labels, loaded once in onCreate and applied
     * by every tab branch of doClick.
     */
    private int colorSelected;
    private int color_unSelected;
    /**
     * Current tab: 0 is all, 10 contacts, 11 groups and 12 chat records. It is -1 right after the
     * clear button, which tells notifyListView to empty every list and fall back to 0. onItemClick
     * and notifyListView both branch on these values, so a new tab needs a case in each.
     */
    private int lableType = 0;
    private SessionManager session;
    private String endpoint;
    private WPService restService;
    private String sessionId;

    private SearchChatAdapter adapter;

    /**
     * Raw member replies from the two member searches. setMembersIngroup and setMembersInContact
     * turn each member into a ChatGroup row.
     */
    private ArrayList<ExMember> al_members_ingroup = new ArrayList<>();
    private ArrayList<ExMember> al_members_incontact = new ArrayList<>();

    /**
     * Rows shown on the all tab: the five preview lists joined by notifyListView. Item clicks on
     * that tab index into this list directly, so it has to match what the adapter draws.
     */
    private ArrayList<ChatGroup> al_chats_all_temp = new ArrayList<>();
    /**
     * Rows shown on the contacts, groups and records tabs, rebuilt by makeUserAllData,
     * makeGroupAllData and makeRecordAllData before each redraw of that tab.
     */
    private ArrayList<ChatGroup> al_chats_user_all = new ArrayList<>();
    private ArrayList<ChatGroup> al_chats_group_all = new ArrayList<>();
    private ArrayList<ChatGroup> al_chats_record_all = new ArrayList<>();

    /**
     * For each section, the list without a suffix holds every row from the latest reply. The _temp
     * list holds the preview that makeChats builds: a header row, at most three result rows, then
     * usually a more row or a trailing row of type -1.
     */
    private ArrayList<ChatGroup> al_chats_user_incontact = new ArrayList<>();
    private ArrayList<ChatGroup> al_chats_user_incontact_temp = new ArrayList<>();

    private ArrayList<ChatGroup> al_chats_group = new ArrayList<>();
    private ArrayList<ChatGroup> al_chats_group_temp = new ArrayList<>();

    private ArrayList<ChatGroup> al_chats_user_ingroup = new ArrayList<>();
    private ArrayList<ChatGroup> al_chats_user_ingroup_temp = new ArrayList<>();

    private ArrayList<ChatGroup> al_chats_group_record = new ArrayList<>();
    private ArrayList<ChatGroup> al_chats_group_record_temp = new ArrayList<>();

    private ArrayList<ChatGroup> al_chats_private_record = new ArrayList<>();
    private ArrayList<ChatGroup> al_chats_private_record_temp = new ArrayList<>();

    /**
     * Handles the delayed message posted at the end of initView, so the keyboard opens about 600
     * ms after the screen is built. onDestroy drops any message still queued.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            showdKeyboard();
        }
    };

    private String msg;
    private String str_bad_net;
    /**
     * Set by the text watcher after its first no-network toast and never reset, so continued
     * typing shows that toast only once per screen.
     */
    private boolean isPrompted;
    private String str_keyword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_chat);
        context = this;
        colorSelected = getResources().getColor(R.color.color_text_select);
        color_unSelected = getResources().getColor(R.color.color_text_unselect);
        str_bad_net = getString(R.string.bad_net);
        str_keyword = getString(R.string.enter_content_not_null);

        // Session values are read once. Domain becomes the REST base URL, and SessionId is passed
        // as the first argument of every request in this class.
        session = new SessionManager(context);
        endpoint = session.getUserDetails().get("Domain");
        sessionId = session.getUserDetails().get("SessionId");
        idUser = session.getUserDetails().get("IdUser");
        dp5 = AndroidMethod.dip2px(this, 3);
        dp10 = AndroidMethod.dip2px(this, 8);

        // A tab extra of "user" makes initView open the contacts tab straight away. Any other
        // value, or none, leaves the empty-search panel showing.
        tab = getIntent().getStringExtra("tab");

        initView();
        initService();
    }

    @Override
    protected void onDestroy() {
        // Drops the pending keyboard message and any search not yet started, so neither runs after
        // the activity is destroyed. clearAll then empties the lists.
        handler.removeCallbacksAndMessages(null);
        enterHandler.removeCallbacks(delayRun);
        clearAll();
        super.onDestroy();
    }

    private void initService() {
        // Builds the service from the session's endpoint with logging off. A missing connection
        // only shows a toast here; nothing in this method stops later requests.
        RestAdapter restAdapter = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(endpoint).build();
        restService = restAdapter.create(WPService.class);
        if (!CollectUtil.isNetworkConnected(context)) {
            Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Looks up every view and starts in the empty-query state: clear icon hidden, gray search
     * button, keyword panel hidden and the no-keyword shortcuts shown. Listeners are set before
     * the tab extra is applied, because performClick reaches doClick only once tv_nokeywords_user
     * has its listener.
     */
    private void initView() {
        iv_back = findViewById(R.id.iv_back);
        et_content = findViewById(R.id.et_content);
        iv_clear = findViewById(R.id.iv_clear);
        iv_clear.setVisibility(View.GONE);
        tv_search = findViewById(R.id.tv_search);

        tv_search.setBackgroundResource(R.drawable.work_search_bg_gray);
        manager = (InputMethodManager) et_content.getContext().getSystemService(INPUT_METHOD_SERVICE);

        ll_keywords = findViewById(R.id.ll_keywords);
        rl_nokeywords = findViewById(R.id.rl_nokeywords);
        tv_nokeywords_user = findViewById(R.id.tv_nokeywords_user);
        tv_nokeywords_group = findViewById(R.id.tv_nokeywords_group);
        tv_nokeywords_record = findViewById(R.id.tv_nokeywords_record);
        ll_labels = findViewById(R.id.ll_labels);
        ll_all = findViewById(R.id.ll_all);
        ll_user = findViewById(R.id.ll_user);
        ll_group = findViewById(R.id.ll_group);
        ll_record = findViewById(R.id.ll_record);
        tv_all = findViewById(R.id.tv_all);
        tv_all_line = findViewById(R.id.tv_all_line);
        tv_user = findViewById(R.id.tv_user);
        tv_user_line = findViewById(R.id.tv_user_line);
        tv_group = findViewById(R.id.tv_group);
        tv_group_line = findViewById(R.id.tv_group_line);
        tv_record = findViewById(R.id.tv_record);
        tv_record_line = findViewById(R.id.tv_record_line);
        iv_clear.setVisibility(View.GONE);
        tv_search.setBackgroundResource(R.drawable.work_search_bg_gray);
        ll_keywords.setVisibility(View.GONE);
        rl_nokeywords.setVisibility(View.VISIBLE);
        listview = findViewById(R.id.listview);
        listview.setDivider(null);
        listview.setDividerHeight(0);

        setListener();

        if (tab != null && tab.equals("user")) {
            tv_nokeywords_user.performClick();
        }

        // The what value 1 is not inspected; any message on this handler opens the keyboard.
        handler.sendEmptyMessageDelayed(1, 600);
    }

    private void setListener() {
        // Returning false leaves every editor action, such as the IME search key, to default
        // handling. Searches start only from the text watcher.
        et_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                return false;
            }
        });

        // 添加文本变化监听器

        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String str = editable.toString();
                mill = System.currentTimeMillis();

                if (delayRun != null) {
                    //每次editText有变化的时候，则移除上次发出的延迟线程
                    enterHandler.removeCallbacks(delayRun);
                }

                // Text of only spaces counts as blank: it restores the empty-query state and
                // schedules nothing. Other text shows the result panel and posts delayRun. For
                // example, typing "a" and then "ab" within 800 ms cancels the first post, so only
                // one search, for "ab", runs.
                if (str.trim().length() == 0) {
                    iv_clear.setVisibility(View.GONE);
                    tv_search.setBackgroundResource(R.drawable.work_search_bg_gray);
                    ll_keywords.setVisibility(View.GONE);
                    rl_nokeywords.setVisibility(View.VISIBLE);

                } else {
                    iv_clear.setVisibility(View.VISIBLE);
                    tv_search.setBackgroundResource(R.drawable.work_search_bg);
                    ll_keywords.setVisibility(View.VISIBLE);
                    rl_nokeywords.setVisibility(View.GONE);
                    //延迟执行
                    enterHandler.postDelayed(delayRun, 800);
                }

                // Every keystroke empties the lists and redraws with the current askTime. Old
                // results therefore vanish at once while the next search is still waiting to fire.
                clearAll();
                notifyListView(lableType, askTime);

                // With no connection the search button is grayed and made unclickable on each
                // edit.
                if (!CollectUtil.isNetworkConnected(context)) {
                    tv_search.setBackgroundResource(R.drawable.work_search_bg_gray);
                    tv_search.setClickable(false);
                    if (!isPrompted) {
                        isPrompted = true;
                        Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picks the list behind the current tab, so position maps to the same row the
                // adapter drew.
                ChatGroup c = null;
                if (lableType == 0) { //全部
                    c = al_chats_all_temp.get(position);
                } else if (lableType == 10) {
                    c = al_chats_user_all.get(position);
                } else if (lableType == 11) {
                    c = al_chats_group_all.get(position);
                } else if (lableType == 12) {
                    c = al_chats_record_all.get(position);
                }

                // Header rows (layoutType 1), trailing rows (type -1) and more rows (types 11, 22,
                // 33, 44 and 55) never open a chat. A more row switches to the tab that holds that
                // section's full list: 11 goes to contacts, 22 and 33 to groups, and 44 and 55 to
                // records.
                if (c.type == 11 || c.type == 22 || c.type == 33 || c.type == 44 || c.type == 55 || c.type == -1 || c.layoutType == 1) {
                    if (c.type == 11) {
                        doClick(R.id.ll_user);
                    }
                    if (c.type == 22 || c.type == 33) {
                        // makeGroupAllData runs before click_index is read, because it is what
                        // computes chats_group_index and chats_user_ingroup_index. doClick then
                        // redraws the groups tab, and notifyListView scrolls to click_index. For
                        // example, 5 groups framed with a header and a trailing row take rows 0 to
                        // 6, so a type 33 click scrolls to row 7, where the in-group members
                        // start.
                        makeGroupAllData();
                        if (c.type == 22) {
                            click_index = chats_group_index;
                        } else if (c.type == 33) {
                            click_index = chats_user_ingroup_index;
                        }
                        doClick(R.id.ll_group);
                    } else if (c.type == 44 || c.type == 55) {
                        // Same pattern for records: private records come first in the joined list
                        // and group records follow. The framing in makeRecordAllData is guarded,
                        // so running it here and again in the redraw adds no duplicate headers.
                        makeRecordAllData();
                        if (c.type == 44) {
                            click_index = chats_private_record_index;
                        } else if (c.type == 55) {
                            click_index = chats_group_record_index;
                        }
                        doClick(R.id.ll_record);
                    }

                } else {//进入聊天
                    // Group rows (62) and in-group member rows (60) already carry formdocid and
                    // open the group chat with appid "1". Contact rows (61) have no chat id yet,
                    // so getDocIdByUserid asks the server first.
                    if (c.type == 60 || c.type == 61 || c.type == 62) {
                        Intent intent = new Intent(SearchChatActivity.this, ChatActivity.class);
                        if (c.type == 60 || c.type == 62) { // 跳转到群聊界面
                            intent.putExtra("appid", "1");
                            intent.putExtra("actionbar_name", c.viewUserName);
                            intent.putExtra("to", c.formdocid);
                            intent.putExtra("userid", c.id_user);
                            startActivity(intent);
                        } else if (c.type == 61) { // 先取得私聊的formdocid
                            getDocIdByUserid(c);
                        }
                    } else { //显示搜到的聊天记录
                        // On record rows, forumnoteids lists the matching messages. With none or
                        // one, the chat opens directly, passing the single message id when there
                        // is one; appid is "1" for group records (type 2) and "2" otherwise. With
                        // two or more, SearchChatResultActivity gets the whole row and the current
                        // query so it can list them.
                        int crmNum = 0;
                        if (c.forumnoteids != null) {
                            crmNum = c.forumnoteids.size();
                        }
                        if (crmNum < 2) {
                            Intent intent = new Intent(SearchChatActivity.this, ChatActivity.class);
                            if (c.type == 2) {
                                intent.putExtra("appid", "1");
                            } else {
                                intent.putExtra("appid", "2");
                            }

                            if (crmNum == 1) {
                                intent.putExtra("id", c.forumnoteids.get(0));
                            }
                            intent.putExtra("to", c.formdocid);
                            intent.putExtra("userid", c.id_user);
                            intent.putExtra("actionbar_name", c.viewUserName);

                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(SearchChatActivity.this, SearchChatResultActivity.class);
                            intent.putExtra("chatGroup", c);
                            intent.putExtra("inputStr", et_content.getText().toString());
                            startActivity(intent);
                        }
                    }
                }
            }
        });

        iv_back.setOnClickListener(this);
        iv_clear.setOnClickListener(this);
        tv_search.setOnClickListener(this);
        tv_nokeywords_user.setOnClickListener(this);
        tv_nokeywords_group.setOnClickListener(this);
        tv_nokeywords_record.setOnClickListener(this);
        ll_all.setOnClickListener(this);
        ll_user.setOnClickListener(this);
        ll_group.setOnClickListener(this);
        ll_record.setOnClickListener(this);
    }

    /**
     * toggleSoftInput flips the keyboard state, so it opens the keyboard only if it is closed when
     * the delayed message arrives.
     */
    private void showdKeyboard() {
        et_content.requestFocus();
        manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 隐藏软键盘*
     */
    private void hideKeyboard() {
        manager.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A press outside the search field closes the keyboard, and the event still goes through
        // normal dispatch so the tapped view reacts. For every other action the code does what
        // Activity's own dispatch does: the window first, then onTouchEvent.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (isShouldHideInput(et_content, ev)) {
                hideKeyboard();
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * 点编辑框之外关闭软键盘
     */

    public boolean isShouldHideInput(View v, MotionEvent event) {
        // Returns true when the touch point lies outside the view's rectangle in window
        // coordinates. The comparisons are strict, so a touch exactly on an edge counts as
        // outside. For example, a field at left 40 with width 600 spans 40 to 640, and x = 640
        // returns true. For a null or non-EditText view it returns false and the keyboard stays.
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0];
            int top = l[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left) || !(event.getX() < right)
                    || !(event.getY() > top) || !(event.getY() < bottom);
        }
        return false;
    }

    private int dp10;
    private int dp5;
    private String tab;
    private String idUser;
    /**
     * Row positions where each section starts inside al_chats_group_all and al_chats_record_all.
     * makeGroupAllData and makeRecordAllData set them, and onItemClick copies one into click_index
     * when a more row is tapped.
     */
    private int chats_group_index;
    private int chats_user_ingroup_index;
    private int chats_private_record_index;
    private int chats_group_record_index;
    private long mill;

    /**
     * Contact rows carry only a user id. On a successful reply with a non-blank formdocid, the
     * private chat opens with appid "2". An unsuccessful reply or a blank id does nothing visible,
     * and a transport failure shows the bad-network toast.
     */
    private void getDocIdByUserid(ChatGroup c) {
        AddPrivateChatRequest request = new AddPrivateChatRequest();
        request.setUserid(c.id_user);
        restService.getDocIdByUserid(sessionId, request, new Callback<AddPrivateChatResponse>() {
            @Override
            public void success(AddPrivateChatResponse addPrivateChatResponse, Response response) {
                if (addPrivateChatResponse.isSuccess()) {
                    String formdocid = addPrivateChatResponse.getFormdocid();
                    if (formdocid != null && formdocid.trim().length() > 0) {
                        Intent intent = new Intent(SearchChatActivity.this, ChatActivity.class);
                        intent.putExtra("appid", "2");
                        intent.putExtra("actionbar_name", c.viewUserName);
                        intent.putExtra("to", formdocid);
                        intent.putExtra("userid", c.id_user);
                        startActivity(intent);
                    }
                }
            }
            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(SearchChatActivity.this, str_bad_net, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Row to scroll to on the next redraw. notifyListView resets it to 0 after use, so only the
     * redraw right after a more-row click scrolls.
     */
    private int click_index;
    /**
     * Token of the newest search, set from the clock by delayRun and 0 until the first search
     * runs. Every request and every redraw compares its own token to this value and stops when
     * they differ, so only the latest query's replies reach the screen.
     */
    private long askTime = 0;

    /**
     * Members found in groups (section 60). setMembersIngroup must run before makeChats(60),
     * because the "more" row depends on the size of al_chats_user_ingroup. That list is
     * cleared here together with al_members_ingroup.
     */
    private synchronized void getChatGroupSearchMembers(long time) {
        al_members_ingroup.clear();
        al_chats_user_ingroup.clear();

        GetChatGroupSearchMembersRequest request = new GetChatGroupSearchMembersRequest();
        msg = et_content.getText().toString();

        // A blank query leaves search_keyword unset. The token check comes after the clears, so a
        // superseded call still empties this section before returning.
        if (msg != null && msg.trim().length() > 0) {
            request.search_keyword = msg;
        }
        if (askTime != time) {
            return;
        }
        restService.getChatGroupSearchMembers(sessionId, request, new Callback<GetChatGroupSearchMembersResponse>() {
            @Override
            public void success(GetChatGroupSearchMembersResponse getChatGroupSearchMembersResponse, Response response) {
                // A reply with null items leaves the section empty. The second token check is
                // needed because the reply may arrive after newer typing; without it, older
                // results would overwrite newer ones.
                if (getChatGroupSearchMembersResponse.items != null) {
                    if (askTime != time) {
                        return;
                    }
                    al_members_ingroup.addAll(getChatGroupSearchMembersResponse.items);
                    setMembersIngroup();
                    makeChats(60);
                    notifyListView(60, time);
                }
            }
            @Override
            public void failure(RetrofitError error) {
                // On failure the section stays as cleared and no message is shown.
                String msg = error.getMessage();
            }
        });
    }

    /**
     * Same flow as getChatGroupSearchMembers, applied to contacts: clear the section, send the
     * query, and on a current reply build rows with setMembersInContact, then run makeChats(61)
     * and redraw. setMembersInContact must come first, because makeChats(61) decides on the more
     * row from the size of al_chats_user_incontact.
     */
    private synchronized void searchContactsByParamV2(long time) {
        al_members_incontact.clear();
        al_chats_user_incontact.clear();

        GetChatGroupSearchMembersRequest request = new GetChatGroupSearchMembersRequest();
        msg = et_content.getText().toString();

        if (msg != null && msg.trim().length() > 0) {
            request.search_keyword = msg;
        }
        if (askTime != time) {
            return;
        }
        restService.searchContactsByParamV2(sessionId, request, new Callback<GetChatGroupSearchMembersResponse>() {
            @Override
            public void success(GetChatGroupSearchMembersResponse getChatGroupSearchMembersResponse, Response response) {
                if (getChatGroupSearchMembersResponse.items != null) {
                    if (askTime != time) {
                        return;
                    }
                    al_members_incontact.addAll(getChatGroupSearchMembersResponse.items);
                    setMembersInContact();
                    makeChats(61);
                    notifyListView(61, time);
                }
            }
            @Override
            public void failure(RetrofitError error) {
                String msg = error.getMessage();
            }
        });
    }

    /**
     * One endpoint serves three sections, chosen by searchType: 62 finds groups by name, 2 finds
     * messages in group chats, and 1 finds messages in private chats. search_comment starts true
     * and only type 62 turns it off; search_group is set only for 62 and 2. Each type clears, and
     * later fills, only its own raw list.
     */
    private synchronized void searchChatGroupByParam(int searchType, long time) {
        SearchChatGroupByParamRequest request = new SearchChatGroupByParamRequest();

        msg = et_content.getText().toString();
        if (msg != null && msg.trim().length() > 0) {
            request.search_keyword = msg;
        }
        request.search_comment = true;

        if (searchType == 62) {
            al_chats_group.clear();
            request.search_type = "in";
            request.search_group = true;
            request.search_comment = false;
        }

        if (searchType == 2) {
            al_chats_group_record.clear();
            request.search_type = "in";
            request.search_group = false;
            request.search_comment = true;
        } else if (searchType == 1) {
            al_chats_private_record.clear();
            request.search_type = "private";
        }

        if (askTime != time) {
            return;
        }

        restService.searchChatGroupByParam(sessionId, request, new Callback<SearchChatGroupByParamRequestResponse>() {
            @Override
            public void success(SearchChatGroupByParamRequestResponse searchChatGroupByParamRequestResponse, Response response) {
                if (searchChatGroupByParamRequestResponse.items != null) {
                    if (askTime != time) {
                        return;
                    }
                    // Only the list for this searchType changes, so the five replies can arrive in
                    // any order without disturbing the other sections.
                    if (searchType == 62) {
                        al_chats_group.addAll(searchChatGroupByParamRequestResponse.items);
                    } else if (searchType == 2) {
                        al_chats_group_record.addAll(searchChatGroupByParamRequestResponse.items);
                    } else if (searchType == 1) {
                        al_chats_private_record.addAll(searchChatGroupByParamRequestResponse.items);
                    }

                    makeChats(searchType);
                    notifyListView(searchType, time);
                }
            }
            @Override
            public void failure(RetrofitError error) {
                String msg = error.getMessage();
            }
        });
    }

    private void getPrivateChat(String id_user, String userName) {
        PrivateChatRequest request = new PrivateChatRequest();
        request.setUserid(id_user);
        restService.getPrivateChat(sessionId, request, new Callback<PrivateChatResponse>() {
            @Override
            public void success(PrivateChatResponse privateChatResponse, Response response) {
                if (privateChatResponse.isSuccess()) {
                    Intent intent = new Intent(SearchChatActivity.this, ChatActivity.class);
                    intent.putExtra("to", privateChatResponse.getFormdocid());
                    intent.putExtra("userid", id_user);
                    intent.putExtra("actionbar_name", userName);
                    intent.putExtra("appid", "2");
                    startActivity(intent);
                }
            }
            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(SearchChatActivity.this, "跳转失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private Handler enterHandler = new Handler();
    /**
     * Runs 800 ms after the last non-blank edit and makes a new token. All five requests read
     * et_content during this one run, so they search the same text: groups, members in groups,
     * contacts, private records and group records.
     */
    private Runnable delayRun = new Runnable() {
        @Override
        public void run() {

            //该线程实现延迟发送EditText数据
            askTime = System.currentTimeMillis();

            searchChatGroupByParam(62, askTime);
            getChatGroupSearchMembers(askTime);
            searchContactsByParamV2(askTime);

            // 查询的私人跟群组的聊天记录 两个网络请求
            searchChatGroupByParam(1, askTime);
            searchChatGroupByParam(2, askTime);
        }
    };

    /**
     * Builds one section's preview from its raw list. The caption and more text are chosen by
     * type. At most three rows are kept, since index counts from 1 and a row is added only while
     * index < 4. A header row goes at the front, and a more row at the end when the full list has
     * 4 or more entries. Below 4, types 62, 60, 61 and 1 end with a type -1 row and type 2 gets
     * none. An empty raw list leaves the preview empty, so the section disappears from the all
     * tab.
     */
    private void makeChats(int type) {

        int index = 1;
        String title = "";
        String more_text = "";
        String title_record = "";

        if (type == 62) {
            title = getString(R.string.Group);
            more_text = getString(R.string.more_group);
        } else if (type == 60) {
            title = getString(R.string.user_ingroup);
            more_text = getString(R.string.more_ingroup);
        } else if (type == 61) {
            title = getString(R.string.user_incontact1);
            more_text = getString(R.string.more_users);
        } else if (type == 1) {
            title_record = getString(R.string.chat_private);
            more_text = getString(R.string.more_chat_private);
            title = getString(R.string.chat_private_record);
        } else if (type == 2) {
            title_record = getString(R.string.chat_group);
            more_text = getString(R.string.more_chat_group);
            title = getString(R.string.chat_group_record);
        }

        //群
        if (type == 62) {
            al_chats_group_temp.clear();
            index = 1;
            for (ChatGroup c : al_chats_group) {
                c.titleText = getString(R.string.Group);
                c.layoutType = type;
                c.type = type;

                // Group rows are the reply's own objects, so appending the count also changes the
                // row held in al_chats_group. For example, a group named "Team" with count 12
                // becomes "Team(12)" on both tabs.
                c.viewUserName = c.viewUserName + "(" + c.count + ")";
                if (index < 4) {
                    al_chats_group_temp.add(c);
                }
                // The number of matched messages decides the second line. One match shows crmk;
                // more show the count followed by the nums_chat string. A null list leaves the
                // content from the reply.
                if (c.forumnoteids != null) {
                    int crmSize = c.forumnoteids.size();
                    if (crmSize == 1) {
                        c.content = c.crmk;
                    } else if (crmSize > 1) {
                        c.content = crmSize + getString(R.string.nums_chat);
                    }
                }
                index++;
            }

            // Each more row carries its section's more type, which onItemClick uses to pick the
            // tab and the section to scroll to.
            if (al_chats_group_temp.size() > 0) {
                boolean b = true;
                if (al_chats_group.size() < 4) {
                    b = false;
                }
                ChatGroup group = new ChatGroup();
                group.layoutType = 1;
                group.titleText = title;
                al_chats_group_temp.add(0, group);

                if (b) {
                    ChatGroup more = new ChatGroup();
                    more.layoutType = 3;
                    more.type = 22;
                    more.moreText = more_text;
                    al_chats_group_temp.add(al_chats_group_temp.size(), more);
                }else{
                    ChatGroup more = new ChatGroup();
                    more.layoutType = -1;
                    more.type = -1;
                    al_chats_group_temp.add(al_chats_group_temp.size(), more);
                }
            }
        }

        // 群主体
        if (type == 60) {
            al_chats_user_ingroup_temp.clear();
            // Preview rows are new objects built from the members, separate from the rows
            // setMembersIngroup put in al_chats_user_ingroup. Members without a subject are
            // skipped before index advances, so three titled members still fill the preview.
            for (ExMember member : al_members_ingroup) {
                ChatGroup c = new ChatGroup();
                c.viewUserName = member.msubject;
                c.icon = member.icon;

                c.layoutType = type;
                c.type = type;

                c.formdocid = member.formdocid;
                c.id_user = member.id_user;

                // 无标题的群不列出
                if (member.msubject == null || member.msubject.trim().length() == 0) {
                    member.msubject = getString(R.string.Untitled);
                    continue;
                }

                // The title shows the subject with the member count. The second line shows
                // member.viewUserName after the contain caption, or from_group plus Untitled when
                // that value is blank.
                c.viewUserName = member.msubject + "(" + member.count + ")";

                c.content = member.viewUserName;
                if (c.content == null || c.content.trim().length() <= 0) {
                    c.content = getString(R.string.from_group) + "：" + getString(R.string.Untitled);
                } else {
                    c.content = context.getString(R.string.contain) + "：" + c.content;
                }

                if (index < 4) {
                    al_chats_user_ingroup_temp.add(c);
                }
                index++;
            }

            if (al_chats_user_ingroup_temp.size() > 0) {
                boolean b = true;
                // The decision uses al_chats_user_ingroup, which setMembersIngroup fills just
                // before. Members without a subject are absent from both lists, so the two counts
                // agree.
                if (al_chats_user_ingroup.size() < 4) {
                    b = false;
                }
                ChatGroup group = new ChatGroup();
                group.layoutType = 1;
                group.titleText = title;
                al_chats_user_ingroup_temp.add(0, group);

                if (b) {
                    ChatGroup more = new ChatGroup();
                    more.layoutType = 3;
                    more.type = 33;
                    more.moreText = more_text;
                    al_chats_user_ingroup_temp.add(al_chats_user_ingroup_temp.size(), more);
                }else{
                    ChatGroup more = new ChatGroup();
                    more.layoutType = -1;
                    more.type = -1;
                    al_chats_user_ingroup_temp.add(al_chats_user_ingroup_temp.size(), more);
                }
            }
        }


        if (type == 61) {
            al_chats_user_incontact_temp.clear();
            for (ExMember member : al_members_incontact) {
                ChatGroup c = new ChatGroup();
                // The display name comes from AndroidMethod.getRmkNameFromObj, and the user id
                // comes from member.userid here rather than id_user as in the group-member branch.
                c.viewUserName = AndroidMethod.getRmkNameFromObj(member, false);
                c.icon = member.icon;

                c.layoutType = type;
                c.type = type;

                c.formdocid = member.formdocid;
                c.id_user = member.userid;

                // stores_name wins, and project_name is used only when stores_name is null. The
                // from_enterprise caption is added only to a non-blank result, so an empty name
                // stays empty.
                c.content = member.stores_name;
                if (c.content == null) {
                    c.content = member.project_name;
                }

                if (c.content != null && c.content.trim().length() > 0) {
                    c.content = getString(R.string.from_enterprise) + "：" + c.content;
                }

                if (index < 4) {
                    al_chats_user_incontact_temp.add(c);
                }
                index++;
            }
            if (al_chats_user_incontact_temp.size() > 0) {
                boolean b = true;
                if (al_chats_user_incontact.size() < 4) {
                    b = false;
                }
                ChatGroup group = new ChatGroup();
                group.layoutType = 1;
                group.titleText = title;
                al_chats_user_incontact_temp.add(0, group);

                if (b) {
                    ChatGroup more = new ChatGroup();
                    more.layoutType = 3;
                    more.type = 11;
                    more.moreText = more_text;
                    al_chats_user_incontact_temp.add(al_chats_user_incontact_temp.size(), more);
                }else{
                    ChatGroup more = new ChatGroup();
                    more.layoutType = -1;
                    more.type = -1;
                    al_chats_user_incontact_temp.add(al_chats_user_incontact_temp.size(), more);
                }
            }
        }

        //  群聊记录
        if (type == 2) {
            al_chats_group_record_temp.clear();
            // Group record rows keep the layoutType from the reply. Only titleText, type and the
            // count suffix are set here.
            for (ChatGroup c : al_chats_group_record) {
                c.titleText = getString(R.string.chat_group);
                c.type = type;
                c.viewUserName = c.viewUserName + "(" + c.count + ")";
                if (index < 4) {
                    al_chats_group_record_temp.add(c);
                }
                if (c.forumnoteids != null) {
                    int crmSize = c.forumnoteids.size();
                    if (crmSize == 1) {
                        c.content = c.crmk;
                    } else if (crmSize > 1) {
                        c.content = crmSize + getString(R.string.nums_chat);
                    }
                }
                index++;
            }
            if (al_chats_group_record_temp.size() > 0) {
                boolean b = true;
                if (al_chats_group_record.size() < 4) {
                    b = false;
                }
                ChatGroup group = new ChatGroup();
                group.layoutType = 1;
                group.titleText = title;
                al_chats_group_record_temp.add(0, group);

                if (b) {
                    ChatGroup more = new ChatGroup();
                    more.layoutType = 3;
                    more.type = 55;
                    more.moreText = more_text;
                    al_chats_group_record_temp.add(al_chats_group_record_temp.size(), more);
                }
            }
        }

        //  私人记录
        if (type == 1) {
            al_chats_private_record_temp.clear();
            // Private record rows keep their name as received; only titleText and type are set.
            for (ChatGroup c : al_chats_private_record) {
                c.titleText = getString(R.string.chat_private);
                c.type = type;
                if (index < 4) {
                    al_chats_private_record_temp.add(c);
                }

                if (c.forumnoteids != null) {
                    int crmSize = c.forumnoteids.size();
                    if (crmSize == 1) {
                        c.content = c.crmk;
                    } else if (crmSize > 1) {
                        c.content = crmSize + getString(R.string.nums_chat);
                    }
                }
                index++;
            }
            if (al_chats_private_record_temp.size() > 0) {
                boolean b = true;
                if (al_chats_private_record.size() < 4) {
                    b = false;
                }
                ChatGroup group = new ChatGroup();
                group.layoutType = 1;
                group.titleText = title;
                al_chats_private_record_temp.add(0, group);

                if (b) {
                    ChatGroup more = new ChatGroup();
                    more.layoutType = 3;
                    more.type = 44;
                    more.moreText = more_text;
                    al_chats_private_record_temp.add(al_chats_private_record_temp.size(), more);
                }else{
                    ChatGroup more = new ChatGroup();
                    more.layoutType = -1;

                    more.type = -1;
                    al_chats_private_record_temp.add(al_chats_private_record_temp.size(), more);
                }
            }
        }
    }

    /**
     * Converts every titled member into a type 60 row in al_chats_user_ingroup, the full list
     * behind the groups tab. A member with a blank subject gets viewUserName set to Untitled and
     * no row.
     */
    private void setMembersIngroup() {
        for (ExMember member : al_members_ingroup) {
            ChatGroup c = new ChatGroup();
            c.viewUserName = member.msubject;
            c.icon = member.icon;

            c.layoutType = 60;
            c.type = 60;

            c.formdocid = member.formdocid;
            c.id_user = member.id_user;

            // 无标题的群不列出
            if (member.msubject == null || member.msubject.trim().length() == 0) {
                member.viewUserName = getString(R.string.Untitled);
                continue;
            }

            c.viewUserName = member.msubject + "(" + member.count + ")";

            c.content = member.viewUserName;
            if (c.content == null || c.content.trim().length() <= 0) {
                c.content = context.getString(R.string.contain) + "：" + getString(R.string.Untitled);
            } else {
                c.content = context.getString(R.string.contain) + "：" + c.content;
            }

            al_chats_user_ingroup.add(c);
        }
    }

    /**
     * Builds the full contacts list, one type 61 row per member with no skipping, so its size
     * equals the reply's item count.
     */
    private void setMembersInContact() {
        for (ExMember member : al_members_incontact) {
            ChatGroup c = new ChatGroup();
            c.viewUserName = AndroidMethod.getRmkNameFromObj(member, false);
            c.icon = member.icon;

            c.layoutType = 61;
            c.type = 61;

            c.formdocid = member.formdocid;
            c.id_user = member.userid;

            c.content = member.stores_name;
            if (c.content == null) {
                c.content = member.project_name;
            }

            if (c.content != null && c.content.trim().length() > 0) {
                c.content = getString(R.string.from_enterprise) + "：" + c.content;
            }
            al_chats_user_incontact.add(c);
        }
    }

    /**
     * Frames the contacts list in place, with a header at the front and a type -1 row at the end.
     * A list that already starts with a header is left alone, so switching tabs repeatedly adds no
     * duplicates. The framed list is then copied into al_chats_user_all, which both the contacts
     * tab and its item clicks use.
     */
    private void makeUserAllData() {
        ChatGroup c = new ChatGroup();
        c = new ChatGroup();
        c.layoutType = 1;
        c.titleText = getString(R.string.user_incontact1);

        if (al_chats_user_incontact.size() > 0) {
            ChatGroup firstItem = al_chats_user_incontact.get(0);
            if (firstItem.layoutType != 1) {
                al_chats_user_incontact.add(0, c);
                c = new ChatGroup();
                c.layoutType = -1;
                c.type = -1;
                al_chats_user_incontact.add(al_chats_user_incontact.size(), c);
            }
        }
        al_chats_user_all.clear();
        al_chats_user_all.addAll(al_chats_user_incontact);
    }

    /**
     * Frames the groups and in-group member lists the same way, then joins them with groups first.
     * Each section index is the position of that list's first row in the joined list. An empty
     * list makes get(0) throw, and its index falls back to 0. For example, 5 groups and 2 members
     * give 7 + 4 rows, with indices 0 and 7.
     */
    private void makeGroupAllData() {
        ChatGroup c = new ChatGroup();
        c.layoutType = 1;
        c.titleText = getString(R.string.user_ingroup);

        if (al_chats_user_ingroup.size() > 0) {
            ChatGroup firstItem = al_chats_user_ingroup.get(0);
            if (firstItem.layoutType != 1) {
                al_chats_user_ingroup.add(0, c);
                c = new ChatGroup();
                c.layoutType = -1;
                c.type = -1;
                al_chats_user_ingroup.add(al_chats_user_ingroup.size(), c);
            }
        }

        c = new ChatGroup();
        c.layoutType = 1;
        c.titleText = getString(R.string.Group);
        if (al_chats_group.size() > 0) {
            ChatGroup firstItem = al_chats_group.get(0);
            if (firstItem.layoutType != 1) {
                al_chats_group.add(0, c);
                c = new ChatGroup();
                c.layoutType = -1;
                c.type = -1;
                al_chats_group.add(al_chats_group.size(), c);
            }
        }
        al_chats_group_all.clear();
        al_chats_group_all.addAll(al_chats_group);
        al_chats_group_all.addAll(al_chats_user_ingroup);

        try {
            chats_group_index = al_chats_group_all.indexOf(al_chats_group.get(0));
        } catch (Exception e) {
            chats_group_index = 0;
        }

        try {
            chats_user_ingroup_index = al_chats_group_all.indexOf(al_chats_user_ingroup.get(0));
        } catch (Exception e) {
            chats_user_ingroup_index = 0;
        }

    }

    /**
     * Same framing and join for records, with private records first and group records after. For
     * example, 0 private and 3 group records leave the private list empty, so its index falls back
     * to 0, and the 5 framed group rows also start at 0.
     */
    private void makeRecordAllData() {
        ChatGroup c = new ChatGroup();
        c.layoutType = 1;
        c.titleText = getString(R.string.chat_private_record);

        if (al_chats_private_record.size() > 0) {
            ChatGroup firstItem = al_chats_private_record.get(0);
            if (firstItem.layoutType != 1) {
                al_chats_private_record.add(0, c);
                c = new ChatGroup();
                c.layoutType = -1;
                c.type = -1;
                al_chats_private_record.add(al_chats_private_record.size(), c);
            }
        }

        c = new ChatGroup();
        c.layoutType = 1;
        c.titleText = getString(R.string.chat_group_record);
        if (al_chats_group_record.size() > 0) {
            ChatGroup firstItem = al_chats_group_record.get(0);
            if (firstItem.layoutType != 1) {
                al_chats_group_record.add(0, c);
                c = new ChatGroup();
                c.layoutType = -1;
                c.type = -1;
                al_chats_group_record.add(al_chats_group_record.size(), c);
            }
        }
        al_chats_record_all.clear();
        al_chats_record_all.addAll(al_chats_private_record);
        al_chats_record_all.addAll(al_chats_group_record);

        try {
            chats_private_record_index = al_chats_record_all.indexOf(al_chats_private_record.get(0));
        } catch (Exception e) {
            chats_private_record_index = 0;
        }

        try {
            chats_group_record_index = al_chats_record_all.indexOf(al_chats_group_record.get(0));
        } catch (Exception e) {
            chats_group_record_index = 0;
        }

    }

    /**
     * Which lists are shown depends only on lableType, and each call sets a new adapter. On the
     * all tab the joined order is contacts, groups, group members, private records, then group
     * records. On the other tabs the matching make method rebuilds that tab's combined list first.
     */
    private synchronized void notifyListView(int type, long time) {
        if (lableType == 0 || lableType == -1) {
            if (lableType == -1) {
                clearAll();
                lableType = 0;
            }
            al_chats_all_temp.clear();
            adapter = new SearchChatAdapter(SearchChatActivity.this, al_chats_all_temp);
            listview.setAdapter(adapter);

            al_chats_all_temp.addAll(0, al_chats_user_incontact_temp);
            al_chats_all_temp.addAll(al_chats_group_temp);
            al_chats_all_temp.addAll(al_chats_user_ingroup_temp);
            al_chats_all_temp.addAll(al_chats_private_record_temp);
            al_chats_all_temp.addAll(al_chats_group_record_temp);
        } else if (lableType == 10) {// 联系
            makeUserAllData();
            adapter = new SearchChatAdapter(SearchChatActivity.this, al_chats_user_all);
            listview.setAdapter(adapter);
        } else if (lableType == 11) {
            makeGroupAllData();
            adapter = new SearchChatAdapter(SearchChatActivity.this, al_chats_group_all);
            listview.setAdapter(adapter);
        } else if (lableType == 12) {
            makeRecordAllData();
            adapter = new SearchChatAdapter(SearchChatActivity.this, al_chats_record_all);

            listview.setAdapter(adapter);
        }

        if (adapter != null) {
            // A redraw for an older token stops before the keyword, notify and scroll steps. A
            // current one passes the query to the adapter, then scrolls to click_index and resets
            // it.
            if (time != askTime) {
                return;
            }
            adapter.keyword = et_content.getText().toString();
            adapter.notifyDataSetChanged();
            listview.setSelection(click_index);
            click_index = 0;
        }
    }

    /**
     * Empties all sixteen result lists. lableType, askTime and click_index keep their values.
     */
    private void clearAll() {
        al_members_ingroup.clear();
        al_members_incontact.clear();

        al_chats_all_temp.clear();
        al_chats_user_all.clear();
        al_chats_group_all.clear();
        al_chats_record_all.clear();

        al_chats_group.clear();
        al_chats_group_temp.clear();

        al_chats_user_ingroup.clear();
        al_chats_user_ingroup_temp.clear();

        al_chats_user_incontact.clear();
        al_chats_user_incontact_temp.clear();

        al_chats_group_record.clear();
        al_chats_group_record_temp.clear();

        al_chats_private_record.clear();
        al_chats_private_record_temp.clear();
    }

    private void setRotation(View view, float alpha) {
        view.setPivotX(view.getWidth() / 2);//围绕自身的中点
        view.setPivotY(view.getHeight() / 2);//围绕自身的中点

        view.setRotation(alpha);

    }


    /**
     * Switches between the empty-query panel and the results panel. hasContent matters only in
     * search mode, where it decides the clear icon and the search button background. The shortcut
     * buttons pass (true, false) to open a tab before any text is typed.
     */
    private void showSearch(boolean isSearch, boolean hasContent) {
        if (isSearch) {
            if (hasContent) {
                iv_clear.setVisibility(View.VISIBLE);
                tv_search.setBackgroundResource(R.drawable.work_search_bg);
            } else {
                iv_clear.setVisibility(View.GONE);
                tv_search.setBackgroundResource(R.drawable.work_search_bg_gray);
            }
            ll_keywords.setVisibility(View.VISIBLE);
            rl_nokeywords.setVisibility(View.GONE);
        } else {
            iv_clear.setVisibility(View.GONE);
            tv_search.setBackgroundResource(R.drawable.work_search_bg_gray);
            ll_keywords.setVisibility(View.GONE);
            rl_nokeywords.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        doClick(id);
    }

    /**
     * Handles taps and is also called directly from onItemClick and from itself, so tab changes
     * made in code and by taps behave the same. Each tab branch sets lableType, marks one label
     * bold with its underline, and redraws.
     */
    private void doClick(int id) {
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_clear) {
            clearAll();
            // setText("") fires the text watcher first, which cancels any pending search and
            // redraws. lableType becomes -1 only afterwards, so the redraw below clears again and
            // returns to the all tab.
            et_content.setText("");
            lableType = -1;

            tv_all.setTextColor(colorSelected);
            tv_all.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tv_all_line.setVisibility(View.VISIBLE);

            tv_user.setTextColor(color_unSelected);
            tv_user.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tv_user_line.setVisibility(View.INVISIBLE);

            tv_group.setTextColor(color_unSelected);
            tv_group.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tv_group_line.setVisibility(View.INVISIBLE);

            tv_record.setTextColor(color_unSelected);
            tv_record.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tv_record_line.setVisibility(View.INVISIBLE);

            listview.setVisibility(View.VISIBLE);

            notifyListView(lableType, askTime);

        } else if (id == R.id.ll_all) {//全部
            lableType = 0;
            tv_all.setTextColor(colorSelected);
            tv_all.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tv_all_line.setVisibility(View.VISIBLE);

            tv_user.setTextColor(color_unSelected);
            tv_user.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tv_user_line.setVisibility(View.INVISIBLE);

            tv_group.setTextColor(color_unSelected);
            tv_group.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tv_group_line.setVisibility(View.INVISIBLE);

            tv_record.setTextColor(color_unSelected);
            tv_record.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tv_record_line.setVisibility(View.INVISIBLE);

            listview.setVisibility(View.VISIBLE);

            notifyListView(lableType, askTime);

        } else if (id == R.id.ll_user) { //联系
            lableType = 10;
            tv_all.setTextColor(color_unSelected);
            tv_all.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tv_all_line.setVisibility(View.INVISIBLE);

            tv_user.setTextColor(colorSelected);
            tv_user.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tv_user_line.setVisibility(View.VISIBLE);

            tv_group.setTextColor(color_unSelected);
            tv_group.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tv_group_line.setVisibility(View.INVISIBLE);

            tv_record.setTextColor(color_unSelected);
            tv_record.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tv_record_line.setVisibility(View.INVISIBLE);

            notifyListView(lableType, askTime);
        } else if (id == R.id.ll_group) {
            lableType = 11;
            listview.setVisibility(View.VISIBLE);

            tv_all.setTextColor(color_unSelected);
            tv_all.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tv_all_line.setVisibility(View.INVISIBLE);

            tv_user.setTextColor(color_unSelected);
            tv_user.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tv_user_line.setVisibility(View.INVISIBLE);

            tv_group.setTextColor(colorSelected);
            tv_group.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tv_group_line.setVisibility(View.VISIBLE);

            tv_record.setTextColor(color_unSelected);
            tv_record.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tv_record_line.setVisibility(View.INVISIBLE);

            notifyListView(lableType, askTime);
        } else if (id == R.id.ll_record) {
            lableType = 12;
            listview.setVisibility(View.VISIBLE);

            tv_all.setTextColor(color_unSelected);
            tv_all.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tv_all_line.setVisibility(View.INVISIBLE);

            tv_user.setTextColor(color_unSelected);
            tv_user.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tv_user_line.setVisibility(View.INVISIBLE);

            tv_group.setTextColor(color_unSelected);
            tv_group.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tv_group_line.setVisibility(View.INVISIBLE);

            tv_record.setTextColor(colorSelected);
            tv_record.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tv_record_line.setVisibility(View.VISIBLE);

            notifyListView(lableType, askTime);

        } else if (id == R.id.tv_nokeywords_user) {

            // Each shortcut empties the lists, shows the results panel without a clear icon, and
            // opens its tab through the same branch a tab tap uses.
            clearAll();
            showSearch(true, false);
            doClick(R.id.ll_user);

        } else if (id == R.id.tv_nokeywords_group) {

            clearAll();
            showSearch(true, false);
            doClick(R.id.ll_group);

        } else if (id == R.id.tv_nokeywords_record) {
            clearAll();
            showSearch(true, false);
            doClick(R.id.ll_record);
        }
    }
}
