/*
 * Shows one village store's home page. It reads the store id from the launching intent, builds a
 * Retrofit service on the store-home endpoint and asks the server for that store's details. The
 * reply fills the custom title bar, the logo, background, follow and membership badges, the
 * product and promotion sections and an HTML introduction. A successful reply is kept in a field
 * so the category button can later open the store's category page in a web activity; until it
 * arrives that button only shows a toast.
 */
package com.garrania.villagestore;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.lidroid.xutils.BitmapUtils;
import com.garrania.CartListWebActivity;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.BaseYSJActivity;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.villagestore.bean.VillageStoreRequest;
import com.garrania.villagestore.bean.VillageStoreResponse;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class VillageShopActivity extends BaseYSJActivity implements View.OnClickListener {
    private ImageView iv_logo, iv_background, iv_add_member, iv_collect, iv_share, iv_back, iv_more, iv_type;
    private LinearLayout ll_member_and_collect, ll_cunkuang, ll_product, ll_cuxiao, ll_news_villiage;
    private TextView tv_title,
            tv_product_village,
            tv_village_stores_name,
    tv_cart_count;
    /**
     * Store id from the intent extra "stores_id"; it is null when the extra is missing and is sent
     * in the request as it is.
     */
    private String stores_id;
    private SessionManager session;
    /**
     * Session id read from the SessionManager's user details under the key "SessionId" and passed
     * with the store request.
     */
    private String sessionId;
    private RelativeLayout re_cart;
    private TextView tv_add_member;
    private TextView tv_collect;
    private View actionBarView;
    public ActionBar actionBar;
    private WebView webview_introduce;
    /**
     * Last reply whose status was "1". It stays null until such a reply arrives, and onClick
     * checks it before opening the category page.
     */
    private VillageStoreResponse villageStoreResponseTemp;
    private BitmapUtils bitmapUtils;
    WPService restService;
    String endpoint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_village_shop);
        bitmapUtils = new BitmapUtils(this);
        // ARGB_4444 uses two bytes per pixel instead of four, halving the memory of the logo and
        // background bitmaps at the cost of colour depth.
        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.ARGB_4444);
        stores_id=getIntent().getStringExtra("stores_id");
        session = new SessionManager(this);
        sessionId = session.getUserDetails().get("SessionId");

        // The store-home path is appended to the shared host root, and the WPService paths are
        // resolved against this endpoint.
        endpoint=  CommonField.hostRoot + "/statichtml/bjmovie01/estores/Home";
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setEndpoint(endpoint)
                .build();
         restService = restAdapter.create(WPService.class);

        // Both view lookups run before the request is sent, because the reply callback writes
        // straight into those views.
        setActionBar();
        initView();
        getVillageStore();
    }

    /**
     * Sends the store id with scope id "4" and applies the reply to the views. Only a non-null
     * reply with status "1" is applied. Any other reply shows the no-more-data toast, and a failed
     * call shows the request-failed toast; in both cases the views and villageStoreResponseTemp
     * stay unchanged.
     */
    private void getVillageStore() {
        VillageStoreRequest villageStoreRequest=new VillageStoreRequest();
        villageStoreRequest.stores_id=stores_id;
        villageStoreRequest.scopeid="4";
        restService.getVillageStore(sessionId, villageStoreRequest, new Callback<VillageStoreResponse>() {
            @Override
            public void success(VillageStoreResponse villageStoreResponse, Response response) {
                // Putting the literal "1" first lets a null status count as failure instead of
                // throwing.
                if (villageStoreResponse != null && "1".equals(villageStoreResponse.status)) {
                    villageStoreResponseTemp=villageStoreResponse;
                    tv_title.setText(villageStoreResponse.list.stores_name);
                    tv_village_stores_name.setText(villageStoreResponse.list.stores_name);

                    // Only a logged-in user ("1") gets the member and follow row shown; otherwise
                    // the row keeps the visibility the layout gives it.
                    if("1".equals(villageStoreResponse.list.is_login))//已登录
                        ll_member_and_collect.setVisibility(View.VISIBLE);
                    // Values other than 0 or 1 leave the layout's default icon and text; the same
                    // holds for member_flag below.
                    if (villageStoreResponse.list.is_favourite==0){//0:未关注
                        iv_collect.setImageResource(R.drawable.collect_villiage);//收藏图标
                        tv_collect.setText(getString(R.string.attention_m));
                    }else if (villageStoreResponse.list.is_favourite==1){//1:已关注
                        iv_collect.setImageResource(R.drawable.had_collect_villiage);//已收藏图标
                        tv_collect.setText(getString(R.string.attentioned));
                    }
                    if (villageStoreResponse.list.member_flag==0) {//0:非会员，显示参加成为会员
                        iv_add_member.setImageResource(R.drawable.add_member_card);//加入会员图标
                        tv_add_member.setText("加入会员");
                    }else if (villageStoreResponse.list.member_flag==1) {//1:为会员，显示会员卡名称
                        iv_add_member.setImageResource(R.drawable.member_card_villiage);//会员卡图标
                        tv_add_member.setText("会员卡");
                    }

                    // Each image is loaded only when a URL was sent, so a missing URL keeps the
                    // layout's own image.
                    if (villageStoreResponse.list.stores_background != null) {
                        bitmapUtils.display(iv_background, villageStoreResponse.list.stores_background);//村店首页背景
                    }

                    if (villageStoreResponse.list.stores_logo != null) {
                        bitmapUtils.display(iv_logo, villageStoreResponse.list.stores_logo);//村店logo
                    }

                    // Any positive count shows the product label. A negative value matches neither
                    // branch and leaves the text unchanged.
                    if(villageStoreResponse.list.product_flag>0){
                        tv_product_village.setText("产品");
                    }else if(villageStoreResponse.list.product_flag==0){
                        tv_product_village.setText("暂无产品");
                    }

                    // Unlike product_flag, any non-positive value, negative included, hides the
                    // promotion row.
                    if (villageStoreResponse.list.cuxiao_flag>0){
                        ll_cuxiao.setVisibility(View.VISIBLE);
                    }else {
                        ll_cuxiao.setVisibility(View.GONE);
                    }

                    if (villageStoreResponse.list.stores_mark != null) {
                        // The introduction arrives as an HTML string and is rendered directly in
                        // the WebView as UTF-8 with no base URL.
                        webview_introduce.loadDataWithBaseURL(null, villageStoreResponse.list.stores_mark, "text/html", "utf-8", null);
                    }
                }else{
                    Toast.makeText(VillageShopActivity.this, getString(R.string.str_no_more_data), Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(VillageShopActivity.this, getString(R.string.ask_failure), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Looks up the content views from activity_village_shop. It relies on setContentView having
     * run first, which onCreate ensures.
     */
    private void initView() {
        iv_logo = (ImageView) this.findViewById(R.id.iv_logo);
        iv_background = (ImageView) this.findViewById(R.id.iv_background);

        ll_member_and_collect=(LinearLayout)this.findViewById(R.id.ll_member_and_collect);
        iv_add_member=(ImageView)this.findViewById(R.id.iv_add_member);
        tv_add_member=(TextView)this.findViewById(R.id.tv_add_member);
        iv_collect=(ImageView)this.findViewById(R.id.iv_collect);
        tv_collect=(TextView)this.findViewById(R.id.tv_collect);

        ll_cunkuang=(LinearLayout)this.findViewById(R.id.ll_cunkuang);
        ll_product=(LinearLayout)this.findViewById(R.id.ll_product);
        tv_product_village=(TextView)this.findViewById(R.id.tv_product_village);
        ll_cuxiao=(LinearLayout)this.findViewById(R.id.ll_cuxiao);

        ll_news_villiage=(LinearLayout)this.findViewById(R.id.ll_news_villiage);
        webview_introduce = (WebView)this.findViewById(R.id.webview_introduce);
        tv_village_stores_name=(TextView)this.findViewById(R.id.tv_village_stores_name);
    }

    /**
     * Installs the custom title bar layout and routes its buttons to this activity's onClick; the
     * title view found here is later filled with the store name.
     */
    private void setActionBar() {
        actionBar = AndroidMethod.getActionBar(this, R.layout.village_store_title);
        actionBarView = actionBar.getCustomView();
        iv_back = (ImageView) actionBarView.findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        iv_type = (ImageView) actionBarView.findViewById(R.id.iv_type);
        iv_type.setOnClickListener(this);
        iv_more = (ImageView) actionBarView.findViewById(R.id.iv_more);
        iv_more.setOnClickListener(this);
        tv_title = (TextView) actionBarView.findViewById(R.id.tv_title);
        tv_cart_count = (TextView) actionBarView.findViewById(R.id.tv_cart_count);
        re_cart = (RelativeLayout)actionBarView.findViewById(R.id.re_cart);
        re_cart.setOnClickListener(this);
        iv_share = (ImageView)actionBarView.findViewById(R.id.iv_share);
        iv_share.setOnClickListener(this);

       // The cart count badge starts hidden, and nothing in this class shows it again.
       tv_cart_count.setVisibility(View.GONE);
    }

    /**
     * Back closes the activity; the category icon opens CartListWebActivity on the stored category
     * URL, tagged with a fixed activityName extra.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            this.finish();
        } else if (id == R.id.iv_type) {
            // Null when tapped before the request returns, or after the request failed or returned
            // a status other than "1".
            if (villageStoreResponseTemp != null){
                Intent intent=new Intent(VillageShopActivity.this, CartListWebActivity.class);
                intent.putExtra("url",villageStoreResponseTemp.list.urlStoresCategory);
                intent.putExtra("activityName","WeiYingGouFragment");
                startActivity(intent);
            }else{
                Toast.makeText(VillageShopActivity.this, "没有数据",Toast.LENGTH_SHORT).show();
            }
        }
    }
}
