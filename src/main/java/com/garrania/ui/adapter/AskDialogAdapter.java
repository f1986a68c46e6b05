/*
 * Feeds a list of TypeEntity items to a list widget, showing each item's name in one
 * quiz_dialog_item row and reusing rows through a ViewHolder kept in the view's tag.
 */
package com.garrania.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garrania.R;
import com.garrania.entity.TypeEntity;

import java.util.List;

public class AskDialogAdapter extends BaseAdapter {
    Context mycontext;
    List<TypeEntity> areaItems;

    public AskDialogAdapter(Context mycontext, List<TypeEntity> areaItems) {
        this.mycontext = mycontext;
        this.areaItems = areaItems;
    }

    @Override
    public Object getItem(int position) {
        return areaItems.get(position);
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getItem and getView are not asked for any position.
        if (areaItems != null)
            return areaItems.size();
        return 0;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // A new row is inflated and tagged with its holder once; a recycled row gives its holder
        // back, which skips findViewById.
        if (convertView == null) {
            convertView = View.inflate(mycontext, R.layout.quiz_dialog_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();

        }


        holder.tv_quiz_text.setText(areaItems.get(position).getName());

        return convertView;
    }

    class ViewHolder {

        TextView tv_quiz_text;

        public ViewHolder(View view) {


            tv_quiz_text = (TextView) view.findViewById(R.id.tv_quiz_text);


        }
    }
}
