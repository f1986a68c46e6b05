package com.garrania.work.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.brirovex.bean.ImageBean;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.BaseYSJActivity;
import com.garrania.chatforum.db.ChatForumInfo;
import com.garrania.common.CommonField;
import com.garrania.common.LocalPreference;
import com.garrania.common.MatterDateDialog;
import com.garrania.common.SelectColorDialog.SelectColorDialog;
import com.garrania.contact.bean.UserCorpResponse;
import com.garrania.contact.bean.UserPostResponse;
import com.garrania.contactgroup.ContactList2Activity;
import com.garrania.entity.CheckedContactPersonImg;
import com.garrania.issuenews.activity.IssueNewsGroupPhotoActivity;
import com.garrania.model.GetHotKeysResult;
import com.garrania.tagmanage.TagSelectActivity;
import com.garrania.work.TaskDetailActivity;
import com.garrania.work.TaskFileUpload;
import com.garrania.work.bean.DocTaskItem;
import com.garrania.work.bean.IssueWorkRequest;
import com.garrania.work.bean.IssueWorkResponse;
import com.garrania.work.bean.Member;
import com.garrania.work.bean.SetDocTaskModifyRequest;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The task editor: a new task (optionally from chat messages, a calendar slot or a tag) or, with
 * extra "taskItem", changes to an existing one. Executors, CC, dates, tag, colour and files are
 * picked on other screens, which report back through the static issueWorkActivity.
 */
public class IssueWorkActivity extends BaseYSJActivity {

    public static final String TAG = "IssueWorkActivity";
    public static IssueWorkActivity issueWorkActivity;
    public static ArrayList<CheckedContactPersonImg> checkedListFromIssueWorkContact = new ArrayList<>();
    public static ArrayList<CheckedContactPersonImg> checkedListFromIssueWorkCCPerson = new ArrayList<>();
    private static final int REQ_EXECUTOR = 1, REQ_CC = 2;
    private static final String DRAFT = "issuework_draft";
    public TextView tv_date_content;
    public String collect_id, collectType;
    private DocTaskItem taskItem;
    private EditText et_subject, et_body;
    private TextView tv_executors, tv_ccs, tv_start, tv_due, tv_tag, tv_color, tv_files, tv_corp;
    private String startShown, dueShown;
    private String startDate, dueDate, fieldTime, keywordtagid, keywordcaption, wfcolor = "#3a87ad", chatDocId;
    private UserCorpResponse.Corp corp;
    private final ArrayList<ImageBean> files = new ArrayList<>();
    private final ArrayList<String> forumnoteids = new ArrayList<>();
    private WPService restService;
    private String sessionId;
    private boolean sending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        issueWorkActivity = this;
        checkedListFromIssueWorkContact = new ArrayList<>();
        checkedListFromIssueWorkCCPerson = new ArrayList<>();
        SessionManager session = new SessionManager(getApplicationContext());
        sessionId = session.getUserDetails().get("SessionId");
        String endpoint = session.getUserDetails().get("Domain");
        restService = new RestAdapter.Builder().setEndpoint(endpoint == null ? CommonField.endpoint : endpoint)
                .build().create(WPService.class);
        buildView();
        readExtras(getIntent());
        showValues();
    }

    @Override
    protected void onDestroy() {
        if (issueWorkActivity == this) issueWorkActivity = null;
        super.onDestroy();
    }

    private void buildView() {
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        form.setPadding(pad, pad, pad, pad);
        et_subject = new EditText(this);
        et_subject.setHint(R.string.subjct1);
        form.addView(et_subject);
        et_body = new EditText(this);
        et_body.setHint(R.string.str_desc);
        et_body.setMinLines(3);
        et_body.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        form.addView(et_body);
        tv_executors = addRow(form, v -> pickPeople(REQ_EXECUTOR));
        tv_ccs = addRow(form, v -> pickPeople(REQ_CC));
        tv_start = addRow(form, v -> goTimeDialog(0, startDate, null, null));
        tv_due = addRow(form, v -> goTimeDialog(1, dueDate, startDate, null));
        tv_tag = addRow(form, v -> startActivity(new Intent(this, TagSelectActivity.class).putExtra("type", "issuework")));
        tv_color = addRow(form, v -> new SelectColorDialog(this, wfcolor).showDialog());
        tv_files = addRow(form, v -> {
            Intent intent = new Intent(this, IssueNewsGroupPhotoActivity.class);
            intent.putExtra("flag", TAG);
            intent.putExtra("collectType", "image");
            startActivity(intent);
        });
        tv_corp = addRow(form, null);
        tv_date_content = addRow(form, null);
        Button send = new Button(this);
        send.setText(R.string.send);
        send.setOnClickListener(v -> addDocTask());
        form.addView(send);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(form);
        setContentView(scroll);
    }

    private TextView addRow(LinearLayout parent, View.OnClickListener listener) {
        TextView tv = new TextView(this);
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        tv.setPadding(0, pad, 0, pad);
        tv.setTextSize(16);
        if (listener != null) tv.setOnClickListener(listener);
        else tv.setVisibility(View.GONE);
        parent.addView(tv);
        return tv;
    }

    private static CheckedContactPersonImg person(String userid, String name) {
        CheckedContactPersonImg p = new CheckedContactPersonImg();
        p.setUserid(userid);
        p.setUsername(name);
        return p;
    }

    @SuppressWarnings("unchecked")
    private void readExtras(Intent in) {
        taskItem = (DocTaskItem) in.getSerializableExtra("taskItem");
        if (taskItem != null) {
            et_subject.setText(taskItem.msubject);
            et_body.setText(taskItem.message_body);
            startDate = taskItem.start_date;
            dueDate = taskItem.due_date;
            fieldTime = taskItem.UserDtField1;
            keywordtagid = taskItem.keywordtagid == 0 ? null : String.valueOf(taskItem.keywordtagid);
            if (taskItem.wfcolor != null) wfcolor = taskItem.wfcolor;
            addMembers(checkedListFromIssueWorkContact, taskItem.executes);
            addMembers(checkedListFromIssueWorkCCPerson, taskItem.ccs);
            return;
        }
        StringBuilder body = new StringBuilder();
        ArrayList<ChatForumInfo> messages = new ArrayList<>();
        if (in.getSerializableExtra("chatForumInfoItem") != null) messages.add((ChatForumInfo) in.getSerializableExtra("chatForumInfoItem"));
        Serializable checked = in.getSerializableExtra("list_checked");
        if (checked instanceof List) messages.addAll((List<ChatForumInfo>) checked);
        for (ChatForumInfo m : messages) {
            forumnoteids.add(m.getId());
            if (chatDocId == null) chatDocId = m.getDocId();
            if (m.getMessage() != null && m.getMessage().length() > 0) body.append(m.getMessage()).append('\n');
        }
        et_body.setText(body.toString().trim());
        Serializable people = in.getSerializableExtra("checkedList");
        if (people instanceof List) checkedListFromIssueWorkContact.addAll((List<CheckedContactPersonImg>) people);
        if (in.getStringExtra("userId") != null) {
            checkedListFromIssueWorkContact.add(person(in.getStringExtra("userId"), in.getStringExtra("userName")));
        }
        keywordtagid = in.getStringExtra("keywordtagid");
        keywordcaption = in.getStringExtra("keywordcaption");
        if (in.getStringExtra("taskColor") != null) wfcolor = in.getStringExtra("taskColor");
        startDate = in.getStringExtra("startTime");
        dueDate = in.getStringExtra("dueTime");
        if (in.getStringExtra("title") != null) et_subject.setText(in.getStringExtra("title"));
        if (in.getStringExtra("content") != null) et_body.setText(in.getStringExtra("content"));
        if (dueDate == null) dueDate = in.getStringExtra("time");
        if (chatDocId == null) chatDocId = in.getStringExtra("formdocid");
        collectType = in.getStringExtra("collectType");
        ArrayList<String> images = in.getStringArrayListExtra("membersImages");
        if (images != null) {
            for (String path : images) {
                ImageBean bean = new ImageBean();
                bean.setImageUri(path);
                bean.fileName = new File(path).getName();
                files.add(bean);
            }
        }
        String draft = LocalPreference.getInstance(this).getString(DRAFT);
        if (messages.isEmpty() && in.getStringExtra("title") == null && in.getStringExtra("content") == null
                && draft != null && draft.length() > 0) {
            String[] parts = draft.split("\n", 2);
            et_subject.setText(parts[0]);
            if (parts.length > 1) et_body.setText(parts[1]);
        }
    }

    private static void addMembers(ArrayList<CheckedContactPersonImg> to, ArrayList<Member> from) {
        if (from == null) return;
        for (Member m : from) to.add(person(m.id_user, m.viewUserName));
    }

    private static String names(ArrayList<CheckedContactPersonImg> people) {
        StringBuilder sb = new StringBuilder();
        for (CheckedContactPersonImg p : people) sb.append(sb.length() == 0 ? "" : ", ").append(p.getUsername());
        return sb.toString();
    }

    private void showValues() {
        tv_executors.setText(getString(R.string.str_executor) + ": " + names(checkedListFromIssueWorkContact));
        tv_ccs.setText(getString(R.string.str_cc_people) + ": " + names(checkedListFromIssueWorkCCPerson));
        tv_start.setText(getString(R.string.str_start_time) + ": " + (startShown != null ? startShown : startDate == null ? "" : startDate));
        tv_due.setText(getString(R.string.str_deadline) + ": " + (dueShown != null ? dueShown : dueDate == null ? "" : dueDate));
        tv_tag.setText(getString(R.string.str_tag) + ": " + (keywordcaption != null ? keywordcaption : keywordtagid == null ? "" : keywordtagid));
        tv_color.setText(getString(R.string.str_color));
        try {
            tv_color.setTextColor(Color.parseColor(wfcolor));
        } catch (Exception ignored) {
        }
        StringBuilder sb = new StringBuilder(getString(R.string.Add_image));
        for (ImageBean f : files) sb.append('\n').append(f.fileName != null ? f.fileName : f.getImageUri());
        tv_files.setText(sb);
        if (fieldTime != null) setFieldTime(fieldTime);
    }

    private void pickPeople(int request) {
        Intent intent = new Intent(this, ContactList2Activity.class);
        intent.putExtra("from", request == REQ_EXECUTOR ? "issueworkcontact" : "issueworkccperson");
        if (taskItem != null) intent.putExtra("mode", "edit");
        startActivityForResult(intent, request);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null || data.getExtras() == null) return;
        ArrayList<CheckedContactPersonImg> picked = (ArrayList<CheckedContactPersonImg>) data.getExtras().getSerializable("checkedList");
        if (picked == null) return;
        ArrayList<CheckedContactPersonImg> list = requestCode == REQ_EXECUTOR ? checkedListFromIssueWorkContact : checkedListFromIssueWorkCCPerson;
        list.clear();
        list.addAll(picked);
        showValues();
    }

    public void goTimeDialog(int flag, String date, String realTime, String fieldName) {
        MatterDateDialog dialog = new MatterDateDialog(this, flag, date, true, "issue", realTime);
        dialog.fieldName = fieldName;
        dialog.showDateDialog();
    }

    /** flag 0: start, 1: deadline, 2: the custom date field; time is "display,value"; "0000-00-00 00:00:00" clears. */
    public void doOnConfirm(String time, String today, int flag, boolean isSwitchOn) {
        String[] sz = time.split(",");
        String value = time.startsWith("0000") ? null : sz[sz.length - 1];
        String shown = value == null ? null : sz[0];
        if (flag == 0) {
            startDate = value;
            startShown = shown;
        } else if (flag == 1) {
            dueDate = value;
            dueShown = shown;
        } else {
            fieldTime = value;
            if (value == null && tv_date_content != null) tv_date_content.setText("");
        }
        showValues();
    }

    public void setFieldTime(String time) {
        fieldTime = time;
        if (tv_date_content != null) {
            tv_date_content.setVisibility(View.VISIBLE);
            tv_date_content.setText(time);
        }
    }

    public void setTaskColor(String color) {
        wfcolor = color;
        showValues();
    }

    public void selectedTag(GetHotKeysResult.Tag tag) {
        keywordtagid = tag.keywordtagid;
        keywordcaption = tag.keywordcaption;
        showValues();
    }

    public void setEnterpriseToView(UserCorpResponse.Corp corp) {
        this.corp = corp;
        tv_corp.setVisibility(View.VISIBLE);
        tv_corp.setText(corp.project_name != null ? corp.project_name : corp.stores_name);
    }

    public void setDeptToView(UserPostResponse.UserPost post) {
        tv_corp.setVisibility(View.VISIBLE);
        tv_corp.setText(post.dept_name == null ? post.postname : post.dept_name + " / " + post.postname);
    }

    /** Pictures or videos to attach; they are posted to the task's discussion once it exists. */
    public void addRowToCursorAtLocal(ArrayList<ImageBean> beans) {
        files.addAll(beans);
        showValues();
    }

    public void addRowToCursorAtLocal(ImageBean bean) {
        files.add(bean);
        showValues();
    }

    private ArrayList<Member> members() {
        ArrayList<Member> members = new ArrayList<>();
        for (int admin = 1; admin >= 0; admin--) {
            for (CheckedContactPersonImg p : admin == 1 ? checkedListFromIssueWorkContact : checkedListFromIssueWorkCCPerson) {
                Member m = new Member();
                m.userid = p.getUserid();
                m.id_user = p.getUserid();
                m.stores_id = p.getStores_id();
                m.project_id = p.getProject_id();
                m.isadmin = admin;
                members.add(m);
            }
        }
        return members;
    }

    public void addDocTask() {
        String subject = et_subject.getText().toString().trim();
        if (subject.length() == 0) {
            Toast.makeText(this, R.string.str_input_todo_title_tip, Toast.LENGTH_SHORT).show();
            return;
        }
        if (sending) return;
        sending = true;
        Callback<IssueWorkResponse> callback = new Callback<IssueWorkResponse>() {
            public void success(IssueWorkResponse response, Response r) {
                sending = false;
                if (response == null || !response.isSuccess) {
                    Toast.makeText(IssueWorkActivity.this, response != null && response.message != null ? response.message : getString(R.string.ask_failure), Toast.LENGTH_SHORT).show();
                    return;
                }
                done(response.item);
            }

            public void failure(RetrofitError error) {
                sending = false;
                Toast.makeText(IssueWorkActivity.this, R.string.ask_failure, Toast.LENGTH_SHORT).show();
            }
        };
        if (taskItem != null) {
            SetDocTaskModifyRequest request = new SetDocTaskModifyRequest();
            request.docId = String.valueOf(taskItem.formdocid);
            request.msubject = subject;
            request.message_body = et_body.getText().toString();
            request.wfcolor = wfcolor;
            request.keywordtagid = keywordtagid;
            request.start_date = startDate;
            request.due_date = dueDate;
            request.UserDtField1 = fieldTime;
            request.addMembers = members();
            restService.setDocTask(sessionId, request, callback);
            return;
        }
        IssueWorkRequest request = new IssueWorkRequest();
        request.msubject = subject;
        request.message_body = et_body.getText().toString();
        request.wfcolor = wfcolor;
        request.keywordtagid = keywordtagid;
        request.start_date = startDate;
        request.due_date = dueDate;
        request.members = members();
        request.forumnoteids = forumnoteids;
        request.chat_docId = chatDocId;
        request.wfstateseq = 2;
        if (corp != null) request.UserIntField3 = corp.UserIntField3;
        restService.addDocTask(sessionId, request, callback);
    }

    private void done(DocTaskItem item) {
        LocalPreference.getInstance(this).putString(DRAFT, "");
        if (taskItem != null) {
            final String editDocId = String.valueOf(taskItem.formdocid);
            final ArrayList<ImageBean> editFiles = new ArrayList<>(files);
            if (!editFiles.isEmpty()) {
                new Thread(() -> {
                    for (ImageBean f : editFiles) TaskFileUpload.upload(sessionId, editDocId, new File(f.getImageUri()), "");
                }).start();
            }
            if (CommonField.taskDetailFragment != null && item != null) {
                CommonField.taskDetailFragment.freshDatafromIssuework(item);
                CommonField.taskDetailFragment.setisModify(true);
            }
            finish();
            return;
        }
        if (item == null) {
            finish();
            return;
        }
        final String docId = String.valueOf(item.formdocid);
        final ArrayList<ImageBean> toSend = new ArrayList<>(files);
        if (!toSend.isEmpty()) {
            new Thread(() -> {
                for (ImageBean f : toSend) TaskFileUpload.upload(sessionId, docId, new File(f.getImageUri()), "");
            }).start();
        }
        startActivity(new Intent(this, TaskDetailActivity.class).putExtra("docId", docId));
        finish();
    }

    /** Keeps what was typed for the next new task, then closes. */
    public void doSaveDraft() {
        LocalPreference.getInstance(this).putString(DRAFT, et_subject.getText() + "\n" + et_body.getText());
        finish();
    }

    @Override
    public void onBackPressed() {
        if (taskItem == null && (et_subject.length() > 0 || et_body.length() > 0)) {
            startActivity(new Intent(this, IssueWorkMenuActivity.class));
        } else {
            super.onBackPressed();
        }
    }
}
