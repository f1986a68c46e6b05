package com.garrania.contactgroup;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrania.common.AndroidMethod;
import com.garrania.contact.Friend;
import com.garrania.contact.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The friends to pick for a new group chat, in letter groups, each row with a check box. A row is
 * a LinearLayout: [letter header, RelativeLayout(check box, avatar, name)]; the activity toggles
 * the check box through that structure. getCheckedMap() is keyed by the numeric user id.
 */
public class ChatGroupAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
    private final Map<Integer, Boolean> checkedMap = new HashMap<Integer, Boolean>();

    public ChatGroupAdapter(Context context, List<Friend> friends, List<ChatGroupActivity.CheckedImg> checked) {
        this.context = context;
        updateListView(friends, checked);
    }

    public void updateListView(List<Friend> friends, List<ChatGroupActivity.CheckedImg> checked) {
        data.clear();
        checkedMap.clear();
        for (Friend friend : friends) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("id", friend.getId_user());
            map.put("name", friend.getName());
            map.put("touxiang", friend.getHeadurl());
            data.add(map);
            boolean isChecked = false;
            for (ChatGroupActivity.CheckedImg img : checked) {
                isChecked |= img.id != null && img.id.equals(friend.getId_user());
            }
            checkedMap.put(Integer.parseInt(friend.getId_user()), isChecked);
        }
        notifyDataSetChanged();
    }

    public ArrayList<HashMap<String, Object>> getData() {
        return data;
    }

    public Map<Integer, Boolean> getCheckedMap() {
        return checkedMap;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private static String letter(Object name) {
        String s = util.getPinYinHeadChar("" + name);
        return s == null || s.isEmpty() ? "#" : s.substring(0, 1).toUpperCase();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            float density = context.getResources().getDisplayMetrics().density;
            int pad = (int) (8 * density), size = (int) (40 * density);
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            holder.tvLetter = new TextView(context);
            holder.tvLetter.setBackgroundColor(0xFFEEEEEE);
            holder.tvLetter.setPadding(pad, pad / 2, pad, pad / 2);
            row.addView(holder.tvLetter);
            RelativeLayout item = new RelativeLayout(context);
            item.setPadding(pad, pad, pad, pad);
            holder.cb = new CheckBox(context);
            holder.cb.setClickable(false);
            holder.cb.setFocusable(false);
            holder.cb.setId(View.generateViewId());
            RelativeLayout.LayoutParams cbLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            cbLp.addRule(RelativeLayout.CENTER_VERTICAL);
            item.addView(holder.cb, cbLp);
            holder.iv = new ImageView(context);
            holder.iv.setId(View.generateViewId());
            holder.iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            RelativeLayout.LayoutParams ivLp = new RelativeLayout.LayoutParams(size, size);
            ivLp.addRule(RelativeLayout.RIGHT_OF, holder.cb.getId());
            ivLp.leftMargin = pad;
            item.addView(holder.iv, ivLp);
            holder.tvName = new TextView(context);
            holder.tvName.setTextColor(Color.BLACK);
            RelativeLayout.LayoutParams nameLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            nameLp.addRule(RelativeLayout.RIGHT_OF, holder.iv.getId());
            nameLp.addRule(RelativeLayout.CENTER_VERTICAL);
            nameLp.leftMargin = pad;
            item.addView(holder.tvName, nameLp);
            row.addView(item);
            row.setTag(holder);
            convertView = row;
        }
        holder = (Holder) convertView.getTag();
        HashMap<String, Object> map = data.get(position);
        String letter = letter(map.get("name"));
        holder.tvLetter.setText(letter);
        holder.tvLetter.setVisibility(position == 0 || !letter.equals(letter(data.get(position - 1).get("name"))) ? View.VISIBLE : View.GONE);
        holder.tvName.setText("" + map.get("name"));
        AndroidMethod.loadUserHeadIcon(holder.iv, (String) map.get("touxiang"));
        holder.cb.setChecked(Boolean.TRUE.equals(checkedMap.get(Integer.parseInt("" + map.get("id")))));
        return convertView;
    }

    private static class Holder {
        TextView tvLetter, tvName;
        ImageView iv;
        CheckBox cb;
    }
}
