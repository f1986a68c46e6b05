/*
 * Shows a centred popup form for creating or editing a play list and hands the filled request to a
 * caller-supplied listener. The constructor builds the views once. Each showPopupWindow call
 * either shows a no-network prompt or fills the form from the given item, then fires two async
 * requests. One request fills the device spinner; the other splits its reply into project and
 * store spinners. Spinner listeners keep device_type, project_id and store_id in step with the
 * selection. The save handler checks those fields and builds a DfromSetRequest. dismiss and the
 * dismiss listener reset the shared state for the next showing.
 */
package com.garrania.boardfragment.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.garrania.R;
import com.garrania.WPService;
import com.garrania.boardfragment.adapter.CreatePlayListOptionsAdapter;
import com.garrania.boardfragment.bean.DformDeviceGetRequest;
import com.garrania.boardfragment.bean.DformDeviceGetResponse;
import com.garrania.boardfragment.bean.DformGetResponse;
import com.garrania.boardfragment.bean.DfromSetRequest;
import com.garrania.boardfragment.bean.UserCorpRequest;
import com.garrania.boardfragment.bean.UserCorpResponse;
import com.garrania.collect.util.CollectUtil;
import com.garrania.collect.util.PromptDialog;
import com.garrania.common.AndroidMethod;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

//播放列表设置
public class PlayListSetPopupWindow {

    /**
     * Backend used for the device-list and project/store requests; every call passes sessionId
     * along with it.
     */
    private WPService restService;
    private String sessionId;
    private View ll_device;
    private Spinner sp_device;
    private LinearLayout ll_device_custom;
    private Button btn_cancel, btn_save;
    private EditText et_name, et_width, et_height;
    private Switch switch_tv, switch_mute;
    private LinearLayout ll_more_setting;
    private ImageView iv_advanced_setting;
    private TextView tv_advanced_setting;
    private View ll_project;
    private View ll_store;
    private Spinner sp_project;
    private Spinner sp_store;

    /**
     * Real device types are stored as the decimal text of the item's numeric type, for example
     * "200", so they can be matched with String.valueOf(item.type).
     */
    private String device_type = "-1";//device_type：-1 未选择，-2 自定义，其他为设备类型

    private TextView tv_title;
    private View view;
    private PopupWindow popupWindow;

    /**
     * Flipped by a tap on the advanced-settings header and forced back to false whenever the popup
     * is dismissed.
     */
    private boolean isMoreSettingVisible = false;
    private String dform_name;
    /**
     * Null until a project spinner selection happens. "0" means explicitly cleared. Only a
     * non-empty value other than "0" is sent.
     */
    private String project_id;
    /**
     * Same convention as project_id. The two spinner listeners reset each other's id to "0", so a
     * normal selection leaves at most one of them with a real id.
     */
    private String store_id;
    private LinearLayout ll_prompt;
    private ImageView iv_prompt, iv_progress;
    private TextView tv_prompt;
    private View view_data;
    private String str_know, str_please, str_pls_enter_palylist_name, str_new_tips, str_custom, str_pls_select_device_or_custom, str_pls_enter_width, str_pls_enter_height, str_bad_net;
    public Activity context;
    private PromptDialog promptDialog;
    /**
     * Extra device entry with type 200, appended to the server list and preselected for a new play
     * list.
     */
    private DformDeviceGetResponse.Item defaultDeviceItem;

    /**
     * Resolves all prompt strings up front and builds the popup immediately. Because of this, the
     * views exist before any showPopupWindow, dismiss or isShowing call. The Activity's window
     * decor view is later used as the popup anchor.
     */
    public PlayListSetPopupWindow(Activity context, WPService restService, String sessionId) {
        this.context = context;
        this.restService = restService;
        this.sessionId = sessionId;
        this.str_please = context.getString(R.string.str_please);
        this.str_pls_enter_palylist_name = context.getString(R.string.str_pls_enter_palylist_name);
        this.str_know = context.getString(R.string.KNOW);
        this.str_new_tips = context.getString(R.string.str_new_tips);
        this.str_custom = context.getString(R.string.str_custom);
        this.str_pls_select_device_or_custom = context.getString(R.string.str_pls_select_device_or_custom);
        this.str_pls_enter_width = context.getString(R.string.str_pls_enter_width);
        this.str_pls_enter_height = context.getString(R.string.str_pls_enter_height);
        this.str_bad_net = context.getString(R.string.bad_net);
        defaultDeviceItem = new DformDeviceGetResponse.Item();
        defaultDeviceItem.type = 200;
        defaultDeviceItem.devicename = context.getString(R.string.str_board_default_device_name);
        promptDialog = new PromptDialog(context);
        getPopupWindow();
    }

    /**
     * Only called from the constructor, where popupWindow is still null, so in practice it always
     * inflates the view. With an existing window it would just dismiss it.
     */
    private void getPopupWindow() {
        if (null != popupWindow) {
            popupWindow.dismiss();
        } else {
            initPopupWindow();
        }
    }

    /**
     * Null means a new play list. Otherwise it is the list being edited: the spinner setup reads
     * it to preselect values, and save reads it for dform_id and the old width and height.
     */
    public DformGetResponse.Item currentPlayListItem;

    //创建修改列表 item==null表示新建播放列表,item！=null,表示修改播放列表
    public void showPopupWindow(DformGetResponse.Item item) {
        // Offline: hides the form and shows the no-network prompt. The popup is still shown below,
        // but no request is made and the fields keep their previous contents.
        if (!CollectUtil.isNetworkConnected(context)) {
            view_data.setVisibility(View.INVISIBLE);
            ll_prompt.setVisibility(View.VISIBLE);
            iv_progress.setVisibility(View.GONE);
            tv_prompt.setText(str_bad_net);
            iv_prompt.setImageResource(R.drawable.icon_no_net);
        } else {
            // Resets the name and device type each time, so values from an earlier showing do not
            // leak into this one.
            currentPlayListItem = item;
            dform_name = "";
            device_type = "-1";
            int width = 0, height = 0;//自定义尺寸
            if (null != item) {//修改播放列表
                tv_title.setText(R.string.str_set_play_list);
                btn_save.setText(R.string.Save);
                if (null != item.user_input_json) {
                    // A stored but blank device_type is treated as custom size. For example, ""
                    // becomes "-2", and width 1920 then appears as "1920" in the width field.
                    device_type = item.user_input_json.device_type;
                    if (null == device_type || device_type.trim().length() == 0) {
                        device_type = "-2";
                    }
                    width = item.user_input_json.width;
                    height = item.user_input_json.height;
                }
                et_name.setText(item.dform_name);
                switch_tv.setChecked(item.alert_status == 1);
                switch_mute.setChecked(item.mutestatus == 1);
            } else {//新建播放列表
                tv_title.setText(R.string.str_new_playlist);
                btn_save.setText(R.string.str_new_build);
                et_name.setText("");
                switch_tv.setChecked(false);
                switch_mute.setChecked(false);
            }
            // A zero or negative size leaves the field empty, so a new list or a non-custom list
            // shows blank size boxes.
            if (width > 0) {
                et_width.setText(String.valueOf(width));
            } else {
                et_width.setText("");
            }
            if (height > 0) {
                et_height.setText(String.valueOf(height));
            } else {
                et_height.setText("");
            }
            // Spinners are rebuilt from fresh server data on every showing, after
            // currentPlayListItem is set so their preselection can use it.
            askData();
        }

        // Dims the activity to 60% opacity. The dismiss listener restores it to 1, whichever way
        // the popup is closed.
        AndroidMethod.backgroundAlpha(context, 0.6f);
        popupWindow.showAtLocation(context.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * Hides the form and its three spinner rows and shows the progress indicator. The two requests
     * are independent, and only the project/store reply reveals the form again, so the device row
     * may be filled before or after that.
     */
    private void askData() {
        view_data.setVisibility(View.INVISIBLE);
        ll_prompt.setVisibility(View.GONE);
        iv_progress.setVisibility(View.VISIBLE);
        ll_project.setVisibility(View.GONE);
        ll_store.setVisibility(View.GONE);
        ll_device.setVisibility(View.GONE);
        getDformDevice();
        getUserCorp_board();
    }

    /**
     * Inflates the layout, looks up every view once and wires the click handlers. The form fields
     * are reused across showings rather than recreated.
     */
    private void initPopupWindow() {
        view = View.inflate(context, R.layout.playlist_set_popup, null);
        tv_title = view.findViewById(R.id.tv_title);
        LinearLayout ll_close = view.findViewById(R.id.ll_close);
        view_data = view.findViewById(R.id.view_data);
        et_name = view.findViewById(R.id.et_name);
        ll_project = view.findViewById(R.id.ll_project);
        ll_store = view.findViewById(R.id.ll_store);
        sp_project = view.findViewById(R.id.sp_project);
        sp_store = view.findViewById(R.id.sp_store);
        View view_advanced_setting = view.findViewById(R.id.view_advanced_setting);
        iv_advanced_setting = view.findViewById(R.id.iv_advanced_setting);
        tv_advanced_setting = view.findViewById(R.id.tv_advanced_setting);
        ll_more_setting = view.findViewById(R.id.ll_more_setting);
        ll_device = view.findViewById(R.id.ll_device);
        sp_device = view.findViewById(R.id.sp_device);
        ll_device_custom = view.findViewById(R.id.ll_device_custom);
        et_width = view.findViewById(R.id.et_width);
        et_height = view.findViewById(R.id.et_height);
        switch_tv = view.findViewById(R.id.switch_tv);
        switch_mute = view.findViewById(R.id.switch_mute);
        btn_save = view.findViewById(R.id.btn_save);
        btn_cancel = view.findViewById(R.id.btn_cancel);

        ll_prompt = view.findViewById(R.id.ll_prompt);
        iv_prompt = view.findViewById(R.id.iv_prompt);
        tv_prompt = view.findViewById(R.id.tv_prompt);
        iv_progress = view.findViewById(R.id.iv_progress);

        // Applies the initial collapsed state of the advanced section before any click.
        setMoreSettingVisible();
        //高级设置
        view_advanced_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isMoreSettingVisible = !isMoreSettingVisible;
                setMoreSettingVisible();
            }
        });

        ll_close.setOnClickListener(v -> dismiss());
        btn_cancel.setOnClickListener(v -> dismiss());

        // Does nothing without a listener. Otherwise it validates in this order: project and store
        // together, empty name, no device choice, then the custom size fields. The first failure
        // shows a message and stops.
        btn_save.setOnClickListener(v -> {
            if (onMyListener != null) {
                //项目和门店同时选择时给予提示
                if (project_id != null && project_id.length() > 0 && !"0".equals(project_id)
                        && store_id != null && store_id.length() > 0 && !"0".equals(store_id)) {
                    promptDialog.showDialog(str_new_tips, null, str_know, PromptDialog.DialogType.TYPE_PROMPT);
                    return;
                }
                // The name is trimmed before the empty check, so a name of only spaces is
                // rejected.
                dform_name = et_name.getText().toString().trim();
                if (dform_name.trim().length() == 0) {
                    Toast.makeText(context, str_pls_enter_palylist_name, Toast.LENGTH_SHORT).show();
                    return;
                }
                // "-1" is the placeholder row, also the value after reset, so saving needs an
                // explicit device or the custom option.
                if (device_type.equals("-1")) {//-1 未选择
                    Toast.makeText(context, str_pls_select_device_or_custom, Toast.LENGTH_SHORT).show();
                    return;
                }
                DfromSetRequest.User_input_json user_input_json = null;
                // Custom size needs both boxes non-empty. The text is copied as typed, without
                // numeric parsing, so "1280" goes out as the string "1280".
                if (device_type.equals("-2")) {
                    String width = et_width.getText().toString().trim();
                    String height = et_height.getText().toString().trim();
                    if (width.length() == 0) {
                        Toast.makeText(context, str_pls_enter_width, Toast.LENGTH_SHORT).show();
                        return;
                    } else if (height.length() == 0) {
                        Toast.makeText(context, str_pls_enter_height, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    user_input_json = new DfromSetRequest.User_input_json();
                    user_input_json.width = width;
                    user_input_json.height = height;
                }
                DfromSetRequest request = new DfromSetRequest();
                if (currentPlayListItem != null) {
                    // Only edits carry dform_id; a new list is sent without it.
                    request.dform_id = currentPlayListItem.dform_id;//修改播放列表。新建播放列表不需要提供dform_id
                }
                request.dform_name = dform_name.trim();
                // Null, empty and "0" ids are left unset in the request.
                if (project_id != null && project_id.length() > 0 && !"0".equals(project_id))
                    request.project_id = project_id;
                if (store_id != null && store_id.length() > 0 && !"0".equals(store_id))
                    request.store_id = store_id;
                request.alert_status = switch_tv.isChecked() ? 1 : 0;
                request.mutestatus = switch_mute.isChecked() ? 1 : 0;
                // The device_type request field is filled only for a real device; the custom
                // choice sends sizes instead.
                if (!"-1".equals(device_type) && !"-2".equals(device_type))
                    request.device_type = device_type;
                if (null == user_input_json)
                    user_input_json = new DfromSetRequest.User_input_json();
                // For a real device, an edit keeps the item's old stored size, and a new list
                // sends "0" and "0". For example, editing a list stored at 1280x720 with device
                // type "200" sends "1280" and "720".
                if (!device_type.equals("-2")) {//不是自定义时,沿用原宽高,没有则为0
                    if (null != currentPlayListItem && null != currentPlayListItem.user_input_json) {
                        user_input_json.width = String.valueOf(currentPlayListItem.user_input_json.width);
                        user_input_json.height = String.valueOf(currentPlayListItem.user_input_json.height);
                    } else {
                        user_input_json.width = "0";
                        user_input_json.height = "0";
                    }
                }
                request.user_input_json = user_input_json;
                // Fixed typeid value sent with every create or edit.
                request.typeid = "2";
                // Hands the request to the caller. The popup is not dismissed here, so closing it
                // is left to the listener.
                onMyListener.onConfirm(request);
            }
        });
        // A focusable popup sized to its content. The background drawable is set so the window can
        // use it when drawing.
        popupWindow = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setTouchable(true);
        // Touch-modal mode is turned off only on API 29 and above, where setTouchModal is
        // available.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            popupWindow.setTouchModal(false);
        }
        // Runs for every dismissal path, so the advanced section always starts collapsed on the
        // next showing and the dimmed background is undone.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isMoreSettingVisible = false;
                setMoreSettingVisible();
                AndroidMethod.backgroundAlpha(context, 1f);
            }
        });
    }

    //设置显示更多设置
    private void setMoreSettingVisible() {
        // Swaps the expand or retract icon and shows or hides the advanced block. Both branches
        // clear the label's compound drawables.
        if (isMoreSettingVisible) {
            iv_advanced_setting.setImageResource(R.drawable.icon_retract);
            tv_advanced_setting.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            ll_more_setting.setVisibility(View.VISIBLE);
        } else {
            iv_advanced_setting.setImageResource(R.drawable.icon_spread);
            tv_advanced_setting.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            ll_more_setting.setVisibility(View.GONE);
        }
    }

    /**
     * Changes the given list in place, giving the order: placeholder (type -1), server devices,
     * default device (200), custom (-2). For example, two server devices give five rows, with
     * custom at index 4. A null or empty reply hides the row, so the default and custom options
     * are then not offered.
     */
    private void setDeviceSp(final List<DformDeviceGetResponse.Item> items) {
        if (null == items || items.size() == 0) {
            ll_device.setVisibility(View.GONE);
            return;
        }
        ll_device.setVisibility(View.VISIBLE);
        if (null != defaultDeviceItem)
            items.add(defaultDeviceItem);//add default device
        DformDeviceGetResponse.Item item = new DformDeviceGetResponse.Item();
        item.type = -1;
        item.devicename = str_please;
        items.add(0, item);
        DformDeviceGetResponse.Item item_custom = new DformDeviceGetResponse.Item();
        item_custom.type = -2;
        item_custom.devicename = str_custom;
        items.add(item_custom);
        String[] strings = new String[items.size()];
        for (int i = 0; i < items.size(); i++) {
            strings[i] = items.get(i).devicename;
        }
        CreatePlayListOptionsAdapter adapter = new CreatePlayListOptionsAdapter(context, strings);
        sp_device.setAdapter(adapter);
        // For a new play list the default device becomes the current choice before the matching
        // loop, so it is preselected.
        if (currentPlayListItem == null && null != defaultDeviceItem)
            device_type = String.valueOf(defaultDeviceItem.type);

        // Selects the first row whose type text equals device_type and shows the custom size
        // fields only for -2. If nothing matches, the selection is left as the adapter set it.
        if (null != device_type) {
            for (int i = 0; i < items.size(); i++) {
                DformDeviceGetResponse.Item item_i = items.get(i);
                if (device_type.equals(String.valueOf(item_i.type))) {//修改播放列表
                    sp_device.setSelection(i);
                    if (item_i.type == -2)//自定义
                        ll_device_custom.setVisibility(View.VISIBLE);
                    else
                        ll_device_custom.setVisibility(View.GONE);
                    break;
                }
            }
        } else
            sp_device.setSelection(0);
        // Keeps device_type in step with the chosen row. Picking the placeholder stores "-1",
        // which save rejects.
        sp_device.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                DformDeviceGetResponse.Item item = items.get(position);
                device_type = String.valueOf(item.type);
                if (item.type == -2)//自定义
                    ll_device_custom.setVisibility(View.VISIBLE);
                else
                    ll_device_custom.setVisibility(View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Inserts a placeholder with project_id "-1" at index 0, changing the given list. A null or
     * empty list hides the project row.
     */
    private void setProjectSp(final List<UserCorpResponse.Item> items) {
        if (null == items || items.size() == 0) {
            ll_project.setVisibility(View.GONE);
            return;
        }
        ll_project.setVisibility(View.VISIBLE);
        UserCorpResponse.Item item = new UserCorpResponse.Item();
        item.project_id = "-1";
        item.project_name = str_please;
        items.add(0, item);
        String[] strings = new String[items.size()];
        for (int i = 0; i < items.size(); i++) {
            strings[i] = items.get(i).project_name;
        }
        CreatePlayListOptionsAdapter adapter = new CreatePlayListOptionsAdapter(context, strings);
        sp_project.setAdapter(adapter);

        if (currentPlayListItem != null && currentPlayListItem.project_id != null) {
            for (int i = 0; i < items.size(); i++) {
                UserCorpResponse.Item item_i = items.get(i);
                // Every row here has a non-null project_id: the placeholder uses "-1", and the
                // reply filter only keeps items with a non-blank id.
                if (item_i.project_id.equals(currentPlayListItem.project_id)) {//修改播放列表
                    sp_project.setSelection(i);
                    break;
                }
            }
        } else {
            sp_project.setSelection(0);
        }
        sp_project.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                UserCorpResponse.Item item = items.get(position);
                // The placeholder maps to "0". A real project also clears store_id and moves the
                // store spinner to its placeholder. The store listener then only sets store_id to
                // "0" and does not touch the project, so the two never loop.
                String project_id_temp = item.project_id;
                if (project_id_temp.equals("-1"))
                    project_id = "0";
                else {
                    project_id = project_id_temp;
                    store_id = "0";
                    sp_store.setSelection(0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Mirror of setProjectSp for stores, using stores_id and stores_name with a "-1" placeholder
     * at index 0.
     */
    private void setStoresSp(final List<UserCorpResponse.Item> items) {
        if (null == items || items.size() == 0) {
            ll_store.setVisibility(View.GONE);
            return;
        }
        ll_store.setVisibility(View.VISIBLE);
        UserCorpResponse.Item item = new UserCorpResponse.Item();
        item.stores_id = "-1";
        item.stores_name = str_please;
        items.add(0, item);
        String[] strings = new String[items.size()];
        for (int i = 0; i < items.size(); i++) {
            strings[i] = items.get(i).stores_name;
        }
        CreatePlayListOptionsAdapter adapter = new CreatePlayListOptionsAdapter(context, strings);
        sp_store.setAdapter(adapter);
        if (currentPlayListItem != null && currentPlayListItem.store_id != null) {
            for (int i = 0; i < items.size(); i++) {
                UserCorpResponse.Item item_i = items.get(i);
                // Store rows all have a non-null stores_id, because the reply filter and the
                // placeholder guarantee it.
                if (item_i.stores_id.equals(currentPlayListItem.store_id)) {//修改播放列表
                    sp_store.setSelection(i);
                    break;
                }
            }
        } else {
            sp_store.setSelection(0);
        }
        sp_store.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The placeholder maps store_id to "0". A real store clears project_id to "0" and
                // resets the project spinner to its placeholder.
                UserCorpResponse.Item item = items.get(position);
                String store_id_temp = item.stores_id;
                if (store_id_temp.equals("-1"))
                    store_id = "0";
                else {
                    store_id = store_id_temp;
                    project_id = "0";
                    sp_project.setSelection(0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    //触觉振动器
    private Vibrator vibrator;

    private void onlongclickShake() {
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(25);
    }


    /**
     * Closes the window, which also runs the dismiss listener. It then clears the form state and
     * puts each spinner back on its index-0 placeholder, matching device_type "-1" and null ids.
     */
    public void dismiss() {
        popupWindow.dismiss();
        dform_name = null;
        device_type = "-1";
        project_id = null;
        store_id = null;
        et_name.setText("");
        sp_device.setSelection(0);
        sp_project.setSelection(0);
        sp_store.setSelection(0);
    }

    /**
     * Lets the async callbacks drop replies that arrive after the popup has been closed.
     */
    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    /**
     * Receives the fully built request when save passes validation.
     */
    public interface OnMyListener {
        void onConfirm(DfromSetRequest request);
    }

    private OnMyListener onMyListener;

    public void setOnMyListener(OnMyListener onMyListener) {
        this.onMyListener = onMyListener;
    }

    /**
     * Requests the device list with ver "2". A successful reply passes its item list, which may be
     * null, to setDeviceSp. A failure passes null, which hides the device row.
     */
    private void getDformDevice() {
        DformDeviceGetRequest request = new DformDeviceGetRequest();
        request.ver = "2";
        restService.getDformDevice(sessionId, request, new Callback<DformDeviceGetResponse>() {
            @Override
            public void success(DformDeviceGetResponse o, Response response) {
                if (isShowing()) {
                    List<DformDeviceGetResponse.Item> items = null;
                    if (null != o) {
                        items = o.item;
                    }
                    setDeviceSp(items);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (isShowing()) {
                    setDeviceSp(null);
                }
            }
        });
    }

    /**
     * Requests projects and stores with search_part "auth_read". A non-blank project_id puts an
     * item in the project list. Otherwise a non-blank stores_id puts it in the store list. Items
     * with neither are dropped, and an item with both counts only as a project.
     */
    private void getUserCorp_board() {
        UserCorpRequest request = new UserCorpRequest();
        request.search_part = "auth_read";
        restService.getUserCorp_board(sessionId, request, new Callback<UserCorpResponse>() {
            @Override
            public void success(UserCorpResponse o, Response response) {
                if (isShowing()) {
                    List<UserCorpResponse.Item> projectItems = new ArrayList<>();
                    List<UserCorpResponse.Item> storeItems = new ArrayList<>();
                    if (null != o && o.items != null && o.items.size() > 0) {
                        for (UserCorpResponse.Item item : o.items) {
                            if (null != item.project_id && item.project_id.trim().length() > 0)
                                projectItems.add(item);
                            else if (null != item.stores_id && item.stores_id.trim().length() > 0)
                                storeItems.add(item);
                        }
                    }
                    setProjectSp(projectItems);
                    setStoresSp(storeItems);
                    // Reveals the form and hides the progress indicator once the project and store
                    // rows are built, even if both lists are empty.
                    view_data.setVisibility(View.VISIBLE);
                    ll_prompt.setVisibility(View.GONE);
                    iv_progress.setVisibility(View.GONE);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure both rows are hidden but the form is still revealed, so the name,
                // device and switches can be used.
                if (isShowing()) {
                    setProjectSp(null);
                    setStoresSp(null);
                    view_data.setVisibility(View.VISIBLE);
                    ll_prompt.setVisibility(View.GONE);
                    iv_progress.setVisibility(View.GONE);
                }
            }
        });
    }
}
