/*
 * Lets the user toggle tags from the shared static tags list and type in new ones, then sends the
 * resulting changes to the server. putTagItems draws one flow-layout item per tag, each button
 * carrying a TheTag that links the Tag to its view, and tagOperListener either flips isSel or
 * creates a new tag from the text box. putTagToFinalyArray turns the isSel and isSpec flags into
 * captions to add and ids to remove, which tagsSetObject posts through Retrofit before telling
 * doneListener. hm_tags, addTags and firstTag keep the drawn items, the new tags and the tags list
 * in step.
 */
package com.garrania.personinfo;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.j256.ormlite.dao.Dao;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.BaseYSJActivity;
import com.garrania.chatnew.db.DataBaseHelper;
import com.garrania.chatnew.db.LabelInfoSys;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.custom.FlowLayout;
import com.garrania.inter_face.DoneListener;
import com.garrania.model.BaseResult;
import com.garrania.model.TagsGetResult;
import com.garrania.model.TagsGetResult.Tag;
import com.garrania.model.TagsSetObjectRequest;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Screen for choosing and adding tags. The caller must set the static tags list before starting
 * it, and doneListener to hear of a save (a caller that has gone clears it). Tags are edited in
 * place, so the caller's objects see every isSel change.
 */
public class EditTagActivity extends BaseYSJActivity implements View.OnClickListener {

    public static DoneListener doneListener;
    public static ArrayList<Tag> tags;
    private EditText editText1;
    private LinearLayout title_linner;
    private LinearLayout back_actionBar;
    private String sessionId;
    private GridView gridView;
    private String docId;
    private TagArrayAdapter tagArrayAdapter;
    /**
     * First entry drawn by the latest putTagItems pass, or the last tag typed in; it is used to
     * find where a new tag goes in tags.
     */
    private TagsGetResult.Tag firstTag;
    private Button btn_add;
    private String text;
    private WPService restService;
    private String id_user;
    private EditText et_text;
    private FlowLayout flowLayout;
    private View tagView;
    private Button tagButton;
    private ImageView iv_mark;
    private TagsSetObjectRequest tagsSetObjectRequest;
    private String picPath;
    Uri uri;
    private SessionManager session;
    private String endpoint;
    private static Dao<LabelInfoSys, Integer> labelInfoSysDao;
    /**
     * Maps each drawn tag's caption to its Tag; a typed caption found here is refused as a
     * duplicate, and the match is exact after trimming.
     */
    private HashMap<String, TagsGetResult.Tag> hm_tags = new HashMap<String, TagsGetResult.Tag>();
    /**
     * Tags typed in on this screen; back removes them from tags so that leaving without saving
     * drops them from the caller's list.
     */
    private ArrayList<TagsGetResult.Tag> addTags=new ArrayList<TagsGetResult.Tag>();

    /**
     * Shared by every tag button and the add button; the view id picks the branch.
     */
    View.OnClickListener tagOperListener= new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tag_button:
                    TheTag theTag = (TheTag) view.getTag();
                    View tagview = theTag.view;
                    tagButton = (Button) tagview.findViewById(R.id.tag_button);
                    iv_mark=(ImageView)tagview.findViewById(R.id.iv_mark);

                    Tag tag = theTag.tag;
                    // Flips the selection and repaints the background, check mark and text colour
                    // to match; the change lives only in the Tag until putTagToFinalyArray reads
                    // it.
                    if(tag.isSel) {
                        tag.isSel =false;
                        view.setBackgroundResource(R.drawable.tag_normal);
                        iv_mark.setVisibility(View.INVISIBLE);
                        tagButton.setTextColor(Color.BLACK);

                        String keywordcaption=tag.keywordcaption;
                        String keywordtagid=tag.keywordtagid;
                    } else {
                        tag.isSel =true;
                        view.setBackgroundResource( R.drawable.tag_edit);
                        iv_mark.setVisibility(View.VISIBLE);
                        tagButton.setTextColor(Color.WHITE);

                        String keywordcaption=tag.keywordcaption;
                        String keywordtagid=tag.keywordtagid;

                    }
                    tagview.invalidate();
                    break;
                case R.id.btn_add:
                    // Spaces around a caption are dropped before it is checked and stored; empty
                    // text falls through both checks below and adds nothing.
                    text = et_text.getText().toString().trim();
                    //不能输入系统标签
                    try {
                        // A caption equal to a system label is refused. If the query throws, the
                        // error is only printed and the tag is still added.
                        List<LabelInfoSys> list = labelInfoSysDao.queryBuilder().where().eq("keywordcaption",text).query();
                        if(list!=null&&list.size()>0) {
                            Toast.makeText(EditTagActivity.this, getString(R.string.tip_systag), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } catch (SQLException e1) {
                        e1.printStackTrace();
                    }
                    if(text!=null&&text.length()>0) {
                        // Only a caption not yet drawn is added; otherwise a toast says it already
                        // exists.
                        if (hm_tags.get(text) == null) {
                            et_text.setText("");
                            //view 不能重复使用
                            tagView = View.inflate(EditTagActivity.this, R.layout.listview_personinfo_gridviewitem, null);
                            tagButton = (Button) tagView.findViewById(R.id.tag_button);

                            tagButton.setText(text);
                            tagButton.setTextColor(Color.WHITE);
                            tagButton.setBackgroundResource(R.drawable.tag_edit);

                            // The new tag has no keywordtagid, so on save it is sent by caption in
                            // add_keywordcaptions.
                            Tag tag1 = new Tag();
                            tag1.isSel = true;
                            tag1.keywordcaption = text;
                            addTags.add(tag1);
                            hm_tags.put(text, tag1);
                            // Clearing and rebuilding puts the new tag first: its view goes in,
                            // then putTagItems redraws tags, which do not hold it yet, so it is
                            // not drawn twice.
                            flowLayout.removeAllViews();
                            TheTag theTag1 = new TheTag(tag1, tagView);
                            tagButton.setTag(theTag1);
                            tagButton.setOnClickListener(tagOperListener);

                            flowLayout.addView(tagView);
                            //现在再把所有标签重新放进布局
                            putTagItems(tags);

                            //在所有标签里添加一个元素
                            if (firstTag != null) {
                                int index = tags.indexOf(firstTag);
                                tags.add(index, tag1);
                            } else {
                                tags.add(tag1);
                            }

                            firstTag = tag1;
                        } else {
                            Toast.makeText(EditTagActivity.this, getString(R.string.tip_tag_exist), Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_tag);
        getWindow().getAttributes();
        try {
            // If opening the DAO fails, the error is only printed and labelInfoSysDao keeps
            // whatever it held before.
            labelInfoSysDao = DataBaseHelper.getDatabaseHelper(this).getStudentDao14();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        session = new SessionManager(getApplicationContext());
        // The server address comes from the session's stored Domain, falling back to
        // CommonField.endpoint when none is stored.
        endpoint= session.getUserDetails().get("Domain");
        if(endpoint==null)
            endpoint= CommonField.endpoint;

        sessionId = session.getUserDetails().get("SessionId");
        id_user=session.getUserDetails().get("IdUser");

        RestAdapter restAdapter = new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setEndpoint(endpoint).build();
        restService = restAdapter.create(WPService.class);

        tagsSetObjectRequest=new TagsSetObjectRequest();
        tagsSetObjectRequest.userid=id_user;

        Intent intent = getIntent();
        text = intent.getStringExtra("text");
        String actionBarTitle = intent.getStringExtra("actionBarTitle");


        actionBar = AndroidMethod.getActionBar(this, R.layout.actionbar_common3);
        TextView textView_title = (TextView) actionBar.getCustomView().findViewById(R.id.textView_title);
        if (actionBarTitle != null && actionBarTitle.trim().length() > 0)
            textView_title.setText(actionBarTitle);
        else
            textView_title.setText("");

        back_actionBar = (LinearLayout) actionBar.getCustomView().findViewById(R.id.back_actionBar);
        back_actionBar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.back_actionBar:
                        back(0);
                        break;
                }
            }
        });

        TextView textView_title11 = (TextView) actionBar.getCustomView().findViewById(R.id.textView_title11);
        textView_title11.setText(getString(R.string.Save));
        title_linner = (LinearLayout) actionBar.getCustomView().findViewById(R.id.title_linner);
        title_linner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request is rebuilt from the current flags just before sending, so every
                // toggle and new tag up to this tap is included.
                putTagToFinalyArray();
                tagsSetObject(tagsSetObjectRequest);
            }
        });


        et_text = (EditText)  findViewById(R.id.et_text);
        et_text.setText(text);
        gridView=(GridView) findViewById(R.id.gridView);
        btn_add=(Button) findViewById(R.id.btn_add);
        btn_add.setOnClickListener(tagOperListener);
        flowLayout=(FlowLayout) findViewById(R.id.flowLayout);
        putTagItems(tags);
    }

    /**
     * Builds a fresh request from tags. Selected or isSpec tags without an id are sent as new
     * captions; unselected, non-isSpec tags with an id are sent for removal; selected tags that
     * have an id and unselected tags without one add nothing. Example: A (id 5, selected), B (id
     * 7, unselected), C (no id, selected) gives add [C] and remove [7].
     */
    private void putTagToFinalyArray() {
        tagsSetObjectRequest=new TagsSetObjectRequest();
        tagsSetObjectRequest.userid=id_user;
        for(Tag tag:tags)
        {
            if(tag.isSel||tag.isSpec)
            {
                if(tag.keywordtagid==null) {
                    tagsSetObjectRequest.add_keywordcaptions.add(tag.keywordcaption);
                }
            } else
            {
                if(tag.keywordtagid!=null) {
                    tagsSetObjectRequest.remove_keywordtagids.add(tag.keywordtagid);
                }
            }
        }
    }

    /**
     * The back key leaves through back(0); every key, back included, returns false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode==KeyEvent.KEYCODE_BACK) {
            back(0);
        }
        return false;
    }

    /**
     * Claims every touch event that reaches the activity.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imageView_search:
                back(0);
                break;
        }

    }

    /**
     * Leaves without saving: the request is rebuilt but not sent, and the typed tags are taken out
     * of tags, while isSel changes made to existing tags stay in the caller's objects.
     */
    public void back(int position) {
        putTagToFinalyArray();
        tags.removeAll(addTags);
        this.finish();
    }


    /**
     * Draws each tag into flowLayout in list order, appending to whatever is already there, and
     * registers it in hm_tags. isSpec tags are built and registered but hidden with GONE.
     * Unselected tags get the normal background, black text and no mark; selected ones get the
     * edit background, white text and the mark.
     */
    private void putTagItems(ArrayList<TagsGetResult.Tag> list) {
        int i=0;
        for(TagsGetResult.Tag tag:list) {
            if(i==0) {
                firstTag = tag;
            }

            tagView = View.inflate(EditTagActivity.this, R.layout.listview_personinfo_gridviewitem, null);
            tagButton = (Button) tagView.findViewById(R.id.tag_button);
            tagButton.setText(tag.keywordcaption);
            tagButton.setTextColor(Color.WHITE);
            tagButton.setBackgroundResource(R.drawable.tag_edit);
            iv_mark = (ImageView) tagView.findViewById(R.id.iv_mark);

            if(tag.isSpec)
                tagView.setVisibility(View.GONE);

            if (!tag.isSel) {
                tagButton.setBackgroundResource(R.drawable.tag_normal);
                tagButton.setTextColor(Color.BLACK);
                iv_mark.setVisibility(View.INVISIBLE);
            }
            else {
                tagButton.setBackgroundResource(R.drawable.tag_edit);
                iv_mark.setVisibility(View.VISIBLE);
            }

            hm_tags.put(tag.keywordcaption,tag);
            TheTag theTag = new TheTag(tag, tagView);
            tagButton.setTag(theTag);
            tagButton.setOnClickListener(tagOperListener);

            flowLayout.addView(tagView);
            i++;
        };
    }

    /**
     * Points the grid at a TagArrayAdapter over the given list and makes that list the shared
     * static tags.
     */
    private void makeTagListItems(ArrayList<TagsGetResult.Tag> tags) {
        tagArrayAdapter = new TagArrayAdapter(this, tags);
        tagArrayAdapter.isEditTagActivity=true;
        gridView.setAdapter(tagArrayAdapter);
        EditTagActivity.tags=tags;
        tagArrayAdapter.notifyDataSetChanged();
    }

    /**
     * Posts the request asynchronously with the session id. A successful result tells doneListener
     * and closes the screen; a failed call or an unsuccessful result leaves the screen open with
     * no message. Closing here skips back, so typed tags stay in tags.
     */
    public void tagsSetObject( TagsSetObjectRequest tagsSetObjectRequest) {
        System.out.println("发出Rest请求");
        restService.tagsSetObject(sessionId, tagsSetObjectRequest, new retrofit.Callback<BaseResult>() {
            @Override
            public void success(BaseResult baseResult, Response response) {
                if(baseResult!=null&&baseResult.isSuccess)
                {
                    if (doneListener != null)
                        doneListener.jobDone();
                    finish();
                }
            }
            @Override
            public void failure(RetrofitError error) {

            }
        });
    }
}
