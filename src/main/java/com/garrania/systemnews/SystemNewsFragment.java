package com.garrania.systemnews;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.MyFragment;
import com.garrania.chatnew.db.DataBaseHelper;
import com.garrania.collect.util.CollectUtil;
import com.garrania.common.CommonField;
import com.garrania.systemnews.adapter.SystemNewsFragmentAdapter;
import com.garrania.systemnews.adapter.SystemNewsLabelAdapter;
import com.garrania.systemnews.bean.NewsItem;
import com.garrania.systemnews.bean.NewsRequestC;
import com.garrania.systemnews.bean.NewsRequestF;
import com.garrania.systemnews.bean.SetSystemRequest;
import com.garrania.systemnews.bean.SetSystemResponse;
import com.garrania.systemnews.bean.SystemCountRequest;
import com.garrania.systemnews.bean.SystemCountResponse;
import com.garrania.systemnews.bean.SystemNewsLabel;
import com.garrania.systemnews.bean.SystemResponse2;
import com.google.gson.Gson;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The notifications tab: system messages by type (tabs with unread counts), all or unread only.
 * A tap marks the message read and opens what it points to. The last lists are kept in the
 * local NewsItem table and shown when there is no network.
 */
public class SystemNewsFragment extends MyFragment {

    /** Type tab to open next time the tab is built (set while the fragment does not exist). */
    public static int typeTemp;
    public SystemNewsLabel currentLabel;
    private final ArrayList<SystemNewsLabel> labels = new ArrayList<>();
    private final ArrayList<NewsItem> newsItems = new ArrayList<>();
    private SystemNewsLabelAdapter labelAdapter;
    private SystemNewsFragmentAdapter newsAdapter;
    private Context context;
    private WPService restService;
    private String sessionId;
    private Switch sw_unread;
    private TextView tv_type, tv_prompt;
    private ProgressBar pb;
    private SwipeRefreshLayout refresh;
    private long lastAskTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonField.systemNewsFragment = this;
        context = getActivity();
        SessionManager session = new SessionManager(context.getApplicationContext());
        sessionId = session.getUserDetails().get("SessionId");
        String endpoint = session.getUserDetails().get("Domain");
        restService = new RestAdapter.Builder().setEndpoint(endpoint == null ? CommonField.endpoint : endpoint)
                .build().create(WPService.class);
        labels.addAll(SystemNewsUtils.getSystemNewsLabels(context));
        currentLabel = labels.get(0);
        for (SystemNewsLabel l : labels) {
            if (l.type == SystemNewsUtils.getType(typeTemp)) currentLabel = l;
        }
        typeTemp = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(context);
        title.setText(R.string.MSG);
        title.setTextSize(18);
        title.setGravity(Gravity.CENTER);
        title.setPadding(pad, pad, pad, pad);
        root.addView(title);
        RecyclerView rv_label = new RecyclerView(context);
        rv_label.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        labelAdapter = new SystemNewsLabelAdapter(context, this, labels);
        rv_label.setAdapter(labelAdapter);
        root.addView(rv_label);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setPadding(pad, 0, pad, 0);
        tv_type = new TextView(context);
        bar.addView(tv_type, new LinearLayout.LayoutParams(0, -2, 1));
        sw_unread = new Switch(context);
        sw_unread.setChecked(true);
        bar.addView(sw_unread);
        TextView tv_clear = new TextView(context);
        tv_clear.setText(R.string.str_readed);
        tv_clear.setPadding(pad, pad, 0, pad);
        bar.addView(tv_clear);
        root.addView(bar);
        FrameLayout frame = new FrameLayout(context);
        refresh = new SwipeRefreshLayout(context);
        RecyclerView rv = new RecyclerView(context);
        rv.setLayoutManager(new LinearLayoutManager(context));
        newsAdapter = new SystemNewsFragmentAdapter(context, this, newsItems);
        rv.setAdapter(newsAdapter);
        refresh.addView(rv);
        frame.addView(refresh);
        tv_prompt = new TextView(context);
        frame.addView(tv_prompt, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        pb = new ProgressBar(context);
        frame.addView(pb, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        root.addView(frame, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        sw_unread.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton b, boolean checked) {
                askSystemNewsData(currentLabel);
            }
        });
        tv_clear.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setTypeIsRead();
            }
        });
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                getInstantMsg_count();
                askSystemNewsData(currentLabel);
            }
        });
        getInstantMsg_count();
        askSystemNewsData(currentLabel);
        return root;
    }

    @Override
    public void onDestroy() {
        if (CommonField.systemNewsFragment == this) CommonField.systemNewsFragment = null;
        super.onDestroy();
    }

    private ArrayList<Integer> typesOf(SystemNewsLabel label) {
        ArrayList<Integer> types = new ArrayList<>();
        if (label.type == 0) {
            for (SystemNewsLabel l : labels) {
                if (l.type != 0) types.addAll(SystemNewsUtils.getTypes(l.type));
            }
        } else {
            types.addAll(SystemNewsUtils.getTypes(SystemNewsUtils.getType(label.type)));
        }
        return types;
    }

    private void showPrompt(String text) {
        pb.setVisibility(View.GONE);
        refresh.setRefreshing(false);
        tv_prompt.setText(text);
        tv_prompt.setVisibility(newsItems.isEmpty() ? View.VISIBLE : View.GONE);
        newsAdapter.notifyDataSetChanged();
    }

    private String emptyText() {
        return getString(sw_unread.isChecked() ? R.string.no_unread_news : R.string.no_news);
    }

    public void askSystemNewsData(final SystemNewsLabel label) {
        if (tv_type == null) return;
        final long time = System.currentTimeMillis();
        lastAskTime = time;
        tv_type.setText(sw_unread.isChecked() ? R.string.str_unread_notice : R.string.str_all_notice);
        labelAdapter.notifyDataSetChanged();
        newsItems.clear();
        if (!CollectUtil.isNetworkConnected(context)) {
            newsItems.addAll(loadLocal(label));
            showPrompt(newsItems.isEmpty() ? getString(R.string.bad_net) : "");
            return;
        }
        newsAdapter.notifyDataSetChanged();
        tv_prompt.setVisibility(View.GONE);
        pb.setVisibility(View.VISIBLE);
        NewsRequestF request;
        if (sw_unread.isChecked()) {
            NewsRequestC requestC = new NewsRequestC();
            requestC.is_read = false;
            request = requestC;
        } else {
            request = new NewsRequestF();
        }
        request.search_type = "unread_recent";
        request.im_type = typesOf(label);
        request.itemsIndexMin = 0;
        request.itemsLimit = 40;
        restService.getInstantMsgsNew(sessionId, request, new Callback<SystemResponse2>() {
            @Override
            public void success(SystemResponse2 response, Response r) {
                if (label != currentLabel || lastAskTime != time || !isAdded()) return;
                newsItems.clear();
                if (response != null && response.items != null) {
                    newsItems.addAll(response.items);
                    saveLocal(response.items);
                }
                showPrompt(emptyText());
            }

            @Override
            public void failure(RetrofitError error) {
                if (label != currentLabel || lastAskTime != time || !isAdded()) return;
                newsItems.addAll(loadLocal(label));
                showPrompt(getString(R.string.ask_failure));
            }
        });
    }

    private Dao<NewsItem, Integer> dao() throws Exception {
        return DataBaseHelper.getDatabaseHelper(context).getStudentDao25();
    }

    private void saveLocal(List<NewsItem> items) {
        try {
            ArrayList<Integer> ids = new ArrayList<>();
            for (NewsItem item : items) ids.add(item.id);
            if (ids.isEmpty()) return;
            com.j256.ormlite.stmt.DeleteBuilder<NewsItem, Integer> db = dao().deleteBuilder();
            db.where().in("id", ids);
            db.delete();
            for (NewsItem item : items) dao().create(item);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private List<NewsItem> loadLocal(SystemNewsLabel label) {
        try {
            QueryBuilder<NewsItem, Integer> qb = dao().queryBuilder();
            Where<NewsItem, Integer> where = qb.where().in("type", typesOf(label));
            if (sw_unread.isChecked()) where.and().eq("isread", 1);
            return qb.orderBy("enterdate", false).limit(40L).query();
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    public void changeType(int type) {
        for (SystemNewsLabel l : labels) {
            if (l.type == SystemNewsUtils.getType(type)) currentLabel = l;
        }
        askSystemNewsData(currentLabel);
    }

    public void gotoappunread_msg(int type) {
        if (sw_unread != null && !sw_unread.isChecked()) sw_unread.setChecked(true);
        changeType(type);
    }

    // a new system message arrived
    public void refreshData(int messageType, String msg) {
        getInstantMsg_count();
        if (currentLabel.type == 0 || typesOf(currentLabel).contains(messageType)) askSystemNewsData(currentLabel);
    }

    public void onMsgClick(int position, NewsItem item) {
        if (item.isread == 1) {
            SetSystemRequest.ItemReadRequest request = new SetSystemRequest.ItemReadRequest();
            SetSystemRequest.Item it = new SetSystemRequest.Item();
            it.id = item.id;
            it.isread = true;
            request.items.add(it);
            restService.setInstantMsgsIsRead(sessionId, request, new Callback<SetSystemResponse>() {
                public void success(SetSystemResponse response, Response r) {
                    if (response != null && response.isSuccess) {
                        getInstantMsg_count();
                        SystemNewsUtils.refreshBottomRedPoint();
                    }
                }

                public void failure(RetrofitError error) {
                }
            });
        }
        SystemNewsUtils.onWebNewsClick(context, new Gson().toJson(item));
    }

    public void updateStatus(Object objId) {
        updateSystemNewsStatus(objId);
    }

    public void updateSystemNewsStatus(Object objId) {
        for (NewsItem member : newsItems) {
            if (objId instanceof Integer && member.id == (Integer) objId
                    || objId instanceof String && objId.equals(member.formdocid)) member.isread = 0;
        }
        if (newsAdapter != null) newsAdapter.notifyDataSetChanged();
    }

    public void setMsgReadById(int id, boolean isread) {
        setMsgRead("id", id, isread);
    }

    public void setMsgReadByDocId(String formdocid, boolean isread) {
        setMsgRead("formdocid", formdocid, isread);
    }

    private void setMsgRead(String column, Object value, boolean isread) {
        try {
            com.j256.ormlite.stmt.UpdateBuilder<NewsItem, Integer> ub = dao().updateBuilder();
            ub.where().eq(column, value);
            ub.updateColumnValue("isread", isread ? 1 : 0);
            ub.update();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getInstantMsg_count() {
        if (!CollectUtil.isNetworkConnected(context)) return;
        SystemCountRequest request = new SystemCountRequest();
        request.setScopeid(CommonField.scopeid);
        request.setId_user(CommonField.idUser);
        restService.getInstantMsg_count(sessionId, request, new Callback<SystemCountResponse>() {
            public void success(SystemCountResponse response, Response r) {
                if (response == null || response.items == null) return;
                HashMap<Integer, SystemCountResponse.Item> map = new HashMap<>();
                for (SystemCountResponse.Item item : response.items) map.put(item.type == 1516 ? 15 : item.type, item);
                updateSystemNewsLabel(map);
            }

            public void failure(RetrofitError error) {
            }
        });
    }

    public void updateSystemNewsLabel(HashMap<Integer, SystemCountResponse.Item> map) {
        for (SystemNewsLabel label : labels) {
            SystemCountResponse.Item item = map.get(label.type);
            if (item != null) label.count = item.total;
        }
        if (labelAdapter != null) labelAdapter.notifyDataSetChanged();
    }

    public void setAllNoticeReaded() {
        for (SystemNewsLabel label : labels) label.count = 0;
        for (NewsItem item : newsItems) item.isread = 0;
        if (sw_unread != null && sw_unread.isChecked()) newsItems.clear();
        if (newsAdapter != null) showPrompt(emptyText());
    }

    public void deleteNotice(int id) {
        Iterator<NewsItem> it = newsItems.iterator();
        while (it.hasNext()) {
            NewsItem item = it.next();
            if (item.id != id) continue;
            if (item.isread == 1) {
                ArrayList<Integer> types = SystemNewsUtils.getTypes(item.type);
                for (SystemNewsLabel label : labels) {
                    if (label.type == 0 || types.contains(label.type)) label.count = Math.max(0, label.count - 1);
                }
            }
            it.remove();
        }
        if (newsAdapter != null) {
            labelAdapter.notifyDataSetChanged();
            showPrompt(emptyText());
        }
    }

    // marks every message of the current tab read
    private void setTypeIsRead() {
        if (!CollectUtil.isNetworkConnected(context)) {
            Toast.makeText(context, R.string.bad_net, Toast.LENGTH_SHORT).show();
            return;
        }
        final ArrayList<Integer> types = typesOf(currentLabel);
        SetSystemRequest.TypeSettingRequest request = new SetSystemRequest.TypeSettingRequest();
        request.type = types;
        restService.setInstantMsgsIsRead(sessionId, request, new Callback<SetSystemResponse>() {
            public void success(SetSystemResponse response, Response r) {
                if (response == null || !response.isSuccess || !isAdded()) return;
                for (NewsItem item : newsItems) {
                    if (types.contains(item.type)) item.isread = 0;
                }
                if (sw_unread.isChecked()) newsItems.clear();
                showPrompt(emptyText());
                getInstantMsg_count();
                SystemNewsUtils.refreshBottomRedPoint();
            }

            public void failure(RetrofitError error) {
                Toast.makeText(context, R.string.ask_failure, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
