/*
 * Lets the user search for members by keyword and pick some of them to invite, then hands the
 * picks back to the calling screen. Each edit of the search box clears both the result list and
 * the picked list and bumps a sequence counter. For a non-blank keyword it then starts an
 * asynchronous search, whose callback fills the list shared with the adapter. The adapter reports
 * ticks and unticks through a listener that keeps the picked list up to date. The confirm button
 * in the action bar returns the picked list as a result extra and closes the screen.
 */
package com.garrania.matter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.BaseYSJActivity;
import com.garrania.common.AndroidMethod;
import com.garrania.entity.AddGroupV2Request;
import com.garrania.entity.AddGroupV2Response;
import com.garrania.entity.MemberUser;
import com.garrania.entity.SearchUserByParamV2Request;
import com.garrania.entity.SearchUserByParamV2Response;
import com.garrania.matter.adapter.InvitationMemberAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class InvitationMembersActivity extends BaseYSJActivity {

    public EditText et_invate_member;
    public TextView tv_no_data;
    public RecyclerView rv_invite_member;
    /**
     * Built on the searchMemberItems list object itself, so that list must only be changed in
     * place (clear, addAll) and never reassigned, or the adapter would keep showing the old one.
     */
    private InvitationMemberAdapter invitationMemberAdapter;
    //所有的搜索到的member
    private List<SearchUserByParamV2Response.Items> searchMemberItems = new ArrayList<>();
    //已经选择的member
    private List<SearchUserByParamV2Response.Items> searchMemberHadChoseItems = new ArrayList<>();
    private WPService restService;
    private SessionManager session;
    private String sessionId;
    private String endpoint;
    /**
     * Read from the launching intent; tagid scopes each search, and both ids go into the group
     * request.
     */
    private String tagid;
    private String docid;
    /**
     * Bumped on every text change; each search captures the value it started with, so a response
     * from an older keyword is ignored.
     */
    private int searchSeq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AndroidMethod.setStatusBar(Color.parseColor("#ffffff"),this);
        setContentView(R.layout.activity_invitation_members);
        initActionBar();
        // getStringExtra gives null when the caller did not supply the extra, and that null is
        // then sent as is in the requests.
        tagid = getIntent().getStringExtra("tagid");
        docid = getIntent().getStringExtra("docid");
        initView();
        initRestService();
    }

    private void initRestService(){
        session = new SessionManager(this.getApplicationContext());
        // Server base URL and session token come from the stored user details; the token is passed
        // as the first argument of each service call.
        endpoint = session.getUserDetails().get("Domain");
        sessionId = session.getUserDetails().get("SessionId");
        RestAdapter restAdapter = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE)
                .setEndpoint(endpoint).build();
        restService = restAdapter.create(WPService.class);
    }

    private void initView(){
        et_invate_member = findViewById(R.id.et_invate_member);
        tv_no_data = findViewById(R.id.tv_no_data);
        rv_invite_member = findViewById(R.id.rv_invite_member);
        rv_invite_member.setLayoutManager(new LinearLayoutManager(this));
        invitationMemberAdapter = new InvitationMemberAdapter(this,searchMemberItems);
        // Ticking appends the item to the picked list; unticking removes it only if it is there,
        // so unticking an unknown item does nothing.
        invitationMemberAdapter.setOnInvittionListener((items, isSelect) -> {
            if(isSelect){
                searchMemberHadChoseItems.add(items);
            }else{
                if(searchMemberHadChoseItems.contains(items)){
                    searchMemberHadChoseItems.remove(items);
                }
            }
        });
        rv_invite_member.setAdapter(invitationMemberAdapter);
        et_invate_member.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing before the request means a response only ever adds to an empty list;
                // the adapter is told about the change only in the blank branch or when a response
                // arrives.
                searchMemberItems.clear();
                searchMemberHadChoseItems.clear();
                // Example: typing "a" then "ab" gives sequence 1 then 2, so when the reply for "a"
                // arrives it carries 1, does not match 2, and is dropped.
                searchSeq++;
                String keyword = et_invate_member.getText().toString().trim();
                // A keyword of spaces only trims to empty and sends no request; the list is just
                // redrawn empty.
                if(keyword==null||"".equals(keyword)){
                    searchMemberItems.clear();
                    searchMemberHadChoseItems.clear();
                    invitationMemberAdapter.notifyDataSetChanged();
                }else{
                    searchUserByParamV2(keyword);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Turns each picked item into a member holding only its user id and posts them with the
     * document and tag ids. On success it closes with RESULT_OK and no data; on a rejected reply
     * or a network error it shows a failure toast and stays open.
     */
    private void addMembersToChatGroupV2(){
        AddGroupV2Request request = new AddGroupV2Request();
        request.setDocId(docid);
        request.setTagid(tagid);
        List<MemberUser> users = new ArrayList<>();
        for (SearchUserByParamV2Response.Items items: searchMemberHadChoseItems) {
            MemberUser user = new MemberUser();
            user.setUserid(items.id_user);
            users.add(user);
        }
        request.setUsers(users);
        restService.addMembersToChatGroupV2(sessionId,request,new Callback<AddGroupV2Response>() {
            @Override
            public void success(AddGroupV2Response responseBack, Response response) {
                if(responseBack.isSuccess()){
                    setResult(RESULT_OK,null);
                    finish();
                }else{
                    Toast.makeText(InvitationMembersActivity.this, getString(R.string.ask_failure), Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(InvitationMembersActivity.this, getString(R.string.ask_failure), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void searchUserByParamV2(String keyword){
        SearchUserByParamV2Request request = new SearchUserByParamV2Request();
        // The search type is fixed to "task" for every search from this screen.
        request.search_type = "task";
        request.keyword = keyword;
        request.tagid = tagid;
        final int seq = searchSeq;

        restService.searchUserByParamV2(sessionId, request, new Callback<SearchUserByParamV2Response>() {
            @Override
            public void success(SearchUserByParamV2Response response, Response response2) {
                // Stale replies are dropped before they touch the lists or the views.
                if (seq != searchSeq) return;
                if (response.isSuccess) {
                    // A successful reply with null or empty items counts as no result and is
                    // handled like a rejected reply.
                    if (response.items!=null && response.items.size()>0) {
                        tv_no_data.setVisibility(View.GONE);
                        rv_invite_member.setVisibility(View.VISIBLE);
                        searchMemberItems.addAll(response.items);
                        invitationMemberAdapter.notifyDataSetChanged();
                    } else {
                        // The picked list is emptied too, so nothing picked for an earlier keyword
                        // can be confirmed.
                        searchMemberItems.clear();
                        searchMemberHadChoseItems.clear();
                        invitationMemberAdapter.notifyDataSetChanged();
                        tv_no_data.setVisibility(View.VISIBLE);
                        rv_invite_member.setVisibility(View.GONE);
                        Toast.makeText(InvitationMembersActivity.this, getString(com.garrania.R.string.str_no_more_data), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    tv_no_data.setVisibility(View.VISIBLE);
                    rv_invite_member.setVisibility(View.GONE);
                    searchMemberItems.clear();
                    searchMemberHadChoseItems.clear();
                    invitationMemberAdapter.notifyDataSetChanged();
                    Toast.makeText(InvitationMembersActivity.this, getString(com.garrania.R.string.str_no_more_data), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // The same staleness check applies to errors, so a late failure cannot wipe
                // results for the current keyword.
                if (seq != searchSeq) return;
                tv_no_data.setVisibility(View.VISIBLE);
                rv_invite_member.setVisibility(View.GONE);
                searchMemberItems.clear();
                searchMemberHadChoseItems.clear();
                invitationMemberAdapter.notifyDataSetChanged();
                Toast.makeText(InvitationMembersActivity.this, getString(com.garrania.R.string.ask_failure), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Focusing the box and asking for the soft keyboard lets the user start typing a keyword
        // as soon as the screen shows.
        et_invate_member.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(et_invate_member, 0);
    }

    private void initActionBar() {
        actionBar = AndroidMethod.getActionBar(this, com.garrania.R.layout.actionbar_common);
        TextView textView_title = actionBar.getCustomView().findViewById(R.id.textView_title);
        textView_title.setText(getString(R.string.str_invate_members));
        LinearLayout imageView_set = actionBar.getCustomView().findViewById(R.id.imageView_set);
        imageView_set.setVisibility(View.GONE);
        TextView tv_send = actionBar.getCustomView().findViewById(R.id.tv_send);
        tv_send.setVisibility(View.VISIBLE);
        tv_send.setText(getString(R.string.sure));
        tv_send.setOnClickListener(view ->{
            // With nothing picked, the screen stays open and no result is set.
            if(searchMemberHadChoseItems.size()==0){
                Toast.makeText(this,"請選擇要邀請的成員",Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent();
            // The caller reads the picks under this key; the list is passed as a Serializable
            // extra.
            intent.putExtra("searchMemberHadChoseItems",(Serializable)searchMemberHadChoseItems);
            setResult(RESULT_OK,intent);
            finish();
        });

        LinearLayout actionbar_back_imageView = actionBar.getCustomView().findViewById(R.id.back_linner);
        // Leaving by back sets no result, so the caller receives RESULT_CANCELED.
        actionbar_back_imageView.setOnClickListener(v -> finish());
    }
}
