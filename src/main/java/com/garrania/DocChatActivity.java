package com.garrania;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.garrania.base.BaseYSJActivity;
import com.garrania.chatforum.db.ChatForumInfo;
import com.garrania.common.CommonField;
import com.garrania.rest.ChatForumRequest;
import com.garrania.rest.ChatForumResponse;
import com.garrania.ui.adapter.ChatArrayAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Chat screen for one document. It builds the REST client from the stored session and hands it to
 * a fragment that loads and lists the messages.
 */
public class DocChatActivity extends BaseYSJActivity {
    private SessionManager session;
    private String endpoint;
    private String sessionId;
    private String username;
    private WPService restService;
    private String id_user;
    public WPService getRestService() {
        return restService;
    }

    public void setRestService(WPService restService) {
        this.restService = restService;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    private MainService mainService = null;

    public static final String ARG_DOC_ID = "docId";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doc_chat);
        session = new SessionManager(getApplicationContext());

        HashMap<String,String> map = session.getUserDetails();
        // The action bar colour comes from the session's TBBGColor entry. Color.parseColor accepts
        // forms like "#RRGGBB" and throws on any string it cannot parse.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(map.get("TBBGColor"))));;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        endpoint = session.getUserDetails().get("Domain");
        // With no stored Domain, the shared default endpoint is used instead.
        if(endpoint == null) endpoint = CommonField.endpoint;
        sessionId = session.getUserDetails().get("SessionId");
        id_user = session.getUserDetails().get("IdUser");
        RestAdapter restAdapter = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(endpoint).build();
        restService  = restAdapter.create(WPService.class);
        username  = session.getUserDetails().get("Username");

        // Only add the fragment on a fresh start. After recreation the FragmentManager restores it
        // itself, and adding it again would stack a second copy in the container.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(R.id.container, new PlaceholderFragment(restService,sessionId,username, id_user)).commit();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.doc_chat, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public static class PlaceholderFragment extends Fragment {
        private static  final String TAG = "DocChatActivity";

        private List<ChatForumInfo> mDocs = new ArrayList<ChatForumInfo>();
        private ChatArrayAdapter adapter;
        private TextView textViewFont, textViewContent_chat, textLastMsg;
        private ListView listView_chat;
        private String sessionId_fram;
        private WPService restService_fram;
        private String username_fram;
        private String id_user;
        /**
         * Public no-argument constructor, which the framework needs to re-create the fragment.
         */
        public  PlaceholderFragment () {}

        public PlaceholderFragment(WPService restService,String sessionId,String username, String id_user) {
            this.sessionId_fram =sessionId;
            this.restService_fram = restService;
            this.username_fram = username;
            this.id_user = id_user;

        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_doc_chat, container, false);

            // The document id and the header texts (appName, htmlContent, msg) all come from the
            // hosting activity's intent.
            Intent intent = getActivity().getIntent();
            String docId = intent.getStringExtra(ARG_DOC_ID);
            String htmlContent = intent.getStringExtra("htmlContent");
            String appName = intent.getStringExtra("appName");
            String msg = intent.getStringExtra("msg");

            textViewFont = (TextView)view.findViewById(R.id.textViewFont);
            textViewFont.setText(appName);

            textViewContent_chat = (TextView)view.findViewById(R.id.textViewContent_chat);
            textViewContent_chat.setText(htmlContent);

            textLastMsg = (TextView)view.findViewById(R.id.textLastMsg);
            textLastMsg.setText(msg);

            // The request is asynchronous and its callback runs later on the main thread. By then
            // the adapter below has been assigned, so success() can use it.
            getchat(restService_fram, sessionId_fram, docId);

            DocChatActivity activity = (DocChatActivity) getActivity();
            if (id_user == null) id_user = activity.id_user;
            if (username_fram == null) username_fram = activity.username;
            adapter = new ChatArrayAdapter(getActivity(), mDocs,id_user,appName,username_fram);
            listView_chat = (ListView) view.findViewById(R.id.listView_chat);

            // ALWAYS_SCROLL keeps the list pinned to the newest, bottom entry whenever the data
            // changes.
            listView_chat.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);

            listView_chat.setAdapter(adapter);

            return view;

        }

        /**
         * The request uses the activity's REST service and session id, and the doc id from the
         * activity's intent.
         */
        private void getchat(WPService restService,String sessionId,String docId) {
            DocChatActivity activity = (DocChatActivity)getActivity();
            ChatForumRequest chatForumRequest = new ChatForumRequest();
            chatForumRequest.setDocId(activity.getIntent().getStringExtra(ARG_DOC_ID));

            activity.getRestService().getChatForum(activity.getSessionId(), chatForumRequest, new Callback<ChatForumResponse>() {
                @Override
                public void success(ChatForumResponse chatForumResponse, Response response) {
                    if(chatForumResponse != null) {
                        // Clear first so a reload replaces the list instead of appending
                        // duplicates.
                        adapter.clear();

                        // Sort ascending by numeric id, so "9" comes before "10", which plain
                        // string order would reverse. Every id must parse as an int, or parseInt
                        // throws NumberFormatException.
                        Comparator comparator = new Comparator<ChatForumInfo>(){
                            @Override
                            public int compare(ChatForumInfo a, ChatForumInfo b) {return (Integer.parseInt(a.getId()) - Integer.parseInt(b.getId())); }};

                        List<ChatForumInfo> chatList = chatForumResponse.getOther().getChatList();
                        Collections.sort(chatList, comparator);
                        adapter.addAll(chatList);
                        adapter.notifyDataSetChanged();

                    } else {
                        Log.d(TAG, "getDocs Error:" + response.toString());
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // A network or HTTP failure is only logged, and the list is left unchanged.
                    Log.d(TAG, "getDocs failure: " + error.toString());
                }
            });
        }
    }
}
