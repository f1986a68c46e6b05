package com.garrania.boardfragment;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.aliyun.apsaravideo.sophon.utils.SharedPreferenceUtils;
import com.quavebex.netty.client.listener.NettyClientListener;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.boardfragment.bean.DformGetResponse;
import com.garrania.boardfragment.bean.DformPageGetRequest;
import com.garrania.boardfragment.bean.DformPageGetResponse;
import com.garrania.boardfragment.popup.PercentagePopupWindow;
import com.garrania.boardfragment.view.DragFloatButton;
import com.garrania.boardfragment.view.DragScaleView;
import com.garrania.boardfragment.view.FloatMenu;
import com.garrania.boardfragment.view.MyTextView;
import com.garrania.collect.util.PromptDialog;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.zoom.ZoomLayout;
import java.util.ArrayList;
import java.util.List;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class BoardActivity extends AppCompatActivity implements NettyClientListener<String> {
    private ImageView iv_refresh;
    private LinearLayout ll_change_edit_mode;
    private LinearLayout ll_more;
    private TextView tv_complete;
    private TextView tv_count_backwards;
    private View board_fragment_title;
    private View board_bottom;
    private LinearLayout ll_title;
    private ImageView iv_back;
    private TextView tv_title;
    private ImageView iv_share;
    private ImageView iv_tv_select;
    private RelativeLayout rv_dform_main;//board
    private RelativeLayout rv_dform_main_stroke;//board stroke
    private ScrollView sl_dform_main;
    private LinearLayout ll_dform_main;
    private LinearLayout ll_text_set;
    private PercentagePopupWindow percentagePopupWindow;

    private LinearLayout ll_prompt;
    private TextView tv_prompt;
    private ImageView iv_prompt;
    private ImageView iv_progress;
    private EditText quickAddEditText;

    private boolean isEditMode;
    View.OnClickListener onClickListener;
    private CheckBox cb_bold;
    private CheckBox cb_italic;
    private CheckBox cb_underline;
    private CheckBox cb_throughline;
    private ImageView iv_new_add;
    private TextView tv_add_new_dfrom_page;
    private View view_scale;
    private TextView tv_scale;
    private TextView tv_location_or_size;
    private View view_popup;
    private View view_board;
    private int pointX;
    private int pointY;
    private PromptDialog promptDialog;
    private DformGetResponse.Item currentDformItem;
    private ZoomLayout zoomLayout;
    private RelativeLayout rv_dform;
    private View view_percentage_item;

    private String dform_id;
    private DragFloatButton fab_screen_full;
    private Activity context;
    private RelativeLayout rl_ad_view;
    private RelativeLayout rl_close_banner;
    private ImageView ad_view_close;
    private FrameLayout ad_view_container;
    private boolean adShow = true;

    private void initView() {
        rl_close_banner = (RelativeLayout) findViewById(R.id.rl_close_banner);
        tv_count_backwards = (TextView) findViewById(R.id.tv_count_backwards);

        board_fragment_title = findViewById(R.id.board_fragment_title);
        ll_title = (LinearLayout) findViewById(R.id.ll_title);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_share = (ImageView) findViewById(R.id.iv_share);
        iv_tv_select = (ImageView) findViewById(R.id.iv_tv_select);
        iv_refresh = (ImageView) findViewById(R.id.iv_refresh);
        ll_change_edit_mode = (LinearLayout) findViewById(R.id.ll_change_edit_mode);
        ll_more = (LinearLayout) findViewById(R.id.ll_more);
        tv_complete = (TextView) findViewById(R.id.tv_complete);
        view_board = (View) findViewById(R.id.view_board);

        view_percentage_item = findViewById(R.id.view_percentage_item);

        zoomLayout = (ZoomLayout) findViewById(R.id.zoomLayout);
        rv_dform = (RelativeLayout) findViewById(R.id.rv_dform);
        rv_dform_main = (RelativeLayout) findViewById(R.id.rv_dform_main);
        rv_dform_main_stroke = (RelativeLayout) findViewById(R.id.rv_dform_main_stroke);
        sl_dform_main = (ScrollView) findViewById(R.id.sl_dform_main);
        ll_dform_main = (LinearLayout) findViewById(R.id.ll_dform_main);

        fab_screen_full = (DragFloatButton) findViewById(R.id.fab_screen_full);
        ll_text_set = (LinearLayout) findViewById(R.id.ll_text_set);
        cb_bold = (CheckBox) findViewById(R.id.cb_bold);
        cb_italic = (CheckBox) findViewById(R.id.cb_italic);
        cb_underline = (CheckBox) findViewById(R.id.cb_underline);
        cb_throughline = (CheckBox) findViewById(R.id.cb_throughline);
        // The checkbox label is drawn in the style it toggles. setFlags replaces the whole paint
        // flag set rather than adding to it.
        cb_throughline.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//中划线

        iv_new_add = (ImageView) findViewById(R.id.iv_new_add);
        tv_add_new_dfrom_page = (TextView) findViewById(R.id.tv_add_new_dfrom_page);
        view_scale = findViewById(R.id.view_scale);
        tv_scale = (TextView) findViewById(R.id.tv_scale);

        initRvTypeFloat();

        tv_location_or_size = (TextView) findViewById(R.id.tv_location_or_size);
        tv_location_or_size.setVisibility(View.GONE);
        view_popup = findViewById(R.id.view_popup);

        board_bottom = findViewById(R.id.board_bottom);
        LinearLayout ll_create_todo = (LinearLayout) findViewById(R.id.ll_create_todo);
        LinearLayout ll_create_text = (LinearLayout) findViewById(R.id.ll_create_text);
        LinearLayout ll_create_image = (LinearLayout) findViewById(R.id.ll_create_image);
        LinearLayout ll_create_link = (LinearLayout) findViewById(R.id.ll_create_link);
        LinearLayout ll_create_account_info = (LinearLayout) findViewById(R.id.ll_create_account_info);

        ll_prompt = (LinearLayout) findViewById(R.id.ll_prompt);
        tv_prompt = (TextView) findViewById(R.id.tv_prompt);
        iv_prompt = (ImageView) findViewById(R.id.iv_prompt);
        iv_progress = (ImageView) findViewById(R.id.iv_progress);
        rl_ad_view = (RelativeLayout) findViewById(R.id.rl_ad_view);

        ad_view_close = (ImageView) findViewById(R.id.ad_view_close);
        ad_view_container = (FrameLayout) findViewById(R.id.ad_view_container);

        // onClickListener is read at the moment each setOnClickListener call runs. It must be
        // assigned before initView, or these views get a null listener.
        ad_view_close.setOnClickListener(onClickListener);

        // The ad view is set up only while adShow is true. It starts as true.
        if (adShow) {
            AndroidMethod.initAdView(this, ad_view_container, ad_view_close);
        }

        // font_style_T is a plain list. Checking a box appends its keyword, and unchecking removes
        // the first matching entry.
        cb_bold.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                font_style_T.add("bold");
                setFontStyle_T();
            } else {
                try {
                    font_style_T.remove("bold");
                    // Unchecking clears all styles and then reapplies the remaining list, since a
                    // single style cannot be taken off alone. Exceptions are swallowed, so a
                    // failure can leave the text partly restyled.
                    cancelFontStyle();
                    setFontStyle_T();
                } catch (Exception ex) {
                }
            }
        });

        cb_italic.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                font_style_T.add("italic");
                setFontStyle_T();
            } else {
                try {
                    font_style_T.remove("italic");
                    cancelFontStyle();
                    setFontStyle_T();
                } catch (Exception ex) {
                }
            }
        });
        cb_throughline.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                font_style_T.add("line-through");
                setFontStyle_T();
            } else {
                try {
                    font_style_T.remove("line-through");
                    cancelFontStyle();
                    setFontStyle_T();
                } catch (Exception ex) {
                }
            }
        });

        cb_underline.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                font_style_T.add("underline");
                setFontStyle_T();
            } else {
                try {
                    font_style_T.remove("underline");
                    cancelFontStyle();
                    setFontStyle_T();
                } catch (Exception ex) {
                }
            }
        });

        // setFlags replaces the whole paint flag set here as well, so the label shows only the
        // underline flag.
        cb_underline.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        zoomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the zoom area is passed on to the board's click handler, so both give
                // the same result.
                rv_dform_main.performClick();
            }
        });
        zoomLayout.setZoomLayoutGestureListener(new ZoomLayout.ZoomLayoutGestureListener() {
            @Override
            public void onScrollBegin() {
            }


            @Override
            public void onScaleGestureBegin() {
            }

            @Override
            public void onDoubleTap(float scale, int targetX, int targetY) {

                // Double-tap zoom is skipped while item1 is a text item, so the board keeps its
                // scale while text is being set. Here item1 is never null-checked in contenthtml,
                // so every item1 needs a contenthtml.
                if (item1 == null || !"txt".equals(item1.contenthtml.type)) {
                    zoomLayout.smoothScale(scale, targetX, targetY);
                }

                // apply the new scale once the zoom animation has had time to run
                new Handler() {
                    @Override
                    public void handleMessage(@NonNull Message msg) {
                        // Any manual zoom clears the chosen preset percentage, since the board no
                        // longer sits at that value. percentagePopupWindow must exist before the
                        // first gesture arrives.
                        if (percentagePopupWindow.currentPercentageBean != null) {
                            percentagePopupWindow.currentPercentageBean.isSelected = false;
                            percentagePopupWindow.currentPercentageBean = null;
                        }

                        // The scale is stored per dform_id only in edit mode. In view mode the
                        // zoom is shown on screen but not saved.
                        if (isEditMode)
                            SharedPreferenceUtils.setScaleByDformId(BoardActivity.this, dform_id, zoomLayout.getScale());
                        setScaleToView(zoomLayout.getScale());

                        // For a text item, handleTypeForTypeFloat runs again with the chosen view
                        // after the delayed scale is applied, rather than zooming.
                        if (item1 != null && "txt".equals(item1.contenthtml.type))
                            handleTypeForTypeFloat(0, item1, currentChoseDragScaleView);
                    }
                }.sendEmptyMessageDelayed(1, 200);
            }

            @Override
            public void onScaleGestureEnd() {
                if (percentagePopupWindow.currentPercentageBean != null) {
                    percentagePopupWindow.currentPercentageBean.isSelected = false;
                    percentagePopupWindow.currentPercentageBean = null;
                }

                if (isEditMode)
                    SharedPreferenceUtils.setScaleByDformId(BoardActivity.this, dform_id, zoomLayout.getScale());
                setScaleToView(zoomLayout.getScale());
            }
        });


        rv_dform_main.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Long-press adds a new text view only in edit mode and only on an editable form.
                // It always returns true, so the click listener never fires after a long press.
                if (isEditMode && currentDformItem.edit) {
                    // While the zoom layout blocks drag-scale views, the long press is used up
                    // without creating anything.
                    if (!zoomLayout.isDragScaleViewCanGo) {
                        return true;
                    }
                    if (floatMenu != null && floatMenu.isShowing()) {
                        floatMenu.dismiss();
                    }
                    doScaleViewBg(null);
                    // This is cleared so that the font checkboxes stop styling the previously
                    // edited text view.
                    currentEditTextView = null;
                    createNewEditView();
                }
                return true;
            }
        });

        view_scale.setOnClickListener(onClickListener);
        ll_create_todo.setOnClickListener(onClickListener);
        ll_create_text.setOnClickListener(onClickListener);
        ll_create_image.setOnClickListener(onClickListener);
        ll_create_link.setOnClickListener(onClickListener);
        ll_create_account_info.setOnClickListener(onClickListener);
        fab_screen_full.setOnClickListener(onClickListener);
        tv_add_new_dfrom_page.setOnClickListener(onClickListener);
        iv_new_add.setOnClickListener(onClickListener);
        iv_back.setOnClickListener(onClickListener);
        tv_title.setOnClickListener(onClickListener);
        iv_share.setOnClickListener(onClickListener);
        iv_tv_select.setOnClickListener(onClickListener);
        rv_dform_main.setOnClickListener(onClickListener);
        iv_refresh.setOnClickListener(onClickListener);
        ll_change_edit_mode.setOnClickListener(onClickListener);
        ll_more.setOnClickListener(onClickListener);
        tv_complete.setOnClickListener(onClickListener);


        // remember the last touch position on the board
        rv_dform_main.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // These are local coordinates inside rv_dform_main, captured on every touch event.
                pointX = (int) event.getX();
                pointY = (int) event.getY();

                // Returning false lets the same touch go on to the click and long-click listeners.
                return false;
            }
        });
        initSlidingDrawer();
    }

    private void setScaleToView(float scale) {
        // The scale factor is shown as a whole percent. For example, 1.25 shows "125%" and 0.333
        // shows "33%".
        tv_scale.setText(Math.round(scale * 100) + "%");
    }

    /**
     * The same style list is applied to the text view being edited and to the quick-add field.
     * Either one may be null and is then skipped.
     */
    public void setFontStyle_T() {
        if (currentEditTextView != null)
            setFontStyle(font_style_T, currentEditTextView);
        if (quickAddEditText != null)
            setFontStyle(font_style_T, quickAddEditText);
    }


    private String sessionId;
    private WPService restService;
    private String str_bad_net;
    private String str_ask_failure;
    private String str_no_more_data;
    private String str_loading;
    private String str_load_the_success;
    private String str_Failed;
    private String str_collection_successful;
    private String str_collection_canceled;
    private String str_uploading;
    private String str_create_cover_success;
    private String str_width;
    private String str_height;
    private SessionManager session;
    private String str_pls_confirm;
    private String str_KNOW;
    private String str_allows_one_section;
    private String str_prompt;
    private String str_get_section_fail_int_note;

    private void initService() {
        // Each call builds a new adapter with FULL logging, so request and response bodies go to
        // the log.
        RestAdapter restAdapter = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.FULL)
                .setEndpoint(CommonField.endpoint).build();
        restService = restAdapter.create(WPService.class);

        // context must be assigned before this runs. sessionId is null when the stored details
        // have no "SessionId" entry.
        session = new SessionManager(context);
        sessionId = (String) session.getUserDetails().get("SessionId");

        //资源
        str_bad_net = getString(R.string.bad_net);
        str_ask_failure = getString(R.string.ask_failure);
        str_no_more_data = getString(R.string.str_no_more_data);
        str_loading = getString(R.string.loading);
        str_load_the_success = getString(R.string.load_the_success);
        str_Failed = getString(R.string.Failed);
        str_collection_successful = getString(R.string.str_collection_successful);
        str_collection_canceled = getString(R.string.str_collection_canceled);
        str_set_success = getString(R.string.set_success);
        str_uploading = getString(R.string.uploading_str);
        str_create_cover_success = getString(R.string.str_create_cover_success);
        str_width = getString(R.string.str_width);
        str_height = getString(R.string.str_height);
        str_click_two_input_text = getString(R.string.str_click_two_input_text);
        str_copy_dform_tip = getString(R.string.str_copy_dform_tip);
        str_del_tip = getString(R.string.str_del_tip);
        str_and_not_operation = getString(R.string.str_and_not_operation);
        str_pls_confirm = getString(R.string.str_pls_confirm);
        str_KNOW = getString(R.string.KNOW);
        str_allows_one_section = getString(R.string.str_allows_one_section);
        str_prompt = getString(R.string.Prompt);
        str_get_section_fail_int_note = getString(R.string.str_get_section_fail_int_note);
    }

    private void dformPageGet(DformGetResponse.Item currentItem) {
        DformPageGetRequest dformPageGetRequest = new DformPageGetRequest();
        dformPageGetRequest.dform_id = currentItem.dform_id;
        restService.getDformPage(sessionId, dformPageGetRequest, new retrofit.Callback<DformPageGetResponse>() {
            @Override
            public void success(DformPageGetResponse dformPageGetResponse, Response response) {
                if (dformPageGetResponse.isSuccess) {
                    // A successful but empty result returns before dragScaleViews is cleared. The
                    // views already on the board are left as they are.
                    if (dformPageGetResponse.items == null || dformPageGetResponse.items.size() <= 0) {
                        return;
                    }
                    dragScaleViews.clear();

                    fragment_week_num = 0;
                    fragment_status_num = 0;
                    todo_items = dformPageGetResponse.items;

                    for (int i = 0; i < todo_items.size(); i++) {
                        DformPageGetResponse.Items item_Temp = dformPageGetResponse.items.get(i);
                        // The content size only grows. It takes the furthest right and bottom edge
                        // of any item. Example: left 100 and width 300 give 400, which replaces a
                        // stored 350 but not a stored 500. Values from earlier loads are kept.
                        currentDformItem.contentWidth = Math.max(item_Temp.contenthtml.style.left + item_Temp.contenthtml.style.width, currentDformItem.contentWidth);
                        currentDformItem.contentHeight = Math.max(item_Temp.contenthtml.style.top + item_Temp.contenthtml.style.height, currentDformItem.contentHeight);
                        doDformPageView(item_Temp);
                    }
                    boardMainAddView();
                } else if (dformPageGetResponse.error == -9) {
                    AndroidMethod.goToLogin(context, session);
                } else if (dformPageGetResponse.status != 6) {
                    promptDialog.showDialog(str_prompt, str_get_section_fail_int_note + "\n" + dformPageGetResponse.message, str_KNOW, PromptDialog.DialogType.TYPE_PROMPT);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // A network or conversion failure shows the same prompt, with the Retrofit error
                // message added.
                promptDialog.showDialog(str_prompt, str_get_section_fail_int_note + "\n" + error.getMessage(), str_KNOW, PromptDialog.DialogType.TYPE_PROMPT);
            }
        });
    }

    private DragScaleView initDragScaleView(DformPageGetResponse.Items item, WebView dragScaleViewWebView) {
        DragScaleView dragScaleView = null;
        if (dragScaleViewWebView == null) {
            dragScaleView = new DragScaleView(context, zoomLayout);
        } else {
            dragScaleView = new DragScaleView(context, zoomLayout, dragScaleViewWebView);
        }

        dragScaleView.docpage_Id = item.docpage_Id;
        // A null sortorder counts as 0. A value that is not a number throws NumberFormatException
        // from Integer.valueOf.
        dragScaleView.sortorder = item.sortorder == null ? 0 : Integer.valueOf(item.sortorder);


        // Each view is sized against the form's own user_input_json width and height, so
        // currentDformItem must be set first. The view is also added to dragScaleViews here, so
        // callers must not add it again.
        dragScaleView.initScreenW_H(currentDformItem.user_input_json.width, currentDformItem.user_input_json.height, item);
        dragScaleViews.add(dragScaleView);
        return dragScaleView;

    }

    private String str_set_success;
    private String str_del_tip;
    private List<String> font_style_T = new ArrayList<>();
    private List<DformPageGetResponse.Items> todo_items;
    private DragScaleView currentChoseDragScaleView;
    private List<DragScaleView> dragScaleViews = new ArrayList<>();
    private MyTextView currentEditTextView;
    private DformPageGetResponse.Items item1;//设置的item
    int fragment_week_num;
    int fragment_status_num;
    private FloatMenu floatMenu;


    private String str_and_not_operation;


    private String str_click_two_input_text;
    private String str_copy_dform_tip;

}
