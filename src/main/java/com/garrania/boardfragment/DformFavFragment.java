/*
 * Shows the user's favourite forms in a horizontal, snapping carousel that loads five entries per
 * Retrofit request and enlarges whichever card sits nearest the centre. The list starts as a
 * leading placeholder (id "-2") and a trailing loading footer (id "-1"), and defaultSize counts
 * those two, so real entries are the size minus defaultSize. For each new form a document request
 * is sent once and its items are cached by form id. Scrolling or rescaling picks the most enlarged
 * card and, after a 200 ms debounce, fills the second row with that form's cached items. The
 * Activity constructor must be used, because onCreateView relies on the context and strings it
 * sets.
 */
package com.garrania.boardfragment;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.boardfragment.adapter.DformFavAdapter;
import com.garrania.boardfragment.adapter.QuestionAdapter;
import com.garrania.boardfragment.bean.DformFav;
import com.garrania.boardfragment.view.SpeedyLinearLayoutManager;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.meal.view.MealRecyclerView;
import com.garrania.rest.DformGetDoc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class DformFavFragment  extends Fragment implements View.OnClickListener{
    public static final String TAG = "DformFavFragment";
    /**
     * Set only by the Activity constructor; the session, layout managers, adapters and network
     * check all use it.
     */
    private Activity context;
    private View mView;
    private RecyclerView rv_two;
    /**
     * Shared with dformAdapter and changed in place, so the notify calls below reach the adapter.
     */
    public List<DformFav.DformFavItem> dformItems;
    public DformFavAdapter dformAdapter;
    private SessionManager session;
    private WPService restService;
    private String endpoint, sessionId, userId;
    private String str_bad_net, str_ask_failure,str_no_more_data;

    private TextView tv_temp;
    private View tempItemView;
    /**
     * Filled by setMaxHeight from the available height; they stay zero until it is called.
     */
    public int itemHeight, itemWidth, tempViewWidth;
    public int paddingTop, paddingBottom, paddingLeft, paddingRight;
    public int rvPaddingTop, rvPaddingBottom;
    private int portrait_max_height, landscape_max_height;
    private ImageView iv_progress;
    private LinearLayout ll_prompt;
    private View ll_data;
    private TextView tv_prompt;
    /**
     * Sentinel entries with non-positive ids, so getDformIdFromItem returns null for them and no
     * questions are shown.
     */
    private DformFav.DformFavItem itemSeize, itemLoading;

    private SpeedyLinearLayoutManager layoutManager;
    /**
     * A card centred in the list is drawn at MAX_SCALE, one half a list-width away at MIN_SCALE,
     * and one farther out below 1.0.
     */
    private final float MIN_SCALE = 1.0f, MAX_SCALE = 1.2f;
    private  MealRecyclerView ai_question;
    private QuestionAdapter questionAdapter;
    /**
     * Backing list of questionAdapter; the handler clears and refills it in place rather than
     * replacing it.
     */
    private List<DformGetDoc.RequestItem> list_bot = new ArrayList<>();

    /**
     * Cache from dform_id to its document items, written by doneInterfaceDformGetDoc and read by
     * the handler; dformGetDoc requests only ids not yet present.
     */
    private HashMap<String, List<DformGetDoc.RequestItem>> hashMap = new HashMap<>();
    /**
     * Number of sentinel entries in dformItems, subtracted wherever real entries are counted.
     */
    private int defaultSize;

    public DformFavFragment() {
    }

    /**
     * Reads the prompt strings up front and builds the two sentinels before any view exists.
     */
    public DformFavFragment(Activity context) {
        this.context = context;
        str_bad_net = context.getString(R.string.bad_net);
        str_ask_failure = context.getString(R.string.ask_failure);
        str_no_more_data = context.getString(R.string.str_no_more_data);

        itemSeize = new DformFav.DformFavItem();
        itemSeize.dform_id = "-2";
        itemLoading = new DformFav.DformFavItem();
        itemLoading.dform_id = "-1";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_dform_fav, container, false);

        // Any exception during setup is swallowed, so the inflated view is still returned,
        // possibly without listeners or data.
        try {
            initRestService();
            initView();
            getFavDforms(true);
        } catch (Exception e) {
        }

        return mView;
    }

    private void initRestService() {
        session = new SessionManager(context);
        HashMap<String, String> user = session.getUserDetails();
        // Falls back to the shared default endpoint when the session stores no domain.
        endpoint = user.get("Domain");
        if (endpoint == null)
            endpoint = CommonField.endpoint;

        RestAdapter restAdapter = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(endpoint).build();
        restService = restAdapter.create(WPService.class);
        // sessionId goes with every request, and userId selects whose favourites are fetched.
        sessionId = session.getUserDetails().get("SessionId");
        userId = session.getUserDetails().get("IdUser");
    }

    private void initView() {
        tempItemView = mView.findViewById(R.id.tempItemView);
        ll_data = mView.findViewById(R.id.ll_data);
        ImageView iv_left = (ImageView) mView.findViewById(R.id.iv_left);
        ImageView iv_right = (ImageView) mView.findViewById(R.id.iv_right);
        rv_two = (RecyclerView) mView.findViewById(R.id.rv_two);
        tv_temp = (TextView) mView.findViewById(R.id.tv_temp);
        iv_progress = (ImageView) mView.findViewById(R.id.iv_progress);
        ll_prompt = (LinearLayout) mView.findViewById(R.id.ll_prompt);
        tv_prompt = (TextView) mView.findViewById(R.id.tv_prompt);

        layoutManager = new SpeedyLinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        rv_two.setLayoutManager(layoutManager);

        dformItems = new ArrayList<>();

        paddingTop = tempItemView.getPaddingTop();
        paddingBottom = tempItemView.getPaddingBottom();
        paddingLeft = tempItemView.getPaddingLeft();
        paddingRight = tempItemView.getPaddingRight();
        rvPaddingTop = rv_two.getPaddingTop();
        rvPaddingBottom = rv_two.getPaddingBottom();

        // The placeholder and footer are present before the first response, so the adapter starts
        // with two entries and defaultSize is 2.
        dformItems.add(itemSeize);
        dformItems.add(itemLoading);
        defaultSize = 2;

        dformAdapter = new DformFavAdapter(context, this, dformItems);
        rv_two.setAdapter(dformAdapter);

        //配合滑动选中效果
        LinearSnapHelper linearSnapHelper = new LinearSnapHelper();
        linearSnapHelper.attachToRecyclerView(rv_two);

        //添加分页加载监听
        rv_two.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Loads the next page only once scrolling has stopped with the last entry (the
                // loading footer) visible, and no request is running, and the server has not yet
                // reported every item.
                if (!dformAdapter.isLoading()
                        && !dformAdapter.isAllLoaded()
                        && newState == RecyclerView.SCROLL_STATE_IDLE
                        && layoutManager.findLastVisibleItemPosition() == layoutManager.getItemCount() - 1) {
                    getFavDforms(false);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Scales each visible card by its distance from the centre. For example, with a
                // 1000 px wide list and no padding, rvCenterX is 500: a card centred at 500 gets
                // 1.2, one at 250 gets 1.1 and one at 0 gets 1.0.
                synchronized (recyclerView) {
                    int childCount = recyclerView.getChildCount();
                    int rvCenterX = (recyclerView.getRight() - recyclerView.getLeft()
                            - recyclerView.getPaddingStart() - recyclerView.getPaddingEnd()) / 2;
                    for (int childIndex = 0; childIndex < childCount; childIndex++) {
                        View child = recyclerView.getChildAt(childIndex);
                        int childCenterX = child.getRight()
                                - child.getPaddingEnd()
                                - (child.getWidth() - child.getPaddingStart() - child.getPaddingEnd()) / 2;
                        int sub = Math.abs(rvCenterX - childCenterX);
                        float scale = 1 + (MAX_SCALE - MIN_SCALE) * ((float) (rvCenterX - sub)) / rvCenterX;

                        //以底部中心为缩放支点
                        child.setPivotX(child.getWidth() / 2);
                        child.setPivotY(child.getHeight());

                        child.setScaleX(scale);
                        child.setScaleY(scale);
                        // 记录下放大倍数
                        if (maxScale <= scale) {
                            maxScale = scale;
                            currentPosition = childIndex;
                        }
                    }
                    // The child index is turned into an adapter position by adding the first
                    // visible position.
                    getQuestion(currentPosition + layoutManager.findFirstVisibleItemPosition());
                }
            }
        });

        iv_left.setOnClickListener(this);
        iv_right.setOnClickListener(this);

        ai_question = (MealRecyclerView) mView.findViewById(R.id.ai_question);
        ai_question.setLayoutManager(new LinearLayoutManager(context,  RecyclerView.HORIZONTAL, false));
        questionAdapter = new QuestionAdapter(context, list_bot);
        ai_question.setAdapter(questionAdapter);
    }

    /**
     * Returns the id as a string only when it parses to a positive integer; sentinels, ids that
     * don't parse and positions out of range all give null.
     */
    private String getDformIdFromItem(int position) {
        String dform_id = null;
        try {
            DformFav.DformFavItem dformFavItem = dformItems.get(position  );
            int id = Integer.parseInt(dformFavItem.dform_id.trim());
            if (id > 0)
                dform_id = String.valueOf(id);
        } catch (Exception e) {

        }

        return dform_id;
    }

    /**
     * Shared by both scaling passes and reset by getQuestion; if no child reaches scale 1.0, the
     * default index 1 is used.
     */
    private int currentPosition = 1;
    private float maxScale = 1.0f;

    /**
     * Runs on the main thread and replaces the question row with the cached documents of the
     * chosen card. If nothing is cached yet, the row is left empty.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            String d_id = getDformIdFromItem(msg.arg1);
            list_bot.clear();
            if (d_id ==null) {
                questionAdapter.notifyDataSetChanged();
                return;
            }
            // The cache is looked up with the untrimmed dform_id, the same key dformGetDoc used
            // when it requested the document.
            List<DformGetDoc.RequestItem> item = hashMap.get(dformItems.get(msg.arg1).dform_id);
            if (item != null && item.size() > 0){
                list_bot.addAll(item);
            }
            questionAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Each call removes the pending message, so only the last request within 200 ms updates the
     * question row. It also resets the maximum tracking for the next scaling pass.
     */
    private void getQuestion(int position) {
        currentPosition = 1;
        maxScale = 1.0f;
        handler.removeMessages(1);
        Message obtain = Message.obtain();
        obtain.what = 1;
        obtain.arg1 = position;
        handler.sendMessageDelayed(obtain,200 );
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_left:
                // Scrolls to the leading placeholder.
                rv_two.smoothScrollToPosition(0);
                break;
            case R.id.iv_right:
                // Scrolls to the loading footer, which can also start the next page once scrolling
                // stops.
                rv_two.smoothScrollToPosition(dformAdapter.getItemCount() - 1);
                break;
        }
    }

    /**
     * Ignored until onCreateView has built the adapter; otherwise it reloads from the first page.
     */
    public void refresh() {
        if (dformAdapter == null)
            return;

        getFavDforms(true);
    }

    /**
     * A null message shows the "no more data" text. The list is shown only when real entries exist
     * beyond the sentinels; otherwise the prompt is shown.
     */
    private void showListOrPrompt(String msg) {
        if (msg == null){
            tv_prompt.setText(str_no_more_data);
        }else{
            tv_prompt.setText(msg.trim());
        }

        iv_progress.setVisibility(View.GONE);
        if (dformItems != null && dformItems.size() - defaultSize > 0) {
            ll_data.setVisibility(View.VISIBLE);
            ll_prompt.setVisibility(View.GONE);
            dformAdapter.notifyDataSetChanged();
            scaleItemsByCenter(rv_two);
        } else {
            ll_data.setVisibility(View.GONE);
            ll_prompt.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Requests one page of favourites. A refresh starts at offset 0, and a load-more starts after
     * the real entries already held. Without a network connection it shows the bad-network prompt
     * and sends nothing.
     */
    public void getFavDforms(final boolean isRefresh) {
        if (! AndroidMethod.isNetworkConnected(context)){
            showListOrPrompt(str_bad_net);
            return;
        }

        dformAdapter.setIsLoading(true);
        // Rebinds the footer so it reflects the loading state.
        dformAdapter.notifyItemChanged(dformAdapter.getItemCount() - 1);
        ll_prompt.setVisibility(View.GONE);

        if (isRefresh || dformItems.size() - defaultSize <= 0) {   // 刷新状态直接显示进度条
            // With a refresh, or when no real entries exist yet, the list is hidden behind the
            // progress image and the all-loaded flag is cleared.
            ll_data.setVisibility(View.GONE);
            iv_progress.setVisibility(View.VISIBLE);
            dformAdapter.setIsAllLoaded(false);
            dformAdapter.notifyItemChanged(dformAdapter.getItemCount() - 1);
        } else {    // 否则显示列表数据
            ll_data.setVisibility(View.VISIBLE);
            iv_progress.setVisibility(View.GONE);
        }

        scaleItemsByCenter(rv_two);

        // For example, holding 7 entries (5 real) asks for items from index 5 with a limit of 5.
        int itemsIndexMin = 0;
        if (!isRefresh)
            itemsIndexMin = dformItems.size() - defaultSize;

        DformFav.DformFavRequest request = new DformFav.DformFavRequest();
        request.search_type = "fav";
        request.result_type = "simple";
        request.search_userid = userId;
        request.itemsIndexMin = String.valueOf(itemsIndexMin);
        request.itemsLimit = "5";
        request.isGetItems = true;

        restService.getFavDforms(sessionId, request, new Callback<DformFav.DformFavResponse>() {
            @Override
            public void success(DformFav.DformFavResponse favDformResponse, Response response) {
                dformAdapter.setIsLoading(false);

                String reason = null;
                if (favDformResponse != null) {
                    // Error code -9 logs the user out and closes the host activity; getActivity()
                    // may already be null, hence the catch.
                    if (favDformResponse.error == -9) {
                        session.logoutUser(false);
                        try {
                            getActivity().finish();
                        } catch (Exception e) {
                        }
                        return;
                    }

                    if (favDformResponse.isSuccess) {
                        if (favDformResponse.items != null && favDformResponse.items.size() > 0) {
                            // 刷新则清除原有数据
                            if (isRefresh) {
                                dformItems.clear();
                                rv_two.scrollToPosition(0);
                            }

                            //实现加载更多的核心代码
                            dformItems.remove(itemLoading);
                            // The footer is removed before appending and re-added after, so it
                            // stays last; the placeholder is put back at the front if a refresh
                            // cleared it.
                            dformItems.addAll(favDformResponse.items);
                            if (!dformItems.contains(itemSeize))
                                dformItems.add(0, itemSeize);

                            dformItems.add(itemLoading);
                            defaultSize = 2;

                            //判断是否完成数据加载
                            if (dformItems.size() - defaultSize >= favDformResponse.itemCount) {
                                // For example, with itemCount 12, pages of 5, 5 and 2 give 12 real
                                // entries, and further paging stops.
                                dformAdapter.setIsAllLoaded(true);
                            }

                            //在这里获取每个表单的Item
                            dformGetDoc(favDformResponse.items);
                        }
                    } else {
                        // A failed refresh empties the list, so the prompt shows the server
                        // message. A failed load-more only rebinds the footer and keeps the list.
                        if (isRefresh) {
                            dformItems.clear();
                            rv_two.scrollToPosition(0);
                            showListOrPrompt(favDformResponse.message);
                        } else {
                            dformAdapter.notifyItemChanged(dformAdapter.getItemCount() - 1);
                            scaleItemsByCenter(rv_two);
                        }
                    }

                    // A successful page usually has a null message, which leaves the "no more
                    // data" text hidden behind the list.
                    askFinish(favDformResponse.items != null && favDformResponse.items.size() > 0, favDformResponse.message);
                } else {
                    // A null body is reported with the HTTP reason phrase.
                    reason = str_ask_failure + "\n" + response.getReason();
                    dformAdapter.notifyItemChanged(dformAdapter.getItemCount() - 1);
                    scaleItemsByCenter(rv_two);
                    askFinish(false, reason);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                dformAdapter.setIsLoading(false);
                dformAdapter.notifyItemChanged(dformAdapter.getItemCount() - 1);
                scaleItemsByCenter(rv_two);

                // Transport failures reset the loading state and show the error text in the
                // prompt.
                askFinish(false, str_ask_failure + "\n" + error.getMessage());
            }
        });
    }

    /**
     * Sends one document request for each form id not yet cached; repeated ids across pages are
     * skipped once their result has arrived.
     */
    private void dformGetDoc(List<DformFav.DformFavItem> items){
        for (DformFav.DformFavItem f : items){
            String dform_id = f.dform_id;
            List<DformGetDoc.RequestItem> doc = hashMap.get(dform_id);
            if (doc == null) {
                doneInterfaceDformGetDoc(dform_id);
            }
        }
    }

    /**
     * The result is stored under the requested id. A failure is ignored, so that id is requested
     * again if it turns up in a later page.
     */
    private void doneInterfaceDformGetDoc(String dform_id) {
        DformGetDoc.DformGetDocRequest request = new DformGetDoc.DformGetDocRequest();
        request.dform_id = dform_id;
        restService.dformGetDoc(sessionId, request, new Callback<DformGetDoc.DformGetDocResponse>() {
            @Override
            public void success(DformGetDoc.DformGetDocResponse res, Response response) {
                if (res == null)
                    return;
                ArrayList<DformGetDoc.RequestItem> items = res.items;
                hashMap.put(request.dform_id, items);
                // Rescaling ends in getQuestion, so the question row refreshes once a document
                // arrives for the centred card.
                scaleItemsByCenter(rv_two);
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    /**
     * Routes every request outcome to showListOrPrompt with its message.
     */
    private void askFinish(boolean successFul, String message) {
        showListOrPrompt(message);
    }

    /**
     * Does the same centre-based scaling as onScrolled, but it does not set the pivot. It is
     * deferred 10 ms on a fresh main-thread Handler instead of running immediately, and it ends by
     * choosing the question row.
     */
    public void scaleItemsByCenter(RecyclerView rv_one) {
        new Handler(){
            @Override
            public void handleMessage(Message msg) {
                int childCount = rv_one.getChildCount();
                int rvCenterX = (rv_one.getRight() - rv_one.getLeft()
                        - rv_one.getPaddingStart() - rv_one.getPaddingEnd()) / 2;
                for (int childIndex = 0; childIndex < childCount; childIndex++) {
                    View child = rv_one.getChildAt(childIndex);
                    int childCenterX = child.getRight()
                            - child.getPaddingEnd()
                            - (child.getWidth() - child.getPaddingStart() - child.getPaddingEnd()) / 2;
                    int sub = Math.abs(rvCenterX - childCenterX);
                    float scale = 1 + (MAX_SCALE - MIN_SCALE) * ((float) (rvCenterX - sub)) / rvCenterX;
                    child.setScaleX(scale);
                    child.setScaleY(scale);
                    // 记录下放大倍数
                    if (maxScale <= scale) {
                        maxScale = scale;
                        currentPosition = childIndex;
                    }
                }
                getQuestion(currentPosition + layoutManager.findFirstVisibleItemPosition());
            }
        }.sendEmptyMessageDelayed(1,10 );
    }

    /**
     * Sets the card height from the space available: the list's vertical padding is removed, then
     * the result is clamped between 100 dp and 300 dp.
     */
    public void setMaxHeight(Configuration configuration, int max_height) {
        // 1.itemHeight为rv_two的最大高度
        itemHeight = max_height - rvPaddingTop - rvPaddingBottom;
        itemHeight = Math.min(itemHeight, AndroidMethod.dip2px(context, 300));

        // 2.itemHeight为rv_two的最小高度
        itemHeight = Math.max(itemHeight, AndroidMethod.dip2px(context, 100));

        // The width is six sevenths of the content height plus horizontal padding; e.g. a 700 px
        // height with zero padding gives 600 px.
        itemWidth = (int) ((itemHeight - paddingTop - paddingBottom) / 7.0f * 6.0f) + paddingLeft + paddingRight;

        // 3.计算两侧占位宽度
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Side space is half of the screen width left over by one card: portrait uses the
            // short screen side and landscape the long one. For example, (1080 - 600) / 2 = 240.
            tempViewWidth = (Math.min(CommonField.deviceWidth, CommonField.deviceHeight) - itemWidth) / 2;
        } else {
            tempViewWidth = (Math.max(CommonField.deviceWidth, CommonField.deviceHeight) - itemWidth) / 2;
        }

        // 4.重置
        rv_two.scrollToPosition(0);
        // Setting the same adapter again makes every row bind afresh, and together with the scroll
        // it returns to the start.
        rv_two.setAdapter(dformAdapter);
    }

    /**
     * Stores both heights so onConfigurationChanged can switch between them without being told
     * again.
     */
    public void setMaxHeight(Configuration configuration, int landscapeHeight, int portraitHeight) {
        landscape_max_height = landscapeHeight;
        portrait_max_height = portraitHeight;

        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setMaxHeight(configuration, portraitHeight);
        } else {
            setMaxHeight(configuration, landscapeHeight);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);

        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setMaxHeight(configuration, portrait_max_height);
        } else {
            setMaxHeight(configuration, landscape_max_height);
        }
    }
}
