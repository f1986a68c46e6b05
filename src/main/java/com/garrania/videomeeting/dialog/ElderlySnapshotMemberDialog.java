/*
 * Shows a dialog with two collapsible lists, one of snapshot items and one of members, and reloads
 * the member list by asking the hosting ElderlyServicesActivity for data by day type (0, 1 or 2)
 * and order type. The activity sends results back through showDialogSnapshotView and
 * showDialogMembebrView, which refill the backing lists and notify the adapters. onClick handles
 * clicks on the three day tabs, the two expand icons and the sort row. The sort popup's choice
 * sets order_type and triggers a reload. type and order_type are shared state read by every reload
 * request, so tab and sort choices carry over into pull-to-refresh.
 */
package com.garrania.videomeeting.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.recycleview.view.XRefreshView;
import com.garrania.ElderlyServicesActivity;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.collect.util.CollectUtil;
import com.garrania.dialog.MyDialog;
import com.garrania.meal.view.MealRecyclerView;
import com.garrania.videomeeting.adapter.SnapshotAdapter;
import com.garrania.videomeeting.entity.HospitalDesk;
import com.garrania.videomeeting.entity.Snapshot;
import com.garrania.work.adapter.HospitalFriendsAdapter;

import java.util.ArrayList;
import java.util.List;

public class ElderlySnapshotMemberDialog extends MyDialog implements View.OnClickListener {
    private Context context;
    private ImageView iv_close,iv_progress,iv_close_pref,iv_administration,iv_hospital_member;
    private TextView tv_title;
    private MealRecyclerView lv_administration,lv_hospital_member;
    private SessionManager sessionManager;
    private CookieSyncManager csm;
    private String flag;
    private String str_title;
    private SnapshotAdapter snapshotAdapter;
    private HospitalFriendsAdapter hospitalMemberAdapter;
    private XRefreshView xrefreshview;
    private View view_today_tomorrow;
    private TextView tv_today,tv_tomorrow,tv_acquired,tv_sort,tv_acquired_count,tv_today_count,tv_tomorrow_count;
    private LinearLayout ll_today,ll_tomorrow,ll_acquired,ll_hospital_member,ll_sort;
    private ImageView iv_sort;
    /**
     * Text colour of the selected day tab, resolved once in the constructor.
     */
    private int result_text;
    /**
     * Selected day tab: 0 for ll_today, 1 for ll_tomorrow, 2 for ll_acquired. It starts from the
     * constructor argument and is sent with every member reload.
     */
    private int type=0;
    private SelectPopupWindow selectPopupWindow;
    /**
     * Current sort choice, handed to the popup when it opens so the popup knows what is selected;
     * it starts as status.
     */
    private SelectPopupWindow.ClassifyType classifyType=SelectPopupWindow.ClassifyType.status;
    private String sortType="9";
    /**
     * 2 when the sort choice is creator, otherwise 1; sent with every member reload.
     */
    private int order_type=1;
    private String str_bad_net;
    private int color_FFA818;
    /**
     * Any refresh, whatever its direction, goes to doRefresh.
     */
    private XRefreshView.SimpleXRefreshListener simpleXRefreshListener=new XRefreshView.SimpleXRefreshListener(){
        @Override
        public void onRefresh(boolean isPullDown) {//下拉刷新
            doRefresh();
        }
    };

    /**
     * Requests both snapshot and member data from the host activity, using the current type and
     * order_type. context must be an ElderlyServicesActivity or the cast throws
     * ClassCastException. stopRefresh runs as soon as the requests are issued, not when data
     * arrives.
     */
    public void doRefresh(){
        ElderlyServicesActivity activityObj = (ElderlyServicesActivity) context;
        activityObj.getMemberappSnapshot();
        activityObj.getMemberappProfile(type,iv_progress,order_type);
        xrefreshview.stopRefresh();
    }

    /**
     * Colours and the bad-network text are resolved once here, so onClick and the popup callback
     * reuse them.
     */
    public ElderlySnapshotMemberDialog(Context context, SessionManager sessionManager, int type) {
        super(context);
        this.context = context;
        this.sessionManager = sessionManager;
        this.type = type;
        result_text=context.getResources().getColor(R.color.result_text);
        color_FFA818=context.getResources().getColor(R.color.color_FFA818);
        str_bad_net=context.getString(R.string.bad_net);
    }

    /**
     * These two list instances are given to the adapters in initView and afterwards only changed
     * with clear and addAll, never reassigned.
     */
    List<Snapshot.Item> snapshot_list=new ArrayList<>();
    List<HospitalDesk> member_list=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.elderly_snapshot_member);
        // initView must run after setContentView, because it looks up views in that layout.
        initView();
        setWindow();
    }

    private void initView() {
        iv_close = (ImageView) findViewById(R.id.iv_close);
        tv_title = (TextView) findViewById(R.id.tv_title);

        lv_administration=findViewById(R.id.lv_administration);
        lv_administration.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        snapshotAdapter = new SnapshotAdapter(context,snapshot_list);
        lv_administration.setAdapter(snapshotAdapter);
        lv_administration.setFocusable(false);
        iv_administration=findViewById(R.id.iv_administration);
        iv_administration.setOnClickListener(this);
        // A non-null tag means expanded, so the snapshot list starts open.
        setPropertyStatus(iv_administration);

        lv_hospital_member=findViewById(R.id.lv_hospital_member);
        lv_hospital_member.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        hospitalMemberAdapter = new HospitalFriendsAdapter(context,member_list,null);
        lv_hospital_member.setAdapter(hospitalMemberAdapter);
        lv_hospital_member.setFocusable(false);
        iv_hospital_member=findViewById(R.id.iv_hospital_member);
        iv_hospital_member.setOnClickListener(this);
        view_today_tomorrow = findViewById(R.id.view_today_tomorrow);
        // The member list and its tab bar also start open.
        setPromotionStatus(iv_hospital_member);

        xrefreshview=findViewById(R.id.xrefreshview);
        xrefreshview.setXRefreshViewListener(simpleXRefreshListener);

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        ll_today=findViewById(R.id.ll_today);
        tv_today=findViewById(R.id.tv_today);
        ll_today.setOnClickListener(this);

        ll_tomorrow=findViewById(R.id.ll_tomorrow);
        tv_tomorrow=findViewById(R.id.tv_tomorrow);
        ll_tomorrow.setOnClickListener(this);

        ll_acquired=findViewById(R.id.ll_acquired);
        tv_acquired=findViewById(R.id.tv_acquired);
        ll_acquired.setOnClickListener(this);

        tv_today_count=findViewById(R.id.tv_today_count);
        tv_tomorrow_count=findViewById(R.id.tv_tomorrow_count);
        tv_acquired_count=findViewById(R.id.tv_acquired_count);

        iv_progress=findViewById(R.id.iv_progress);

        ll_hospital_member=findViewById(R.id.ll_hospital_member);

        ll_sort=findViewById(R.id.ll_sort);
        ll_sort.setOnClickListener(this);
        tv_sort=findViewById(R.id.tv_sort);
        iv_sort=findViewById(R.id.iv_sort);

        selectPopupWindow = new SelectPopupWindow(context);
        selectPopupWindow.setOnMyListener(new SelectPopupWindow.OnMyListener() {
            @Override
            public void onItemClick(SelectPopupWindow.ClassifyType classifyType) {
                // A null choice is ignored and leaves the sort state unchanged.
                if (classifyType == null) {
                    return;
                }

                // When offline, a toast is shown and the previous classifyType, label and
                // order_type stay as they were.
                if (!((CollectUtil.isNetworkConnected(context)))) {
                    Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
                    return;
                }

                ElderlySnapshotMemberDialog.this.classifyType = classifyType;

                String classifyName = selectPopupWindow.getNameByClassifyType(classifyType);
                setGroupMsgToView(classifyName);
                // For example, choosing creator sends order_type 2, and any other choice sends 1.
                if (ElderlySnapshotMemberDialog.this.classifyType == SelectPopupWindow.ClassifyType.creator) {
                    order_type = 2;
                } else {
                    order_type = 1;
                }

                ElderlyServicesActivity activityObj = (ElderlyServicesActivity) context;
                // Reloads the members for the tab that is currently selected, with the new order.
                activityObj.getMemberappProfile(type,iv_progress,order_type);
            }
        });
    }

    private void setGroupMsgToView(String classifyName) {
        tv_sort.setText(classifyName);
    }

    /**
     * The icon's tag doubles as the expanded flag. null collapses the member list and its tab bar
     * and shows enlarge_top, and any non-null value expands them. onClick reads this tag to
     * toggle.
     */
    private void setPromotionStatus(Object o) {
        iv_hospital_member.setTag(o);
        if (o == null) {
            iv_hospital_member.setImageResource(R.drawable.enlarge_top);
            lv_hospital_member.setVisibility(View.GONE);
            view_today_tomorrow.setVisibility(View.GONE);
        } else {
            iv_hospital_member.setImageResource(R.drawable.enlarge);
            lv_hospital_member.setVisibility(View.VISIBLE);
            view_today_tomorrow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same tag-as-flag toggle as setPromotionStatus, but for the snapshot list, with no tab bar to
     * hide.
     */
    private void setPropertyStatus(Object o) {
        iv_administration.setTag(o);
        if (o == null) {
            iv_administration.setImageResource(R.drawable.enlarge_top);
            lv_administration.setVisibility(View.GONE);
        } else {
            iv_administration.setImageResource(R.drawable.enlarge);
            lv_administration.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public void showDialog() {
        show();
    }

    /**
     * Centres the window at full width with wrap-content height and lets a tap outside cancel it.
     * The later background_dialog call replaces the colour background set first.
     */
    private void setWindow() {
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawableResource(R.color.color_FFFFFF);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setAttributes(params);

        setCanceledOnTouchOutside(true);// 设定点击屏幕其它位置关闭dialog
        // 去处默认的背景颜色
        window.setBackgroundDrawableResource(R.drawable.background_dialog);

    }

    /**
     * Replaces the snapshot rows in place. Unlike showDialogMembebrView it does not call show(),
     * and a null list makes addAll throw NullPointerException.
     */
    public void showDialogSnapshotView(List<Snapshot.Item> admin_list) {

        snapshot_list.clear();
        snapshot_list.addAll(admin_list);
        snapshotAdapter.notifyDataSetChanged();
    }

    /**
     * Calls show() before touching views, because the first show() runs onCreate, which creates
     * the views and adapters. The null checks cover views that do not exist yet.
     */
    public void showDialogMembebrView(List<HospitalDesk> promotion_list,List<Integer> today_tomorrow_acquired){

        member_list.clear();
        member_list.addAll(promotion_list);
        show();

        if (hospitalMemberAdapter!=null){
            hospitalMemberAdapter.initArrow(0);
            hospitalMemberAdapter.notifyDataSetChanged();
        }

        // Counts are applied only when exactly three entries arrive, in the order today, tomorrow,
        // acquired; otherwise the count views keep their old state. For example, [0,0,0] hides the
        // whole section, and [3,0,1] shows it with badges "3", none and "1".
        if (today_tomorrow_acquired!=null && today_tomorrow_acquired.size()==3){
            int today_count=today_tomorrow_acquired.get(0);
            int tomorrow_count=today_tomorrow_acquired.get(1);
            int acquired_count=today_tomorrow_acquired.get(2);


            if (today_count==0 && tomorrow_count==0 && acquired_count==0){
                if (ll_hospital_member!=null)
                    ll_hospital_member.setVisibility(View.GONE);
            }else {
                if (ll_hospital_member!=null)
                    ll_hospital_member.setVisibility(View.VISIBLE);

            }

            if (tv_today_count!=null){
                // A badge appears only for a positive count; zero or negative hides it.
                if (today_count>0) {
                    tv_today_count.setVisibility(View.VISIBLE);
                    tv_today_count.setText(today_count+"");
                }else {
                    tv_today_count.setVisibility(View.GONE);

                }
            }

            if (tv_tomorrow_count!=null){
                if (tomorrow_count>0) {
                    tv_tomorrow_count.setVisibility(View.VISIBLE);
                    tv_tomorrow_count.setText(tomorrow_count+"");
                }else {
                    tv_tomorrow_count.setVisibility(View.GONE);

                }
            }

            if (tv_acquired_count!=null){
                if (acquired_count>0) {
                    tv_acquired_count.setVisibility(View.VISIBLE);
                    tv_acquired_count.setText(acquired_count+"");
                }else {
                    tv_acquired_count.setVisibility(View.GONE);

                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        // The cast happens on every click, so the host must be an ElderlyServicesActivity even for
        // the toggle and sort ids.
        ElderlyServicesActivity activityObj = (ElderlyServicesActivity) context;
        switch (v.getId()) {
            case R.id.ll_today:

                // Emptying the list first stops the previous tab's rows from showing while the new
                // request runs. iv_progress is shown here and also handed to the activity.
                member_list.clear();
                hospitalMemberAdapter.notifyDataSetChanged();

                iv_progress.setVisibility(View.VISIBLE);
                type=0;
                // All tabs are reset first, then only the chosen one is highlighted.
                resetColor();
                ll_today.setBackgroundResource(R.color.color_FFA818);
                tv_today.setTextColor(result_text);
                activityObj.getMemberappProfile(type,iv_progress,order_type);
                break;

            case R.id.ll_tomorrow:

                member_list.clear();
                hospitalMemberAdapter.notifyDataSetChanged();

                iv_progress.setVisibility(View.VISIBLE);
                type=1;
                resetColor();
                ll_tomorrow.setBackgroundResource(R.color.color_FFA818);
                tv_tomorrow.setTextColor(result_text);
                activityObj.getMemberappProfile(type,iv_progress,order_type);
                break;

            case R.id.ll_acquired:
                member_list.clear();
                hospitalMemberAdapter.notifyDataSetChanged();

                iv_progress.setVisibility(View.VISIBLE);
                type=2;
                resetColor();
                ll_acquired.setBackgroundResource(R.color.color_FFA818);
                tv_acquired.setTextColor(result_text);
                activityObj.getMemberappProfile(type,iv_progress,order_type);
                break;

            case R.id.iv_administration:
                // Flips the expanded state held in the icon's tag.
                if (iv_administration.getTag() == null) {
                    setPropertyStatus(iv_administration);
                } else {
                    setPropertyStatus(null);
                }
                break;
            case R.id.iv_hospital_member:
                if (iv_hospital_member.getTag() == null) {
                    setPromotionStatus(iv_hospital_member);
                } else {
                    setPromotionStatus(null);
                }
                break;


            case R.id.ll_sort:

                // Tapping the sort row closes the popup if it is open, otherwise opens it under
                // ll_sort at the row's width with the current choice.
                if (selectPopupWindow != null) {
                    if (selectPopupWindow.isShowing()) {
                        selectPopupWindow.dismiss();
                    } else {
                        selectPopupWindow.showPopupWindow(ll_sort, ll_sort.getWidth(), classifyType,iv_sort);
                    }
                }

                break;

        }
    }

    /**
     * Returns all three tabs to the unselected background and text colour; callers then highlight
     * one tab.
     */
    private void resetColor(){
        ll_today.setBackgroundResource(R.color.color_F1F6FD);
        ll_tomorrow.setBackgroundResource(R.color.color_F1F6FD);
        ll_acquired.setBackgroundResource(R.color.color_F1F6FD);
        tv_today.setTextColor(color_FFA818);
        tv_tomorrow.setTextColor(color_FFA818);
        tv_acquired.setTextColor(color_FFA818);
    }

}
