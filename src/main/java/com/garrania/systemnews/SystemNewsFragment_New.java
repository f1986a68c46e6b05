package com.garrania.systemnews;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.MyFragment;
import com.garrania.common.CommonField;
import com.garrania.systemnews.bean.SystemNewsBean;
import com.garrania.test.GetInstantMsgUnreadResult;
import com.garrania.test.UnReadMsgBean;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Overview of the system messages: one block per type with its unread count and its latest
 * unread messages. A message opens what it points to; the block opens the type's full list.
 * It also keeps the ids read or deleted locally that the server has not confirmed yet.
 */
public class SystemNewsFragment_New extends MyFragment {

    public final ArrayList<Integer> msgIds_read = new ArrayList<>();
    public final ArrayList<Integer> msgIds_deleted = new ArrayList<>();
    private final ArrayList<SystemNewsBean> moments = new ArrayList<>();
    private Context context;
    private WPService restService;
    private String sessionId;
    private BaseAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonField.systemNewsFragment_New = this;
        context = getActivity();
        SessionManager session = new SessionManager(context.getApplicationContext());
        sessionId = session.getUserDetails().get("SessionId");
        String endpoint = session.getUserDetails().get("Domain");
        restService = new RestAdapter.Builder().setEndpoint(endpoint == null ? CommonField.endpoint : endpoint)
                .build().create(WPService.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(context);
        adapter = new BaseAdapter() {
            public int getCount() {
                return moments.size();
            }

            public Object getItem(int position) {
                return moments.get(position);
            }

            public long getItemId(int position) {
                return position;
            }

            public View getView(int position, View convertView, ViewGroup parent) {
                return blockView(moments.get(position));
            }
        };
        listView.setAdapter(adapter);
        getInstantMsgs_unread();
        return listView;
    }

    @Override
    public void onDestroy() {
        if (CommonField.systemNewsFragment_New == this) CommonField.systemNewsFragment_New = null;
        super.onDestroy();
    }

    private View blockView(final SystemNewsBean bean) {
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        LinearLayout block = new LinearLayout(context);
        block.setOrientation(LinearLayout.VERTICAL);
        block.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(context);
        title.setTextSize(16);
        title.setTextColor(Color.BLACK);
        title.setText(bean.title + (bean.unReadCount > 0 ? "  (" + bean.unReadCount + ")" : ""));
        block.addView(title);
        final ArrayList<Integer> shownIds = new ArrayList<>();
        for (final UnReadMsgBean msg : new UnReadMsgBean[]{bean.unReadMsgBean1, bean.unReadMsgBean2, bean.unReadMsgBean3}) {
            if (msg == null) continue;
            shownIds.add(msg.id);
            TextView line = new TextView(context);
            line.setPadding(pad, pad / 2, 0, pad / 2);
            line.setSingleLine(true);
            line.setText(Html.fromHtml("" + msg.xmpp_msg));
            line.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    SystemNewsUtils.onClickSystemNews(context, msg);
                }
            });
            block.addView(line);
        }
        block.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(context, SystemNewsActivity.class);
                intent.putExtra("type", bean.type);
                intent.putExtra("title", bean.title);
                intent.putExtra("unreadCount", bean.unReadCount);
                intent.putIntegerArrayListExtra("titleMsgIds", shownIds);
                startActivity(intent);
            }
        });
        return block;
    }

    public void getInstantMsgs_unread() {
        HashMap<String, Object> body = new HashMap<>();
        body.put("scopeid", CommonField.scopeid);
        restService.getInstantMsgsUnread(sessionId, body, new Callback<GetInstantMsgUnreadResult>() {
            public void success(GetInstantMsgUnreadResult result, Response r) {
                if (result == null || result.items == null || context == null) return;
                moments.clear();
                for (GetInstantMsgUnreadResult.TempMSGBean t : result.items) {
                    SystemNewsBean bean = new SystemNewsBean();
                    bean.type = t.type;
                    bean.title = SystemNewsUtils.getMsgTitle(context, t.type);
                    bean.unReadCount = t.unread_count;
                    ArrayList<UnReadMsgBean> shown = new ArrayList<>();
                    if (t.items != null) {
                        for (UnReadMsgBean m : t.items) {
                            if (!msgIds_deleted.contains(m.id) && !msgIds_read.contains(m.id)) shown.add(m);
                        }
                    }
                    bean.itemCount = shown.size();
                    bean.unReadMsgBean1 = shown.size() > 0 ? shown.get(0) : null;
                    bean.unReadMsgBean2 = shown.size() > 1 ? shown.get(1) : null;
                    bean.unReadMsgBean3 = shown.size() > 2 ? shown.get(2) : null;
                    moments.add(bean);
                }
                notifyChanged();
            }

            public void failure(RetrofitError error) {
            }
        });
    }

    private void notifyChanged() {
        if (adapter != null) adapter.notifyDataSetChanged();
        SystemNewsUtils.refreshBottomRedPoint();
    }

    private SystemNewsBean find(int type) {
        int index = SystemNewsUtils.getIndexFromItems(moments, SystemNewsUtils.getType(type));
        return index < 0 ? null : moments.get(index);
    }

    public void updateUreadReadCount(int type, int unreadCount) {
        SystemNewsBean bean = find(type);
        if (bean == null) return;
        bean.unReadCount = Math.max(0, unreadCount);
        notifyChanged();
    }

    public void setMsgsReaded(int type, ArrayList<Integer> msgIds, int unreadCount) {
        msgIds_read.addAll(msgIds);
        updateUreadReadCount(type, unreadCount);
        getInstantMsgs_unread();
    }

    public void updaeUISetReaded(int type, int msgId, String docId, int count) {
        msgIds_read.add(msgId);
        SystemNewsBean bean = find(type);
        if (bean != null) updateUreadReadCount(type, bean.unReadCount - count);
        getInstantMsgs_unread();
    }

    // a new message of this type arrived, or one was opened
    public void refreshListView(int type, String msg) {
        getInstantMsgs_unread();
    }
}
