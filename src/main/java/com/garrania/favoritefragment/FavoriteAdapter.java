/*
 * Adapter for the favourites screen list, where each row inflates the same item_favorite layout
 * with calendar, others, voucher, card and record sections. Rows are set up only when first
 * inflated: the holder is filled, the four tag buttons share one click listener, and the owning
 * fragment is asked to build its others and history adapters. The fragment field must be assigned
 * before the list requests a view, because getView and the tag listener call it without a null
 * check. Row count follows items.size(), but getView does not display the string values
 * themselves.
 */
package com.garrania.favoritefragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.garrania.R;

import java.util.ArrayList;

/**
 * 收藏界面, 整体的adapter
 */

public class FavoriteAdapter extends BaseAdapter {

    /**
     * Kept for inflating rows; the adapter holds the caller's list object itself, so changes to it
     * show after notifyDataSetChanged.
     */
    private FragmentActivity context;
    private ArrayList<String> items;
    public FavoriteFragment fragment;
    /**
     * Overwritten on every getView call, so it refers to the holder of the row returned most
     * recently.
     */
    public ViewHolder holder;

    public FavoriteAdapter(FragmentActivity context, ArrayList<String> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an id follows a row's place in the list, not a particular
        // string.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Only a newly inflated row is configured; a recycled convertView keeps its listeners and
        // child views, so the fragment init calls below run once per inflated row rather than once
        // per getView.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.item_favorite, parent, false);

            holder.ll_favorite = (LinearLayout) convertView.findViewById(R.id.ll_favorite);

            holder.lll_calendar = (LinearLayout) convertView.findViewById(R.id.lll_calendar);
            holder.lv_calendar = (ListView) convertView.findViewById(R.id.lv_calendar);
            holder.tv_calendar_more = (TextView) convertView.findViewById(R.id.tv_calendar_more);

            holder.lll_others = (LinearLayout) convertView.findViewById(R.id.lll_others);
            holder.lv_others = (ListView) convertView.findViewById(R.id.lv_others);
            holder.tv_others_more = (TextView) convertView.findViewById(R.id.tv_others_more);

            holder.btn_all = (TextView) convertView.findViewById(R.id.btn_all);
            holder.btn_goods = (TextView) convertView.findViewById(R.id.btn_goods);
            holder.btn_store = (TextView) convertView.findViewById(R.id.btn_store);
            holder.btn_news = (TextView) convertView.findViewById(R.id.btn_news);

            holder.btn_all.setOnClickListener(tagsOthersOnclickListener);
            holder.btn_goods.setOnClickListener(tagsOthersOnclickListener);
            holder.btn_store.setOnClickListener(tagsOthersOnclickListener);
            holder.btn_news.setOnClickListener(tagsOthersOnclickListener);

            holder.ll_voucher = (LinearLayout) convertView.findViewById(R.id.ll_voucher);
            holder.my_voucher_rv = (RecyclerView) convertView.findViewById(R.id.my_voucher_rv);
            // Nested scrolling is turned off for the voucher and card RecyclerViews so they don't
            // take part in nested scrolling inside the enclosing list row.
            holder.my_voucher_rv.setNestedScrollingEnabled(false);

            holder.ll_card = (LinearLayout) convertView.findViewById(R.id.ll_card);
            holder.my_member_card_rv = (RecyclerView) convertView.findViewById(R.id.my_member_card_rv);
            holder.my_member_card_rv.setNestedScrollingEnabled(false);

            holder.tv_voucher_num = (TextView) convertView.findViewById(R.id.tv_voucher_num);
            holder.tv_card_num = (TextView) convertView.findViewById(R.id.tv_card_num);

            holder.ll_record = (LinearLayout) convertView.findViewById(R.id.ll_record);
            holder.lll_record = (LinearLayout) convertView.findViewById(R.id.lll_record);
            holder.lv_record = (ListView) convertView.findViewById(R.id.lv_record);

            // Storing the holder as the tag lets a recycled row recover its views through getTag
            // below.
            convertView.setTag(holder);

            // Both calls dereference fragment directly, so it must be non-null by the time the
            // first row is inflated.
            fragment.initOthersAdapter();

            fragment.initHistoryAdapter();
        }
        // For a recycled row this restores its own holder; for a new row it returns the one just
        // stored, so holder always matches the returned view.
        holder = (ViewHolder) convertView.getTag();

        return convertView;
    }

    final class ViewHolder {
        public LinearLayout ll_favorite;

        public LinearLayout lll_calendar;
        public ListView lv_calendar;
        public TextView tv_calendar_more;

        public LinearLayout lll_others;
        public ListView lv_others;
        public TextView tv_others_more;

        public TextView btn_all;
        public TextView btn_goods;
        public TextView btn_store;
        public TextView btn_news;

        public LinearLayout ll_voucher;
        public RecyclerView my_voucher_rv;

        public LinearLayout ll_card;
        public RecyclerView my_member_card_rv;

        public TextView tv_voucher_num;
        public TextView tv_card_num;

        public LinearLayout ll_record;
        public LinearLayout lll_record;
        public ListView lv_record;


    }

    /**
     * Maps each tag button id to an index passed to chooseTag: btn_all 0, btn_goods 1, btn_store
     * 2, btn_news 3; for example tapping btn_store calls chooseTag(2). Any other view id falls to
     * default and does nothing.
     */
    View.OnClickListener tagsOthersOnclickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_all:
                    fragment.chooseTag(0);

                    break;
                case R.id.btn_goods:
                    fragment.chooseTag(1);

                    break;
                case R.id.btn_store:
                    fragment.chooseTag(2);

                    break;
                case R.id.btn_news:
                    fragment.chooseTag(3);

                    break;

                default:
                    break;
            }
        }
    };
}
