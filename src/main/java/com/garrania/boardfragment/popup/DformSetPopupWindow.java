/*
 * Runs a modal popup that creates a new dform or edits an existing one. It collects a name, an
 * optional project or store, a device type or a custom width and height, the public and notice
 * switches, a status, and a background image or color. The constructor inflates the views once.
 * Each showPopupWindow call resets the per-session fields from the given item, or from defaults,
 * then fetches the device list and the user's projects and stores through WPService and fills the
 * spinners from the replies. Spinner and switch listeners write choices into shared fields such as
 * device_type, project_id, store_id and dform_status. Save checks those fields, may ask for
 * confirmation through a PromptDialog, and hands a DfromSetRequest to the OnMyListener.
 */
package com.garrania.boardfragment.popup;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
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

public class DformSetPopupWindow {
    public Activity context;
    private PopupWindow popupWindow;
    private TextView tv_title;
    private View view_data;
    private EditText et_name;
    private View ll_project, ll_store;
    /**
     * Taken from the name field only when saveDform builds a request; showPopupWindow sets it to
     * "" and dismiss sets it to null.
     */
    public String dform_name;
    private Spinner sp_device, sp_project, sp_store, sp_status;
    private Switch switch_public, switch_notice;
    private Button btn_save, btn_cancel;
    private LinearLayout ll_prompt;
    private ImageView iv_prompt, iv_progress;
    private TextView tv_prompt;
    private ImageView iv_advanced_setting, iv_bg_pic, iv_del;
    private TextView tv_advanced_setting;
    private LinearLayout ll_more_setting;
    private ProgressBar progressBar;
    private LinearLayout ll_dform_color;
    private TextView tv_dform_color;
    private LinearLayout ll_device_custom;
    private EditText et_width, et_height;
    /**
     * Holds the color string only when Color.parseColor accepted it, otherwise ""; setImageUrl
     * clears it, so a picked image replaces a color.
     */
    public String bgcolor = "";
    /**
     * Trimmed image URL or null, and null goes out as "" in the request; setBgcolor and the delete
     * icon set it back to null.
     */
    public String bgimg = "";
    private View ll_device;
    private View view;
    private OnMyListener onMyListener;
    /**
     * Device choice as a string: "-1" means nothing chosen yet, "-2" a custom width and height,
     * "0" the locally added default device, and any other value the type of a device from the
     * server list.
     */
    private String device_type = "-1";
    /**
     * For project_id and store_id, null, empty and "0" each mean not set; the spinner listeners
     * put "0" into one when the other is chosen.
     */
    private String project_id;
    private String store_id;
    /**
     * Set only by the five-argument showPopupWindow and not cleared by dismiss, so they carry into
     * later shows; saveDform sends them only when both are non-null.
     */
    private String groupid, tagid;
    private String select_store, select_company, str_pls_select_device;
    private String str_draft, str_published, str_archive, str_deleted, str_pls_enter_board_name, str_prompt;
    private String str_custom;
    private String str_pls_select_device_or_custom, str_pls_enter_width, str_pls_enter_height, str_bad_net;
    private String str_set_project_store_tip, str_set_self_adaption_tip, str_new_tips;
    /**
     * Index into the status spinner, 0 to 3, in the order draft, published, archive, deleted.
     */
    private int dform_status;
    /**
     * The item being edited, or null when creating; it decides the title, which defaults apply,
     * and whether a dform_id is sent.
     */
    private DformGetResponse.Item currentDformItem;
    private ImageLoaderConfiguration configuration;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    /**
     * Whether the advanced-settings section is expanded; the OnDismissListener puts it back to
     * false.
     */
    private boolean isMoreSettingVisible = false;
    /**
     * Local device entry of type 0, appended to every non-empty server device list and preselected
     * for a new dform.
     */
    private DformDeviceGetResponse.Item defaultDeviceItem;
    /**
     * Set by setDefaultClickDevice. On the next show it expands the advanced section, and once the
     * device list arrives it opens the device dropdown, after which it is cleared.
     */
    private boolean defaultClickDeviceFlag = false;
    private PromptDialog promptDialog;
    private String sessionId;
    private WPService restService;

    /**
     * Resolves every user-facing string once, sets up the image loader, builds the default device
     * entry and the prompt dialog, then inflates the popup so later calls can use the views
     * directly.
     */
    public DformSetPopupWindow(Activity context, WPService restService, String sessionId) {
        this.context = context;
        this.restService = restService;
        this.sessionId = sessionId;
        this.select_store = context.getString(R.string.select_store);
        this.select_company = context.getString(R.string.select_company);
        this.str_pls_select_device = context.getString(R.string.str_pls_select_device);
        this.str_draft = context.getString(R.string.draft);
        this.str_published = context.getString(R.string.str_published);
        this.str_archive = context.getString(R.string.str_archive);
        this.str_deleted = context.getString(R.string.str_deleted);
        this.str_pls_enter_board_name = context.getString(R.string.str_pls_enter_board_name);
        this.str_prompt = context.getString(R.string.Prompt);
        this.str_new_tips = context.getString(R.string.str_new_tips);
        this.str_custom = context.getString(R.string.str_custom);
        this.str_pls_select_device_or_custom = context.getString(R.string.str_pls_select_device_or_custom);
        this.str_pls_enter_width = context.getString(R.string.str_pls_enter_width);
        this.str_pls_enter_height = context.getString(R.string.str_pls_enter_height);
        this.str_bad_net = context.getString(R.string.bad_net);
        this.str_set_project_store_tip = context.getString(R.string.str_set_project_store_tip);
        this.str_set_self_adaption_tip = context.getString(R.string.str_set_self_adaption_tip);

        // Caps the loader's memory cache at 20 MiB (20 × 1048576 bytes) and its disk cache at 100
        // MiB.
        this.configuration = new ImageLoaderConfiguration.Builder(context).memoryCacheSize(20 * 1048576).discCacheSize(100 * 1048576).build();
        // The same placeholder drawable shows while loading, on failure and for an empty URI;
        // RGB_565 uses 2 bytes per pixel and IN_SAMPLE_INT downsamples by whole factors, which
        // keeps decoded previews small.
        this.options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.image).showImageOnFail(R.drawable.image).showImageForEmptyUri(R.drawable.image).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

        if (imageLoader == null) {
            imageLoader = ImageLoader.getInstance();
            imageLoader.init(configuration);
        }
        defaultDeviceItem = new DformDeviceGetResponse.Item();
        defaultDeviceItem.type = 0;
        defaultDeviceItem.devicename = context.getString(R.string.str_board_default_device_name);

        promptDialog = new PromptDialog(context);
        // The dialog reports which question was answered: 1 is the project-and-store conflict
        // raised on save, and 2 is the switch to the default device.
        promptDialog.setOnClickListener(new PromptDialog.OnClickListener() {
            @Override
            public void confirm(int from_where) {
                if (from_where == 1) {
                    // Clearing store_id and clicking save again reruns every check; with store_id
                    // now null the conflict question is skipped, and the device checks decide what
                    // happens next.
                    store_id = null;
                    btn_save.performClick();
                } else if (from_where == 2) {
                    saveDform();
                }
            }

            @Override
            public void cancel(int from_where) {
                if (from_where == 1) {
                    // Declining keeps both values and opens the store dropdown so another store,
                    // or the placeholder, can be picked.
                    sp_store.performClick();
                }
            }
        });
        // popupWindow is still null here, so this call inflates and wires the view.
        getPopupWindow();
    }

    /**
     * Dismisses the popup if it already exists, otherwise builds it.
     */
    private void getPopupWindow() {
        if (null != popupWindow) {
            popupWindow.dismiss();
        } else {
            initPopupWindow();
        }
    }

    /**
     * Takes effect only on a later showPopupWindow call.
     */
    public void setDefaultClickDevice() {
        defaultClickDeviceFlag = true;
    }

    /**
     * Sets the project and store used for a new dform; when item is non-null,
     * showPopupWindow(item) overwrites them with the item's own values.
     */
    public void showPopupWindow(DformGetResponse.Item item, String project_id, String store_id) {
        this.project_id = project_id;
        this.store_id = store_id;
        showPopupWindow(item);
    }

    /**
     * Same as the three-argument form, and also records the group and tag ids that saveDform
     * attaches to the request.
     */
    public void showPopupWindow(DformGetResponse.Item item, String project_id, String store_id, String groupid, String tagid) {
        this.project_id = project_id;
        this.store_id = store_id;
        this.groupid = groupid;
        this.tagid = tagid;
        showPopupWindow(item);
    }

    /**
     * Without a network it only shows the no-network prompt, and it neither resets state nor loads
     * data. Otherwise it resets the per-session fields, fills the form from item or from new-dform
     * defaults, and starts both requests through askData before showing the popup centered over
     * the activity.
     */
    public void showPopupWindow(DformGetResponse.Item item) {
        if (!CollectUtil.isNetworkConnected(context)) {
            view_data.setVisibility(View.INVISIBLE);
            ll_prompt.setVisibility(View.VISIBLE);
            iv_progress.setVisibility(View.GONE);
            tv_prompt.setText(str_bad_net);
            iv_prompt.setImageResource(R.drawable.icon_no_net);
        } else {
            this.currentDformItem = item;
            dform_status = 0;
            dform_name = "";
            device_type = "-1";
            // w and h stay 0 and the swatch stays white unless the item supplies values.
            int w = 0, h = 0, bgcolorInt = Color.WHITE;
            bgimg = null;
            bgcolor = "";
            if (item != null) {
                project_id = item.project_id;
                store_id = item.store_id;
                tv_title.setText(R.string.str_dform_set_);
                btn_save.setText(R.string.Save);
                if (item.user_input_json != null) {
                    device_type = item.user_input_json.device_type;
                    // An existing dform with a missing or blank device_type is treated as custom,
                    // so its width and height fields appear once the device list has loaded.
                    if (device_type == null || device_type.trim().length() == 0) {
                        device_type = "-2";
                    }
                    w = item.user_input_json.width;
                    h = item.user_input_json.height;
                    try {
                        // parseColor takes forms such as "#RRGGBB", and a bad or null value
                        // throws, which keeps the swatch white and bgcolor empty. For example,
                        // "#FF0000" turns the swatch red and stores "#FF0000".
                        bgcolorInt = Color.parseColor(item.user_input_json.bgcolor);
                        bgcolor = item.user_input_json.bgcolor;
                    } catch (Exception e) {
                        bgcolor = "";
                    }

                    if (item.user_input_json.bgimg != null) {
                        bgimg = item.user_input_json.bgimg.trim();
                    }
                }
                et_name.setText(item.dform_name);

                switch_public.setChecked(item.is_public == 1);
                switch_notice.setChecked(item.is_noticeboard == 1);
            } else {
                tv_title.setText(R.string.str_new_note);
                btn_save.setText(R.string.str_new_build);
                // A new dform gets a default name built from the date string returned by
                // AndroidMethod.getDate2.
                et_name.setText(context.getString(R.string.str_note_s, AndroidMethod.getDate2()));
                switch_public.setChecked(false);
                switch_notice.setChecked(false);
            }

            // Turning either switch on moves the status spinner to index 1, the published entry;
            // turning it off leaves the status alone. Each show replaces these listeners.
            switch_public.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        sp_status.setSelection(1);
                    }
                }
            });

            switch_notice.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        sp_status.setSelection(1);
                    }
                }
            });

            // A size of zero or less leaves the field empty.
            if (w > 0) {
                et_width.setText(String.valueOf(w));
            } else {
                et_width.setText("");
            }

            if (h > 0) {
                et_height.setText(String.valueOf(h));
            } else {
                et_height.setText("");
            }

            tv_dform_color.setBackgroundColor(bgcolorInt);
            displayBgPic(bgimg);
            // setStatusSp reads currentDformItem, so it must run after that field is assigned
            // above.
            setStatusSp();
            // The form stays hidden until the project and store reply arrives.
            askData();
        }
        // Cleared on every show, online or not.
        progressBar.setVisibility(View.GONE);
        if (defaultClickDeviceFlag) {
            isMoreSettingVisible = true;
            setMoreSettingVisible();
        }
        // The popup appears only after the requests are sent; their callbacks check isShowing and
        // drop replies that arrive after a dismissal.
        popupWindow.showAtLocation(context.getWindow().getDecorView(), Gravity.CENTER, 0, 0);

    }

    /**
     * A non-empty URL is loaded into the preview and the delete icon is shown; null or "" shows
     * the placeholder and hides the delete icon.
     */
    private void displayBgPic(String url) {
        if (url != null && url.length() > 0) {
            imageLoader.displayImage(url, iv_bg_pic, options, null, null);
            iv_del.setVisibility(View.VISIBLE);
        } else {
            iv_bg_pic.setImageResource(R.drawable.image);
            iv_del.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the loading icon, hides the form and the project, store and device rows, then sends
     * both requests at once. Each row comes back only if its reply has entries. The form itself
     * comes back when the project and store request finishes, whether it succeeds or fails, and it
     * does not wait for the device request.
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
     * Runs once, from the constructor. It looks up every view, attaches the listeners that do not
     * depend on a particular dform, and creates a focusable popup sized to its content.
     */
    private void initPopupWindow() {
        view = View.inflate(context, R.layout.dform_set_popup, null);

        tv_title = (TextView) view.findViewById(R.id.tv_title);
        LinearLayout ll_close = (LinearLayout) view.findViewById(R.id.ll_close);

        view_data = view.findViewById(R.id.view_data);

        et_name = (EditText) view.findViewById(R.id.et_name);
        ll_project = view.findViewById(R.id.ll_project);
        ll_store = view.findViewById(R.id.ll_store);
        sp_project = (Spinner) view.findViewById(R.id.sp_project);
        sp_store = (Spinner) view.findViewById(R.id.sp_store);

        View view_advanced_setting = view.findViewById(R.id.view_advanced_setting);
        iv_advanced_setting = (ImageView) view.findViewById(R.id.iv_advanced_setting);
        tv_advanced_setting = (TextView) view.findViewById(R.id.tv_advanced_setting);
        ll_more_setting = (LinearLayout) view.findViewById(R.id.ll_more_setting);

        iv_bg_pic = (ImageView) view.findViewById(R.id.iv_bg_pic);
        iv_del = (ImageView) view.findViewById(R.id.iv_del);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        ll_dform_color = (LinearLayout) view.findViewById(R.id.ll_dform_color);
        tv_dform_color = (TextView) view.findViewById(R.id.tv_dform_color);

        ll_device = view.findViewById(R.id.ll_device);
        sp_device = (Spinner) view.findViewById(R.id.sp_device);
        ll_device_custom = (LinearLayout) view.findViewById(R.id.ll_device_custom);
        et_width = (EditText) view.findViewById(R.id.et_width);
        et_height = (EditText) view.findViewById(R.id.et_height);
        switch_public = (Switch) view.findViewById(R.id.switch_public);
        switch_notice = (Switch) view.findViewById(R.id.switch_notice);
        sp_status = (Spinner) view.findViewById(R.id.sp_status);

        btn_save = (Button) view.findViewById(R.id.btn_save);
        btn_cancel = (Button) view.findViewById(R.id.btn_cancel);

        ll_prompt = (LinearLayout) view.findViewById(R.id.ll_prompt);
        iv_prompt = (ImageView) view.findViewById(R.id.iv_prompt);
        tv_prompt = (TextView) view.findViewById(R.id.tv_prompt);
        iv_progress = (ImageView) view.findViewById(R.id.iv_progress);

        //listener=====================
        setMoreSettingVisible();
        // Tapping the advanced header flips the section open or closed.
        view_advanced_setting.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isMoreSettingVisible = !isMoreSettingVisible;
                setMoreSettingVisible();
            }
        });

        ll_close.setOnClickListener(v -> {
            dismiss();
        });

        btn_cancel.setOnClickListener(v -> {
            dismiss();
        });


        // The host picks the image or color; the fixed ids "dformset" and "dformsetColor" are
        // passed as component_id, so the host can tell the two requests apart.
        iv_bg_pic.setOnClickListener(v -> {
            if (onMyListener != null) {
                onMyListener.onDformBgImg("dformset");
            }
        });

        // Removing the image clears only bgimg; bgcolor keeps its value.
        iv_del.setOnClickListener(v -> {
            bgimg = null;
            displayBgPic(null);
        });

        ll_dform_color.setOnClickListener(v -> {
            if (onMyListener != null) {
                onMyListener.onDformBgColor("dformsetColor");
            }
        });

        // The checks run in this order: a listener is set, the name is not blank, a device is
        // chosen, and for a custom device a width and height are given. After that, a set project
        // plus a set store raises question 1. The default device ("0") raises question 2 for a new
        // dform or for one saved with another device type. Every other case saves at once.
        btn_save.setOnClickListener(v -> {
            if (onMyListener == null) {
                return;
            }

            if (et_name.getText().toString().trim().length() == 0) {
                Toast.makeText(context, str_pls_enter_board_name, Toast.LENGTH_SHORT).show();
                return;
            } else if (device_type != null && device_type.equals("-1")) {//设备未选择
                Toast.makeText(context, str_pls_select_device_or_custom, Toast.LENGTH_SHORT).show();
                return;
            } else if (device_type != null && device_type.equals("-2")) {
                // Each size must parse as a non-zero int. For example, "abc" or an empty field
                // fails to parse, leaves w at 0 and shows the width prompt; the height gets the
                // same check.
                int w = 0;
                try {
                    w = Integer.parseInt(et_width.getText().toString().trim());
                } catch (Exception e) {
                }
                if (w == 0) {
                    Toast.makeText(context, str_pls_enter_width, Toast.LENGTH_SHORT).show();
                    return;
                }

                int h = 0;
                try {
                    h = Integer.parseInt(et_height.getText().toString().trim());
                } catch (Exception e) {
                }
                if (h == 0) {
                    Toast.makeText(context, str_pls_enter_height, Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            // "0", empty and null count as unset, the same rule saveDform uses.
            if (project_id != null && project_id.length() > 0 && !"0".equals(project_id) && store_id != null && store_id.length() > 0 && !"0".equals(store_id)) {
                promptDialog.showDialog(1, str_new_tips, str_set_project_store_tip, PromptDialog.DialogType.TYPE_CONFIRM);
            } else if (device_type.equals("0")) {
                // Because && binds tighter than ||, this reads: no current item, or a current item
                // whose saved device_type is present and not "0". An item without user_input_json,
                // or with a null device_type, saves directly.
                if (currentDformItem == null || (currentDformItem.user_input_json != null) && (currentDformItem.user_input_json.device_type != null) && !"0".equals(currentDformItem.user_input_json.device_type)) {
                    promptDialog.showDialog(2, str_prompt, str_set_self_adaption_tip, PromptDialog.DialogType.TYPE_CONFIRM);
                } else {
                    saveDform();
                }
            } else {
                saveDform();
            }
        });

        // 创建PopupWindow对象
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setTouchable(true);
        // From API 29 the popup is made non-touch-modal, so touches outside its bounds are sent to
        // the windows behind it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            popupWindow.setTouchModal(false);
        }
        // Runs on every dismissal, including ones not made through dismiss(). It collapses the
        // advanced section, cancels any pending device-dropdown opening and notifies the host.
        popupWindow.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                isMoreSettingVisible = false;
                defaultClickDeviceFlag = false;
                setMoreSettingVisible();
                if (onMyListener != null) {
                    onMyListener.onDismiss();
                }
            }
        });
    }

    /**
     * Builds the request from the current fields and passes it to onConfirm; nothing happens when
     * no listener is set. For example, a custom 1920 by 1080 size sends width "1920" and height
     * "1080" with no device_type, while the default device sends device_type "0" and assigns no
     * width or height.
     */
    private void saveDform() {
        if (onMyListener != null) {
            dform_name = et_name.getText().toString().trim();
            DfromSetRequest.User_input_json user_input_json = null;
            if (device_type.equals("-2")) {
                user_input_json = new DfromSetRequest.User_input_json();
                user_input_json.width = et_width.getText().toString().trim();
                user_input_json.height = et_height.getText().toString().trim();
            }
            DfromSetRequest dfromSetRequest = new DfromSetRequest();

            // Group and tag ids are sent only as a pair.
            if (groupid != null && tagid != null) {
                dfromSetRequest.groupid = groupid;
                dfromSetRequest.tagid = tagid;
            }
            // Only an edit carries a dform_id; a new dform has none.
            if (currentDformItem != null) {
                dfromSetRequest.dform_id = currentDformItem.dform_id;
            }
            dfromSetRequest.dform_name = dform_name.trim();
            // Only a real project or store id is sent; the "0" written by the spinner placeholders
            // is dropped.
            if (project_id != null && project_id.length() > 0 && !"0".equals(project_id)) {
                dfromSetRequest.project_id = project_id;
            }

            if (store_id != null && store_id.length() > 0 && !"0".equals(store_id)) {
                dfromSetRequest.store_id = store_id;
            }

            dfromSetRequest.is_public = switch_public.isChecked() ? 1 : 0;
            dfromSetRequest.is_noticeboard = switch_notice.isChecked() ? 1 : 0;

            dfromSetRequest.dform_status = dform_status;

            //设备 -1 选择, -2 自定义, 0 自适应, 缺省0
            if (!"-1".equals(device_type) && !"-2".equals(device_type)) {
                // Only "0" or a server device type is sent, since "-1" and "-2" are local markers.
                dfromSetRequest.device_type = device_type;
            }

            if (user_input_json == null) {
                user_input_json = new DfromSetRequest.User_input_json();
            }
            // For a server device, the size is copied from the item being edited, or set to "0"
            // when creating; a custom device keeps the typed text, and the default device assigns
            // none.
            if (!device_type.equals("-2") && !device_type.equals("0")) {
                if (currentDformItem != null && currentDformItem.user_input_json != null) {
                    user_input_json.width = String.valueOf(currentDformItem.user_input_json.width);
                    user_input_json.height = String.valueOf(currentDformItem.user_input_json.height);
                } else {
                    user_input_json.width = "0";
                    user_input_json.height = "0";
                }
            }

            // Both background fields are always sent, with a missing image sent as "".
            user_input_json.bgcolor = bgcolor;
            if (bgimg == null) {
                user_input_json.bgimg = "";
            } else {
                user_input_json.bgimg = bgimg;
            }
            dfromSetRequest.user_input_json = user_input_json;
            // The host handles the result; this method does not close the popup.
            onMyListener.onConfirm(dfromSetRequest);
        }
    }

    /**
     * Applies isMoreSettingVisible to the arrow icon and to the section; both branches clear the
     * label's compound drawables.
     */
    private void setMoreSettingVisible() {
        if(isMoreSettingVisible) {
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
     * Shows the bar with the given value; setImageUrl and the next show hide it again.
     */
    public void setProgressBar(int progress) {
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(progress);
    }

    /**
     * Adds three local entries to the server list in place: the default device at the end, the
     * "please select" entry (type -1) at the front, and the custom entry (type -2) after the
     * default. For server devices A and B, the spinner shows select, A, B, default, custom. A null
     * or empty list hides the row instead and leaves device_type as it was.
     */
    private void setDeviceSp(List<DformDeviceGetResponse.Item> items) {
        if (items == null || items.size() == 0) {
            ll_device.setVisibility(View.GONE);
        } else {
            ll_device.setVisibility(View.VISIBLE);
            if (defaultDeviceItem != null) {
                items.add(defaultDeviceItem);
            }

            DformDeviceGetResponse.Item zeroItem = new DformDeviceGetResponse.Item();
            zeroItem.type = -1;
            zeroItem.devicename = str_pls_select_device;
            items.add(0, zeroItem);

            DformDeviceGetResponse.Item customItem = new DformDeviceGetResponse.Item();
            customItem.type = -2;
            customItem.devicename = str_custom;
            items.add(customItem);

             int index = 0;
             String[] stringDatas = new String[items.size()];
             for (DformDeviceGetResponse.Item item : items) {
                 stringDatas[index] = item.devicename;
                 index++;
             }
             sp_device.setAdapter(new CreatePlayListOptionsAdapter(context, stringDatas));
             // A new dform starts on the default device, so device_type becomes "0".
             if (currentDformItem == null && defaultDeviceItem != null) {
                 device_type = String.valueOf(defaultDeviceItem.type);
             }
             // device_type is compared with each entry's type as a string; when nothing matches,
             // no selection is made here.
             if (device_type != null) {
                 index = 0;
                 for (DformDeviceGetResponse.Item item : items) {
                     if (device_type.equals(String.valueOf(item.type))) {
                         sp_device.setSelection(index);
                         if (item.type == -2) {
                             ll_device_custom.setVisibility(View.VISIBLE);
                         } else {
                             ll_device_custom.setVisibility(View.GONE);
                         }
                         break;
                     }
                     index++;
                 }
             } else {
                 sp_device.setSelection(0);
             }

             // Keeps device_type equal to the chosen entry's type, and shows the width and height
             // fields only for the custom entry. items is the extended list, so its positions line
             // up with the adapter.
             sp_device.setOnItemSelectedListener(new OnItemSelectedListener() {
                 @Override
                 public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                     DformDeviceGetResponse.Item item = items.get(position);

                     device_type = String.valueOf(item.type);
                     if (item.type == -2) {
                         ll_device_custom.setVisibility(View.VISIBLE);
                     } else {
                         ll_device_custom.setVisibility(View.GONE);
                     }
                 }

                 @Override
                 public void onNothingSelected(AdapterView<?> parent) {

                 }
             });

             // The flag is cleared first so the dropdown opens only once; performClick runs 300 ms
             // later through a Handler bound to the calling thread's looper.
             if (defaultClickDeviceFlag) {
                 defaultClickDeviceFlag = false;
                 Handler handler = new Handler(new Handler.Callback() {
                     @Override
                     public boolean handleMessage(Message msg) {
                         sp_device.performClick();
                         return false;
                     }
                 });
                 handler.sendEmptyMessageDelayed(1, 300);
             }

        }
    }

    /**
     * Puts a "select company" entry with id "-1" at the front, selects the entry that matches
     * project_id and keeps project_id in step with the spinner. A null or empty list hides the row
     * instead.
     */
    private void setProjectSp(List<UserCorpResponse.Item> items) {
        if (items == null || items.size() == 0) {
            ll_project.setVisibility(View.GONE);
        } else {
            ll_project.setVisibility(View.VISIBLE);

            UserCorpResponse.Item zeroItem = new UserCorpResponse.Item();
            zeroItem.project_id = "-1";
            zeroItem.project_name = select_company;
            items.add(0, zeroItem);

            int index = 0;
            String[] stringDatas = new String[items.size()];
            for (UserCorpResponse.Item item : items) {
                stringDatas[index] = item.project_name;
                index++;
            }
            sp_project.setAdapter(new CreatePlayListOptionsAdapter(context, stringDatas));
            if (project_id != null) {
                index = 0;
                for (UserCorpResponse.Item item : items) {
                    if (item.project_id.equals(project_id)) {
                        sp_project.setSelection(index);
                        break;
                    }
                    index++;
                }
            } else {
                sp_project.setSelection(0);
            }

            sp_project.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    UserCorpResponse.Item item = items.get(position);
                    String id_ = item.project_id;
                    // The placeholder maps to "0", meaning no project. Choosing a real project
                    // sets store_id to "0" and moves the store spinner to its placeholder, so a
                    // spinner choice leaves at most one of the two set.
                    if (id_.equals("-1")) {
                        project_id = "0";//选中
                    } else {
                        project_id = id_;//选中
                        store_id = "0";//选中
                        sp_store.setSelection(0);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
    }

    /**
     * Mirrors setProjectSp for stores, with a "select store" entry of id "-1" at the front.
     */
    private void setStoresSp(List<UserCorpResponse.Item> items) {
        if (items == null || items.size() == 0) {
            ll_store.setVisibility(View.GONE);
        } else {
            ll_store.setVisibility(View.VISIBLE);
            UserCorpResponse.Item zeroItem = new UserCorpResponse.Item();
            zeroItem.stores_id = "-1";
            zeroItem.stores_name = select_store;
            items.add(0, zeroItem);

            int index = 0;
            String[] stringDatas = new String[items.size()];
            for (UserCorpResponse.Item item : items) {
                stringDatas[index] = item.stores_name;
                index++;
            }
            sp_store.setAdapter(new CreatePlayListOptionsAdapter(context, stringDatas));
            if (store_id != null) {
                index = 0;
                for (UserCorpResponse.Item item : items) {
                    if (item.stores_id.equals(store_id)) {
                        sp_store.setSelection(index);
                        break;
                    }
                    index++;
                }
            } else {
                sp_store.setSelection(0);
            }

            sp_store.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    UserCorpResponse.Item item = items.get(position);
                    String id_ = item.stores_id;
                    if (id_.equals("-1")) {
                        store_id = "0";////store选中
                    } else {
                        // Choosing a real store clears the project in the same way.
                        store_id = id_;////store选中
                        project_id = "0";////store选中
                        sp_project.setSelection(0);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
    }

    /**
     * Fills the four status entries and selects the current item's status, or draft for a new
     * dform.
     */
    private void setStatusSp() {
        String[] stringDatas = new String[]{str_draft, str_published, str_archive, str_deleted};
        sp_status.setAdapter(new CreatePlayListOptionsAdapter(context, stringDatas));
        if (currentDformItem != null) {
            dform_status = currentDformItem.dform_status;
        }

        // A status outside 0 to 3 falls back to 0; for example, 7 selects draft.
        if (dform_status < 0 || dform_status >= stringDatas.length) {
            dform_status = 0;
        }
        sp_status.setSelection(dform_status);
        sp_status.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                dform_status = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Takes an image picked by the host, clears any color, hides the progress bar and shows the
     * preview.
     */
    public void setImageUrl(String bgimg) {
        this.bgimg = bgimg;
        this.bgcolor = "";

        progressBar.setVisibility(View.GONE);
        displayBgPic(this.bgimg);
    }

    /**
     * Takes a color picked by the host and clears any image. A value that cannot be parsed shows
     * white and stores "" instead of the input.
     */
    public void setBgcolor(String bgcolor) {
        bgimg = null;
        displayBgPic(null);
        int bgcolorInt = Color.WHITE;
        try {
            bgcolorInt = Color.parseColor(bgcolor);
            this.bgcolor = bgcolor;
        } catch (Exception e) {
            this.bgcolor = "";
        }
        tv_dform_color.setBackgroundColor(bgcolorInt);
    }

    /**
     * popupWindow.dismiss runs the OnDismissListener, and with it the host's onDismiss, before the
     * fields below are reset. These resets happen only on this path, not when the popup closes
     * some other way.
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

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    /**
     * onConfirm receives the finished request, onDformBgImg and onDformBgColor ask the host to
     * pick a background, and onDismiss reports every dismissal.
     */
    public interface OnMyListener {
        void onConfirm(DfromSetRequest dfromSetRequest);

        void onDformBgImg(String component_id);

        void onDformBgColor(String component_id);

        void onDismiss();

    }

    /**
     * Requests the device list with ver "2"; a reply with no items, or a failure, hides the device
     * row.
     */
    private void getDformDevice() {
        DformDeviceGetRequest request = new DformDeviceGetRequest();
        request.ver = "2";
        restService.getDformDevice(sessionId, request, new Callback<DformDeviceGetResponse>() {
            @Override
            public void success(DformDeviceGetResponse betList, retrofit.client.Response response) {
                // A reply that arrives after the popup has closed is ignored.
                if (isShowing()) {
                    List<DformDeviceGetResponse.Item> items = null;
                    if (betList != null) {
                        items = betList.item;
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
     * Requests the user's projects and stores with search_part "auth_read" and splits them for the
     * two spinners.
     */
    private void getUserCorp_board() {
        UserCorpRequest userCorpRequest = new UserCorpRequest();
        userCorpRequest.search_part = "auth_read";
        restService.getUserCorp_board(sessionId, userCorpRequest, new Callback<UserCorpResponse>() {
            @Override
            public void success(UserCorpResponse userCorpResponse, Response response) {
                if (isShowing()) {
                    List<UserCorpResponse.Item> project_list = new ArrayList<>();
                    List<UserCorpResponse.Item> store_list = new ArrayList<>();
                    if (userCorpResponse != null && userCorpResponse.items != null && userCorpResponse.items.size() > 0) {
                        for (UserCorpResponse.Item item : userCorpResponse.items) {
                            // An item with a non-blank project_id counts as a project even if it
                            // also has a store id; an item with neither is dropped.
                            if (item.project_id != null && item.project_id.trim().length() > 0) {
                                project_list.add(item);
                            } else if (item.stores_id != null && item.stores_id.trim().length() > 0) {
                                store_list.add(item);
                            }
                        }
                    }

                    setProjectSp(project_list);
                    setStoresSp(store_list);

                    // Only this request reveals the form, on success and on failure alike.
                    view_data.setVisibility(View.VISIBLE);
                    ll_prompt.setVisibility(View.GONE);
                    iv_progress.setVisibility(View.GONE);
                }
            }

            @Override
            public void failure(RetrofitError error) {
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

    /**
     * Must be called before saving; without a listener the save button does nothing.
     */
    public void setOnMyListener(OnMyListener onMyListener) {
        this.onMyListener = onMyListener;
    }

}
