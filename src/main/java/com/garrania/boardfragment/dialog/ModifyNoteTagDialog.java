/*
 * Dialog that renames a note tag, or deletes it or unbinds it from a dform, by sending a
 * SetNoteTag request through the REST service. The caller passes an optional dform and the tag to
 * showDialog, and setValue fills the title, the input and the delete button label, choosing delete
 * or unbind by whether the dform is null. Save builds a modify request directly, while the delete
 * button first opens a confirmation prompt whose confirm callback builds a delete or unbind
 * request. setNoteTag adds project and store ids, and on success updates the local tag or the
 * dform's keyword list, notifies updateNoteTagData and the result listener, then dismisses.
 */
package com.garrania.boardfragment.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.boardfragment.bean.DformGetResponse;
import com.garrania.boardfragment.bean.GetNoteTag;
import com.garrania.boardfragment.bean.SetNoteTag;
import com.garrania.collect.util.CollectUtil;
import com.garrania.collect.util.PromptDialog;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.WaitDialog;
import com.garrania.dialog.MyDialog;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ModifyNoteTagDialog extends MyDialog {
    /**
     * Built once in the constructor against the session's domain and reused for every request this
     * dialog sends.
     */
    private WPService restService;
    private Context context;
    /**
     * Read at construction and passed as the first argument of each setNoteTag call.
     */
    private String sessionId;
    private String Please_enter_the_label_name;
    private String str_bad_net;
    private String str_ask_failure;
    private String str_save_success;
    private String str_delete_success;
    private String str_del_tip;
    private String str_unbind_success;
    private String str_prompt;
    private WaitDialog waitDialog;
    private PromptDialog promptDialog;
    private String str_edit_tag;
    private OnResultListener onResultListener;

    private EditText et_tag_name;
    private TextView tv_title;
    private Button btn_cancel;
    private Button btn_delete;
    private Button btn_save;

    /**
     * Set by showDialog and cleared by dismiss; the click handlers and the request builders read
     * its ids and caption.
     */
    private GetNoteTag.MyKeyWord currentTag;
    /**
     * Null means the tag is handled on its own, so the delete button deletes it. Non-null means
     * the tag is bound to this dform, so the button unbinds it instead.
     */
    private DformGetResponse.Item currentDform;

    /**
     * Shared by the close area and all three buttons; close and cancel simply dismiss.
     */
    private View.OnClickListener onClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.ll_close:
                case R.id.btn_cancel:
                    dismiss();
                    break;
                // Delete sends no request here; it only opens a confirmation, and the prompt's
                // confirm callback sends the request. The message names the dform as well when
                // unbinding.
                case R.id.btn_delete:
                    if(currentDform==null){
                        promptDialog.showDialog(str_prompt, context.getString(R.string.str_del_note_tag_tip, currentTag.keywordcaption), PromptDialog.DialogType.TYPE_CONFIRM);
                    }else {
                        promptDialog.showDialog(str_prompt, context.getString(R.string.str_unbind_note_tag_tip, currentDform.dform_name, currentTag.keywordcaption), PromptDialog.DialogType.TYPE_CONFIRM);
                    }
                    break;
                case R.id.btn_save:
                    // The trimmed input is used for both the empty check and the new caption, so a
                    // name of only spaces counts as empty.
                    String tag_name = et_tag_name.getText().toString().trim();
                    if (tag_name.length() == 0) {
                        Toast.makeText(context, Please_enter_the_label_name, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // An unchanged name closes the dialog with no request. For example, a caption
                    // of " Red " and an input of "Red" both trim to "Red". Concatenating with ""
                    // lets a null caption compare as text instead of throwing.
                    if (currentTag != null && tag_name.equals(("" + currentTag.keywordcaption).trim())) {
                        dismiss();
                        return;
                    }
                    if (!CollectUtil.isNetworkConnected(context)) {
                        Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The modify request carries only the tag id and the new caption; setNoteTag
                    // adds the project and store ids.
                    SetNoteTag.SetNoteTagRequest request = new SetNoteTag.SetNoteTagRequest();
                    request.keywordtagid = currentTag.keywordtagid;
                    request.keywordcaption = tag_name;
                    setNoteTag(OperateType.TYPE_modify, request);
                    break;
            }
        }
    };

    /**
     * Resolves all message strings once, builds the service, the wait dialog and the prompt
     * dialog, and wires the prompt's confirm action that performs delete or unbind.
     */
    public ModifyNoteTagDialog(Context context) {
        super(context);
        this.context = context;
        initRestService();
        Please_enter_the_label_name = context.getString(R.string.Please_enter_the_label_name);
        str_bad_net = context.getString(R.string.bad_net);
        str_ask_failure = context.getString(R.string.ask_failure);
        str_save_success = context.getString(R.string.save_success);
        str_delete_success = context.getString(R.string.delete_success);
        str_del_tip = context.getString(R.string.str_del_tip);
        str_unbind_success = context.getString(R.string.str_unbind_success);
        str_prompt = context.getString(R.string.Prompt);
        str_edit_tag = context.getString(R.string.str_edit_tag);
        waitDialog = new WaitDialog(context);
        promptDialog = new PromptDialog(context);
        promptDialog.setOnClickListener(new PromptDialog.OnClickListener() {
            @Override
            public void confirm(int i) {
                // Connectivity is checked again at confirm time, because the prompt may stay open
                // for a while after the delete click.
                if (!CollectUtil.isNetworkConnected(context)) {
                    Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
                    return;
                }
                if(currentDform==null){
                    // Delete path, used when there is no dform: it sends the tag id with isactive
                    // set to "1".
                    SetNoteTag.SetNoteTagRequest request = new SetNoteTag.SetNoteTagRequest();
                    request.keywordtagid = currentTag.keywordtagid;
                    request.isactive = "1";
                    setNoteTag(OperateType.TYPE_delete, request);
                }else {
                    // Unbind path: it sends deleted "0", the dform id, and the tag's own id as
                    // wfkeyworddoc_id alongside keywordtagid.
                    SetNoteTag.SetNoteTagRequest request = new SetNoteTag.SetNoteTagRequest();
                    request.keywordtagid = currentTag.keywordtagid;
                    request.deleted="0";
                    request.dform_id=currentDform.dform_id;
                    request.wfkeyworddoc_id=currentTag.id;
                    setNoteTag(OperateType.Type_unbind, request);
                }
            }
            @Override
            public void cancel(int i) {

            }
        });

    }

    /**
     * Uses the stored "Domain" as the endpoint, falling back to CommonField.endpoint when none is
     * saved. Request logging is off.
     */
    private void initRestService() {
        SessionManager sessionManager = new SessionManager(context);
        String endpoint = sessionManager.getUserDetails().get("Domain");
        if (endpoint == null) {
            endpoint = CommonField.endpoint;
        }
        restService = new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setEndpoint(endpoint)
                .build()
                .create(WPService.class);
        sessionId = sessionManager.getUserDetails().get("SessionId");
    }

    /**
     * The layout is set before initView so that findViewById finds the views; the window is styled
     * afterwards.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_modify_note_tag);
        initView();
        setWindow();

    }

    /**
     * Looks up the views, attaches the shared listener, and calls setValue so that a tag already
     * given to showDialog before the first onCreate gets displayed.
     */
    private void initView() {
        tv_title=findViewById(R.id.tv_title);
        LinearLayout ll_close = (LinearLayout) findViewById(R.id.ll_close);

        et_tag_name = (EditText) findViewById(R.id.et_tag_name);

        btn_cancel=findViewById(R.id.btn_cancel);
        btn_delete=findViewById(R.id.btn_delete);
        btn_save=findViewById(R.id.btn_save);

        ll_close.setOnClickListener(onClickListener);
        btn_cancel.setOnClickListener(onClickListener);
        btn_delete.setOnClickListener(onClickListener);
        btn_save.setOnClickListener(onClickListener);

        setValue();
    }
    /**
     * Stores both objects before show. On the first show the views do not exist yet, so setValue
     * returns early, and the call inside initView fills them instead.
     */
    public void showDialog(DformGetResponse.Item currentDform, GetNoteTag.MyKeyWord currentTag){
        this.currentDform=currentDform;
        this.currentTag=currentTag;
        setValue();
        show();
    }
    private void setValue(){
        // Skips filling until initView has run, because the views are null before onCreate.
        if(tv_title==null)return;
        // A null tag or a null caption becomes "", so the title, the text and the selection below
        // still work.
        String keywordcaption = currentTag!=null&&currentTag.keywordcaption!=null ? currentTag.keywordcaption: "";
        // A non-blank caption goes into an HTML-formatted title; otherwise the generic edit-tag
        // title is used.
        if(keywordcaption.trim().length()>0){
            tv_title.setText(AndroidMethod.fromHtml(context.getString(R.string.str_edit_tag2,keywordcaption.trim())));
        }else {
            tv_title.setText(str_edit_tag);
        }
        et_tag_name.setText(keywordcaption);
        // Places the cursor at the end of the prefilled caption.
        et_tag_name.setSelection(keywordcaption.length());

        if(currentDform==null){
            btn_delete.setText(R.string.str_delete_tag);
        }else {
            btn_delete.setText(R.string.str_unbind);
        }
    }

    /**
     * Clears the tag and the input on every close; currentDform is kept until the next showDialog
     * call replaces it.
     */
    @Override
    public void dismiss() {
        currentTag=null;
        et_tag_name.setText("");
        super.dismiss();
    }

    /**
     * Copies project_id and stores_id from the tag only when they are non-null, non-blank and not
     * "0" after trimming. For example, " 0 " trims to "0" and is skipped, while "12" is copied.
     * The operation type decides the toast and the local update on success.
     */
    private void setNoteTag(final OperateType operateType, final SetNoteTag.SetNoteTagRequest request){
        if(currentTag!=null){
            if(currentTag.project_id!=null&&currentTag.project_id.trim().length()>0&&!"0".equals(currentTag.project_id.trim())){
                request.project_id=currentTag.project_id;
            }
            if(currentTag.stores_id!=null&&currentTag.stores_id.trim().length()>0&&!"0".equals(currentTag.stores_id.trim())){
                request.stores_id=currentTag.stores_id;
            }
        }
        // Shown before the call; both the success and failure callbacks stop it.
        waitDialog.startProgressDialog(null);
        restService.setNoteTag(sessionId,request, new Callback<SetNoteTag.SetNoteTagResponse>() {
            @Override
            public void success(SetNoteTag.SetNoteTagResponse setNoteTagResponse, Response response) {
                waitDialog.stopProgressDialog();
                // A null body falls back to the HTTP response's reason in the failure toast.
                if (setNoteTagResponse != null) {
                    if (setNoteTagResponse.isSuccess) {
                        // A successful rename writes the new caption into currentTag, so holders
                        // of the same object see the new name.
                        if(operateType==OperateType.TYPE_modify){
                            Toast.makeText(context, str_save_success, Toast.LENGTH_SHORT).show();
                            if(currentTag!=null){
                                currentTag.keywordcaption=request.keywordcaption;
                            }
                        }else if(operateType==OperateType.Type_unbind){
                            Toast.makeText(context, str_unbind_success, Toast.LENGTH_SHORT).show();

                            // Removes the tag from the dform's keyword list by list equality; with
                            // no dform, nothing is removed.
                            if(currentDform!=null)currentDform.keywords.remove(currentTag);

                        }else if(operateType==OperateType.TYPE_delete){
                            Toast.makeText(context, str_delete_success, Toast.LENGTH_SHORT).show();

                            if(currentDform!=null)currentDform.keywords.remove(currentTag);
                        }
                        // Runs after every successful operation type. It must come before dismiss,
                        // since dismiss sets currentTag to null.
                        AndroidMethod.updateNoteTagData(context, currentDform, currentTag);
                        if(onResultListener!=null){
                            onResultListener.onResult(operateType, currentDform,currentTag, request);
                        }
                        if(isShowing())dismiss();
                    } else {
                        // The server rejected the change; its message is appended to the generic
                        // failure text.
                        Toast.makeText(context, str_ask_failure + "\n" + setNoteTagResponse.message, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, str_ask_failure + "\n" + response.getReason(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Network or conversion error: the wait dialog is stopped and the error message is
                // shown.
                waitDialog.stopProgressDialog();
                Toast.makeText(context, str_ask_failure + "\n" + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Tells the success handler and the listener which change was sent.
     */
    public enum OperateType{
        TYPE_modify, TYPE_delete, Type_unbind;
    }
    public void setOnResultListener(OnResultListener listener){
        onResultListener=listener;
    }
    /**
     * Called after a successful change with the operation, the dform (possibly null), the tag and
     * the request that was sent.
     */
    public interface OnResultListener{
        void onResult(OperateType operateType, DformGetResponse.Item dform, GetNoteTag.MyKeyWord myKeyWord, SetNoteTag.SetNoteTagRequest request);
    }

    /**
     * Width is the shorter display side, so a 1920x1080 display gives 1080 in either orientation.
     * Casting context to Activity requires the dialog to be created with an Activity. Touching
     * outside does not close it.
     */
    private void setWindow() {
        Window window = this.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.delete_img_dialog_animation);
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.width=Math.min(display.getWidth(),display.getHeight());
        this.getWindow().setAttributes(lp);
        window.setBackgroundDrawableResource(R.drawable.background_dialog);
        setCanceledOnTouchOutside(false);
    }
}
