/*
 * Dialog that lets the user choose member categories and then mark or unmark the members in them
 * for a form's playlist on the server. The constructor builds a Retrofit service for the session's
 * domain, picks a grid column count and loads the saved category selection. showDialog displays
 * the dialog, whose onCreate builds both lists, and then fetches the categories. A category reply
 * seeds the selection when none is saved and triggers a member fetch; each toggle through
 * clickCategoryItem saves the selection and fetches again. Members arrive as a flat list and are
 * grouped by category id before the vertical list shows them, and setPushToHos sends one member's
 * mark or unmark.
 */
package com.garrania.videomeeting.dialog;

import android.content.Context;
import android.content.res.Configuration;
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
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.recycleview.view.XRefreshView;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.boardfragment.bean.DformPlayListSetResponse;
import com.garrania.boardfragment.bean.PlaylistSetRequest;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.LocalPreference;
import com.garrania.common.WaitDialog;
import com.garrania.dialog.MyDialog;
import com.garrania.meal.view.MealRecyclerView;
import com.garrania.videomeeting.adapter.CategoryAdapter;
import com.garrania.videomeeting.adapter.ElderlyNurseNewParentAdapter;
import com.garrania.videomeeting.adapter.SnapshotAdapter;
import com.garrania.videomeeting.entity.CateGoryUser;
import com.garrania.videomeeting.entity.MeetingGet;
import com.garrania.videomeeting.entity.MemberappGet;
import com.garrania.work.adapter.HospitalFriendsAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ShareHosFriendDialog extends MyDialog implements View.OnClickListener {
    private LinearLayout ll_total;
    private ImageView iv_hospital_member;
    private ImageView iv_close;
    private XRefreshView xrefreshview;
    private ImageView iv_close_pref, iv_administration;
    private MealRecyclerView lv_hospital_member, lv_administration;
    private HospitalFriendsAdapter hospitalMemberAdapter;
    private CategoryAdapter categoryAdapter;
    private Context context;
    /**
     * Category rows shown by categoryAdapter; emptied and refilled on each category reply.
     */
    private List<MemberappGet.Items> cate_list = new ArrayList<>();

    /**
     * Selected category ids, stored as JSON under list_cate_id and sent with every member request.
     */
    private List<String> list_categoryId = new ArrayList<>();
    private int columns = 0;
    private boolean isPad = false;
    private int h_columns = 0;
    private int v_columns = 0;
    private boolean is_landScape = false;
    private SessionManager sessionManager;
    private String login_userid;
    private CookieSyncManager csm;
    private String endpoint;
    private String flag;
    private WaitDialog waitDialog;
    private int spacing, halfSpacing;
    private String project_id;
    private WPService restService;
    private SnapshotAdapter snapshotAdapter;
    private TextView tv_title;
    private String str_title;
    private RecyclerView rv_nurse;
    private RecyclerView rv_elderly;
    private ElderlyNurseNewParentAdapter elderlyAdapter;
    /**
     * Grouped members backing elderlyAdapter; the same list instance is cleared and refilled,
     * never replaced, so the adapter keeps seeing it.
     */
    private List<CateGoryUser> elderlyItems = new ArrayList<>();
    private Gson gson;
    private String sessionId;
    private String dform_id;
    /**
     * Scratch collections reused by changeCateGory and cleared at the start of each call.
     */
    Map<String, List<MeetingGet.User>> resultMap = new HashMap<>();
    List<CateGoryUser> list_cate_user = new ArrayList<>();
    /**
     * Counts member requests so that only the reply to the newest one is applied.
     */
    private int memberRequestSeq;

    public ShareHosFriendDialog(Context context, SessionManager sessionManager, String project_id, String dform_id) {
        super(context);
        this.context = context;
        this.sessionManager = sessionManager;
        this.project_id = project_id;
        this.dform_id = dform_id;
        gson = new Gson();
        // Falls back to CommonField.endpoint when the session has no Domain; if both are null,
        // restService is never built.
        endpoint = sessionManager.getUserDetails().get("Domain");
        login_userid = sessionManager.getUserDetails().get("IdUser");
        if (endpoint == null) {
            endpoint = CommonField.endpoint;
        }
        sessionId = sessionManager.getUserDetails().get("SessionId");

        if (endpoint != null) {
            RestAdapter.Builder builder = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(endpoint);
            builder.setRequestInterceptor(new RequestInterceptor() {
                @Override
                public void intercept(RequestFacade requestFacade) {
                    // Every request asks the server to close the connection after replying.
                    requestFacade.addHeader("Connection", "close");
                }
            });
            restService = builder.build().create(WPService.class);
        }

        isPad = AndroidMethod.isPad(context);
        spacing = AndroidMethod.dip2px(context, 4f);
        halfSpacing = spacing / 2;
        is_landScape = AndroidMethod.isHorizontalScreen(context);
        // Landscape uses v_columns and portrait uses h_columns: 6 or 4 on a pad, 4 or 3 on a
        // phone. The orientation is read once, here.
        if (isPad) {
            h_columns = 4;
            v_columns = 6;
        } else {
            h_columns = 3;
            v_columns = 4;
        }
        if (is_landScape) {
            columns = v_columns;
        } else {
            columns = h_columns;
        }
        getCateIdValue();
        waitDialog = new WaitDialog(context);
    }

    /**
     * 获取配置的列表分类Id
     */
    private void getCateIdValue() {
        String value = LocalPreference.getInstance(context).getString("list_cate_id");
        Type type = new TypeToken<List<String>>() {
        }.getType();
        // If the stored text parses to null or to an empty list, the selection stays empty and the
        // first category from the server is chosen later.
        List<String> list = gson.fromJson(value, type);
        if (list != null && list.size() > 0) {
            list_categoryId.addAll(list);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_hos_friend);
        initView();
        setWindow();
    }

    private void initView() {
        ll_total = findViewById(R.id.ll_total);
        iv_close = findViewById(R.id.iv_close);
        tv_title = findViewById(R.id.tv_title);

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // rv_nurse shows the categories in a horizontal row, and rv_elderly shows the members
        // grouped by category.
        rv_nurse = findViewById(R.id.rv_nurse);
        setNurseNewAdapter();
        rv_elderly = findViewById(R.id.rv_elderly);
        setElderlyNurseNewAdapter();


    }

    private void setElderlyNurseNewAdapter() {
        rv_elderly.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        int orientation = context.getResources().getConfiguration().orientation;


        int canuse_width;
        // The width is the screen's shorter side in portrait or its longer side otherwise, less
        // the horizontal padding of the container and the list, less one spacing per column.
        // Example: portrait 1080 px, no padding, spacing 12 px and 3 columns give 1080 - 36 = 1044
        // px.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            canuse_width = Math.min(CommonField.deviceWidth, CommonField.deviceHeight);
        } else {
            canuse_width = Math.max(CommonField.deviceWidth, CommonField.deviceHeight);
        }
        canuse_width = canuse_width - ll_total.getPaddingLeft() - ll_total.getPaddingRight() - rv_elderly.getPaddingLeft() - rv_elderly.getPaddingRight();
        canuse_width = canuse_width - columns * spacing;

        elderlyAdapter = new ElderlyNurseNewParentAdapter(context, elderlyItems, canuse_width, halfSpacing, project_id, columns, dform_id, this);
        rv_elderly.setAdapter(elderlyAdapter);
    }

    private void setNurseNewAdapter() {
        rv_nurse.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        categoryAdapter = new CategoryAdapter(context, cate_list, this);
        rv_nurse.setAdapter(categoryAdapter);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * remove drops only the first matching id, and add does not check whether the id is already
     * there. The list is saved before the refetch so the next dialog starts with it.
     */
    public void clickCategoryItem(String category_id, boolean isSelect) {
        if (isSelect) {
            list_categoryId.add(category_id);
        } else {
            list_categoryId.remove(category_id);
        }
        String s = gson.toJson(list_categoryId);
        LocalPreference.getInstance(context).putString("list_cate_id", s);
        getMeetingAttend();
    }

    /**
     * show() runs onCreate first, so both adapters exist before the asynchronous category reply
     * arrives.
     */
    public void showDialog() {
        this.show();
        getCateGory();
    }

    private void getCateGory() {
        MemberappGet.MemberappGetRequest memberappGetRequest = new MemberappGet.MemberappGetRequest();
        memberappGetRequest.project_id = project_id;
        memberappGetRequest.search_type = "category";

        String s = new Gson().toJson(memberappGetRequest);
        restService.memberappGet(sessionId, memberappGetRequest, new Callback<MemberappGet.MemberappGetResponse>() {
            @Override
            public void success(MemberappGet.MemberappGetResponse memberappGetResponse, Response response) {
                // The list is cleared before isSuccess is checked, so a reply marked unsuccessful
                // empties the category row.
                cate_list.clear();
                if (memberappGetResponse.isSuccess) {
                    List<MemberappGet.Items> items = memberappGetResponse.items;
                    if (items != null && items.size() > 0) {
                        cate_list.addAll(items);
                        // With no saved selection, the first category is selected; it is not
                        // persisted until a toggle saves the list.
                        if (list_categoryId.size() == 0) {
                            //添加分类id
                            MemberappGet.Items categoryItem = items.get(0);
                            list_categoryId.add(categoryItem.category_id);
                        }
                        //更新分类id
                        categoryAdapter.setCategoryIdValue(list_categoryId);

                        // Members are fetched only when the reply contains at least one category.
                        getMeetingAttend();
                    }

                }
                categoryAdapter.notifyDataSetChanged();

            }

            @Override
            public void failure(RetrofitError error) {
                // On failure, the category list and the selection stay as they were.
                Toast.makeText(context, context.getString(R.string.ask_failure), Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void getMeetingAttend() {
        MemberappGet.MemberappGetRequest memberappGetRequest = new MemberappGet.MemberappGetRequest();
        memberappGetRequest.project_id = project_id;
        memberappGetRequest.category_ids = new ArrayList<>();
        // The ids are copied into a new list, so later toggles do not alter a request that has
        // already been built.
        memberappGetRequest.category_ids.addAll(list_categoryId);

        String s = new Gson().toJson(memberappGetRequest);
        // Example: two quick toggles send requests 1 and 2; if request 1 replies last, its seq of
        // 1 no longer equals memberRequestSeq, which is 2, so that reply is dropped.
        final int seq = ++memberRequestSeq;
        restService.memberappGetMember(sessionId, memberappGetRequest, new Callback<MemberappGet.MemberappGetItemsResponse>() {
            @Override
            public void success(MemberappGet.MemberappGetItemsResponse memberappGetItemsResponse, Response response) {
                // A null response shows an empty list. A failed request leaves the current list
                // untouched. A reply to a request that a later toggle superseded is ignored.
                if (seq != memberRequestSeq) {
                    return;
                }
                elderlyItems.clear();
                if (memberappGetItemsResponse != null) {
                    doneResponse(memberappGetItemsResponse);
                } else {
                    elderlyAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    private void doneResponse(MemberappGet.MemberappGetItemsResponse memberappGetItemsResponse) {
        // A reply with no items leaves elderlyItems empty, since the caller has already cleared
        // it.
        List<MeetingGet.User> user = memberappGetItemsResponse.items;
        if (user != null && user.size() > 0) {
            //分类
            List<CateGoryUser> cateGoryUserList = changeCateGory(user);

            elderlyItems.addAll(cateGoryUserList);

        }
        elderlyAdapter.notifyDataSetChanged();
    }

    //按分类id法分类
    private  List<CateGoryUser> changeCateGory(List<MeetingGet.User> users) {

        // Within a group, users keep the server's order, but the HashMap decides the order of the
        // groups, which can differ from the order in which they first appear. Example: catids A,
        // B, A give A=[u1,u3] and B=[u2].
        resultMap.clear();
        list_cate_user.clear();

        for (MeetingGet.User user : users) {

            if (resultMap.containsKey(user.goods_catid) ) {
                resultMap.get(user.goods_catid).add(user);
                continue;
            }
            List<MeetingGet.User> tmp = new ArrayList<>();
            tmp.add(user);
            resultMap.put(user.goods_catid, tmp);
        }

        for (Map.Entry<String, List<MeetingGet.User>> entry : resultMap.entrySet()) {
            List<MeetingGet.User> userList = entry.getValue();

            CateGoryUser t = new CateGoryUser();
            // Every group holds at least one user, so get(0) is present; that user's catid and
            // name label the group.
            t.goods_catid = userList.get(0).goods_catid;
            t.cat_name = userList.get(0).cat_name;
            t.user.addAll(userList);

            list_cate_user.add(t);
        }


        // Returns the reused field list; doneResponse copies it with addAll before a later call
        // clears it.
        return list_cate_user;
    }

    private void setWindow() {
        // The dialog is centered, fills the width and wraps its height; the second background call
        // replaces the white color with background_dialog.
        Window dialogWindow = this.getWindow();
        //设置dialog显示的位置
        dialogWindow.setGravity(Gravity.CENTER);
        //设置dialog的背景
        dialogWindow.setBackgroundDrawableResource(R.color.color_FFFFFF);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;

        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        this.setCanceledOnTouchOutside(true); // 设置点击Dialog外部任意区域关闭Dialog
        dialogWindow.setBackgroundDrawableResource(R.drawable.background_dialog);
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    public void setPushToHos(MeetingGet.User data, boolean checked) {
        waitDialog.startProgressDialog(null);

        PlaylistSetRequest playlistSetRequest = new PlaylistSetRequest();
        // The member row is identified by memappid, goods_catid and goods_id, and the target form
        // by this dialog's dform_id.
        playlistSetRequest.memappid = data.memappid;
        playlistSetRequest.cate_id = data.goods_catid;
        playlistSetRequest.goods_id = data.goods_id;
        playlistSetRequest.dform_id = dform_id;
        // deleted is set to "1" only when unchecking; when checking, it keeps its default.
        if (!checked){
            playlistSetRequest.deleted = "1";
        }

        String s = new Gson().toJson(playlistSetRequest);
        Callback<DformPlayListSetResponse> callback = new Callback<DformPlayListSetResponse>() {
            @Override
            public void success(DformPlayListSetResponse DformPlayListSetResponse, Response response) {
                // The progress dialog is stopped on both success and failure; the server's message
                // is toasted on success.
                waitDialog.stopProgressDialog();
                // A reply whose isSuccess is false shows no toast.
                if (DformPlayListSetResponse.isSuccess) {
                    Toast.makeText(context, DformPlayListSetResponse.message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                waitDialog.stopProgressDialog();
                // The toggle was not stored: the row goes back to its former state.
                data.dform_id = checked ? "" : dform_id;
                // Redraws so the row shows the restored state.
                elderlyAdapter.notifyDataSetChanged();
                Toast.makeText(context, context.getString(R.string.ask_failure), Toast.LENGTH_SHORT).show();
            }
        };
        restService.memberappPlaylistSet(sessionId, playlistSetRequest, callback);
    }
}
