package com.garrania.boardfragment;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.Gson;
import com.quavebex.netty.client.NettyTcpClient;
import com.quavebex.netty.client.listener.NettyClientListener;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.boardfragment.adapter.DformPageBoxAdapter1;
import com.garrania.boardfragment.adapter.TypeFloatAdapter;
import com.garrania.boardfragment.bean.DformGetResponse;
import com.garrania.boardfragment.bean.DformPageGetResponse;
import com.garrania.boardfragment.bean.GetOnlineDevicesResponse;
import com.garrania.boardfragment.bean.TypeFloatItemBean;
import com.garrania.boardfragment.dialog.CreateNoteTagDialog;
import com.garrania.boardfragment.dialog.SelectMoreDialog;
import com.garrania.boardfragment.dialog.SelectTextColorDialog;
import com.garrania.boardfragment.dialog.SelectTodoTagDialog;
import com.garrania.boardfragment.popup.DformMorePopupWindow;
import com.garrania.boardfragment.popup.DformPageAddPopupWindow;
import com.garrania.boardfragment.popup.DformSetPopupWindow;
import com.garrania.boardfragment.popup.DformTvPopupWindow;
import com.garrania.boardfragment.popup.JoinPlayListPopupWindow;
import com.garrania.boardfragment.popup.PercentagePopupWindow;
import com.garrania.boardfragment.popup.PlayListSetPopupWindow;
import com.garrania.boardfragment.popup.ShareDialog;
import com.garrania.boardfragment.utils.MySlidingDrawer;
import com.garrania.boardfragment.view.DragFloatButton;
import com.garrania.boardfragment.view.DragScaleView;
import com.garrania.boardfragment.view.FloatMenu;
import com.garrania.boardfragment.view.MyTextView;
import com.garrania.collect.util.PromptDialog;
import com.garrania.common.CommonField;
import com.garrania.common.RecyclerOnItemClickListener;
import com.garrania.common.WaitDialog;
import com.garrania.discord.DisCordActivity;
import com.garrania.massemail.dialog.ShareAppInnerDialog;
import com.garrania.massemail.dialog.SharePopupWindow;
import com.garrania.send.SelectTargetActivity;
import com.garrania.zoom.ZoomLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Board screen that also receives string messages from Netty TCP clients as their listener.
 */
public class BoardActivity extends AppCompatActivity implements NettyClientListener<String> {
    public static final String TAG = "BoardActivity";
    private String from;
    private Activity context;
    private SessionManager session;

    private int pointX, pointY;

    private ImageView iv_new_add;
    private ImageView iv_share;
    private ImageView iv_tv_select;
    private ImageView iv_back;
    private ImageView iv_refresh;

    private AudioManager mAudioManager;
    private Vibrator vibrator;
    private SharePopupWindow myPlusPopupWindow;

    /**
     * One Netty TCP client per integer key.
     */
    private HashMap<Integer, NettyTcpClient> nettyTcpClientHashMap = new HashMap();
    private List<GetOnlineDevicesResponse.Item> tcpItems=new ArrayList<>();

    private String sessionId;
    private WPService restService;
    private View view_board;

    private ScrollView sl_dform_main;
    private RelativeLayout rv_dform;
    private RelativeLayout rv_dform_main;
    private RelativeLayout rv_dform_main_stroke;
    private LinearLayout ll_change_edit_mode;
    private LinearLayout ll_dform_main;
    private MyTextView currentEditTextView;

    private DragFloatButton fab_screen_full;
    private FrameLayout ad_view_container;
    private RelativeLayout rl_ad_view;
    private ImageView iv_prompt;
    private ImageView ad_view_close;
    private RelativeLayout rl_close_banner;
    private TextView tv_count_backwards;
    private LinearLayout ll_prompt;
    private TextView tv_prompt;

    private View board_fragment_title;
    public boolean isPad;
    private LinearLayout ll_title;
    private TextView tv_title;
    private DformSetPopupWindow dformSetPopupWindow;
    private ZoomLayout zoomLayout;

    private TextView tv_add_new_dfrom_page;
    private TextView tv_complete;

    private TextView tv_location_or_size;
    private CheckBox cb_bold;
    private CheckBox cb_italic;
    private CheckBox cb_underline;
    private CheckBox cb_throughline;
    private SelectTextColorDialog selectColorDialog;
    private TextView tv_scale;

    private View view_scale;
    private PercentagePopupWindow percentagePopupWindow;
    private DformMorePopupWindow dformMorePopupWindow;
    private DformPageAddPopupWindow dforomPageAddPopupWindow;
    private LinearLayout ll_text_set;
    private LinearLayout ll_more;
    private TypeFloatAdapter typeFloatAdapter;

    private LinearLayout ll_type_float;
    private RecyclerView rv_type_float;

    private PromptDialog promptDialog;
    private DformTvPopupWindow dformTvPopupWindow;
    private JoinPlayListPopupWindow joinPlayListPopupWindow;
    private WaitDialog waitDialog;

    private String wfemltableid_T, elem_id_T;
    private View board_bottom;

    private MySlidingDrawer slidingDrawer_horizontal;
    private MySlidingDrawer slidingDrawer_vertical;
    private PlayListSetPopupWindow playListSetPopupWindow;
    private View view_percentage_item;

    private EditText quickAddEditText;

    private SelectMoreDialog selectMoreDialog;
    private DformPageGetResponse.Items item1;
    private List<DformPageGetResponse.Items> todo_items;

    private SelectTodoTagDialog selectTodoTagDialog;
    private final double defaultDistance = 5;
    private final long seekOnStart = 50L;
    private View view_popup;
    private CreateNoteTagDialog createNoteTagDialog;
    private ShareDialog shareDialog;
    private ImageView iv_progress;
    private View viewTemp;
    private String uploadImageFrom = "";
    private String groupid;
    public ArrayList<DformPageBoxAdapter1> dformPageBoxAdapters = new ArrayList<>();
    private Gson gson;
    Gson gsonT = new Gson();
    private ShareAppInnerDialog shareAppInnerDialog;
    private ArrayList<TypeFloatItemBean> alFloatItem = new ArrayList<>();
    private List<DragScaleView> dragScaleViews = new ArrayList<>();
    private List<String> font_style_T = new ArrayList<>();

    private boolean isNeedAutoCreateDformPage;
    private boolean isFromPageWithTagId;
    private boolean is_read;
    private boolean adShow = true;
    private boolean isOpenVoice = true;
    private final boolean isDiscussionOk = true;
    private int handleMax = 0;
    private SeekBar currentSeekBar;
    private TextView currentTime;
    private StandardGSYVideoPlayer currentVideoPlayer;

    private FloatMenu floatMenu;
    private int currentPointX, currentPointY;

    private Fragment fragment_vertical;
    private Fragment fragment_horizontal;
    int fragment_week_num = 0;
    int fragment_status_num = 0;
    private String dform_id;
    private String dform_sn;
    private DragScaleView currentChoseDragScaleView;

    private DformGetResponse.Item currentDformItem;
    private DformPageGetResponse.Keyword autoNewKeyword;

    private String str_pls_confirm;
    private String str_ask_failure;
    private String str_Failed;
    private String str_KNOW;
    private String str_allows_one_section;
    private String str_and_not_operation;
    private String str_bad_net;
    private String str_click_two_input_text;
    private String str_collection_canceled;
    private String str_collection_successful;
    private String str_create_cover_success;
    private String str_del_tip;
    private String str_get_section_fail_int_note;
    private String str_height;
    private String str_load_the_success;
    private String str_loading;
    private String str_no_more_data;
    private String str_prompt;
    private String str_set_success;
    private String str_uploading;
    private String str_width;

    /**
     * Ten-second countdown with one-second ticks. The label shows whole seconds left, e.g. 9400 ms
     * shows "9". When it runs out the activity finishes, so every exit path below cancels it
     * first.
     */
    CountDownTimer cd = new CountDownTimer(10 * 1000, 1000) {
        public void onTick(long millisUntilFinished) {
            tv_count_backwards.setText(millisUntilFinished / 1000 + "");
        }

        public void onFinish() {
            finish();
        }
    };


    private String tagid;
    private String tagIdFromLastPage;

    private boolean isEditMode=false;

    /**
     * Position and the current item1 and currentChoseDragScaleView are read at click time, not
     * when the listener is created. Long clicks do nothing.
     */
    RecyclerOnItemClickListener.OnItemClickListener rvTypeFloatClickListener=new RecyclerOnItemClickListener.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            handleTypeForTypeFloat(position,item1,currentChoseDragScaleView);
        }

        @Override
        public void onItemLongClick(View view, int position) {

        }
    };

    private String str_copy_dform_tip;
    private List<AsyncTask> tasks= new ArrayList<>();

    /**
     * Shows the raw focus-change code in a toast and does nothing else.
     */
    AudioManager.OnAudioFocusChangeListener audioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int i) {
            Toast.makeText(context, "onAudioFocusChange\n\n\n" + i, Toast.LENGTH_SHORT).show();
        }
    };

    private boolean isFullScreen = false;

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.ad_view_close:
                    adShow = false;
                    showHideAdview(adShow);
                    break;
                case R.id.fab_screen_full:
                    // Leaving full screen: the bottom bar comes back only while the type-float
                    // list is hidden, so the two never show together.
                    if(isFullScreen){
                        isFullScreen=false;
                        board_fragment_title.setVisibility(View.VISIBLE);
                        ad_view_container.setVisibility(View.VISIBLE);

                        if(rv_type_float.getVisibility()== View.VISIBLE) {
                            setBoardBottomIsVisble(View.GONE);
                        }else {
                            setBoardBottomIsVisble(View.VISIBLE);
                        }
                        // Zero clears every system UI flag set when full screen was entered,
                        // restoring the status and navigation bars.
                        context.getWindow().getDecorView().setSystemUiVisibility(0);
                        // Sliding drawers stay hidden in edit mode even after leaving full screen.
                        setSlidingDrawerVisible(!isEditMode);
                        break;
                    }
                    // Entering full screen hides the title, ad area, bottom bar and drawers
                    // regardless of edit mode.
                    isFullScreen=true;
                    board_fragment_title.setVisibility(View.GONE);
                    ad_view_container.setVisibility(View.GONE);
                    setBoardBottomIsVisble(View.GONE);
                    setSlidingDrawerVisible(false);
                    // hide status and navigation bars
                    context.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                    break;
                case R.id.iv_back:
                    // Cancel the countdown so onFinish cannot call finish() again after goback()
                    // has already left.
                    cd.cancel();
                    goback();
                    break;
                case R.id.iv_new_add:
                // The toolbar add button and the create-image entry share one path.
                case R.id.ll_create_image: {
                    if (notContinue()) {
                        return;
                    }
                    doScaleViewBg(null);
                    // Tags the image flow as started from the main board before
                    // SelectTargetActivity opens.
                    uploadImageFrom = "dform_main";
                    Intent intent = new Intent();
                    intent.setClass(context, SelectTargetActivity.class);
                    intent.putExtra("fromPage", "BoardActivity");
                    startActivity(intent);
                    break;
                }
                // Reload priority is dform_id first, then dform_sn, and only when both are null
                // the whole board is refreshed. The boolean tells getDform which kind of key it is
                // given.
                case R.id.iv_refresh:
                    resetMenu();
                    if (dform_id != null) {
                        getDform(true, dform_id);
                        break;
                    }
                    if (dform_sn != null) {
                        getDform(false, dform_sn);
                        break;
                    }
                    refreshBoard();
                    break;
                case R.id.iv_share:
                    // The popup takes the width of view_popup and the device width.
                    myPlusPopupWindow.showPopupWindow(iv_share, view_popup.getWidth(), CommonField.deviceWidth);
                    break;
                case R.id.iv_tv_select:
                    setFloatMenuHid();
                    // && binds tighter than ||, so either a project_id or a store_id that is
                    // non-null and not "0" is enough. "0" counts as no project or store. Personal
                    // boards get the toast instead of the device list.
                    if (currentDformItem.project_id != null && !"0".equals(currentDformItem.project_id)
                            || currentDformItem.store_id != null && !"0".equals(currentDformItem.store_id)) {
                        dformTvPopupWindow.showPopupWindow();
                        getOnlineDevices();
                        break;
                    }
                    Toast.makeText(context, getString(R.string.str_no_support_personal_menu), Toast.LENGTH_SHORT).show();
                    break;
                case R.id.ll_change_edit_mode:
                    // Runs the background-tap branch first, dismissing any float menu, before the
                    // mode switches.
                    rv_dform_main.performClick();
                    isEditMode = true;
                    showViewByMode();
                    // a single-section editable board: select that section, then open the first float-menu entry
                    if (currentDformItem != null && currentDformItem.edit
                            && currentDformItem.user_input_json != null
                            && currentDformItem.user_input_json.device_type != null
                            && "0".equals(currentDformItem.user_input_json.device_type.trim())
                            && dragScaleViews != null && dragScaleViews.size() == 1) {
                        // Two 200 ms delays on the main looper. The first lets the switch to edit
                        // mode settle before the only section is chosen. The second gives that
                        // choice time to apply before float-menu position 0 runs, using whatever
                        // item1 and currentChoseDragScaleView hold by then, about 400 ms after the
                        // tap.
                        new Handler(new Handler.Callback() {
                            @Override
                            public boolean handleMessage(Message msg) {
                                DragScaleView onlyView = dragScaleViews.get(0);
                                onlyView.chooseItem(onlyView);
                                new Handler(new Handler.Callback() {
                                    @Override
                                    public boolean handleMessage(Message msg) {
                                        rvTypeFloatClickListener.onItemClick(null, 0);
                                        return false;
                                    }
                                }).sendEmptyMessageDelayed(1, 200);
                                return false;
                            }
                        }).sendEmptyMessageDelayed(1, 200);
                    }
                    break;
                case R.id.ll_create_account_info:
                    if (notContinue()) {
                        return;
                    }
                    // The current time in milliseconds is passed into the new account-info item.
                    plusDformAccountInfo(System.currentTimeMillis());
                    break;
                case R.id.ll_create_link:
                    if (notContinue()) {
                        return;
                    }
                    plusDformLinkPage(System.currentTimeMillis());
                    break;
                case R.id.ll_create_text:
                    if (notContinue()) {
                        return;
                    }
                    if (floatMenu != null && floatMenu.isShowing()) {
                        floatMenu.dismiss();
                    }
                    // A new text box is placed at the screen centre, e.g. 1080x1920 gives 540,960.
                    pointX = CommonField.deviceWidth / 2;
                    pointY = CommonField.deviceHeight / 2;
                    doScaleViewBg(null);
                    // Cleared so createNewEditView makes a fresh box instead of reusing the last
                    // edited one.
                    currentEditTextView = null;
                    createNewEditView();
                    break;
                case R.id.ll_create_todo:
                    if (notContinue()) {
                        return;
                    }
                    plusDformPage(System.currentTimeMillis());
                    break;
                case R.id.ll_more:
                    dformMorePopupWindow.showPopupWindow(ll_more, currentDformItem);
                    break;
                case R.id.rl_close_banner:
                    // Closing the banner skips goback() and ends the activity directly, after
                    // stopping the timer.
                    cd.cancel();
                    finish();
                    break;
                // A tap on the empty board or its scroll view dismisses an open float menu, then
                // runs doScaleViewBg(null).
                case R.id.rv_dform_main:
                case R.id.sl_dform_main:
                    if (floatMenu != null && floatMenu.isShowing()) {
                        floatMenu.dismiss();
                    }
                    doScaleViewBg(null);
                    break;
                case R.id.tv_add_new_dfrom_page:
                    doScaleViewBg(null);
                    setFloatMenuHid();
                    // A page can only be added to a loaded board. Without one, show a hint and
                    // stop.
                    if (currentDformItem == null) {
                        Toast.makeText(context, getString(R.string.str_dform_page_add), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    dforomPageAddPopupWindow.showPopupWindow(currentDformItem, null);
                    break;
                case R.id.tv_complete:
                    // Same background tap as entering edit mode, so leaving it also starts with no
                    // float menu open.
                    rv_dform_main.performClick();
                    isEditMode = false;
                    showViewByMode();
                    break;
                case R.id.tv_title:
                    if (currentDformItem != null) {
                        Intent intent = new Intent(context, DisCordActivity.class);
                        intent.putExtra("from", "board");
                        intent.putExtra("project_id", currentDformItem.project_id);
                        intent.putExtra("store_id", currentDformItem.store_id);
                        intent.putExtra("dform_id", currentDformItem.dform_id);
                        // group_id is sent only when the board has keywords, taken from the first
                        // one.
                        if (currentDformItem.keywords != null && currentDformItem.keywords.size() > 0) {
                            intent.putExtra("group_id", currentDformItem.keywords.get(0).keywordtagid);
                        }
                        startActivity(intent);
                    }
                    break;
                case R.id.view_scale:
                    // The zoom percentage popup is anchored to the scale view and gets the zoom
                    // layout's top, the item row height, the current zoom scale and both
                    // getDformItemScale values.
                    percentagePopupWindow.showPopupWindow(view_scale, zoomLayout.getTop(),
                            view_percentage_item.getHeight(), zoomLayout.getScale(),
                            getDformItemScale(true), getDformItemScale(false));
                    break;
                default:
                    break;
            }
        }
    };
}
