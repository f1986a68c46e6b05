package com.garrania.boardfragment.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrania.R;
import com.garrania.WPService;
import com.garrania.boardfragment.adapter.SelectTodoTagAdapter;
import com.garrania.boardfragment.bean.DformPageGetResponse;
import com.garrania.collect.util.CollectUtil;
import com.garrania.common.AndroidMethod;
import com.garrania.dialog.MyDialog;
import com.garrania.matter.bean.MatterTagResponse;
import com.garrania.matter.bean.NewMatterTagObject;
import com.garrania.matter.bean.TodoTagSet;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SelectTodoTagDialog extends MyDialog implements View.OnClickListener {
    private Activity context;
    private RecyclerView recyclerView;
    private ImageView iv_progress;
    private View iv_close;
    private View tv_sure;
    private OnMyListener onMyListener;

    private WPService restService;
    private String sessionId;

    /**
     * Selected tag id: -100 means nothing selected, -2 to -7 are the built-in entries from
     * doItemsTemp, and positive values are server tags.
     */
    public int curretTagid = -100;
    /**
     * Set id paired with the selected tag; clickItem clears it whenever the tag changes.
     */
    public String setid=null;
    public TodoTagSet.TodoTagSetBean currentTagSet=null;
    /**
     * Selection as it was when showDialog ran, passed to confirm alongside the current one so the
     * listener can tell whether anything changed.
     */
    public int oldTagid=-100;

    /**
     * itemsTemp holds the fixed built-in entries. items is what the adapter displays: the
     * built-ins, optionally followed by server tags.
     */
    private ArrayList<MatterTagResponse.MatterTag> itemsTemp;
    private ArrayList<MatterTagResponse.MatterTag> items;

    private SelectTodoTagAdapter tagAdapter;
    /**
     * Sets per tag, keyed by the tag id as text (tag 42 is stored under "42"). Each list starts
     * with a "default list" entry.
     */
    public HashMap<String, ArrayList<TodoTagSet.TodoTagSetBean>> setBeanMap;
    private String str_no_more_data;
    private String ask_failure;
    private String str_bad_net;
    private String str_default_list;

    public SelectTodoTagDialog(Activity context, WPService restService, String sessionId) {
        super(context);
        this.context=context;
        this.restService=restService;
        this.sessionId=sessionId;
        itemsTemp=new ArrayList<>();
        items=new ArrayList<>();
        setBeanMap=new HashMap<>();
        str_no_more_data=context.getString(R.string.str_no_more_data);
        ask_failure=context.getString(R.string.ask_failure);
        str_bad_net=context.getString(R.string.bad_net);
        str_default_list=context.getString(R.string.str_default_list);

        // Built-in entries are created once per dialog instance and reused by every later load.
        doItemsTemp();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_todo_tag);
        initView();
        setWindow();
    }

    private void initView() {
        iv_close = findViewById(R.id.iv_close);
        tv_sure = findViewById(R.id.tv_sure);
        recyclerView = findViewById(R.id.recyclerView);
        iv_progress = findViewById(R.id.iv_progress);

        iv_close.setOnClickListener(this);
        tv_sure.setOnClickListener(this);

        tagAdapter=new SelectTodoTagAdapter(context,this);
        RecyclerView.LayoutManager manager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(tagAdapter);

        // Only positive ids have sets to fetch. Position -1 makes the reply refresh the whole list
        // instead of one row.
        if(curretTagid>0){
            getDocTodoTagSet(-1,curretTagid);
        }

        getMatterTags();
    }

    public void showDialog(DformPageGetResponse.Items item) {
        // When AndroidMethod.isCanShow rejects, nothing is stored and the dialog is not shown.
        if(!AndroidMethod.isCanShow(context,this))return;

        if(item!=null && item.contenthtml!=null && item.contenthtml.selectjson!=null){
            setid=item.contenthtml.setid;
            // With no tagid, a built-in entry is picked from the search fields. search_type
            // "favourite" gives -7, whatever search_part says. Otherwise the trimmed search_part
            // maps unread to -2, today to -3, overdue to -4, next to -5, unscheduled to -6, and
            // anything else to -100. Appending "" turns a null field into the text "null", which
            // matches none of these.
            if(item.contenthtml.selectjson.tagid==null){
                String caption=(item.contenthtml.selectjson.search_part+"").trim();
                if("favourite".equals(item.contenthtml.selectjson.search_type+"")){
                    curretTagid=-7;
                }else if("unread".equals(caption)) {
                    curretTagid=-2;
                }else if("today".equals(caption)) {
                    curretTagid=-3;
                }else if("overdue".equals(caption)) {
                    curretTagid=-4;
                }else if("next".equals(caption)) {
                    curretTagid=-5;
                }else if("unscheduled".equals(caption)) {
                    curretTagid=-6;
                }else {
                    curretTagid=-100;
                }
            }else {
                // A numeric tagid becomes the selection ("42" gives 42). A non-numeric one clears
                // both tag and set id.
                try {
                    curretTagid=Integer.parseInt(item.contenthtml.selectjson.tagid);
                    setid=item.contenthtml.setid;
                } catch (Exception e) {
                    curretTagid=-100;
                    setid=null;
                }
            }
        }else {
            curretTagid=-100;
            setid=null;
        }

        // Only setid is taken from the item; the chosen set bean always starts empty for each
        // show.
        currentTagSet=null;
        oldTagid=curretTagid;
        show();
        if(curretTagid>0){
            getDocTodoTagSet(-1,curretTagid);
        }

        if(recyclerView !=null) {
            getMatterTags();
        }
    }
    /**
     * Anchors the sheet at the bottom with the display's full width, full height and no window
     * background. A tap outside the content dismisses it.
     */
    private void setWindow(){
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.AnimBottom);

        Display display = context.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = display.getWidth();
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.setBackgroundDrawable(null);

        setCanceledOnTouchOutside(true);

        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Resets every piece of selection state and empties the shown list, so the next
                // showDialog starts from scratch. setBeanMap is left intact, so cached sets are
                // reused.
                curretTagid=-100;
                oldTagid=curretTagid;
                setid=null;
                currentTagSet=null;
                items.clear();
                updateView();
                recyclerView.scrollToPosition(0);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int i=v.getId();
        if(i== R.id.iv_close){
            this.dismiss();
        }else if(i== R.id.tv_sure){
            // With a listener, the dialog stays open and closing is up to the listener. Without
            // one, the sure button only closes.
            if(onMyListener!=null){
                onMyListener.confirm(oldTagid,curretTagid,setid,currentTagSet);
            }else {
                this.dismiss();
            }
        }
    }

    public void setOnMyListener(OnMyListener onMyListener) {
        this.onMyListener = onMyListener;
    }

    /**
     * Loads tags of type 1. Offline, it shows a toast and only the built-ins. Online, it shows the
     * progress view until the reply arrives, then shows the built-ins followed by any server tags.
     * A failed or unsuccessful reply leaves only the built-ins.
     */
    private void getMatterTags(){
        if (!CollectUtil.isNetworkConnected(context)) {
            Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
            items.clear();
            items.addAll(itemsTemp);
            updateView();
            return;
        }

        recyclerView.setVisibility(View.GONE);
        iv_progress.setVisibility(View.VISIBLE);
        NewMatterTagObject.MatterTagBoardRequest matterTagBoardRequest = new NewMatterTagObject.MatterTagBoardRequest();
        matterTagBoardRequest.tagtypeid = 1;
        restService.tagsGetChatgroup(sessionId, matterTagBoardRequest,new Callback<MatterTagResponse>() {
            @Override
            public void success(MatterTagResponse getResponse, Response response) {
                // A reply arriving after the dialog has closed is dropped, leaving the list that
                // dismissal already emptied.
                if (!SelectTodoTagDialog.this.isShowing()) return;
                items.clear();
                items.addAll(itemsTemp);
                if(getResponse !=null && getResponse.isSuccess){
                    if(getResponse.items!=null && getResponse.items.size()>0){
                        items.addAll(getResponse.items);
                    }
                    updateView();
                }else {
                    updateView();
                }
            }
            @Override
            public void failure(RetrofitError error) {
                if (!SelectTodoTagDialog.this.isShowing()) return;
                items.clear();
                items.addAll(itemsTemp);
                updateView();
            }
        });
    }

    /**
     * Fetches and caches the sets of one tag. Nothing happens offline, for a negative id, on
     * failure, or when no bean passes the filter. Kept beans have a non-zero deleted field and a
     * non-null setjson.
     */
    private void getDocTodoTagSet(final int posi, final int tagid){
        if (!CollectUtil.isNetworkConnected(context)) {
            return;
        }

        if(tagid<0)return;

        TodoTagSet.TodoTagSetRequest todoTagSetRequest=new TodoTagSet.TodoTagSetRequest();
        todoTagSetRequest.tagid=tagid;

        restService.getDocTodoTagSet(sessionId, todoTagSetRequest, new Callback<TodoTagSet.TodoTagSetResponse>() {
            @Override
            public void success(TodoTagSet.TodoTagSetResponse todoTagSetResponse, Response response) {
                if(todoTagSetResponse!=null && todoTagSetResponse.items!=null && todoTagSetResponse.items.size()>0){
                    ArrayList<TodoTagSet.TodoTagSetBean> items = new ArrayList<>();
                    for(TodoTagSet.TodoTagSetBean bean : todoTagSetResponse.items){
                        if(bean.deleted!=0 && bean.setjson!=null){
                            items.add(bean);
                        }
                    }
                    if(items.size()>0){
                        // The prepended default entry has only setname filled, and sits at index 0
                        // of the cached list.
                        TodoTagSet.TodoTagSetBean default_bean=new TodoTagSet.TodoTagSetBean();
                        default_bean.setname=str_default_list;
                        items.add(0,default_bean);
                        setBeanMap.put(""+tagid,items);

                        // A negative posi redraws the whole list. Otherwise only row posi is
                        // redrawn, and only if that tag is still the selection when the reply
                        // comes.
                        if(posi<0){
                            tagAdapter.notifyDataSetChanged();
                        }else{
                            if(curretTagid==tagid){
                                tagAdapter.notifyItemChanged(posi);
                            }
                        }
                    }
                }
            }
            @Override
            public void failure(RetrofitError error) {}
        });
    }

    /**
     * Each entry is inserted at index 0, so the final order is the reverse of this code. That
     * order is: favourite -7, recent add -2, today -3, overdue -4, recently expired -5,
     * unscheduled -6.
     */
    private void doItemsTemp() {
        MatterTagResponse.MatterTag bean_overdue=new MatterTagResponse.MatterTag();
        bean_overdue.keywordtagid=-6;
        bean_overdue.keywordcaption=context.getString(R.string.unscheduled);
        itemsTemp.add(0,bean_overdue);

        MatterTagResponse.MatterTag bean_next2days=new MatterTagResponse.MatterTag();
        bean_next2days.keywordtagid=-5;
        bean_next2days.keywordcaption=context.getString(R.string.str_recently_expired);
        itemsTemp.add(0,bean_next2days);

        MatterTagResponse.MatterTag bean_due=new MatterTagResponse.MatterTag();
        bean_due.keywordtagid=-4;
        bean_due.keywordcaption=context.getString(R.string.overdue);
        itemsTemp.add(0,bean_due);

        MatterTagResponse.MatterTag bean_today=new MatterTagResponse.MatterTag();
        bean_today.keywordtagid=-3;
        bean_today.keywordcaption=context.getString(R.string.today);
        itemsTemp.add(0,bean_today);

        MatterTagResponse.MatterTag bean_unread=new MatterTagResponse.MatterTag();
        bean_unread.keywordtagid=-2;
        bean_unread.keywordcaption=context.getString(R.string.recent_add);
        itemsTemp.add(0,bean_unread);

        MatterTagResponse.MatterTag bean_favourite=new MatterTagResponse.MatterTag();
        bean_favourite.keywordtagid=-7;
        bean_favourite.keywordcaption=context.getString(R.string.favourite_m);
        itemsTemp.add(0,bean_favourite);
    }

    /**
     * Swaps the progress view for the list and hands the current items to the adapter.
     */
    private void updateView() {
        recyclerView .setVisibility(View.VISIBLE);
        iv_progress.setVisibility(View.GONE);

        tagAdapter.updateData(items);
    }

    /**
     * Tapping the already selected tag does nothing. A different tag clears the set choice. If
     * that tag is positive and has no cached sets, they are fetched with this row's position, so
     * only that row is refreshed.
     */
    public void clickItem(int position,MatterTagResponse.MatterTag bean) {
        if(curretTagid!=bean.keywordtagid){
            curretTagid=bean.keywordtagid;
            setid=null;
            currentTagSet=null;
            if(curretTagid>0){
                ArrayList<TodoTagSet.TodoTagSetBean> setBeans = setBeanMap.get(""+curretTagid);
                if(setBeans==null){
                    getDocTodoTagSet(position,curretTagid);
                }
            }
            tagAdapter.notifyDataSetChanged();
        }
    }

    public interface OnMyListener {
        /**
         * Receives the selection from show time, the current tag id, its set id, and the chosen
         * set bean (null when none was picked).
         */
        void confirm(int oldTagid, int curretTagid, String setid, TodoTagSet.TodoTagSetBean currentBeanSet);
    }
}
