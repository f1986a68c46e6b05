package com.garrania.work;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.text.Editable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirovex.bean.ImageBean;
import com.bumptech.glide.Glide;
import com.dorrilix.ui.PhotoSelectActivity;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.chatfragment.LongPressWindownActivity;
import com.garrania.chatforum.db.ChatForumInfo;
import com.garrania.common.CommonField;
import com.garrania.common.MatterDateDialog;
import com.garrania.common.SelectColorDialog.SelectColorDialog;
import com.garrania.entity.AddCommentOneRequest;
import com.garrania.entity.AtBody;
import com.garrania.matter.adapter.MatterUserAdapter;
import com.garrania.matter.bean.SetMatterRequest;
import com.garrania.model.GetHotKeysResult;
import com.garrania.rest.ChatForumRequest;
import com.garrania.rest.ChatForumResponse;
import com.garrania.rest.CommentResponse;
import com.garrania.tagmanage.TagSelectActivity;
import com.garrania.work.activity.AllTaskByIDActivity;
import com.garrania.work.activity.IssueWorkActivity;
import com.garrania.work.adapter.TaskDetailAdapter;
import com.garrania.work.bean.DocTaskItem;
import com.garrania.work.bean.DocTaskRestartRequest;
import com.garrania.work.bean.DocTaskSingleResponse;
import com.garrania.work.bean.DocTaskUncompletedRequest;
import com.garrania.work.bean.IssueWorkResponse;
import com.garrania.work.bean.Member;
import com.garrania.work.bean.SetDocTaskModifyRequest;
import com.garrania.work.bean.SetDocTaskRequest;
import com.garrania.work.bean.SetDocTaskResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * One task: its subject, text, people and dates, my state, and its discussion, where the user
 * writes, replies, @mentions and sends pictures or videos. Other screens reach the shown page
 * through CommonField.taskDetailFragment.
 */
public class TaskDetailFragment extends Fragment {

    /** "1" while a task page is in front, so incoming task messages refresh it. */
    public static String current_ac = "0";
    private static final int PICK_FILE = 1;
    public String self_userid, self_userIcon;
    public TaskDetailAdapter adapter;
    public ArrayList<Member> atMembers = new ArrayList<>();
    public PhotoSelectActivity photoSelectActivity;
    private String docId, sessionId;
    private WPService restService;
    private DocTaskItem task;
    private final List<ChatForumInfo> chats = new ArrayList<>();
    private final ArrayList<AtBody> atBodys = new ArrayList<>();
    private MatterUserAdapter userAdapter;
    private TextView tv_subject, tv_info, tv_body, tv_reply;
    private Button bt_state;
    private EditText et_comment;
    private ListView lv_chat;
    private ChatForumInfo replyItem;
    private boolean isModify;

    public TaskDetailFragment() {
    }

    public TaskDetailFragment(TaskDetailActivity activity, String docId) {
        Bundle args = new Bundle();
        args.putString("docId", docId);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        docId = getArguments() == null ? null : getArguments().getString("docId");
        CommonField.taskDetailFragment_todo = this;
        SessionManager session = new SessionManager(getActivity().getApplicationContext());
        sessionId = session.getUserDetails().get("SessionId");
        self_userid = session.getUserDetails().get("IdUser");
        self_userIcon = session.getUserDetails().get("ICON");
        String endpoint = session.getUserDetails().get("Domain");
        restService = new RestAdapter.Builder().setEndpoint(endpoint == null ? CommonField.endpoint : endpoint)
                .build().create(WPService.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Activity ctx = getActivity();
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(ctx);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        tv_subject = new TextView(ctx);
        tv_subject.setTextSize(18);
        tv_subject.setTypeface(Typeface.DEFAULT_BOLD);
        root.addView(tv_subject);
        tv_info = new TextView(ctx);
        root.addView(tv_info);
        tv_body = new TextView(ctx);
        tv_body.setPadding(0, pad / 2, 0, pad / 2);
        root.addView(tv_body);
        RecyclerView rv_members = new RecyclerView(ctx);
        rv_members.setLayoutManager(new LinearLayoutManager(ctx, LinearLayoutManager.HORIZONTAL, false));
        userAdapter = new MatterUserAdapter(ctx, this, new ArrayList<Member>(), null);
        rv_members.setAdapter(userAdapter);
        root.addView(rv_members);
        LinearLayout actions = new LinearLayout(ctx);
        bt_state = addButton(actions, R.string.str_complete);
        Button bt_members = addButton(actions, R.string.str_executor);
        Button bt_tag = addButton(actions, R.string.str_tag);
        Button bt_more = addButton(actions, R.string.str_more);
        root.addView(actions);
        adapter = new TaskDetailAdapter(ctx, chats, docId, 1f, this);
        lv_chat = new ListView(ctx);
        lv_chat.setAdapter(adapter);
        root.addView(lv_chat, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        tv_reply = new TextView(ctx);
        tv_reply.setVisibility(View.GONE);
        root.addView(tv_reply);
        LinearLayout input = new LinearLayout(ctx);
        input.setGravity(Gravity.CENTER_VERTICAL);
        Button bt_file = new Button(ctx);
        bt_file.setText("+");
        input.addView(bt_file);
        et_comment = new EditText(ctx);
        input.addView(et_comment, new LinearLayout.LayoutParams(0, -2, 1));
        Button bt_send = addButton(input, R.string.send);
        root.addView(input);

        tv_info.setOnClickListener(v -> {
            if (task != null) showDate(1, task.due_date);
        });
        tv_info.setOnLongClickListener(v -> {
            if (task != null) showDate(0, task.start_date);
            return true;
        });
        tv_subject.setOnClickListener(v -> {
            if (task != null && isCreator()) {
                Intent intent = new Intent(getActivity(), IssueWorkActivity.class);
                intent.putExtra("taskItem", task);
                startActivity(intent);
            }
        });
        bt_state.setOnClickListener(v -> changeMyState());
        bt_members.setOnClickListener(v -> {
            if (task == null) return;
            Intent intent = new Intent(getActivity(), ExecutorCCActivity.class);
            intent.putExtra("flag", "executor");
            intent.putExtra("taskItem", task);
            startActivity(intent);
        });
        bt_tag.setOnClickListener(v -> startActivity(new Intent(getActivity(), TagSelectActivity.class)));
        bt_more.setOnClickListener(v -> {
            if (task == null) return;
            Intent intent = new Intent(getActivity(), TaskEditDelActivity.class);
            intent.putExtra("isCreator", isCreator() ? "creator" : "");
            intent.putExtra("taskItem", task);
            intent.putExtra("isCleaned", task.wfstateseq == 6);
            startActivity(intent);
        });
        tv_reply.setOnClickListener(v -> {
            replyItem = null;
            tv_reply.setVisibility(View.GONE);
        });
        bt_file.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*")
                    .putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
            startActivityForResult(intent, PICK_FILE);
        });
        bt_send.setOnClickListener(v -> sendText(et_comment.getText().toString().trim()));
        refreshDataByDocId(true);
        return root;
    }

    private Button addButton(LinearLayout parent, int text) {
        Button b = new Button(getActivity());
        b.setText(text);
        // four to a row on a phone: each a quarter, its word on one line
        b.setMinWidth(0);
        b.setMinimumWidth(0);
        b.setPadding(0, b.getPaddingTop(), 0, b.getPaddingBottom());
        parent.addView(b, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return b;
    }

    @Override
    public void onResume() {
        super.onResume();
        current_ac = "1";
    }

    @Override
    public void onPause() {
        current_ac = "0";
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (isModify && task != null && CommonField.workAssignedFrangmetTest != null) {
            CommonField.workAssignedFrangmetTest.refreshDocTaskItem(true, task, 0);
        }
        if (CommonField.taskDetailFragment_todo == this) CommonField.taskDetailFragment_todo = null;
        super.onDestroy();
    }

    private boolean isCreator() {
        return task != null && String.valueOf(task.workerid).equals(self_userid);
    }

    private void toast(int text) {
        if (getActivity() != null) Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
    }

    public void refreshDataByDocId(boolean showLoading) {
        loadTask();
        loadChats();
    }

    private void loadTask() {
        SetDocTaskRequest request = new SetDocTaskRequest();
        request.docId = docId;
        restService.getDocTask(sessionId, request, new Callback<DocTaskSingleResponse>() {
            public void success(DocTaskSingleResponse response, Response r) {
                if (response != null && response.isSuccess && response.item != null) freshDatafromIssuework(response.item);
            }

            public void failure(RetrofitError error) {
                toast(R.string.ask_failure);
            }
        });
    }

    private void loadChats() {
        ChatForumRequest request = new ChatForumRequest(docId);
        request.itemsLimit = "100";
        restService.getChatForum(sessionId, request, new Callback<ChatForumResponse>() {
            public void success(ChatForumResponse response, Response r) {
                if (response == null || response.other == null || response.other.chatList == null || getActivity() == null) return;
                chats.clear();
                chats.addAll(response.other.chatList);
                adapter.notifyDataSetChanged();
                lv_chat.setSelection(chats.size() - 1);
            }

            public void failure(RetrofitError error) {
            }
        });
    }

    /** Shows a task read elsewhere (after an edit, or from the member screen). */
    public void freshDatafromIssuework(DocTaskItem item) {
        task = item;
        if (tv_subject == null || getActivity() == null) return;
        tv_subject.setText(item.msubject == null || item.msubject.length() == 0 ? getString(R.string.no_subjct) : item.msubject);
        tv_body.setText(item.message_body == null ? "" : item.message_body);
        StringBuilder info = new StringBuilder();
        if (item.userName != null) info.append(item.userName);
        if (item.start_date != null) info.append("  ").append(getString(R.string.str_start_time)).append(' ').append(item.start_date);
        if (item.due_date != null) info.append("  ").append(getString(R.string.str_deadline)).append(' ').append(item.due_date);
        tv_info.setText(info);
        atMembers = item.members == null ? new ArrayList<Member>() : item.members;
        userAdapter.updateData(0, atMembers);
        if (item.me != null) {
            bt_state.setVisibility(View.VISIBLE);
            bt_state.setText(item.me.completed == 0 ? R.string.str_undone : R.string.str_complete);
        } else if (isCreator() && item.wfstateseq != 5) {
            bt_state.setVisibility(View.VISIBLE);
            bt_state.setText(R.string.str_finished);
        } else {
            bt_state.setVisibility(View.GONE);
        }
    }

    // my own state: done / not done as a member, or finishing the whole task as its creator
    private void changeMyState() {
        if (task == null) return;
        Callback<SetDocTaskResponse> callback = new Callback<SetDocTaskResponse>() {
            public void success(SetDocTaskResponse response, Response r) {
                if (response != null && response.isSuccess) {
                    isModify = true;
                    loadTask();
                }
            }

            public void failure(RetrofitError error) {
                toast(R.string.ask_failure);
            }
        };
        if (task.me != null && task.me.completed == 0) {
            DocTaskUncompletedRequest request = new DocTaskUncompletedRequest();
            request.docId = task.formdocid;
            restService.setDocTaskUncompleted(sessionId, request, callback);
            return;
        }
        SetDocTaskRequest request = new SetDocTaskRequest();
        request.docId = docId;
        if (task.me != null) restService.setDocTaskComplete(sessionId, request, callback);
        else restService.setDocTaskFinish(sessionId, request, callback);
    }

    private void modify(SetDocTaskModifyRequest request) {
        request.docId = docId;
        restService.setDocTask(sessionId, request, new Callback<IssueWorkResponse>() {
            public void success(IssueWorkResponse response, Response r) {
                if (response == null || !response.isSuccess) {
                    toast(R.string.ask_failure);
                    return;
                }
                isModify = true;
                if (response.item != null) freshDatafromIssuework(response.item);
                else loadTask();
            }

            public void failure(RetrofitError error) {
                toast(R.string.ask_failure);
            }
        });
    }

    private void showDate(int flag, String date) {
        MatterDateDialog dialog = new MatterDateDialog(getActivity(), flag, date, true, "detail", task.start_date);
        dialog.showDateDialog();
    }

    /** flag 0: start date, 1: deadline; time is "display,value" ("0000-00-00 00:00:00" clears it). */
    public void doOnConfirm(String time, String today, int flag, boolean isSwitchOn) {
        SetDocTaskModifyRequest request = new SetDocTaskModifyRequest();
        String[] sz = time.split(",");
        String value = time.startsWith("0000") ? "" : sz[sz.length - 1];
        if (flag == 0) request.start_date = value;
        else request.due_date = value;
        modify(request);
    }

    public void addTag(GetHotKeysResult.Tag tag) {
        SetDocTaskModifyRequest request = new SetDocTaskModifyRequest();
        request.keywordtagid = tag.keywordtagid;
        modify(request);
    }

    public void updateMatterColor() {
        if (task == null) return;
        SelectColorDialog dialog = new SelectColorDialog(getActivity(), task.wfcolor);
        dialog.setOnColorChangeListener(color -> {
            SetDocTaskModifyRequest request = new SetDocTaskModifyRequest();
            request.wfcolor = color;
            modify(request);
        });
        dialog.showDialog();
    }

    public void setisModify(boolean modify) {
        isModify = modify;
    }

    /** type 1: archive (or take out of the archive), type 2: delete the task. */
    public void showPromptDialog(final int type, String message) {
        new AlertDialog.Builder(getActivity()).setTitle(R.string.warm_prompt).setMessage(message)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.OK, (DialogInterface d, int w) -> {
                    SetMatterRequest request;
                    if (type == 1 && task.wfstateseq == 6) {
                        SetMatterRequest.SetMatterRequestC undo = new SetMatterRequest.SetMatterRequestC();
                        undo.type = "undo";
                        request = undo;
                    } else {
                        request = new SetMatterRequest();
                    }
                    request.docId = task.formdocid;
                    Callback<SetDocTaskResponse> callback = new Callback<SetDocTaskResponse>() {
                        public void success(SetDocTaskResponse response, Response r) {
                            if (response == null || !response.isSuccess) return;
                            isModify = true;
                            if (type == 2) getActivity().finish();
                            else loadTask();
                        }

                        public void failure(RetrofitError error) {
                            toast(R.string.ask_failure);
                        }
                    };
                    if (type == 1) restService.archiveMatter(sessionId, request, callback);
                    else restService.deleteMatter(sessionId, request, callback);
                }).show();
    }

    public void getdatafromxmpp(String docId) {
        if (this.docId.equals(docId)) loadChats();
    }

    public void getAlldatafromxmpp(String docId) {
        if (this.docId.equals(docId)) refreshDataByDocId(false);
    }

    public void loadImage(String url, ImageView imageView) {
        if (getActivity() != null) Glide.with(this).load(url).placeholder(R.drawable.contact_picture_placeholder).into(imageView);
    }

    public void showReply(ChatForumInfo item) {
        replyItem = item;
        tv_reply.setText(getString(R.string.comment_level2) + " " + item.getUsername() + ": " + (item.getMessage() == null ? "" : item.getMessage()));
        tv_reply.setVisibility(View.VISIBLE);
        et_comment.requestFocus();
    }

    public void longClickMore(View view, ChatForumInfo item, String from, String msgtype) {
        Intent intent = new Intent(getActivity(), LongPressWindownActivity.class);
        intent.putExtra("chatForumInfo", item);
        intent.putExtra("appId", "138");
        intent.putExtra("isadmin", task != null && task.isadmin == 1);
        startActivity(intent);
    }

    /** Opens the tasks of the person whose avatar was tapped. */
    public void jumpTo(DocTaskItem item) {
        Intent intent = new Intent(getActivity(), AllTaskByIDActivity.class);
        intent.putExtra("workerid", item.workerid + "");
        intent.putExtra("name", item.userName);
        startActivity(intent);
    }

    public void addEditTextContent(AtBody atBody, String title) {
        String text = "@" + atBody.name + " ";
        Editable editable = et_comment.getText();
        int start = Math.max(0, et_comment.getSelectionStart());
        editable.insert(start, text);
        et_comment.setSelection(start + text.length());
        atBodys.add(atBody);
        et_comment.requestFocus();
    }

    private void sendText(final String text) {
        if (text.length() == 0) return;
        AddCommentOneRequest request = new AddCommentOneRequest();
        if (replyItem != null) {
            request.setRe_forumnoteid(replyItem.getId());
            request.setCommand_text("reply");
        }
        ArrayList<String> ids = new ArrayList<>();
        for (AtBody at : atBodys) {
            if (text.contains("@" + at.name) && !ids.contains(at.userId)) ids.add(at.userId);
        }
        if (!ids.isEmpty()) request.setTarget_userids(ids.toArray(new String[0]));
        restService.addTaskCommentMap(sessionId, text, docId, null, null, null, request, new Callback<CommentResponse>() {
            public void success(CommentResponse response, Response r) {
                if (response == null || !response.getIsSuccess()) {
                    toast(R.string.send_failure);
                    return;
                }
                et_comment.setText("");
                atBodys.clear();
                replyItem = null;
                tv_reply.setVisibility(View.GONE);
                loadChats();
            }

            public void failure(RetrofitError error) {
                toast(R.string.send_failure);
            }
        });
    }

    public void resendMsg(ChatForumInfo doc) {
        if (doc.getFile() != null && new File(doc.getFile()).exists()) uploadFiles(doc.getFile());
        else sendText(doc.getMessage() == null ? "" : doc.getMessage());
    }

    public void donePic(String path) {
        uploadFiles(path);
    }

    public void sendpic(ArrayList<ImageBean> images) {
        String[] paths = new String[images.size()];
        for (int i = 0; i < paths.length; i++) paths[i] = images.get(i).getImageUri();
        uploadFiles(paths);
    }

    public void useUploadVidio(String path) {
        uploadFiles(path);
    }

    private void uploadFiles(final String... paths) {
        final Activity ctx = getActivity();
        new Thread(() -> {
            boolean ok = true;
            for (String path : paths) ok &= TaskFileUpload.upload(sessionId, docId, new File(path), "");
            final boolean allOk = ok;
            if (ctx != null) ctx.runOnUiThread(() -> {
                if (!allOk) toast(R.string.send_failure);
                loadChats();
            });
        }).start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_FILE || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) return;
        Uri uri = data.getData();
        String name = "file";
        try (Cursor c = getActivity().getContentResolver().query(uri, null, null, null, null)) {
            if (c != null && c.moveToFirst()) name = c.getString(c.getColumnIndex(OpenableColumns.DISPLAY_NAME));
        } catch (Exception ignored) {
        }
        File file = new File(getActivity().getCacheDir(), System.currentTimeMillis() + "_" + name);
        try (InputStream in = getActivity().getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[16384];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        } catch (Exception e) {
            toast(R.string.send_failure);
            return;
        }
        uploadFiles(file.getAbsolutePath());
    }
}
