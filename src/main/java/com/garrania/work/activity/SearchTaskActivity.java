package com.garrania.work.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.BaseYSJActivity;
import com.garrania.collect.util.CollectUtil;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.DateTimeDialogNew.DateTimeDialogNew;
import com.garrania.common.WaitDialog;
import com.garrania.contact.bean.UserCorpResponse;
import com.garrania.contact.bean.UserCorpStaffRequest;
import com.garrania.contactgroup.ContactList2Activity;
import com.garrania.custom.FlowLayout;
import com.garrania.entity.CheckedContactPersonImg;
import com.garrania.matter.bean.TodoInner;
import com.garrania.reimburse.utils.ReimburseUtils;
import com.garrania.work.WorkUitls;
import com.garrania.work.bean.DeleteTaskKeys;
import com.garrania.work.bean.SearchKeysResponse;
import com.garrania.work.bean.SearchTaskRequest;
import com.garrania.work.utils.MyCorpPopupWindow;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SearchTaskActivity extends BaseYSJActivity implements View.OnClickListener{
    private ImageView iv_back,iv_clear,iv_delete_history;
    private EditText et_content;
    private FlowLayout fl_creator,fl_executor,fl_cc,fl_history;
    private ImageView iv_creator,iv_executor,iv_cc,iv_one,iv_two;
    private TextView tv_company,tv_sp_name,tv_history_str;
    private ImageView iv_history_flag;
    private TextView tv_executor,tv_startTime,tv_endTime;
    private LinearLayout ll_temp;
    private LinearLayout ll_options,ll_one,ll_two;
    private LinearLayout ll_cancel,ll_reset,ll_search;
    private View view_corp;
    private WPService restService;
    private String endpoint, sessionId, idUser;
    private SessionManager session;
    private ArrayList<UserCorpResponse.Corp> taskCorps;
    private UserCorpResponse.Corp currentCorp;
    private MyCorpPopupWindow myCorpPopupWindow;
    private WaitDialog waitDialog;
    private String str_no_more_data,str_bad_net,str_delete_fail;
    private TextView tv_two;
    /**
     * DAYS_COUNT sets the width of the default date window. FLAG_CREATOR, FLAG_EXECUTOR and
     * FLAG_CC double as request codes for startActivityForResult and as the switch keys in
     * onActivityResult. FLAG_START and FLAG_END tell the date dialog which end of the range is
     * being edited, and the dialog returns that value as baseData1.
     */
    private final int DAYS_COUNT=60,FLAG_CREATOR=1,FLAG_EXECUTOR=2,FLAG_CC=3,FLAG_START=0,FLAG_END=1;
    /**
     * The same pattern produces the default dates and parses the dialog results, so every
     * non-empty value in start_date_from and start_date_to has this form.
     */
    private SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private InputMethodManager manager;
    /**
     * An empty string means no bound. initTime and reset set both fields back to "".
     */
    private String  start_date_from;
    private String  start_date_to;
    /**
     * Holds either the chosen corp's project_id or its stores_id, whichever the popup selection
     * found; it is "" after reset.
     */
    private String  task_project_id;
    private LinearLayout ll_others;
    /**
     * Set by the user's toggle. When this is true, setHistoryView keeps the history chips
     * collapsed even if some exist.
     */
    private boolean isHiddeHistory=false;
    private boolean isFromDiscordActivity=false;
    private Intent intent;
    private ArrayList<CheckedContactPersonImg> creators,executors,ccs;
    private ArrayList<SearchKeysResponse.KeyItem> keywords;
    /**
     * Set while the keyword text is being filled from a history chip, so the text watcher does not
     * start another keyword request; reset and the clear icon set it back to false.
     */
    private boolean isClickItem;
    private boolean is_from_todo_page=false;
    /**
     * Makes the offline toast in the text watcher appear only once for the life of this activity.
     */
    private boolean isPrompted;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_task);
        // The order matters: initValues creates the lists and popup that initView binds into
        // chips. initService's async callbacks then touch et_content and the flow layouts, so the
        // views must exist before the requests go out.
        initValues();
        initView();
        initService();
    }

    private void initValues() {
        isClickItem=false;
        isHiddeHistory=false;
        creators=new ArrayList<>();
        executors=new ArrayList<>();
        ccs=new ArrayList<>();
        taskCorps=new ArrayList<>();
        keywords=new ArrayList<>();
        str_bad_net= getString(R.string.bad_net);
        str_no_more_data=getString(R.string.str_no_more_data);
        str_delete_fail=getString(R.string.delete_fail);
        // The popup is built with the same taskCorps list that getTaskSenderCorp later clears and
        // refills in place.
        myCorpPopupWindow=new MyCorpPopupWindow(this,taskCorps);
        myCorpPopupWindow. setOnMyItemClickListener(new MyCorpPopupWindow.OnMyItemClickListener() {
            @Override
            public void onMyItemClick(int pos) {
                try{
                    // Only the previously chosen corp is unflagged before the new one is flagged,
                    // so at most one selection flag is set by this listener.
                    if (currentCorp!=null){
                        currentCorp.isSelect=false;
                    }
                    currentCorp=taskCorps.get(pos);
                    currentCorp.isSelect=true;
                    // A non-blank project_id wins. A corp whose project_id is null or only spaces
                    // falls back to its store id and name.
                    if (currentCorp.project_id!=null&&currentCorp.project_id.trim().length()>0){
                        task_project_id=currentCorp.project_id;
                        tv_company.setText(currentCorp.project_name.trim());
                    }else{
                        task_project_id=currentCorp.stores_id;
                        tv_company.setText(currentCorp.stores_name.trim());
                    }
                }catch (Exception e){}
            }
        });
        waitDialog=new WaitDialog(this);
    }

    private void initView() {
        Intent intent=getIntent();
        isFromDiscordActivity=intent.getBooleanExtra("isFromDiscordActivity",false);
        is_from_todo_page=intent.getBooleanExtra("is_from_todo_page",false);
        // May be null. When present it scopes the keyword requests and fills tv_sp_name. A later
        // popup choice replaces it, which changes the scope of later keyword requests.
        currentCorp= (UserCorpResponse.Corp) intent.getSerializableExtra("currentCorp");
        iv_back=findViewById(R.id.iv_back);
        iv_clear=findViewById(R.id.iv_clear);
        et_content=findViewById(R.id.et_content);
        tv_sp_name=findViewById(R.id.tv_sp_name);
        tv_history_str=findViewById(R.id.tv_history_str);
        iv_history_flag=findViewById(R.id.iv_history_flag);
        iv_delete_history=findViewById(R.id.iv_delete_history);
        iv_creator=findViewById(R.id.iv_creator);
        iv_executor=findViewById(R.id.iv_executor);
        iv_cc=findViewById(R.id.iv_cc);
        fl_history=findViewById(R.id.fl_history);
        fl_creator=findViewById(R.id.fl_creator);
        fl_executor=findViewById(R.id.fl_executor);
        fl_cc=findViewById(R.id.fl_cc);
        tv_executor=findViewById(R.id.tv_executor);
        tv_company=findViewById(R.id.tv_company);
        tv_startTime=findViewById(R.id.tv_startTime);
        tv_endTime=findViewById(R.id.tv_endTime);
        ll_temp=findViewById(R.id.ll_temp);
        ll_options=findViewById(R.id.ll_options);
        ll_one=findViewById(R.id.ll_one);
        ll_two=findViewById(R.id.ll_two);
        iv_one=findViewById(R.id.iv_one);
        iv_two=findViewById(R.id.iv_two);
        tv_two=findViewById(R.id.tv_two);
        ll_cancel=findViewById(R.id.ll_cancel);
        ll_reset=findViewById(R.id.ll_reset);
        ll_search=findViewById(R.id.ll_search);
        view_corp=findViewById(R.id.view_corp);
        ll_others=findViewById(R.id.ll_others);
        // Kept invisible rather than gone because its measured height is passed to the popup when
        // the company list opens.
        view_corp.setVisibility(View.INVISIBLE);
        manager = ((InputMethodManager) et_content.getContext().getSystemService(INPUT_METHOD_SERVICE));
        et_content.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }
            public void afterTextChanged(Editable arg0) {
                // The text was set from a history chip by setClickHistoryItem, so no refresh of
                // the clear icon or keyword request is wanted here.
                if (isClickItem){
                    return;
                }
                String keyword=arg0.toString();
                if (keyword.trim().length()==0){
                    iv_clear.setVisibility(View.GONE);
                }else{
                    iv_clear.setVisibility(View.VISIBLE);
                }
                // Offline, the first change shows the toast and still falls through to the keyword
                // request. Every later change returns here before requesting.
                if (!CollectUtil.isNetworkConnected(SearchTaskActivity.this)){
                    if (isPrompted){
                        return;
                    }
                    isPrompted=true;
                    Toast.makeText(SearchTaskActivity.this, str_bad_net, Toast.LENGTH_SHORT).show();
                }
                getTaskSearchKeys(keyword);

            }
        });
        iv_history_flag.setVisibility(View.GONE);
        iv_history_flag.setOnClickListener(this);
        tv_history_str.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        iv_clear.setOnClickListener(this);
        iv_delete_history.setOnClickListener(this);
        iv_creator.setOnClickListener(this);
        iv_executor.setOnClickListener(this);
        iv_cc.setOnClickListener(this);
        tv_company.setClickable(true);
        tv_company.setOnClickListener(this);
        tv_startTime.setClickable(true);
        tv_startTime.setOnClickListener(this);
        tv_endTime.setClickable(true);
        tv_endTime.setOnClickListener(this);
        ll_one.setOnClickListener(this);
        ll_two.setOnClickListener(this);
        ll_cancel.setOnClickListener(this);
        ll_reset.setOnClickListener(this);
        ll_search.setOnClickListener(this);
        if (is_from_todo_page){
            tv_executor.setText(R.string.str_players);
            ll_temp.setVisibility(View.GONE);
            tv_two.setText(R.string.str_include_finish_archived);
        }else{
            tv_executor.setText(R.string.str_executor);
            ll_temp.setVisibility(View.VISIBLE);
            ll_one.setVisibility(View.VISIBLE);
            tv_two.setText(R.string.str_include_finish_refused);
        }

        // Applies the orientation-dependent alignment once at start; onConfigurationChanged
        // repeats it on later changes.
        setOptionsLayout(getResources().getConfiguration());
        initIv();
        initTime();
        // The lists are still empty here, so these calls just hide the three person flow layouts
        // and collapse the history area.
        addView(fl_creator,creators);
        addView(fl_executor,executors);
        addView(fl_cc,ccs);
        addViewByKeyWords(keywords);
        tv_sp_name.setVisibility(View.GONE);
        // Unlike the popup listener, this checks project_id only for null, so an empty project_id
        // still wins over the store name here.
        if (currentCorp!=null){
            if (currentCorp.project_id!=null){
                tv_sp_name.setVisibility(View.VISIBLE);
                tv_sp_name.setText(currentCorp.project_name);
            }else if (currentCorp.stores_id!=null){
                tv_sp_name.setVisibility(View.VISIBLE);
                tv_sp_name.setText(currentCorp.stores_name);
            }
        }
        if (isFromDiscordActivity){
            ll_others.setVisibility(View.GONE);
        }else{
            ll_others.setVisibility(View.VISIBLE);
        }
    }
    private void initService() {
        session = new SessionManager(this);
        HashMap<String, String> user = session.getUserDetails();
        endpoint = user.get("Domain");
        // Falls back to the shared default endpoint when the session has no stored domain.
        if (endpoint == null)
            endpoint = CommonField.endpoint;

        sessionId = user.get("SessionId");
        idUser = user.get("IdUser");
        // Requests carry the session id, so they are not logged
        restService =
                new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(endpoint).build()
                        .create(WPService.class);
        // Offline, the service is still built but both initial loads are skipped. taskCorps then
        // stays empty, and tapping the company field only shows the no-more-data toast.
        if (!CollectUtil.isNetworkConnected(this)){
            Toast.makeText(this, str_bad_net, Toast.LENGTH_SHORT).show();
            return;
        }
        // An empty keyword asks for the plain history list. getTaskSenderCorp fills taskCorps for
        // the company popup.
        getTaskSearchKeys("");
        getTaskSenderCorp();
    }

    private void initIv() {
        // Both options start selected, and reset calls this again to restore that default.
        iv_one.setSelected(true);
        iv_two.setSelected(true);
        setMyIv(iv_one);
        setMyIv(iv_two);
    }

    private void setMyIv(ImageView iv) {
        if (iv.isSelected()){
            iv.setImageResource(R.drawable.collect_selected);
        }else{
            iv.setImageResource(R.drawable.collect_unselect);
        }
    }

    /**
     * The flag is also the request code, so onActivityResult can tell which list to extend. The
     * current selection goes along as findtaskCheckList. An unknown flag returns without starting
     * anything.
     */
    private void goToGetMembers(int req_code) {
        intent= new Intent(this, ContactList2Activity.class);
        Bundle bundle=new Bundle();
        if (req_code==FLAG_CREATOR){
            intent.putExtra("from","findtask_creator");
            bundle.putSerializable("findtaskCheckList",creators);
        }else if(req_code==FLAG_EXECUTOR){
            intent.putExtra("from","findtask_executor");
            bundle.putSerializable("findtaskCheckList",executors);
        }else if(req_code==FLAG_CC){
            intent.putExtra("from","findtask_cc");
            bundle.putSerializable("findtaskCheckList",ccs);
        }else{
            return;
        }
        intent.putExtras(bundle);
        startActivityForResult(intent, req_code);
    }

    /**
     * Both bounds start empty and the labels get the display text that AndroidMethod.getTimeStr2
     * returns for "".
     */
    private void initTime() {
        start_date_from="";
        tv_startTime.setText(AndroidMethod.getTimeStr2(this,""));
        start_date_to="";
        tv_endTime.setText(AndroidMethod.getTimeStr2(this,""));
    }

    @Override
    public void onClick(View view) {
        final int id=view.getId();
        switch (id){
            case R.id.iv_back:
            case R.id.ll_cancel:
                finish();
                break;
            case R.id.iv_creator:
                goToGetMembers(FLAG_CREATOR);
                break;
            case R.id.iv_executor:
                goToGetMembers(FLAG_EXECUTOR);
                break;
            case R.id.iv_cc:
                goToGetMembers(FLAG_CC);
                break;
            // The popup opens only after getTaskSenderCorp has delivered at least one corp.
            case R.id.tv_company:
                if (taskCorps.size()==0){
                    Toast.makeText(this,str_no_more_data,Toast.LENGTH_SHORT).show();
                    return;
                }
                // Asks for a popup height of 80% of the device height and passes view_corp's
                // measured height along with it.
                myCorpPopupWindow.setHeight(CommonField.deviceHeight*0.8,view_corp.getHeight());
                myCorpPopupWindow.showPopupWindow();
                break;
            case R.id.ll_one:
                iv_one.setSelected(!iv_one.isSelected());
                setMyIv(iv_one);
                break;
            case R.id.ll_two:
                iv_two.setSelected(!iv_two.isSelected());
                setMyIv(iv_two);
                break;
            // Clearing et_content fires the text watcher. With isClickItem already false, that
            // hides the clear icon and requests the unfiltered history. Only the selection flag
            // and task_project_id are reset; currentCorp itself still scopes keyword requests.
            case R.id.ll_reset:
                isClickItem=false;
                isHiddeHistory=false;
                et_content.setText("");
                creators.clear();
                executors.clear();
                ccs.clear();
                addView(fl_creator,creators);
                addView(fl_executor,executors);
                addView(fl_cc,ccs);
                if (currentCorp!=null){
                    currentCorp.isSelect=false;
                }
                task_project_id="";
                tv_company.setText("");
                initIv();
                initTime();
                break;
            // Checks the network here through AndroidMethod, unlike the other handlers, which use
            // CollectUtil.
            case R.id.ll_search:
                if (!AndroidMethod.isNetworkConnected(this)){
                    Toast.makeText(this, str_bad_net, Toast.LENGTH_SHORT).show();
                    return;
                }
                intent = new Intent(this, SearchTaskResultActivity.class);
                if (is_from_todo_page){
                    TodoInner.TodoInnerRequest_search request=new TodoInner.TodoInnerRequest_search();
                    // Opened from the discord screen, this is an event search limited to the
                    // current corp's project or, failing that, its store; the person filters are
                    // not sent.
                    if (isFromDiscordActivity){
                        request.search_type="event";
                        request.search_keyword=et_content.getText().toString().trim();
                        if (currentCorp!=null){
                            if (currentCorp.project_id!=null){
                                request.project_id=currentCorp.project_id;
                            }else if (currentCorp.stores_id!=null){
                                request.stores_id=currentCorp.stores_id;
                            }
                        }

                    }else{
                        request.search_type="search";
                        request.sender_is="y";
                        request.senderids=getUserIdList(creators);
                        request.worker_is="y";
                        request.workerids=getUserIdList(executors);
                        request.keyword_is="y";
                        request.search_keyword=et_content.getText().toString().trim();
                    }
                    // Status 2 is always requested, and 5 and 6 are added when option two is
                    // selected. For example, with option two on the list is [2, 5, 6].
                    request.todo_status_is="y";
                    request.todo_status=new ArrayList<>();
                    request.todo_status.add(2);
                    if (iv_two.isSelected()){
                        request.todo_status.add(5);
                        request.todo_status.add(6);
                    }
                    if (!"".equals(start_date_from)){
                        request.date_from=start_date_from;
                    }
                    if (!"".equals(start_date_to)){
                        request.date_to=start_date_to;
                    }
                    if (iv_one.isSelected()){
                        request.search_comment="y";
                    }else{
                        request.search_comment="n";
                    }
                    intent.putExtra("object",request);
                    intent.putExtra("isFromDiscordActivity",isFromDiscordActivity);
                }else{
                    // The task request carries every field, including empty keyword, id lists and
                    // "" dates, plus both toggles as booleans.
                    SearchTaskRequest.SearchTaskRequest1 taskRequest = new SearchTaskRequest.SearchTaskRequest1();
                    taskRequest.search_keyword=et_content.getText().toString().trim();
                    taskRequest.senders=getUserIdList(creators);
                    taskRequest.workers=getUserIdList(executors);
                    taskRequest.readers=getUserIdList(ccs);
                    taskRequest.task_project_id=task_project_id;
                    taskRequest.start_date_from=start_date_from;
                    taskRequest.start_date_to=start_date_to;
                    taskRequest.search_comment=iv_one.isSelected();
                    taskRequest.completed_and_refused=iv_two.isSelected();
                    intent.putExtra("object",taskRequest);
                }
                // Finishing means Back from the results screen skips this form.
                startActivity(intent);
                finish();
                break;
            case R.id.tv_startTime:
                // If either bound is empty, the dialog opens at now with the other end at now plus
                // 60 days. For example, opened on day D the range offered is D to D+60.
                String start_from=start_date_from,start_to=start_date_to;
                if(start_date_from==null||start_date_from.trim().length()==0||start_date_to==null||start_date_to.trim().length()==0){
                    Calendar calendar=Calendar.getInstance();
                    calendar.setTime(new Date());
                    start_from=formatter.format(calendar.getTime());
                    calendar.add(Calendar.DATE,DAYS_COUNT);
                    start_to=formatter.format(calendar.getTime());
                }
                getTime(FLAG_START,start_from,start_to);
                break;
            case R.id.tv_endTime:
                // If either bound is empty, the calendar first steps back 60 days to get the
                // start, then forward 60 to get the end, which is now again. The end value is
                // passed as the time being edited and the start as the other end.
                String end_from=start_date_from,end_to=start_date_to;
                if(start_date_from==null||start_date_from.trim().length()==0||start_date_to==null||start_date_to.trim().length()==0){
                    Calendar calendar=Calendar.getInstance();
                    calendar.setTime(new Date());
                    calendar.add(Calendar.DATE,-DAYS_COUNT);
                    end_from=formatter.format(calendar.getTime());
                    calendar.add(Calendar.DATE,DAYS_COUNT);
                    end_to=formatter.format(calendar.getTime());
                }
                getTime(FLAG_END,end_to,end_from);
                break;
            case R.id.iv_history_flag:
            case R.id.tv_history_str:
                // Both the arrow and the label toggle the user's collapse choice.
                isHiddeHistory=!isHiddeHistory;
                setHistoryView();
                break;
            case R.id.iv_delete_history:
                deleteTaskSearchKeys();
                break;
            case R.id.iv_clear:
                // Resetting isClickItem first means the cleared text goes through the watcher
                // normally, which hides this icon and asks for the unfiltered history again.
                isClickItem=false;
                et_content.setText("");
                break;
        }
    }

    /**
     * Keeps the first occurrence of each user id in order, since picker results are appended and
     * may repeat people. For example, ids a, b, a become [a, b]. The contains check makes this
     * quadratic in list size.
     */
    private ArrayList<String> getUserIdList(ArrayList<CheckedContactPersonImg> list) {
        ArrayList<String> ids=new ArrayList<>();
        for (CheckedContactPersonImg c:list){
            if (!ids.contains(c.getUserid())){
                ids.add(c.getUserid());
            }
        }
        return ids;
    }

    /**
     * Rebuilds all chips for one person list. Each chip's delete icon removes that person from the
     * backing list and its own view, and hides the layout when the last chip goes.
     */
    private void addView(FlowLayout fl,  ArrayList<CheckedContactPersonImg> lists) {
        fl.removeAllViews();
        for (CheckedContactPersonImg m: lists) {
            final View view = View.inflate(this, R.layout.item_search_task, null);
            final TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
            final ImageView iv_delete= (ImageView) view.findViewById(R.id.iv_delete);
            tv_name.setText(m.getUsername());
            iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses List.remove(Object), so the entry removed is the first one equal to m
                    // under CheckedContactPersonImg's equals.
                    lists.remove(m);
                    fl.removeView(view);
                    if (fl.getChildCount()==0){
                        fl.setVisibility(View.GONE);
                    }
                }
            });
            fl.addView(view);
        }
        // Shows the layout only when the list produced at least one chip.
        if(fl.getChildCount()>0){
            fl.setVisibility(View.VISIBLE);
        }else{
            fl.setVisibility(View.GONE);
        }
    }
    /**
     * Tapping a chip's text runs a search with that keyword. Its delete icon removes the chip
     * locally first, then asks the server to delete the key.
     */
    private void addViewByKeyWords(ArrayList<SearchKeysResponse.KeyItem> lists) {
        fl_history.removeAllViews();
        for (SearchKeysResponse.KeyItem m: lists) {
            final View view = View.inflate(this, R.layout.item_search_task, null);
            final TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
            final ImageView iv_delete= (ImageView) view.findViewById(R.id.iv_delete);
            tv_name.setText(""+m.searchdesc);
            tv_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setClickHistoryItem(m);
                }
            });
            iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An offline delete is refused outright, so the chip is not removed locally
                    // while the server still keeps the key.
                    if (!CollectUtil.isNetworkConnected(SearchTaskActivity.this)){
                        Toast.makeText(SearchTaskActivity.this, str_bad_net, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    lists.remove(m);
                    fl_history.removeView(view);
                    // Removing the last chip also marks the history as hidden, so the arrow shows
                    // the collapsed state.
                    if (fl_history.getChildCount()==0){
                        isHiddeHistory=true;
                        setHistoryView();
                    }
                    deleteTaskSearchKey(m);
                }
            });
            fl_history.addView(view);
        }
        // Called after every rebuild, so the arrow and visibility match the new chip count.
        setHistoryView();
    }

    private void setHistoryView() {
        // The history is collapsed either by the user's toggle or because there are no chips, and
        // the arrow icon follows the same rule.
        if (isHiddeHistory||fl_history.getChildCount()<=0){
            fl_history.setVisibility(View.GONE);
            iv_history_flag.setImageResource(R.drawable.arrow_bottom);
        }else{
            fl_history.setVisibility(View.VISIBLE);
            iv_history_flag.setImageResource(R.drawable.arrow_top);
        }
    }

    private void getTaskSearchKeys(String keyword) {
        // The constructor receives the trimmed keyword. For a non-blank keyword search_keyword is
        // then set to the untrimmed text, so " ab " is stored as " ab ".
        WorkUitls.MySearchRequest request = new WorkUitls.MySearchRequest(keyword.trim());
        if (keyword!=null&&keyword.trim().length()>0){
            request.search_keyword = keyword;
        }
        // The current corp's project and store ids, when present, scope the keywords to it.
        if (currentCorp!=null){
            request.project_id= currentCorp.project_id;
            request.store_id=currentCorp.stores_id;
        }
        Gson gson = new Gson();
        String json = gson.toJson(request);
        restService.getTaskSearchKeys(sessionId, request,new retrofit.Callback<SearchKeysResponse>() {
            @Override
            public void success(SearchKeysResponse entity, Response response) {
                // The list is cleared before refilling, so an unsuccessful reply empties it. If
                // nothing comes back and the box holds text, that text becomes a single local
                // chip. For example, typing "abc" with no matches shows an "abc" chip that runs a
                // search when tapped.
                keywords.clear();
                if(entity != null && entity.isSuccess) {
                    if (entity.items != null && entity.items.size() > 0) {
                        keywords.addAll(entity.items);
                    }
                }
                if (keywords==null||keywords.size()==0){
                    if (et_content.getText().toString().trim().length()>0){
                        SearchKeysResponse.KeyItem keyItem=new SearchKeysResponse.KeyItem();
                        keyItem.searchdesc=et_content.getText().toString().trim();
                        keywords.add(keyItem);
                    }
                }
                addViewByKeyWords(keywords);
            }

            // A failed request leaves the keyword list and chips as they were.
            @Override
            public void failure(RetrofitError error) {

            }
        });
    }
    /**
     * Deletes one history key on the server. Both callbacks ignore the outcome because the chip
     * was already removed by the caller.
     */
    public void deleteTaskSearchKey(SearchKeysResponse.KeyItem keyItem) {
        if (keyItem==null){
            return;
        }
        DeleteTaskKeys.DeleteTaskKeysRequest request = new DeleteTaskKeys.DeleteTaskKeysRequest();
        request.keys=new String[]{keyItem.searchdesc+""};
        if (currentCorp!=null){
            request.project_id= currentCorp.project_id;
            request.store_id=currentCorp.stores_id;
        }
        restService.deleteTaskSearchKeys(sessionId, request, new retrofit.Callback<DeleteTaskKeys.DeleteTaskKeysResponse>() {
            @Override
            public void success(DeleteTaskKeys.DeleteTaskKeysResponse deleteTaskKeysResponse, Response response) {

            }
            @Override
            public void failure(RetrofitError error) {

            }
        });
    }
    /**
     * Sends a delete request with no keys and clears the local history only when the reply reports
     * success. The wait dialog is stopped on every callback path.
     */
    public void deleteTaskSearchKeys() {
        if (!CollectUtil.isNetworkConnected(this)){
            Toast.makeText(this, str_bad_net, Toast.LENGTH_SHORT).show();
            return;
        }
        waitDialog.startProgressDialog(null);
        DeleteTaskKeys.DeleteTaskKeysRequest request=new DeleteTaskKeys.DeleteTaskKeysRequest();
        restService.deleteTaskSearchKeys(sessionId, request, new retrofit.Callback<DeleteTaskKeys.DeleteTaskKeysResponse>() {
            @Override
            public void success(DeleteTaskKeys.DeleteTaskKeysResponse response, Response response1) {
                waitDialog.stopProgressDialog();
                if(response != null) {
                    if(response.isSuccess){
                        keywords.clear();
                        addViewByKeyWords(keywords);
                    }else{
                        Toast.makeText(SearchTaskActivity.this, "" + response.message, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // With no response body, the HTTP reason phrase is shown instead.
                    Toast.makeText(SearchTaskActivity.this, response1.getReason(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                waitDialog.stopProgressDialog();
                Toast.makeText(SearchTaskActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Refills taskCorps in place. A failure, or a reply with no items, leaves the list as it was,
     * empty at start.
     */
    private void getTaskSenderCorp() {
        UserCorpStaffRequest corpStaffRequest = new UserCorpStaffRequest();
        restService.getUserCorp(sessionId, corpStaffRequest, new retrofit.Callback<UserCorpResponse>() {
            @Override
            public void success(UserCorpResponse data, Response response) {
                if (data != null) {
                    if (data.items != null) {
                        taskCorps.clear();
                        taskCorps.addAll(data.items);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker changes nothing. Picked people are appended to the existing list
        // rather than replacing it, so a chip can appear twice, while getUserIdList removes
        // duplicate ids when searching.
        if(resultCode==RESULT_OK){
            Bundle bundle = data.getExtras();
            ArrayList<CheckedContactPersonImg> checkedList = (ArrayList<CheckedContactPersonImg>) bundle.getSerializable("checkedList");
            if (checkedList!=null){
                switch (requestCode){
                    case FLAG_CREATOR:
                        creators.addAll(checkedList);
                        addView(fl_creator,creators);
                        break;
                    case FLAG_EXECUTOR:
                        executors.addAll(checkedList);
                        addView(fl_executor,executors);
                        break;
                    case FLAG_CC:
                        ccs.addAll(checkedList);
                        addView(fl_cc,ccs);
                        break;
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void setClickHistoryItem(SearchKeysResponse.KeyItem keyItem) {
        // Set before setText, so the text watcher skips its keyword request for this change.
        isClickItem=true;
        String keyword=""+keyItem.searchdesc;
        et_content.setText(keyword);
        et_content.setSelection(keyword.length());
        if (keyword.length()>0){
            iv_clear.setVisibility(View.VISIBLE);
        }else{
            iv_clear.setVisibility(View.GONE);
        }
        // Runs the same search path as the search button, which starts the results screen and
        // finishes this activity; the keyboard is then hidden.
        ll_search.performClick();
        ReimburseUtils.setKeyboardVisibility(manager,et_content,false);
    }

    /**
     * The dialog gets the flag, the time being edited, and the other end of the range as
     * relTimeString. The confirm listener compares the returned baseData1 with FLAG_START and
     * FLAG_END.
     */
    private void getTime(int flag,String current_time,String other_time) {
        DateTimeDialogNew dtdn = new DateTimeDialogNew(this,flag,current_time,true);
        dtdn.relTimeString=other_time;
        dtdn.showDateAndTimeDialog();
        dtdn.setOnConfirmListener(new DateTimeDialogNew.OnConfirmListener() {
            @Override
            public void onConfirm(String times, String alterNatime,int baseData1,boolean isCanOperation) {
                try{
                    // Only a result with exactly two comma-separated parts is used. The second
                    // part is the picked time and alterNatime is the other end.
                    String[] sz = times.split(",");
                    if (sz.length==2){
                        if (baseData1==FLAG_START){
                            long timeStamp1=formatter.parse(sz[1]).getTime();
                            long timeStamp2=formatter.parse(alterNatime).getTime();
                            start_date_from=sz[1];
                            start_date_to=alterNatime;
                            // A start at or after the end pushes the end to one hour after the
                            // start. For example, start 10:00 with end 09:00 gives end 11:00.
                            if (timeStamp1>=timeStamp2){
                                Date date=new Date(timeStamp1);
                                date.setHours(date.getHours()+1);
                                start_date_to=formatter.format(date);
                            }
                        }else if (baseData1==FLAG_END){
                            long timeStamp2=formatter.parse(alterNatime).getTime();
                            long timeStamp1=formatter.parse(sz[1]).getTime();
                            start_date_to=sz[1];
                            start_date_from=alterNatime;
                            // An end at or before the start pulls the start to one hour before the
                            // end. For example, end 09:00 with start 10:00 gives start 08:00.
                            if (timeStamp2>=timeStamp1){
                                Date date=new Date(timeStamp1);
                                date.setHours(date.getHours()-1);
                                start_date_from=formatter.format(date);
                            }
                        }
                        tv_startTime.setText(AndroidMethod.getTimeStr2(SearchTaskActivity.this,start_date_from));
                        tv_endTime.setText(AndroidMethod.getTimeStr2(SearchTaskActivity.this,start_date_to));
                    }
                }catch (Exception e){}
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        // Realigns the option row for the new orientation before the base class handles the
        // change.
        setOptionsLayout(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    private void setOptionsLayout(Configuration cfg) {
        // Landscape aligns the option row to the right and any other orientation to the left, both
        // centered vertically. The null checks let this run safely even if the layout or
        // configuration is missing.
        if(ll_options != null && cfg != null) {
            if (cfg.orientation == Configuration.ORIENTATION_LANDSCAPE)
                ll_options.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            else
                ll_options.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }

    }

}
