/*
 * Shows a list of UserPanel.UserPanelItem rows, each of which can expand a nested list of
 * UserPanelTwo entries through its own RightDisCordTwoAdapter. Rows with a non-empty api are
 * expandable: a tap toggles the nested list, and when the panel is not sealed it saves the row
 * index in LocalPreference under "discord_right_select_position", which bind reads back to
 * re-expand that row. Rows without an api open a screen chosen by their type. The seal value given
 * to setSealValue switches the action icons between add/edit and unseal/delete, and most actions
 * are forwarded to the hosting DisCordActivity by row position.
 */
package com.garrania.discord.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrania.CartListWebActivity;
import com.garrania.R;
import com.garrania.chatfragment.TongGaoActivity;
import com.garrania.common.LocalPreference;
import com.garrania.discord.DisCordActivity;
import com.garrania.matter.MatterLabelActivity;
import com.garrania.matter.MatterUtils;
import com.garrania.rest.UserPanel;

import java.util.ArrayList;
import java.util.List;

public class RightDisCordAdapter extends RecyclerView.Adapter<RightDisCordAdapter.ViewHolder> {
    private Context context;
    private ArrayList<UserPanel.UserPanelItem> items;
    private ArrayList<UserPanel.UserPanelTwo> items_two;
    private DisCordActivity activity;
    /**
     * Most of these fields are overwritten on every bind or tap and only carry the last row's
     * values; seal and p_name are the exceptions and are set only through setSealValue.
     */
    private String type, api, url, progress, name, seal, p_name, discord_right_select_position, bubbleText;
    private UserPanel.UserPanelJson userJson;
    private String str_name;
    /**
     * Index of the row to show expanded. It stays 0 until a stored preference value replaces it,
     * and it keeps the last parsed value when the preference is later empty.
     */
    private int current_pos = 0;
    private boolean newbtn, editbtn, unseal, delbtn;
    private UserPanel.UserPanelJson next;

    /**
     * Clears and refills the list held since construction, which is the same object the caller
     * passed in; a null argument leaves it empty. Every row is then rebound.
     */
    public void updateData(ArrayList<UserPanel.UserPanelItem> items) {
        this.items.clear();
        if (items != null) this.items.addAll(items);
        notifyDataSetChanged();
    }

    public RightDisCordAdapter(Context context, ArrayList<UserPanel.UserPanelItem> items) {
        this.context = context;
        this.items = items;
        // The context must be a DisCordActivity, or this cast throws ClassCastException.
        activity = (DisCordActivity) context;
    }

    //将定义的布局文件实例化
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.right_discord_parent_item, parent, false);
        return new ViewHolder(view);
    }

    //负责将具体的数据加载到各个控件
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public void onBindViewHolder(final ViewHolder vh, final int position) {
        // Every view is reset to a collapsed state with no action icons, because recycled holders
        // still carry the previous row's visibility; the steps below then switch on what this row
        // needs.
        vh.rv_right_two.setVisibility(View.GONE);
        vh.view_line.setVisibility(View.VISIBLE);
        vh.iv_plus.setVisibility(View.GONE);
        vh.iv_edit.setVisibility(View.GONE);
        vh.iv_unseal.setVisibility(View.GONE);
        vh.iv_del.setVisibility(View.GONE);
        vh.iv_right_arrow.setVisibility(View.INVISIBLE);
        vh.ll_more.setVisibility(View.GONE);
        vh.iv_progress.setVisibility(View.GONE);
        vh.iv_arrow.setVisibility(View.VISIBLE);
        vh.iv_arrow.setImageResource(R.drawable.arrow_right);
        vh.tv_count.setVisibility(View.GONE);

        discord_right_select_position = LocalPreference.getInstance(context).getString("discord_right_select_position");
        // The stored index is text, and Integer.parseInt throws NumberFormatException on anything
        // but a plain integer; this adapter only ever writes position + "", so its own values
        // parse.
        if (discord_right_select_position != null && discord_right_select_position.length() > 0) current_pos = Integer.parseInt(discord_right_select_position);
        UserPanel.UserPanelItem item = items.get(position);
        api = item.api;
        // A row with no api is a plain link: its expand arrow becomes INVISIBLE and the right
        // arrow shows. The click handler later uses that INVISIBLE state to choose navigation over
        // expanding.
        if (api == null || "".equals(api)) {
            vh.iv_arrow.setVisibility(View.INVISIBLE);
            vh.iv_right_arrow.setVisibility(View.VISIBLE);
        }
        name = item.name;
        vh.tv_name.setText(name);
        newbtn = item.newbtn;
        editbtn = item.editbtn;
        unseal = item.unseal;
        delbtn = item.delbtn;
        // A null or empty seal means the panel is unsealed, and the add and edit icons follow
        // newbtn and editbtn. Otherwise the unseal and delete icons follow unseal and delbtn, so
        // the two pairs never show together.
        if (seal == null || "".equals(seal)) {
            if (newbtn) {
                vh.iv_plus.setVisibility(View.VISIBLE);
            }
            if (editbtn) {
                vh.iv_edit.setVisibility(View.VISIBLE);
            }
        } else {
            if (unseal) {
                vh.iv_unseal.setVisibility(View.VISIBLE);
            }
            if (delbtn) {
                vh.iv_del.setVisibility(View.VISIBLE);
            }
        }
        // The tags carry the position, or the item itself for edit, while the click handlers below
        // use the captured position and item directly.
        vh.iv_plus.setTag(position);
        vh.iv_edit.setTag(item);
        vh.iv_unseal.setTag(position);
        vh.iv_del.setTag(position);

        bubbleText = item.bubbleText;
        if (bubbleText != null && bubbleText.length() > 0) {
            // bubbleText must be integer text or parseInt throws. For example, "5" shows as "5"
            // and "150" shows as "99+", while "0" or a negative count leaves the badge hidden.
            int count = Integer.parseInt(bubbleText);
            if (count > 0 && count < 100) {
                vh.tv_count.setVisibility(View.VISIBLE);
                vh.tv_count.setText(bubbleText);
            } else if (count > 99) {
                vh.tv_count.setVisibility(View.VISIBLE);
                vh.tv_count.setText("99+");
            }
        }

        progress = item.progress;
        next = item.next;

        //expand the stored selected item
        if (current_pos == position) {
            if (seal == null || "".equals(seal)) {
                vh.iv_arrow.setImageResource(R.drawable.arrow_bottom);
                vh.rv_right_two.setVisibility(View.VISIBLE);

                if (next != null) {
                    vh.ll_more.setVisibility(View.VISIBLE);
                } else {
                    vh.ll_more.setVisibility(View.GONE);
                }
                if ("0".equals(progress)) {
                    vh.iv_progress.setVisibility(View.VISIBLE);
                } else if ("1".equals(progress)) {
                    vh.iv_progress.setVisibility(View.GONE);
                } else {
                    vh.iv_progress.setVisibility(View.GONE);
                }
            }
        }

        // The divider under the last row is hidden; all other rows had it reset to visible at the
        // start of bind.
        if (position == items.size() - 1) {
            vh.view_line.setVisibility(View.GONE);
        }

        items_two = item.items_two;
        // An empty list is passed when the item has no sub-items, so a recycled holder never keeps
        // showing the previous row's nested entries.
        if (items_two != null && items_two.size() > 0) {
            vh.rightTwoAdapter.updateData(items_two);
        } else {
            vh.rightTwoAdapter.updateData(new ArrayList<>());
        }

        vh.ll_more.setTag(position);
        vh.ll_item.setTag(position);
        vh.ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expandable rows toggle here. The expanded state lives only in view visibility,
                // so the next rebind sets it again from the stored index.
                if (vh.iv_arrow.getVisibility() != View.INVISIBLE) {
                    if (vh.rv_right_two.getVisibility() == View.VISIBLE) {
                        // Collapsing hides the nested list, the load-more bar and the spinner
                        // together.
                        vh.iv_arrow.setImageResource(R.drawable.arrow_right);
                        vh.rv_right_two.setVisibility(View.GONE);
                        vh.ll_more.setVisibility(View.GONE);
                        vh.iv_progress.setVisibility(View.GONE);
                    } else {
                        // Only unsealed rows are stored. Collapsing never clears the
                        // stored index.
                        if (seal == null || "".equals(seal)) {
                            LocalPreference.getInstance(context).putString("discord_right_select_position", position + "");
                        }
                        vh.iv_arrow.setImageResource(R.drawable.arrow_bottom);
                        vh.rv_right_two.setVisibility(View.VISIBLE);

                        // The item is looked up again at tap time with the bind position, so the
                        // load-more bar and spinner follow whatever item is at that index now.
                        if (items.get(position).next != null) {
                            vh.ll_more.setVisibility(View.VISIBLE);
                        } else {
                            vh.ll_more.setVisibility(View.GONE);
                        }

                        String progress = items.get(position).progress;
                        if ("0".equals(progress)) {
                            vh.iv_progress.setVisibility(View.VISIBLE);
                        } else if ("1".equals(progress)) {
                            vh.iv_progress.setVisibility(View.GONE);
                        } else {
                            vh.iv_progress.setVisibility(View.GONE);
                        }
                    }
                } else {//normal item
                    // These values are copied into fields at tap time because
                    // goMatterLabelActivity reads userJson through intentParamter.
                    type = item.type;
                    userJson = item.json;
                    str_name = item.name;

                    if ("recent_new".equals(type)) {
                        goMatterLabelActivity(str_name, MatterUtils.TodoClickType.TYPE_RECENT_ADD);
                    } else if ("recent_discuss".equals(type)) {
                        goMatterLabelActivity(str_name, MatterUtils.TodoClickType.TYPE_DISCUSS);
                    } else if ("joined".equals(type)) {
                        goMatterLabelActivity(str_name, MatterUtils.TodoClickType.TYPE_JOIN);
                    } else if ("favorite".equals(type)) {
                        goMatterLabelActivity(str_name, MatterUtils.TodoClickType.TYPE_FAVOURITE);
                    } else if ("promotional".equals(type)) {
                        Intent intent = new Intent(context, TongGaoActivity.class);
                        // The promotional screen gets p_name from setSealValue and puts the
                        // project id under "pid", unlike intentParamter, which uses "project_id".
                        // "from" is only added when json is present.
                        intent.putExtra("p_name", p_name);
                        if (userJson != null) {
                            String pid = userJson.project_id;
                            String store_id = userJson.store_id;
                            intent.putExtra("from", DisCordActivity.TAG);
                            if (pid != null && pid.length() > 0) intent.putExtra("pid", pid);
                            if (store_id != null && store_id.length() > 0) intent.putExtra("store_id", store_id);
                        }
                        context.startActivity(intent);
                    } else {
                        url = item.url;
                        if (url != null && url.length() > 0) {
                            Intent intent = new Intent(context, CartListWebActivity.class);
                            intent.putExtra("url", url);
                            context.startActivity(intent);
                        }
                    }
                }
            }
        });

        vh.iv_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plus on a collapsed expandable row first opens it and stores its index, without
                // showing the load-more bar or spinner; createNote is then called in every case.
                if (vh.iv_arrow.getVisibility() != View.INVISIBLE && vh.rv_right_two.getVisibility() == View.GONE) {
                    vh.iv_arrow.setImageResource(R.drawable.arrow_bottom);
                    vh.rv_right_two.setVisibility(View.VISIBLE);
                    LocalPreference.getInstance(context).putString("discord_right_select_position", position + "");
                }
                activity.createNote(position);
            }
        });

        vh.iv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.modifyTag(item);
            }
        });

        vh.iv_unseal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.unsealLabel(position);
            }
        });

        vh.iv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.delLabel(position);
            }
        });

        vh.ll_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Load-more swaps its bar for the spinner and hands the spinner view, together
                // with the row position, to clickLoadMore.
                vh.ll_more.setVisibility(View.GONE);
                vh.iv_progress.setVisibility(View.VISIBLE);
                activity.clickLoadMore(position, vh.iv_progress);
            }
        });
    }

    /**
     * The intent gets the title and optional ids. setMsg is a static call made before
     * startActivity, so the type is already set when the new screen starts.
     */
    private void goMatterLabelActivity(String str_name, MatterUtils.TodoClickType type) {
        Intent intent = new Intent(context, MatterLabelActivity.class);
        intent.putExtra("title", str_name);
        intentParamter(intent);
        MatterLabelActivity.setMsg(null, type);
        context.startActivity(intent);
    }

    /**
     * Adds "project_id" and "store_id" only when userJson is set and each id is non-empty; with a
     * null userJson the intent carries only the title.
     */
    private void intentParamter(Intent intent) {
        if (userJson != null) {
            String pid = userJson.project_id;
            String store_id = userJson.store_id;
            if (pid != null && pid.length() > 0) intent.putExtra("project_id", pid);
            if (store_id != null && store_id.length() > 0) intent.putExtra("store_id", store_id);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Only stores the values and triggers no rebind, so they take effect for rows bound
     * afterwards, while click handlers read seal at tap time.
     */
    public void setSealValue(String seal, String p_name) {
        this.seal = seal;
        this.p_name = p_name;
    }

    final class ViewHolder extends RecyclerView.ViewHolder {
        public View view;
        public LinearLayout ll_item, ll_more;
        public TextView tv_name, tv_more, tv_count;
        public ImageView iv_plus, iv_edit, iv_arrow, iv_unseal, iv_del, iv_right_arrow, iv_progress;
        public RightDisCordTwoAdapter rightTwoAdapter;
        public RecyclerView rv_right_two;
        public View view_line;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
            ll_item = (LinearLayout) view.findViewById(R.id.ll_item);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            iv_plus = (ImageView) view.findViewById(R.id.iv_plus);
            iv_edit = (ImageView) view.findViewById(R.id.iv_edit);
            iv_arrow = (ImageView) view.findViewById(R.id.iv_arrow);
            view_line = view.findViewById(R.id.view_line);
            ll_more = (LinearLayout) view.findViewById(R.id.ll_more);
            tv_more = (TextView) view.findViewById(R.id.tv_more);
            iv_progress = (ImageView) view.findViewById(R.id.iv_progress);
            tv_count = (TextView) view.findViewById(R.id.tv_count);
            iv_unseal = (ImageView) view.findViewById(R.id.iv_unseal);
            iv_del = (ImageView) view.findViewById(R.id.iv_del);
            iv_right_arrow = (ImageView) view.findViewById(R.id.iv_right_arrow);

            // Each holder gets its own nested RecyclerView and RightDisCordTwoAdapter, created
            // once here and refilled through updateData on every bind.
            rv_right_two = (RecyclerView) view.findViewById(R.id.rv_right_two);
            rv_right_two.setHasFixedSize(true);
            LinearLayoutManager manager = new LinearLayoutManager(context);
            rv_right_two.setLayoutManager(manager);
            rightTwoAdapter = new RightDisCordTwoAdapter(context, new ArrayList<>());
            rv_right_two.setAdapter(rightTwoAdapter);
        }
    }

}
