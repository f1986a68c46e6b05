/*
 * Shows a bubble-shaped popup, anchored under a view, where the user can turn on, rename and turn
 * off four custom document fields of the current tag, each tied to a fixed field key.
 * showPopupWindow takes the field list and tag id from the fragment, then initViewStatus matches
 * the fields by key into four slots and fills each text box and switch from them. Flipping a
 * switch is undone at once and sends a create or delete request; only a successful reply sets the
 * switch and its slot, while isCanGoOn mutes the switch listener during code-driven changes.
 * Editing a caption shows a save icon whose tap sends an update, and dismissing the popup clears
 * the slots and restores the window's alpha.
 */
package com.garrania.matter.my;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.Toast;

import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.collect.util.CollectUtil;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.WaitDialog;
import com.garrania.matter.MatterFragmentInner;
import com.garrania.matter.bean.TodoDocFileds;
import com.xujiaji.happybubble.BubbleLayout;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * One instance per host activity: the constructor reads sizes and strings and builds the popup
 * views right away, so showPopupWindow can be called as soon as construction ends.
 */
public class TodocustomizeFiledPopupWindow {
    private InputMethodManager manager;
    public String sessionId;
    public String userId;
    private WPService restService;
    private WaitDialog waitDialog; //等待框
    private SessionManager session;
    /**
     * Tag id sent with every create and update request; it is 0 when no fragment or no current tag
     * was given to showPopupWindow.
     */
    private int tagId;
    private View view;

    private BubbleLayout bubbleLayout;

    /**
     * popupWidth is four fifths of the screen's shorter side and margin is half the space left
     * over, which centers the popup horizontally in portrait.
     */
    private int dp10,popupWidth,minDeviceSize,margin;
    private PopupWindow popupWindow;

    /**
     * The same list object the fragment holds, so fields added or removed here are seen by the
     * fragment too; it may be null until a field is created.
     */
    private ArrayList<TodoDocFileds.DocFieldBean> docFields;
    /**
     * One slot per fixed key; a null slot means that field is not enabled for the tag, and the
     * click handlers read each slot's id from here.
     */
    private TodoDocFileds.DocFieldBean fieldBean_int=null,fieldBean_varchar=null,fieldBean_date=null,fieldBean_start=null;

    private EditText et_int,et_varchar,et_date,et_start;
    private ImageView iv_int,iv_varchar,iv_date,iv_start;
    private Switch switch_int,switch_varchar,switch_date,switch_start;

    /**
     * Reused buffer for the anchor's screen x and y; y is then moved down to where the popup's top
     * edge goes.
     */
    private int []location=new int[2];

    private Activity context;
    private OnMyListener onMyListener;
    /**
     * Gate for the switch listener: while false, setChecked calls made by this class return early
     * instead of starting a new request.
     */
    private boolean isCanGoOn=true;

    private String str_bad_net,str_ask_failure,save_success,delete_success,str_name_cannot_be_empty ;

    public TodocustomizeFiledPopupWindow(Activity context,String sessionId,String userId,WPService restService,WaitDialog waitDialog) {
        this.context=context;
        this.sessionId = sessionId;
        this.userId = userId;
        this.restService = restService;
        this.waitDialog = waitDialog;

        session=new SessionManager(context);
        // Worked example: on a 1080 by 2340 screen the shorter side is 1080, so popupWidth is 864
        // and margin is (1080 - 864) / 2 = 108.
        minDeviceSize = Math.min(CommonField.deviceWidth, CommonField.deviceHeight);
        popupWidth = minDeviceSize * 4 / 5;
        margin = (minDeviceSize - popupWidth) / 2;

        dp10= AndroidMethod.dip2px(context,10);

        manager=(InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);

        str_bad_net=context.getString(R.string.bad_net);
        str_ask_failure=context.getString(R.string.ask_failure);
        save_success=context.getString(R.string.save_success);
        delete_success=context.getString(R.string.delete_success);
        str_name_cannot_be_empty=context.getString(R.string.str_name_cannot_be_empty);
        // popupWindow is still null here, so this call inflates the layout and creates the
        // PopupWindow.
        getPopupWindow();
    }

    //显示popupWindow
    public void showPopupWindow(View view, MatterFragmentInner matterFragment) {
        // With no fragment there is no field list and the tag id falls back to 0, so every switch
        // shows as off.
        if (matterFragment==null) {
            docFields=null;
            tagId=0;
        }else{
            docFields=matterFragment.docFields;
            if(matterFragment.currentTag!=null) {
                tagId = matterFragment.currentTag.keywordtagid;
            }else{
                tagId=0;
            }
        }
        // Refills the slots and views from the new field list before showing, so a popup shown for
        // another tag does not keep the old captions.
        initViewStatus();
        view.getLocationOnScreen(location);
        // Places the popup's top 2dp below the anchor's bottom edge.
        location[1] = location[1] + view.getHeight() + AndroidMethod.dip2px(context, 2);
        bubbleLayout.setLook(BubbleLayout.Look.TOP);
        // Top padding equal to the arrow's length keeps the content from sitting under the arrow
        // drawn at the top.
        bubbleLayout.setPadding(0, bubbleLayout.getLookLength(), 0, 0);
        boolean isLandscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        int popupWidthX;
        int popupHeightY = location[1];
        if (isLandscape) {
            // Landscape: if the anchor's center is at least half a popup width from the left edge,
            // the popup is centered on the anchor and the arrow sits in its middle. Example:
            // anchor x 600, width 100, popupWidth 864 gives center 650 >= 432, so x = 650 - 432 =
            // 218.
            if (location[0] + view.getWidth() / 2 >= popupWidth / 2) {
                popupWidthX = location[0] + view.getWidth() / 2 - popupWidth / 2;
                bubbleLayout.setLookPosition(popupWidth / 2 - bubbleLayout.getLookLength() / 2);
            } else {
                // Too close to the left edge: the popup is pinned 10dp from it and the arrow is
                // moved so that it still points at the anchor's center.
                popupWidthX = dp10;
                bubbleLayout.setLookPosition(location[0] + view.getWidth() / 2 - bubbleLayout.getLookLength() / 2 - dp10);
            }
        } else {
            // Portrait: the popup is always centered on screen and only the arrow moves. Example:
            // anchor x 500, width 80, margin 108 puts the arrow at 540 - 108 - L/2, where L is the
            // arrow length.
            popupWidthX = margin;
            bubbleLayout.setLookPosition(location[0] + view.getWidth() / 2 - bubbleLayout.getLookLength() / 2 - margin);
        }
        bubbleLayout.invalidate();
        // Dims the activity window while the popup is open; the dismiss listener sets it back to
        // 1.
        backgroundAlpha(0.6f);
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, popupWidthX, popupHeightY);
    }

    //关闭popupWindow
    public void dismiss() {
        popupWindow.dismiss();
    }

    //popupWindow是否显示
    public boolean isShowing() {
        // Guards against a call made before the popup exists.
        if (popupWindow != null) {
            return popupWindow.isShowing();
        }
        return false;
    }

    //获取PopupWindow实例
    private void getPopupWindow() {
        if (popupWindow != null) {
            dismiss();
            return;
        }
        initPopupWindow();
    }

    //创建PopupWindow
    private void initPopupWindow() {
        // Inflates the layout with no parent; the PopupWindow created below becomes its container.
        view = View.inflate(context, R.layout.popup_todo_customize_filed_layout, null);
        bubbleLayout=view.findViewById(R.id.bubbleLayout);
        et_int=view.findViewById(R.id.et_int);
        et_varchar=view.findViewById(R.id.et_varchar);
        et_date=view.findViewById(R.id.et_date);
        et_start=view.findViewById(R.id.et_start);

        iv_int=view.findViewById(R.id.iv_int);
        iv_varchar=view.findViewById(R.id.iv_varchar);
        iv_date=view.findViewById(R.id.iv_date);
        iv_start=view.findViewById(R.id.iv_start);

        switch_int=view.findViewById(R.id.switch_int);
        switch_varchar=view.findViewById(R.id.switch_varchar);
        switch_date=view.findViewById(R.id.switch_date);
        switch_start=view.findViewById(R.id.switch_start);

        // Runs while docFields is still null, so the new views start empty and unchecked with
        // their save icons hidden.
        initViewStatus();
        addListener(et_int,iv_int);
        addListener(et_varchar,iv_varchar);
        addListener(et_date,iv_date);
        addListener(et_start,iv_start);

        // A focusable popup lets its text boxes take keyboard input and lets a touch outside or
        // the back key close it.
        popupWindow = new PopupWindow(view, popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A non-null background drawable is set so that outside touches can dismiss the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.AnimHead_popup_work);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Clears only the slots; docFields keeps its entries, and the next showPopupWindow
                // reloads everything from the fragment's list.
                fieldBean_int=null;
                fieldBean_varchar=null;
                fieldBean_date=null;
                fieldBean_start=null;
                if (onMyListener != null) {
                    onMyListener.onDismiss();
                }
                backgroundAlpha(1f);
            }
        });
    }

    private void initViewStatus(){
        // Returns early when called before the views are inflated, as on the first call through
        // showPopupWindow paths that run before initPopupWindow.
        if(switch_int==null) return;
        fieldBean_int=null;
        fieldBean_varchar=null;
        fieldBean_date=null;
        fieldBean_start=null;
        if (docFields!=null&&docFields.size()>0) {
            for (TodoDocFileds.DocFieldBean fileds:docFields){
                // Prefixing with an empty string turns a null field_name into text, so the compare
                // cannot throw; if one key appears twice, the later entry wins.
                if ("UserIntField9".equals(""+fileds.field_name)){
                    fieldBean_int=fileds;
                }else if ("UserVarcharField1".equals(""+fileds.field_name)){
                    fieldBean_varchar=fileds;
                }else if ("UserDtField1".equals(""+fileds.field_name)){
                    fieldBean_date=fileds;
                }else if ("start_date".equals(""+fileds.field_name)){
                    fieldBean_start=fileds;
                }
            }
        }
        // Listeners are detached first so that the setChecked calls in setFiledBean do not fire
        // create or delete requests.
        switch_int.setOnCheckedChangeListener(null);
        switch_varchar.setOnCheckedChangeListener(null);
        switch_date.setOnCheckedChangeListener(null);
        switch_start.setOnCheckedChangeListener(null);

        setFiledBean(fieldBean_int,et_int,switch_int);
        setFiledBean(fieldBean_varchar,et_varchar,switch_varchar);
        setFiledBean(fieldBean_date,et_date,switch_date);
        setFiledBean(fieldBean_start,et_start,switch_start);

        switch_int.setOnCheckedChangeListener(onCheckedChangeListener);
        switch_varchar.setOnCheckedChangeListener(onCheckedChangeListener);
        switch_date.setOnCheckedChangeListener(onCheckedChangeListener);
        switch_start.setOnCheckedChangeListener(onCheckedChangeListener);

        // setText above fires onTextChanged, which may show a save icon when a caption has
        // trailing spaces; all icons are hidden afterwards so the popup opens in a clean state.
        iv_int.setVisibility(View.GONE);
        iv_varchar.setVisibility(View.GONE);
        iv_date.setVisibility(View.GONE);
        iv_start.setVisibility(View.GONE);

        // The start field's caption is always the fixed key set by its switch, so its text box
        // cannot be edited.
        et_start.setFocusable(false);
        et_start.setFocusableInTouchMode(false);
    }
    /**
     * A present field shows its caption and a checked switch; an absent one shows empty text and
     * an unchecked switch.
     */
    private void setFiledBean(TodoDocFileds.DocFieldBean fieldBean,EditText et,Switch switch_button){
        if (fieldBean!=null){
            et.setText(""+fieldBean.caption);
            switch_button.setChecked(true);
        }else{
            et.setText("");
            switch_button.setChecked(false);
        }
    }


    /**
     * Adds a text watcher that keeps the field's save icon in step with the stored caption, and a
     * click handler on that icon that saves the new caption.
     */
    private void addListener(EditText et, View flagView){
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Picks the slot and icon by comparing the EditText's identity; the start field
                // has no branch, so typing never shows its icon.
                if (et==et_int){
                    judge(""+s.toString(),fieldBean_int,iv_int);
                }else if (et==et_varchar){
                    judge(""+s.toString(),fieldBean_varchar,iv_varchar);
                }else if (et==et_date){
                    judge(""+s.toString(),fieldBean_date,iv_date);
                }else if (et==et_start){

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        flagView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard of the matching text box before the network check, so it
                // closes even when there is no connection.
                if (v==iv_int){
                    setKeyboardVisibility(manager,et_int,false);
                }else if (v==iv_varchar){
                    setKeyboardVisibility(manager,et_varchar,false);
                }else if (v==iv_date){
                    setKeyboardVisibility(manager,et_date,false);
                }else if (v==iv_start){
                    setKeyboardVisibility(manager,et_start,false);
                }
                if (!CollectUtil.isNetworkConnected(context)) {
                    Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The switch, not the icon, is passed as flagView so that updateDocField's reply
                // handler finds the same slot by comparing it with the switches.
                if (v==iv_int){
                    updateDocField(switch_int,fieldBean_int.id,et_int.getText().toString().trim());
                }else if (v==iv_varchar){
                    updateDocField(switch_varchar,fieldBean_varchar.id,et_varchar.getText().toString().trim());
                }else if (v==iv_date){
                    updateDocField(switch_date,fieldBean_date.id,et_date.getText().toString().trim());
                }else if (v==iv_start){
                    updateDocField(switch_start,fieldBean_start.id,et_start.getText().toString().trim());
                }
            }
        });
    }

    /**
     * Shows the save icon only when a slot exists and the text differs from its trimmed caption.
     * Example: caption "Amount" and text "Amount " differ, so the icon shows; with a null slot the
     * icon always stays hidden.
     */
    private void judge(String s, TodoDocFileds.DocFieldBean fieldBean, View flagView){
        if (fieldBean==null){
            flagView.setVisibility(View.GONE);
        }else{
            if (s.equals((""+fieldBean.caption).trim())){
                flagView.setVisibility(View.GONE);
            }else{
                flagView.setVisibility(View.VISIBLE);
            }
        }
    }

    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener=new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Returns for code-driven toggles, including the revert just below, which calls this
            // listener again while isCanGoOn is false.
            if (!isCanGoOn) return;
            isCanGoOn=false;
            // Undoes the user's toggle at once, so the switch keeps its old state until the server
            // confirms; the reply handlers then set it under the gate.
            buttonView.setChecked(!isChecked);
            if (buttonView==switch_int){
                setKeyboardVisibility(manager,et_int,false);
            }else if (buttonView==switch_varchar){
                setKeyboardVisibility(manager,et_varchar,false);
            }else if (buttonView==switch_date){
                setKeyboardVisibility(manager,et_date,false);
            }else if (buttonView==switch_start){
                setKeyboardVisibility(manager,et_start,false);
            }
            // Reopened before the early returns below, so an offline or empty-name case leaves the
            // listener working for the next tap.
            isCanGoOn=true;
            if (!CollectUtil.isNetworkConnected(context)) {
                Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
                return;
            }
            // Turning a switch on creates a field: the three typed fields need a non-blank
            // caption, while the start field always uses its key as the caption and shows it in
            // its text box.
            if (isChecked){
                if (buttonView==switch_int){
                    if (et_int.getText().toString().trim().length()==0){
                        Toast.makeText(context,str_name_cannot_be_empty,Toast.LENGTH_SHORT).show();
                        return;
                    }
                    newDocField(buttonView,"UserIntField9",et_int.getText().toString().trim());
                }else if (buttonView==switch_varchar){
                    if (et_varchar.getText().toString().trim().length()==0){
                        Toast.makeText(context,str_name_cannot_be_empty,Toast.LENGTH_SHORT).show();
                        return;
                    }
                    newDocField(buttonView,"UserVarcharField1",et_varchar.getText().toString().trim());
                }else if (buttonView==switch_date){
                    if (et_date.getText().toString().trim().length()==0){
                        Toast.makeText(context,str_name_cannot_be_empty,Toast.LENGTH_SHORT).show();
                        return;
                    }
                    newDocField(buttonView,"UserDtField1",et_date.getText().toString().trim());
                }else if (buttonView==switch_start){
                    String s="start_date";
                    et_start.setText(""+s);
                    newDocField(buttonView,"start_date",s);
                }
            }else{
                // Turning a switch off deletes the field by the id stored in its slot, sent as a
                // request with delete set to true.
                int fieldId=0;
                if (buttonView==switch_int){
                    fieldId=fieldBean_int.id;
                }else if (buttonView==switch_varchar){
                    fieldId=fieldBean_varchar.id;
                }else if (buttonView==switch_date){
                    fieldId=fieldBean_date.id;
                }else if (buttonView==switch_start){
                    fieldId=fieldBean_start.id;
                }

                TodoDocFileds.SetDocFieldsRequest3 setDocFieldsRequest3=new TodoDocFileds.SetDocFieldsRequest3();
                setDocFieldsRequest3.delete=true;
                setDocFieldsRequest3.id=fieldId;
                deleteDocField(buttonView,setDocFieldsRequest3);
            }
        }
    };

    /**
     * Sets the activity window's alpha, clamped to 0..1; for example 1.4 becomes 1 and -0.2
     * becomes 0.
     */
    public void backgroundAlpha(float a) {
        Window window = context.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        if (a < 0) {
            a = 0f;
        } else if (a > 1) {
            a = 1f;
        }
        lp.alpha = a;
        window.setAttributes(lp);
    }

    public void setOnMyListener(TodocustomizeFiledPopupWindow.OnMyListener onMyListener) {
        this.onMyListener = onMyListener;
    }

    public interface OnMyListener {
        void onDismiss();
        void onClick();
    }

    //key ："UserDtField1" 日期类型
    //key :"UserIntField9" 数字类型
    //key :"UserVarcharField1" 字符串类型
    private void newDocField(View flagView, String key, String value) {
        // Create request: tag id, fixed key and caption, with field_col set to 1; the server's
        // reply carries the new field's id.
        TodoDocFileds.SetDocFieldsRequest1 setDocFieldsRequest=new TodoDocFileds.SetDocFieldsRequest1();
        setDocFieldsRequest.tagid=tagId;
        setDocFieldsRequest.field_name=key;
        setDocFieldsRequest.caption=value;
        setDocFieldsRequest.field_col=1;
        //请求等待框
        waitDialog.startProgressDialog(null);

        restService.setDocField(sessionId, setDocFieldsRequest, new Callback<TodoDocFileds.SetDocFieldsResponse>() {
            @Override
            public void success(TodoDocFileds.SetDocFieldsResponse docFieldsResponse, Response response) {
                waitDialog.stopProgressDialog();
                if (docFieldsResponse != null) {
                    // Error -9 sends the user to login instead of updating anything; the switch
                    // keeps the state restored by the listener.
                    if (docFieldsResponse.error == -9) {
                        AndroidMethod.goToLogin(context, session);
                    } else if (docFieldsResponse.isSuccess) {
                        // Builds the local field from the request values plus the id returned by
                        // the server, so later updates and deletes can use that id without
                        // reloading the list.
                        TodoDocFileds.DocFieldBean fieldBean=new TodoDocFileds.DocFieldBean();
                        fieldBean.id=docFieldsResponse.id;
                        fieldBean.tagid=tagId;
                        fieldBean.userid=userId;
                        fieldBean.field_name=key;
                        fieldBean.caption=value;
                        fieldBean.field_no=100;
                        fieldBean.field_col=1;
                        // setChecked(true) below would otherwise reach the switch listener and
                        // start a delete or create again.
                        isCanGoOn=false;//关闭switch监听
                        // Creating the list here keeps the new field in docFields when the popup
                        // was shown with no list; such a list is not the fragment's.
                        if (docFields==null){
                            docFields=new ArrayList<>();
                        }
                        if (flagView==switch_int) {
                            switch_int.setChecked(true);
                            fieldBean_int=fieldBean;
                            docFields.add(fieldBean);
                        }else if (flagView==switch_varchar) {
                            switch_varchar.setChecked(true);
                            fieldBean_varchar=fieldBean;
                            docFields.add(fieldBean);
                        }else if (flagView==switch_date) {
                            switch_date.setChecked(true);
                            fieldBean_date=fieldBean;
                            docFields.add(fieldBean);
                        }else if (flagView==switch_start) {
                            switch_start.setChecked(true);
                            fieldBean_start=fieldBean;
                            docFields.add(fieldBean);
                        }

                        isCanGoOn=true;//开启switch监听
                        Toast.makeText(context, save_success, Toast.LENGTH_SHORT).show();

                    } else {
                        Toast.makeText(context, str_ask_failure + "\n" + docFieldsResponse.message, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, str_ask_failure, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                waitDialog.stopProgressDialog();
                Toast.makeText(context, str_ask_failure + "\n" + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Sends only the id, tag and new caption, so the field keeps its key; a blank value is refused
     * with a message and no request.
     */
    public void updateDocField(View flagView, int fieldId, String value) {
        //id —需要更新的字段id
        //tagid —标签id
        if(value.length()==0){
            Toast.makeText(context,str_name_cannot_be_empty,Toast.LENGTH_SHORT).show();
            return;
        }
        TodoDocFileds.SetDocFieldsRequest2 setDocFieldsRequest=new TodoDocFileds.SetDocFieldsRequest2();
        setDocFieldsRequest.id=fieldId;
        setDocFieldsRequest.tagid=tagId;
        setDocFieldsRequest.field_col=1;
        setDocFieldsRequest.caption=value;
        //请求等待框
        waitDialog.startProgressDialog(null);

        restService.setDocField(sessionId, setDocFieldsRequest, new Callback<TodoDocFileds.SetDocFieldsResponse>() {
            @Override
            public void success(TodoDocFileds.SetDocFieldsResponse docFieldsResponse, Response response) {
                waitDialog.stopProgressDialog();
                if (docFieldsResponse != null) {
                    if (docFieldsResponse.error == -9) {
                        AndroidMethod.goToLogin(context, session);
                    } else if (docFieldsResponse.isSuccess) {
                        // On success the slot's caption becomes the saved value, and judge then
                        // hides the icon because the text now matches the stored caption.
                        if (flagView==switch_int) {
                            fieldBean_int.caption=value;
                            judge(value,fieldBean_int,iv_int);
                        }else if (flagView==switch_varchar) {
                            fieldBean_varchar.caption=value;
                            judge(value,fieldBean_varchar,iv_varchar);
                        }else if (flagView==switch_date) {
                            fieldBean_date.caption=value;
                            judge(value,fieldBean_date,iv_date);
                        }else if (flagView==switch_start) {
                            fieldBean_start.caption=value;
                            judge(value,fieldBean_start,iv_start);
                        }
                        Toast.makeText(context, save_success, Toast.LENGTH_SHORT).show();

                    } else {
                        Toast.makeText(context, str_ask_failure + "\n" + docFieldsResponse.message, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, str_ask_failure, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                waitDialog.stopProgressDialog();
                Toast.makeText(context, str_ask_failure + "\n" + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

    }
    /**
     * Sends the prepared delete request; on success it removes the field from docFields and clears
     * the matching slot, text and switch.
     */
    public void deleteDocField(View flagView, TodoDocFileds.SetDocFieldsRequest3 setDocFieldsRequest) {
        //请求等待框
        waitDialog.startProgressDialog(null);

        restService.setDocField(sessionId, setDocFieldsRequest, new Callback<TodoDocFileds.SetDocFieldsResponse>() {
            @Override
            public void success(TodoDocFileds.SetDocFieldsResponse docFieldsResponse, Response response) {
                waitDialog.stopProgressDialog();
                if (docFieldsResponse != null) {
                    if (docFieldsResponse.error == -9) {
                        AndroidMethod.goToLogin(context, session);
                    } else if (docFieldsResponse.isSuccess) {
                        // Muted so that switch_*.setChecked(false) does not start a create
                        // request.
                        isCanGoOn=false;//关闭switch监听
                        if (flagView==switch_int) {
                            if (docFields!=null) docFields.remove(fieldBean_int);
                            fieldBean_int=null;
                            // Clearing the text fires the text watcher with a slot that is now
                            // null, which hides that field's save icon.
                            et_int.setText("");
                            switch_int.setChecked(false);

                        }else if (flagView==switch_varchar) {
                            if (docFields!=null) docFields.remove(fieldBean_varchar);
                            fieldBean_varchar=null;
                            et_varchar.setText("");
                            switch_varchar.setChecked(false);

                        }else if (flagView==switch_date) {
                            if (docFields!=null) docFields.remove(fieldBean_date);
                            fieldBean_date=null;
                            et_date.setText("");
                            switch_date.setChecked(false);

                        }else if (flagView==switch_start) {
                            if (docFields!=null) docFields.remove(fieldBean_start);
                            fieldBean_start=null;
                            et_start.setText("");
                            switch_start.setChecked(false);

                        }
                        isCanGoOn=true;//开启switch监听
                        Toast.makeText(context, delete_success, Toast.LENGTH_SHORT).show();

                    } else {
                        Toast.makeText(context, str_ask_failure + "\n" + docFieldsResponse.message, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, str_ask_failure, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                waitDialog.stopProgressDialog();
                Toast.makeText(context, str_ask_failure + "\n" + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

    }

    //排序自定义字段
    private void sortDocField(int tagid){
        TodoDocFileds.SortDocFieldsRequest request=new TodoDocFileds.SortDocFieldsRequest();
        request.tagid=tagid;
        restService.sortDocField(sessionId, request, new Callback<TodoDocFileds.SortDocFieldsResponse>() {
            @Override
            public void success(TodoDocFileds.SortDocFieldsResponse sortDocFieldsResponse, Response response) {

            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }
    /**
     * Showing toggles the soft keyboard for the whole window and ignores editText; hiding closes
     * the keyboard through editText's window token.
     */
    public static void setKeyboardVisibility(InputMethodManager manager, EditText editText, boolean visibility){
        if (visibility) {//显示键盘
            manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        } else {//隐藏键盘
            manager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }
}
