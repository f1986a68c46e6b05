// Stand-in for the app's copy of daimajia AndroidSwipeLayout BaseSwipeAdapter (typed for favourites): builds each swipe row once and rebinds it.
package com.daimajia.swipe.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.garrania.favourite.entity.Favourite;

import java.util.List;

public abstract class BaseSwipeAdapter extends ArrayAdapter<Favourite> {
    public BaseSwipeAdapter(Context context, int resource, List<Favourite> objects) {
        super(context, resource, objects);
    }

    public abstract int getSwipeLayoutResourceId(int position);

    public abstract View generateView(int position, ViewGroup parent);

    public abstract void fillValues(int position, View convertView);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView != null ? convertView : generateView(position, parent);
        fillValues(position, v);
        return v;
    }
}
