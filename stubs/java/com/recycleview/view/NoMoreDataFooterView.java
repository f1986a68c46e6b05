// Stand-in for the app's XRefreshView module NoMoreDataFooterView: a list footer saying there is no more data.
package com.recycleview.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class NoMoreDataFooterView extends TextView {
    public NoMoreDataFooterView(Context context) {
        super(context);
        int id = context.getResources().getIdentifier("str_no_more_data", "string", context.getPackageName());
        setText(id != 0 ? context.getString(id) : "No more data");
        setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
    }
}
