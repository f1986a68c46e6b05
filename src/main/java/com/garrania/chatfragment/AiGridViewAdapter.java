/*
 * Feeds an array of BotEntity into a grid, one Button per entry showing its question caption.
 * getView reuses recycled rows through a GridHolder, sets the button width once at inflation and
 * colours the caption by whether AndroidMethod.isHttpUrl accepts it. A tap on a URL caption calls
 * CommonField.chatActivity.doAdShow; any other caption goes to
 * CommonField.chatFragment.shortCutInput when that fragment is set.
 */
package com.garrania.chatfragment;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.garrania.R;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.rest.BotEntity;

public class AiGridViewAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context context;
    private BotEntity[] botButtons;
    /**
     * Holds the R.color.color_3A87AD value, used for captions that are URLs.
     */
    private int color_3895E3;
    private int color_3F3F3F;
    /**
     * Button width in pixels, applied to each newly inflated item.
     */
    private int item_item;

    public AiGridViewAdapter(Context context, BotEntity[] botButtons, int item_item) {

        this.context = context;
        this.botButtons = botButtons;
        this.item_item = item_item;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Resources resources = this.context.getResources();
        color_3895E3=resources.getColor(R.color.color_3A87AD);
        color_3F3F3F=resources.getColor(R.color.color_3F3F3F);
    }

    @Override
    public int getCount() {
        // botButtons must be non-null; null entries inside it are still counted and get a row.
        return botButtons.length;
    }

    @Override
    public Object getItem(int position) {
        return botButtons[position];
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so ids do not stay with an entry if the array contents change.
        return position;
    }

    private class GridHolder {
        Button bot_btn;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GridHolder holder;
        View view = convertView;
        // A new row is inflated only when there is nothing to recycle; recycled rows already carry
        // their holder and width.
        if (view == null) {
            view = mInflater.inflate(R.layout.ai_bot_item, null);
            holder = new GridHolder();
            holder.bot_btn = view.findViewById(R.id.bot_btn);
            holder.bot_btn.setWidth(item_item);
            view.setTag(holder);
        } else holder = (GridHolder) view.getTag();

        BotEntity info = botButtons[position];
        // A null entry leaves the button's text and colour as they were, and its click does
        // nothing.
        if (info != null) {
            String question_caption = info.getQuestion_caption();
            if (AndroidMethod.isHttpUrl(question_caption)) {
                holder.bot_btn.setTextColor(color_3895E3);
            } else {
                holder.bot_btn.setTextColor(color_3F3F3F);
            }
            holder.bot_btn.setText(question_caption);
        }

        // A fresh listener is set on each bind so the click acts on this position's entry,
        // replacing the one from the row's previous use.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (info == null) return;
                String question_caption = info.getQuestion_caption();
                if (AndroidMethod.isHttpUrl(question_caption)) {
                    CommonField.chatActivity.doAdShow(question_caption);
                } else {
                    if (CommonField.chatFragment != null) {
                        CommonField.chatFragment.shortCutInput(question_caption);
                    }
                }
            }
        });

        return view;
    }
}
