/*
 * Lists options of mixed types in a popup, each with a label and a check mark. An option can be a
 * member level, a member sort, a shopping card, or any other object. The check mark compares the
 * option's numeric id with the popup's flag field. The popup's current selection therefore decides
 * which row is marked, and after flag changes, the rows show it only once they are rebound.
 */
package com.garrania.massemail.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrania.R;
import com.garrania.massemail.dialog.SelectPopup2Window;
import com.garrania.massemail.entity.MemberLevel;
import com.garrania.massemail.entity.MemberSort;
import com.garrania.massemail.entity.ShoppingCard;

import java.util.ArrayList;

public class SelectPopupAdapter extends BaseAdapter {
    private Context context;
    /**
     * Holds entries of mixed types. Each entry's runtime class decides which field supplies its
     * label and which supplies its id.
     */
    private ArrayList<Object> beans;
    private SelectPopup2Window popupWindow;


    public SelectPopupAdapter(Context context, SelectPopup2Window popupWindow, ArrayList<Object> objects) {
        this.context = context;
        this.popupWindow = popupWindow;
        this.beans = objects;
    }

    public class ViewHolder {

        public TextView tv;
        public ImageView iv;
    }

    @Override
    public int getCount() {
        if (beans == null)
            return 0;
        return beans.size();
    }

    @Override
    public Object getItem(int i) {
        if (beans == null)
            return null;
        return beans.get(i);
    }

    /**
     * Uses the position as the id.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        if (view == null) {
            view = View.inflate(context, R.layout.layout_select_popup_item, null);
            holder = new ViewHolder();
            holder.tv = view.findViewById(R.id.tv);
            holder.iv = view.findViewById(R.id.iv);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Checks the types in order. Any other object is labelled with toString and given the id
        // -1, so it is checked only while flag is -1.
        Object o = beans.get(i);
        if (o instanceof MemberLevel.Level) {
            MemberLevel.Level level = (MemberLevel.Level) o;
            holder.tv.setText(level.memclassname);
            check(holder.iv, level.memclass_id);
        } else if (o instanceof MemberSort) {
            MemberSort sort = (MemberSort) o;
            holder.tv.setText(sort.sortName);
            check(holder.iv, sort.sortValue);
        } else if (o instanceof ShoppingCard.Card) {
            ShoppingCard.Card card = (ShoppingCard.Card) o;
            holder.tv.setText(card.goods_name);
            check(holder.iv, card.goods_id);
        } else {
            holder.tv.setText(o.toString());
            check(holder.iv, -1);
        }

        return view;
    }

    // Shows the check mark only for the entry matching the popup's selected value
    private void check(View iv, int id) {
        if (popupWindow.flag == id) {
            iv.setVisibility(View.VISIBLE);
        } else {
            iv.setVisibility(View.GONE);
        }
    }
}
