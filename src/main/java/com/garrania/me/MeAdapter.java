/*
 * Builds the rows of the profile screen list: each position in items becomes one row, inflated
 * from a layout chosen by CommonField.scopeid, with its views cached in a ViewHolder kept as the
 * row's tag. The constructor copies web URLs from CommonField.meFragment and loads resource
 * strings. getView then binds the voucher and card lists into horizontal RecyclerViews and records
 * the last bound holder in currentHolder, which setllnum later fills with follow, fan and friend
 * counts. One ItemClickListener handles every tappable view by id: it opens a web view, starts an
 * activity or toggles the to-do panel.
 */
package com.garrania.me;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrania.ElderlyServicesActivity;
import com.garrania.R;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.contactgroup.ContactList1Activity;
import com.garrania.discussion.group.CustomerActivity;
import com.garrania.draft.DraftListNewActivity;
import com.garrania.entity.CartResponse;
import com.garrania.entity.VoucherResponse;
import com.garrania.favourite.activity.FavouriteActivityNew;
import com.garrania.history.NewsHistoryListActivity;
import com.garrania.matter.MyRecycleView;
import com.garrania.model.GetUserAccountResult;
import com.garrania.newsmain.activity.FansActivity;
import com.garrania.newsmain.activity.NewListMainActivity;
import com.garrania.rest.UserPanel;
import com.garrania.setup.SetupActivity;
import com.garrania.work.WorkUitls;

import java.util.ArrayList;

public class MeAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<String> items;

    /**
     * Filled once by setUrl at construction, so a later change to the URLs on
     * CommonField.meFragment is not seen by this adapter.
     */
    private String myOrderUrl, myLifuUrl, myMembercardUrl, myVoucherUrl, addressManager, myShopUrl, myStoreCardUrl, shoppingCartUrl, myDeviceUrl, qmfUrl, storeManageUrl;

    /**
     * Reused by most click cases; each case replaces it with a new Intent before starting an
     * activity.
     */
    private Intent intent;
    /**
     * One instance serves every row and every layout; onClick tells the sources apart by view id,
     * not by row.
     */
    private ItemClickListener itemClickListener;
    /**
     * Read when a full-layout row is first inflated and handed to that row's MeDisCordAdapter, so
     * it must be assigned before the list first lays out rows; otherwise the adapter gets null.
     */
    public MeFragment meFragment;

    /**
     * Loaded from resources by initValue; str_back and str_see_more are the two labels btn_more
     * switches between, and the other three name the panel items.
     */
    public String str_todo_create_me, str_todo_fav_me, str_todo_history,str_see_more,str_back;

    /**
     * Both lists are stored by reference and read on every getView, so their current sizes decide
     * whether the card and voucher sections show and what count they display.
     */
    private ArrayList<CartResponse.Item> cardItems;
    private ArrayList<VoucherResponse.Item> voucherItems;

    /**
     * Created lazily on the first bind that has data, then shared by every row that shows the
     * section.
     */
    private VoucherAdapter voucherAdapter;
    private CardAdapter cardAdapter;

    /**
     * setUrl runs first and dereferences CommonField.meFragment, so that object must exist before
     * this adapter is constructed. initValue fills the label strings that initUserPanel later
     * reads during getView.
     */
    public MeAdapter(Context context, ArrayList<String> items, ArrayList<CartResponse.Item> cardItems, ArrayList<VoucherResponse.Item> voucherItems) {
        this.context = context;
        this.items = items;
        this.cardItems = cardItems;
        this.voucherItems = voucherItems;
        setUrl();
        initValue();
        itemClickListener = new ItemClickListener();
    }

    private void initValue() {
        str_todo_history = context.getString(R.string.str_todo_history);
        str_todo_create_me = context.getString(R.string.str_todo_create_me);
        str_todo_fav_me = context.getString(R.string.str_todo_fav_me);

        str_back = context.getString(R.string.back);
        str_see_more = context.getString(R.string.see_more);
    }

    private void setUrl() {
        myOrderUrl = CommonField.meFragment.myOrderUrl;
        myLifuUrl = CommonField.meFragment.myLifuUrl;
        myMembercardUrl = CommonField.meFragment.myMembercardUrl;
        myVoucherUrl = CommonField.meFragment.myVoucherUrl;
        addressManager = CommonField.meFragment.addressManager;
        myShopUrl = CommonField.meFragment.myShopUrl;
        myStoreCardUrl = CommonField.meFragment.myStoreCardUrl;
        shoppingCartUrl = CommonField.meFragment.shoppingCartUrl;
        myDeviceUrl = CommonField.meFragment.myDeviceUrl;
        qmfUrl = CommonField.meFragment.qmfUrl;
    }


    @Override
    public int getCount() {
        // The row count comes from items alone; getView never reads the strings, so every position
        // gets the same layout.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    /**
     * Writes the counts only into currentHolder, the holder of the row bound last. Nothing happens
     * when profile is null or before any row has been bound. Numbers become text by string
     * concatenation, e.g. followCount 12 shows as "12".
     */
    public void setllnum(GetUserAccountResult.Profile profile)
    {
        if(profile!=null&&currentHolder!=null){
            currentHolder.tv_attention.setText(profile.followCount+"");
            currentHolder.tv_fans.setText(profile.fansCount+"");
            currentHolder.tv_friends.setText(profile.friendCount+"");

        }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // When convertView is reused, this fresh holder is replaced by the one stored in the
        // view's tag.
        ViewHolder holder = new ViewHolder();
        currentHolder=holder;
        if (convertView == null) {
            // Scopes "3", "4", "10" and "8" use the full layout, and "7" uses the shorter pokka
            // layout; views missing from the chosen layout stay null in the holder.
            if (CommonField.scopeid.equals("3") || CommonField.scopeid.equals("4") || CommonField.scopeid.equals("10")
                    || CommonField.scopeid.equals("8")) {
                convertView = LayoutInflater.from(context).inflate(R.layout.listview_me_item, parent, false);
                holder.ll_onlineOrders = (LinearLayout)convertView.findViewById(R.id.ll_onlineOrders);
                holder.ll_realTimeOrders = (LinearLayout)convertView.findViewById(R.id.ll_realTimeOrders);
                holder.ll_memberCard = (LinearLayout)convertView.findViewById(R.id.ll_memberCard);
                holder.ll_coupons = (LinearLayout)convertView.findViewById(R.id.ll_coupons);
                holder.ll_news = (LinearLayout)convertView.findViewById(R.id.ll_news);
                holder.ll_history = (LinearLayout)convertView.findViewById(R.id.ll_history);
                holder.ll_favorite = (LinearLayout)convertView.findViewById(R.id.ll_favorite);
                holder.ll_draft = (LinearLayout)convertView.findViewById(R.id.ll_draft);
                holder.ll_myshop =(LinearLayout) convertView.findViewById(R.id.ll_myshop);
                holder.ll_setup =(LinearLayout) convertView.findViewById(R.id.ll_setup);
                holder.ll_device =(LinearLayout) convertView.findViewById(R.id.ll_device);
                holder.ll_storecard = (LinearLayout)convertView.findViewById(R.id.ll_storecard);
                holder.ll_customer = (LinearLayout)convertView.findViewById(R.id.ll_customer);
                holder.ll_voucher = (LinearLayout)convertView.findViewById(R.id.ll_voucher);
                holder.my_voucher_rv = convertView.findViewById(R.id.my_voucher_rv);
                // Turns off nested scrolling so the embedded horizontal list does not join in the
                // enclosing list's scrolling.
                holder.my_voucher_rv.setNestedScrollingEnabled(false);

                holder.ll_card = (LinearLayout)convertView.findViewById(R.id.ll_card);
                holder.my_member_card_rv= convertView.findViewById(R.id.my_member_card_rv);
                holder.my_member_card_rv.setNestedScrollingEnabled(false);
                holder.tv_voucher_num= (TextView)convertView.findViewById(R.id.tv_voucher_num);
                holder.tv_card_num= (TextView)convertView.findViewById(R.id.tv_card_num);
                holder.ll_onlineOrders.setOnClickListener(itemClickListener);
                holder.ll_realTimeOrders.setOnClickListener(itemClickListener);
                holder.ll_memberCard.setOnClickListener(itemClickListener);
                holder.ll_coupons.setOnClickListener(itemClickListener);
                holder.ll_storecard.setOnClickListener(itemClickListener);
                holder.ll_news.setOnClickListener(itemClickListener);
                holder.ll_history.setOnClickListener(itemClickListener);
                holder.ll_favorite.setOnClickListener(itemClickListener);
                holder.ll_draft.setOnClickListener(itemClickListener);
                holder.ll_myshop.setOnClickListener(itemClickListener);
                holder.ll_setup.setOnClickListener(itemClickListener);
                holder.ll_device.setOnClickListener(itemClickListener);
                holder.ll_customer.setOnClickListener(itemClickListener);
                holder.ll_attention=(LinearLayout)convertView.findViewById(R.id.ll_attention);
                holder.ll_fans=(LinearLayout)convertView.findViewById(R.id.ll_fans);
                holder.ll_friends=(LinearLayout)convertView.findViewById(R.id.ll_friends);

                holder.tv_attention= (TextView)convertView.findViewById(R.id.tv_attention);
                holder.tv_fans=(TextView)convertView.findViewById(R.id.tv_fans);
                holder.tv_friends=(TextView)convertView.findViewById(R.id.tv_friends);

                holder.ll_items=(LinearLayout)convertView.findViewById(R.id.ll_items);
                holder.btn_more=(Button)convertView.findViewById(R.id.btn_more);

                holder.ll_attention.setOnClickListener(itemClickListener);
                holder.ll_fans.setOnClickListener(itemClickListener);
                holder.ll_friends.setOnClickListener(itemClickListener);
                holder.btn_more.setOnClickListener(itemClickListener);
                // Each btn_more carries its own holder as a tag, so the toggle acts on the views of
                // the row that was tapped.
                itemClickListener.holder=holder;
                holder.btn_more.setTag(holder);
                holder.iv_progress_todo = (ImageView)convertView.findViewById(R.id.iv_progress_todo);
                holder.ll_todo=(LinearLayout)convertView.findViewById(R.id.ll_todo);
                holder.mv_todo=(MyRecycleView)convertView.findViewById(R.id.mv_todo);
                // The to-do RecyclerView needs a layout manager before it can show the adapter set
                // below.
                holder.mv_todo.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

                // Fills this holder's own panel list before the adapter is built, so the adapter
                // starts with all three items.
                initUserPanel(holder);
                holder.meDisCordAdapter = new MeDisCordAdapter(context, meFragment, holder.alUserPanelItem);
                // Gives the child adapter a reference back to this adapter.
                holder.meDisCordAdapter.meAdapter=this;
                holder.mv_todo.setAdapter(holder.meDisCordAdapter);

                holder.ll_xz=(LinearLayout)convertView.findViewById(R.id.ll_xz);
                holder.ll_qmf=(LinearLayout)convertView.findViewById(R.id.ll_qmf);
                holder.ll_xzmusic=(LinearLayout)convertView.findViewById(R.id.ll_xzmusic);
                // ll_xz is looked up but may be absent from the layout, in which case findViewById
                // returns null and the section is skipped. Only scope "4" shows it, and only then
                // do ll_xzlist, ll_qmf and ll_xzmusic get the click listener, so in other scopes
                // taps on them do nothing.
                if(holder.ll_xz!=null){
                    if(CommonField.scopeid.equals("4")){
                        holder.ll_xz.setVisibility(View.VISIBLE);
                        holder.ll_xzlist=(LinearLayout)convertView.findViewById(R.id.ll_xzlist);
                        holder.ll_xzlist.setOnClickListener(itemClickListener);
                        holder.ll_qmf.setOnClickListener(itemClickListener);
                        holder.ll_xzmusic.setOnClickListener(itemClickListener);
                    }else {
                        holder.ll_xz.setVisibility(View.GONE);
                    }
                }
            } else if (CommonField.scopeid.equals("7")) {
                // The pokka layout sets none of the voucher, card or to-do fields. The null checks
                // below and in the btn_more case therefore hide or skip those features for this
                // scope.
                convertView = LayoutInflater.from(context).inflate(R.layout.listview_me_item_pokka, parent, false);
                holder.ll_shoppingCart = (LinearLayout)convertView.findViewById(R.id.ll_shoppingCart);
                holder.ll_onlineOrders = (LinearLayout)convertView.findViewById(R.id.ll_onlineOrders);
                holder.ll_customerService = (LinearLayout)convertView.findViewById(R.id.ll_customerService);
                holder.ll_memberCard = (LinearLayout)convertView.findViewById(R.id.ll_memberCard);
                holder.ll_setup = (LinearLayout)convertView.findViewById(R.id.ll_setup);
                holder.ll_coupons = (LinearLayout)convertView.findViewById(R.id.ll_coupons);

                holder.ll_shoppingCart.setOnClickListener(itemClickListener);
                holder.ll_customerService.setOnClickListener(itemClickListener);
                holder.ll_onlineOrders.setOnClickListener(itemClickListener);
                holder.ll_memberCard.setOnClickListener(itemClickListener);
                holder.ll_setup.setOnClickListener(itemClickListener);
                holder.ll_coupons.setOnClickListener(itemClickListener);
                holder.ll_attention=(LinearLayout)convertView.findViewById(R.id.ll_attention);
                holder.ll_fans=(LinearLayout)convertView.findViewById(R.id.ll_fans);
                holder.ll_friends=(LinearLayout)convertView.findViewById(R.id.ll_friends);

                holder.tv_attention= (TextView)convertView.findViewById(R.id.tv_attention);
                holder.tv_fans=(TextView)convertView.findViewById(R.id.tv_fans);
                holder.tv_friends=(TextView)convertView.findViewById(R.id.tv_friends);

                holder.ll_items=(LinearLayout)convertView.findViewById(R.id.ll_items);
                holder.btn_more=(Button)convertView.findViewById(R.id.btn_more);

                holder.ll_attention.setOnClickListener(itemClickListener);
                holder.ll_fans.setOnClickListener(itemClickListener);
                holder.ll_friends.setOnClickListener(itemClickListener);
                holder.btn_more.setOnClickListener(itemClickListener);
                itemClickListener.holder=holder;
                holder.btn_more.setTag(holder);
            }
            // Storing the holder lets a recycled convertView skip inflation and every findViewById
            // on later binds.
            convertView.setTag(holder);
        } else {
            // Assumes any recycled view was inflated by this adapter and so carries a ViewHolder
            // tag.
            holder = (ViewHolder) convertView.getTag();
        }
        // keep the holder of the shown view for setllnum
        currentHolder=holder;
        // The voucher section shows only when the row has one (full layout) and the list is not
        // empty. The count uses full-width parentheses, e.g. three vouchers show "（3）"; an empty
        // or null list hides the section.
        if (holder.ll_voucher != null && voucherItems != null&&voucherItems.size()>0) {
            holder.ll_voucher.setVisibility( View.VISIBLE);
            holder.tv_voucher_num.setText("（"+voucherItems.size()+"）");
            // The orientation is set again on each bind before the shared adapter is attached.
            WorkUitls.setRecyclerViewOrientation(context, holder.my_voucher_rv, LinearLayoutManager.HORIZONTAL);
            if (voucherAdapter == null) voucherAdapter = new VoucherAdapter(context, voucherItems);
            holder.my_voucher_rv.setAdapter(voucherAdapter);
        }else if (holder.ll_voucher != null) {
            holder.ll_voucher.setVisibility( View.GONE);
        }
        // The card section follows the same rule as vouchers: full layout and a non-empty
        // cardItems list, otherwise GONE.
        if (holder.ll_card != null && cardItems != null&&cardItems.size()>0) {
            holder.ll_card.setVisibility( View.VISIBLE);
            holder.tv_card_num.setText("（"+cardItems.size()+"）");
            WorkUitls.setRecyclerViewOrientation(context, holder.my_member_card_rv, LinearLayoutManager.HORIZONTAL);
            if (cardAdapter == null) cardAdapter = new CardAdapter(context, cardItems);
            holder.my_member_card_rv.setAdapter(cardAdapter);
        }else if (holder.ll_card != null) {
            holder.ll_card.setVisibility( View.GONE);
        }
        this.notifyDataSetChanged();
        return convertView;
    }

    /**
     * Overwritten on every getView call, so it tracks whichever row was bound most recently, not
     * necessarily the visible one.
     */
    public ViewHolder currentHolder;
    /**
     * References looked up once per inflation. Fields that the chosen layout lacks remain null,
     * which is why getView and onClick check them before use.
     */
    final class ViewHolder {
        /**
         * Each holder owns its own list, so every inflated full-layout row gets a separate set of
         * three panel items and its own MeDisCordAdapter.
         */
        public ArrayList<UserPanel.UserPanelItem> alUserPanelItem = new ArrayList<>();

        public ImageView iv_progress_todo;
        public MeDisCordAdapter meDisCordAdapter;

        public RecyclerView my_voucher_rv,my_member_card_rv;

        public LinearLayout ll_shoppingCart;
        public LinearLayout ll_realTimeOrders;
        public LinearLayout ll_onlineOrders,ll_news;
        public LinearLayout ll_memberCard;
        public LinearLayout ll_coupons;

        public LinearLayout ll_customerService, ll_draft;
        public LinearLayout ll_history;
        public LinearLayout ll_favorite;
        public LinearLayout ll_qmf, ll_myshop;
        public LinearLayout ll_setup;
        public LinearLayout ll_xz,ll_xzlist,ll_xzmusic;
        public LinearLayout ll_device;
        public LinearLayout ll_customer,ll_storecard,ll_voucher;
        private LinearLayout ll_attention;
        private LinearLayout ll_fans;
        private TextView tv_attention;
        private TextView tv_fans;
        private TextView tv_friends;
        public TextView tv_card_num,tv_voucher_num;
        private LinearLayout ll_friends;
        private LinearLayout ll_items;
        private Button btn_more;
        private LinearLayout ll_todo;
        public MyRecycleView mv_todo;
        public LinearLayout ll_card;

    }

    /**
     * URL entries open a web view through AndroidMethod.openWebView, and the other entries start
     * an activity with the adapter's context.
     */
    class ItemClickListener implements View.OnClickListener{
        public ViewHolder holder;
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.ll_shoppingCart:
                    // Guarded URL cases open only a non-blank URL: a value of "  " trims to length
                    // 0, so the tap does nothing.
                    if (shoppingCartUrl != null && shoppingCartUrl.trim().length() > 0) {
                        AndroidMethod.openWebView(context, shoppingCartUrl);
                    }
                    break;
                case R.id.ll_onlineOrders:
                    if (myOrderUrl != null && myOrderUrl.trim().length() > 0) {
                        AndroidMethod.openWebView(context, myOrderUrl);
                    }
                    break;
                case R.id.ll_news:
                    intent = new Intent();
                    intent.setClass(context, NewListMainActivity.class);
                    context.startActivity(intent);
                    break;
                case R.id.ll_realTimeOrders:
                    if (myLifuUrl != null && myLifuUrl.trim().length() > 0) {
                        AndroidMethod.openWebView(context, myLifuUrl);
                    }
                    break;
                case R.id.ll_memberCard:
                    if (myMembercardUrl != null && myMembercardUrl.trim().length() > 0) {
                        AndroidMethod.openWebView(context, myMembercardUrl);
                    }
                    break;
                case R.id.ll_coupons:
                    AndroidMethod.openWebView(context, myVoucherUrl);
                    break;
                case R.id.ll_storecard:
                    AndroidMethod.openWebView(context,myStoreCardUrl);
                    break;
                case R.id.ll_customerService:
                    intent = new Intent(context, CustomerActivity.class);
                    // CustomerActivity receives the extra "appid" with the fixed value "7".
                    intent.putExtra("appid", "7");
                    context.startActivity(intent);
                    break;
                case R.id.ll_device:
                    if (myDeviceUrl != null && myDeviceUrl.trim().length() > 0) {
                        AndroidMethod.openWebView(context, myDeviceUrl);
                    }
                    break;
                case R.id.ll_qmf:
                    // The flag is set before the URL check, so it becomes true even when qmfUrl is
                    // blank and no page opens.
                    CommonField.isQMF = true;
                    if (qmfUrl != null && qmfUrl.trim().length() > 0) {
                        AndroidMethod.openWebView(context, qmfUrl);
                    }
                    break;
                // The braces scope a local Intent that shadows the intent field, so this case
                // leaves the field untouched.
                case R.id.ll_customer: {
                    Intent intent=new Intent(context, ElderlyServicesActivity.class);
                    intent.putExtra("from","customer");
                    context.startActivity(intent);
                    break;
                }
                case R.id.ll_attention:
                    intent=new Intent(context,FansActivity.class);
                    // FansActivity serves both ll_attention and ll_fans; only the search_type
                    // extra, "1" here and "3" below, differs.
                    intent.putExtra("search_type","1");
                    context.startActivity(intent);
                    break;
                case R.id.ll_fans:
                    intent=new Intent(context,FansActivity.class);
                    intent.putExtra("search_type","3");
                    context.startActivity(intent);
                    break;
                case R.id.ll_friends:
                    intent=new Intent(context, ContactList1Activity.class);
                    context.startActivity(intent);
                    break;
                case R.id.ll_draft:
                    intent=new Intent(context, DraftListNewActivity.class);
                    context.startActivity(intent);
                    break;
                case R.id.ll_favorite:
                     intent = new Intent(context, FavouriteActivityNew.class);
                    context.startActivity(intent);
                    break;
                case R.id.ll_history:
                    intent=new Intent();
                    intent.setClass(context, NewsHistoryListActivity.class);
                    context.startActivity(intent);
                    break;
                case R.id.btn_more:
                    ViewHolder holder = (ViewHolder) view.getTag();
                    // The tag must hold a holder that has both panels; pokka-layout rows never
                    // assign ll_todo, so btn_more does nothing there.
                    if (holder == null || holder.ll_todo == null || holder.ll_items == null) break;
                    // Swaps which panel is visible: when the to-do panel is showing it is hidden,
                    // the item grid appears and the button reads str_back; otherwise the reverse,
                    // with str_see_more.
                    if (holder.ll_todo.getVisibility() == View.VISIBLE) {
                        holder.btn_more.setText(str_back);
                        holder.ll_todo.setVisibility(View.GONE);
                        holder.ll_items.setVisibility(View.VISIBLE);
                    } else {
                        holder.btn_more.setText(str_see_more);
                        holder.ll_todo.setVisibility(View.VISIBLE);
                        holder.ll_items.setVisibility(View.GONE);
                    }
                    break;
                case R.id.ll_myshop:
                    if (myShopUrl != null && myShopUrl.trim().length() > 0) {
                        AndroidMethod.openWebView(context, myShopUrl);
                    }
                    break;
                case R.id.ll_setup:
                    intent = new Intent(context, SetupActivity.class);
                    context.startActivity(intent);
                    break;
            }
        }
    }

    /**
     * Adds three entries in a fixed order (created, favourites, history). All three call the
     * "dformGet" api with showTag on and differ only in their query JSON. The names come from the
     * strings initValue loaded in the constructor.
     */
    private void initUserPanel(ViewHolder holder) {

        UserPanel.UserPanelItem item_todo_create_me =new UserPanel.UserPanelItem();
        UserPanel.UserPanelJson userPanelJson_todo_create_me =new UserPanel.UserPanelJson();

        userPanelJson_todo_create_me.search_type="user";
        // Only the first entry sets search_part; the other two leave it at whatever UserPanelJson
        // defaults to.
        userPanelJson_todo_create_me.search_part="create";
        userPanelJson_todo_create_me.showTag=true;
        item_todo_create_me.name=str_todo_create_me;
        item_todo_create_me.api="dformGet";
        item_todo_create_me.json=userPanelJson_todo_create_me;
        holder.alUserPanelItem.add(item_todo_create_me);


        UserPanel.UserPanelItem item_todo_fav_me =new UserPanel.UserPanelItem();
        UserPanel.UserPanelJson userPanelJson_todo_fav_me =new UserPanel.UserPanelJson();

        userPanelJson_todo_fav_me.search_type="fav";
        userPanelJson_todo_fav_me.showTag=true;
        item_todo_fav_me.name=str_todo_fav_me;
        item_todo_fav_me.api="dformGet";
        item_todo_fav_me.json=userPanelJson_todo_fav_me;
        holder.alUserPanelItem.add(item_todo_fav_me);


        UserPanel.UserPanelItem item_history =new UserPanel.UserPanelItem();
        UserPanel.UserPanelJson userPanelJson_history =new UserPanel.UserPanelJson();

        userPanelJson_history.search_type="history";
        // The history entry is the only one with a limit, given as the string "30" rather than a
        // number.
        userPanelJson_history.itemsLimit="30";
        userPanelJson_history.showTag=true;
        item_history.name= str_todo_history;
        item_history.api="dformGet";
        item_history.json=userPanelJson_history;
        holder.alUserPanelItem.add(item_history);

    }
}
