/*
 * Drives a reimbursement editing screen for one collection of receipt images. It loads the images,
 * their per-image invoice amounts and remarks, the transaction record and the account category
 * list, and shows them in a RecyclerView where the user can add, delete, reorder and edit them
 * before saving. Two Retrofit services are used: one at the session's domain that takes the
 * session id, for collection and per-image calls, and one at a fixed URL for transaction and
 * category calls. The static entities list always ends with an entry that has no element, and that
 * same list is handed to the adapter. Leaving the screen runs a chain of dialogs: confirm dropping
 * uploads, optionally save the drag order, optionally save the transaction, then notify the
 * calling screen and finish.
 */
package com.garrania.reimburse;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.special.ResideMenu.WebActivity;
import com.garrania.CartListWebActivity;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.BaseYSJActivity;
import com.garrania.calendar.CalendarNewActivity;
import com.garrania.calendar.DayViewNewFragment;
import com.garrania.collect.bean.CollectDeleteRequest;
import com.garrania.collect.bean.CollectDeleteResult;
import com.garrania.collect.bean.CollectRequest;
import com.garrania.collect.bean.CollectResult;
import com.garrania.collect.bean.CollectSortRequest;
import com.garrania.collect.bean.CollectSortResponse;
import com.garrania.collect.bean.Element;
import com.garrania.collect.bean.ElementEntity;
import com.garrania.collect.bean.FileUploadEnum;
import com.garrania.collect.util.CollectUtil;
import com.garrania.collect.util.DeleteManageDialog;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.WaitDialog;
import com.garrania.fragment.AssistFragment;
import com.garrania.fragment.WeiYingGouFragment;
import com.garrania.issuenews.bean.Bimp;
import com.garrania.reimburse.adapter.ReimburseAdapter;
import com.garrania.reimburse.bean.GetAllPacct;
import com.garrania.reimburse.bean.GetPicInvDetailResponse;
import com.garrania.reimburse.bean.GetTran;
import com.garrania.reimburse.bean.PicInvDetailRequest;
import com.garrania.reimburse.bean.PicInvDetailRequestF;
import com.garrania.reimburse.bean.SaveTran;
import com.garrania.reimburse.bean.SetPicInvDetailResponse;
import com.garrania.reimburse.utils.MyRmkPopupWindow;
import com.garrania.reimburse.utils.ReimburseUploadFileTask;
import com.garrania.reimburse.utils.ReimburseUtils;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ReimburseActivity extends BaseYSJActivity implements View.OnClickListener {
    public static final String TAG = "ReimburseActivity";
    /**
     * Static handle to the live instance, set in initValue and nulled in onDestroy; onClick passes
     * it as the Context for the upload-in-progress toast.
     */
    public static ReimburseActivity reimburseActivity;

    private String strLoading; // 加载中
    private RecyclerView recyclerView;
    private EditText et_mark;       // 备注
    private ImageView iv_edit_mark; // 添加备注
    public TextView tv_total;      // 合计多少金额
    private TextView tv_time;       // 时间
    private TextView tv_patterns;   // 选择科目
    private TextView tv_submit;     // 提交

    // ===============  网络API start ===============
    private SessionManager session;
    /**
     * Service built on the session's Domain, or CommonField.endpoint when none is stored; every
     * call made on it passes sessionId and covers collection elements, sorting, deletion and
     * invoice details.
     */
    private WPService restService1;
    /**
     * Service built on ReimburseUtils.STATIC_URL for the transaction and category calls, none of
     * which pass the session id.
     */
    private WPService restService2;
    private String endpoint;        // 1服务器
    private String sessionId;       // 2sessionId
    // ===============  网络API end   ===============

    // ===============  options start ===============
    private String collectId;       // 3collectId
    private String tran_id;         // tran_id
    private String project_id;      // 5project_id
    // ===============   options end  ===============

    private WaitDialog waitDialog;
    private LinearLayout back_actionBar;    // 标题 返回布局
    private TextView textView_title;        // 标题 内容
    private LinearLayout title_linner;      // 标题 操作按钮布局
    private TextView textView_title11;      // 标题 操作按钮

    private ReimburseAdapter reimburseAdapter;

    /**
     * Transaction as last loaded or saved; toSave and isNeedAsk compare the current category ids,
     * total and remark against it to decide whether anything changed.
     */
    private GetTran.TranData oldTran;
    private String str_bad_net;     // 网络错误
    /**
     * Shared static row list whose last entry is the element-less one added in initView, so
     * inserts go to index size()-1 and size()==1 means no images; cleared in onDestroy because it
     * outlives the Activity.
     */
    public static ArrayList<ElementEntity> entities = new ArrayList<>();
    /**
     * Category list filled by getAllPacct; being static it is cleared in onDestroy, so each visit
     * starts empty before the new response is appended.
     */
    public static ArrayList<Object> subjectBeans = new ArrayList<>();
    /**
     * Paths of images still uploading; while non-empty, submit is refused, check keeps dragging
     * detached and back asks before cancelling those uploads.
     */
    public ArrayList<String> localImages = new ArrayList<>();

    public MyRmkPopupWindow myRmkPopupWindow;

    private int color_text_select;
    private String str_select_bxfl; // 请选择报销分类
    private String str_no_zero; // 报销金额不能为0
    private String str_hint;    // 提示
    private String str_delete_fail; // 删除失败
    private String str_no_need; // 数据未修改，无需提交
    private String str_save_success;    // 保存成功
    private String str_save_failed;     // 保存失败
    private String str_Submiting;   // 提交中
    private String str_Saving;  // 保存中
    private String str_no_pic;      // 无照片，无法操作
    private String str_pic_uploading;// 照片上传中
    private String save_order;
    private String str_giveup;// 确定要放弃上传吗？
    private String str_need_submit;// 是否需要提交该报销，如需要点击"是"？
    /**
     * Child (C) and parent (F) category ids; a value of 0 or less means nothing chosen, which
     * toSave rejects. Both are set by getTran and by the SelectSubjectActivity result.
     */
    private int id_C ;
    private int id_F;
    private String name_F;
    private String name_C;
    private InputMethodManager manager;
    private DayViewNewFragment.JSChange jsChange;
    private CalendarNewActivity.JSChange1 jsChange1;
    private WebActivity.JSChange2 jsChange2;
    private WeiYingGouFragment.JSChange3 jsChange3;
    private AssistFragment.JSChange4 jsChange4;
    private CartListWebActivity.JSChange jsChange5;
    private String activityName;
    private String action;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initValue must run first so collectId and the ids exist before initView builds the
        // adapter; initService runs last because it enables the views that its fetch callbacks
        // then fill.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reimburse);
        setSwipeBackEnable(false);

        initValue();
        initView();
        initPopupWindow();
        initService();

    }

    @Override
    protected void onDestroy() {
        // 销毁
        reimburseActivity=null;
        entities.clear();
        subjectBeans.clear();
        localImages.clear();

        // 取消
        if (reimburseAdapter.tasks != null) {
            for (ReimburseUploadFileTask task : reimburseAdapter.tasks.values()) task.cancel(true);
            reimburseAdapter.tasks.clear();
        }
        super.onDestroy();
    }

    private void initValue() {
        isDraged=false;
        reimburseActivity = this;
        localImages.clear();
        str_bad_net=getString(R.string.bad_net);
        color_text_select = getResources().getColor(R.color.color_text_select);
        str_save_success=getString(R.string.save_success);
        str_save_failed=getString(R.string.save_failed);
        str_Submiting=getString(R.string.Submiting);
        save_order=getString(R.string.save_order);
        str_Saving = getString(R.string.Saving);
        str_no_pic = getString(R.string.str_no_pic_to_operate);
        strLoading = getString(R.string.loading);
        str_select_bxfl = getString(R.string.str_select_bxfl);
        str_no_zero = getString(R.string.str_no_zero);
        str_hint = getString(R.string.hint);
        str_giveup = getString(R.string.is_giveup_upload);
        str_need_submit = getString(R.string.str_need_submit);
        str_delete_fail = getString(R.string.delete_fail);
        str_no_need = getString(R.string.str_no_need_submit);
        str_pic_uploading = getString(R.string.str_pic_uploading);

        waitDialog = new WaitDialog(this);

        // One notifier per possible calling screen; callBack picks one by the activityName extra.
        jsChange = new DayViewNewFragment.JSChange();
        jsChange1 = new CalendarNewActivity.JSChange1();
        jsChange2 = new WebActivity.JSChange2();
        jsChange3 = new WeiYingGouFragment.JSChange3();
        jsChange4 = new AssistFragment.JSChange4();
        jsChange5 = new CartListWebActivity.JSChange();
        Intent intent = getIntent();
        collectId=intent.getStringExtra("collect_id");
        // Without a collect_id extra, fixed ids are used for the collection, transaction and
        // project, and activityName stays null, so callBack then only finishes without notifying
        // any screen.
        if (collectId == null || collectId.trim().length() == 0) {
            // 测试
            collectId = "200565";    // 3collectId 测试
            tran_id = "5427";        // tran_id 测试
            project_id = "190";      // 5project_id 测试
        } else {
            tran_id = intent.getStringExtra("tran_id");
            project_id = intent.getStringExtra("project_id");
            activityName = intent.getStringExtra("activityName");
            action = intent.getStringExtra("activityName");
        }
    }

    // 初始化组件
    private void initView() {
        initTitleView();

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_patterns = (TextView) findViewById(R.id.tv_patterns);
        tv_total = (TextView) findViewById(R.id.tv_total);
        et_mark = (EditText) findViewById(R.id.et_mark);
        iv_edit_mark = (ImageView) findViewById(R.id.iv_edit_mark);
        tv_submit = (TextView) findViewById(R.id.tv_submit);

        // Total starts at "0.0" so toSave reads a zero amount until invoice details arrive.
        tv_total.setText("0.0");
        tv_time.setText(AndroidMethod.getCurrentTimeStr(this));
        manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The remark field starts locked; iv_edit_mark toggles it.
        ReimburseUtils.editTextAble(manager, et_mark, false);

        tv_patterns.setOnClickListener(this);
        iv_edit_mark.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        // The three actions stay disabled until initService finds a network or a getTran callback
        // arrives.
        tv_patterns.setClickable(false);
        iv_edit_mark.setClickable(false);
        tv_submit.setClickable(false);

        // 列表样式
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        // Adds the trailing element-less entry before the adapter is built; getCollect and setData
        // insert their rows in front of it.
        entities.add(new ElementEntity());
        // Read here as well as in initService because the adapter is constructed with the session
        // id before initService runs.
        sessionId = new SessionManager(this).getUserDetails().get("SessionId");
        // 内容显示
        reimburseAdapter = new ReimburseAdapter(this, recyclerView, itemTouchHelper, sessionId, collectId, entities);
        recyclerView.setAdapter(reimburseAdapter);

    }

    // 标题栏按钮
    private void initTitleView() {
        back_actionBar = (LinearLayout) findViewById(R.id.back_actionBar);
        textView_title = (TextView) findViewById(R.id.textView_title);
        title_linner = (LinearLayout) findViewById(R.id.title_linner);
        textView_title11 = (TextView) findViewById(R.id.textView_title11);

        textView_title.setText(getString(R.string.str_znbx));
        textView_title11.setText(getString(R.string.Edit));
        textView_title11.setTextColor(color_text_select);
        title_linner.setVisibility(View.VISIBLE);

        back_actionBar.setOnClickListener(this);
        title_linner.setOnClickListener(this);
    }

    // 初始化网络API
    private void initService() {
        // ===============  网络API start ===============
        // 1服务器
        session = new SessionManager(this);
        // Domain
        endpoint = session.getUserDetails().get("Domain");
        if (endpoint == null) {
            endpoint = CommonField.endpoint;
        }
        // 2sessionId
        sessionId = session.getUserDetails().get("SessionId");
        restService1 = new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setEndpoint(endpoint)
                .build()
                .create(WPService.class);
        restService2 = new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setEndpoint(ReimburseUtils.STATIC_URL)
                .build()
                .create(WPService.class);

        // With no network only a toast is shown and nothing is fetched; the actions stay
        // unclickable for the life of this screen.
        if (!CollectUtil.isNetworkConnected(this)) {
            Toast.makeText(this, str_bad_net, Toast.LENGTH_SHORT).show();
            return;
        }
        // ===============  网络API end   ===============
        tv_patterns.setClickable(true);
        iv_edit_mark.setClickable(true);
        tv_submit.setClickable(true);
        // 获取数据
        getCollect();
        getTran();
        getAllPacct();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_actionBar:   // 返回
                back();
                break;
            case R.id.title_linner:     // 跳转到排序页面 完成
                // In manage mode the button calls goToSetOrder(1), which leaves the mode and sends
                // the new order without feedback if something was dragged. Outside it, the mode is
                // entered only when at least one image exists besides the trailing entry, and
                // check attaches dragging only if no upload is running.
                if (reimburseAdapter.isCanManage) goToSetOrder(1);
                else {
                    if (entities.size() == 1) {
                        Toast.makeText(this, str_no_pic, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    isDraged=false;
                    textView_title11.setText(getString(R.string.str_ok));
                    reimburseAdapter.isCanManage = true;
                    reimburseAdapter.notifyDataSetChanged();
                    check();
                }
                break;

            case R.id.iv_edit_mark:     // 编辑备注
                // Flips remark editing based on whether et_mark is currently focusable.
                ReimburseUtils.editTextAble(manager, et_mark, !et_mark.isFocusable());
                break;

            case R.id.tv_patterns: // 选择科目
                // Request code 1 is the one onActivityResult handles; the current ids go along
                // with the intent as extras.
                Intent intent = new Intent(this, SelectSubjectActivity.class);
                intent.putExtra("project_id", project_id);
                intent.putExtra("id_f", id_F);
                intent.putExtra("id_c", id_C);
                startActivityForResult(intent, 1);
                break;
            case R.id.tv_submit: // 保存
                // Saving is refused while any path in localImages is still uploading.
                if(localImages.size()>0){
                    Toast.makeText(reimburseActivity,str_pic_uploading,Toast.LENGTH_SHORT).show();
                    return;
                }
                toSave(1);
                break;
        }
    }

    /**
     * Checks, in this order and stopping at the first failure with a toast: network, both category
     * ids above 0, a non-zero total, and a difference from oldTran. Example: oldTran with ids 3
     * and 7, amt 12.5 and remark "taxi"; if the screen still holds ids 3 and 7, total "12.5" and
     * remark " taxi ", which trims to "taxi", nothing is sent. Callers pass 1 from the submit
     * button and 2 from the leave flow.
     */
    private void toSave(int originator) {
        if (!CollectUtil.isNetworkConnected(this)) {
            Toast.makeText(this, str_bad_net, Toast.LENGTH_SHORT).show();
            return;
        }

        if (id_F <= 0 || id_C <= 0) {
            Toast.makeText(this, str_select_bxfl, Toast.LENGTH_SHORT).show();
            return;
        }

        double amt = 0;
        try {
            // A total that fails to parse stays 0 and is then rejected as zero.
            amt = Double.parseDouble(tv_total.getText().toString());
        } catch (Exception e) {
        }
        if (amt == 0) {
            Toast.makeText(this, str_no_zero, Toast.LENGTH_SHORT).show();
            return;
        }
        String newRmk = et_mark.getText().toString().trim();
        if (oldTran != null) {
            String oldRMK = oldTran.tranrmk;
            if (oldRMK == null) oldRMK = "";
            if (id_F == oldTran.pacct1_id && id_C == oldTran.pacct2_id
                    && amt == oldTran.amt && oldRMK.trim().equals(newRmk)) {
                Toast.makeText(this, str_no_need, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // Locks the remark field before the request goes out.
        ReimburseUtils.editTextAble(manager, et_mark, false);
        // 保存
        saveTran(newRmk,originator);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // back() starts the leave chain; the key event is still passed to super afterwards.
            back();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void back() {
        // With uploads running, leaving needs confirmation; confirming continues into
        // isNeedToSetOrder, and no cancel listener is set here, so declining keeps the screen.
        if(localImages.size()>0){
            DeleteManageDialog deleteManageDialog = new DeleteManageDialog(this, str_hint, str_giveup);
            deleteManageDialog.setOnConfirmListener(new DeleteManageDialog.OnConfirmListener() {
                @Override
                public void confirm() {
                    isNeedToSetOrder();
                }
            });
            deleteManageDialog.showDialog();
            return;
        }
       isNeedToSetOrder();
    }

    /**
     * Cancels every upload tracked in localImages first, so later steps see none. The order is
     * offered for saving only in manage mode, after a drag, with at least one real image.
     * Confirming sends it via goToSetOrder(2), whose success continues to isNeedToSubmit while a
     * failure only shows a toast; declining goes straight to isNeedToSubmit.
     */
    private void isNeedToSetOrder() {
        for (String url : localImages) {
            ReimburseUploadFileTask task = reimburseAdapter.tasks.get(url);
            if (task != null) {
                task.cancel(true);
            }
        }
        localImages.clear();

        // 先保存排序
        if (reimburseAdapter.isCanManage && isDraged
                && entities.size() > 1) {
            DeleteManageDialog deleteManageDialog = new DeleteManageDialog(this, str_hint, save_order);
            deleteManageDialog.setOnConfirmListener(new DeleteManageDialog.OnConfirmListener() {
                @Override
                public void confirm() {
                    if (!CollectUtil.isNetworkConnected(ReimburseActivity.this)) {
                        Toast.makeText(ReimburseActivity.this, str_bad_net, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    goToSetOrder(2);
                }
            });
            deleteManageDialog.setOnCancelListener(new DeleteManageDialog.OnCancelListener() {
                @Override
                public void cancel() {
                    isNeedToSubmit();
                }
            });
            deleteManageDialog.showDialog();
        } else {
            isNeedToSubmit();
        }
    }

    /**
     * Asks whether to save only when isNeedAsk finds a change. Yes runs toSave(2): a failed check
     * leaves the user on the screen with a toast, and a successful save ends in callBack. No calls
     * callBack and drops the edits.
     */
    private void isNeedToSubmit() {
        if (isNeedAsk()) {
            DeleteManageDialog deleteManageDialog = new DeleteManageDialog(this, str_hint, str_need_submit);
            deleteManageDialog.setOnConfirmListener(new DeleteManageDialog.OnConfirmListener() {
                @Override
                public void confirm() {
                    toSave(2);
                }
            });
            deleteManageDialog.setOnCancelListener(new DeleteManageDialog.OnCancelListener() {
                @Override
                public void cancel() {
                    callBack();
                }
            });
            deleteManageDialog.showDialog();
        } else {
            callBack();
        }
    }

    /**
     * Tells the screen named by the activityName extra to refresh this collection, then always
     * finishes. A null or unlisted name only finishes, and any exception from a notifier is
     * swallowed so finish still runs.
     */
    private void callBack() {
        if(activityName!=null){
            try {
                if("CalendarNewActivity".equals(activityName)){
                    jsChange1.doShowElem(collectId);
                } else if("DayViewNewFragment".equals(activityName)){
                    jsChange.doShowElem(collectId);
                } else if("WebActivity".equals(activityName)){
                    jsChange2.doShowElem(collectId);
                }
                else if("WeiYingGouFragment_baoliao".equals(activityName)){
                    jsChange3.doShowElem(collectId);
                }
                else if("AssistFragment".equals(activityName)){
                    jsChange4.doShowElem(collectId);
                }
                else if("CartListWebActivity".equals(activityName)){
                    jsChange5.doShowElem(collectId);
                }
            }catch (Exception e){}
        }

        finish();
    }

    /**
     * Returns false when nothing differs from oldTran or, with no oldTran loaded, when ids, total
     * and remark are all zero or empty. Example: no oldTran, ids 0 and 0, total "0.0" and a blank
     * remark give false; typing only a remark gives true.
     */
    private boolean isNeedAsk() {
        double amt = 0;
        try {
            amt = Double.parseDouble(tv_total.getText().toString());
        } catch (Exception e) {
        }
        String newRmk = et_mark.getText().toString().trim();
        if (oldTran != null) {
            String oldRMK = oldTran.tranrmk;
            if (oldRMK == null) oldRMK = "";
            if (id_F == oldTran.pacct1_id
                    && id_C == oldTran.pacct2_id
                    && amt == oldTran.amt &&
                    oldRMK.trim().equals(newRmk)) {
                return false;
            }
        } else {
            if (id_F == 0 && id_C == 0 && amt == 0 && newRmk.length() == 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Set by itemMoved on any swap; cleared on entering manage mode, when goToSetOrder handles the
     * order, and when deletion leaves no images.
     */
    private boolean isDraged=false;

    /**
     * Drag and swipe are live only in manage mode with no upload running; otherwise the helper is
     * detached by attaching it to null.
     */
    public void check(){
        if(reimburseAdapter.isCanManage&&localImages.size()==0) {
            itemTouchHelper.attachToRecyclerView(recyclerView);
        }else{
            itemTouchHelper.attachToRecyclerView(null);
        }
    }

    /**
     * Drag reorders rows. Swipe is enabled, but onSwiped only redraws the row, so a swiped item
     * returns to its place instead of being removed.
     */
    private ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;//允许上下的拖动
            int swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;// 允许左右滑动
            return makeMovementFlags(dragFlags, swipeFlags);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder viewHolder1) {
            //得到滑动前的位置
            int fromPosition = viewHolder.getAdapterPosition();
            int toPosition = viewHolder1.getAdapterPosition();
            itemMoved(fromPosition, toPosition);
            // Returns false even though itemMoved has already swapped the data and called
            // notifyItemMoved.
            return false;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
            reimburseAdapter.notifyItemChanged(viewHolder.getAdapterPosition());
        }

        // 长按时允许拖拽
        @Override
        public boolean isLongPressDragEnabled() {
            return true;
        }

        // 允许左右滑动
        @Override
        public boolean isItemViewSwipeEnabled() {
            return true;
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // ItemTouchHelper passes a null holder when a gesture ends; the instanceof check skips
            // it, and clearView restores full opacity.
            if (viewHolder instanceof ReimburseAdapter.ViewHolder) {
                ((ReimburseAdapter.ViewHolder) viewHolder).view.setAlpha(0.3f);
            }
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            if (viewHolder instanceof ReimburseAdapter.ViewHolder) {
                ((ReimburseAdapter.ViewHolder) viewHolder).view.setAlpha(1.0f);
            }
        }
    });

    /**
     * Entities still uploading or whose upload failed exist only on the device, so they are
     * removed locally, their path is dropped from localImages and a running task is cancelled;
     * check may then re-enable dragging. Uploaded ones are deleted on the server by element id and
     * leave the list only after a successful reply.
     */
    public void deleteElement(ElementEntity entity) {
        // 删除文件
        if (entity.getUploadStatus() == FileUploadEnum.UPLOAD_GOING || entity.getUploadStatus() == FileUploadEnum.UPLOAD_FAILED) {
            entities.remove(entity);
            localImages.remove(entity.getElement().url);
            reimburseAdapter.notifyDataSetChanged();
	        if(entity.getUploadStatus() == FileUploadEnum.UPLOAD_GOING){
                ReimburseUploadFileTask task = reimburseAdapter.tasks.get(entity.getElement().url);
                if (task != null) {
                    task.cancel(true);
                }
            }
            check();
            return;
        }

        if (!CollectUtil.isNetworkConnected(this)) {
            Toast.makeText(this, str_bad_net, Toast.LENGTH_SHORT).show();
            return;
        }

        final CollectDeleteRequest deleteRequest = new CollectDeleteRequest();
        deleteRequest.collect_id = collectId;
        deleteRequest.wfcollectelem_id = entity.getElement().id;

        // 网络删除文件
        restService1.deleteCollectElems(sessionId, deleteRequest, new Callback<CollectDeleteResult>() {
            @Override
            public void success(CollectDeleteResult result, Response response) {
                if (result != null && result.isSuccess()) {
                    entities.remove(entity);
                    // Only the trailing entry remains, so manage mode is left, dragging detached
                    // and the total reset to "0.0" instead of summed.
                    if (entities.size() == 1) {
                        isDraged=false;
                        reimburseAdapter.isCanManage=false;
                        textView_title11.setText(getString(R.string.Edit));
                        reimburseAdapter.notifyDataSetChanged();
                        itemTouchHelper.attachToRecyclerView(null);
                        tv_total.setText("0.0");
                    }else{
                        updateTotal();
                    }
                    reimburseAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(ReimburseActivity.this, str_delete_fail, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(ReimburseActivity.this, str_delete_fail, Toast.LENGTH_SHORT).show();
            }
        });
    }

    // 跳转到排序页面originator 1编辑  2保存
    public void goToSetOrder(int originator) {
        reimburseAdapter.isCanManage=false;
        textView_title11.setText(getString(R.string.Edit));
        reimburseAdapter.notifyDataSetChanged();
        itemTouchHelper.attachToRecyclerView(null);

        if(isDraged){
            ArrayList<String> sn_orders = new ArrayList<>();
            for (ElementEntity entity : entities) {
                if (entity.getElement() != null) {
                    sn_orders.add(entity.getElement().elem_sn);
                }
            }
            if (sn_orders.size() > 0) {
                setElementsOrder(originator, sn_orders);
            }
            isDraged=false;
            return;
        }
    }

    // 保存排序
    private void setElementsOrder(final int originator, final ArrayList<String> sn_orders) {
        // The wait dialog is started only for originator 2, while both callbacks call
        // stopProgressDialog either way.
        if (originator == 2)
            waitDialog.startProgressDialog(str_Saving);
        CollectSortRequest request = new CollectSortRequest();
        request.collect_id = collectId;
        request.sn_orders = sn_orders;
        restService1.setCollectionElemSort(sessionId, request, new Callback<CollectSortResponse>() {
            @Override
            public void success(CollectSortResponse responseBean, Response response) {
                waitDialog.stopProgressDialog();
                if (originator == 2) {
                    //执行上传表单务
                    isNeedToSubmit();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                waitDialog.stopProgressDialog();
                if (originator == 2) {
                    Toast.makeText(ReimburseActivity.this, getString(R.string.save_failed), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Each returned element is inserted before the trailing entry, marked uploaded, with invoice
     * detail pending and flag 3. Their wfemltableid values are then fetched in one
     * getPicInvDetails batch. The wait dialog shown here is stopped by either callback.
     */
    public void getCollect() {
        waitDialog.startProgressDialog(strLoading);
        final CollectRequest collectRequest = new CollectRequest();
        collectRequest.setCollect_id(collectId + "");
        restService1.getCollect(sessionId, collectRequest, new Callback<CollectResult>() {
            @Override
            public void success(CollectResult result, Response response) {
                waitDialog.stopProgressDialog();
                if (result != null && result.item != null && result.item.elems != null) {
                    ArrayList<Integer> pic_ids = new ArrayList<>();
                    for (Element element : result.item.elems) {
                        pic_ids.add(element.wfemltableid);
                        ElementEntity entity = new ElementEntity(element, false, FileUploadEnum.UPLOAD_SUCCESS);
                        entity.getPicInvDetailStatus = FileUploadEnum.UPLOAD_GOING;
                        entity.flag = 3;
                        entities.add(entities.size() - 1, entity);
                    }
                    reimburseAdapter.notifyDataSetChanged();

                    getPicInvDetails(pic_ids);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                waitDialog.stopProgressDialog();
            }
        });
    }

    /**
     * Fetches invoice detail for one image. A non-blank user-entered amount or remark replaces the
     * OCR value, so later code reads a single field. The row may be deleted before the reply
     * arrives, so the total and row are refreshed only while the entity is still in the list.
     */
    public void getPicInvDetail(final ElementEntity entity) {
        PicInvDetailRequestF.PicInvDetailRequestF1 request = new PicInvDetailRequestF.PicInvDetailRequestF1();
        request.pic_id = entity.getElement().wfemltableid;
        request.collect_id = collectId;
        request.project_id = project_id;
        request.tran_id = tran_id;

        restService1.getPicInvDetail(sessionId, request, new Callback<GetPicInvDetailResponse>() {
            @Override
            public void success(GetPicInvDetailResponse responseBean, Response response) {
                if (responseBean != null && responseBean.isSuccess && responseBean.file != null) {
                    entity.getPicInvDetailStatus = FileUploadEnum.UPLOAD_SUCCESS;
                    entity.file_net = responseBean.file;
                    if (entity.file_net.userinputamt != null && entity.file_net.userinputamt.trim().length() > 0) {
                        entity.file_net.ocr_inv_after_amt = entity.file_net.userinputamt.trim();
                    }
                    if (entity.file_net.userinputrmk != null && entity.file_net.userinputrmk.trim().length() > 0) {
                        entity.file_net.ocr_inv_rmk = entity.file_net.userinputrmk.trim();
                    }
                } else {
                    entity.getPicInvDetailStatus = FileUploadEnum.UPLOAD_FAILED;
                }
                int index = getIndex(entities, entity);
                if (index != -1) {
                    updateTotal();
                    reimburseAdapter.notifyItemChanged(index);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                entity.getPicInvDetailStatus = FileUploadEnum.UPLOAD_FAILED;
                int index = getIndex(entities, entity);
                if (index != -1) {
                    reimburseAdapter.notifyItemChanged(index);
                }
            }
        });
    }

    /**
     * Each returned file is matched to an entity whose wfemltableid equals its id; unmatched files
     * are skipped. The total is the sum over matched files only, preferring a local amount over
     * the server one; unparseable amounts add nothing. Example: after amounts "10" and "2.5", with
     * user amount "3" on the second, sum to 13 before getFloat_Number formats it. An empty list,
     * an unsuccessful reply or a network failure marks every entity done with flag 0, so no row
     * stays pending.
     */
    public void getPicInvDetails(ArrayList<Integer> pic_ids) {
        if (pic_ids == null || pic_ids.size() == 0) return;

        PicInvDetailRequestF.PicInvDetailRequestF2 request = new PicInvDetailRequestF.PicInvDetailRequestF2();
        request.pic_ids = pic_ids;
        request.collect_id = collectId;
        request.project_id = project_id;
        request.tran_id = tran_id;

        restService1.getPicInvDetail(sessionId, request, new Callback<GetPicInvDetailResponse>() {
            @Override
            public void success(GetPicInvDetailResponse responseBean, Response response) {
                if (responseBean != null && responseBean.isSuccess) {
                    if (responseBean.files != null && responseBean.files.size() > 0) {
                        float totalFloat = 0;
                        for (GetPicInvDetailResponse.PicInvDetailBean file : responseBean.files) {
                            ElementEntity entity = getElementEntity(entities, file.id);
                            if (entity == null) continue;
                            entity.flag=0;
                            if (entity != null) {
                                entity.getPicInvDetailStatus = FileUploadEnum.UPLOAD_SUCCESS;
                                entity.file_net = file;
                                if (entity.file_net.userinputamt != null && entity.file_net.userinputamt.trim().length() > 0) {
                                    entity.file_net.ocr_inv_after_amt = entity.file_net.userinputamt.trim();
                                }
                                // The user override is applied first, then the result is passed
                                // through ReimburseUtils.getFloat_String.
                                entity.file_net.ocr_inv_after_amt = ReimburseUtils.getFloat_String(entity.file_net.ocr_inv_after_amt);
                                if (entity.file_net.userinputrmk != null && entity.file_net.userinputrmk.trim().length() > 0) {
                                    entity.file_net.ocr_inv_rmk = entity.file_net.userinputrmk.trim();
                                }
                            }

                            try {
                                if (entity.file_local != null && entity.file_local.ocr_inv_after_amt != null) {
                                    try {
                                        totalFloat += Float.parseFloat(entity.file_local.ocr_inv_after_amt.trim());
                                    } catch (Exception e) {
                                    }
                                } else if (entity.file_net != null && entity.file_net.ocr_inv_after_amt != null) {
                                    try {
                                        totalFloat += Float.parseFloat(entity.file_net.ocr_inv_after_amt.trim());
                                    } catch (Exception e) {
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }

                        // Replaces the displayed total with this batch sum.
                        tv_total.setText("" + ReimburseUtils.getFloat_Number(totalFloat));
                    } else {
                        for (ElementEntity entity : entities) {
                            entity.getPicInvDetailStatus = FileUploadEnum.UPLOAD_SUCCESS;
                            entity.flag=0;
                        }
                    }
                } else {
                    for (ElementEntity entity : entities) {
                        entity.getPicInvDetailStatus = FileUploadEnum.UPLOAD_SUCCESS;
                        entity.flag=0;
                    }
                }
                reimburseAdapter.notifyDataSetChanged();
            }

            @Override
            public void failure(RetrofitError error) {
                for (ElementEntity entity : entities) {
                    entity.getPicInvDetailStatus = FileUploadEnum.UPLOAD_SUCCESS;
                    entity.flag=0;
                }
                reimburseAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Returns -1 for a null list or a row no longer present; callbacks use it to ignore replies
     * for deleted rows.
     */
    private int getIndex(ArrayList<ElementEntity> entities, ElementEntity entity) {
        if (entities == null) return -1;
        return entities.indexOf(entity);
    }

    /**
     * Returns the first entity whose element has the given wfemltableid, or null; the trailing
     * entry is skipped because it has no element.
     */
    private ElementEntity getElementEntity(ArrayList<ElementEntity> entities, int id) {
        if (entities == null) return null;
        for (ElementEntity entity : entities) {
            if (entity.getElement() != null && entity.getElement().wfemltableid == id) {
                return entity;
            }
        }
        return null;
    }

    /**
     * Sends one image's amount and remark together. flag 1 sends the local remark with the server
     * amount; any other flag sends the server remark with the local amount. Both file_local and
     * file_net must be set. A blank remark is sent as "", and a missing or unparseable amount as
     * 0. Example: flag 2 with local amount "8.30" sends amt 8.3 with the server remark.
     */
    public void setPicInvDetail(final ElementEntity entity) {
        if (entity == null || entity.getElement() == null) return;
        PicInvDetailRequest request = new PicInvDetailRequest();
        request.pic_id = entity.getElement().wfemltableid;
        request.collect_id = collectId;
        request.project_id = project_id;
        request.tran_id = tran_id;
        String amt = null;
        // flag 1: 保存备注  2: 保存金额
        if (entity.flag == 1) {
            request.rmk = entity.file_local.ocr_inv_rmk;
            amt = entity.file_net.ocr_inv_after_amt;
        } else {
            request.rmk = entity.file_net.ocr_inv_rmk;
            amt = entity.file_local.ocr_inv_after_amt;
        }
        if (request.rmk == null || request.rmk.trim().length() == 0)
            request.rmk = "";

        if (amt != null && amt.trim().length() > 0) {
            try {
                request.amt = Double.parseDouble(amt.trim());
            } catch (Exception e) {
                request.amt = 0;
            }
        } else {
            request.amt = 0;
        }
        // On success the edited value moves from file_local into file_net and the local copy is
        // nulled, so updateTotal and the popup see no pending edit, and flag returns to 0. A
        // rejected or failed save keeps the local value and marks SAVEFAILED. Replies for rows
        // removed in the meantime are ignored.
        restService1.setPicInvDetail(sessionId, request, new Callback<SetPicInvDetailResponse>() {
            @Override
            public void success(SetPicInvDetailResponse responseBean, Response response) {
                int index = getIndex(entities,entity);
                if (index == -1) return;
                if (responseBean != null && responseBean.isSuccess) {
                    entity.getPicInvDetailStatus = FileUploadEnum.UPLOAD_SUCCESS;
                    if (entity.flag == 1) {
                        entity.file_net.ocr_inv_rmk = entity.file_local.ocr_inv_rmk;
                        entity.file_local.ocr_inv_rmk = null;
                    } else if (entity.flag == 2) {
                        entity.file_net.ocr_inv_after_amt = entity.file_local.ocr_inv_after_amt;
                        entity.file_local.ocr_inv_after_amt = null;
                    }
                    entity.flag=0;
                } else {
                    entity.getPicInvDetailStatus = FileUploadEnum.SAVEFAILED;
                }
                reimburseAdapter.notifyItemChanged(index);
            }

            @Override
            public void failure(RetrofitError error) {
                int index = getIndex(entities,entity);
                if (index == -1) return;

                entity.getPicInvDetailStatus = FileUploadEnum.SAVEFAILED;
                reimburseAdapter.notifyItemChanged(index);
            }
        });
    }

    // 保存tran
    private void saveTran(final String newRmk, final int originator) {
        waitDialog.startProgressDialog(str_Submiting);
        double amt = 0;
        try {
            amt = Double.parseDouble(tv_total.getText().toString());
        } catch (Exception e) {
        }

        SaveTran.SaveTranRequest request = new SaveTran.SaveTranRequest();
        request.tran_id = tran_id;
        request.tranrmk = newRmk;
        request.pacct1_id = id_F;
        request.pacct2_id = id_C;
        request.amt = amt;

        // The parsed amount is copied to a final local so the callback can store it in oldTran.
        final double finalAmt = amt;

        restService2.saveTran(request, new Callback<SaveTran.SaveTranResponse>() {
            @Override
            public void success(SaveTran.SaveTranResponse responseBean, Response response) {
                waitDialog.stopProgressDialog();
                if (responseBean != null && responseBean.isSuccess) {
                    if (oldTran != null) {
                        oldTran.pacct1_id = id_F;
                        oldTran.pacct2_id = id_C;
                        oldTran.pacct1_name = name_F;
                        oldTran.pacct2_name = name_C;
                        oldTran.tranrmk = newRmk;
                        oldTran.amt = finalAmt;
                    }
                    callBack();
                    Toast.makeText(ReimburseActivity.this,str_save_success, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ReimburseActivity.this, str_save_failed, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                waitDialog.stopProgressDialog();
                Toast.makeText(ReimburseActivity.this, str_save_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    // 获取tran
    private void getTran() {
        GetTran.GetTranRequest request = new GetTran.GetTranRequest();
        request.tran_id = tran_id;

        restService2.getTran(request, new Callback<GetTran.GetTranResponse>() {
            @Override
            public void success(GetTran.GetTranResponse responseBean, Response response) {
                tv_patterns.setClickable(true);
                iv_edit_mark.setClickable(true);
                tv_submit.setClickable(true);
                if (responseBean != null && responseBean.isSuccess && responseBean.data != null) {
                    oldTran = responseBean.data;
                    id_F = oldTran.pacct1_id;
                    id_C = oldTran.pacct2_id;
                    boolean hasPacct2Name = oldTran.pacct2_name != null && oldTran.pacct2_name.trim().length() != 0;

                    if (id_C == 0 && !hasPacct2Name) {
                        if (oldTran.pacct1_name != null && oldTran.pacct1_name.trim().length() > 0) {
                            tv_patterns.setText(oldTran.pacct1_name.trim());
                        }
                    } else if (hasPacct2Name) {
                        tv_patterns.setText(oldTran.pacct2_name.trim());
                    }

                    if (oldTran.pacct2_name != null && oldTran.pacct2_name.trim().length() > 0) {
                        tv_patterns.setText(oldTran.pacct2_name.trim());
                    }
                    if (oldTran.tranrmk != null && oldTran.tranrmk.trim().length() > 0) {
                        et_mark.setText(oldTran.tranrmk.trim());
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                tv_patterns.setClickable(true);
                iv_edit_mark.setClickable(true);
                tv_submit.setClickable(true);
            }
        });
    }

    //科目
    private void getAllPacct() {
        // ReimburseUtils.isOk is cleared before the request. A non-empty response list is appended
        // to the static subjectBeans, and a failure leaves it unchanged.
        ReimburseUtils.isOk=false;
        GetAllPacct.GetAllPacctRequest request = new GetAllPacct.GetAllPacctRequest();
        request.project_id = project_id;

        restService2.getAllPacct(request, new Callback<GetAllPacct.GetAllPacctResponse>() {
            @Override
            public void success(GetAllPacct.GetAllPacctResponse responseBean, Response response) {
                if (responseBean != null && responseBean.isSuccess && responseBean.list != null && responseBean.list.size() > 0) {
                    subjectBeans.addAll(responseBean.list);
                }
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    /**
     * For each picked path: add it to localImages, insert an uploading entity before the trailing
     * entry, start a ReimburseUploadFileTask, and store the task in the adapter's tasks under the
     * same path so back and delete can cancel it. Example: with 3 images plus the trailing entry,
     * no earlier uploads and 2 new paths, size becomes 6 and the scroll target 6-2-1 = 3, the
     * first new row. Bimp.drr is cleared even when nothing was picked.
     */
    public void setData(ArrayList<String> selectedImages) {
        if (selectedImages != null && selectedImages.size() > 0) {
            for (String url : selectedImages) {
                localImages.add(url);
                ElementEntity entity = new ElementEntity();
                Element element = new Element();
                element.url = url;
                entity.setElement(element);
                entity.setUploadStatus(FileUploadEnum.UPLOAD_GOING);
                entities.add(entities.size() - 1, entity);

                ReimburseUploadFileTask task = new ReimburseUploadFileTask(this,sessionId, entity, collectId, null, reimburseAdapter);
                task.execute();
                reimburseAdapter.tasks.put(url, task);
            }
            reimburseAdapter.notifyDataSetChanged();
            recyclerView.scrollToPosition(entities.size()-localImages.size()-1);
        }
        Bimp.drr.clear();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 选择科目
        if (resultCode == ReimburseActivity.RESULT_OK) {
            // Only request 1 with RESULT_OK and extras is handled. Ids default to 0 when absent,
            // and the label prefers the child name, then the parent name, otherwise empty.
            if (requestCode == 1) {
                if (data != null && data.getExtras() != null) {
                    name_F = data.getStringExtra("name_f");
                    name_C = data.getStringExtra("name_c");
                    id_F = data.getIntExtra("id_f", 0);
                    id_C = data.getIntExtra("id_c", 0);

                    if (name_C != null && name_C.trim().length() != 0) {
                        tv_patterns.setText(name_C.trim());
                    } else if (name_F != null && name_F.trim().length() != 0) {
                        tv_patterns.setText(name_F.trim());
                    } else {
                        tv_patterns.setText("");
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * On a press, a touch outside the adapter's current EditText makes the adapter drop that view
     * through setViewToNULL before normal dispatch. Other actions go straight to the window and
     * then to onTouchEvent, bypassing any dispatchTouchEvent override higher in the superclass
     * chain.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (isShouldHideInput(reimburseAdapter.getEditText(), ev)) {
                reimburseAdapter.setViewToNULL();
            }
            return super.dispatchTouchEvent(ev);
        }
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Returns true only for a touch strictly outside v's bounds in window coordinates; a null v
     * gives false. Example: v at (100,400) sized 200x80 counts x in (100,300) and y in (400,480)
     * as inside, so a touch exactly on an edge counts as outside.
     */
    public boolean isShouldHideInput(EditText v, MotionEvent event) {
        if (v != null) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            v.getLocationInWindow(new int[]{0, 0});
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            boolean isInEt = event.getX() > leftTop[0] && event.getX() < right
                    && event.getY() > leftTop[1] && event.getY() < bottom;

            return !isInEt;
        }
        return false;
    }

    /**
     * The popup offers keeping the local edit or the server value. Keeping local, with a network,
     * marks the row as saving, sets flag 1 for a remark or 2 for an amount and sends it through
     * setPicInvDetail; without a network it only shows a toast. Keeping the server value discards
     * the local edit and, for an amount, recomputes the total.
     */
    private void initPopupWindow() {
        myRmkPopupWindow = new MyRmkPopupWindow(this);
        myRmkPopupWindow.setOnMyClickListener(new MyRmkPopupWindow.OnMyClickListener() {
            @Override
            public void onSelectLocal(ElementEntity entity, boolean isRemark) {
                if(CollectUtil.isNetworkConnected(ReimburseActivity.this)){
                    entity.getPicInvDetailStatus=FileUploadEnum.SAVEING;
                    if(isRemark){
                        entity.flag=1;
                    }else{
                        entity.flag=2;
                    }
                    int index = getIndex(entities, entity);
                    if (index != -1) {
                        reimburseAdapter.notifyItemChanged(index);
                    }
                    setPicInvDetail(entity);
                }else{
                    Toast.makeText(ReimburseActivity.this, str_bad_net, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSelectNet(ElementEntity entity, boolean isRemark) {
                if (isRemark) {
                    entity.file_local.ocr_inv_rmk = null;
                } else {
                    entity.file_local.ocr_inv_after_amt = null;
                    updateTotal();
                }

                int index = getIndex(entities, entity);
                if (index != -1) {
                    reimburseAdapter.notifyItemChanged(index);
                }
            }
        });
    }

    // 更新总金额
    public void updateTotal() {
        float totalFloat = 0;

        for (ElementEntity entity : entities) {
            if(entity.getElement()==null) continue;
            try {
                if (entity.getUploadStatus() == FileUploadEnum.UPLOAD_SUCCESS) {
                    if (entity.file_local != null && entity.file_local.ocr_inv_after_amt != null) {
                        try {
                            totalFloat += ReimburseUtils.getFloat_Number(Float.parseFloat(entity.file_local.ocr_inv_after_amt.trim()));
                        } catch (Exception e) {
                        }
                    } else if (entity.file_net != null && entity.file_net.ocr_inv_after_amt != null) {
                        try {
                            totalFloat += ReimburseUtils.getFloat_Number(Float.parseFloat(entity.file_net.ocr_inv_after_amt.trim()));
                        } catch (Exception e) {
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        tv_total.setText("" + ReimburseUtils.getFloat_Number(totalFloat));
    }

    /**
     * Swaps the two entries rather than removing and reinserting; for adjacent positions this is
     * the same as a move. Moves from or onto the last index, the trailing entry, are refused, as
     * are moves outside manage mode.
     */
    private void itemMoved(int fromPosition, int toPosition) {
        //如果移动的是 add item ，停止移动
        if(fromPosition==entities.size()-1||toPosition==entities.size()-1) return;
        //交换数据，并更新adapter
        if(reimburseAdapter.isCanManage==false) return;
        try {

            isDraged=true;
            reimburseAdapter.notifyItemMoved(fromPosition, toPosition);
            ElementEntity  obj = entities.get(fromPosition);//得到当前拖拽的item的数据bean类
            entities.set(fromPosition, entities.get(toPosition));
            entities.set(toPosition, obj);
        }catch (Exception e){}
    }
}
