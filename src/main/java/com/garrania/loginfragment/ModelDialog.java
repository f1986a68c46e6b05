/*
 * Shows a dialog that fetches the available modes from the server and lists them, along with a
 * toggle for automatic login. On creation it builds a Retrofit service against the current
 * CommonField.endpoint, wires up the list and the toggle, then requests the modes; the response
 * fills the shared list in place and refreshes the adapter. Picking an entry saves its domain
 * name, repoints CommonField.hostRoot and every page URL derived from it, hands the entry to the
 * owning LoginActivity and closes the dialog, so the context must be a LoginActivity.
 */
package com.garrania.loginfragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.garrania.LoginActivity;
import com.garrania.R;
import com.garrania.WPService;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.LocalPreference;
import com.garrania.common.Preference;
import com.garrania.dialog.MyDialog;
import com.garrania.entity.EmptyRequest;
import com.garrania.entity.EmptyResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ModelDialog extends MyDialog {
    private Context context = null;
    private WPService restService;
    private Preference pf;
    private String endpoint;
    private ListView model_listview;
    private ModeDialogListViewAdapter adapter;
    /**
     * The adapter holds this same list object, so filling it in place and calling
     * notifyDataSetChanged is what updates the rows.
     */
    private List<EmptyResponse.ModelEntity> list = new ArrayList<>();
    private String sessionId;
    private ImageView iv_pb; // 加载指示
    private ImageView cb_select;
    private boolean is_selected = false;
    private String set_success;
    public ModelDialog(Context context, String sessionId) {
        super(context);
        this.context = context;
        this.sessionId = sessionId;
        set_success = context.getResources().getString(R.string.set_success);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.model_dialog);
        // The service and the preference store must exist before the click listener or the request
        // uses them, and the adapter must exist before the request's callback adds to it.
        initRestService();
        initView();
        getAppModel();
    }

    private void initView() {
        model_listview = (ListView) findViewById(R.id.model_listview);
        adapter = new ModeDialogListViewAdapter(context, list);
        model_listview.setAdapter(adapter);
        iv_pb = (ImageView) findViewById(R.id.iv_lx_pb);
        //初始化选择自动登录
        setSelectStatus();

        model_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EmptyResponse.ModelEntity modelEntity = list.get(position);
                String domainname = modelEntity.getDomainname();
                // The domain is stored under "practice" in the "sendMsg" preferences; hostRoot
                // must be set before initUrl, which builds every page URL from it.
                pf.putString("practice", domainname);
                CommonField.hostRoot = domainname;
                initUrl();

                ((LoginActivity) context).initService(modelEntity);
                ModelDialog.this.dismiss();
            }
        });
        // The title divider is looked up by name; if it is absent, the failed lookup is caught and
        // only logged, and the dialog stays usable.
        try {
            int dividerId = context.getResources()
                    .getIdentifier("android:id/titleDivider", null, null);
            View divider = findViewById(dividerId);
            divider.setBackgroundColor(Color.TRANSPARENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setSelectStatus() {
        cb_select = (ImageView) findViewById(R.id.cb_select);
        // Starts from the saved flag, which is false when nothing has been stored yet.
        is_selected = LocalPreference.getInstance(context).getBoolean("is_auto_login",
                false);
        changSelectIcon(is_selected);
        cb_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the field first; saveSelect then redraws the icon and stores the new
                // value, keeping the preference and the icon in step with each tap.
                is_selected = !is_selected;
                saveSelect(is_selected);
            }
        });
    }

    private void changSelectIcon(boolean isSelect) {
        // The icon follows the is_selected field, so callers must update that field before
        // calling.
        if (is_selected) {
            cb_select.setImageResource(R.drawable.collect_selected);
        } else {
            cb_select.setImageResource(R.drawable.collect_unselect);
        }
    }

    private void saveSelect(boolean is_selected) {
        changSelectIcon(is_selected);
        LocalPreference.getInstance(context).putBoolean("is_auto_login",
                is_selected);
        Toast.makeText(context, set_success, Toast.LENGTH_SHORT).show();
    }

    private void initUrl() {
        // Each URL is hostRoot plus a fixed path; for a host X, endpoint becomes X +
        // "/statichtml/bjmovie01/site/public". Services created afterwards pick up the new host,
        // while this dialog's restService keeps the old endpoint.
        CommonField.endpoint = CommonField.hostRoot + "/statichtml/bjmovie01/site/public";
        CommonField.firstPage = CommonField.hostRoot + "/statichtml/bjmovie01/garrania/view/page/index_home_1.html";
        CommonField.assistPage = CommonField.hostRoot + "/statichtml/bjmovie01/moviehelper/Mobile/Index/index.html";
        CommonField.shoppingPage = CommonField.hostRoot + "/statichtml/bjmovie01/estores/Home/Store/scrolling/stores_id/1121?beginappi&navbar=home2&endappi";
        CommonField.branchPage = CommonField.hostRoot + "/statichtml/bjmovie01/estores/Home/Store/sample_stores_branch?beginappi&navbar=home2&endappi";
        CommonField.newestPage = CommonField.hostRoot + "/statichtml/bjmovie01/estores/mall/sampleCafe/sample-onsale.html?beginappi&navbar=home2&endappi";
        CommonField.activePage = CommonField.hostRoot + "/statichtml/bjmovie01/publicevent/index.php?beginappi&navbar=home&endappi";
    }

    private void getAppModel() {
        restService.getAppMode(new EmptyRequest(), new Callback<EmptyResponse>() {

            @Override
            public void success(EmptyResponse rsp, Response arg1) {
                // The progress image is hidden on both success and failure; on failure the list
                // simply stays empty.
                iv_pb.setVisibility(View.GONE);
                if (rsp.isSuccess()) {
                    List<EmptyResponse.ModelEntity> items = rsp.getItems();
                    // Items are appended to whatever the list already holds.
                    list.addAll(items);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void failure(RetrofitError arg0) {
                iv_pb.setVisibility(View.GONE);

            }

        });
    }


    //设置使用服务器
    private void initRestService() {

        // The endpoint is read once here, so later changes to CommonField.endpoint do not affect
        // this service.
        endpoint = CommonField.endpoint; // 配置服务器地址
        restService = new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(endpoint)
                .build().create(WPService.class); // 创建服务集合

        pf = new Preference(context, "sendMsg");
    }

    /**
     * Show dialog.
     */
    public void showDialog() {
        // Skips showing when AndroidMethod.isCanShow returns false for this context and dialog.
        if (!AndroidMethod.isCanShow(context, this))
            return;

        Window window = this.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.delete_img_dialog_animation);

        show();

        // The width is set after show(), using the full display width of the owning Activity, so
        // the context must be an Activity.
        Display d = ((Activity) context).getWindowManager()
                .getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.width = d.getWidth();

        // 设置dialog的宽为屏幕的宽
        getWindow().setAttributes(p);
        window.setBackgroundDrawableResource(R.drawable.background_dialog);
    }
}
