/*
 * Builds the Favourite tab as a single-row list whose one row, drawn by FavoriteAdapter and
 * reached through adapter.holder, holds every section: favourite calendar tasks, vouchers, member
 * cards, favourites filtered by type, and browsing history. A header inflated once above that row
 * shows the user's profile, tags and background image. setListView is the entry point for the
 * first load and for each pull-to-refresh: it fires one REST request per section, and each
 * Retrofit callback converts its response and fills only its own part of the holder. Session
 * values read in initRestService (domain, session id, user id, icons) are shared by all requests.
 * The header views must exist before setSelectBar or makeUserProFile touch them.
 */
package com.garrania.favoritefragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.internal.LinkedTreeMap;
import com.j256.ormlite.dao.Dao;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.garrania.CartListWebActivity;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.MyFragment;
import com.garrania.chatnew.db.DataBaseHelper;
import com.garrania.chatnew.db.LabelInfo;
import com.garrania.collect.bean.Element;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.CustomListView;
import com.garrania.common.RoundImageView;
import com.garrania.custom.FlowLayout;
import com.garrania.entity.CartRequest;
import com.garrania.entity.CartResponse;
import com.garrania.entity.FavouriteRequest;
import com.garrania.entity.FavouriteResponse;
import com.garrania.entity.HistoryRequest;
import com.garrania.entity.VoucherRequest;
import com.garrania.entity.VoucherResponse;
import com.garrania.favourite.activity.FavouriteActivityNew;
import com.garrania.favourite.adapter.FavouriteAdapter;
import com.garrania.favourite.entity.Favourite;
import com.garrania.history.HistoryAdapter;
import com.garrania.mainbottom.ItemType;
import com.garrania.me.CardAdapter;
import com.garrania.me.MeActivity;
import com.garrania.me.MeFragment;
import com.garrania.me.VoucherAdapter;
import com.garrania.merchantspush.activity.BusinessActivity;
import com.garrania.model.GetUserAccountResult;
import com.garrania.news.activity.NewsActivity;
import com.garrania.newsmain.activity.NewsListActivity;
import com.garrania.personinfo.UserSetupPhotoActivity;
import com.garrania.villagestore.VillageShopActivity;
import com.garrania.work.TaskDetailActivity;
import com.garrania.work.WorkUitls;
import com.garrania.work.activity.IssueWorkActivity;
import com.zf.myzxing.CaptureActivity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FavoriteFragment extends MyFragment {


    /**
     * Background image reference read from the session in initRestService. It is public and
     * static, so setPersonBgNew reads it through the class and other classes can replace it before
     * the header is rebuilt.
     */
    public static String bgIcon;
    public static String TAG = "FavoriteFragment";
    public GetUserAccountResult.Profile userAccount;
    public Activity activity;
    /**
     * Request codes for the photo screen. The header click handler also stores them in
     * MeFragment.oper so the photo screen can tell whether a head icon or a background is being
     * changed.
     */
    final public static int HEADICONCHAGE = 1;
    final public static int USER_BGICON_CHANGE = 2;
    private TextView tv_title;
    int res_textColor_gray;
    int res_black;
    private CustomListView listview;
    /**
     * Backing data for FavoriteAdapter. setListView adds exactly one entry on first creation, so
     * the outer list has a single row that carries every section.
     */
    private ArrayList<String> items = new ArrayList<>();
    private View view;
    private FavoriteAdapter adapter;
    private RecyclerView recyclerView;
    private RoundImageView iv_head;
    private ImageView iv_more_title;
    private String headIcon;
    private TextView tv_name, tv_publishName, tv_statusmessage;
    private Intent intent;
    private ImageLoader imageLoader;
    private LinearLayout ll_exclam;
    private ImageView roundImage_headicon;
    private LinearLayout ll_qr;
    /**
     * Stays null until the first successful task response assigns the server's list. Each later
     * response replaces the reference instead of refilling the list.
     */
    private ArrayList<FavouritesGetTaskResponse.FavoriteCalendar> favoriteCalendarItems;
    private ArrayList<VoucherResponse.Item> voucherItems;
    private String loginName;
    /**
     * Static, so the DAO and the last label query outlive this instance. makeUserProFile rebuilds
     * the tag row from labelInfoList on every profile load.
     */
    private static Dao<LabelInfo, Integer> labelInfoDao;
    private static List<LabelInfo> labelInfoList;
    private FlowLayout ll_tags;
    private ImageView iv_change_bg;
    private RelativeLayout rl_main;
    private LinearLayout ll_bg;
    private ImageView imageView;
    private ArrayList<GetUserAccountResult.Tag> al_tags = new ArrayList<>();
    private HashMap<String, String> hmTags = new HashMap<String, String>();
    private int refreshStep;
    private GetUserAccountResult.Profile profile;

    /**
     * Caption of the selected favourite filter. It starts at the "All" caption and is compared
     * with all_str, goods_str, store_str and news_str to pick a list, an adapter and a click
     * target.
     */
    private String current_others_tagName;
    private View bodyHeaderView;
    private FavouriteAdapter adapter_all;
    private FavouriteAdapter adapter_goods;
    private FavouriteAdapter adapter_store;
    private FavouriteAdapter adapter_feed;
    /**
     * Filter captions in chooseTag's index order: 0 all, 1 goods, 2 store, 3 news. dofavouritesGet
     * rebuilds the list on every refresh.
     */
    private ArrayList<String> al_others_tags;
    private int current_others_positon;

    /**
     * list_all holds every favourite. setOtherListData derives list_goods, list_store and
     * list_feed from it by item type. jumpNextPage indexes one of these four lists with the
     * clicked row position.
     */
    private List<Favourite> list_all = new ArrayList<>();
    private List<Favourite> list_goods = new ArrayList<>();
    private List<Favourite> list_store = new ArrayList<>();
    private List<Favourite> list_feed = new ArrayList<>();
    /**
     * Scratch lists that doneData fills from one favourites response before the items reach the
     * adapters. clearOthersList empties them before each parse.
     */
    private List<Favourite> templist = new ArrayList<>();
    private List<Favourite> templist_goods = new ArrayList<>();
    private List<Favourite> templist_store = new ArrayList<>();
    private List<Favourite> templist_feed = new ArrayList<>();
    /**
     * list_record backs the history adapter and is indexed by clicked row. templist_record is the
     * scratch list doneData fills for the "record" source.
     */
    private ArrayList<Favourite> list_record = new ArrayList<>();
    private ArrayList<Favourite> templist_record = new ArrayList<>();

    private String all_str;
    private String goods_str;
    private String store_str;
    private String news_str;

    private HistoryAdapter adapter_history;
    private ArrayList<CartResponse.Item> cardItems;
    private String id_user;
    private WPService restService;
    /**
     * Second Retrofit service, bound to CommonField.hostRoot instead of the user's domain. Only
     * the voucher and card requests use it.
     */
    public WPService restService1;
    /**
     * Combined height of the header's background block, tag row and change-background button.
     * setPersonBgNew recomputes it after each tag layout and uses it to size the background.
     */
    private int theHeight;
    private View ll_favorite_bar;
    private TextView tv_favorite;
    private TextView tv_favorite_line;
    private TextView tv_record;
    private TextView tv_record_line;
    private View lll_favorite;
    private View lll_record;


    /**
     * 0 shows the favourites part and 1 shows the history part. setRecordListView reads it so that
     * a history response arriving later does not reveal history while favourites are selected.
     */
    private int selectBarIndex;

    private Context context;
    /**
     * Static, so every instance shares the last domain and session id that initRestService read.
     */
    private static String endpoint;
    private static String sessionId;
    private RelativeLayout rl_temp;
    private ImageButton btn_changeRmk;
    private SessionManager session;

    public FavoriteFragment()
    {

    }
    /**
     * A context passed here is kept. With the no-argument constructor, initRestService later falls
     * back to getActivity().
     */
    public FavoriteFragment(Context context)
    {
        this.context=context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order of the steps below matters. initString needs activity. initRestService loads
        // headIcon before initTitleView shows it. initView creates listview before setListView
        // adds the header. setListView, through makeHeader, creates the tab views before
        // setSelectBar colours them.
        View view = inflater.inflate(R.layout.fragment_favorite,container,false);
        activity=getActivity();
        // Any SQLException is only printed. labelInfoDao then keeps its earlier static value,
        // which makeUserProFile queries for tags.
        try {
            labelInfoDao = DataBaseHelper.getDatabaseHelper(context).getStudentDao13();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // The two colours are resolved once here. setSelectBar uses them to mark the active tab
        // black and the inactive one gray.
        res_textColor_gray = getResources().getColor(R.color.textColor_gray);
        res_black = getResources().getColor(R.color.black);
        initString();
        initRestService();
        initTitleView(view);
        initView(view);
        setListView();
        setSelectBar(0);
        return view;
    }

    /**
     * Reads the session values that every request needs and builds two Retrofit services.
     * restService targets the user's "Domain". restService1 targets a fixed path under
     * CommonField.hostRoot. Request methods must not run before this, because sessionId and
     * id_user would still be unset.
     */
    private void initRestService() {
        if(context==null) {
            context = getActivity();
        }
        session = new SessionManager(context);

        HashMap<String, String> user = session.getUserDetails();
        endpoint = user.get("Domain");
        sessionId=user.get("SessionId");
        id_user = user.get("IdUser");

        headIcon = user.get("ICON");
        bgIcon = user.get("bgIcon");

        // Logging is set to NONE, so request and response bodies are not written to the log.
        RestAdapter retrofit1 = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(endpoint ).build();
        restService = retrofit1.create(WPService.class);

        // The voucher and card endpoints live under this static path on the common host, not under
        // the user's domain.
        String restUrl = CommonField.hostRoot + "/statichtml/bjmovie01";
        if (restUrl != null) {
            RestAdapter retrofit12 = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(restUrl).build();
            restService1 = retrofit12.create(WPService.class);
        }
    }



    /**
     * Loads the four localised filter captions. Filtering later compares strings with these
     * captions, so they must be loaded before dofavouritesGet or chooseTag run.
     */
    private void initString() {
        this.all_str = activity.getString(R.string.All);
        this.goods_str = activity.getString(R.string.Goods);
        this.store_str = activity.getString(R.string.Store);
        this.news_str = activity.getString(R.string.NEWS);
        current_others_tagName = all_str;
    }

    private void clearAllList() {
        favoriteCalendarItems.clear();

        list_all.clear();
        list_feed.clear();
        list_store.clear();
        list_goods.clear();

        templist.clear();
        templist_feed.clear();
        templist_store.clear();
        templist_goods.clear();
        try{
            cardItems.clear();
            voucherItems.clear();
        }catch (Exception e){
            e.printStackTrace();
        }

        list_record.clear();
        templist_record.clear();
    }
    /**
     * Empties both the favourite lists and the scratch lists, so a new response replaces the old
     * items instead of being appended to them.
     */
    private void clearOthersList() {
        list_all.clear();
        templist.clear();

        list_feed.clear();
        list_store.clear();
        list_goods.clear();

        templist_feed.clear();
        templist_store.clear();
        templist_goods.clear();

    }

    /**
     * Enables pull-to-refresh on the outer list. A pull reruns setListView, which re-sends every
     * section request.
     */
    private void initView(View v) {
        imageLoader=ImageLoader.getInstance();
        listview = (CustomListView) v.findViewById(R.id.listview);
        listview.setCanRefresh(true);
        // onRefreshComplete is called right after the requests are sent, not when they finish.
        // makeUserProFile calls it again once the profile arrives.
        listview.setOnRefreshListener(new CustomListView.OnRefreshListener(){
            @Override
            public void onRefresh() {
                setListView();
                listview.onRefreshComplete();
            }
        });
    }


    /**
     * Wires the shared title bar. Only the scanner button and the title text stay visible. ll_head
     * is INVISIBLE rather than GONE, so it keeps its space in the row.
     */
    private void initTitleView(View v)
    {
        //titles
        LinearLayout ll_head=(LinearLayout) v.findViewById(R.id.ll_head);
        iv_head= (RoundImageView)v.findViewById(R.id.iv_head);
        View iv_temp= v.findViewById(R.id.iv_temp);
        LinearLayout ll_search_title=(LinearLayout)v.findViewById(R.id.ll_search_title);
        tv_title=(TextView) v.findViewById(R.id.textView_title);
        ImageView iv_scaner_title=(ImageView)v.findViewById(R.id.iv_scaner_title);
        ImageView iv_plus_title=(ImageView)v.findViewById(R.id.iv_plus_title);
        ImageView iv_contact_title=(ImageView)v.findViewById(R.id.iv_contact_title);
        ImageView iv_refresh_title=(ImageView)v.findViewById(R.id.iv_refresh_title);
        iv_more_title=(ImageView)v.findViewById(R.id.iv_more_title);
        Switch switch_left=(Switch)v.findViewById(R.id.switch_left);


        ll_head.setOnClickListener(onTitleClickListener);
        ll_search_title.setOnClickListener(onTitleClickListener);
        iv_scaner_title.setOnClickListener(onTitleClickListener);
        iv_plus_title.setOnClickListener(onTitleClickListener);
        iv_contact_title.setOnClickListener(onTitleClickListener);
        iv_refresh_title.setOnClickListener(onTitleClickListener);
        iv_more_title.setOnClickListener(onTitleClickListener);

        // headIcon was loaded from the session by initRestService, which runs before this method.
        AndroidMethod.loadUserHeadIcon(iv_head,headIcon);

        tv_title.setText(getString(R.string.Favourite));

        // All seven views get the same click listener, but onTitleClickListener only acts on
        // ll_head, iv_plus_title and iv_scaner_title.
        ll_head.setVisibility(View.INVISIBLE);
        iv_temp.setVisibility(View.GONE);
        ll_search_title.setVisibility(View.GONE);
        tv_title.setVisibility(View.VISIBLE);
        iv_scaner_title.setVisibility(View.VISIBLE);
        iv_plus_title.setVisibility(View.GONE);
        iv_contact_title.setVisibility(View.GONE);
        iv_refresh_title.setVisibility(View.GONE);
        iv_more_title.setVisibility(View.GONE);
        switch_left.setVisibility(View.GONE);
    }
    /**
     * Switches between the favourites tab (0) and the history tab (1). Each call sets the tab
     * colours and underline and toggles the matching holder sections. Any other index only stores
     * the value.
     */
    private void setSelectBar(int selectBarIndex) {
        this.selectBarIndex=selectBarIndex;
        if(selectBarIndex==0) {
            tv_favorite.setTextColor(res_black);
            tv_favorite_line.setVisibility(View.VISIBLE);
            tv_record.setTextColor(res_textColor_gray);
            tv_record_line.setVisibility(View.INVISIBLE);
            // adapter.holder exists only after FavoriteAdapter has bound its row. If setSelectBar
            // runs before that, the catch skips the section toggling and only the tab styling
            // applies.
            try {
                adapter.holder.ll_favorite.setVisibility(View.VISIBLE);
                adapter.holder.lll_record.setVisibility(View.GONE);
            }catch (Exception e){
                e.printStackTrace();
            }
        }else if(selectBarIndex==1) {
            tv_record.setTextColor(res_black);
            tv_record_line.setVisibility(View.VISIBLE);
            tv_favorite.setTextColor(res_textColor_gray);
            tv_favorite_line.setVisibility(View.INVISIBLE);
            try {
                adapter.holder.ll_favorite.setVisibility(View.GONE);

                // History is shown only if list_record already has entries. For example, when
                // historyGet has returned 0 items, the record section stays hidden even with tab 1
                // selected.
                if(list_record.size()>0){
                    adapter.holder.lll_record.setVisibility(View.VISIBLE);
                }else {
                    adapter.holder.lll_record.setVisibility(View.GONE);
                }

            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
    /**
     * Maps the two tab containers in the header to setSelectBar indices 0 and 1.
     */
    View.OnClickListener selectBarClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.lll_favorite:
                    setSelectBar(0);
                    break;
                case R.id.lll_record:
                    setSelectBar(1);
                    break;
            }
        }
    };

    /**
     * Inflates and attaches the profile header only the first time, because a header view must not
     * be added to the list twice. The profile request still runs on every call, so each refresh
     * reloads the header data.
     */
    private void makeHeader() {
        if(bodyHeaderView==null){
            bodyHeaderView = getActivity().getLayoutInflater().inflate(R.layout.me_header_new, null);

            ImageView iv_in_top_line=bodyHeaderView.findViewById(R.id.iv_in_top_line);
            iv_in_top_line.setVisibility(View.GONE);

            rl_temp = (RelativeLayout) bodyHeaderView.findViewById(R.id.rl_temp);
            rl_temp.setVisibility(View.GONE);
            //------------------bar-------------------
            ll_favorite_bar = bodyHeaderView.findViewById(R.id.ll_favorite_bar);
            ll_favorite_bar.setVisibility(View.VISIBLE);
            tv_favorite = (TextView) bodyHeaderView.findViewById(R.id.tv_favorite);
            tv_favorite_line = (TextView) bodyHeaderView.findViewById(R.id.tv_favorite_line);
            tv_record = (TextView) bodyHeaderView.findViewById(R.id.tv_record);
            tv_record_line = (TextView) bodyHeaderView.findViewById(R.id.tv_record_line);

            lll_favorite= bodyHeaderView.findViewById(R.id.lll_favorite);
            lll_favorite.setOnClickListener(selectBarClickListener);
            lll_record= bodyHeaderView.findViewById(R.id.lll_record);
            lll_record.setOnClickListener(selectBarClickListener);
            // The header is added before setListView sets the adapter on the list.
            listview.addHeaderView(bodyHeaderView);
        }

        getUserAccountProfile();
    }

    /**
     * Creates the single-row adapter once, then sends all section requests in parallel. The
     * callbacks may return in any order, and each one writes only its own part of adapter.holder.
     */
    private void setListView()  {
        makeHeader();

        // adapter.fragment lets FavoriteAdapter call back into this fragment.
        if (adapter == null) {
            items.add("1");
            adapter = new FavoriteAdapter((FragmentActivity) activity, items);
            adapter.fragment=this;
            listview.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();

        // Six requests are in flight after this: the profile (sent from makeHeader), calendar
        // tasks, favourites, vouchers, cards and history.
        favouritesGetTask();
        dofavouritesGet();

        getVoucher();
        getCard();
        historyGet();
    }

    /**
     * Rebuilds the filter captions in the index order chooseTag expects, then requests the
     * favourites.
     */
    public void dofavouritesGet() {
        al_others_tags = new ArrayList<>();
        al_others_tags.add(all_str);
        al_others_tags.add(goods_str);
        al_others_tags.add(store_str);
        al_others_tags.add(news_str);
        favouritesGet();
    }
    /**
     * Shows the voucher strip only when there is at least one voucher, with the count in
     * full-width parentheses; three vouchers display as "（3）". Any exception, such as the holder
     * not yet being bound, is ignored and the section stays as it was.
     */
    private void setFavoriteVoucherlistView(ArrayList<VoucherResponse.Item> items){
        try {
            if (items != null && items.size() > 0) {
                this.adapter.holder.ll_voucher.setVisibility(View.VISIBLE);
                this.adapter.holder.tv_voucher_num.setText("（" + items.size() + "）");
                WorkUitls.setRecyclerViewOrientation(context, this.adapter.holder.my_voucher_rv, LinearLayoutManager.HORIZONTAL);

                VoucherAdapter voucherAdapter= new VoucherAdapter(context, items);
                this.adapter.holder.my_voucher_rv.setAdapter(voucherAdapter);
            }else {
                this.adapter.holder.ll_voucher.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }
    /**
     * Same pattern as the voucher strip, applied to member cards: a horizontal RecyclerView with a
     * count label, hidden when the list is null or empty.
     */
    private void setFavoriteCardlistView(ArrayList<CartResponse.Item> items){
        try {
            if (items != null && items.size() > 0) {
                this.adapter.holder.ll_card.setVisibility(View.VISIBLE);
                this.adapter.holder.tv_card_num.setText("（" + items.size() + "）");
                WorkUitls.setRecyclerViewOrientation(context, this.adapter.holder.my_member_card_rv, LinearLayoutManager.HORIZONTAL);

                CardAdapter cardAdapter= new CardAdapter(context, items);
                this.adapter.holder.my_member_card_rv.setAdapter(cardAdapter);
            }else {
                this.adapter.holder.ll_card.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }
    /**
     * Fills the calendar section only when there are items and the row holder exists. Otherwise it
     * tries to hide the section, and the catch covers the holder being missing.
     */
    private void setFavoriteCalendarlistView(ArrayList<FavouritesGetTaskResponse.FavoriteCalendar> items){
        if (items != null && items.size() > 0&&adapter!=null&&adapter.holder!=null) {
            this.adapter.holder.lll_calendar.setVisibility(View.VISIBLE);
            FavoriteCalendarAdapter favoriteAdapter= new FavoriteCalendarAdapter((FragmentActivity) activity, items);
            this.adapter.holder.lv_calendar.setAdapter(favoriteAdapter);
            adapter.notifyDataSetChanged();

            // The "more" link opens the full task list. It is reattached on each response, so the
            // newest listener replaces the previous one.
            adapter.holder.tv_calendar_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   intent =new Intent(context,FavoriteTaskActivity.class);
                    context.startActivity(intent);
                }
            });
        }else {
            try {
                this.adapter.holder.lll_calendar.setVisibility(View.GONE);
            }catch (Exception e){

            }
        }
    }

    /**
     * Sets each calendar item's firstImage to the URL of the first element whose MIME-style
     * extension starts with "image/" or "video/". For elements typed application/pdf, video/mp4,
     * image/png, the video URL wins. Items with no matching element keep their earlier firstImage.
     */
    private void setItemsImage(ArrayList<FavouritesGetTaskResponse.FavoriteCalendar> favoriteCalendarItems) {
        for(FavouritesGetTaskResponse.FavoriteCalendar fc: favoriteCalendarItems){
            if(fc.collections!=null){
                ArrayList<Element> elements=fc.collections.wfcollectelems;
                if(elements!=null&&elements.size()>0){
                    for(Element e:elements) {
                        if (e.wfextension.startsWith("image/")||e.wfextension.startsWith("video/")) {
                            fc.collections.firstImage = e.url;
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Fetches the profile for the session. On failure, a toast shows the Retrofit error message.
     */
    public void getUserAccountProfile() {
        restService.getUserAccountProfile(sessionId, new Callback<GetUserAccountResult>() {
            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void success(GetUserAccountResult result, Response response) {
        if (result != null) {
                try {
                    // An error code of -9 sends the user to the login screen, and the header is
                    // not updated.
                    if (result.error == -9) {
                        AndroidMethod.goToLogin(activity,session);
                        return;
                    } else if (result.isSuccess) {
                        // Gson gives the untyped profile field as a LinkedTreeMap. Converting it
                        // to a JSON tree and back turns it into a typed Profile. Any other runtime
                        // type is ignored.
                        if (result.profile != null && (result.profile instanceof LinkedTreeMap)) {
                            Gson gson = new Gson();
                            JsonElement jsonElement = gson.toJsonTree(result.profile);
                            JsonObject jsonObject = jsonElement.getAsJsonObject();
                            GetUserAccountResult.Profile GetUserAccount_profile = gson.fromJson(jsonObject, GetUserAccountResult.Profile.class);
                            makeUserProFile(GetUserAccount_profile);
                        }
                    } else {
                        Toast.makeText(context, result.message, Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){
                }
        }
      }
    });

    }

    public void favouritesGetTask() {
        System.out.println("发出Rest请求");
        FavouritesGetTaskRequest req = new FavouritesGetTaskRequest();
        restService.favouritesGetTask(sessionId, req, new Callback<FavouritesGetTaskResponse>() {
            @Override
            public void failure(RetrofitError error) {
            }

            @Override
            public void success(FavouritesGetTaskResponse fr, Response response) {
                if (fr != null) {
                    if ( fr.isSuccess) {
                        try {
                            // favoriteCalendarItems is null before the first successful response,
                            // so clear would throw. The catch lets the assignment below proceed.
                            favoriteCalendarItems.clear();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        favoriteCalendarItems = fr.items;
                        setItemsImage(favoriteCalendarItems);
                        setFavoriteCalendarlistView(favoriteCalendarItems);
                    }
                }else {
                    // A null body hides the calendar section. A body with isSuccess false changes
                    // nothing.
                    adapter.holder.lll_calendar.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Creates any of the four filter adapters that are missing or empty, and sets each new one on
     * lv_others in turn. When several are created in one call, the last one set stays on the list
     * until setOtherListData selects the adapter for the current caption.
     */
    public void initOthersAdapter() {
        if (adapter_all == null || adapter_all.getCount() == 0) {
            adapter_all = new FavouriteAdapter(activity, list_all, null);
            adapter_all.from = TAG;
            adapter.holder.lv_others.setAdapter(adapter_all);
        }
        if (adapter_goods == null || adapter_goods.getCount() == 0) {
            adapter_goods = new FavouriteAdapter(activity, list_goods, null);
            adapter_goods.from = TAG;
            adapter.holder.lv_others.setAdapter(adapter_goods);
        }
        if (adapter_store == null || adapter_store.getCount() == 0) {
            adapter_store = new FavouriteAdapter(activity, list_store, null);
            adapter_store.from = TAG;
            adapter.holder.lv_others.setAdapter(adapter_store);
        }
        if (adapter_feed == null || adapter_feed.getCount() == 0) {
            adapter_feed = new FavouriteAdapter(activity, list_feed, null);
            adapter_feed.from = TAG;
            adapter.holder.lv_others.setAdapter(adapter_feed);
        }
    }

    /**
     * Creates the history adapter once over list_record. setRecordListView uses adapter_history
     * without a null check, so this must run before history data arrives.
     */
    public void initHistoryAdapter() {
        if (adapter_history == null) {
            adapter_history = new HistoryAdapter(context, list_record);
            adapter_history.from = TAG;
            adapter.holder.lv_record.setAdapter(adapter_history);
        }
    }

    /**
     * which indexes al_others_tags (0 all, 1 goods, 2 store, 3 news). The chosen button gets the
     * selected colour and the white background, and the other three get the unselected style.
     * Styling errors are ignored, and the list is always re-split and re-bound afterwards.
     */
    public void chooseTag(int which) {
        current_others_positon = which;
        current_others_tagName = al_others_tags.get(which);
        Resources res = getResources();
        try {
            if (which == 0) {
                adapter.holder.btn_all.setTextColor(res.getColor(R.color.color_text_select));
                adapter.holder.btn_goods.setTextColor(res.getColor(R.color.color_text_unselect));
                adapter.holder.btn_store.setTextColor(res.getColor(R.color.color_text_unselect));
                adapter.holder.btn_news.setTextColor(res.getColor(R.color.color_text_unselect));

                adapter.holder.btn_all.setBackgroundResource(R.drawable.shape_item_bg_white);
                adapter.holder.btn_goods.setBackgroundResource(R.drawable.shape_item_bg);
                adapter.holder.btn_store.setBackgroundResource(R.drawable.shape_item_bg);
                adapter.holder.btn_news.setBackgroundResource(R.drawable.shape_item_bg);

            } else if (which == 1) {
                adapter.holder.btn_goods.setTextColor(res.getColor(R.color.color_text_select));
                adapter.holder.btn_all.setTextColor(res.getColor(R.color.color_text_unselect));
                adapter.holder.btn_store.setTextColor(res.getColor(R.color.color_text_unselect));
                adapter.holder.btn_news.setTextColor(res.getColor(R.color.color_text_unselect));

                adapter.holder.btn_goods.setBackgroundResource(R.drawable.shape_item_bg_white);
                adapter.holder.btn_all.setBackgroundResource(R.drawable.shape_item_bg);
                adapter.holder.btn_store.setBackgroundResource(R.drawable.shape_item_bg);
                adapter.holder.btn_news.setBackgroundResource(R.drawable.shape_item_bg);

            } else if (which == 2) {
                adapter.holder.btn_store.setTextColor(res.getColor(R.color.color_text_select));
                adapter.holder.btn_all.setTextColor(res.getColor(R.color.color_text_unselect));
                adapter.holder.btn_goods.setTextColor(res.getColor(R.color.color_text_unselect));
                adapter.holder.btn_news.setTextColor(res.getColor(R.color.color_text_unselect));

                adapter.holder.btn_store.setBackgroundResource(R.drawable.shape_item_bg_white);
                adapter.holder.btn_goods.setBackgroundResource(R.drawable.shape_item_bg);
                adapter.holder.btn_all.setBackgroundResource(R.drawable.shape_item_bg);
                adapter.holder.btn_news.setBackgroundResource(R.drawable.shape_item_bg);

            } else if (which == 3) {
                adapter.holder.btn_news.setTextColor(res.getColor(R.color.color_text_select));
                adapter.holder.btn_store.setTextColor(res.getColor(R.color.color_text_unselect));
                adapter.holder.btn_all.setTextColor(res.getColor(R.color.color_text_unselect));
                adapter.holder.btn_goods.setTextColor(res.getColor(R.color.color_text_unselect));

                adapter.holder.btn_news.setBackgroundResource(R.drawable.shape_item_bg_white);
                adapter.holder.btn_store.setBackgroundResource(R.drawable.shape_item_bg);
                adapter.holder.btn_goods.setBackgroundResource(R.drawable.shape_item_bg);
                adapter.holder.btn_all.setBackgroundResource(R.drawable.shape_item_bg);
            }
        }catch (Exception e){

        }

        setOtherListData();
    }

    /**
     * Rebuilds the three typed lists from list_all by each item's type: "good", "store" or "feed".
     * "task" items and other types stay only in list_all. Then it puts the adapter for the current
     * caption on lv_others and notifies it.
     */
    private void setOtherListData() {
        list_goods.clear();
        list_store.clear();
        list_feed.clear();

        Iterator<Favourite> iterator = list_all.iterator();
        while (iterator.hasNext()) {
            Favourite value = iterator.next();
            if (value.getType().equals("good")) {
                list_goods.add(value);
            } else if (value.getType().equals("store")) {
                list_store.add(value);
            } else if (value.getType().equals("feed")) {
                list_feed.add(value);
            }
        }

        // Without a bound holder, the typed lists are still rebuilt, but no list view is updated.
        if (adapter.holder != null) {
            if (current_others_tagName.equals(all_str)) {
                adapter.holder.lv_others.setAdapter(adapter_all);
                adapter_all.notifyDataSetChanged();
            } else if (current_others_tagName.equals(goods_str)) {
                adapter.holder.lv_others.setAdapter(adapter_goods);
                adapter_goods.notifyDataSetChanged();
            } else if (current_others_tagName.equals(store_str)) {
                adapter.holder.lv_others.setAdapter(adapter_store);
                adapter_store.notifyDataSetChanged();
            } else if (current_others_tagName.equals(news_str)) {
                adapter.holder.lv_others.setAdapter(adapter_feed);
                adapter_feed.notifyDataSetChanged();
            }
        }
    }

    /**
     * Requests the user's favourites. Only the "All" caption sets search type "all_type". Other
     * captions send the request without a search type.
     */
    private void favouritesGet() {
        FavouriteRequest req = new FavouriteRequest();
        if (current_others_tagName.equals(all_str)) {
            req.setSearch_type("all_type");
        }
        restService.getFavourites(sessionId, req, new Callback<FavouriteResponse>() {
            @Override
            public void failure(RetrofitError error) {
            }

            @Override
            public void success(FavouriteResponse fr, Response response) {
                // Before any data is used, it makes sure that the current caption's adapter exists
                // and is on lv_others. The adapter is rebuilt only when it is missing or currently
                // empty.
                if (current_others_tagName.equals(all_str)) {
                    if (adapter_all == null || adapter_all.getCount() == 0) {
                        adapter_all = new FavouriteAdapter(activity, list_all, null);
                        adapter_all.from = TAG;
                        try {
                            adapter.holder.lv_others.setAdapter(adapter_all);
                        } catch (Exception e) {

                        }
                    }
                } else if (current_others_tagName.equals(goods_str)) {
                    if (adapter_goods == null || adapter_goods.getCount() == 0) {
                        adapter_goods = new FavouriteAdapter(activity, list_goods, null);
                        adapter_goods.from = TAG;
                        try {
                            adapter.holder.lv_others.setAdapter(adapter_goods);
                        } catch (Exception e) {

                        }
                    }
                } else if (current_others_tagName.equals(store_str)) {
                    if (adapter_store == null || adapter_store.getCount() == 0) {
                        adapter_store = new FavouriteAdapter(activity, list_store, null);
                        adapter_store.from = TAG;
                        try {
                            adapter.holder.lv_others.setAdapter(adapter_store);
                        } catch (Exception e) {

                        }
                    }
                } else if (current_others_tagName.equals(news_str)) {
                    if (adapter_feed == null || adapter_feed.getCount() == 0) {
                        adapter_feed = new FavouriteAdapter(activity, list_feed, null);
                        adapter_feed.from = TAG;
                        try {
                            adapter.holder.lv_others.setAdapter(adapter_feed);
                        } catch (Exception e) {

                        }
                    }
                }

                // Old items are cleared only on success. A failed response leaves the previous
                // favourites on screen.
                if (fr.isSuccess) {
                    try {
                        clearOthersList();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    setFavoriteOthersListView(fr);
                }
            }
        });
    }

    /**
     * The section is visible only when the response has at least one item. doneData turns the
     * items into Favourite objects in templist. Those are added to adapter_all, and
     * setOtherListData then splits list_all by type. Any exception, including a missing holder or
     * adapter, leaves the section as it was.
     */
    private void setFavoriteOthersListView(FavouriteResponse fr) {
       try{
           if (fr.isSuccess()) {
               if (fr.getItems().size() > 0) {
                   adapter.holder.lll_others.setVisibility(View.VISIBLE);
               } else {
                   adapter.holder.lll_others.setVisibility(View.GONE);
               }
               doneData(fr, "favoriteOthers");
               // Only adapter_all receives the new items. The goods, store and news lists are
               // derived from list_all in the next step.
               adapter_all.addAll(templist);
               setOtherListData();
               adapter.notifyDataSetChanged();

               adapter.holder.tv_others_more.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                       intent= new Intent(context, FavouriteActivityNew.class);
                       intent.putExtra("from", TAG);
                       context.startActivity(intent);
                   }
               });

               // Row positions map straight onto the list for the current caption, which
               // jumpNextPage indexes.
               adapter.holder.lv_others.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                   @Override
                   public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
                       jumpNextPage(position);
                   }
               });
           }
       }catch (Exception e){

       }
    }

    /**
     * Reads the fields of the clicked favourite from the list for the current caption and picks a
     * screen. A non-empty URL opens the village shop when tpl_id is "5", or the web page
     * otherwise. Without a URL, appid "4" opens BusinessActivity and any other value opens
     * NewsActivity. Goods never carry a tpl_id, so they always open the web page. News rows never
     * carry a URL, so they always take the document branch.
     */
    private void jumpNextPage(int position) {
        String urlLink = null;
        String appid = null;
        String docid = null;
        String tpl_id = null;
        String stores_id = null;
        if (current_others_tagName.equals(all_str)) {
            Favourite ff = list_all.get(position);
            urlLink = ff.getUrlLink();
            appid = ff.getAppid();
            docid = ff.getDocid();
            tpl_id = ff.getTpl_id();
            stores_id = ff.getStores_id();
        } else if (current_others_tagName.equals(goods_str)) {
            urlLink = list_goods.get(position).getUrlLink();
        } else if (current_others_tagName.equals(store_str)) {
            urlLink = list_store.get(position).getUrlLink();
            tpl_id = list_store.get(position).getTpl_id();
            stores_id = list_store.get(position).getStores_id();
        } else if (current_others_tagName.equals(news_str)) {
            Favourite ff = list_feed.get(position);
            appid = ff.getAppid();
            docid = ff.getDocid();
        }

        // Example: a store row with a URL and tpl_id "5" opens VillageShopActivity with its
        // stores_id. The same row with tpl_id "3" opens CartListWebActivity with the URL.
        if (urlLink != null && urlLink.length() > 0) {
            Intent intent = new Intent();
            if ("5".equals(tpl_id)) {
                intent.setClass(activity, VillageShopActivity.class);
                intent.putExtra("stores_id", stores_id);
                startActivity(intent);
            } else {
                intent.setClass(activity, CartListWebActivity.class);
                intent.putExtra("url", urlLink);
                startActivity(intent);
            }
        } else {
            if ("4".equals(appid)) {
                Intent intent = new Intent();
                intent.setClass(activity, BusinessActivity.class);
                intent.putExtra("docId", docid);
                intent.putExtra("flag", "SystemNewsActivity");
                startActivity(intent);
            } else {
                Intent intent = new Intent();
                intent.setClass(activity, NewsActivity.class);
                intent.putExtra("docId", docid);
                intent.putExtra("flag", "SystemNewsActivity");
                startActivity(intent);
            }
        }
    }

    /**
     * Shows history only if there are items and the history tab is selected. It converts the items
     * with the "record" rules, adds them to the history adapter and sets a click handler that
     * picks a screen from each entry's type.
     */
    private void setRecordListView(FavouriteResponse fr) {
        if (fr.isSuccess()) {
            if (fr.getItems().size() > 0&&selectBarIndex==1) {
                adapter.holder.lll_record.setVisibility(View.VISIBLE);
            } else {
                adapter.holder.lll_record.setVisibility(View.GONE);
            }

            doneData(fr, "record");
            adapter_history.addAll(templist_record);
            adapter_history.notifyDataSetChanged();
            adapter.notifyDataSetChanged();

            // position indexes list_record. The header views are added to the outer list, not to
            // lv_record, so no header offset applies here.
            adapter.holder.lv_record.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
                    Favourite ff = list_record.get(position);
                    String url = list_record.get(position).getUrlLink();
                    Intent intent = new Intent();
                    // "good" opens the URL only when one exists. "store" prefers the village shop
                    // when the trimmed tpl_id is "5". "feed" follows the same appid "4" rule as
                    // jumpNextPage. "task" opens the task detail for the entry's formdocid.
                    if (ff.getType().equals("good")) {
                        String img_url = list_record.get(position).getUrlLink();

                        if (img_url != null && img_url.length() > 0) {
                            intent.setClass(context, CartListWebActivity.class);
                            intent.putExtra("url", img_url);
                            startActivity(intent);
                        }
                    } else if (ff.getType().equals("store")) {
                        String _url = list_record.get(position).getUrlLink();
                        if (ff.getTpl_id() != null && "5".equals(ff.getTpl_id().trim())) {
                            intent.setClass(context, VillageShopActivity.class);
                            intent.putExtra("stores_id", ff.getStores_id());
                            startActivity(intent);
                        } else if (_url != null && _url.length() > 0) {
                            intent.setClass(context, CartListWebActivity.class);
                            intent.putExtra("url", _url);
                            startActivity(intent);
                        }
                    } else if (ff.getType().equals("feed")) {
                        Favourite ff2 = list_record.get(position);
                        String appid = ff2.getAppid();
                        String docid = ff2.getDocid();

                        if ("4".equals(appid)) {
                            Intent intent3 = new Intent();
                            intent3.setClass(context, BusinessActivity.class);
                            intent3.putExtra("docId", docid);
                            intent3.putExtra("flag", "SystemNewsActivity");
                            startActivity(intent3);
                        } else {
                            Intent intent1 = new Intent();
                            intent1.setClass(context, NewsActivity.class);
                            intent1.putExtra("docId", docid);
                            intent1.putExtra("flag", "SystemNewsActivity");
                            startActivity(intent1);
                        }

                    } else if (ff.getType().equals("task")){

                        Intent intent3 = new Intent(context, TaskDetailActivity.class);
                        intent3.putExtra("appid", "138");
                        intent3.putExtra("docId", ff.formdocid);
                        context.startActivity(intent3);
                    }
                }
            });
        }
    }

    /**
     * Requests up to 80 history entries of all types. A new successful response replaces both
     * record lists before parsing.
     */
    private void historyGet() {
        HistoryRequest req = new HistoryRequest();
        req.setSearch_type("all_type");
        // The limit is sent as a string.
        req.itemsLimit="80";
        restService.historyGet(sessionId, req, new Callback<FavouriteResponse>() {
            @Override
            public void failure(RetrofitError error) {
                try {
                    Toast.makeText(context, getString(R.string.Failed), Toast.LENGTH_SHORT).show();
                }catch (Exception e){
                }
            }

            @Override
            public void success(FavouriteResponse fr, Response response) {
                try {
                    if (fr != null && fr.isSuccess()) {
                        try {
                            list_record.clear();
                            templist_record.clear();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        setRecordListView(fr);
                    } else {
                        // If fr is null, getMessage throws. The outer catch then shows the generic
                        // failure toast instead.
                        Toast.makeText(context, fr.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){
                    String msg=e.getMessage();
                    try {
                        Toast.makeText(context, getString(R.string.Failed), Toast.LENGTH_SHORT).show();
                    }catch (Exception e1){
                    }
                }
            }
        });
    }

    private void ifRefreshDone() {
        refreshStep++;
        if (refreshStep > 4) {
            listview.onRefreshComplete();
            refreshStep = 0;
        }
    }

    /**
     * Turns raw favourite items into Favourite objects and adds them to the scratch lists. The
     * type is assigned in order task, feed, good, store, and each later non-null map overwrites
     * the type set before it. An item that has both a feed map and a store map therefore ends up
     * typed "store", with the store fields overriding the shared name and mark.
     */
    protected void doneData(FavouriteResponse fr, String from) {
        for (FavouriteResponse.FavouriteItem item : fr.getItems()) {
            String id = item.getId();
            Favourite ff = new Favourite();
            ff.setId(id);
            ff.setChecked(false);
            HashMap<String, Object> feed = item.getFeed();
            HashMap<String, Object> store = item.getStore();
            HashMap<String, Object> good = item.getGood();

            // Newsfeed type "5" marks a task. Its task fields are copied when the task object is
            // present. A later feed, good or store map still overwrites the type.
            if (item.getNewsfeedtype() != null && "5".equals(item.getNewsfeedtype())) {
                ff.setType("task");
                FavouriteResponse.RecordTask task = item.getTask();
                if (task != null) {
                    ff.formdocid = task.formdocid;
                    ff.msubject = task.msubject;
                    ff.message_body = task.message_body;
                    ff.userName = task.userName;
                    ff.userIcon = task.userIcon;
                    ff.wfcolor = task.wfcolor;
                    ff.collections = task.collections;
                }
            }

            // appid and formdocid go through AndroidMethod.delZeroMethod before they are stored.
            // appid stays "" when it is missing, and that value decides which name source is used
            // below.
            if (feed != null) {
                ff.setType("feed");
                String appid = "";
                if (feed.get("appid") != null) {
                    appid = feed.get("appid").toString();
                    appid = AndroidMethod.delZeroMethod(appid);
                    ff.setAppid(appid);
                }

                if (feed.get("formdocid") != null) {
                    String formDocId = feed.get("formdocid").toString();
                    formDocId = AndroidMethod.delZeroMethod(formDocId);
                    ff.setDocid(formDocId);
                }

                // For appid "4", the name comes from the nested store map's stores_name. Otherwise
                // it comes from sender_name when that is present.
                if ("4".equals(appid)) {
                    LinkedTreeMap<String, Object> storeLink = (LinkedTreeMap<String, Object>) feed.get("store");
                    ff.setName(storeLink.get("stores_name").toString());
                } else {
                    if (feed.get("sender_name") != null) {
                        ff.setName(feed.get("sender_name").toString());
                    }
                }

                // The icon is taken from the referenced feed's media when there is one, otherwise
                // from the feed's own collections.
                setIcon(ff, feed);//Ref_feed 也执行一次

                if (feed.get("last_save_date") != null) {
                    ff.setFeed_time(feed.get("last_save_date").toString());
                }
                try {
                    if (feed.get("msubject") != null) {
                        String feed_subject = feed.get("msubject").toString();
                        ff.setPriceOrMark(feed_subject);
                    }
                } catch (Exception e) {

                }
            }

            // Goods fill name, price, URL, logo and currency. The currency symbol defaults to ￥
            // whenever the id is missing or does not match a known value.
            if (good != null) {
                ff.setType("good");
                if (good.get("goods_name") != null) {
                    ff.setName(good.get("goods_name").toString());
                }

                if (good.get("shop_price") != null) {
                    ff.setPriceOrMark(good.get("shop_price").toString());
                }

                if (good.get("goods_url") != null) {
                    ff.setUrlLink(good.get("goods_url").toString());
                }

                if (good.get("goods_logo_url") != null) {
                    ff.setIconUrl(good.get("goods_logo_url").toString());
                }

                // Gson reads numbers in these maps as doubles, so an id of 2 usually arrives as
                // "2.0" and is cut to "2". A value with no dot, such as "2", becomes "" and falls
                // back to ￥.
                if (good.get("base_curr_id") != null) {
                    String curr_id = good.get("base_curr_id").toString();

                    // keep only the integer part of the currency id
                    if (curr_id != null && curr_id.contains(".")) {
                        curr_id = (String) curr_id.subSequence(0, curr_id.indexOf("."));
                    } else {
                        curr_id = "";
                    }

                    ff.setBase_curr_id(curr_id);
                    // The default symbol is set first and is only replaced for ids "2" (US$) and
                    // "3" (HK$). Id "1" sets ￥ again.
                    String coin = "￥";
                    ff.setCoin(coin);
                    if (curr_id.equals("1")) {
                        coin = "￥";
                        ff.setCoin(coin);
                    } else if (curr_id.equals("2")) {
                        coin = "US$";
                        ff.setCoin(coin);
                    } else if (curr_id.equals("3")) {
                        coin = "HK$";
                        ff.setCoin(coin);
                    }
                } else {
                    String coin = "￥";
                    ff.setCoin(coin);
                }
            }
            // Stores fill name, mark, logo, URL, tpl_id and stores_id. jumpNextPage and the
            // history click handler both depend on tpl_id and stores_id.
            if (store != null) {
                ff.setType("store");
                if (store.get("stores_name") != null) {
                    ff.setName(store.get("stores_name").toString());
                }

                if (store.get("stores_mark") != null) {
                    ff.setPriceOrMark(store.get("stores_mark").toString());
                }
                if (store.get("stores_logo_url") != null) {
                    ff.setIconUrl(store.get("stores_logo_url").toString());
                }
                if (store.get("stores_url") != null) {
                    ff.setUrlLink(store.get("stores_url").toString());
                }
                if (store.get("tpl_id") != null) {
                    ff.setTpl_id(store.get("tpl_id").toString());
                }
                if (store.get("stores_id") != null) {
                    ff.setStores_id(store.get("stores_id").toString());
                }
            }

            // Every favourite goes into templist. A typed scratch list also gets the item only
            // when that filter's caption is current, so under "All" no typed scratch list is
            // filled.
            if (from.equals("favoriteOthers")) {
                templist.add(ff);
                if (current_others_tagName.equals(goods_str)) {
                    templist_goods.add(ff);
                } else if (current_others_tagName.equals(store_str)) {
                    templist_store.add(ff);
                } else if (current_others_tagName.equals(news_str)) {
                    templist_feed.add(ff);
                }
            } else if (from.equals("record")) {
                // Entries whose newsfeed type is set and is not "5" are skipped when they have no
                // name, or when they are stores with neither an icon nor a URL. Entries with a
                // null newsfeed type are always kept.
                if (item.getNewsfeedtype() != null && !"5".equals(item.getNewsfeedtype())) {
                    try {
                        String name = ff.getName();
                        if (name == null || name.equals("")) {
                            continue;
                        }
                    } catch (Exception e) {

                    }

                    if (ff.getType().equals("store")) {
                        if (ff.getIconUrl() == null && ff.getUrlLink() == null) {
                            continue;
                        }
                    }
                }

                // Reached only if neither continue above was taken for this item.
                templist_record.add(ff);
            }
        }
    }
    /**
     * Sets the icon from the first element of the first collection. When Ref_feed is a map, it
     * reads from the referenced feed and gives up if that feed's formdocid is blank. Any missing
     * or empty collection or element list returns early and leaves the icon unset.
     */
    private void setIcon(Favourite ff, HashMap<String, Object> feed) {
        String imgUrl;
        if (feed.get("Ref_feed") instanceof LinkedTreeMap) {
            LinkedTreeMap<String, Object> ref_feed = (LinkedTreeMap<String, Object>) feed.get("Ref_feed");
            Object formdocidObj = ref_feed.get("formdocid");
            String formdocid = formdocidObj == null ? null : formdocidObj.toString();
            if (formdocid == null || formdocid.trim().length() <= 0) {
                return;
            }
            List<Object> collections = (List<Object>) ref_feed.get("collections");
            if (collections == null || collections.size() <= 0) {
                return;
            }
            // Only collections.get(0) and its first element are read. Other collections and
            // elements do not affect the icon.
            List<Object> elemsList = (List<Object>) ((LinkedTreeMap<String, Object>) collections.get(0)).get("elems");
            if (elemsList == null || elemsList.size() <= 0) {
                return;
            }

            LinkedTreeMap<String, Object> elemsLink = (LinkedTreeMap<String, Object>) elemsList.get(0);
            imgUrl = "";

            // When a video URL is present, the element's plain url is used as the icon instead of
            // the video link. Otherwise wfeml_url is preferred over url. With none of these keys,
            // the icon is set to "".
            if (elemsLink.get("videourl") != null) {
                imgUrl = elemsLink.get("url").toString();
            } else if (elemsLink.get("wfeml_url") != null) {
                imgUrl = elemsLink.get("wfeml_url").toString();
            } else if (elemsLink.get("url") != null) {
                imgUrl = elemsLink.get("url").toString();
            }
            ff.setIconUrl(imgUrl);
        } else {
            List<Object> collections = (List<Object>) feed.get("collections");
            if (collections == null || collections.size() <= 0) {
                return;
            }
            List<Object> elemsList = (List<Object>) ((LinkedTreeMap<String, Object>) collections.get(0)).get("elems");
            if (elemsList == null || elemsList.size() <= 0) {
                return;
            }
            LinkedTreeMap<String, Object> elemsLink = (LinkedTreeMap<String, Object>) elemsList.get(0);
            imgUrl = "";

            if (elemsLink.get("videourl") != null) {
                imgUrl = elemsLink.get("url").toString();
            } else if (elemsLink.get("wfeml_url") != null) {
                imgUrl = elemsLink.get("wfeml_url").toString();
            } else if (elemsLink.get("url") != null) {
                imgUrl = elemsLink.get("url").toString();
            }
            ff.setIconUrl(imgUrl);
        }
    }
    /**
     * Requests the user's vouchers from the common host. Only a successful, non-empty list
     * replaces voucherItems and redraws the strip. An empty list leaves the previous strip as it
     * was.
     */
    private void getVoucher() {
        VoucherRequest request = new VoucherRequest();
        request.userid = id_user;

        restService1.getVoucher(sessionId,request, new Callback<VoucherResponse>() {
            @Override
            public void failure(RetrofitError error) {
                System.out.println(error);
            }
            @Override
            public void success(VoucherResponse result, Response response) {
                // voucherItems is null until a first non-empty response, which is why its clear is
                // wrapped in a catch.
                if(result!=null&&result.isSuccess&&result.list!=null&&result.list.size()>0){
                    try {
                        voucherItems.clear();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    voucherItems=result.list;

                    setFavoriteVoucherlistView(voucherItems);
                }
            }
        });
    }

    /**
     * Same flow as getVoucher for member cards: only a non-empty successful list replaces
     * cardItems and redraws the card strip.
     */
    private void getCard() {
        CartRequest request = new CartRequest();
        request.userid = id_user;
        restService1.getCard(sessionId,request, new Callback<CartResponse>() {
            @Override
            public void failure(RetrofitError error) {
                System.out.println(error);
            }

            @Override
            public void success(CartResponse result, Response response) {
                if (result != null && result.isSuccess && result.list != null&&result.list.size()>0) {
                    try {
                        cardItems.clear();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    cardItems = result.list;

                    setFavoriteCardlistView(cardItems);
                }
            }
        });
    }
    /**
     * Fills the header from the profile. It looks up each header view once and caches it, sets the
     * buttons, the icon, the name, the published name and the status, rebuilds the tag row from
     * the local label table, and sizes the background after the tags have been laid out. It needs
     * bodyHeaderView, so makeHeader must have run first.
     */
    private void makeUserProFile(GetUserAccountResult.Profile profile) {
        if(profile==null) {
            return;
        }
        this.userAccount=profile;
        // The profile object is also stored as the view tag on these controls, and
        // personHeaderClickListener reads it back from v.getTag().
        if (btn_changeRmk == null) {
            btn_changeRmk = (ImageButton) bodyHeaderView.findViewById(R.id.btn_changeRmk);
        }
        btn_changeRmk.setTag(profile);
        btn_changeRmk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, MeActivity.class);
                context.startActivity(intent);
            }
        });

        if (ll_qr == null) {
            ll_qr = (LinearLayout) bodyHeaderView.findViewById(R.id.ll_qr);
        }
        ll_qr.setTag(profile);
        ll_qr.setOnClickListener(personHeaderClickListener);


        if(roundImage_headicon==null){
            roundImage_headicon=(ImageView)bodyHeaderView.findViewById(R.id.roundImage_headicon);
        }

        // Visibility is decided from the headIcon value from initRestService or the previous call,
        // before the next line re-reads the icon from the session.
        ll_exclam=(LinearLayout)bodyHeaderView.findViewById(R.id.ll_exclam);
        if(this.headIcon==null||this.headIcon.trim().length()==0){
            ll_exclam.setVisibility(View.VISIBLE);
        }else {
            ll_exclam.setVisibility(View.GONE);
        }
        this.headIcon=session.getUserDetails().get("ICON");
        String imgUrl=this.headIcon;
        imageLoader.displayImage(imgUrl, roundImage_headicon);
        if(tv_name==null){
            tv_name=(TextView) bodyHeaderView.findViewById(R.id.tv_name);
        }

        // tv_name shows profile.username, which is also kept in loginName.
        String userName="";
        try {
            userName=profile.username;
            loginName=userName;
        } catch (Exception e){

        }
        tv_name.setText(userName);


        if(tv_publishName==null){
            tv_publishName=(TextView) bodyHeaderView.findViewById(R.id.tv_publishName);
        }

        String publishedname="";
        try {
            publishedname=profile.publishedname;

        } catch (Exception e){

        }
        tv_publishName.setText(publishedname);


        if(tv_statusmessage==null){
            tv_statusmessage=(TextView) bodyHeaderView.findViewById(R.id.tv_statusmessage);
        }

        String statusmessage="";
        try{
            statusmessage=profile.statusmessage;

        }catch (Exception e){

        }
        tv_statusmessage.setText(statusmessage);
        // The status text is saved to the session, so other screens can read the value shown here.
        session.putSessionInfo("statusmessage", statusmessage);

        if(ll_tags==null){
            ll_tags=(FlowLayout) bodyHeaderView.findViewById(R.id.ll_tags);
        }

        // If the query fails, labelInfoList keeps the result of the previous query.
        try {
            labelInfoList = labelInfoDao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        al_tags.clear();
        hmTags.clear();
        // Removes duplicate labels by caption. For example, labels "a", "b", "a" give the tags "a"
        // and "b", and the first tag id seen for each caption is kept.
        for (LabelInfo labelInfo : labelInfoList) {
            if (hmTags.get(labelInfo.getKeywordcaption()) == null) {
                GetUserAccountResult.Tag tag = new GetUserAccountResult.Tag();
                tag.keywordcaption = labelInfo.getKeywordcaption();
                tag.keywordtagid = labelInfo.getKeywordtagid();
                al_tags.add(tag);
                hmTags.put(tag.keywordcaption, tag.keywordcaption);
            }
        }

        // The row is emptied before new tags are added, so repeated profile loads do not stack up
        // copies.
        ll_tags.removeAllViews();
        AndroidMethod.refreshAllAdapterInNews();
        if (al_tags.size() > 0) {
            pushToTagList(ll_tags, al_tags);
        }

        // Heights are only known after layout, so the background is sized in a one-time
        // global-layout callback. The listener removes itself so that later layouts do not resize
        // again.
        ViewTreeObserver vto = ll_tags.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ll_tags.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                setPersonBgNew(MeFragment.TAG, theHeight);
            }
        });

        // Ends the pull-to-refresh indicator that setListView started.
        listview.onRefreshComplete();

    }


    /**
     * Caches the background views, adds up the heights of three header parts into theHeight, and
     * requests the background image at screen width by that height. It then gives rl_main the same
     * size, so the background covers exactly those parts.
     */
    private void setPersonBgNew(String tag, int theHeight) {
        if (iv_change_bg == null) {
            iv_change_bg = (ImageView) bodyHeaderView.findViewById(R.id.iv_change_bg);
        }
        if (rl_main == null) {
            rl_main = (RelativeLayout) bodyHeaderView.findViewById(R.id.rl_main);
        }

        if (ll_bg == null) {
            ll_bg = (LinearLayout) bodyHeaderView.findViewById(R.id.ll_bg);
        }

        if (imageView == null) {
            imageView = (ImageView) bodyHeaderView.findViewById(R.id.imageView);
        }

        iv_change_bg.setTag(userAccount);

        String imgBgUrl="";
        try {
            imgBgUrl=FavoriteFragment.bgIcon;
        } catch (Exception e){
            e.printStackTrace();
        }



        int orientation = getResources().getConfiguration().orientation;
        int measuredWidth;
        int measuredHeight;
        if (orientation == 1) {//port
            measuredWidth = CommonField.deviceWidth;
        } else {//land
            measuredHeight = CommonField.deviceHeight;
        }
        // Example: a background block 400 px high, a tag row 60 px and a button 40 px give
        // theHeight = 500.
        int width_ll_tags = ll_bg.getHeight();
        int height_ll_tags = ll_tags.getHeight();
        int height_iv_change_bg = iv_change_bg.getHeight();
        this.theHeight = width_ll_tags + height_ll_tags + height_iv_change_bg;

        // widthPixels reflects the current orientation, so after a rotation the image is requested
        // at the new width.
        int screenW = getResources().getDisplayMetrics().widthPixels;
        setBgIconToView(imageView, imgBgUrl, screenW, this.theHeight);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenW, this.theHeight);
        rl_main.setLayoutParams(params);
    }
    /**
     * Builds a resized image URL from the stored background reference. The id after "sn=" or "id="
     * is cut at "&width=". The base is the endpoint up to "/site/", followed by the store's img/sn
     * or img/id path and the size segments. A missing reference, a missing id or an endpoint
     * without "/site/" throws, and the catch leaves the view without that image.
     */
    private void setBgIconToView(final ImageView imageView, String img_url, int width, int height) {
        try {
            String imgId = null;
            if (img_url != null) {
                // "sn=" is checked before "id=". A reference that contains both uses the
                // serial-number path.
                if (img_url.contains("sn=")) {
                    imgId = img_url.substring(img_url.indexOf("sn=") + 3);
                } else if (img_url.contains("id=")) {
                    imgId = img_url.substring(img_url.indexOf("id=") + 3);
                }
            }

            if (imgId.contains("&width=")) {
                imgId = imgId.substring(0, imgId.indexOf("&width="));
            }

            // Example: an endpoint "X/site/Y" with reference "...sn=ab&width=90" gives
            // "X/estores/Store/public/img/sn/ab/width/1080/height/500/type/3" for a 1080 by 500
            // request.
            String imgBaseUrl = endpoint.substring(0, endpoint.indexOf("/site/"));

            if (img_url.contains("sn=")) {
                imgBaseUrl = imgBaseUrl + "/estores/Store/public/img/sn/";
            } else if (img_url.contains("id=")) {
                imgBaseUrl = imgBaseUrl + "/estores/Store/public/img/id/";
            }

            final String imgUrl = imgBaseUrl + imgId + "/width/" + width + "/height/" + height + "/type/3";
            imageView.setBackgroundResource(R.drawable.blurbg);
            imageLoader.displayImage(imgUrl, imageView);
            // The second load sets the image as a bitmap once it has finished loading, so it is
            // drawn even if the displayImage call above does not keep it.
            imageLoader.loadImage(imgUrl, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    imageView.setImageBitmap(loadedImage);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        } catch (Exception e) {

        }
    }
    /**
     * Dispatches header clicks by view id. The view's tag must hold the Profile set in
     * makeUserProFile. In this class only ll_qr is given this listener.
     */
    View.OnClickListener personHeaderClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            GetUserAccountResult.Profile profile = (GetUserAccountResult.Profile) v.getTag();
            switch (v.getId()) {
                case R.id.roundImage_headicon:

                    // The operation code and the target ImageView are handed to the photo screen
                    // through static fields before it starts. The head icon uses
                    // startActivityForResult, while the background change uses plain
                    // startActivity.
                    MeFragment.oper = HEADICONCHAGE;
                    intent = new Intent(context, UserSetupPhotoActivity.class);
                    intent.putExtra("title", getString(R.string.upload_head));
                    UserSetupPhotoActivity.imageView_headIcon = roundImage_headicon;
                    startActivityForResult(intent, HEADICONCHAGE);
                    break;

                case R.id.iv_change_bg:
                    MeFragment.oper = USER_BGICON_CHANGE;
                    intent = new Intent(context, UserSetupPhotoActivity.class);
                    intent.putExtra("title", getString(R.string.upload_background));
                    startActivity(intent);
                    break;
                // Shows the user's QR code using the current session.
                case R.id.ll_qr:
                    AndroidMethod.showMyQRcodeNew(context,session);
                    break;
            }
        }
    };
    /**
     * Adds one tappable TextView per tag with a non-blank caption. Each view carries its Tag as
     * the view tag, and a click opens the news list filtered by that caption. If no caption
     * qualifies, the container is emptied.
     */
    public void pushToTagList(FlowLayout linearLayout, ArrayList<GetUserAccountResult.Tag> al_tags) {
        try {
            boolean haveTag = false;
            for (GetUserAccountResult.Tag tag : al_tags) {
                // A tag with a null caption throws here, and the catch stops adding the remaining
                // tags.
                if (tag.keywordcaption.trim().length() > 0) {
                    TextView tv = new TextView(context);
                    tv.setBackground(context.getResources().getDrawable(R.drawable.person_tag));
                    tv.setText(tag.keywordcaption);
                    tv.setTextColor(getResources().getColor(R.color.textColor_gray_deep));
                    int padding_width_dp = 6;
                    int padding_width = AndroidMethod.dip2px(context, padding_width_dp);
                    int padding_height_dp = 3;
                    int padding_height = AndroidMethod.dip2px(context, padding_height_dp);
                    tv.setTag(tag);
                    tv.getPaint().setAntiAlias(true);

                    LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    tv.setLayoutParams(mLayoutParams);

                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GetUserAccountResult.Tag _tag = (GetUserAccountResult.Tag) v.getTag();
                            String keywordcaption = _tag.keywordcaption;
                            if (keywordcaption != null && keywordcaption.trim().length() > 0) {
                                Intent intent = new Intent();
                                intent.putExtra("keywordcaption", keywordcaption);
                                intent.setClass(FavoriteFragment.this.context, NewsListActivity.class);
                                FavoriteFragment.this.context.startActivity(intent);
                            }

                        }
                    });

                    linearLayout.addView(tv);
                    haveTag = true;
                }
            }
            // haveTag stays false only when every caption was blank.
            if (!haveTag) {
                linearLayout.removeAllViews();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the header from the loaded profile; makeUserProFile returns at once while none has
     * loaded yet.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        makeUserProFile(userAccount);
    }
    /**
     * Handles title-bar clicks: ll_head fires the setup bottom-tab item, the plus button opens
     * work issuing and the scanner opens QR capture. Clicks from the other registered views match
     * no case and do nothing.
     */
    private View.OnClickListener onTitleClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_head:
                    AndroidMethod.buttonPerformClick(context, ItemType.SETUP);
                    break;
                case R.id.iv_plus_title:
                    FavoriteFragment.this.startActivity(new Intent(context,IssueWorkActivity.class));
                    break;
                case R.id.iv_scaner_title:
                    FavoriteFragment.this.startActivity(new Intent(context,CaptureActivity.class));
                    break;
            }
        }
    };
}
