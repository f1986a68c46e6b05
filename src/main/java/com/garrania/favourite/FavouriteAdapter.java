/*
 * Binds a list of Favourite items to swipeable rows whose hidden menu deletes an item.
 * generateView inflates a row and attaches its listeners once. fillValues fills the row for a
 * position each time it is shown, and stores that position as the menu's tag so the shared click
 * listener knows which item to delete. The item's type picks the layout: "good" shows the goods
 * icon and coin text, "feed" shows the feed icon and time, and any other type shows the generic
 * icon. Deletion is handed to the hosting FavouriteActivity.
 */
package com.garrania.favourite;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.garrania.R;
import com.garrania.common.AndroidMethod;
import com.garrania.favourite.entity.Favourite;
import com.xiawenquan.demo.image.ImageLoaderFavourate;

import java.util.List;

public class FavouriteAdapter extends BaseSwipeAdapter {


    LayoutInflater inflater;
    List<Favourite> list;
    Context context;
    /**
     * Created in the constructor and used by fillValues to load each row's icon from its URL.
     */
    private ImageLoaderFavourate imageLoader;

    public FavouriteAdapter(Context context, List<Favourite> list) {
        super(context,R.layout.favourite_item, list);
        this.inflater = LayoutInflater.from(context);
        this.list = list;
        this.context = context;

        if(imageLoader == null)
        imageLoader = new ImageLoaderFavourate(context);
    }

    /**
     * Swaps in a new list and redraws; getCount and the delete click read this field, so both see
     * the new items after this call.
     */
    public void updateListView(List<Favourite> listnew ){

        this.list = listnew;
        this.notifyDataSetChanged();


    }


    @Override
    public int getCount() {
        // Reads the list field, so the count follows the latest updateListView.
        return list.size();
    }


    @Override
    public View generateView(final int position, ViewGroup parent) {

        // Each row is inflated from favourite_item. The swipe layout is found by the id from
        // getSwipeLayoutResourceId, which is R.id.swipe for every position.
        View v = LayoutInflater.from(context).inflate(R.layout.favourite_item, parent, false);
        final SwipeLayout swipeLayout = (SwipeLayout) v.findViewById(this.getSwipeLayoutResourceId(position));

        swipeLayout.addSwipeListener(new SimpleSwipeListener() {
            @Override
            public void onOpen(SwipeLayout layout) {
            }
        });

        swipeLayout.setOnDoubleClickListener(new SwipeLayout.DoubleClickListener() {
            @Override
            public void onDoubleClick(SwipeLayout layout, boolean surface) {
            }
        });

        v.findViewById(R.id.ll_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position this row was last filled for. The context must be a
                // FavouriteActivity or this cast throws.
                Favourite info = list.get((Integer) v.getTag());
                ((FavouriteActivity)context).delInterface(info);
                // Closes the row after handing the item to the activity, so the menu is not left
                // open.
                swipeLayout.close();

            }});
        return v;
    }

    @Override
    public void fillValues(final int position, View convertView) {

        Favourite item = getItem(position);
        // The row index goes on the menu view because the click listener was attached in
        // generateView and may serve a reused view; the listener reads this tag back on click.
        convertView.findViewById(R.id.ll_menu).setTag(position);

        ImageView favouriteIcon =  ((ImageView) convertView.findViewById(R.id.favourite_icon));
        ImageView favouriteIconGoods =  ((ImageView) convertView.findViewById(R.id.favourite_icon_goods));
        ImageView favouriteIconFeed =  ((ImageView) convertView.findViewById(R.id.favourite_icon_feed));
        TextView itemTitle =  (((TextView) convertView.findViewById(R.id.item_title)));
        TextView itemContent = (((TextView) convertView.findViewById(R.id.item_content)));
        //动态的时间,商品的符号coin
        TextView itemDongTime = (((TextView) convertView.findViewById(R.id.item_dong_time)));
        TextView itemGoodFaxing = (((TextView) convertView.findViewById(R.id.item_good_faxing)));

        String iconUrl = item.getIconUrl();
        String type = item.getType();

        // Each branch sets all five type-specific views, since a reused row may still show the
        // views of another type.
        if(type.equals("good")){
            favouriteIconGoods.setVisibility(View.VISIBLE);
            itemGoodFaxing.setVisibility(View.VISIBLE);

            favouriteIcon.setVisibility(View.GONE);
            itemDongTime.setVisibility(View.GONE);
            favouriteIconFeed.setVisibility(View.GONE);

        } else if(type.equals("feed")){
            favouriteIconGoods.setVisibility(View.GONE);
            itemGoodFaxing.setVisibility(View.GONE);

            favouriteIcon.setVisibility(View.GONE);
            itemDongTime.setVisibility(View.VISIBLE);
            favouriteIconFeed.setVisibility(View.VISIBLE);
        }else {
            favouriteIcon.setVisibility(View.VISIBLE);
            favouriteIconGoods.setVisibility(View.GONE);
            itemGoodFaxing.setVisibility(View.GONE);

            itemDongTime.setVisibility(View.GONE);
            favouriteIconFeed.setVisibility(View.GONE);
        }

         try{
             // A URL containing "id=&" is replaced by null before it is passed to the loader.
             if(iconUrl != null && iconUrl.contains("id=&")) {
                 iconUrl = null;
             }
        }catch (Exception e){
            e.printStackTrace();
        }

       if(type.equals("good")){
           imageLoader.displayImage(iconUrl,favouriteIconGoods);
       }else if(type.equals("feed")){
           imageLoader.displayImage(iconUrl,favouriteIconFeed);

       }else{
           imageLoader.displayImage(iconUrl,favouriteIcon);

       }

        String name = item.getName();

        // Names over 20 characters keep their first 18 and gain "...", so a 25-character name
        // shows as 21 characters; a name of exactly 20 is left whole.
        if(name!=null && name.length()>0) {
            if (name.length() > 20) {
                name = name.substring(0, 18);
                name = name + "...";
            }
        }
        itemTitle.setText(name);

        String priceOrMark = item.getPriceOrMark();
        // For goods the content is the coin, a space, then the price; an empty or null price
        // clears the text.
        if(type.equals("good")){

            if(priceOrMark!=null && priceOrMark.length()>0) {
                itemContent.setText(item.getCoin()+" "+priceOrMark);
            }else{
                itemContent.setText("");

            }
            // Goods content gets its own colour, while every other type uses the grey set in the
            // else branch.
            itemContent.setTextColor(Color.rgb(229,165,104));
        }else{
            if(priceOrMark!=null && priceOrMark.length()>0) {
                // Non-goods text over 16 characters is cut to 14 plus "...", so a 30-character
                // mark shows as 17 characters.
                if(priceOrMark.length() > 16){
                    priceOrMark =  priceOrMark.substring(0, 14);
                    priceOrMark += "...";
                }
            }
            itemContent.setText(priceOrMark);
            itemContent.setTextColor(Color.rgb(149,149,149));
        }

        //动态显示动态的时间
        String feed_time = item.getFeed_time();
        // The time is set only for feeds with a time value. A formatting failure is logged and the
        // view's text is cleared.
        if(type.equals("feed") && feed_time!=null && feed_time.length()>0){

            try{
                String  showTimeStr= AndroidMethod.getTimeStr(context, feed_time);

                itemDongTime.setText(showTimeStr);

            }catch(Exception e){
                e.printStackTrace();
                itemDongTime.setText("");
            }
        }



    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so an item's id changes when items before it are
        // removed or reordered.
        return position;
    }


    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

}
