/*
 * Shows one board (a dform) and its pages, and turns every edit on them into a REST call through
 * restService. onCreate reads the caller's extras and calls getDform by id or serial number;
 * dealDform then sizes the board and its background, dformPageGet fetches the pages,
 * doDformPageView builds a DragScaleView for each page, and boardMainAddView sorts them by
 * sortorder into rv_dform_main for free layout, or into ll_dform_main for list boards whose
 * device_type is "0". A long press or the type-float bar stores the selected page in item1 and
 * currentChoseDragScaleView; menus, dialogs and upload callbacks read that selection, and
 * resetMenu clears it. Uploads run as tracked AsyncTasks, and the uploadImageFrom tag decides
 * where each finished upload goes. For boards tied to a project or store, the TV popup lists
 * online devices, keeps one Netty TCP client per device, and gets their replies through the
 * listener methods at the end of the class.
 */
package com.garrania.boardfragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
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
import android.content.Context;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.aliyun.apsaravideo.sophon.utils.SharedPreferenceUtils;
import com.garrania.boardfragment.bean.DformPageSetRequest;
import com.garrania.boardfragment.bean.DformPageSetResponse;
import com.garrania.boardfragment.bean.DfromSetRequest;
import com.garrania.boardfragment.bean.GetNoteTag;
import com.garrania.collect.util.CollectUtil;
import com.garrania.common.AndroidMethod;
import com.garrania.matter.bean.TodoTagSet;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import com.brirovex.MyIMGEditActivity;
import com.garrania.boardfragment.bean.DformBlockTypeGetResponse;
import com.garrania.boardfragment.bean.DformFavourite;
import com.garrania.boardfragment.bean.DformGetRequest;
import com.garrania.boardfragment.bean.DformPlayListSetRequest;
import com.garrania.boardfragment.bean.DformPlayListSetResponse;
import com.garrania.boardfragment.bean.DformSetResponse;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.garrania.boardfragment.bean.DformGetRequest2;
import com.garrania.matter.MatterLabelActivity;
import com.garrania.matter.MatterUtils;
import com.garrania.matter.bean.MatterTagResponse;
import com.garrania.work.WorkUitls;
import java.util.Collections;
import java.util.Comparator;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.webkit.WebView;
import androidx.annotation.NonNull;
import com.garrania.boardfragment.bean.DformPageGetRequest;
import retrofit.RestAdapter;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.inputmethod.EditorInfo;
import android.webkit.JavascriptInterface;
import android.webkit.WebViewClient;
import androidx.annotation.Nullable;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.player.SystemPlayerManager;
import com.garrania.FilePreviewActivity;
import com.garrania.base.BarInfo;
import com.garrania.boardfragment.view.MyImageView;
import com.garrania.boardfragment.view.MyLinearLayout;
import com.garrania.common.ClockInUtil;
import com.garrania.myaddress.bean.AddressBean;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import moe.codeest.enviews.ENPlayView;
import android.graphics.Typeface;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import com.garrania.matter.ToDoWeekFragment;
import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.URI;
import java.util.Map;
import androidx.recyclerview.widget.GridLayoutManager;
import com.garrania.boardfragment.adapter.CommonAdapter;
import com.garrania.boardfragment.adapter.DformPageBlockAdapter;
import com.garrania.chatforum.db.ChatForumInfo;
import com.garrania.rest.ChatForumRequest;
import com.garrania.rest.ChatForumResponse;
import java.util.Arrays;
import java.util.Iterator;
import com.garrania.boardfragment.dialog.SelectTextSizeDialog;
import com.garrania.boardfragment.dialog.SelectTextStyleDialog;
import com.garrania.matter.bean.MatterResponse;
import com.garrania.matter.bean.TodoGroup;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.special.ResideMenu.WebActivity;
import com.garrania.boardfragment.bean.CopyDformPageRequest;
import com.garrania.boardfragment.bean.CopyDformRequest;
import com.garrania.boardfragment.bean.DformPageSetUpOrDownRequest;
import com.garrania.boardfragment.bean.DformPageSetUpOrDownResponse;
import com.garrania.mediapager.activity.MediaPagerActivity;
import com.garrania.mediapager.entity.PageData;
import java.io.Serializable;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import com.garrania.boardfragment.bean.DeleteDformRequest;
import com.garrania.boardfragment.bean.GetOnlineDevicePoject;
import com.garrania.boardfragment.bean.GetOnlineDeviceStore;
import com.garrania.boardfragment.bean.GetOnlineDevicesRequest;
import com.garrania.boardfragment.bean.TodoTagSetBoardRequest;
import com.garrania.collect.bean.UploadBinaryResponse;
import com.garrania.issuenews.activity.QuickToDoActivity;
import com.garrania.tagmanage.TagSelectActivity;
import java.io.ByteArrayOutputStream;
import java.util.concurrent.Executors;
import android.media.MediaMetadataRetriever;
import android.view.KeyEvent;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.garrania.boardfragment.bean.TCPResponse;
import com.garrania.collect.CollectActivity;
import com.garrania.collect.upload.UploadFileBlock;
import com.garrania.matter.bean.AddMatterRequest;
import com.garrania.matter.bean.AddMatterResponse;
import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.widget.SlidingDrawer;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.garrania.chatfragment.KanbanChatFragment;

/**
 * Board screen that also receives string messages from Netty TCP clients as their listener.
 *
 * Board screen for one dform. It shows its pages as DragScaleView items on a ZoomLayout, with a
 * floating per-page menu, zoom presets and share and playlist popups.
 *
 * Board screen that shows a form's blocks as DragScaleView children and sends every create, move,
 * resize, edit and delete to the server through restService.
 *
 * Board screen that turns floating-menu picks on dform page items into actions: replacing media,
 * viewing, editing, tag dialogs, and copy, delete and move requests. Network replies update the
 * board or show a toast.
 */
public class BoardActivity extends AppCompatActivity implements NettyClientListener<String> {
    /**
     * Passed as the "from" extra whenever the image editor is opened, so that activity can tell
     * the request came from this board screen.
     */
    public static final String TAG = "BoardActivity";
    /**
     * Caller name taken from the intent's "from" extra. "NFCActivity" hides the title and bottom
     * bar and starts the ten-second close countdown. goback also reads this value to decide which
     * calling screen to notify before the activity closes.
     */
    private String from;
    /**
     * Set to this activity in onCreate. Toasts, dialogs, popups and system-service lookups use it,
     * including callbacks that run long after onCreate has returned.
     */
    private Activity context;
    private SessionManager session;

    /**
     * Last touch position on rv_dform_main, in board coordinates, written by the board's touch
     * listener. createNewEditView puts a quick-add text box there. The "create text" button
     * overwrites it with the screen centre first.
     */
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
     * One TCP client per online device, keyed by the device's position in tcpItems, so the
     * positions reported by the TV popup index straight into this map. getOnlineDevices rebuilds
     * it and finish empties it.
     */
    private HashMap<Integer, NettyTcpClient> nettyTcpClientHashMap = new HashMap<>();
    /**
     * Online devices from the last getOnlineDevices reply, in the order the TV popup shows them.
     */
    private List<GetOnlineDevicesResponse.Item> tcpItems = new ArrayList<>();

    /**
     * Session token read from SessionManager in initService. It is the first argument of every
     * REST call and is also handed to the popups that make their own calls.
     */
    private String sessionId;
    /**
     * REST interface built in initService. It must exist before the popups and dialogs are
     * created, since several of them receive it in their constructors.
     */
    private WPService restService;
    /**
     * Container of the whole board. It is hidden while a board loads and when ll_prompt shows a
     * load error, and shown again by dealDform.
     */
    private View view_board;

    /**
     * Scroll container used only for list boards (device_type "0"). dealDform shows either this or
     * rv_dform_main, never both.
     */
    private ScrollView sl_dform_main;
    /**
     * Wrapper that dealDform sizes to the board. viewSaveToImage draws it into the bitmap that
     * becomes the board's cover.
     */
    private RelativeLayout rv_dform;
    private RelativeLayout rv_dform_main;//board
    private RelativeLayout rv_dform_main_stroke;//board stroke
    private LinearLayout ll_change_edit_mode;
    /**
     * Vertical list inside sl_dform_main that holds the page views of a list board, one below the
     * other.
     */
    private LinearLayout ll_dform_main;
    /**
     * Text box currently being edited, either an existing text page or null. The bold, italic,
     * underline and strike-through checkboxes restyle it through setFontStyle_T and
     * cancelFontStyle.
     */
    private MyTextView currentEditTextView;

    /**
     * Floating button that toggles full screen. The keyboard listener clicks it to leave full
     * screen when the keyboard opens.
     */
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
    /**
     * True when AndroidMethod.isPad reports a tablet; set once in onCreate.
     */
    public boolean isPad;
    private LinearLayout ll_title;
    private TextView tv_title;
    /**
     * Popup for the board's own settings (size, device, background). Its confirm saves through
     * setDform and reloads the board.
     */
    private DformSetPopupWindow dformSetPopupWindow;
    /**
     * Zoomable container around the board. Its scale is shown in tv_scale and, in edit mode,
     * stored per board id in shared preferences.
     */
    private ZoomLayout zoomLayout;

    private TextView tv_add_new_dfrom_page;
    private TextView tv_complete;

    /**
     * Small label showing "X:… Y:…" while a page is dragged, or its width and height while it is
     * resized. It is hidden again when the gesture ends.
     */
    private TextView tv_location_or_size;
    /**
     * Style checkboxes for the text being edited. Their listeners keep font_style_T in step and
     * restyle currentEditTextView and quickAddEditText.
     */
    private CheckBox cb_bold;
    private CheckBox cb_italic;
    private CheckBox cb_underline;
    private CheckBox cb_throughline;
    private SelectTextColorDialog selectColorDialog;
    private TextView tv_scale;

    private View view_scale;
    /**
     * Zoom preset popup. Its currentPercentageBean is cleared whenever a pinch or double tap sets
     * a scale that is not one of the presets.
     */
    private PercentagePopupWindow percentagePopupWindow;
    private DformMorePopupWindow dformMorePopupWindow;
    /**
     * Popup for adding a page or editing an existing one. The colour dialog, the media picker and
     * the upload callbacks all write results back into it.
     */
    private DformPageAddPopupWindow dforomPageAddPopupWindow;
    private LinearLayout ll_text_set;
    private LinearLayout ll_more;
    /**
     * Adapter of the type-float bar. It also keeps the video player last touched, so the bar's
     * play and volume entries can act on that player.
     */
    private TypeFloatAdapter typeFloatAdapter;

    /**
     * Row holding rv_type_float. setBoardFloatIsVisble shows it only in edit mode on boards the
     * user may edit.
     */
    private LinearLayout ll_type_float;
    private RecyclerView rv_type_float;

    /**
     * Shared confirm and prompt dialog. The flag passed to showDialog (1 to 4) decides which
     * action its confirm runs.
     */
    private PromptDialog promptDialog;
    /**
     * Popup listing the online devices of the board's project or store. Its connect, send and
     * rotate buttons drive the Netty clients.
     */
    private DformTvPopupWindow dformTvPopupWindow;
    private JoinPlayListPopupWindow joinPlayListPopupWindow;
    /**
     * Progress dialog shared by most network actions. uploadWaitDialogProgress also writes upload
     * percentages into it.
     */
    private WaitDialog waitDialog;

    /**
     * Element and table ids of the media being added or replaced. They are set before the picker
     * or editor opens and handed to BoardPicUploadTask when the file is uploaded.
     */
    private String wfemltableid_T, elem_id_T;
    /**
     * Bottom bar with the create-page buttons. setBoardBottomIsVisble shows it only in edit mode
     * on editable boards and never for NFC entry.
     */
    private View board_bottom;

    /**
     * Chat drawers: the horizontal one is shown in landscape and the vertical one in portrait.
     * setSlidingDrawerWithConfiguration fills both with chat fragments.
     */
    private MySlidingDrawer slidingDrawer_horizontal;
    private MySlidingDrawer slidingDrawer_vertical;
    private PlayListSetPopupWindow playListSetPopupWindow;
    /**
     * Anchor whose height the zoom popup uses to place itself next to the zoom control.
     */
    private View view_percentage_item;

    /**
     * Unsaved text box added by createNewEditView. addNewTextDformPageToServer turns its text into
     * a new text page and then sets this field back to null.
     */
    private EditText quickAddEditText;

    private SelectMoreDialog selectMoreDialog;
    /**
     * Data of the selected page. setTypeFloat sets it and resetMenu clears it, and the more, copy,
     * delete, move, rotate, colour, style, size and replace actions all act on it. Null means no
     * page is selected.
     */
    private DformPageGetResponse.Items item1;//设置的item
    /**
     * Pages of the last successful dformPageGet. The share dialogs receive this list together with
     * the board.
     */
    private List<DformPageGetResponse.Items> todo_items;

    /**
     * Dialog for choosing the list label of a box, blocklist or block page. Its confirm calls
     * changeTodoLabel for item1.
     */
    private SelectTodoTagDialog selectTodoTagDialog;
    private final double defaultDistance = 5;
    private final long seekOnStart = 50L;
    /**
     * Anchor whose width sizes the share popup.
     */
    private View view_popup;
    private CreateNoteTagDialog createNoteTagDialog;
    private ShareDialog shareDialog;
    /**
     * Spinner shown while the board and its pages load.
     */
    private ImageView iv_progress;
    /**
     * Spacer beside the horizontal chat drawer. Its width follows the drawer (open width, handle
     * width, or the width during a drag), so the board is not covered by it.
     */
    private View viewTemp;
    /**
     * Tag that tells upload callbacks where a finished file belongs: "dform_main" makes a new
     * page, "dformpageReplaceImg" and "dformpageReplaceVideo" replace the selected page's media,
     * "dform_cover" sets the board cover, and the popups' own tags send the file URL back to them.
     */
    private String uploadImageFrom = "";
    /**
     * Group id from the intent. autoNewDformPage and autoNewMatter copy it into their requests.
     */
    private String groupid;
    /**
     * Box-page adapters. finish stops their audio with stopBoxAudio and then empties this list.
     */
    public ArrayList<DformPageBoxAdapter1> dformPageBoxAdapters = new ArrayList<>();
    /**
     * Gson used to clone styles and contenthtml objects through a JSON round trip, so a request
     * never shares objects with the page data shown on the board.
     */
    private Gson gson;
    /**
     * Separate Gson for the TCP messages: it serialises the board sent to a device and parses
     * device replies.
     */
    Gson gsonT = new Gson();
    private ShareAppInnerDialog shareAppInnerDialog;
    /**
     * Entries of the type-float bar, rebuilt by setTypeFloat. A tap's position indexes this list
     * in handleTypeForTypeFloat, so the order built here is the order handled there.
     */
    private ArrayList<TypeFloatItemBean> alFloatItem = new ArrayList<TypeFloatItemBean>();
    /**
     * Block views currently placed on the board, searched by docpage_Id when a delete succeeds.
     *
	 * Pages currently on the board. After a replacement the list is sorted by sortorder.
     */
    private List<DragScaleView> dragScaleViews = new ArrayList<>();

    /** 字体样式样式 */
    private List<String> font_style_T = new ArrayList<String>();

    /**
     * From the intent. getDform clears it after the first successful load, so the automatic first
     * page is created once, not on every refresh.
     */
    private boolean isNeedAutoCreateDformPage;

    /**
     * True when the caller opened this board to bind it to a tag. autoNewDformPage then binds the
     * new page to tagIdFromLastPage, and goback reports the board back to the tag screen.
     */
    private boolean isFromPageWithTagId = false;
    /**
     * Read status from the intent's board item. dealDform copies it onto every board it shows,
     * because server replies do not carry it.
     */
    private boolean is_read;
    /**
     * Whether the ad banner should show. The close button sets it to false and hides the banner.
     */
    private boolean adShow = true;
    /**
     * Speaker state shared by every video page on the board. setVolume mutes the player when it is
     * false, and each video's speaker icon flips it.
     */
    private boolean isOpenVoice = true;
    private final boolean isDiscussionOk = true;
    /**
     * Horizontal distance, in pixels, from the finger to the right edge of the drawer handle,
     * stored on touch down. While the finger moves, the spacer width is computed from it; the
     * drawer's open and close listeners reset it to 0.
     */
    private int handleMax = 0;
    /**
     * Seek bar, time label and player of the video page that started playing last. Starting a
     * different video resets this one first, so only one video plays at a time.
     */
    private SeekBar currentSeekBar;
    private TextView currentTime;
    private StandardGSYVideoPlayer currentVideoPlayer;

    /**
     * Long-press menu of the selected page. editDformPage builds a new one on every long press.
     */
    private FloatMenu floatMenu;
    /**
     * Board position where the next text, image or video page is created. It is copied from the
     * touch point when a text box is added and from the page's own position when a text page is
     * edited.
     */
    private int currentPointX, currentPointY;

    /**
     * Chat fragments inside the two drawers, created once and reused while they are still added.
     */
    private Fragment fragment_vertical;
    private Fragment fragment_horizontal;
    /**
     * Counters that give each week widget and each status widget its own container id (1 to 10).
     * dformPageGet resets both to 0 before it builds the pages.
     */
    int fragment_week_num = 0;
    int fragment_status_num = 0;
    /**
     * Board id and serial number. getDform loads by the id when it has one and falls back to the
     * serial number; dealDform overwrites both from the board it shows.
     */
    private String dform_id;
    private String dform_sn;
    /**
     * View of the last long-pressed page. The type-float bar and updateDformPage use it together
     * with item1.
     */
    private DragScaleView currentChoseDragScaleView;
    /**
     * Board being shown, replaced by dealDform and updateDformItem. Many handlers read it without
     * a null check, so they assume a board has loaded.
     */
    private DformGetResponse.Item currentDformItem;//当前版面内容
    /**
     * Keyword of the page that autoNewDformPage created. goback hands it to the calling tag
     * screen.
     */
    private DformPageGetResponse.Keyword autoNewKeyword;

    /**
     * Resource strings loaded once in initService, so network callbacks can use them without
     * looking them up again.
     */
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
     * Started only when the board is opened from NFCActivity. Each second the banner shows the
     * seconds left, and after ten seconds the activity closes itself unless back or the close
     * banner cancelled it first.
     */
    CountDownTimer cd = new CountDownTimer(10 * 1000, 1000) {
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction: 9,500 ms left shows "9".
            tv_count_backwards.setText(millisUntilFinished / 1000 + "");
        }

        public void onFinish() {
            finish();
        }
    };


    /**
     * Tag id from the intent, copied into the automatic first page's request.
     */
    private String tagid;
    /**
     * Tag of the screen that opened this board. When isFromPageWithTagId is set, the automatic
     * page uses this tag instead of creating a new list.
     */
    private String tagIdFromLastPage;

    /**
     * False in view mode. It decides whether the bottom bar, the float bar and the chat drawers
     * show, whether pages may be moved, and whether a new zoom is saved for the board.
     */
    private boolean isEditMode=false;

    /**
     * Routes taps on the type-float bar to handleTypeForTypeFloat, with the selected page and its
     * view.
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
    /**
     * Upload tasks still running. Each one removes itself when it ends, and finish cancels
     * whatever is left.
     */
    private List<AsyncTask> tasks= new ArrayList<>();

    /**
     * Shows the focus-change code in a toast. onCreate passes this listener to abandonAudioFocus.
     */
    AudioManager.OnAudioFocusChangeListener audioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int i) {
            Toast.makeText(context, "onAudioFocusChange\n\n\n" + i, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Tracks full screen. The keyboard listener sets it to true and then clicks the fab; the fab's
     * "leave full screen" branch then runs, so the keyboard always opens with the normal bars.
     */
    private boolean isFullScreen = false;

    /**
     * One shared click listener for the toolbar, the bottom bar, the fab and the board, switching
     * on the clicked view's id.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                // Hiding the ad is remembered in adShow.
                case R.id.ad_view_close:
                    adShow = false;
                    showHideAdview(adShow);
                    break;
                case R.id.fab_screen_full:
                    // Leaving full screen restores the title and ad. The bottom bar comes back
                    // only if the float bar is not showing, the system UI flags are cleared, and
                    // the chat drawers return only in view mode.
                    if(isFullScreen){
                        isFullScreen=false;
                        board_fragment_title.setVisibility(View.VISIBLE);
                        ad_view_container.setVisibility(View.VISIBLE);

                        if(rv_type_float.getVisibility()== View.VISIBLE) {
                            setBoardBottomIsVisble(View.GONE);
                        }else {
                            setBoardBottomIsVisble(View.VISIBLE);
                        }
                        context.getWindow().getDecorView().setSystemUiVisibility(0);
                        setSlidingDrawerVisible(!isEditMode);
                        break;
                    }
                    // Entering full screen hides the title, ad, bottom bar and drawers before the
                    // immersive flags below hide the system bars.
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
                    // The countdown is cancelled first, so it cannot call finish a second time
                    // after goback.
                    cd.cancel();
                    goback();
                    break;
                case R.id.iv_new_add:
                case R.id.ll_create_image: {
                    // notContinue stops a second section on list boards. The "dform_main" tag
                    // makes the picked image a new page at currentPointX and currentPointY once it
                    // is uploaded.
                    if (notContinue()) {
                        return;
                    }
                    doScaleViewBg(null);
                    uploadImageFrom = "dform_main";
                    Intent intent = new Intent();
                    intent.setClass(context, SelectTargetActivity.class);
                    intent.putExtra("fromPage", "BoardActivity");
                    startActivity(intent);
                    break;
                }
                case R.id.iv_refresh:
                    // resetMenu drops the selection before the reload. The board then reloads by
                    // id, else by serial number, and with neither it is rebuilt from the item
                    // already held.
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
                    myPlusPopupWindow.showPopupWindow(iv_share, view_popup.getWidth(), CommonField.deviceWidth);
                    break;
                case R.id.iv_tv_select:
                    // Only boards tied to a project or store (an id that is set and not "0") have
                    // devices to cast to. Personal boards get a toast instead.
                    setFloatMenuHid();
                    if (currentDformItem.project_id != null && !"0".equals(currentDformItem.project_id)
                            || currentDformItem.store_id != null && !"0".equals(currentDformItem.store_id)) {
                        dformTvPopupWindow.showPopupWindow();
                        getOnlineDevices();
                        break;
                    }
                    Toast.makeText(context, getString(R.string.str_no_support_personal_menu), Toast.LENGTH_SHORT).show();
                    break;
                case R.id.ll_change_edit_mode:
                    // The board click clears any page selection before edit mode turns on.
                    rv_dform_main.performClick();
                    isEditMode = true;
                    showViewByMode();
                    // a single-section editable board: select that section, then open the first float-menu entry
                    if (currentDformItem != null && currentDformItem.edit
                            && currentDformItem.user_input_json != null
                            && currentDformItem.user_input_json.device_type != null
                            && "0".equals(currentDformItem.user_input_json.device_type.trim())
                            && dragScaleViews != null && dragScaleViews.size() == 1) {
                        // Both steps wait 200 ms: the first lets showViewByMode's layout settle
                        // before the single section is chosen, and the second gives that choice
                        // time to take effect before entry 0 of the float bar (the edit entry) is
                        // opened.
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
                    // The current time in milliseconds is passed on to the add-page popup as its
                    // "current" value.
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
                    // The text box appears at the centre of the device screen rather than at the
                    // last touch.
                    pointX = CommonField.deviceWidth / 2;
                    pointY = CommonField.deviceHeight / 2;
                    doScaleViewBg(null);
                    // Clearing currentEditTextView makes the style checkboxes act only on the new
                    // box.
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
                    cd.cancel();
                    finish();
                    break;
                case R.id.rv_dform_main:
                // A tap on empty board space closes the menu and deselects every page.
                case R.id.sl_dform_main:
                    if (floatMenu != null && floatMenu.isShowing()) {
                        floatMenu.dismiss();
                    }
                    doScaleViewBg(null);
                    break;
                case R.id.tv_add_new_dfrom_page:
                    doScaleViewBg(null);
                    setFloatMenuHid();
                    // Pages cannot be added before a board has loaded.
                    if (currentDformItem == null) {
                        Toast.makeText(context, getString(R.string.str_dform_page_add), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    dforomPageAddPopupWindow.showPopupWindow(currentDformItem, null);
                    break;
                case R.id.tv_complete:
                    // The board click clears the selection before edit mode ends.
                    rv_dform_main.performClick();
                    isEditMode = false;
                    showViewByMode();
                    break;
                case R.id.tv_title:
                    if (currentDformItem != null) {
                        // Opens the board's discussion. The first keyword's tag id goes as the
                        // group id when the board has keywords.
                        Intent intent = new Intent(context, DisCordActivity.class);
                        intent.putExtra("from", "board");
                        intent.putExtra("project_id", currentDformItem.project_id);
                        intent.putExtra("store_id", currentDformItem.store_id);
                        intent.putExtra("dform_id", currentDformItem.dform_id);
                        if (currentDformItem.keywords != null && currentDformItem.keywords.size() > 0) {
                            intent.putExtra("group_id", currentDformItem.keywords.get(0).keywordtagid);
                        }
                        startActivity(intent);
                    }
                    break;
                case R.id.view_scale:
                    // The zoom popup gets the current scale and the two fit scales: board only,
                    // and board plus every page.
                    percentagePopupWindow.showPopupWindow(view_scale, zoomLayout.getTop(),
                            view_percentage_item.getHeight(), zoomLayout.getScale(),
                            getDformItemScale(true), getDformItemScale(false));
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters in onCreate: initService has to run before the popups and dialogs, which
        // are built with restService and sessionId, and initView has to run before anything
        // touches the views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_board);
        context = this;
        gson = new Gson();
        isPad = AndroidMethod.isPad(context);
        // Static reference so other screens can reach this board. finish clears it.
        CommonField.boardActivity = BoardActivity.this;
        waitDialog = new WaitDialog(BoardActivity.this);
        mAudioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        // 取消对音频的监听、并取消焦点改变时的响应
        mAudioManager.abandonAudioFocus(audioFocusChangeListener);
        // A null button only unmutes the video manager, without touching any icon.
        setVolume(null);
        initService();
        initView();
        initDformPageAddPopupWindow();
        initDformSetPopupWindow();
        initDformTvPopupWindow();
        initDformMorePopupWindow();
        initJoinPlayListPopupWindow();
        initPlayListSetPopupWindow();
        initPercentagePopupWindow();
        initMyPlusPopupWindow();
        initDialog();
        keyBoardListener();

        Intent intent = getIntent();
        from = intent.getStringExtra("from");

        // NFC entry shows the board read-only with a close banner and countdown, and no bottom
        // bar.
        if (from != null && from.equals("NFCActivity")) {
            board_fragment_title.setVisibility(View.GONE);
            rl_close_banner.setVisibility(View.VISIBLE);
            cd.start();
            setBoardBottomIsVisble(View.GONE);
        } else {
            board_fragment_title.setVisibility(View.VISIBLE);
            rl_close_banner.setVisibility(View.GONE);
            setBoardBottomIsVisble(View.VISIBLE);
        }
        rl_close_banner.setOnClickListener(onClickListener);

        isNeedAutoCreateDformPage = intent.getBooleanExtra("isNeedAutoCreateDformPage", false);
        groupid = intent.getStringExtra("groupid");
        tagid = intent.getStringExtra("tagid");
        dform_id = intent.getStringExtra("dform_id");
        dform_sn = intent.getStringExtra("dform_sn");
        tagIdFromLastPage = intent.getStringExtra("tagIdFromLastPage");
        isFromPageWithTagId = intent.getBooleanExtra("isFromPageWithTagId", false);

        // A board passed by the caller sets the ids and content size before the network load. Its
        // ids take priority over the plain id extras.
        currentDformItem = (DformGetResponse.Item) intent.getSerializableExtra("currentDformItem");
        if (currentDformItem != null) {
            dform_id = currentDformItem.dform_id;
            dform_sn = currentDformItem.dform_sn;
            is_read = currentDformItem.is_read;
            if (currentDformItem.user_input_json != null) {
                // contentWidth and contentHeight start from the board's stored size and grow later
                // as pages are laid out.
                currentDformItem.contentWidth = currentDformItem.user_input_json.width;
                currentDformItem.contentHeight = currentDformItem.user_input_json.height;
            }
        }
        // The zoom saved for this board id is applied at the origin before loading, so the board
        // opens at the user's last zoom.
        float scale = SharedPreferenceUtils.getScaleByDformId(context, dform_id);
        zoomLayout.setScale(scale, 0, 0);
        setScaleToView(scale);
        if (dform_id != null) {
            getDform(true, dform_id);
        } else {
            getDform(false, dform_sn);
        }
    }

    /**
     * The share popup's two options open the in-app share dialog and the link share dialog, both
     * given the board and its current page list.
     */
    private void initMyPlusPopupWindow() {
        myPlusPopupWindow = new SharePopupWindow(this);
        myPlusPopupWindow.setOnMyClickListener(new SharePopupWindow.OnMyClickListener() {
            @Override
            public void onClickOne() {
                shareAppInnerDialog.showDialog(currentDformItem, currentDformItem.project_id, currentDformItem.store_id, currentDformItem.dform_id, todo_items);
            }

            @Override
            public void onClickTwo() {
                shareDialog.showDialog(currentDformItem, currentDformItem.project_id, currentDformItem.store_id, currentDformItem.dform_id, todo_items);
            }
        });
    }

    /**
     * The float bar is a horizontal list that stays hidden until a page is selected.
     */
    private void initRvTypeFloat() {
        ll_type_float = (LinearLayout) findViewById(R.id.ll_type_float);
        rv_type_float = (RecyclerView) findViewById(R.id.rv_type_float);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        rv_type_float.setLayoutManager(linearLayoutManager);
        typeFloatAdapter = new TypeFloatAdapter(BoardActivity.this, new ArrayList<>());
        rv_type_float.setAdapter(typeFloatAdapter);
        rv_type_float.addOnItemTouchListener(new RecyclerOnItemClickListener(this, rv_type_float, rvTypeFloatClickListener));
        setBoardFloatIsVisble(View.GONE);
    }

    /**
     * Rebuilds the float bar for the selected page's type and stores the page in item1.
     * isTelephone is true unless the board's device_type is "0"; list boards get a shorter bar
     * without delete, labels, colour, style or size. Example: a "txt" page on a free board gives
     * modify, colour, style, size, separator, delete, more, which is why the double tap and
     * edit-mode shortcut open entry 0, the modify entry.
     */
    private void setTypeFloat(String type, DformPageGetResponse.Items item1) {
        this.item1 = item1;
        // The bottom bar gives way to the float bar.
        setBoardBottomIsVisble(View.GONE);
        alFloatItem.clear();
        boolean isTelephone = currentDformItem.user_input_json == null || currentDformItem.user_input_json.device_type == null || (currentDformItem.user_input_json.device_type.trim() != null && !"0".equals(currentDformItem.user_input_json.device_type.trim()));
        if (type != null) {
            if ("txt".equals(type)) {
                TypeFloatItemBean typeFloatItemBean = new TypeFloatItemBean(R.drawable.icon_todo_setting_modify, TypeFloatItemBean.FloatItemType.icon_modify);
                alFloatItem.add(typeFloatItemBean);
                TypeFloatItemBean textColorItemBean = new TypeFloatItemBean(TypeFloatItemBean.FloatItemType.text_color);
                alFloatItem.add(textColorItemBean);

                TypeFloatItemBean textStyleBean = new TypeFloatItemBean(TypeFloatItemBean.FloatItemType.text_style);
                alFloatItem.add(textStyleBean);

                TypeFloatItemBean textSizeItemBean = new TypeFloatItemBean(TypeFloatItemBean.FloatItemType.text_size);
                alFloatItem.add(textSizeItemBean);
            } else if ("img".equals(type)) {
                TypeFloatItemBean floatItemBean = new TypeFloatItemBean(R.drawable.ch_pic, TypeFloatItemBean.FloatItemType.icon_add);
                alFloatItem.add(floatItemBean);
                TypeFloatItemBean floatItemBean1 = new TypeFloatItemBean(R.drawable.dia_info, TypeFloatItemBean.FloatItemType.icon_see);
                alFloatItem.add(floatItemBean1);
            } else if ("video".equals(type)) {
                TypeFloatItemBean videoStatusItemBean = new TypeFloatItemBean(R.drawable.voice_playing, TypeFloatItemBean.FloatItemType.icon_video_status);
                alFloatItem.add(videoStatusItemBean);
                TypeFloatItemBean videoItemBean = new TypeFloatItemBean(R.drawable.wyg, TypeFloatItemBean.FloatItemType.icon_video_volume);
                alFloatItem.add(videoItemBean);
                TypeFloatItemBean floatItemBean = new TypeFloatItemBean(R.drawable.ch_pic, TypeFloatItemBean.FloatItemType.icon_add);
                alFloatItem.add(floatItemBean);
                TypeFloatItemBean floatItemBean1 = new TypeFloatItemBean(R.drawable.dia_info, TypeFloatItemBean.FloatItemType.icon_see);
                alFloatItem.add(floatItemBean1);
            } else if ("link".equals(type) || "link_acc".equals(type)) {

                // Modify is offered for every "link" page, but for "link_acc" only when
                // isTelephone is true.
                if (isTelephone || (!"link_acc".equals(type))) {
                    TypeFloatItemBean floatItemBean = new TypeFloatItemBean(R.drawable.icon_todo_setting_modify, TypeFloatItemBean.FloatItemType.icon_modify);
                    alFloatItem.add(floatItemBean);
                }
                TypeFloatItemBean floatItemBean1 = new TypeFloatItemBean(R.drawable.dia_info, TypeFloatItemBean.FloatItemType.icon_see);
                alFloatItem.add(floatItemBean1);

                if (isTelephone) {
                    TypeFloatItemBean textColorItemBean = new TypeFloatItemBean(TypeFloatItemBean.FloatItemType.text_color);
                    alFloatItem.add(textColorItemBean);
                    TypeFloatItemBean textSizeItemBean = new TypeFloatItemBean(TypeFloatItemBean.FloatItemType.text_size);
                    alFloatItem.add(textSizeItemBean);
                }
            } else if ("box".equals(type) || "blocklist".equals(type) || "block".equals(type)) {
                TypeFloatItemBean floatItemBean = new TypeFloatItemBean(R.drawable.icon_todo_setting_modify, TypeFloatItemBean.FloatItemType.icon_modify);
                alFloatItem.add(floatItemBean);
                if (isTelephone) {
                    TypeFloatItemBean icon_todo_modify_label = new TypeFloatItemBean(R.drawable.icon_sort, TypeFloatItemBean.FloatItemType.icon_modify_todo_label);
                    alFloatItem.add(icon_todo_modify_label);
                    TypeFloatItemBean textColorItemBean = new TypeFloatItemBean(TypeFloatItemBean.FloatItemType.text_color);
                    alFloatItem.add(textColorItemBean);

                    TypeFloatItemBean textStyleBean = new TypeFloatItemBean(TypeFloatItemBean.FloatItemType.text_style);
                    alFloatItem.add(textStyleBean);

                    TypeFloatItemBean textSizeItemBean = new TypeFloatItemBean(TypeFloatItemBean.FloatItemType.text_size);
                    alFloatItem.add(textSizeItemBean);
                }
            }
        }
        // Every bar ends with a separator, then delete (only when isTelephone), then "more".
        TypeFloatItemBean line = new TypeFloatItemBean(TypeFloatItemBean.FloatItemType.line);
        alFloatItem.add(line);
        if (isTelephone) {
            TypeFloatItemBean floatItemBean4 = new TypeFloatItemBean(R.drawable.dia_delite, TypeFloatItemBean.FloatItemType.icon_delete);
            alFloatItem.add(floatItemBean4);
        }
        TypeFloatItemBean floatItemBean5 = new TypeFloatItemBean(R.drawable.icon_more_select, TypeFloatItemBean.FloatItemType.icon_more);
        alFloatItem.add(floatItemBean5);
        // The adapter also gets the item so it can reflect the page's current values.
        typeFloatAdapter.updateData(alFloatItem, item1);
    }

    /**
     * Creating a playlist from this popup checks the network, then newPlayList saves it and adds
     * the current board to it.
     */
    private void initPlayListSetPopupWindow() {
        playListSetPopupWindow = new PlayListSetPopupWindow(this, restService, sessionId);
        playListSetPopupWindow.setOnMyListener(new PlayListSetPopupWindow.OnMyListener() {
            @Override
            public void onConfirm(DfromSetRequest request) {
                if (!CollectUtil.isNetworkConnected(BoardActivity.this)) {
                    Toast.makeText(BoardActivity.this, str_bad_net, Toast.LENGTH_SHORT).show();
                    return;
                }
                newPlayList(request);
            }
        });
    }

    private void initPercentagePopupWindow() {
        percentagePopupWindow = new PercentagePopupWindow(this);
        percentagePopupWindow.setOnItemClickListener(new PercentagePopupWindow.OnItemClickListener() {
            @Override
            public void onItemClick(PercentagePopupWindow.PercentageBean item) {
                // A numeric preset uses its own scale; type1 fits the board alone, and the other
                // preset fits the board with all its pages.
                float scale = 1.0f;
                if (item.type == PercentagePopupWindow.PerCentageType.digit) {
                    scale = item.scale;
                } else if (item.type == PercentagePopupWindow.PerCentageType.type1) {
                    scale = getDformItemScale(true);
                } else {
                    scale = getDformItemScale(false);
                }
                zoomLayout.smoothScale(scale, 0, 0);
                // The chosen zoom is saved per board only in edit mode, so looking at a board
                // never changes its saved zoom.
                if (isEditMode) {
                    SharedPreferenceUtils.setScaleByDformId(BoardActivity.this, dform_id, scale);
                }
                setScaleToView(scale);
            }
        });
    }

    /**
     * Returns the zoom that fits the larger side of the board into the zoom container. Example: a
     * 1080 px wide container and a board of 2160×1000 gives 1080 / 2160 = 0.5; a taller board
     * divides the container height by the board height instead. A zero size in either direction
     * returns 1.0.
     */
    private float getDformItemScale(boolean onlyDform) {
        Integer[] ret = getBoardSize(onlyDform);
        if (ret[0] > 0 && ret[1] > 0) {
            if (ret[0] >= ret[1]) {
                return (float) zoomLayout.getWidth() / (float) ret[0];
            } else {
                return (float) zoomLayout.getHeight() / (float) ret[1];
            }
        }
        return 1.0f;
    }


    /**
     * Returns {width, height} of the area to fit. It starts from the board's stored size when both
     * are positive and, unless onlyDform is set, grows to the farthest right and bottom page edge.
     * Example: a 1000×800 board with a page at left 900 and width 300 gives a width of 1200.
     */
    private Integer[] getBoardSize(boolean onlyDform) {
        int maxW = 0;
        int maxH = 0;
        if (currentDformItem != null) {
            if (currentDformItem.user_input_json != null) {
                if (currentDformItem.user_input_json.width > 0 && currentDformItem.user_input_json.height > 0) {
                    maxW = currentDformItem.user_input_json.width;
                    maxH = currentDformItem.user_input_json.height;
                }
            }
        }
        if (!onlyDform) {
            for (DragScaleView dragScaleView : dragScaleViews) {
                DformPageGetResponse.Items item = dragScaleView.item1;
                if (item != null) {
                    if (item.contenthtml != null) {
                        if (item.contenthtml.style != null) {
                            if ((item.contenthtml.style.left + item.contenthtml.style.width) > maxW) {
                                maxW = item.contenthtml.style.left + item.contenthtml.style.width;
                            }
                            if ((item.contenthtml.style.top + item.contenthtml.style.height) > maxH) {
                                maxH = item.contenthtml.style.top + item.contenthtml.style.height;
                            }
                        }
                    }
                }
            }
        }
        return new Integer[]{maxW, maxH};
    }


    // 下面是涉及弹窗相关的内容
    private void initDialog() {
        // Builds each dialog once and wires its callbacks to the selection in item1.
        selectTodoTagDialog = new SelectTodoTagDialog(this, restService, sessionId);
        selectTodoTagDialog.setOnMyListener(new SelectTodoTagDialog.OnMyListener() {
            @Override
            public void confirm(int position, int count, String label, TodoTagSet.TodoTagSetBean labelBean) {
                if (!CollectUtil.isNetworkConnected(context)) {
                    Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
                    return;
                }
                selectTodoTagDialog.dismiss();
                // The chosen count is passed as a string, together with the label text and the
                // label bean.
                changeTodoLabel("" + count, label, labelBean);
            }
        });

        // The "more" dialog acts on item1, the page selected when it opened.
        selectMoreDialog = new SelectMoreDialog(this);
        selectMoreDialog.setOnButtonClick(new SelectMoreDialog.OnButtonClick() {

            @Override
            public void copySection() {
                setFloatMenuHid();
                showCopyDformPageDialog(item1);
            }

            @Override
            public void moveSectionUpOrDown(String updownType) {
                if (updownType != null) {
                    moveDformPageUpOrDown(item1, updownType);
                }
            }

            @Override
            public void rotate() {
                rotateDformPage();
            }

            @Override
            public void showMore() {
                // Pages without a keyword count as allowed. Only a keyword whose ismember is false
                // gets the no-permission prompt.
                boolean ismember = true;
                if (item1 != null && item1.keyword != null) {
                    ismember = item1.keyword.ismember;
                }
                if (ismember) {

                    dforomPageAddPopupWindow.showPopupWindow(currentDformItem, item1);
                } else {
                    showNoPermission(item1);
                }
            }
        });

        shareDialog = new ShareDialog(this);
        shareAppInnerDialog = new ShareAppInnerDialog(this);

        promptDialog = new PromptDialog(this);
        promptDialog.setOnClickListener(new PromptDialog.OnClickListener() {
            @Override
            public void confirm(int flag) {
                // Confirm flags match the show*Dialog calls: 1 copies the board, 2 deletes it, 3
                // copies the selected page, 4 deletes it.
                if (flag == 1) {
                    copyDform();
                } else if (flag == 2) {
                    deleteDform();
                } else if (flag == 3) {
                    copyDformPage(item1);
                } else if (flag == 4) {
                    deleteDformPage(item1);
                }
            }

            @Override
            public void cancel(int flag) {
            }
        });

        createNoteTagDialog = new CreateNoteTagDialog(context);
        createNoteTagDialog.setOnNoteTagListener(new CreateNoteTagDialog.OnNoteTagListener() {
            @Override
            public void returnTags(ArrayList<GetNoteTag.MyKeyWord> tags, GetNoteTag.MyKeyWord dformTag, boolean isCancelByBack) {
                // The keyword list is replaced and the title rebuilt, unless the dialog was closed
                // with back.
                if (!isCancelByBack) {
                    if (currentDformItem != null) {
                        if (currentDformItem.keywords == null) {
                            currentDformItem.keywords = new ArrayList<>();
                        } else {
                            currentDformItem.keywords.clear();
                        }
                        if (tags != null) {
                            currentDformItem.keywords.addAll(tags);
                        }
                        setTitle(currentDformItem);
                    }
                }
            }
        });
    }

    /**
     * Turns the selected page a further 90 degrees. A missing or non-numeric transform counts as
     * 0, so "90" becomes "180.0" and nothing becomes "90.0". The server's reply replaces only that
     * page's view.
     */
    private void rotateDformPage() {
        if (item1 == null) {
            setBoardFloatIsVisble(View.GONE);
        } else {
            if (!CollectUtil.isNetworkConnected(context)) {
                Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
                return;
            }
            setBoardFloatIsVisble(View.GONE);
            waitDialog.startProgressDialog(null);
            final DformPageSetRequest request = new DformPageSetRequest();
            request.docpage_Id = item1.docpage_Id;
            request.contenthtml = new DformPageSetRequest.Contenthtml();
            try {
                // The style is copied through a JSON round trip so the request gets its own object
                // of the request type. If that fails, an empty style is sent with just the new
                // transform.
                request.contenthtml.style = gson.fromJson(gson.toJson(item1.contenthtml.style), DformPageSetRequest.Style.class);
            } catch (Exception e) {
                request.contenthtml.style = new DformPageSetRequest.Style();
            }
            float transform = 0;
            try {
                transform = Float.parseFloat(item1.contenthtml.style.transform);
            } catch (Exception e) {
            }

            request.contenthtml.style.transform = String.valueOf(transform + 90);
            restService.setDformPage(sessionId, request, new Callback<DformPageSetResponse>() {
                @Override
                public void success(DformPageSetResponse response, Response response2) {
                    waitDialog.stopProgressDialog();
                    if (response != null) {
                        if (response.isSuccess) {
                            replaceDragScaleViewFromList(request.docpage_Id, response.item);
                        } else {
                            Toast.makeText(BoardActivity.this.context, response.message, Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    waitDialog.stopProgressDialog();
                    Toast.makeText(BoardActivity.this.context, str_ask_failure + '\n' + error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Creates a playlist through setDform. On success the board lists are refreshed, the popup
     * closes, and the current board is added to the new playlist with "0".
     */
    private void newPlayList (DfromSetRequest request) {
        // create playlist(btn)->dform/set
        waitDialog.startProgressDialog(null);
        restService.setDform(sessionId, request, new retrofit.Callback<DformSetResponse>() {
            @Override
            public void success(DformSetResponse dformSetResponse, Response response) {
                waitDialog.stopProgressDialog();
                if (dformSetResponse != null) {
                    Toast.makeText(BoardActivity.this, str_set_success, Toast.LENGTH_SHORT).show();

                    // On success, refresh the board data, close the setup popup and add this
                    // board to the new playlist, as a pick in the playlists' popup does.
                    if (dformSetResponse.isSuccess) {
                        AndroidMethod.updateBoardData(null);
                        playListSetPopupWindow.dismiss();
                        joinPlayList(dformSetResponse.item, "0");
                    }

                } else {
                    // A null body has no message, so the raw response's reason is shown instead.
                    Toast.makeText(BoardActivity.this, str_ask_failure + "\n" + response.getReason(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                waitDialog.stopProgressDialog();
                Toast.makeText(BoardActivity.this, str_ask_failure + "\n" + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * The title is view name, first keyword caption and board name joined with "->". A board
     * without keywords throws inside the try and leaves the caption null.
     */
    private void setTitle (DformGetResponse.Item item) {
        if (item!= null) {
            String keywordStr = null;
            try{
                keywordStr = item.keywords.get(0).keywordcaption;
            }catch(Exception e){}

            String text = AndroidMethod.getSplicingStr(item.view_name, keywordStr, item.dform_name, "->");
            tv_title.setText(text);
        } else {
            tv_title.setText("");
        }
    }

    /**
     * Picking a playlist adds or removes the current board; the create option swaps this popup for
     * the playlist setup popup.
     */
    private void initJoinPlayListPopupWindow() {
        if (joinPlayListPopupWindow == null) {
            joinPlayListPopupWindow = new JoinPlayListPopupWindow(context);
            joinPlayListPopupWindow.setJoinPlayListListener(new JoinPlayListPopupWindow.OnJoinPlayListListener() {
                @Override
                public void onJoinOrRemoveFromPlayList(DformGetResponse.Item item, String del) {
                    // 加入或移出播放列表
                    joinPlayList(item, del);
                }
                @Override
                public void onCreatePlayList() {
                    joinPlayListPopupWindow.dismiss();
                    playListSetPopupWindow.showPopupWindow(null);
                }
            });
        }
    }
    /**
     * Adds the current board to playlist item, or removes it when del is "1". On success the
     * popup's cached playlist_ids is updated the same way, so its marks match the server without a
     * reload. The progress dialog that newPlayList started ends here; a pick from the popup starts
     * none.
     */
    private void joinPlayList(DformGetResponse.Item item, String del) {
        DformPlayListSetRequest dformPlayListSetRequest = new DformPlayListSetRequest();
        dformPlayListSetRequest.dform_id = item.dform_id;
        dformPlayListSetRequest.play_dform_id = currentDformItem.dform_id;
        dformPlayListSetRequest.isdeleted = del;
        restService.setdformPlayList(sessionId, dformPlayListSetRequest, new retrofit.Callback<DformPlayListSetResponse>() {
            @Override
            public void success(DformPlayListSetResponse dformPlayListSetResponse, Response response) {
                waitDialog.stopProgressDialog();
                if (dformPlayListSetResponse.isSuccess) {
                    Toast.makeText(context, str_set_success, Toast.LENGTH_SHORT).show();

                    if (joinPlayListPopupWindow != null && joinPlayListPopupWindow.isShowing()) {
                        DformGetResponse.Item dformPopupDformGetItem = joinPlayListPopupWindow.getCurrentDformItem();
                        if (dformPopupDformGetItem != null) {
                            if (dformPopupDformGetItem.playlist_ids == null)
                                dformPopupDformGetItem.playlist_ids = new ArrayList<>();

                            // "" + del turns a null flag into "null", which counts as adding.
                            if ("1".equals("" + del)) {
                                dformPopupDformGetItem.playlist_ids.remove(dformPlayListSetRequest.dform_id);
                            } else {
                                dformPopupDformGetItem.playlist_ids.add(dformPlayListSetRequest.dform_id);
                            }
                        }

                        joinPlayListPopupWindow.updateOneData();//显示效果，并刷新显示
                    }
                    AndroidMethod.updateBoardData(null);//显示效果 布告栏界面刷新
                } else {
                    Toast.makeText(context, "" + dformPlayListSetResponse.message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                waitDialog.stopProgressDialog();
                Toast.makeText(context, str_ask_failure + "\n" + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initDformMorePopupWindow() {
        if (dformMorePopupWindow == null) {
            dformMorePopupWindow = new DformMorePopupWindow(context);
            // Handles every entry of the "more" popup; the network actions check currentDformItem
            // or the connection before they run.
            dformMorePopupWindow.setOnMyListener(view -> {
                    switch (view.getId()) {
                        case R.id.ll_dform_set:
                        case R.id.ll_edit_dform:
                            setFloatMenuHid();

                            if (currentDformItem == null) {
                                Toast.makeText(context, getString(R.string.str_dform_set), Toast.LENGTH_SHORT).show();
                                return;
                            }

                            // The edit entry opens the same settings popup with its device option
                            // already picked.
                            if (view.getId() == R.id.ll_edit_dform) {
                                dformSetPopupWindow.setDefaultClickDevice();
                            }
                            dformSetPopupWindow.showPopupWindow(currentDformItem);
                            break;
                        case R.id.ll_tv_select:
                            setFloatMenuHid();

                            if ((currentDformItem.project_id != null && !"0".equals(currentDformItem.project_id)) ||
                                    (currentDformItem.store_id != null && !"0".equals(currentDformItem.store_id))) {
                                dformTvPopupWindow.showPopupWindow();
                                //进来就请求设备列表
                                getOnlineDevices();
                            } else {
                                Toast.makeText(context, getString(R.string.str_no_support_personal_menu), Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case R.id.ll_create_cover:
                            viewSaveToImage(rv_dform);//将dform布告栏画面保存为图片
                            break;
                        case R.id.ll_refresh_dform:
                            // Reuses the toolbar refresh click, so the selection reset and reload
                            // logic stays in one place.
                            iv_refresh.performClick();//界面刷新
                            break;

                        case R.id.ll_share_user:
                            shareAppInnerDialog.showDialog(currentDformItem, currentDformItem.project_id,
                                    currentDformItem.store_id, currentDformItem.dform_id, todo_items);
                            break;
                        case R.id.ll_share_link: //分享布告栏链接
                            shareDialog.showDialog(currentDformItem, currentDformItem.project_id,
                                    currentDformItem.store_id, currentDformItem.dform_id, todo_items);
                            break;
                        case R.id.ll_add_tag:
                            createNoteTagDialog.showDialog(currentDformItem, currentDformItem.keywords);
                            break;
                        case R.id.ll_copy_dform://复制现有布告栏
                            setFloatMenuHid();
                            showCopyDformDialog();
                            break;
                        case R.id.ll_delete_dform:
                            showDeleteDfromDialog();//删除现有布告栏
                            break;
                        case R.id.ll_plus_dform_page://添加布告栏页面
                            // 0L is passed as the add popup's "current" value instead of a
                            // timestamp.
                            plusDformPage(0L);
                            break;

                        case R.id.ll_favourite:
                            if (!CollectUtil.isNetworkConnected(context)) {
                                Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
                                return;
                            }

                            // A blank fav_id means the board is not a favourite yet: a null type
                            // adds it, "delete" removes it.
                            if (currentDformItem.fav_id ==null || currentDformItem.fav_id.trim().length() == 0 ) {
                                dformFavourite(currentDformItem.dform_id, null);
                            } else {
                                dformFavourite(currentDformItem.dform_id, "delete");
                            }
                            break;
                        case R.id.ll_join_playlist:
                            // 获得播放列表
                            getPlayList(currentDformItem, "get");
                            break;
                        default:
                            break;

                    }
            });
        }
    }

    /**
     * Sends the favourite change. On success fav_id is set to a non-blank marker or to null, so
     * the next tap on the menu entry toggles the other way.
     */
    private void dformFavourite (String dform_id, String type) {
        DformFavourite.DformFavouriteRequest dformFavouriteRequest = new DformFavourite.DformFavouriteRequest();
        dformFavouriteRequest.dform_id = dform_id;
        dformFavouriteRequest.type = type;
        waitDialog.startProgressDialog(null);
        restService.dformFavourite(sessionId, dformFavouriteRequest, new retrofit.Callback<DformFavourite.DformFavouriteResponse>() {
            @Override
            public void success(DformFavourite.DformFavouriteResponse dformFavouriteResponse, Response response) {
                waitDialog.stopProgressDialog();
                if (dformFavouriteResponse.isSuccess) {
                    if (type == null) {
                        // Any non-blank text works here, since the toggle only checks whether
                        // fav_id is blank.
                        currentDformItem.fav_id = "非空";
                        Toast.makeText(BoardActivity.this, str_collection_successful, Toast.LENGTH_SHORT).show();
                    }
                    else{
                        currentDformItem.fav_id = null;
                        Toast.makeText(BoardActivity.this, str_collection_canceled, Toast.LENGTH_SHORT).show();
                    }

                    AndroidMethod.updateBoardData(null);
                }else{
                    Toast.makeText(context, str_ask_failure + "\n" + dformFavouriteResponse.message, Toast.LENGTH_SHORT).show();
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
     * typeid "2" asks the server for the playlist boards. The popup opens only when at least one
     * exists.
     */
    private void getPlayList(final DformGetResponse.Item bean, String additions) {
        DformGetRequest dformGetRequest = new DformGetRequest();
        dformGetRequest.typeid = "2";
        restService.getDform(sessionId, dformGetRequest, new retrofit.Callback<DformGetResponse>() {
            @Override
            public void success(DformGetResponse dformGetReponse, Response response) {
                if (dformGetReponse.isSuccess) {
                    if (dformGetReponse.items != null && dformGetReponse.items.size() > 0) {
                        joinPlayListPopupWindow.showPopupWindow(bean, dformGetReponse.items);
                    }else{
                        Toast.makeText(context, str_no_more_data, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "" + dformGetReponse.message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(context, str_ask_failure + "\n" + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * On close the text style bar hides and the bottom bar returns, then the focused text page is
     * saved and any quick-add text becomes a new page, in that order. On open, full screen is
     * left, and the style bar shows only while no add, setup or TV popup is open.
     */
    private void keyBoardListener() {
        KeyboardVisibilityEvent.setEventListener(context, new KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean isOpen) {
                if (!isOpen) {
                    ll_text_set.setVisibility(View.GONE);
                    setBoardBottomIsVisble(View.VISIBLE);
                    textDformPageChange();//提交获得焦点的文本页面的修改
                    addNewTextDformPageToServer();//添加文本页面到服务器
                } else {
                    isFullScreen = true;
                    fab_screen_full.performClick();
                    if (!dforomPageAddPopupWindow.isShowing() && !dformSetPopupWindow.isShowing() && !dformTvPopupWindow.isShowing()) {
                        ll_text_set.setVisibility(View.VISIBLE);
                        setBoardBottomIsVisble(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Only a text page that still has focus is saved. Its focus is removed first, so the saved
     * text is final and the page stops taking input.
     */
    private void textDformPageChange() {
        for (int i = 0; i < dragScaleViews.size(); i++) {
            DragScaleView dragScaleView = dragScaleViews.get(i);
            if (dragScaleView.myTextView != null && dragScaleView.myTextView.hasFocus()) {
                dragScaleView.myTextView.setFocusable(false);
                dragScaleView.myTextView.clearFocus();
                modifyTextDformPage(dragScaleView);
            }
        }
    }
    /**
     * Send and rotate serialise the whole board with dform_send set to "send" or "rotate" and pass
     * the JSON to the chosen device's TCP client.
     */
    private void initDformTvPopupWindow() {
        if (dformTvPopupWindow == null) {
            dformTvPopupWindow = new DformTvPopupWindow(context);
            dformTvPopupWindow.setOnDformTVListener(new DformTvPopupWindow.OnDformTVListener() {
                @Override
                public void connected(int position) {
                    connect(position);
                }

                @Override
                public void send(int position) {
                    currentDformItem.dform_send = "send";
                    String bean = gsonT.toJson(currentDformItem);
                    sendJsonToServe(bean, position);
                }

                @Override
                public void rotate(int status, int position) {//点击旋转功能
                    currentDformItem.dform_send = "rotate";
                    String bean = gsonT.toJson(currentDformItem);
                    sendJsonToServe(bean, status);

                }
            });
        }
    }
    /**
     * The background colour opens the colour dialog, the background image opens the image editor
     * with the popup's tag as the upload source, and confirm saves with a full reload.
     */
    private void initDformSetPopupWindow() {
        if (dformSetPopupWindow == null) {
            dformSetPopupWindow = new DformSetPopupWindow(context, restService, sessionId);
            dformSetPopupWindow.setOnMyListener(new DformSetPopupWindow.OnMyListener() {
                @Override
                public void onDismiss() {

                }

                @Override
                public void onDformBgColor(String bgcolor) {//背景颜色点击，选择颜色对话框
                    showSelectColorDialog(null, bgcolor);
                }

                @Override
                public void onDformBgImg(String fromT) {//背景图片点击
                    uploadImageFrom = fromT;

                    Intent intent = new Intent();
                    intent.setClass(context, MyIMGEditActivity.class);
                    intent.putExtra("from", TAG);
                    int takePhoto = 2;
                    intent.putExtra("takePhoto", takePhoto);
                    context.startActivity(intent);
                }

                @Override
                public void onConfirm(DfromSetRequest request) {//存盘
                    if (!CollectUtil.isNetworkConnected(context)) {
                        Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    dformSetPopupWindow.dismiss();
                    setDform(request, true);
                }
            });
        }
    }
    /**
     * The dialog is built once; the tag that comes back routes the colour to the board setup
     * popup, to the add popup's border, text or background colour, or, for "changeTextColor", to
     * the selected page. A colour pick without network only shows a toast.
     */
    private void showSelectColorDialog(String tag, String selectedTColor) {
        if (selectColorDialog == null) {
            selectColorDialog = new SelectTextColorDialog(this);
            selectColorDialog.setOnColorChangeListener(new SelectTextColorDialog.OnColorChangeListener() {
                @Override
                public void onColorChange(String color, String tag1) {
                    if (!CollectUtil.isNetworkConnected(context)) {//如果无网络
                        Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
                        return;

                    }else {//如果有网络
                        if (tag1.equals("dformsetColor")) {//设置或创建
                            dformSetPopupWindow.setBgcolor(color);//背景颜色设置
                        } else if (tag1.equals("dformPageColor_board")) {//控件颜色--布告栏
                            dforomPageAddPopupWindow.setTvBoardColor(color);
                        } else if (tag1.equals("dformPageColor_text")) {//控件颜色--文本框
                            dforomPageAddPopupWindow.setTvFontColor(color);
                        } else if (tag1.equals("dformPageColor_bg")) {//控件颜色--背景
                            dforomPageAddPopupWindow.setBgcolor(color);
                        } else if (tag1.equals("changeTextColor")) {//更改字体颜色
                            if (item1 != null && item1.contenthtml != null && item1.contenthtml.style != null) {
                                // The style is cloned so item1 keeps its old colour until the
                                // server accepts; updateDformPage assigns the new style on
                                // success.
                                DformPageGetResponse.Style styleTemp = gson.fromJson(gson.toJson(item1.contenthtml.style), DformPageGetResponse.Style.class);
                                styleTemp.color = color;
                                updateDformPage(styleTemp, 1);
                            }
                        }

                        selectColorDialog.cancelDialog();
                    }
                }
            });
        }

        selectColorDialog.showDialog(tag, selectedTColor);
    }

    /**
     * Opens the add popup with its default page types; the link and account-info variants below
     * restrict the type list to one entry.
     */
    private void plusDformPage(long current) {
        doScaleViewBg(null);
        setFloatMenuHid();

        if (currentDformItem == null) {
            Toast.makeText(context, getString(R.string.str_dform_page_add), Toast.LENGTH_SHORT).show();
            return;
        }

        dforomPageAddPopupWindow.showPopupWindow(current, currentDformItem, null, true);
    }

    /**
     * Same as plusDformPage, but the type list holds only a "link" entry.
     */
    private void plusDformLinkPage(long current) {
        doScaleViewBg(null);
        setFloatMenuHid();

        if (currentDformItem == null) {
            Toast.makeText(context, getString(R.string.str_dform_page_add), Toast.LENGTH_SHORT).show();
            return;
        }

        dforomPageAddPopupWindow.showPopupWindow(current, currentDformItem, null, false);

        List<DformBlockTypeGetResponse.Item> spList = new ArrayList<>();

        DformBlockTypeGetResponse.Item spItem = new DformBlockTypeGetResponse.Item();
        spItem.blockname = getString(R.string.hyperlink);
        spItem.type = "link";
        spList.add(spItem);
        dforomPageAddPopupWindow.setBlockSp(spList);
    }

    /**
     * Same as plusDformPage, but the type list holds only a "link_acc" entry.
     */
    private void plusDformAccountInfo(long current) {
        doScaleViewBg(null);
        setFloatMenuHid();

        if (currentDformItem == null) {
            Toast.makeText(context, getString(R.string.str_dform_page_add), Toast.LENGTH_SHORT).show();
            return;
        }

        dforomPageAddPopupWindow.showPopupWindow(current, currentDformItem, null, false);
        List<DformBlockTypeGetResponse.Item> spList = new ArrayList<>();

        DformBlockTypeGetResponse.Item spItem = new DformBlockTypeGetResponse.Item();

        spItem.blockname = getString(R.string.str_colleague_account_info);
        spItem.type = "link_acc";
        spList.add(spItem);

        dforomPageAddPopupWindow.setBlockSp(spList);
    }
    /**
     * The add popup asks for a tag's list statuses, the colour dialog and the image or video
     * editor. Its final confirm saves the page through setDformPage2.
     */
    private void initDformPageAddPopupWindow() {
        if (dforomPageAddPopupWindow == null) {
            dforomPageAddPopupWindow = new DformPageAddPopupWindow(context, restService, sessionId);
            dforomPageAddPopupWindow.setOnMyListener(new DformPageAddPopupWindow.OnMyListener() {
                @Override
                public void onListStatusSet(String status) {
                    getDocTodoTagSet_board(status);
                }

                @Override//显示颜色选择对话框
                public void onDformbg(String bgcolor) {
                    BoardActivity.this.showSelectColorDialog(null, bgcolor);
                }

                @Override
                public void onPageAddPopup(String action, String from, String elem_id, String wfemltableid) {
                    // takePhoto is 2 for images and 3 for video. The source tag and ids are stored
                    // so the upload callbacks can send the result back to the popup.
                    if ("img".equals(action) || "video".equals(action)) {//点击图片按钮 或者 视频按钮
                        int takePhoto = 2;//圖片
                        if ("video".equals(action)) {
                            takePhoto = 3;
                        }

                        uploadImageFrom = from;
                        elem_id_T = elem_id;
                        wfemltableid_T = wfemltableid;

                        Intent intent = new Intent();
                        intent.setClass(context, MyIMGEditActivity.class);
                        intent.putExtra("from", TAG);
                        intent.putExtra("takePhoto", takePhoto);
                        context.startActivity(intent);
                    }
                }

                @Override//上传布告栏新页数据
                public void onViewClick(boolean openKeyboard, DformPageSetRequest request) {
                    dforomPageAddPopupWindow.dismiss();
                    // The popup's openKeyboard flag is passed on as isNeedAutoCreateTag.
                    setDformPage2(request, openKeyboard, item1);
                }
            });
        }
    }

	/**
	 * Orders DragScaleViews by ascending sortorder; equal values compare as 0. Collections.sort is
	 * stable, so ties keep their list order. A non-DragScaleView element throws
	 * ClassCastException.
	 *
	 * Orders pages by ascending sortorder. Pages with equal values keep their previous relative
	 * order, because Collections.sort is stable.
	 *
	 * Sorts DragScaleView items by ascending sortorder. Any other element type fails the cast.
	 * Equal values return 0, so a stable sort keeps their order.
	 */
	public class ComparatorView implements Comparator {
		@Override
		public int compare(Object lhs, Object rhs) {
			DragScaleView dragScaleViewLhs = (DragScaleView) lhs;
			DragScaleView dragScaleViewRhs = (DragScaleView) rhs;
			if (dragScaleViewLhs.sortorder > dragScaleViewRhs.sortorder){
				return 1;
			}
			if (dragScaleViewLhs.sortorder == dragScaleViewRhs.sortorder){
				return 0;
			}
			return -1;
		}
	}

	/**
	 * Changes the list label of item1. The request repeats every style field of the page, because
	 * the server stores the style as a whole, and selectjson is rebuilt with the chosen label and
	 * count.
	 */
	private void changeTodoLabel(String labelStr, String impStr, TodoTagSet.TodoTagSetBean item) {
		DformPageSetRequest request = new DformPageSetRequest();
		request.dformpage_name = currentDformItem.dformpage_name;

		request.contenthtml = new DformPageSetRequest.Contenthtml();

		DformPageSetRequest.Style style = new DformPageSetRequest.Style();
		if (item1.contenthtml != null) {
			request.contenthtml.text = item1.contenthtml.text;
			if (item1.contenthtml.style != null) {
				style.border_color = item1.contenthtml.style.border_color;
				style.border_width = item1.contenthtml.style.border_width;
				// Geometry goes as strings because the request's style fields are strings.
				style.width = item1.contenthtml.style.width + "";
				style.height = item1.contenthtml.style.height + "";
				style.left = item1.contenthtml.style.left + "";
				style.top = item1.contenthtml.style.top + "";
				style.transparent = item1.contenthtml.style.transparent;
				style.bgcolor = item1.contenthtml.style.bgcolor;
				style.bgimg = item1.contenthtml.style.bgimg;
				style.transform = item1.contenthtml.style.transform;
				style.line_height = item1.contenthtml.style.line_height;
				style.padding = item1.contenthtml.style.padding;
				style.list_left = item1.contenthtml.style.list_left;
				style.list_right = item1.contenthtml.style.list_right;
				style.elem_id = item1.contenthtml.style.elem_id;
				style.wfemltableid = item1.contenthtml.style.wfemltableid;
				style.color = item1.contenthtml.style.color;
				style.font_style = item1.contenthtml.style.font_style;
				style.font_size = item1.contenthtml.style.font_size;
			}
		}

		request.contenthtml.style = style;
		request.contenthtml.selectjson = AndroidMethod.setSelectjsonValue(request.contenthtml, item1.contenthtml.type, item, labelStr);

		request.docpage_Id = item1.docpage_Id;
		request.dform_id = currentDformItem.dform_id;

		// item1 is captured here because resetMenu sets it to null before the reply comes back.
		final DformPageGetResponse.Items myItem = item1;
		resetMenu();

		waitDialog.startProgressDialog(null);

		restService.setDformPage(sessionId, request, new retrofit.Callback<DformPageSetResponse>() {
			@Override
			public void success(DformPageSetResponse dformPageSetResponse, Response response) {
				waitDialog.stopProgressDialog();
				if (dformPageSetResponse != null) {
					if (dformPageSetResponse.isSuccess) {
						replaceDragScaleViewFromList(myItem.docpage_Id, dformPageSetResponse.item);
					} else {
						Toast.makeText(context, str_ask_failure + "\n" + dformPageSetResponse.message, Toast.LENGTH_SHORT).show();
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
	 * Ids are compared as strings, so a number and its text form match, and a null id only matches
	 * another null. Only the first match is replaced.
	 */
	private void replaceDragScaleViewFromList(String docpage_Id, DformPageGetResponse.Items item) {
		for (DragScaleView dragScaleView : dragScaleViews) {
			if ((dragScaleView.docpage_Id + "").equals(docpage_Id + "")) {
				replaceDragScaleView(dragScaleView, item);
				break;
			}
		}
	}

	/**
	 * Swaps a page view for one built from new data. The old view leaves the list and both
	 * containers (only one actually holds it), doDformPageView adds the new view to
	 * dragScaleViews, the list is re-sorted, and the view goes in at its sorted index. Example:
	 * sortorders 1 and 3 with a new 2 gives index 1. An unsupported type builds nothing, so
	 * indexOf is -1 and nothing is added.
	 */
	private void replaceDragScaleView(DragScaleView dragScaleView, final DformPageGetResponse.Items item) {
		dragScaleViews.remove(dragScaleView);

		rv_dform_main.removeView(dragScaleView);
		ll_dform_main.removeView(dragScaleView);

		DragScaleView _dragScaleView = doDformPageView(item);

		Comparator comp = new ComparatorView();
		Collections.sort(dragScaleViews, comp);

		int index = dragScaleViews.indexOf(_dragScaleView);
		if(index != -1) {
			if(currentDformItem.user_input_json == null || currentDformItem.user_input_json.device_type == null
					|| !"0".equals(currentDformItem.user_input_json.device_type.trim())) {
				rv_dform_main.addView(_dragScaleView, index);
			} else {
				ll_dform_main.addView(_dragScaleView, index);
			}
		}
	}

	/**
	 * Saves one page. With isReload the selection is cleared first and the whole board is rebuilt
	 * on success; moves and text edits pass false, because their view already shows the change.
	 */
	private void setDformPage(final DformPageSetRequest request, final boolean isReload) {
		if (!CollectUtil.isNetworkConnected(context)) {
			Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
			return;
		}

		request.dform_id = currentDformItem.dform_id;

		if (isReload) {
			resetMenu();
		}

		restService.setDformPage(sessionId, request, new retrofit.Callback<DformPageSetResponse>() {
			@Override
			public void success(DformPageSetResponse dformPageSetResponse, Response response) {
				if (dformPageSetResponse != null) {
					if (dformPageSetResponse.isSuccess) {
						if (isReload) {
							dealDform(currentDformItem);
						}
					} else {
						Toast.makeText(context, dformPageSetResponse.message, Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void failure(RetrofitError error) {
				Toast.makeText(context, str_ask_failure + "\n" + error.getMessage(), Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Saves a page from the add popup. With isNeedAutoCreateTag, "createList" and the board name
	 * ask the server to also create a list tag, and on success the label screen opens on that new
	 * tag's settings instead of reloading the board.
	 */
	private void setDformPage2(final DformPageSetRequest request, final boolean isNeedAutoCreateTag, final DformPageGetResponse.Items item) {
		if (!CollectUtil.isNetworkConnected(context)) {
			Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
			return;
		}

		request.dform_id = currentDformItem.dform_id;

		if (isNeedAutoCreateTag) {
			request.type = "createList";
			request.listName = currentDformItem.dform_name;
		}
		resetMenu();
		restService.setDformPage(sessionId, request, new retrofit.Callback<DformPageSetResponse>() {
			@Override
			public void success(DformPageSetResponse dformPageSetResponse, Response response) {
				if (dformPageSetResponse != null) {
					if (dformPageSetResponse.isSuccess) {
						if (isNeedAutoCreateTag) {
							DformPageGetResponse.Items item = dformPageSetResponse.item;
							Intent intent = new Intent(BoardActivity.this, MatterLabelActivity.class);
							intent.putExtra("title", item.keyword.keywordcaption);
							intent.putExtra("isFromBoardActivityAndGoSettings", true);
							MatterTagResponse.MatterTag responseItem = new MatterTagResponse.MatterTag();

							try {
								// Tag and project ids are parsed separately; a bad value leaves
								// that field at its default.
								responseItem.keywordtagid = Integer.parseInt(item.keyword.keywordtagid);
							} catch (Exception err) {}

							try {
								responseItem.project_id = Integer.parseInt(item.keyword.project_id);
							} catch (Exception err) {}

							intent.putExtra("dform_id", item.dform_id);

							responseItem.keywordcaption = item.keyword.keywordcaption;
							responseItem.isactive = item.keyword.isactive;
							responseItem.groupid = item.keyword.groupid;
							responseItem.tagtypeid = item.keyword.tagtypeid;
							responseItem.wfcolor = item.keyword.wfcolor;
							responseItem.authoruserid = item.keyword.authoruserid;
							responseItem.formdocid = item.keyword.formdocid;


							// The keyword colour is lowercased and parsed; a missing or unparsable
							// one falls back to the theme colour.
							try {
								responseItem.wfcolor = responseItem.wfcolor.toLowerCase().trim();
								responseItem.color_int = Color.parseColor(responseItem.wfcolor);
							} catch (Exception err) {
								responseItem.wfcolor = WorkUitls.THEME_COLOR.toLowerCase().trim();
								responseItem.color_int = Color.parseColor(responseItem.wfcolor);
							}

							MatterLabelActivity.setMsg(responseItem, MatterUtils.TodoClickType.TYPE_Label);
							startActivity(intent);
						} else {
							dealDform(currentDformItem);
						}
					} else {
						Toast.makeText(context, dformPageSetResponse.message, Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void failure(RetrofitError error) {
				Toast.makeText(context, str_ask_failure + "\n" + error.getMessage(), Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Saves a page whose image or video was replaced and swaps only that page's view, leaving the
	 * rest of the board in place.
	 */
	private void replaceDformPageImg(final DformPageSetRequest request) {
		if (!CollectUtil.isNetworkConnected(context)) {
			Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
			return;
		}

		restService.setDformPage(sessionId, request, new retrofit.Callback<DformPageSetResponse>() {
			@Override
			public void success(DformPageSetResponse dformPageSetResponse, Response response) {
				if (dformPageSetResponse != null) {
					if (dformPageSetResponse.isSuccess) {
						replaceDragScaleViewFromList(request.docpage_Id, dformPageSetResponse.item);
					} else {
						Toast.makeText(context, dformPageSetResponse.message, Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void failure(RetrofitError error) {
				Toast.makeText(context, str_ask_failure + "\n" + error.getMessage(), Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Saves board settings. On success the reply becomes currentDformItem, and the board is
	 * rebuilt or only retitled depending on isReload.
	 */
	private void setDform(DfromSetRequest request, final boolean isReload) {
		restService.setDform(sessionId, request, new retrofit.Callback<DformSetResponse>() {
			@Override
			public void success(DformSetResponse dformSetResponse, Response response) {
				if (dformSetResponse.isSuccess) {
					updateDformItem(dformSetResponse.item);
					if (isReload) {
						dealDform(currentDformItem);
					} else {
						setTitle(currentDformItem);
					}
				} else {
					Toast.makeText(context, dformSetResponse.message, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void failure(RetrofitError error) {
				Toast.makeText(context, str_ask_failure + "\n" + error.getMessage(), Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * The server's board reply lacks the counts and permission flags, so they are carried over
	 * when the id matches. A null id throws and is caught, and the reply is still used. The new
	 * item is then passed to the other open screens that show this board.
	 */
	private void updateDformItem(DformGetResponse.Item item) {
		if (currentDformItem != null && item != null) {
			try {
				if (currentDformItem.dform_id.equals(item.dform_id) ) {
					item.editCount = currentDformItem.editCount;
					item.readCount = currentDformItem.readCount;

					item.delete = currentDformItem.delete;
					item.edit = currentDformItem.edit;
					item.add = currentDformItem.add;
				}
			} catch (Exception ex) {

			}
		}

		currentDformItem = item;

		if (CommonField.chatNewActivity != null && CommonField.chatNewActivity.boardFragment != null) {
			CommonField.chatNewActivity.boardFragment.updateDformItem(item);
		}

		AndroidMethod.updateBoardData(null);
		if (CommonField.playListActivity != null) {
			CommonField.playListActivity.updateDformItem(item);
		}
	}

	/**
	 * A blank message falls back to the generic failure text. The refresh button is shown so the
	 * user can retry.
	 */
	private void getDformFailed(String msg, int resId) {
		if(msg != null && msg.trim().length() != 0) {
			tv_prompt.setText(msg.trim());
		} else {
			tv_prompt.setText(str_Failed);
		}

		iv_prompt.setImageResource(resId);
		iv_refresh.setVisibility(View.VISIBLE);

		view_board.setVisibility(View.GONE);
		ll_prompt.setVisibility(View.VISIBLE);
		iv_progress.setVisibility(View.GONE);
	}

	/**
	 * Loads the board by id or serial number. The toolbar actions are hidden while loading, and
	 * offline goes straight to the error view.
	 */
	private void getDform(boolean byId, String dform_id_sn) {
		askingDformData();
		view_board.setVisibility(View.GONE);
		ll_prompt.setVisibility(View.GONE);
		iv_progress.setVisibility(View.VISIBLE);
		tv_title.setText(str_loading);

		if (!CollectUtil.isNetworkConnected(context)) {
			tv_title.setText(str_Failed);
			getDformFailed(str_bad_net, R.drawable.icon_no_net);
			Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
			return;
		}

		DformGetRequest2 request = new DformGetRequest2();
		if (byId) {
			request.dform_id = dform_id_sn;
		} else {
			request.dform_sn = dform_id_sn;
		}

		restService.getDformByDformId(sessionId, request, new retrofit.Callback<DformGetResponse>() {
			@Override
			public void success(DformGetResponse dformGetResponse, Response response) {
				if (dformGetResponse != null) {
					if (dformGetResponse.isSuccess) {
						if (dformGetResponse.item != null) {
							tv_title.setText(str_load_the_success);

							// Permission flags come on the response envelope, but the rest of the
							// screen reads them from the item, so they are copied onto it.
							dformGetResponse.item.delete = dformGetResponse.delete;
							dformGetResponse.item.edit = dformGetResponse.edit;
							dformGetResponse.item.add = dformGetResponse.add;

							dealDform(dformGetResponse.item);

							if (isNeedAutoCreateDformPage) {
								isNeedAutoCreateDformPage = false;
								autoNewDformPage(dformGetResponse.item);
							}
						} else {
							tv_title.setText(str_no_more_data);
							getDformFailed(str_no_more_data, R.drawable.icon_no_todo);
						}
					} else {
						tv_title.setText(str_Failed);
						getDformFailed(str_ask_failure + "\n" + dformGetResponse.message, R.drawable.icon_no_todo);
					}
				} else {
					tv_title.setText(str_Failed);
					getDformFailed(str_ask_failure + "\n" + response.getReason(), R.drawable.icon_no_net);
				}
			}

			@Override
			public void failure(RetrofitError error) {
				tv_title.setText(str_Failed);
				getDformFailed(str_ask_failure + "\n" + error.getMessage(), R.drawable.icon_no_net);
			}
		});
	}

	/**
	 * Shows a board: clears both containers and the page list, records the ids, sizes the board,
	 * sets its background, then fetches its pages. A board without user_input_json stops after the
	 * clearing, with only a toast.
	 */
	private void dealDform(final DformGetResponse.Item item) {
		if (item == null) {
			tv_title.setText(str_no_more_data);
			getDformFailed(str_no_more_data, R.drawable.icon_no_todo);
			return;
		}

		view_board.setVisibility(View.VISIBLE);
		ll_prompt.setVisibility(View.GONE);
		iv_progress.setVisibility(View.GONE);

		if (rv_dform_main.getChildCount() != 0) {
			rv_dform_main.removeAllViews();
		}

		if (ll_dform_main.getChildCount() != 0) {
			ll_dform_main.removeAllViews();
		}

		dragScaleViews.clear();

		dform_id = item.dform_id;
		dform_sn = item.dform_sn;
		DformGetResponse.User_input_json user_input_json = item.user_input_json;

		if (user_input_json == null) {
			Toast.makeText(context, str_no_more_data, Toast.LENGTH_SHORT).show();
			return;
		}

		item.is_read = is_read;
		this.currentDformItem = item;

		setTitle(item);

		showViewByMode();

		int width_full;
		int height_full;

		int width;
		int height;

		// List mode (device_type "0") and boards without a positive width and height both get the
		// screen width and a wrap-content height. Only the remaining case uses the stored pixel
		// size.
		if(user_input_json.device_type != null && "0".equals(user_input_json.device_type.trim())
				|| user_input_json.width <= 0 || user_input_json.height <= 0) {

			// The width follows the current orientation: for a 1080×2340 screen this is 1080 in
			// portrait and 2340 in landscape.
			if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				width_full = Math.max(CommonField.deviceWidth, CommonField.deviceHeight);
			} else{
				width_full = Math.min(CommonField.deviceWidth, CommonField.deviceHeight);
			}

			// WRAP_CONTENT lets the board grow with its pages; this value is used for both the
			// board and its frame.
			height_full = ViewGroup.LayoutParams.WRAP_CONTENT;

			if(user_input_json.device_type != null && "0".equals(user_input_json.device_type.trim())) {
				rv_dform_main.setVisibility(View.GONE);
				sl_dform_main.setVisibility(View.VISIBLE);
			} else {
				rv_dform_main.setVisibility(View.VISIBLE);
				sl_dform_main.setVisibility(View.GONE);
			}

			width = width_full;
			height = height_full;
		} else {
			width_full = user_input_json.width;
			height_full = user_input_json.height;
			// board size is given in pixels
			width = width_full;
			height = height_full;
			rv_dform_main.setVisibility(View.VISIBLE);
			sl_dform_main.setVisibility(View.GONE);
		}

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
		params.gravity = Gravity.TOP | Gravity.START;
		rv_dform.setLayoutParams(params);

		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(width, height);
		rv_dform_main.setLayoutParams(params2);

		RelativeLayout.LayoutParams params2_sc = new RelativeLayout.LayoutParams(width, height);
		sl_dform_main.setLayoutParams(params2_sc);

		// Background priority is image, then colour, then a red outline when neither is set. With
		// an image the inner layers are cleared so the image on the frame shows through.
		if (user_input_json.bgimg != null && !"".equals(user_input_json.bgimg)) {
			rv_dform_main_stroke.setBackgroundColor(Color.TRANSPARENT);
			rv_dform_main.setBackgroundColor(Color.TRANSPARENT);
			ll_dform_main.setBackgroundColor(Color.TRANSPARENT);
			Glide.with(getApplicationContext())
					.asBitmap()
					.load(user_input_json.bgimg)
					.into(new SimpleTarget<Bitmap>() {

						@Override
						public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
							Drawable drawable = new BitmapDrawable(bitmap);
							rv_dform_main_stroke.setBackground(drawable);
						}
					});
			RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(width_full, height_full);
			rv_dform_main_stroke.setLayoutParams(params3);
		} else if (user_input_json.bgcolor != null && !"".equals(user_input_json.bgcolor)) {
			// Color.parseColor throws on a malformed colour string.
			int bgColor = Color.parseColor(user_input_json.bgcolor);
			rv_dform_main_stroke.setBackgroundColor(bgColor);
			rv_dform_main.setBackgroundColor(bgColor);
			ll_dform_main.setBackgroundColor(bgColor);
			RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(width_full, height_full);
			rv_dform_main_stroke.setLayoutParams(params3);
		} else {
			GradientDrawable strokeDrawable = new GradientDrawable();
			strokeDrawable.setShape(GradientDrawable.RECTANGLE);

			// The frame is two strokes larger than the board so the 1.5 dp outline sits outside
			// it. Example: a 1000×800 board with a 3 px stroke gives a 1006×806 frame.
			int stroke = AndroidMethod.dip2px(BoardActivity.this, 1.5F);
			strokeDrawable.setStroke(stroke, Color.RED);

			rv_dform_main_stroke.setBackground(strokeDrawable);

			RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(
					width_full + stroke * 2, height_full + stroke * 2);

			rv_dform_main_stroke.setLayoutParams(params3);
		}

		// Pages are requested only after the board has been sized.
		dformPageGet(item);
	}

    /**
     * Finds the views, wires listeners and builds the float bar and drawers; it runs before any
     * board data exists.
     */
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
        view_board = findViewById(R.id.view_board);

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
        // The strike-through flag is set on the checkbox's own label, so it shows the style it
        // toggles.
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

        ad_view_close.setOnClickListener(onClickListener);

        if (adShow) {
            AndroidMethod.initAdView(this, ad_view_container, ad_view_close);
        }

        // Checking adds the style and reapplies the list. Unchecking removes it, clears every
        // style and reapplies what remains. setFontStyle(List<String>) later clears font_style_T,
        // so names added while it ticks boxes do not stay.
        cb_bold.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                font_style_T.add("bold");
                setFontStyle_T();
            } else {
                try {
                    font_style_T.remove("bold");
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

        cb_underline.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        // Taps on the zoom area go to the board's click handler, which deselects pages.
        zoomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

                // With a text page selected, a double tap does not zoom; after the delay it
                // reopens that page's edit entry instead.
                if (item1 == null || !"txt".equals(item1.contenthtml.type)) {
                    zoomLayout.smoothScale(scale, targetX, targetY);
                }

                // apply the new scale once the zoom animation has had time to run
                new Handler() {
                    @Override
                    public void handleMessage(@NonNull Message msg) {
                        // The scale no longer matches a preset, so the popup's preset selection is
                        // cleared.
                        if (percentagePopupWindow.currentPercentageBean != null) {
                            percentagePopupWindow.currentPercentageBean.isSelected = false;
                            percentagePopupWindow.currentPercentageBean = null;
                        }

                        if (isEditMode)
                            SharedPreferenceUtils.setScaleByDformId(BoardActivity.this, dform_id, zoomLayout.getScale());
                        setScaleToView(zoomLayout.getScale());

                        if (item1 != null && "txt".equals(item1.contenthtml.type))
                            handleTypeForTypeFloat(0, item1, currentChoseDragScaleView);
                    }
                }.sendEmptyMessageDelayed(1, 200);
            }

            @Override
            public void onScaleGestureEnd() {
                // Same clearing and saving as after a double tap, run when a pinch ends.
                if (percentagePopupWindow.currentPercentageBean != null) {
                    percentagePopupWindow.currentPercentageBean.isSelected = false;
                    percentagePopupWindow.currentPercentageBean = null;
                }

                if (isEditMode)
                    SharedPreferenceUtils.setScaleByDformId(BoardActivity.this, dform_id, zoomLayout.getScale());
                setScaleToView(zoomLayout.getScale());
            }
        });


        // In edit mode, a long press on empty board space adds a text box at the touch point. It
        // does nothing while the zoom layout blocks page gestures. It always returns true, so no
        // click follows the long press.
        rv_dform_main.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (isEditMode && currentDformItem.edit) {
                    if (!zoomLayout.isDragScaleViewCanGo) {
                        return true;
                    }
                    if (floatMenu != null && floatMenu.isShowing()) {
                        floatMenu.dismiss();
                    }
                    doScaleViewBg(null);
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

                // Returns false so click and long click still fire; this listener runs first, so
                // pointX and pointY are set before a long click uses them.
                pointX = (int) event.getX();
                pointY = (int) event.getY();

                return false;
            }
        });
        initSlidingDrawer();
    }

    /**
     * Example: a scale of 0.756 shows "76%".
     */
    private void setScaleToView(float scale) {
        tv_scale.setText(Math.round(scale * 100) + "%");
    }

    /**
     * Reapplies the current style list to the edited page and to the quick-add box, whichever
     * exist.
     */
    public void setFontStyle_T() {
        if (currentEditTextView != null)
            setFontStyle(font_style_T, currentEditTextView);
        if (quickAddEditText != null)
            setFontStyle(font_style_T, quickAddEditText);
    }

    private void initService() {
        // Each call builds a new adapter with NONE logging, so no request or response body goes to
        // the log.
        RestAdapter restAdapter = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE)
                .setEndpoint(CommonField.endpoint).build();
        // restService is built once here and kept for the activity's life; every call and popup
        // uses it.
        restService = restAdapter.create(WPService.class);

        session = new SessionManager(context);
        // The session id comes from the stored user details, and every request sends it.
        sessionId = session.getUserDetails().get("SessionId");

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

    /**
     * Fetches and builds the pages. An empty list returns early, leaving the board empty as
     * dealDform cleared it. Error -9 sends the user to login; status 6 is silent; any other
     * failure shows a prompt.
     */
    private void dformPageGet(DformGetResponse.Item currentItem) {
        DformPageGetRequest dformPageGetRequest = new DformPageGetRequest();
        dformPageGetRequest.dform_id = currentItem.dform_id;
        restService.getDformPage(sessionId, dformPageGetRequest, new retrofit.Callback<DformPageGetResponse>() {
            @Override
            public void success(DformPageGetResponse dformPageGetResponse, Response response) {
                if (dformPageGetResponse.isSuccess) {
                    if (dformPageGetResponse.items == null || dformPageGetResponse.items.size() <= 0) {
                        return;
                    }
                    // The list is emptied again because the reply may come after another rebuild
                    // already added views.
                    dragScaleViews.clear();

                    fragment_week_num = 0;
                    fragment_status_num = 0;
                    todo_items = dformPageGetResponse.items;

                    for (int i = 0; i < todo_items.size(); i++) {
                        DformPageGetResponse.Items item_Temp = dformPageGetResponse.items.get(i);
                        // contentWidth and contentHeight grow to the farthest page edge; the cover
                        // snapshot uses them for list boards. Example: a page at left 100 and
                        // width 400 makes contentWidth at least 500.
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
                promptDialog.showDialog(str_prompt, str_get_section_fail_int_note + "\n" + error.getMessage(), str_KNOW, PromptDialog.DialogType.TYPE_PROMPT);
            }
        });
    }

    /**
     * Creates the page's container view. Link pages pass their WebView. The view is added to
     * dragScaleViews here, so each build adds each page once.
     */
    private DragScaleView initDragScaleView(DformPageGetResponse.Items item, WebView dragScaleViewWebView) {
        DragScaleView dragScaleView = null;
        if (dragScaleViewWebView == null) {
            dragScaleView = new DragScaleView(context, zoomLayout);
        } else {
            dragScaleView = new DragScaleView(context, zoomLayout, dragScaleViewWebView);
        }

        dragScaleView.docpage_Id = item.docpage_Id;
        // A null sortorder counts as 0; a non-numeric one throws.
        dragScaleView.sortorder = item.sortorder == null ? 0 : Integer.valueOf(item.sortorder);


        // The board's stored size is passed along; dealDform has already checked user_input_json.
        dragScaleView.initScreenW_H(currentDformItem.user_input_json.width, currentDformItem.user_input_json.height, item);
        dragScaleViews.add(dragScaleView);
        return dragScaleView;

    }

	/**
	 * Bridge object for JavaScript in link pages: the clock-in request answers the page through
	 * its getdingdataphp function, and the address call opens a map.
	 */
	final class JsHandler {
		public WebView webView;

		public JsHandler(WebView webView) {
			this.webView = webView;
		}

		@JavascriptInterface
		public String getdingclockdata() {
			String requestcorpid = ClockInUtil.getInstance(BoardActivity.this).requestClockin(webView);
			String js = "javascript:getdingdataphp('" + requestcorpid + "')";
			webView.loadUrl(js);
			return requestcorpid;
		}

		@JavascriptInterface
		public void getmapfromxy(String jsonAddress) {
			try {
				// UTF-8 is always supported, so the catch below never runs for that reason.
				jsonAddress = URLDecoder.decode(jsonAddress, "UTF-8");
				Gson gson = new Gson();
				AddressBean addressBean = gson.fromJson(jsonAddress, AddressBean.class);
				String address = "";
				if (addressBean.title != null && addressBean.title.trim().length() != 0) {
					address = addressBean.title + "，" + addressBean.address;
				} else {
					address = addressBean.address;
				}
				AndroidMethod.goToMap(BoardActivity.this, addressBean.locx + " " + addressBean.locy, null, address);
			} catch (UnsupportedEncodingException e) {
			}
		}

	}

    /**
     * Builds the view for one page, by type: txt, img, video, link/link_acc, or
     * box/blocklist/block. Pages without contenthtml or a type return null, and unknown types show
     * "no support" and return null. Every type gets the same listener set: geometry changes are
     * saved through dealDformPage, and long presses open the menu.
     */
    private DragScaleView doDformPageView(DformPageGetResponse.Items item) {

        if (item.contenthtml == null || item.contenthtml.type == null) {
            return null;
        }
        if (currentDformItem.user_input_json != null
                && currentDformItem.user_input_json.device_type != null
                && "0".equals(currentDformItem.user_input_json.device_type.trim())) {
            int tempWidth = 0;
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                tempWidth = Math.max(CommonField.deviceWidth, CommonField.deviceHeight);
            } else {
                tempWidth = Math.min(CommonField.deviceWidth, CommonField.deviceHeight);
            }
            // List boards scale text to the width: 1080 px gives 1080 / 23 ≈ 47 px.
            item.contenthtml.style.font_size = tempWidth / 23f;
        }
        if (item.contenthtml.type.equals("txt")) {
            DragScaleView scaleView = initDragScaleView(item,null);
            scaleView.setOnDragScaleListener(new DragScaleView.OnDragScaleListener() {
                @Override
                public void attr(int l, int t, int w, int h, DformPageGetResponse.Items item) {
                    // The item's style is updated in place before saving, so later requests built
                    // from the item already carry the new geometry.
                    item.contenthtml.style.height = h;
                    item.contenthtml.style.width = w;
                    item.contenthtml.style.top = t;
                    item.contenthtml.style.left = l;
                    dealDformPage(l, t, w, h, item);
                }

                @Override
                public void onLongClick(DformPageGetResponse.Items item, Point point, DragScaleView child) {
                    editDformPage(item, point, child);
                }

                @Override
                public void setOtherScaleViewBg(DragScaleView scaleView) {
                    doScaleViewBg(scaleView);
                }

                @Override
                public void dismissDialog() {
                    if (floatMenu != null && floatMenu.isShowing()) {
                        floatMenu.show();
                    }
                }

                @Override
                public void movingOrChangingSize(View view, boolean isMove, double speed) {
                    doMovingOrChangingSize(view, isMove);
                }

                @Override
                public void moveOrChangeSizeComplete() {
                    doMoveOrChangeSizeComplete();
                }

                @Override
                public DformGetResponse.Item getDform() {
                    return currentDformItem;
                }

                @Override
                public boolean getEditMode() {
                    return isEditMode;
                }
            });
            // Rotation is applied unless the transform is "0" or "360"; Float.valueOf throws on
            // text that is not a number.
            if (item.contenthtml.style.transform != null && !"0".equals(item.contenthtml.style.transform)
                    && !"360".equals(item.contenthtml.style.transform)) {
                scaleView.setRotation(Float.valueOf(item.contenthtml.style.transform));
            }
            setLayoutParamsByDeviceType(item, scaleView);

            MyTextView textView = new MyTextView(context);
            scaleView.myTextView = textView;
            // A transparent page gets a clear background; otherwise the order is image, then
            // colour, then clear.
            if (!item.contenthtml.style.transparent) {
                if (item.contenthtml.style.bgimg != null && !"".equals(item.contenthtml.style.bgimg)) {
                    Glide.with(getApplicationContext())
                            .asBitmap()
                            .load(item.contenthtml.style.bgimg).into(new SimpleTarget<Bitmap>() {

                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            BitmapDrawable drawable = new BitmapDrawable(resource);
                            textView.setBackground(drawable);
                        }
                    });

                } else if (item.contenthtml.style.bgcolor != null && !"".equals(item.contenthtml.style.bgcolor)) {
                    textView.setBackgroundColor(Color.parseColor(item.contenthtml.style.bgcolor));
                } else {
                    textView.setBackgroundColor(Color.parseColor("#00ffffff"));
                }
            } else {
                textView.setBackgroundColor(Color.parseColor("#00ffffff"));
            }
            // With a border, the text is padded by its width and MyTextView draws the border;
            // without one, a transparent 1 px border is set.
            if (item.contenthtml.style.border_width != 0 && item.contenthtml.style.border_color != null) {
                textView.setPadding(item.contenthtml.style.border_width, item.contenthtml.style.border_width, item.contenthtml.style.border_width, item.contenthtml.style.border_width);
                textView.setAttr(item.contenthtml.style.border_color, item.contenthtml.style.border_width);
            } else {
                textView.setPadding(0, 0, 0, 0);
                textView.setAttr("#00000000", 1.0f);
            }

            if (item.contenthtml.style.font_style != null && item.contenthtml.style.font_style.size() > 0) {
                setFontStyle(item.contenthtml.style.font_style, textView);
            }
            textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            // A padding value replaces the border padding set above, because it is applied later.
            if (item.contenthtml.style.padding != null && !"".equals(item.contenthtml.style.padding)) {
                int padding = Integer.parseInt(item.contenthtml.style.padding);
                textView.setPadding(padding, padding, padding, padding);
            }

            textView.setGravity(Gravity.START | Gravity.TOP);
            textView.setText(item.contenthtml.text);
            textView.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            // Size is in pixels so it matches the pixel positions stored for the page.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, item.contenthtml.style.font_size);
            // Color.parseColor throws on a null or malformed colour.
            textView.setTextColor(Color.parseColor(item.contenthtml.style.color));
            // The text stays read-only until the edit entry makes it focusable.
            textView.setFocusable(false);
            scaleView.addView(textView);

            // addNewTextDformPageToServer records the new page's name, so after the reload that
            // page comes back selected.
            if (currentDformItem.dformpage_name != null && currentDformItem.dformpage_name.equals(item.dformpage_name)) {
                scaleView.chooseItem(scaleView);
            }
            return scaleView;
        } else if (item.contenthtml.type.equals("img")) {
            DragScaleView dragScaleView = initDragScaleView(item,null);
            dragScaleView.setBackgroundColor(Color.parseColor("#00000000"));
            dragScaleView.setOnDragScaleListener(new DragScaleView.OnDragScaleListener() {
                @Override
                public void attr(int l, int t, int w, int h, DformPageGetResponse.Items item) {
                    item.contenthtml.style.height = h;
                    item.contenthtml.style.width = w;
                    item.contenthtml.style.top = t;
                    item.contenthtml.style.left = l;
                    dealDformPage(l, t, w, h, item);
                }

                @Override
                public void onLongClick(DformPageGetResponse.Items item, Point point, DragScaleView child) {
                    editDformPage(item, point, child);
                }

                @Override
                public void setOtherScaleViewBg(DragScaleView scaleView) {
                    doScaleViewBg(scaleView);
                }

                @Override
                public void dismissDialog() {
                    if (floatMenu != null && floatMenu.isShowing()) {
                        floatMenu.show();
                    }
                }

                @Override
                public void movingOrChangingSize(View view, boolean isMove, double speed) {
                    doMovingOrChangingSize(view, isMove);
                }

                @Override
                public void moveOrChangeSizeComplete() {
                    doMoveOrChangeSizeComplete();
                }

                @Override
                public DformGetResponse.Item getDform() {
                    return currentDformItem;
                }

                @Override
                public boolean getEditMode() {
                    return isEditMode;
                }
            });
            if (item.contenthtml.style.transform != null && !"0".equals(item.contenthtml.style.transform)
                    && !"360".equals(item.contenthtml.style.transform)) {
                dragScaleView.setRotation(Float.valueOf(item.contenthtml.style.transform));
            }
            setLayoutParamsByDeviceType(item, dragScaleView);

            MyImageView imageView = new MyImageView(context);
            if (!item.contenthtml.style.transparent) {
                if (item.contenthtml.style.bgimg != null && !"".equals(item.contenthtml.style.bgimg)) {
                    Glide.with(getApplicationContext())
                            .asBitmap()
                            .load(item.contenthtml.style.bgimg).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            BitmapDrawable drawable = new BitmapDrawable(resource);
                            imageView.setBackground(drawable);
                        }
                    });
                } else if (item.contenthtml.style.bgcolor != null && !"".equals(item.contenthtml.style.bgcolor)) {
                    imageView.setBackgroundColor(Color.parseColor(item.contenthtml.style.bgcolor));
                }
            }

            if (item.contenthtml.style.border_width != 0 && item.contenthtml.style.border_color != null) {
                imageView.setPadding(item.contenthtml.style.border_width, item.contenthtml.style.border_width, item.contenthtml.style.border_width, item.contenthtml.style.border_width);
                imageView.setAttr(item.contenthtml.style.border_color, item.contenthtml.style.border_width);
            }
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

            // Glide decodes the image at the page's size.
            Glide.with(getApplicationContext()).load(item.contenthtml.img).override(item.contenthtml.style.width, item.contenthtml.style.height).into(imageView);
            dragScaleView.addView(imageView);
            return dragScaleView;
        } else if (item.contenthtml.type.equals("video")) {
            // Video pages combine a GSY player, a thumbnail, a touch overlay, a play toggle and a
            // speaker icon. The current* fields make sure only one video plays at a time.
            View videoView = LayoutInflater.from(context).inflate(R.layout.board_video, null, false);
            final StandardGSYVideoPlayer videoPlayer = videoView.findViewById(R.id.gsyVideoPlayer);
            final ImageView viewTempImage = videoView.findViewById(R.id.viewTemp);
            View viewPlay = videoView.findViewById(R.id.view_play);
            final ImageView imageView = new ImageView(context);

            View layout_bottom = videoPlayer.findViewById(R.id.layout_bottom);
            final SeekBar seekBar = videoPlayer.findViewById(R.id.progress);


            final TextView textView = videoPlayer.findViewById(R.id.current);
            LinearLayout ll_playView = videoPlayer.findViewById(R.id.ll_playView);
            ENPlayView playView = videoPlayer.findViewById(R.id.playView);
            final ImageView iv_voice = videoPlayer.findViewById(R.id.iv_voice);

            // Sets this page's speaker icon from the shared isOpenVoice flag.
            setVolume(iv_voice);
            DragScaleView linearLayout = initDragScaleView(item,null);
            linearLayout.setBackgroundColor(Color.parseColor("#00000000"));
            linearLayout.setOnDragScaleListener(new DragScaleView.OnDragScaleListener() {
                @Override
                public void attr(int l, int t, int w, int h, DformPageGetResponse.Items item) {
                    item.contenthtml.style.height = h;
                    item.contenthtml.style.width = w;
                    item.contenthtml.style.top = t;
                    item.contenthtml.style.left = l;
                    dealDformPage(l, t, w, h, item);
                }

                @Override
                public void onLongClick(DformPageGetResponse.Items item, Point point, DragScaleView child) {
                    editDformPage(item, point, child);
                }

                @Override
                public void setOtherScaleViewBg(DragScaleView scaleView) {
                    doScaleViewBg(scaleView);
                }

                @Override
                public void dismissDialog() {
                    if (floatMenu != null && floatMenu.isShowing()) {
                        floatMenu.show();
                    }
                }

                @Override
                public void movingOrChangingSize(View view, boolean isMove, double speed) {
                    // A drag faster than 5 while the video plays or is in player state 5 resets
                    // it, clearing its progress and time label.
                    if (isMove && speed > 5) {//限制速度，来取消播放
                        if (videoPlayer.isInPlayingState() || videoPlayer.getCurrentState() == 5) {
                            videoPlayer.onVideoReset();
                            seekBar.setProgress(0);
                            textView.setText("00:00");
                            typeFloatAdapter.setVideoPlayer(videoPlayer, isOpenVoice);
                        }
                    }
                    doMovingOrChangingSize(view, isMove);
                }

                @Override
                public void moveOrChangeSizeComplete() {
                    doMoveOrChangeSizeComplete();
                }

                @Override
                public DformGetResponse.Item getDform() {
                    return currentDformItem;
                }

                @Override
                public boolean getEditMode() {
                    return isEditMode;
                }
            });
            if (item.contenthtml.style.transform != null && !"0".equals(item.contenthtml.style.transform)
                    && !"360".equals(item.contenthtml.style.transform)) {
                linearLayout.setRotation(Float.valueOf(item.contenthtml.style.transform));
            }
            setLayoutParamsByDeviceType(item, linearLayout);

            // This sets the player factory globally, for every GSY player in the app.
            PlayerFactory.setPlayManager(SystemPlayerManager.class);
            videoPlayer.setLooping(true);
            videoPlayer.setNeedShowWifiTip(false);
            videoPlayer.setNeedLockFull(false);
            // Playback loops and starts 50 ms into the video.
            videoPlayer.setSeekOnStart(50);

            videoPlayer.setUp(item.contenthtml.url, true, null);

            videoPlayer.setThumbImageView(imageView);
            videoPlayer.setThumbPlay(false);
            Glide.with(getApplicationContext()).load(item.contenthtml.thumburl).override(item.contenthtml.style.width, item.contenthtml.style.height).into(imageView);
            // The overlay makes this the float bar's player, shows the bottom controls only while
            // playing or in state 5, and passes the event to the page so it can still be dragged.
            viewTempImage.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, final MotionEvent event) {
                    typeFloatAdapter.setVideoPlayer(videoPlayer, isOpenVoice);
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (layout_bottom != null) {
                            if (videoPlayer.isInPlayingState() || videoPlayer.getCurrentState() == 5) {
                                layout_bottom.setVisibility(View.VISIBLE);
                            } else {
                                layout_bottom.setVisibility(View.GONE);
                            }
                        }
                    }
                    return linearLayout.onTouch(linearLayout, event);
                }
            });

            playView.pause();
            viewPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ll_playView.performClick();
                }
            });
            layout_bottom.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if (layout_bottom.getVisibility() == View.VISIBLE) {//visible
                        setVolume(iv_voice);
                    }
                }
            });
            // If another video is current, it is reset and this one starts. Otherwise the button
            // toggles: pause when playing, resume from the saved position when past 50 ms, else
            // start from the beginning.
            ll_playView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (currentVideoPlayer != null && currentVideoPlayer != videoPlayer) {
                        currentVideoPlayer.onVideoReset();
                        currentSeekBar.setProgress(0);
                        currentTime.setText("00:00");
                        videoPlayer.startPlayLogic();
                        playView.play();
                    } else {
                        if (videoPlayer.getGSYVideoManager().isPlaying()) {
                            videoPlayer.onVideoPause();
                            playView.pause();
                        } else {
                            if (videoPlayer.getCurrentPositionWhenPlaying() > 50) {
                                videoPlayer.seekTo(videoPlayer.getCurrentPositionWhenPlaying());
                                videoPlayer.startAfterPrepared();
                                playView.play();
                            } else {
                                videoPlayer.startPlayLogic();
                                playView.play();
                            }
                        }
                    }
                    typeFloatAdapter.setVideoPlayer(videoPlayer, isOpenVoice);
                }
            });
            videoPlayer.setVideoAllCallBack(new VideoAllCallBack() {
                @Override
                public void onStartPrepared(String url, Object... objects) {
                    // A video that begins preparing becomes the current one, so the next video
                    // started elsewhere resets it.
                    if (currentVideoPlayer != videoPlayer) {
                        currentVideoPlayer = videoPlayer;
                        currentSeekBar = seekBar;
                        currentTime = textView;
                    }
                    setVolume(iv_voice);
                }

                @Override
                public void onClickStartIcon(String url, Object... objects) {
                    setVolume(iv_voice);
                }

                @Override
                public void onClickStartError(String url, Object... objects) {

                }

                @Override
                public void onClickStop(String url, Object... objects) {

                }

                @Override
                public void onClickStopFullscreen(String url, Object... objects) {

                }

                @Override
                public void onClickResume(String url, Object... objects) {
                    setVolume(iv_voice);
                }

                @Override
                public void onClickResumeFullscreen(String url, Object... objects) {

                }

                @Override
                public void onClickSeekbar(String url, Object... objects) {
                    // A seek while stopped takes over as the current video and resumes from the
                    // position.
                    if (videoPlayer.isInPlayingState() || videoPlayer.getCurrentState() == 5) {

                    } else {
                        if (currentVideoPlayer != null && currentVideoPlayer != videoPlayer) {
                            currentVideoPlayer.onVideoReset();
                            currentSeekBar.setProgress(0);
                            currentTime.setText("00:00");
                            currentVideoPlayer = videoPlayer;
                            currentSeekBar = seekBar;
                            currentTime = textView;
                        }

                        videoPlayer.seekTo(videoPlayer.getCurrentPositionWhenPlaying());
                        videoPlayer.startAfterPrepared();
                        playView.play();
                    }
                }

                @Override
                public void onClickSeekbarFullscreen(String url, Object... objects) {

                }

                @Override
                public void onAutoComplete(String url, Object... objects) {
                    // Finished videos are reset, both here and in onComplete.
                    videoPlayer.onVideoReset();
                }

                @Override
                public void onEnterFullscreen(String url, Object... objects) {

                }

                @Override
                public void onClickStartThumb(String url, Object... objects) {

                }

                @Override
                public void onClickBlank(String url, Object... objects) {

                }

                @Override
                public void onClickBlankFullscreen(String url, Object... objects) {

                }

                @Override
                public void onPrepared(String url, Object... objects) {

                }

                @Override
                public void onPlayError(String url, Object... objects) {

                }

                @Override
                public void onQuitFullscreen(String url, Object... objects) {

                }

                @Override
                public void onTouchScreenSeekVolume(String url, Object... objects) {

                }

                @Override
                public void onTouchScreenSeekPosition(String url, Object... objects) {

                }

                @Override
                public void onTouchScreenSeekLight(String url, Object... objects) {

                }

                @Override
                public void onEnterSmallWidget(String url, Object... objects) {

                }

                @Override
                public void onComplete(String url, Object... objects) {
                    videoPlayer.onVideoReset();
                }

                @Override
                public void onQuitSmallWidget(String url, Object... objects) {

                }
            });

            iv_voice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the shared speaker flag, so every video page follows this choice.
                    isOpenVoice = !isOpenVoice;
                    setVolume(iv_voice);
                    typeFloatAdapter.setVideoPlayer(videoPlayer, isOpenVoice);
                }
            });
            videoView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            linearLayout.addView(videoView);
            return linearLayout;
        } else if (item.contenthtml.type.equals("link") || item.contenthtml.type.equals("link_acc")) {

            // Link pages show a name bar, a WebView, a refresh button and an empty-state view
            // inside MyLinearLayout.
            MyLinearLayout webDformPageLayout = (MyLinearLayout) LayoutInflater.from(context).inflate(R.layout.board_web, null, false);
            LinearLayout ll_webview = webDformPageLayout.findViewById(R.id.ll_webview);


            final WebView webView = webDformPageLayout.findViewById(R.id.webView);
            DragScaleView linearLayout = initDragScaleView(item,webView);
            linearLayout.setBackgroundColor(Color.parseColor("#00000000"));
            linearLayout.setOnDragScaleListener(new DragScaleView.OnDragScaleListener() {
                @Override
                public void attr(int l, int t, int w, int h, DformPageGetResponse.Items item) {
                    item.contenthtml.style.height = h;
                    item.contenthtml.style.width = w;
                    item.contenthtml.style.top = t;
                    item.contenthtml.style.left = l;
                    dealDformPage(l, t, w, h, item);
                }

                @Override
                public void onLongClick(DformPageGetResponse.Items item, Point point, DragScaleView child) {
                    editDformPage(item, point, child);
                }

                @Override
                public void setOtherScaleViewBg(DragScaleView scaleView) {
                    doScaleViewBg(scaleView);
                }

                @Override
                public void dismissDialog() {
                    if (floatMenu != null && floatMenu.isShowing()) {
                        floatMenu.show();
                    }
                }

                @Override
                public void movingOrChangingSize(View view, boolean isMove, double speed) {
                    doMovingOrChangingSize(view, isMove);
                }

                @Override
                public void moveOrChangeSizeComplete() {
                    doMoveOrChangeSizeComplete();
                }

                @Override
                public DformGetResponse.Item getDform() {
                    return currentDformItem;
                }

                @Override
                public boolean getEditMode() {
                    return isEditMode;
                }
            });
            if (item.contenthtml.style.transform != null && !"0".equals(item.contenthtml.style.transform)
                    && !"360".equals(item.contenthtml.style.transform)) {
                linearLayout.setRotation(Float.valueOf(item.contenthtml.style.transform));
            }
            setLayoutParamsByDeviceType(item, linearLayout);

            LinearLayout ll_more = webDformPageLayout.findViewById(R.id.ll_more);
            ll_more.setVisibility(View.VISIBLE);
            // The "more" button selects this page before it opens the more dialog, so the dialog
            // acts on it.
            ll_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    linearLayout.chooseItem(linearLayout);
                    selectMoreDialog.showDialog();
                }
            });

            TextView tv_web_txt = webDformPageLayout.findViewById(R.id.tv_web_txt);
            if (item.dformpage_name != null && item.dformpage_name.trim().length() > 0) {
                tv_web_txt.setText(item.dformpage_name);
            } else {
                tv_web_txt.setText("");
            }

            if (item.contenthtml.style.font_style != null && item.contenthtml.style.font_style.size() > 0) {
                setFontStyle(item.contenthtml.style.font_style, tv_web_txt);
            }

            // List boards let the WebView grow with its content; free boards fill the page box.
            ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
            if (currentDformItem.user_input_json != null
                    && currentDformItem.user_input_json.device_type != null
                    && "0".equals(currentDformItem.user_input_json.device_type.trim())) {
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }

            webView.setVerticalScrollBarEnabled(true);
            webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

            setPopuWebViewSetting(webView);
            // The clock-in bridge is given to the app's own pages only, and they open no other site inside it.
            final boolean ownSite = AndroidMethod.isOwnSite(item.contenthtml.url, CommonField.endpoint);
            if (ownSite) {
                webView.addJavascriptInterface(new JsHandler(webView), "handleclock");
            }
            // Upload links with a title open the file preview. An own-site page leaving its site
            // hands the URL to an outside viewer. Anything else loads in this WebView. Returning
            // true keeps every link under this code's control.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    BarInfo barInfo = AndroidMethod.getValuesFromUrl(url);
                    String action = barInfo.hmAction.get("action");
                    String title = barInfo.hmAction.get("title");
                    if (action != null && action.equals("upload") && title != null && title.length() > 0) {
                        Intent intent = new Intent(BoardActivity.this, FilePreviewActivity.class);
                        intent.putExtra("downLoadUrl", url);
                        intent.putExtra("tgTittle", title);
                        startActivity(intent);
                    } else if (ownSite && !AndroidMethod.isOwnSite(url, CommonField.endpoint)) {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        view.loadUrl(url);
                    }
                    return true;
                }
            });

            // For pages under one static-page path, the session cookie is set before loading so
            // the page opens as the signed-in user.
            try {
                if (item.contenthtml.url.contains("https://shop.example/statichtml/")) {
                    setSessionCookie(item.contenthtml.url);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            ImageView iv_refresh = webDformPageLayout.findViewById(R.id.iv_refresh);
            iv_refresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    webView.reload();
                }
            });

            RelativeLayout re_nothing = webDformPageLayout.findViewById(R.id.re_nothing);
            ImageView iv_nothing = webDformPageLayout.findViewById(R.id.iv_nothing);
            TextView tv_nothing = webDformPageLayout.findViewById(R.id.tv_nothing);
            // An invalid URL shows the empty view: link_acc pages get a hint image and text, plain
            // links show the format error with the URL.
            boolean isValidUrl = AndroidMethod.isValidUrl(item.contenthtml.url);

            if (isValidUrl) {
                ll_webview.setVisibility(View.VISIBLE);
                re_nothing.setVisibility(View.GONE);
                webView.loadUrl(item.contenthtml.url);
            } else {
                ll_webview.setVisibility(View.GONE);
                re_nothing.setVisibility(View.VISIBLE);
                if (item.contenthtml.type.equals("link_acc")) {
                    iv_nothing.setVisibility(View.VISIBLE);
                    tv_nothing.setText(R.string.str_hospital_tip1);
                } else {
                    iv_nothing.setVisibility(View.GONE);
                    tv_nothing.setText(getString(R.string.url_format_error) + "\n\nurl:" + item.contenthtml.url);
                }
            }

            // Font size defaults to 60 px; an unparsable colour falls back to a dark grey
            // resource.
            float fontSize = 60f;
            if (item.contenthtml.style.font_size > 0) {
                fontSize = item.contenthtml.style.font_size;
            }

            int color;
            try {
                color = Color.parseColor(item.contenthtml.style.color);
            } catch (Exception e) {
                color = getColor(R.color.color_3F3F3F);
            }
            tv_web_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
            tv_nothing.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);

            tv_web_txt.setTextColor(color);
            tv_nothing.setTextColor(color);

            // The views are kept on the page so updateDformPage can restyle them without
            // rebuilding.
            linearLayout.webDformPage = new DragScaleView.WebDformPage();
            linearLayout.webDformPage.tv_title = tv_web_txt;
            linearLayout.webDformPage.iv_refresh = iv_refresh;
            linearLayout.webDformPage.webView = webView;
            linearLayout.webDformPage.re_nothing = re_nothing;
            linearLayout.webDformPage.iv_nothing = iv_nothing;
            linearLayout.webDformPage.tv_nothing = tv_nothing;

            if (!item.contenthtml.style.transparent) {
                if (item.contenthtml.style.bgimg != null && !"".equals(item.contenthtml.style.bgimg)) {
                    Glide.with(getApplicationContext())
                            .asBitmap()
                            .load(item.contenthtml.style.bgimg).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            BitmapDrawable drawable = new BitmapDrawable(resource);
                            webDformPageLayout.setBackground(drawable);
                        }
                    });
                } else if (item.contenthtml.style.bgcolor != null && !"".equals(item.contenthtml.style.bgcolor)) {
                    webDformPageLayout.setBackgroundColor(Color.parseColor(item.contenthtml.style.bgcolor));
                }
            }
            if (item.contenthtml.style.border_width != 0 && item.contenthtml.style.border_color != null) {
                webDformPageLayout.setPadding(item.contenthtml.style.border_width, item.contenthtml.style.border_width, item.contenthtml.style.border_width, item.contenthtml.style.border_width);
                webDformPageLayout.setAttr(item.contenthtml.style.border_color, item.contenthtml.style.border_width);
            }
            webDformPageLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            linearLayout.addView(webDformPageLayout);
            return linearLayout;
        } else if (item.contenthtml.type.equals("box") || item.contenthtml.type.equals("blocklist") || item.contenthtml.type.equals("block")) {
            // Box-type pages: a "week" view gets the week widget, no search type and no search
            // part gets the status widget, the listed types and parts load a list directly, and
            // anything else loads a group first.
            DragScaleView scaleView = initDragScaleView(item,null);

            // selectjson is read without a null check here.
            if (item.contenthtml.selectjson.view != null && "week".equals(item.contenthtml.selectjson.view)) {
                displayWeekView(item, scaleView);
            } else {
                String search_type = item.contenthtml.selectjson.search_type;
                String search_part = item.contenthtml.selectjson.search_part;
                if (search_type == null && search_part == null) {
                    displayStatusView(item, scaleView);

                } else {
                    if ((search_type != null && ("share".equals(search_type) || "favourite".equals(search_type)))
                            || (search_part != null && ("unread".equals(search_part) || "today".equals(search_part) || "overdue".equals(search_part) || "next".equals(search_part) || "unscheduled".equals(search_part) || "search".equals(search_part)))) {
                        getDocTodoList(item, scaleView);
                    } else {
                        getDocTodoGroup(item, scaleView);
                    }
                }
            }

            return scaleView;
        }
        Toast.makeText(context, "no support", Toast.LENGTH_SHORT).show();
        return null;
    }

	/**
	 * A null button turns the player's sound on. Otherwise the speaker flag decides between sound
	 * and mute; only the player is muted, not the device's music volume.
	 */
	private void setVolume(ImageView button) {
		if (button == null) {
			GSYVideoManager.instance().setNeedMute(false);
		} else {
			if (isOpenVoice){
				GSYVideoManager.instance().setNeedMute(false);
				button.setImageResource(R.drawable.speaker_on);
			}else {
				GSYVideoManager.instance().setNeedMute(true);
				button.setImageResource(R.drawable.speaker_off);
			}
		}
	}

	@Override
	protected void onPause() {
		// The playing video pauses when the activity leaves the foreground.
		if (currentVideoPlayer!=null){
			currentVideoPlayer.onVideoPause();
		}
		super.onPause();
	}

	/**
	 * Installs a java.net CookieManager as the process-wide default; its put only passes through.
	 */
	private void setCookieManager() {
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = new CookieManager() {
			@Override
			public void put(URI uri, Map<String, List<String>> responseHeaders) throws IOException {
				super.put(uri, responseHeaders);
			}
		};
		CookieHandler.setDefault(cookieManager);
	}

	private void setSessionCookie(String url) throws InterruptedException {
		setCookieManager();
		android.webkit.CookieManager.getInstance().setAcceptCookie(true);

		String sessionid = "PHPSESSID=" + session.getUserDetails().get("SessionId");
		String endpoint = CommonField.endpoint;
		if (endpoint!=null){
			String domain = endpoint.substring(endpoint.startsWith("https://") ? "https://".length() : "http://".length());
			String[] host= domain.split("/");
			domain=host[0];

			sessionid = "PHPSESSID=" + session.getUserDetails().get("SessionId") +";"+
					"PHPUSERID="+ session.getUserDetails().get("IdUser")+";domain="+
					domain+";path=/";

			CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(this);
			android.webkit.CookieManager cookieManager = android.webkit.CookieManager.getInstance();
			cookieManager.setCookie(url, sessionid);
			cookieSyncManager.sync();
		}
	}

	/**
	 * JavaScript, DOM storage and geolocation are on, caching is off, text zoom is fixed at 100 so
	 * system font scaling does not change the page, and a wide viewport is fitted to the view.
	 */
	private void setPopuWebViewSetting(WebView webview) {

		WebSettings s = webview.getSettings();
		s.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		s.setUseWideViewPort(true);
		s.setLoadWithOverviewMode(true);

		s.setSavePassword(true);
		s.setSaveFormData(true);
		s.setJavaScriptEnabled(true);
		s.setGeolocationEnabled(true);
		s.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");
		s.setCacheMode(WebSettings.LOAD_NO_CACHE);
		s.setDomStorageEnabled(true);
		s.setTextZoom(100);
		s.setPluginState(WebSettings.PluginState.ON);
		s.setDefaultTextEncodingName("utf-8");
		s.setSupportZoom(true);
		s.setJavaScriptCanOpenWindowsAutomatically(true);
		s.setAllowFileAccess(true);
	}

	/**
	 * Re-attaches every page in sortorder. Clearing both containers also removes a quick-add text
	 * box. reAddView uses this after a reorder.
	 */
	public void boardMainAddView() {
		if (rv_dform_main.getChildCount() > 0) {
			rv_dform_main.removeAllViews();
		}

		if (ll_dform_main.getChildCount() > 0) {
			ll_dform_main.removeAllViews();
		}

		ComparatorView comparatorView = new ComparatorView();
		Collections.sort(dragScaleViews, comparatorView);

		if (dragScaleViews != null && dragScaleViews.size() > 0) {
			for (DragScaleView dragScaleView : dragScaleViews) {

				if (currentDformItem.user_input_json!=null
						&& currentDformItem.user_input_json.device_type!=null
						&& "0".equals(currentDformItem.user_input_json.device_type.trim())){
					ll_dform_main.addView(dragScaleView);
				}else {
					rv_dform_main.addView(dragScaleView);
				}
			}
		}
		// The week and status widgets' fragments were committed while their containers were built;
		// they are added now, while the containers are attached and before a refresh removes them.
		if (!isDestroyed()) {
			getSupportFragmentManager().executePendingTransactions();
		}
	}

	/**
	 * Status widget: a bold title and divider above a status fragment.
	 */
	private void displayStatusView(DformPageGetResponse.Items items, DragScaleView dragScaleView) {
		dealWeekOrStatusView(items, dragScaleView, "status");
	}

	/**
	 * Week widget: a week fragment, without the title.
	 */
	private void displayWeekView(DformPageGetResponse.Items items, DragScaleView dragScaleView) {
		dealWeekOrStatusView(items, dragScaleView, "week");
	}

	/**
	 * Wraps a widget page in a border layer and a background layer, then adds its fragment under
	 * the next numbered container id. The counters give ids 1 to 10; an eleventh widget of one
	 * type gets a container but no id and no fragment.
	 */
	private void dealWeekOrStatusView(DformPageGetResponse.Items items, DragScaleView dragScaleView, String type) {
		dragScaleView.setOnDragScaleListener(new DragScaleView.OnDragScaleListener() {
			@Override
			public void attr(int left, int top,
							 int width, int height,
							 DformPageGetResponse.Items current_item) {
				current_item.contenthtml.style.height = height;
				current_item.contenthtml.style.width = width;
				current_item.contenthtml.style.top = top;
				current_item.contenthtml.style.left = left;
				dealDformPage(left, top, width, height, current_item);
			}

			@Override
			public void onLongClick(DformPageGetResponse.Items current_item, Point location, DragScaleView view) {
				editDformPage(current_item, location, view);
			}

			@Override
			public void setOtherScaleViewBg(DragScaleView view) {
				doScaleViewBg(view);
			}

			@Override
			public void dismissDialog() {
				if (floatMenu != null && floatMenu.isShowing()) {
					floatMenu.show();
				}
			}

			@Override
			public void movingOrChangingSize(View view, boolean setFalse, double zoomRate) {
				doMovingOrChangingSize(view, setFalse);
			}

			@Override
			public void moveOrChangeSizeComplete() {
				doMoveOrChangeSizeComplete();
			}

			@Override
			public DformGetResponse.Item getDform() {
				return currentDformItem;
			}

			@Override
			public boolean getEditMode() {
				return isEditMode;
			}
		});

		if (items.contenthtml.style.transform != null && !items.contenthtml.style.transform.equals("0")) {
			if (!items.contenthtml.style.transform.equals("360")) {
				dragScaleView.setRotation(Float.valueOf(items.contenthtml.style.transform));
			}
		}

		setLayoutParamsByDeviceType(items, dragScaleView);

		LinearLayout border_main_linearLayout = new LinearLayout(context);
		border_main_linearLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams border_main_Params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		border_main_linearLayout.setLayoutParams(border_main_Params);

		if (items.contenthtml.style.border_width != 0
				&& items.contenthtml.style.border_color != null
				&& !"".equals(items.contenthtml.style.border_color)) {
			GradientDrawable borderDrawable = new GradientDrawable();
			borderDrawable.setShape(GradientDrawable.RECTANGLE);
			borderDrawable.setStroke(items.contenthtml.style.border_width, Color.parseColor(items.contenthtml.style.border_color));
			border_main_linearLayout.setBackground(borderDrawable);
			border_main_linearLayout.setPadding(items.contenthtml.style.border_width, items.contenthtml.style.border_width, items.contenthtml.style.border_width, items.contenthtml.style.border_width);
		}

		LinearLayout textLinearLayout = new LinearLayout(context);
		textLinearLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams textLinearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		textLinearLayout.setLayoutParams(textLinearLayoutParams);

		if (!items.contenthtml.style.transparent) {
			if (items.contenthtml.style.bgimg != null && !"".equals(items.contenthtml.style.bgimg)) {
				Glide.with(getApplicationContext())
						.asBitmap()
						.load(items.contenthtml.style.bgimg)
						.into(new SimpleTarget<Bitmap>() {
							@Override
							public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
								BitmapDrawable drawable = new BitmapDrawable(resource);
								textLinearLayout.setBackground(drawable);
							}
						});
			} else if (items.contenthtml.style.bgcolor != null && !"".equals(items.contenthtml.style.bgcolor)) {
				textLinearLayout.setBackgroundColor(Color.parseColor(items.contenthtml.style.bgcolor));
			}
		}
		android.widget.TextView main_status_textview = new android.widget.TextView(context);
		LinearLayout.LayoutParams main_status_textview_Params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		if (items.contenthtml.style.padding != null && !"".equals(items.contenthtml.style.padding)) {
			int padding = Integer.parseInt(items.contenthtml.style.padding);
			// The title's margins use the padding, plus 20 extra pixels at the bottom.
			main_status_textview_Params.setMargins(padding, padding, padding, padding + 20);
		}

		main_status_textview.setLayoutParams(main_status_textview_Params);
		main_status_textview.setGravity(Gravity.CENTER_VERTICAL);

		setTextToView(main_status_textview, items.dformpage_name);

		if (items.contenthtml.style.color != null && !"".equals(items.contenthtml.style.color)) {
			main_status_textview.setTextColor(Color.parseColor(items.contenthtml.style.color));
		} else {
			main_status_textview.setTextColor(Color.parseColor("#000000"));
		}
		main_status_textview.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		main_status_textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, items.contenthtml.style.font_size);

		View view = new View(context);
		view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
		view.setBackgroundColor(Color.parseColor("#d4d4d4"));

		border_main_linearLayout.addView(textLinearLayout);
		// Each week/status widget gets its own container id so its fragment can be attached to it
		if (type.equals("week")) {
			fragment_week_num++;

			View week_main_view = LayoutInflater.from(context).inflate(R.layout.board_week_layout, null);
			if (fragment_week_num == 1) {
				week_main_view.setId(R.id.board_week_main_1);
			} else if (fragment_week_num == 2) {
				week_main_view.setId(R.id.board_week_main_2);
			} else if (fragment_week_num == 3) {
				week_main_view.setId(R.id.board_week_main_3);
			} else if (fragment_week_num == 4) {
				week_main_view.setId(R.id.board_week_main_4);
			} else if (fragment_week_num == 5) {
				week_main_view.setId(R.id.board_week_main_5);
			} else if (fragment_week_num == 6) {
				week_main_view.setId(R.id.board_week_main_6);
			} else if (fragment_week_num == 7) {
				week_main_view.setId(R.id.board_week_main_7);
			} else if (fragment_week_num == 8) {
				week_main_view.setId(R.id.board_week_main_8);
			} else if (fragment_week_num == 9) {
				week_main_view.setId(R.id.board_week_main_9);
			} else if (fragment_week_num == 10) {
				week_main_view.setId(R.id.board_week_main_10);
			}

			textLinearLayout.addView(week_main_view);
			dragScaleView.addView(border_main_linearLayout);

			ToDoWeekFragment toDoWeekFragment = new ToDoWeekFragment(context);
			dragScaleView.toDoWeekFragment = toDoWeekFragment;
			toDoWeekFragment.setTextStyle(items.contenthtml.style.color, items.contenthtml.style.line_height, items.contenthtml.style.font_size, items.contenthtml.style.font_style);
			if (items.contenthtml.selectjson.group_type != null && items.contenthtml.selectjson.date_type != null) {
				toDoWeekFragment.setGroupTypeAndDateType(items.contenthtml.selectjson.group_type, items.contenthtml.selectjson.date_type);
			}
			MatterTagResponse.MatterTag matterTag = new MatterTagResponse.MatterTag();
			// tagid is parsed with Integer.valueOf, which throws on null or text that is not a
			// number.
			matterTag.keywordtagid = Integer.valueOf(items.contenthtml.selectjson.tagid);
			toDoWeekFragment.setCurrentTag(matterTag);

			// Fragment transactions run later, not inside commit: boardMainAddView runs them once
			// the view with this id is attached. commitAllowingStateLoss does not throw after state
			// is saved, but the addition can then be lost on restore.
			if (fragment_week_num == 1) {
				getSupportFragmentManager().beginTransaction().add(R.id.board_week_main_1, toDoWeekFragment).commitAllowingStateLoss();
			} else if (fragment_week_num == 2) {
				getSupportFragmentManager().beginTransaction().add(R.id.board_week_main_2, toDoWeekFragment).commitAllowingStateLoss();
			} else if (fragment_week_num == 3) {
				getSupportFragmentManager().beginTransaction().add(R.id.board_week_main_3, toDoWeekFragment).commitAllowingStateLoss();
			} else if (fragment_week_num == 4) {
				getSupportFragmentManager().beginTransaction().add(R.id.board_week_main_4, toDoWeekFragment).commitAllowingStateLoss();
			} else if (fragment_week_num == 5) {
				getSupportFragmentManager().beginTransaction().add(R.id.board_week_main_5, toDoWeekFragment).commitAllowingStateLoss();
			} else if (fragment_week_num == 6) {
				getSupportFragmentManager().beginTransaction().add(R.id.board_week_main_6, toDoWeekFragment).commitAllowingStateLoss();
			} else if (fragment_week_num == 7) {
				getSupportFragmentManager().beginTransaction().add(R.id.board_week_main_7, toDoWeekFragment).commitAllowingStateLoss();
			} else if (fragment_week_num == 8) {
				getSupportFragmentManager().beginTransaction().add(R.id.board_week_main_8, toDoWeekFragment).commitAllowingStateLoss();
			} else if (fragment_week_num == 9) {
				getSupportFragmentManager().beginTransaction().add(R.id.board_week_main_9, toDoWeekFragment).commitAllowingStateLoss();
			} else if (fragment_week_num == 10) {
				getSupportFragmentManager().beginTransaction().add(R.id.board_week_main_10, toDoWeekFragment).commitAllowingStateLoss();
			}
		} else if (type.equals("status")) {
			textLinearLayout.addView(main_status_textview);
			textLinearLayout.addView(view);
			fragment_status_num++;

			View status_main_view = LayoutInflater.from(context).inflate(R.layout.board_status_layout, null);
			if (fragment_status_num == 1) {
				status_main_view.setId(R.id.board_status_main_1);
			} else if (fragment_status_num == 2) {
				status_main_view.setId(R.id.board_status_main_2);
			} else if (fragment_status_num == 3) {
				status_main_view.setId(R.id.board_status_main_3);
			} else if (fragment_status_num == 4) {
				status_main_view.setId(R.id.board_status_main_4);
			} else if (fragment_status_num == 5) {
				status_main_view.setId(R.id.board_status_main_5);
			} else if (fragment_status_num == 6) {
				status_main_view.setId(R.id.board_status_main_6);
			} else if (fragment_status_num == 7) {
				status_main_view.setId(R.id.board_status_main_7);
			} else if (fragment_status_num == 8) {
				status_main_view.setId(R.id.board_status_main_8);
			} else if (fragment_status_num == 9) {
				status_main_view.setId(R.id.board_status_main_9);
			} else if (fragment_status_num == 10) {
				status_main_view.setId(R.id.board_status_main_10);
			}

			textLinearLayout.addView(status_main_view);
			dragScaleView.addView(border_main_linearLayout);

			// The status fragment receives the whole page data.
			StatusTodoFragment statusTodoFragment = new StatusTodoFragment(context);
			statusTodoFragment.setCurrentDformPage(items);

			if (fragment_status_num == 1) {
				getSupportFragmentManager().beginTransaction().add(R.id.board_status_main_1, statusTodoFragment).commitAllowingStateLoss();
			} else if (fragment_status_num == 2) {
				getSupportFragmentManager().beginTransaction().add(R.id.board_status_main_2, statusTodoFragment).commitAllowingStateLoss();
			} else if (fragment_status_num == 3) {
				getSupportFragmentManager().beginTransaction().add(R.id.board_status_main_3, statusTodoFragment).commitAllowingStateLoss();
			} else if (fragment_status_num == 4) {
				getSupportFragmentManager().beginTransaction().add(R.id.board_status_main_4, statusTodoFragment).commitAllowingStateLoss();
			} else if (fragment_status_num == 5) {
				getSupportFragmentManager().beginTransaction().add(R.id.board_status_main_5, statusTodoFragment).commitAllowingStateLoss();
			} else if (fragment_status_num == 6) {
				getSupportFragmentManager().beginTransaction().add(R.id.board_status_main_6, statusTodoFragment).commitAllowingStateLoss();
			} else if (fragment_status_num == 7) {
				getSupportFragmentManager().beginTransaction().add(R.id.board_status_main_7, statusTodoFragment).commitAllowingStateLoss();
			} else if (fragment_status_num == 8) {
				getSupportFragmentManager().beginTransaction().add(R.id.board_status_main_8, statusTodoFragment).commitAllowingStateLoss();
			} else if (fragment_status_num == 9) {
				getSupportFragmentManager().beginTransaction().add(R.id.board_status_main_9, statusTodoFragment).commitAllowingStateLoss();
			} else if (fragment_status_num == 10) {
				getSupportFragmentManager().beginTransaction().add(R.id.board_status_main_10, statusTodoFragment).commitAllowingStateLoss();
			}
		}
	}

	/**
	 * Deselects pages. The keyboard is hidden, the selection handle is removed from every chosen
	 * view except the one passed, and every view's is_chose flag is reset. A view shows the float
	 * bar; null shows the bottom bar.
	 */
	private void doScaleViewBg(DragScaleView dragScaleView) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (context.getCurrentFocus() != null && context.getCurrentFocus().getWindowToken() != null) {
			imm.hideSoftInputFromWindow(context.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}

		for (int i = 0; i < dragScaleViews.size(); i++) {
			DragScaleView scaleView = dragScaleViews.get(i);
			if ((dragScaleView == null || scaleView != dragScaleView) && scaleView.is_chose == true) {
				scaleView.removeView(scaleView.moveImageview);
			}
			scaleView.is_chose = false;
		}

		if (dragScaleView != null) {
			setBoardFloatIsVisble(View.VISIBLE);
			setBoardBottomIsVisble(View.GONE);
		} else {
			setBoardFloatIsVisble(View.GONE);
			setBoardBottomIsVisble(View.VISIBLE);
		}

		judgeShowOrHideCompleteView();

	}

	/**
	 * Resets both edit boxes to plain text, so setFontStyle_T can reapply only the styles still
	 * checked.
	 */
	private void cancelFontStyle() {
		if (currentEditTextView!=null){
			currentEditTextView.setTypeface(null, Typeface.NORMAL);
			currentEditTextView.invalidate();
			currentEditTextView.setPaintFlags(currentEditTextView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
			currentEditTextView.setPaintFlags(currentEditTextView.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
		}

		if (quickAddEditText!=null){
			quickAddEditText.setTypeface(null, Typeface.NORMAL);
			quickAddEditText.invalidate();
			quickAddEditText.setPaintFlags(quickAddEditText.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
			quickAddEditText.setPaintFlags(quickAddEditText.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
		}
	}
	/**
	 * Clears bold, italic, underline and strike-through, then applies styleList; an empty list
	 * leaves plain text. Bold and italic add to the typeface's style, so ["bold", "italic"]
	 * gives bold italic. Underline and line-through combine, and unknown entries are ignored.
	 */
	private void setFontStyle(List<String> styleList, EditText editText) {
		editText.setTypeface(null, Typeface.NORMAL);
		editText.invalidate();
		editText.setPaintFlags(editText.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
		editText.setPaintFlags(editText.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);

		for (int i=0;i<styleList.size();i++){
			String fontStyle = styleList.get(i);
			if ("bold".equals(fontStyle)){
				editText.setTypeface(editText.getTypeface(), Typeface.BOLD | (editText.getTypeface() == null ? 0 : editText.getTypeface().getStyle()));
			}
			else if ("italic".equals(fontStyle)){
				editText.setTypeface(editText.getTypeface(), Typeface.ITALIC | (editText.getTypeface() == null ? 0 : editText.getTypeface().getStyle()));
			}
			else if ("underline".equals(fontStyle)){
				editText.setPaintFlags(editText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
			}
			else if ("line-through".equals(fontStyle)){
				editText.setPaintFlags(editText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			}
		}
	}


    /** 设置字体样式 */
    public void setFontStyle(List<String> list, TextView textView) {
        // Styles are applied in list order. Bold and italic add to the typeface's style, so
        // ["bold", "italic"] gives bold italic. Underline and strike-through are OR'd into the
        // paint flags and add up. Unknown names are ignored.
        for (int i = 0; i < list.size(); i++) {
            // Unlike the EditText version, nothing is cleared first, so styles already on the view
            // remain.
            String style = list.get(i);
            if ("bold".equals(style)) {// 粗体
                textView.setTypeface(textView.getTypeface(), Typeface.BOLD | (textView.getTypeface() == null ? 0 : textView.getTypeface().getStyle()));
            } else if ("italic".equals(style)) {// 斜体
                textView.setTypeface(textView.getTypeface(), Typeface.ITALIC | (textView.getTypeface() == null ? 0 : textView.getTypeface().getStyle()));
            } else if ("underline".equals(style)) {// 下划线
                textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            } else if ("line-through".equals(style)) {// 删除线
                textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }

        }
    }

    /**
     * 创建图片页块
     * @param type 图片
     * @param elem_id 文件id
     * @param wfemltableid 表id
     * @param imageViewWidth
     * @param imageViewHeight
     */
    private void addNewImageDformPageToServer(String type, String elem_id, String wfemltableid, int imageViewWidth, int imageViewHeight) {
        // Adds an image page. The box fits the image into 480×640. Example: 1000×500 is wider than
        // 0.75, so it becomes 480 wide and ceil(480 / 1000 × 500) = 240 high; 300×900 becomes 640
        // high and ceil(640 / 900 × 300) = 214 wide. Unknown sizes use 480×640, and the board
        // reloads after saving.
        DformPageSetRequest dformPageSetRequest = new DformPageSetRequest();
        dformPageSetRequest.dform_id = currentDformItem.dform_id;
        dformPageSetRequest.dformpage_name = "img" + System.currentTimeMillis();

        DformPageSetRequest.Contenthtml contenthtml = new DformPageSetRequest.Contenthtml();
        contenthtml.type = "img";
        contenthtml.elem_id = elem_id;
        contenthtml.wfemltableid = wfemltableid;

        DformPageSetRequest.Style style = new DformPageSetRequest.Style();
        style.border_color = "";
        style.border_width = 0;

        if(imageViewWidth == 0 || imageViewHeight == 0){
            style.width = String.valueOf(480);
            style.height = String.valueOf(640);
        }else {
            float defaultWidth = 480;
            float defaultHeight = 640;
            float exifOrientation = imageViewWidth;
            float exifHeight = imageViewHeight;

            double defaultRatio = defaultWidth/defaultHeight;
            double exifRatio = exifOrientation/exifHeight;
            if(exifRatio == defaultRatio){
                style.width = String.valueOf(480);
                style.height = String.valueOf(640);
            }else if(exifRatio>defaultRatio){
                style.width = String.valueOf(480);
                int h = (int)Math.ceil(defaultWidth/exifOrientation*exifHeight);
                style.height = String.valueOf(h);
            }else {
                style.height = String.valueOf(640);
                int w = (int)Math.ceil(defaultHeight/exifHeight*exifOrientation);
                style.width = String.valueOf(w);
            }
        }

        style.left = String.valueOf(currentPointX);
        style.top = String.valueOf(currentPointY);
        style.transparent = true;
        style.bgcolor = "#ffffff";
        style.bgimg = "";
        style.transform = "0";
        style.line_height = "0";
        style.padding = "0";
        contenthtml.style = style;

        // The uploaded image URL travels in the type parameter and becomes contenthtml.img.
        contenthtml.img = type;
        dformPageSetRequest.contenthtml = contenthtml;

        setDformPage(dformPageSetRequest, true);
    }

    /**
     * 创建视频页块
     * @param url
     * @param thumburl
     * @param elem_id
     * @param wfemltableid
     * @param exifOrientation
     * @param exifHeight
     */
    private void addNewVideoDformPageToServer(String url, String thumburl, String elem_id, String wfemltableid, int exifOrientation, int exifHeight) {
        // Adds a video page fitted into 640×640, using the first frame's size. Example: 1920×1080
        // is wider than 1, so it becomes 640 wide and ceil(640 / 1920 × 1080) = 360 high. Unknown
        // sizes use 640×640.
        DformPageSetRequest dformPageSetRequest = new DformPageSetRequest();
        dformPageSetRequest.dform_id = currentDformItem.dform_id;
        dformPageSetRequest.dformpage_name = "video" + System.currentTimeMillis();

        DformPageSetRequest.Contenthtml contenthtml = new DformPageSetRequest.Contenthtml();
        contenthtml.type = "video";
        contenthtml.elem_id = elem_id;
        contenthtml.wfemltableid = wfemltableid;

        DformPageSetRequest.Style style = new DformPageSetRequest.Style();
        style.border_color = "";
        style.border_width = 0;

        if(exifOrientation == 0 || exifHeight == 0){
            style.width = String.valueOf(640);
            style.height = String.valueOf(640);
        }else {
            float defaultWidth = 640;
            float defaultHeight = 640;

            double defaultRatio = defaultWidth/defaultHeight;
            double exifRatio = exifOrientation/(float)exifHeight;
            if(exifRatio == defaultRatio){
                style.width = String.valueOf(640);
                style.height = String.valueOf(640);
            }else if(exifRatio>defaultRatio){
                style.width = String.valueOf(640);
                int h = (int)Math.ceil(defaultWidth/exifOrientation*exifHeight);
                style.height = String.valueOf(h);
            }else {
                style.height = String.valueOf(640);
                int w = (int)Math.ceil(defaultHeight/exifHeight*exifOrientation);
                style.width = String.valueOf(w);
            }
        }

        style.left = String.valueOf(currentPointX);
        style.top = String.valueOf(currentPointY);
        style.transparent = true;
        style.bgcolor = "#000000";
        style.bgimg = "";
        style.transform = "0";
        style.line_height = "0";
        style.padding = "0";
        contenthtml.style = style;

        contenthtml.url = url;
        contenthtml.thumburl = thumburl;
        dformPageSetRequest.contenthtml = contenthtml;

        setDformPage(dformPageSetRequest, true);
    }

    /**
     * 创建文字页块
     */
    private void addNewTextDformPageToServer() {
        // Turns the quick-add box into a text page. A blank box is only removed. Otherwise a
        // 240×200 text page with 60 px black text and the current styles is saved at currentPointX
        // and currentPointY, and the board reloads.
        if (quickAddEditText == null) {
            return;
        }

        if ("".equals(quickAddEditText.getText().toString().trim())) {
            quickAddEditText.clearFocus();
            try {
                rv_dform_main.removeView(quickAddEditText);
                ll_dform_main.removeView(quickAddEditText);
            } catch (Exception e) {
            }
            return;
        }

        String text = quickAddEditText.getText().toString().trim();
        quickAddEditText.clearFocus();
        // The field is cleared before saving, so a later keyboard close does not send the same
        // text again.
        quickAddEditText = null;

        DformPageSetRequest dformPageSetRequest = new DformPageSetRequest();
        dformPageSetRequest.dformpage_name = "txt" + System.currentTimeMillis();
        dformPageSetRequest.dform_id = currentDformItem.dform_id;
        DformPageSetRequest.Contenthtml contenthtml = new DformPageSetRequest.Contenthtml();
        contenthtml.type = "txt";
        DformPageSetRequest.Style style = new DformPageSetRequest.Style();
        style.top = String.valueOf(currentPointY);
        style.left = String.valueOf(currentPointX);
        style.width = "240";
        style.height = "200";

        style.font_size = 60;
        style.line_height = "0";
        style.font_style = font_style_T;
        style.color = "#000000";
        style.border_width = 0;
        style.border_color = "";
        style.transparent = true;
        style.bgcolor = "#ffffff";
        style.bgimg = "";
        style.transform = "0";
        contenthtml.style = style;

        contenthtml.text = text;
        dformPageSetRequest.contenthtml = contenthtml;
        // Storing the new name lets doDformPageView select this page when the board reloads.
        currentDformItem.dformpage_name = dformPageSetRequest.dformpage_name;
        setDformPage(dformPageSetRequest, true);
    }

    /**
     * 修改页块，文字
     * @param dragScaleView
     */
    private void modifyTextDformPage(DragScaleView dragScaleView) {
        // Saves an edited text page. Geometry comes from the view's current layout, font styles
        // from font_style_T (the checkboxes), the text from the view, and everything else from the
        // stored style. The board does not reload.
        if (dragScaleView.item1 == null)
            return;

        DformPageGetResponse.Items items = dragScaleView.item1;
        DformPageSetRequest dformPageSetRequest = new DformPageSetRequest();
        dformPageSetRequest.docpage_Id = dragScaleView.docpage_Id;
        DformPageSetRequest.Contenthtml contenthtml = new DformPageSetRequest.Contenthtml();

        DformPageSetRequest.Style style = new DformPageSetRequest.Style();
        style.top = String.valueOf(dragScaleView.getTop());
        style.left = String.valueOf(dragScaleView.getLeft());
        style.width = String.valueOf(dragScaleView.getWidth());
        style.height = String.valueOf(dragScaleView.getHeight());

        style.font_size = items.contenthtml.style.font_size;
        style.line_height = items.contenthtml.style.line_height;
        style.color = items.contenthtml.style.color;

        style.border_width = items.contenthtml.style.border_width;
        style.border_color = items.contenthtml.style.border_color;
        style.font_style = font_style_T;
        style.transparent = items.contenthtml.style.transparent;
        style.bgcolor = items.contenthtml.style.bgcolor;
        style.bgimg = items.contenthtml.style.bgimg;
        style.transform = items.contenthtml.style.transform;

        style.list_left = items.contenthtml.style.list_left;
        style.list_right = items.contenthtml.style.list_right;

        contenthtml.style = style;

        String newText = dragScaleView.myTextView.getText().toString().trim();

        if (dragScaleView.myTextView != null) {
            contenthtml.text = newText;
        }

        dformPageSetRequest.contenthtml = contenthtml;

        setDformPage(dformPageSetRequest,false);
    }

    /**
     * 页面移动改变大小后发送的接口信息
     *
     * @param left
     * @param top
     * @param width
     * @param height
     * @param items
     */
    private void dealDformPage(int left, int top, int width, int height, final DformPageGetResponse.Items items) {
        // Saves a moved or resized page. The content size grows to include it, and the full style
        // is rebuilt, since every request carries the whole style.
        currentDformItem.contentWidth = Math.max(items.contenthtml.style.left + items.contenthtml.style.width, currentDformItem.contentWidth);
        currentDformItem.contentHeight = Math.max(items.contenthtml.style.top + items.contenthtml.style.height, currentDformItem.contentHeight);

        DformPageSetRequest dformPageSetRequest = new DformPageSetRequest();
        dformPageSetRequest.docpage_Id = items.docpage_Id;
        DformPageSetRequest.Contenthtml contenthtml = new DformPageSetRequest.Contenthtml();

        DformPageSetRequest.Style style = new DformPageSetRequest.Style();
        style.top = String.valueOf(top);
        style.left = String.valueOf(left);
        style.width = String.valueOf(width);
        style.height = String.valueOf(height);

        style.font_size = items.contenthtml.style.font_size;
        style.line_height = items.contenthtml.style.line_height;
        style.color = items.contenthtml.style.color;
        style.border_width = items.contenthtml.style.border_width;
        style.border_color = items.contenthtml.style.border_color;
        style.font_style = items.contenthtml.style.font_style;
        style.transparent = items.contenthtml.style.transparent;
        style.bgcolor = items.contenthtml.style.bgcolor;
        style.bgimg = items.contenthtml.style.bgimg;
        style.transform = items.contenthtml.style.transform;

        style.list_left = items.contenthtml.style.list_left;
        style.list_right = items.contenthtml.style.list_right;

        contenthtml.style = style;

        dformPageSetRequest.contenthtml = contenthtml;
        setDformPage(dformPageSetRequest, false);
    }

    /**
     * 删除页块
     *
     * @param items
     */
    private void deleteDformPage(final DformPageGetResponse.Items items) {
        // Deletes a page. is_submitform "1" marks the request as a delete, and on success only
        // that view is removed from the list and both containers.
        if (!CollectUtil.isNetworkConnected(context)) {
            Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
            return;
        }

        waitDialog.startProgressDialog(null);

        DformPageSetRequest dformPageSetRequest = new DformPageSetRequest();
        dformPageSetRequest.is_submitform = "1";
        dformPageSetRequest.docpage_Id = items.docpage_Id;
        dformPageSetRequest.dform_id = currentDformItem.dform_id;
        // The id comes from item1 and is captured before resetMenu sets item1 to null.
        final String docpage_Id = item1.docpage_Id;
        this.resetMenu();
        restService.setDformPage(sessionId, dformPageSetRequest, new retrofit.Callback<DformPageSetResponse>() {
            @Override
            public void success(DformPageSetResponse dformPageSetResponse, Response response) {
                waitDialog.stopProgressDialog();
                if (dformPageSetResponse != null) {
                    Toast.makeText(context, "" + dformPageSetResponse.message, Toast.LENGTH_SHORT).show();
                    if (dformPageSetResponse.isSuccess) {
                        DragScaleView first = null;
                        Iterator<DragScaleView> iterator = dragScaleViews.iterator();
                        while (iterator.hasNext()) {
                            DragScaleView dragScaleView = iterator.next();
                            if (("" + dragScaleView.docpage_Id).equals("" + docpage_Id)) {
                                first = dragScaleView;
                                break;
                            }
                        }
                        if (first == null)
                            return;

                        dragScaleViews.remove(first);
                        rv_dform_main.removeView(first);
                        ll_dform_main.removeView(first);
                    }
                } else {
                    Toast.makeText(context, str_ask_failure + "\n" + response.getReason(), Toast.LENGTH_SHORT).show();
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
     * 更新标记视图
     *
     * @param items
     * @param dragScaleView
     */
    private void updateTodoView(final DformPageGetResponse.Items items, final DragScaleView dragScaleView) {

        // Replaces the loading view with the loaded list: "box" shows the box adapter with chat
        // thumbnails, "blocklist" a bold title over a block list, and "block" just the list. A
        // font size of 0 becomes 14.
        final DragScaleView dragScaleView1 = dragScaleView;
        dragScaleView1.removeAllViews();
        dragScaleView1.setOnDragScaleListener(new DragScaleView.OnDragScaleListener() {
            @Override
            public void attr(int currentLeft, int currentTop, int width, int height, DformPageGetResponse.Items items) {
                items.contenthtml.style.height = height;
                items.contenthtml.style.width = width;
                items.contenthtml.style.top = currentTop;
                items.contenthtml.style.left = currentLeft;
                dealDformPage(currentLeft, currentTop, width, height, items);
            }

            @Override
            public void onLongClick(DformPageGetResponse.Items item1, Point point, DragScaleView dragScaleView) {
                editDformPage(item1, point, dragScaleView);
            }

            @Override
            public void setOtherScaleViewBg(DragScaleView dragScaleView) {
                doScaleViewBg(dragScaleView);
            }

            @Override
            public void dismissDialog() {
                if (floatMenu != null && floatMenu.isShowing()) {
                    floatMenu.show();
                }
            }

            @Override
            public void movingOrChangingSize(View dragScaleView, boolean isTouchDown, double proportion) {
                doMovingOrChangingSize(dragScaleView, isTouchDown);
            }

            @Override
            public void moveOrChangeSizeComplete() {
                doMoveOrChangeSizeComplete();
            }
            @Override
            public DformGetResponse.Item getDform() {
                return currentDformItem;
            }

            @Override
            public boolean getEditMode() {
                return isEditMode;
            }
        });

        if (items.contenthtml.style.transform != null && !"0".equals(items.contenthtml.style.transform) && !"360".equals(items.contenthtml.style.transform)) {
            dragScaleView1.setRotation(Float.valueOf(items.contenthtml.style.transform));
        }

        setLayoutParamsByDeviceType(items, dragScaleView1);

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        if (items.contenthtml.style.border_width != 0 && items.contenthtml.style.border_color != null && !"".equals(items.contenthtml.style.border_color)) {
            GradientDrawable gd = new GradientDrawable();
            gd.setShape(GradientDrawable.RECTANGLE);
            gd.setStroke(items.contenthtml.style.border_width, Color.parseColor(items.contenthtml.style.border_color));
            linearLayout.setBackground(gd);
            linearLayout.setPadding(items.contenthtml.style.border_width, items.contenthtml.style.border_width, items.contenthtml.style.border_width, items.contenthtml.style.border_width);
        }

        final LinearLayout linearLayout1 = new LinearLayout(context);
        linearLayout1.setOrientation(LinearLayout.VERTICAL);
        linearLayout1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        if (!items.contenthtml.style.transparent) {
            if (items.contenthtml.style.bgimg != null && !"".equals(items.contenthtml.style.bgimg)) {
                Glide.with(getApplicationContext()).asBitmap().load(items.contenthtml.style.bgimg).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        BitmapDrawable bitmapDrawable = new BitmapDrawable(resource);
                        linearLayout1.setBackground(bitmapDrawable);
                    }
                });
            } else if (items.contenthtml.style.bgcolor != null && !"".equals(items.contenthtml.style.bgcolor)) {
                linearLayout1.setBackgroundColor(Color.parseColor(items.contenthtml.style.bgcolor));
            }
        }
        
        if (items.contenthtml.type.equals("box")) {

            RecyclerView recyclerView = new RecyclerView(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            recyclerView.setBackgroundColor(Color.parseColor("#00000000"));
            if (items.contenthtml.style.padding != null && !"".equals(items.contenthtml.style.padding)) {
                int padding = Integer.parseInt(items.contenthtml.style.padding);
                layoutParams.setMargins(padding, padding, padding, padding);
            }
            recyclerView.setLayoutParams(layoutParams);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(linearLayoutManager);
            DformPageBoxAdapter1 dformPageBoxAdapter1 = new DformPageBoxAdapter1(context, items.docpage_Id, items.items);

            // 在adapter 设置图片大小
            dformPageBoxAdapter1.getImageViewSize(items.items);
            dformPageBoxAdapter1.setOnCommonListener(new DformPageBoxAdapter1.OnCommon() {
                @Override
                public void getCommon(int docpage_id, DformPageBoxAdapter1.DformPageBoxViewHolder rv_common) {
                    // Each box row asks for its own chat entries.
                    getChatForum(docpage_id, rv_common);
                }
            });
            dformPageBoxAdapter1.setTextAttr(items.contenthtml.style.color, items.contenthtml.style.font_size != 0 ? items.contenthtml.style.font_size : 14, items.contenthtml.style.line_height, items.contenthtml.style.list_left, items.contenthtml.style.list_right);
            if (items.contenthtml.style.font_style != null && items.contenthtml.style.font_style.size() > 0) {
                dformPageBoxAdapter1.setTextType(items.contenthtml.style.font_style);
            }

            recyclerView.setAdapter(dformPageBoxAdapter1);
            linearLayout.addView(linearLayout1);
            linearLayout1.addView(recyclerView);
            dragScaleView1.addView(linearLayout);

        } else if (items.contenthtml.type.equals("blocklist")) {

            TextView textView = new TextView(context);
            if (items.contenthtml.style.line_height != null && !"".equals(items.contenthtml.style.line_height)) {
                int lineHeight = Integer.parseInt(items.contenthtml.style.line_height);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, lineHeight);
                textView.setLayoutParams(layoutParams);
            }
            textView.setGravity(Gravity.CENTER_VERTICAL);
            setTextToView(textView, items.dformpage_name);
            if (items.contenthtml.style.color != null && !"".equals(items.contenthtml.style.color))
                textView.setTextColor(Color.parseColor(items.contenthtml.style.color));
            else
                textView.setTextColor(Color.parseColor("#000000"));
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, items.contenthtml.style.font_size);

            RecyclerView recyclerView = new RecyclerView(context);
            recyclerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(linearLayoutManager);
            DformPageBlockAdapter dformPageBlockAdapter = new DformPageBlockAdapter(context, items.items);

            //block
            dformPageBlockAdapter.setTextAttr(items.contenthtml.style.color, items.contenthtml.style.font_size != 0 ? items.contenthtml.style.font_size : 14, items.contenthtml.style.line_height, items.contenthtml.style.list_left, items.contenthtml.style.list_right);
            if (items.contenthtml.style.font_style != null && items.contenthtml.style.font_style.size() > 0) {
                dformPageBlockAdapter.setTextType(items.contenthtml.style.font_style);
            }

            recyclerView.setAdapter(dformPageBlockAdapter);
            linearLayout.addView(linearLayout1);
            linearLayout1.addView(textView);
            linearLayout1.addView(recyclerView);
            dragScaleView1.addView(linearLayout);
        } else if (items.contenthtml.type.equals("block")) {
            RecyclerView recyclerView = new RecyclerView(context);
            recyclerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(linearLayoutManager);
            DformPageBlockAdapter dformPageBlockAdapter = new DformPageBlockAdapter(context, items.items);

            //block
            dformPageBlockAdapter.setTextAttr(items.contenthtml.style.color, items.contenthtml.style.font_size != 0 ? items.contenthtml.style.font_size : 14, items.contenthtml.style.line_height, items.contenthtml.style.list_left, items.contenthtml.style.list_right);
            if (items.contenthtml.style.font_style != null && items.contenthtml.style.font_style.size() > 0) {
                dformPageBlockAdapter.setTextType(items.contenthtml.style.font_style);
            }

            recyclerView.setAdapter(dformPageBlockAdapter);
            linearLayout.addView(linearLayout1);
            linearLayout1.addView(recyclerView);
            dragScaleView1.addView(linearLayout);
        }
    }

    /**
     * Loads a document's chat entries of types "2", "4" and "8" without marking them read. They
     * show in a grid with one column for a single entry and three otherwise. Failures show
     * nothing.
     */
    private void getChatForum(int docId, DformPageBoxAdapter1.DformPageBoxViewHolder dformPageBoxViewHolder) {

        ChatForumRequest chatForumRequest = new ChatForumRequest();
        chatForumRequest.docId = String.valueOf(docId);
        chatForumRequest.setUpdateRead(false);
        chatForumRequest.setTypeids(new ArrayList<>(Arrays.asList("2", "4", "8")));
        restService.getChatForum(sessionId, chatForumRequest, new retrofit.Callback<ChatForumResponse>() {
            @Override
            public void success(ChatForumResponse chatForumResponse, Response response) {
                if (chatForumResponse.isSuccess) {
                    List<ChatForumInfo> chatForumInfoList = chatForumResponse.getOther().getChatList();
                    if (chatForumInfoList != null && chatForumInfoList.size() > 0) {
                        dformPageBoxViewHolder.rv_common.setVisibility(View.VISIBLE);
                        GridLayoutManager gridLayoutManager;
                        if (chatForumInfoList.size() == 1) {
                            gridLayoutManager = new GridLayoutManager(context, 1);
                        } else {
                            gridLayoutManager = new GridLayoutManager(context, 3);
                        }
                        dformPageBoxViewHolder.rv_common.setLayoutManager(gridLayoutManager);
                        CommonAdapter adapter = new CommonAdapter(context, chatForumInfoList);
                        dformPageBoxViewHolder.rv_common.setAdapter(adapter);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    /**
     * Loads a group's query first. The first group's json becomes the page's selectjson, and a tag
     * clears the order and limits the list to 30 before the list loads. A reply without groups
     * lands in the catch and shows a tip.
     */
    private void getDocTodoGroup(DformPageGetResponse.Items item, DragScaleView linearLayout) {
        showTodoTip(item, linearLayout, true, null);

        restService.getDocTodoGroup_board(sessionId, item.contenthtml.selectjson, new Callback<TodoGroup.TodoGroupResponse>() {
            @Override
            public void success(TodoGroup.TodoGroupResponse response, Response response2) {
                try {
                    String matterClassify = gson.toJson(response.items.get(0).json);
                    item.contenthtml.selectjson = gson.fromJson(matterClassify, DformPageGetResponse.Selectjson.class);

                    if (item.contenthtml.selectjson.tagid != null && item.contenthtml.selectjson.tagid.trim().length() > 0) {
                        item.contenthtml.selectjson.order_type = null;
                        item.contenthtml.selectjson.itemsLimit = "30";
                    }
                    getDocTodoList(item, linearLayout);

                } catch (Exception e) {
                    if (response.status == 6) {
                        showTodoTip(item, linearLayout, false, response.message);
                    } else
                        showTodoTip(item, linearLayout, false, str_ask_failure + "\n" + response.message);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                showTodoTip(item, linearLayout, false, str_ask_failure + "\n" + error.getMessage());
            }
        });
    }

    /**
     * Rebuilds the page as a placeholder with its name and a message. While loading, a progress
     * image and the loading text replace the given message.
     */
    private void showTodoTip(DformPageGetResponse.Items item, DragScaleView linearLayout, boolean isGettingData, String message) {
        linearLayout.removeAllViews();
        linearLayout.setOnDragScaleListener(new DragScaleView.OnDragScaleListener() {
            @Override
            public void attr(int X, int Y, int W, int H, DformPageGetResponse.Items item) {
                item.contenthtml.style.height = H;
                item.contenthtml.style.width = W;
                item.contenthtml.style.top = Y;
                item.contenthtml.style.left = X;
                dealDformPage(X, Y, W, H, item);
            }

            @Override
            public void onLongClick(DformPageGetResponse.Items items, Point pointXY, DragScaleView dragScaleView) {
                editDformPage(items, pointXY, dragScaleView);
            }

            @Override
            public void setOtherScaleViewBg(DragScaleView dragScaleView1) {
                doScaleViewBg(dragScaleView1);

            }

            @Override
            public void dismissDialog() {
                if (floatMenu != null && floatMenu.isShowing())
                    floatMenu.show();

            }

            @Override
            public void movingOrChangingSize(View viewTool, boolean isPopup, double rotation) {
                doMovingOrChangingSize(viewTool, isPopup);
            }

            @Override
            public void moveOrChangeSizeComplete() {
                doMoveOrChangeSizeComplete();
            }

            @Override
            public DformGetResponse.Item getDform() {
                return currentDformItem;
            }

            @Override
            public boolean getEditMode() {
                return isEditMode;
            }
        });

        //旋转
        String rotation = item.contenthtml.style.transform;
        if (rotation != null && !"0".equals(rotation) && !"360".equals(rotation)) {
            linearLayout.setRotation(Float.valueOf(rotation));
        }
        //设置宽高
        setLayoutParamsByDeviceType(item, linearLayout);

        LinearLayout layoutBoder = new LinearLayout(context);
        layoutBoder.setOrientation(LinearLayout.VERTICAL);
        layoutBoder.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        if (item.contenthtml.style.border_width != 0 && item.contenthtml.style.border_color != null && !"".equals(item.contenthtml.style.border_color)) {
            GradientDrawable gd = new GradientDrawable();//创建drawable
            gd.setShape(GradientDrawable.RECTANGLE);
            gd.setStroke(item.contenthtml.style.border_width, Color.parseColor(item.contenthtml.style.border_color));
            layoutBoder.setBackground(gd);
            layoutBoder.setPadding(item.contenthtml.style.border_width, item.contenthtml.style.border_width, item.contenthtml.style.border_width, item.contenthtml.style.border_width);
        }

        LinearLayout layoutParent = new LinearLayout(context);
        layoutParent.setOrientation(LinearLayout.VERTICAL);
        layoutParent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        if (!item.contenthtml.style.transparent) {
            if (item.contenthtml.style.bgimg != null && !"".equals(item.contenthtml.style.bgimg)) {
                Glide.with(getApplicationContext()).asBitmap().load(item.contenthtml.style.bgimg)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                BitmapDrawable background = new BitmapDrawable(resource);
                                layoutParent.setBackground(background);
                            }
                        });
            } else if (item.contenthtml.style.bgcolor != null && !"".equals(item.contenthtml.style.bgcolor)) {
                layoutParent.setBackgroundColor(Color.parseColor(item.contenthtml.style.bgcolor));
            }

        }

        TextView tvMessage = new TextView(context);
        tvMessage.setPadding(50, 50, 50, 50);
        tvMessage.setGravity(Gravity.CENTER_HORIZONTAL);
        tvMessage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        //设置字体样式
        if (item.contenthtml.style.font_style != null && item.contenthtml.style.font_style.size() > 0) {
            setFontStyle(item.contenthtml.style.font_style, tvMessage);
        }
        // 设置字体色
        if (item.contenthtml.style.color != null && !"".equals(item.contenthtml.style.color)) {
            tvMessage.setTextColor(Color.parseColor(item.contenthtml.style.color));
        } else {
            tvMessage.setTextColor(Color.parseColor("#000000"));
        }
        //设置粗体
        tvMessage.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        //设置字号

        tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, item.contenthtml.style.font_size);

        layoutParent.addView(tvMessage);

        setTextToView(tvMessage, item.dformpage_name);

        if (isGettingData) {
            message = str_loading;
            ImageView ivTodo = new ImageView(this);
            ivTodo.setImageResource(R.drawable.bg_progress);
            ivTodo.setPadding(0, 0, 0, 50);
            ivTodo.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            layoutParent.addView(ivTodo);
        }

        // With a name, the message goes two lines below it.
        if (tvMessage.getText().toString().trim().length() > 0)
            tvMessage.append("\n\n" + message);
        else
            tvMessage.append(message);

        layoutBoder.addView(layoutParent);

        linearLayout.addView(layoutBoder);
    }

    /**
     * Loads the list for a page. On success the items and count are stored and the list is drawn.
     * Error -9 sends the user to login, and status 4 marks the keyword as not a member, which
     * later shows the no-permission prompt.
     */
    private void getDocTodoList(DformPageGetResponse.Items item, DragScaleView linearLayout) {
        if (item == null || item.contenthtml == null || item.contenthtml.selectjson == null)
            return;
        showTodoTip(item, linearLayout, true, null);
        restService.getDocTodoList_board(sessionId, item.contenthtml.selectjson, new Callback<MatterResponse>() {
            @Override
            public void success(MatterResponse response, Response response2) {
                if (response.isSuccess) {
                    item.items = response.items;
                    item.itemCount = response.itemCount;
                    updateTodoView(item, linearLayout);
                } else {
                    if (response.error == -9) {
                        AndroidMethod.goToLogin(context, session);
                    } else {
                        if (response.status == 4 && item.keyword != null) {
                            item.keyword.ismember = false;
                        }

                        if (response.status == 6) {
                            showTodoTip(item, linearLayout, false, response.message);
                        } else
                            showTodoTip(item, linearLayout, false, str_ask_failure + "\n" + response.message);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                showTodoTip(item, linearLayout, false, str_ask_failure + "\n" + error.getMessage());
            }
        });

    }

    /**
     * List boards stack pages at full width; free boards place them with margins. Example: left
     * 120, top 40 and 300×200 gives a 300×200 box at margins 120 and 40.
     */
    private void setLayoutParamsByDeviceType(DformPageGetResponse.Items item, View layoutTodo) {
        if (currentDformItem.user_input_json != null && currentDformItem.user_input_json.device_type != null && "0".equals(currentDformItem.user_input_json.device_type.trim())) {
            layoutTodo.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        } else {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(item.contenthtml.style.width, item.contenthtml.style.height);
            params.leftMargin = item.contenthtml.style.left;
            params.topMargin = item.contenthtml.style.top;
            layoutTodo.setLayoutParams(params);
        }
    }

    /**
     * Rebuilds from the board already held, which also fetches the pages again.
     */
    public void refreshBoard() {
        dealDform(currentDformItem);
    }

    //长按弹出菜单
    private void editDformPage(DformPageGetResponse.Items item, Point pointXY, DragScaleView dragScaleView) {
        if (currentChoseDragScaleView == null || currentChoseDragScaleView.is_chose != dragScaleView.is_chose) {
            currentChoseDragScaleView = dragScaleView;
            if (floatMenu != null && floatMenu.isShowing()) {
                floatMenu.dismiss();
            }
        } else {
            currentChoseDragScaleView = dragScaleView;
            if (floatMenu != null && floatMenu.isShowing()) {
                return;
            }
        }

        onlongclickShake();
        floatMenu = new FloatMenu(context, dragScaleView);
        floatMenu.items(new String[]{getString(R.string.str_edit_content), getString(R.string.copy), getString(R.string.str_edit_dform_page), getString(R.string.Delete)});
        floatMenu.setOnItemClickListener(new FloatMenu.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                handleType(position, item, dragScaleView);
            }
        });
        setTypeFloat(item.contenthtml.type, item);
    }

    public void handleType(int position, DformPageGetResponse.Items items, DragScaleView dragScaleView) {
        // 0: edit content, 1: copy, 2: edit page, 3: delete, 4-7: move up / top / down / bottom
        if (position == 0) {
            // For entry 0, images open the page popup, text pages start inline editing, and every
            // other type opens the label screen.
            if ("img".equals(items.contenthtml.type)) {
                dforomPageAddPopupWindow.showPopupWindow(currentDformItem, items);
            } else {
                if ("txt".equals(items.contenthtml.type)) {
                    if (dragScaleView.myTextView != null) {
                        if (floatMenu != null && floatMenu.isShowing()) {
                            floatMenu.dismiss();
                        }

                        doScaleViewBg(null);

                        dragScaleView.myTextView.setFocusable(true);
                        dragScaleView.myTextView.setFocusableInTouchMode(true);
                        dragScaleView.myTextView.requestFocus();

                        // The cursor goes to the end of the text.
                        dragScaleView.myTextView.setSelection(dragScaleView.myTextView.getText().toString().length());

                        // New pages created from here appear at this page's position.
                        currentPointX = items.contenthtml.style.left;
                        currentPointY = items.contenthtml.style.top;

                        //设置字体样式
                        if (items.contenthtml.style.font_style != null) {
                            // Ticks the style checkboxes and loads font_style_T from the page.
                            setFontStyle(items.contenthtml.style.font_style);
                        }

                        currentEditTextView = dragScaleView.myTextView;
                        InputMethodManager imm = (InputMethodManager) context.getSystemService(context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(dragScaleView.myTextView, 0);

                    }
                } else {
                    getMatterTags(items);
                }
            }
        } else if (position == 1) {
            showCopyDformPageDialog(items);
        } else if (position == 2) {
            dforomPageAddPopupWindow.showPopupWindow(currentDformItem, items);
        } else if (position == 3) {
            showDeleteDformPageDialog(items);
        } else if (position == 4) {
            moveDformPageUpOrDown(items, "up");
        } else if (position == 5) {
            moveDformPageUpOrDown(items, "top");
        } else if (position == 6) {
            moveDformPageUpOrDown(items, "down");
        } else if (position == 7) {
            moveDformPageUpOrDown(items, "bottom");
        }


    }

    /**
     * The colour is read inside a try, so no selection gives null.
     */
    public void changeTextColor() {
        String color = null;
        try {
            color = item1.contenthtml.style.color;
        } catch (Exception ex) {
        }
        showSelectColorDialog(color, "changeTextColor");
    }

    //change_text_style
    public void changeTextStyle() {
        SelectTextStyleDialog dialog = new SelectTextStyleDialog(this, item1.contenthtml.style.font_style);
        dialog.boardActivity = this;
        dialog.showDialog();

    }

    //修改字体样式
    public void refreshTextStyle(List<String> font_style) {
        if (!CollectUtil.isNetworkConnected(context)) {
            Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
            return;
        }

        if (item1 != null && item1.contenthtml != null && item1.contenthtml.style != null) {
            DformPageGetResponse.Style style = gson.fromJson(gson.toJson(item1.contenthtml.style), DformPageGetResponse.Style.class);
            style.font_style = font_style;
            updateDformPage(style, 2);
        }
    }

    /**
     * Saves a new font size for the selected page; flag 3 resizes the text in place once the
     * server accepts.
     */
    public void changeTextSize() {
        SelectTextSizeDialog dialog = new SelectTextSizeDialog(this, item1.contenthtml.style.font_size);
        dialog.boardActivity = this;
        dialog.setOnSizeChangeListener(fontSize -> {
            if (!CollectUtil.isNetworkConnected(context)) {
                Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
                return;
            }
            if (item1 != null && item1.contenthtml != null && item1.contenthtml.style != null) {
                DformPageGetResponse.Style style = gson.fromJson(gson.toJson(item1.contenthtml.style), DformPageGetResponse.Style.class);
                style.font_size = fontSize;
                updateDformPage(style, 3);
            }
            dialog.cancelDialog();
        });

        dialog.showDialog();
    }

    /**
     * Saves a text change. flag 1 sets colour, 2 font style, 3 size; geometry and the other fields
     * come from item1. Item and view are captured so the reply updates the right page even if the
     * selection changes meanwhile. Text and link pages are restyled in place, images need nothing,
     * and other types are rebuilt.
     */
    private void updateDformPage(DformPageGetResponse.Style styleTemp, int flag) {
        DformPageSetRequest dformPageSetRequest = new DformPageSetRequest();
        dformPageSetRequest.dformpage_name = this.currentDformItem.dformpage_name;
        dformPageSetRequest.contenthtml = new DformPageSetRequest.Contenthtml();
        DformPageSetRequest.Style style = new DformPageSetRequest.Style();
        if (item1.contenthtml != null) {
            dformPageSetRequest.contenthtml.text = item1.contenthtml.text;
            if (item1.contenthtml.style != null) {
                style.border_color = item1.contenthtml.style.border_color;
                style.border_width = item1.contenthtml.style.border_width;
                style.width = String.valueOf(item1.contenthtml.style.width);
                style.height = String.valueOf(item1.contenthtml.style.height);

                style.left = String.valueOf(item1.contenthtml.style.left);
                style.top = String.valueOf(item1.contenthtml.style.top);
                style.transparent = item1.contenthtml.style.transparent;
                style.bgcolor = item1.contenthtml.style.bgcolor;
                style.bgimg = item1.contenthtml.style.bgimg;
                style.transform = item1.contenthtml.style.transform;

                style.line_height = item1.contenthtml.style.line_height;
                style.padding = item1.contenthtml.style.padding;
                style.list_left = item1.contenthtml.style.list_left;
                style.list_right = item1.contenthtml.style.list_right;
                style.elem_id = item1.contenthtml.style.elem_id;
                style.wfemltableid = item1.contenthtml.style.wfemltableid;
            }
        }

        style.color = styleTemp.color;
        style.font_style = styleTemp.font_style;
        style.font_size = styleTemp.font_size;

        dformPageSetRequest.contenthtml.style = style;
        dformPageSetRequest.docpage_Id = item1.docpage_Id;
        dformPageSetRequest.dform_id = currentDformItem.dform_id;
        waitDialog.startProgressDialog(null);

        // Captured because item1 and currentChoseDragScaleView can change before the reply
        // arrives.
        DformPageGetResponse.Items item = item1;
        DragScaleView scaleView = currentChoseDragScaleView;
        restService.setDformPage(sessionId, dformPageSetRequest, new Callback<DformPageSetResponse>() {
            @Override
            public void success(DformPageSetResponse response, Response response2) {
                waitDialog.stopProgressDialog();
                if (response != null) {
                    if (response.isSuccess) {
                        item.contenthtml.style = styleTemp;
                        typeFloatAdapter.updateData(alFloatItem, item);

                        if ("txt".equals("" + item.contenthtml.type)) {
                            if (flag == 1)
                                scaleView.myTextView.setTextColor(Color.parseColor(styleTemp.color));
                            else if (flag == 2) {
                                setFontStyle(styleTemp.font_style, scaleView.myTextView);
                            } else if (flag == 3) {
                                scaleView.myTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Float.parseFloat("" + styleTemp.font_size));
                            }
                        } else if ("img".equals("" + item.contenthtml.type)) {
                            // images need no view update here
                        } else if ("link".equals("" + item.contenthtml.type) || "link_acc".equals("" + item.contenthtml.type)) {
                            if (scaleView != null && scaleView.webDformPage != null) {
                                if (flag == 1) {
                                    scaleView.webDformPage.tv_title.setTextColor(Color.parseColor(styleTemp.color));
                                    scaleView.webDformPage.tv_nothing.setTextColor(Color.parseColor(styleTemp.color));

                                } else if (flag == 2) {
                                    setFontStyle(styleTemp.font_style, scaleView.webDformPage.tv_title);
                                    setFontStyle(styleTemp.font_style, scaleView.webDformPage.tv_nothing);

                                } else if (flag == 3) {
                                    scaleView.webDformPage.tv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, Float.parseFloat("" + styleTemp.font_size));
                                    scaleView.webDformPage.tv_nothing.setTextSize(TypedValue.COMPLEX_UNIT_PX, Float.parseFloat("" + styleTemp.font_size));
                                }
                            }

                        } else {
                            resetMenu();
                            replaceDragScaleView(scaleView, item);
                        }
                    } else {
                        Toast.makeText(context, str_ask_failure + "\n" + response.message, Toast.LENGTH_SHORT).show();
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
	 * Runs the float-bar entry at pos for the page; an item without a type or an out-of-range
	 * position does nothing.
	 */
	public void handleTypeForTypeFloat(int pos, DformPageGetResponse.Items item, DragScaleView itemView) {
		if (item == null || item.contenthtml == null || item.contenthtml.type == null) return;

		TypeFloatItemBean bean = null;
		try {
			bean = alFloatItem.get(pos);
		} catch (Exception e) {
		}
		if (bean == null) return;

		switch (bean.itemType) {
			// Replacing media tags the upload and keeps the page's ids, so the uploaded file
			// replaces this page's image or video.
			case icon_add:
				doScaleViewBg(null);
				if ("img".equals(item.contenthtml.type)) {
					uploadImageFrom = "dformpageReplaceImg";
					this.elem_id_T = item.contenthtml.elem_id;
					this.wfemltableid_T = item.contenthtml.wfemltableid;
					Intent intent = new Intent();
					intent.setClass(context, SelectTargetActivity.class);
					intent.putExtra("fromPage", "BoardActivity");
					intent.putExtra("selectType", 1);//1是图片 2是视频
					startActivity(intent);
				} else if ("video".equals(item.contenthtml.type)) {
					uploadImageFrom = "dformpageReplaceVideo";
					this.elem_id_T = item.contenthtml.elem_id;
					this.wfemltableid_T = item.contenthtml.wfemltableid;
					Intent intent = new Intent();
					intent.setClass(context, SelectTargetActivity.class);
					intent.putExtra("fromPage", "BoardActivity");
					intent.putExtra("selectType", 2);//1是图片 2是视频
					startActivity(intent);
				}
				break;

			// Clicks the play toggle of the player the adapter last saw.
			case icon_video_status:
				GSYBaseVideoPlayer videoPalyer = typeFloatAdapter.getVideoPlayer();
				if (videoPalyer != null) {
					LinearLayout linearLayout = (LinearLayout) videoPalyer.findViewById(R.id.ll_playView);
					if (linearLayout != null) linearLayout.performClick();
				}
				break;
			case icon_video_volume:
				videoPalyer = typeFloatAdapter.getVideoPlayer();
				if (videoPalyer != null) {
					ImageView imageView = (ImageView) videoPalyer.findViewById(R.id.iv_voice);
					if (imageView != null) imageView.performClick();
				}
				break;
			// Images open the media pager on a single entry, videos go to goToPlayVideo, and links
			// open the web screen.
			case icon_see:
				if ("img".equals(item.contenthtml.type)) {
					PageData pageData = new PageData();

					try {
						pageData.wfemltableid = Integer.parseInt(item.contenthtml.wfemltableid);
					} catch (Exception e) {
					}
					pageData.dataType = PageData.DataType.IMG;
					pageData.url = item.contenthtml.img;
					List<PageData> pageDatas = new ArrayList();
					pageDatas.add(pageData);

					Intent intent = new Intent(BoardActivity.this, MediaPagerActivity.class);
					intent.putExtra("pagePosition", 0);
					intent.putExtra("pageDatas", (Serializable) pageDatas);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					BoardActivity.this.startActivity(intent);
				} else if ("video".equals(item.contenthtml.type)) {
					goToPlayVideo(item);
				} else if ("link".equals(item.contenthtml.type)||"link_acc".equals(item.contenthtml.type)) {
					Intent intent = new Intent(this, WebActivity.class);
					intent.putExtra("url", item.contenthtml.url);
					startActivity(intent);
				}
				break;

			case icon_modify:
				if ("txt".equals(item.contenthtml.type)) {
					if (itemView.myTextView != null) {
						if (floatMenu != null && floatMenu.isShowing()) {
							floatMenu.dismiss();
						}
						doScaleViewBg(null);
						itemView.myTextView.setFocusable(true);
						itemView.myTextView.setFocusableInTouchMode(true);
						itemView.myTextView.requestFocus();
						String itemValue = itemView.myTextView.getText().toString().trim();
						// The placeholder text is cleared so the user starts typing on an empty
						// page.
						if (str_click_two_input_text.equals(itemValue)) {
							itemView.myTextView.setText("");
							itemView.myTextView.setSelection(0);
						} else {
							itemView.myTextView.setSelection(itemView.myTextView.getText().toString().length());
						}
						currentPointX = item.contenthtml.style.left;
						currentPointY = item.contenthtml.style.top;
						if (item.contenthtml.style.font_style != null) setFontStyle(item.contenthtml.style.font_style);
						currentEditTextView = itemView.myTextView;

						InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.showSoftInput(itemView.myTextView, 0);
					}
				} else if ("link".equals(item.contenthtml.type)||"link_acc".equals(item.contenthtml.type)) {
					dforomPageAddPopupWindow.showPopupWindow(currentDformItem, item);
				} else {
					getMatterTags(item);
				}
				break;

			case icon_modify_todo_label:
				if (item.contenthtml.type.equals("box") || item.contenthtml.type.equals("blocklist") || item.contenthtml.type.equals("block")) {
					// Pages without a keyword count as member.
					boolean ismember = item.keyword != null ? item.keyword.ismember : true;
					if (ismember) {
						selectTodoTagDialog.showDialog(item);
					} else {
						showNoPermission(item);
					}
				}
				break;

			case text_color:
				changeTextColor();
				break;
			case text_style:
				changeTextStyle();
				break;
			case text_size:
				changeTextSize();
				break;
			case icon_delete:
				showDeleteDformPageDialog(item);
				break;
			case icon_more:
				selectMoreDialog.showDialog();
				break;
		}
	}

	/**
	 * 跳转视频播放界面
	 *
	 * @param item
	 */
	private void goToPlayVideo(DformPageGetResponse.Items item) {
		// Opens the media pager on the video; a missing file name becomes "temp.mp4".
		PageData pageData = new PageData();
		try {
			pageData.wfemltableid = Integer.parseInt(item.contenthtml.wfemltableid);
		} catch (Exception e) {
		}
		pageData.dataType = PageData.DataType.VIDEO;
		pageData.url = item.contenthtml.url;

		if (item.contenthtml.filename == null) {
			pageData.fileName = "temp.mp4";
		} else {
			pageData.fileName = item.contenthtml.filename;
		}
		pageData.dlUrl = item.contenthtml.url;

		List<PageData> pageDatas = new ArrayList<>();
		pageDatas.add(pageData);

		Intent intent = new Intent(BoardActivity.this, MediaPagerActivity.class);
		intent.putExtra("pagePosition", 0);
		intent.putExtra("pageDatas", (Serializable) pageDatas);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		BoardActivity.this.startActivity(intent);
	}

	//bold,italic,underline,line-through
	private void setFontStyle(List<String> font_style) {
		font_style_T.clear();
		for (int i = 0; i < font_style.size(); i++) {
			String font = font_style.get(i);
			if ("bold".equals(font)) {
				cb_bold.setChecked(true);
			} else if ("italic".equals(font)) {
				cb_italic.setChecked(true);
			} else if ("underline".equals(font)) {
				cb_underline.setChecked(true);
			} else if ("line-through".equals(font)) {
				cb_throughline.setChecked(true);
			}
		}
		font_style_T.clear();
		font_style_T.addAll(font_style);
	}

	/**
	 * Moves a page up, to the top, down or to the bottom. The reply lists new sortorders, which
	 * reAddView applies. Nothing happens without a selected page.
	 */
	public void moveDformPageUpOrDown(final DformPageGetResponse.Items item, String action) {
		if (item1 == null) return;
		if (!CollectUtil.isNetworkConnected(context)) {
			Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
			return;
		}
		waitDialog.startProgressDialog(null);

		DformPageSetUpOrDownRequest post = new DformPageSetUpOrDownRequest();
		post.docpage_Id = item.docpage_Id;
		post.action = action;

		restService.setDformPageUpOrDown(sessionId, post, new Callback<DformPageSetUpOrDownResponse>() {
			@Override
			public void success(DformPageSetUpOrDownResponse dformPageSetUpOrDownResponse, Response response) {
				waitDialog.stopProgressDialog();

				if (dformPageSetUpOrDownResponse != null) {
					if (dformPageSetUpOrDownResponse.isSuccess) {
						Toast.makeText(context, str_set_success, Toast.LENGTH_SHORT).show();
						if(dformPageSetUpOrDownResponse.item!=null&&dformPageSetUpOrDownResponse.item.size()>0) {
							reAddView(dformPageSetUpOrDownResponse.item);
						}
					} else {
						Toast.makeText(context, str_ask_failure + "\n" + dformPageSetUpOrDownResponse.message, Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(context, str_ask_failure + "\n" + response.getReason(), Toast.LENGTH_SHORT).show();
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
	 * Copies each returned sortorder onto the view with the same id and re-attaches in order.
	 * Views not in the reply keep theirs.
	 */
	public void reAddView(ArrayList<DformPageSetUpOrDownResponse.Item> itemsreturn) {
		for (int i = 0; i < dragScaleViews.size(); i++) {
			DragScaleView itemView = dragScaleViews.get(i);
			for (int j = 0; j < itemsreturn.size(); j++) {
				DformPageSetUpOrDownResponse.Item item = itemsreturn.get(j);
				if (itemView.docpage_Id != null && itemView.docpage_Id.equals(item.docpage_Id)) {
					itemView.sortorder = item.sortorder == null ? 0 : Integer.valueOf(item.sortorder);
				}
			}
		}
		boardMainAddView();
	}
	/**
	 * Copies a page on the server, then rebuilds the board to show the copy.
	 */
	public void copyDformPage(final DformPageGetResponse.Items item) {
		if (!CollectUtil.isNetworkConnected(context)) {
			Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
			return;
		}
		waitDialog.startProgressDialog(null);

		CopyDformPageRequest post = new CopyDformPageRequest();
		post.dform_id = item.dform_id;
		post.docpage_Id = item.docpage_Id;
		post.type = "copy";

		restService.copyDformPage(sessionId, post, new Callback<DformPageSetResponse>() {
			@Override
			public void success(DformPageSetResponse dformPageSetResponse, Response response) {
				waitDialog.stopProgressDialog();

				if (dformPageSetResponse != null) {
					Toast.makeText(context, dformPageSetResponse.message + "", Toast.LENGTH_SHORT).show();
					if (dformPageSetResponse.isSuccess) {
						refreshBoard();
					}
				} else {
					Toast.makeText(context, str_ask_failure + "\n" + response.getReason(), Toast.LENGTH_SHORT).show();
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
	 * Copies the whole board on the server and shows its message; this board stays as it is.
	 */
	public void copyDform() {
		if (!CollectUtil.isNetworkConnected(context)) {
			Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
			return;
		}
		waitDialog.startProgressDialog(null);

		CopyDformRequest post = new CopyDformRequest();
		post.dform_id = currentDformItem.dform_id;
		post.type = "copy";

		restService.copyDform(sessionId, post, new Callback<DformSetResponse>() {
			@Override
			public void success(DformSetResponse dformSetResponse, Response response) {
				waitDialog.stopProgressDialog();

				if (dformSetResponse != null) {
					Toast.makeText(context, dformSetResponse.message + "", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, str_ask_failure + "\n" + response.getReason(), Toast.LENGTH_SHORT).show();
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
	 * The board name is put in angle brackets; confirm flag 1 runs copyDform.
	 */
	public void showCopyDformDialog() {
		if (currentDformItem == null) return;

		String msg = currentDformItem.dform_name != null && currentDformItem.dform_name.trim().length() > 0 ?
				getString(R.string.str_ask_copy_dform, "<" + currentDformItem.dform_name.trim() + ">")
				: getString(R.string.str_ask_copy_dform, "");
		promptDialog.showDialog(1, msg, str_copy_dform_tip, PromptDialog.DialogType.TYPE_CONFIRM);
	}

	/**
	 * Confirm flag 2 runs deleteDform; an unnamed board passes a null message.
	 */
	public void showDeleteDfromDialog() {
		if (currentDformItem == null) return;
		String msg = currentDformItem.dform_name != null && currentDformItem.dform_name.trim().length() > 0 ?
				getString(R.string.str_dform_tip, "<" + currentDformItem.dform_name.trim() + ">")
				: null;
		promptDialog.showDialog(2, msg, str_del_tip, PromptDialog.DialogType.TYPE_CONFIRM);
	}

	/**
	 * Confirm flag 3 copies item1.
	 */
	public void showCopyDformPageDialog(DformPageGetResponse.Items item) {
		if (item1 == null) return;

		String msg = item.dformpage_name != null && item.dformpage_name.trim().length() > 0 ?
				getString(R.string.str_ask_copy_dformpage, "<" + item.dformpage_name.trim() + ">")
				: getString(R.string.str_ask_copy_dformpage, "");
		promptDialog.showDialog(3, msg, null, PromptDialog.DialogType.TYPE_CONFIRM);
	}

	/**
	 * Confirm flag 4 deletes item1.
	 */
	public void showDeleteDformPageDialog(DformPageGetResponse.Items item) {
		if (item1 == null) return;

		String msg = item.dformpage_name != null && item.dformpage_name.trim().length() > 0 ?
				getString(R.string.str_dformpage_tip, "<" + item.dformpage_name.trim() + ">")
				: null;
		promptDialog.showDialog(4, msg, str_del_tip, PromptDialog.DialogType.TYPE_CONFIRM);
	}

	public void showNoPermission(DformPageGetResponse.Items item) {
		if (item == null) return;
		promptDialog.showDialog(str_and_not_operation, str_pls_confirm, str_KNOW, PromptDialog.DialogType.TYPE_PROMPT);
	}

	/**
	 * Opens the list behind a page. A favourite type or a known search part opens that fixed view;
	 * anything else opens the page's keyword label with its full query. setMsg passes the data
	 * statically before the activity starts.
	 */
	private void getMatterTags(DformPageGetResponse.Items item) {
		if (!CollectUtil.isNetworkConnected(context)) {
			Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
			return;
		}
		int tagid = 0;
		// "" + null gives "null", which matches no case below.
		String search_part = ("" + item.contenthtml.selectjson.search_part).trim();

		Intent intent = new Intent(context, MatterLabelActivity.class);
		if ("favourite".equals(("" + item.contenthtml.selectjson.search_type).trim())) {
			intent.putExtra("title", getString(R.string.favourite_m));
			MatterLabelActivity.setMsg(null, MatterUtils.TodoClickType.TYPE_FAVOURITE);
			startActivity(intent);
		} else if ("unread".equals(search_part)) {
			intent.putExtra("title", getString(R.string.recent_add));
			MatterLabelActivity.setMsg(null, MatterUtils.TodoClickType.TYPE_RECENT_ADD);
			startActivity(intent);
		} else if ("today".equals(search_part)) {
			intent.putExtra("title", getString(R.string.today));
			MatterLabelActivity.setMsg(null, MatterUtils.TodoClickType.TYPE_TODAY);
			startActivity(intent);
		} else if ("overdue".equals(search_part)) {
			intent.putExtra("title", getString(R.string.overdue));
			MatterLabelActivity.setMsg(null, MatterUtils.TodoClickType.TYPE_OVERDUE);
			startActivity(intent);
		} else if ("next".equals(search_part)) {
			intent.putExtra("title", getString(R.string.str_recently_expired));
			MatterLabelActivity.setMsg(null, MatterUtils.TodoClickType.TYPE_ZUIJIN);
			startActivity(intent);
		} else if ("unscheduled".equals(search_part)) {
			intent.putExtra("title", getString(R.string.unscheduled));
			MatterLabelActivity.setMsg(null, MatterUtils.TodoClickType.TYPE_UNSCHEDULED);
			startActivity(intent);
		} else {
			MatterTagResponse.MatterTag bean = new MatterTagResponse.MatterTag();
			try {
				intent.putExtra("title", item.keyword.keywordcaption);
			} catch (Exception e) {
			}
			try {
				tagid = Integer.parseInt(item.keyword.keywordtagid);
			} catch (Exception e) {
			}
			// A tag id of 0 (missing or unparsable) is not sent.
			if (tagid != 0) {
				intent.putExtra("tagid", String.valueOf(tagid));
			}

			if (item.contenthtml != null && item.contenthtml.selectjson != null) {
				bean.jsonBean = new TodoGroup.JsonBean();
				bean.jsonBean.search_type = item.contenthtml.selectjson.search_type;
				bean.jsonBean.tagid = tagid;
				bean.jsonBean.dform_id = item.contenthtml.selectjson.dform_id;
				bean.jsonBean.search_keyword = item.contenthtml.selectjson.search_keyword;
				bean.jsonBean.keyword_is = item.contenthtml.selectjson.keyword_is;
				bean.jsonBean.search_part = item.contenthtml.selectjson.search_part;
				bean.jsonBean.search_duedate = item.contenthtml.selectjson.search_duedate;
				bean.jsonBean.worker_is = item.contenthtml.selectjson.worker_is;
				bean.jsonBean.workerids = item.contenthtml.selectjson.workerids;
				bean.jsonBean.sender_is = item.contenthtml.selectjson.sender_is;
				bean.jsonBean.senderids = item.contenthtml.selectjson.senderids;
				bean.jsonBean.search_todo_status = item.contenthtml.selectjson.search_todo_status;
				bean.jsonBean.todo_status_is = item.contenthtml.selectjson.todo_status_is;
				bean.jsonBean.todo_status = item.contenthtml.selectjson.todo_status;
				bean.jsonBean.search_id_user = item.contenthtml.selectjson.search_id_user;
			}

			bean.keywordtagid = tagid;
			try {
				bean.project_id = Integer.parseInt(item.keyword.project_id);
			} catch (Exception e) {
			}
			intent.putExtra("dform_id", item.dform_id);

			bean.keywordcaption = item.keyword.keywordcaption;
			bean.isactive = item.keyword.isactive;
			bean.groupid = item.keyword.groupid;
			bean.tagtypeid = item.keyword.tagtypeid;
			bean.wfcolor = item.keyword.wfcolor;
			bean.authoruserid = item.keyword.authoruserid;
			bean.formdocid = item.keyword.formdocid;

			try {
				bean.wfcolor = bean.wfcolor.toLowerCase().trim();
				bean.color_int = Color.parseColor(bean.wfcolor);
			} catch (Exception e) {
				bean.wfcolor = WorkUitls.THEME_COLOR.toLowerCase().trim();
				bean.color_int = Color.parseColor(bean.wfcolor);
			}

			MatterLabelActivity.setMsg(bean, MatterUtils.TodoClickType.TYPE_Label);
			startActivity(intent);
		}
	}


    /**
     * List boards allow one section; returns true with a toast when one already exists.
     */
    private boolean notContinue() {
        if (currentDformItem.user_input_json != null && currentDformItem.user_input_json.device_type != null && "0".equals(currentDformItem.user_input_json.device_type.trim())) {
            if (dragScaleViews.size() > 0) {
                Toast.makeText(context, str_allows_one_section, Toast.LENGTH_SHORT).show();
                return true;
            }
        }
        return false;
    }

    /*
     * 定义对控件的截图方法
     */
    private void viewSaveToImage(View view) {
        if (!CollectUtil.isNetworkConnected(context)) {
            Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
            return;
        }
        // 开启控件的缓存
        view.setDrawingCacheEnabled(true);

        view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        // 获得截图
        view.setDrawingCacheBackgroundColor(Color.WHITE);

        Bitmap bitmap = viewConversionBitmap(view);

        if (bitmap != null) {
            uploadImageFrom = "dform_cover";
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            byte[] picbyte = changePicTobyte(bitmap);
            String fileName = System.currentTimeMillis() + ".jpg";
            uploadPic(picbyte, width, height, fileName);
        }

        // 销毁截图
        view.destroyDrawingCache();
    }

    /*
     * 将View转变为Bitmap
     */
    public Bitmap viewConversionBitmap(View mView) {
        // List boards with a known content size use it; otherwise the screen size for the current
        // orientation is used, e.g. 1080×2340 in portrait.
        int w, h;
        if (currentDformItem.user_input_json != null && currentDformItem.user_input_json.device_type != null && "0".equals(currentDformItem.user_input_json.device_type.trim())) {
            if (currentDformItem.contentWidth > 0 && currentDformItem.contentHeight > 0) {
                w = currentDformItem.contentWidth;
                h = currentDformItem.contentHeight;
            } else {
                if (context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                    w = Math.min(CommonField.deviceWidth, CommonField.deviceHeight);
                    h = Math.max(CommonField.deviceWidth, CommonField.deviceHeight);
                } else {
                    w = Math.max(CommonField.deviceWidth, CommonField.deviceHeight);
                    h = Math.min(CommonField.deviceWidth, CommonField.deviceHeight);
                }
            }
        } else {
            if (context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                w = Math.min(CommonField.deviceWidth, CommonField.deviceHeight);
                h = Math.max(CommonField.deviceWidth, CommonField.deviceHeight);
            } else {
                w = Math.max(CommonField.deviceWidth, CommonField.deviceHeight);
                h = Math.min(CommonField.deviceWidth, CommonField.deviceHeight);
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        // Laying out at this size fixes the view's bounds before it is drawn into the canvas.
        mView.layout(0, 0, w, h);
        mView.draw(canvas);

        return bitmap;
    }

    /**
     * Deletes the board by sending dform_status 3; on success the board lists refresh and this
     * screen closes.
     */
    public void deleteDform() {
        if (!CollectUtil.isNetworkConnected(context)) {
            Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
            return;
        }
        waitDialog.startProgressDialog(null);
        DeleteDformRequest dfr = new DeleteDformRequest();
        dfr.dform_id = currentDformItem.dform_id;
        dfr.dform_status = 3;
        restService.deleteDform(sessionId, dfr, new Callback<DformSetResponse>() {

            @Override
            public void success(final DformSetResponse dformSetResponse, Response arg1) {
                waitDialog.stopProgressDialog();
                if (dformSetResponse != null) {
                    Toast.makeText(context, "" + dformSetResponse.message, Toast.LENGTH_SHORT).show();
                    if (dformSetResponse.isSuccess) {
                        AndroidMethod.updateBoardData(null);
                        finish();
                    }
                } else
                    Toast.makeText(context, str_ask_failure + "\n" + arg1.getReason(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void failure(RetrofitError arg0) {
                waitDialog.stopProgressDialog();
                Toast.makeText(context, str_ask_failure + "\n" + arg0.getMessage(), Toast.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * Adds a quick text box. A box that already holds text is kept and only deselects; an empty
     * one is removed first. Styles are reset and a 30 px box is placed at pointX and pointY, or
     * full width on list boards.
     */
    private void createNewEditView() {
        if (quickAddEditText != null) {
            if (!"".equals(quickAddEditText.getText().toString().trim())) {
                doScaleViewBg(null);
                return;
            } else {
                try {
                    rv_dform_main.removeView(quickAddEditText);
                    ll_dform_main.removeView(quickAddEditText);
                } catch (Exception e2) {

                }
                quickAddEditText = null;
            }
        }

        font_style_T.clear();
        cb_italic.setChecked(false);
        cb_bold.setChecked(false);
        cb_throughline.setChecked(false);
        cb_underline.setChecked(false);

        quickAddEditText = new EditText(context);
        quickAddEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30);
        if (currentDformItem.user_input_json != null && currentDformItem.user_input_json.device_type != null && "0".equals(currentDformItem.user_input_json.device_type.trim())) {
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            quickAddEditText.setLayoutParams(linearParams);
        } else {
            RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            linearParams.topMargin = pointY;
            linearParams.leftMargin = pointX;
            quickAddEditText.setLayoutParams(linearParams);
        }

        if (currentDformItem.user_input_json != null && currentDformItem.user_input_json.device_type != null && "0".equals(currentDformItem.user_input_json.device_type.trim())) {
            ll_dform_main.addView(quickAddEditText);
        } else
            rv_dform_main.addView(quickAddEditText);

        quickAddEditText.setFocusable(true);
        quickAddEditText.setFocusableInTouchMode(true);
        quickAddEditText.requestFocus();
        quickAddEditText.setSelection(quickAddEditText.getText().toString().length());
        currentPointX = pointX;
        currentPointY = pointY;
        // With the placeholder set, the call below is not blank, so it saves a text page holding
        // this placeholder right away; icon_modify clears it later when editing.
        quickAddEditText.setText(str_click_two_input_text);

        addNewTextDformPageToServer();
    }

    /**
     * The first back closes an open menu. Otherwise the calling tag screen gets the board and new
     * keyword, or the discussion screen is refreshed, before closing.
     */
    private void goback() {
        if (floatMenu != null && floatMenu.isShowing()) {
            floatMenu.dismiss();
            doScaleViewBg(null);
            return;
        }

        if (isFromPageWithTagId && from != null) {//如果是从todo进来需要更新相关数据
            if (from.equals("QuickToDoActivity") && QuickToDoActivity.quickToDoActivity != null) {
                QuickToDoActivity.quickToDoActivity.createDformAndBindLabelSuccess(currentDformItem, autoNewKeyword);
            } else if (from.equals("TagSelectActivity") && TagSelectActivity.tagSelectActivity != null) {
                TagSelectActivity.tagSelectActivity.createDformAndBindLabelSuccess(currentDformItem, autoNewKeyword);
            }
        } else if (from != null && from.equals("DisCordActivity") && CommonField.disCordActivity != null) {
            CommonField.disCordActivity.notifyNote();
        }
        cd.cancel();
        finish();
    }

    /**
     * Resets the device list and clients, then asks for the store's devices, or the project's. On
     * success one TCP client per device is built; none connects until the popup asks.
     */
    private void getOnlineDevices() {//请求在线设备
        tcpItems.clear();
        disconnectTcpClients();
        nettyTcpClientHashMap.clear();
        GetOnlineDevicesRequest request = null;
        if (currentDformItem.store_id != null && !"0".equals(currentDformItem.store_id)) {
            GetOnlineDeviceStore store = new GetOnlineDeviceStore();
            store.store_id = currentDformItem.store_id;
            request = store;
        } else if (currentDformItem.project_id != null && !"0".equals(currentDformItem.project_id)) {
            GetOnlineDevicePoject poject = new GetOnlineDevicePoject();
            poject.project_id = currentDformItem.project_id;
            request = poject;
        } else {//错误数据
            dformTvPopupWindow.dismiss();
            return;
        }

        restService.getOnlineDevices(sessionId, request, new Callback<GetOnlineDevicesResponse>() {
            @Override
            public void success(GetOnlineDevicesResponse response, Response arg1) {
                if (response == null) {
                    dformTvPopupWindow.setMsg(str_ask_failure);
                } else {
                    if (response.isSuccess) {
                        if (response.items == null || response.items.size() <= 0) {
                            dformTvPopupWindow.setMsg(str_no_more_data);
                            return;
                        }
                        for (int i = 0; i < response.items.size(); i++) {
                            GetOnlineDevicesResponse.Item item = response.items.get(i);
                            tcpItems.add(item);
                        }
                        dformTvPopupWindow.setData(tcpItems);

                        if (tcpItems.size() > 0) {
                            for (int i = 0; i < tcpItems.size(); i++) {
                                setTcpClient(tcpItems.get(i), i);
                            }
                        } else {
                            dformTvPopupWindow.setMsg(str_no_more_data);
                        }
                    } else {
                        dformTvPopupWindow.setMsg(str_ask_failure);
                    }
                }
            }

            @Override
            public void failure(RetrofitError arg0) {
                dformTvPopupWindow.setMsg(str_ask_failure);
            }
        });
    }

    /**
     * Loads a tag's list statuses into the add popup; empty or failed replies clear it with null.
     */
    public void getDocTodoTagSet_board(String tagid) {//获取活动列表（标签）
        TodoTagSetBoardRequest request = new TodoTagSetBoardRequest();
        request.tagid = tagid;
        request.isdeleted = 0;

        restService.getDocTodoTagSet_board(sessionId, request, new Callback<TodoTagSet.TodoTagSetResponse>() {
            @Override
            public void success(TodoTagSet.TodoTagSetResponse response, Response arg1) {
                if (response.isSuccess) {
                    if (response.items != null && response.items.size() > 0) {
                        dforomPageAddPopupWindow.setListSet(response.items);
                    } else {
                        dforomPageAddPopupWindow.setListSet(null);
                    }
                } else {
                    dforomPageAddPopupWindow.setListSet(null);
                }
            }

            @Override
            public void failure(RetrofitError arg0) {
                Toast.makeText(context, str_ask_failure + "\n" + arg0.getMessage(), Toast.LENGTH_SHORT).show();
                dforomPageAddPopupWindow.setListSet(null);
            }
        });
    }

    /**
     * JPEG at quality 50, used for the cover snapshot.
     */
    public byte[] changePicTobyte(Bitmap myBitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        myBitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);
        byte[] picbyte = stream.toByteArray();
        return picbyte;
    }

    /**
     * Uploads an image file picked for this board at JPEG quality 70. An undecodable file does
     * nothing.
     */
    public void uploadPicToServer(String filepath) {
        if (!CollectUtil.isNetworkConnected(context)) {
            Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
            return;
        }
        String fileName = AndroidMethod.getFileNameFromPath(filepath);
        if (fileName == null)
            fileName = System.currentTimeMillis() + ".jpg";

        Bitmap bitmap = BitmapFactory.decodeFile(filepath);
        int width = 0, height = 0;
        if (bitmap == null) {
            return;
        } else {
            width = bitmap.getWidth();
            height = bitmap.getHeight();
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
        byte[] picbyte = baos.toByteArray();
        uploadPic(picbyte, width, height, fileName);
    }

    /**
     * Runs the image upload in the background. Only board-level uploads show the progress dialog;
     * popup uploads show progress in their own bars.
     */
    private void uploadPic(byte[] pic_byte, int width, int height, String fileName) {
        if (uploadImageFrom != null && ("dform_main".equals(uploadImageFrom) || "dformpageReplaceImg".equals(uploadImageFrom) || "dform_cover".equals(uploadImageFrom)))
            waitDialog.startProgressDialog(null);


        BoardPicUploadTask boardPicUploadTask = new BoardPicUploadTask(sessionId, pic_byte, width, height
                , currentDformItem, uploadImageFrom, fileName, elem_id_T, wfemltableid_T);

        boardPicUploadTask.setOnMyListener(new BoardPicUploadTask.OnMyListener() {
            @Override
            public void uploadProgress(String fromWhere, Integer... values) {
                // Progress goes to the popup that started the upload, or to the wait dialog.
                if (fromWhere != null) {
                    if ("dformpageadd".equals(fromWhere))
                        dforomPageAddPopupWindow.setProgressBar(values[0]);
                    else if ("dformset".equals(fromWhere))
                        dformSetPopupWindow.setProgressBar(values[0]);
                    else if ("dformpageadd_gb".equals(fromWhere))
                        dforomPageAddPopupWindow.setBgProgressBar(values[0]);
                    else
                        uploadWaitDialogProgress(values);
                }
            }

            @Override
            public void uploadSuccess(String fromWhere, UploadBinaryResponse binaryResponse, int width, int height) {
                tasks.remove(boardPicUploadTask);
                waitDialog.stopProgressDialog();
                // The finished file goes where fromWhere says; a new board image is sized from the
                // uploaded picture.
                if (binaryResponse.file.url != null && fromWhere != null) {
                    if ("dformpageadd".equals(fromWhere)) {
                        dforomPageAddPopupWindow.setImageUrl(binaryResponse.file.url, null, binaryResponse.wfcollectelem.id + "", binaryResponse.wfcollectelem.wfemltableid + "");
                    } else if ("dformpageReplaceImg".equals(fromWhere)) {
                        DformPageSetRequest dformPageSetRequest = new DformPageSetRequest();
                        dformPageSetRequest.dform_id = currentDformItem.dform_id;
                        dformPageSetRequest.docpage_Id = item1.docpage_Id;
                        String contentStr = gson.toJson(item1.contenthtml);
                        dformPageSetRequest.contenthtml = gson.fromJson(contentStr, DformPageSetRequest.Contenthtml.class);
                        dformPageSetRequest.contenthtml.img = binaryResponse.file.url;
                        dformPageSetRequest.contenthtml.elem_id = binaryResponse.wfcollectelem.id + "";
                        dformPageSetRequest.contenthtml.wfemltableid = binaryResponse.wfcollectelem.wfemltableid + "";
                        replaceDformPageImg(dformPageSetRequest);
                    } else if ("dformset".equals(fromWhere)) {
                        dformSetPopupWindow.setImageUrl(binaryResponse.file.url);
                    } else if ("dformpageadd_gb".equals(fromWhere)) {
                        dforomPageAddPopupWindow.setBgImageUrl(binaryResponse.file.url, binaryResponse.wfcollectelem.id + "", binaryResponse.wfcollectelem.wfemltableid + "");
                    } else if ("dform_main".equals(fromWhere)) {
                        addNewImageDformPageToServer(binaryResponse.file.url, binaryResponse.wfcollectelem.id + "", binaryResponse.wfcollectelem.wfemltableid + "", width, height);
                    } else if ("dform_cover".equals(fromWhere)) {
                        // Posted to the UI thread before the board list is updated and the toast
                        // shown.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AndroidMethod.updateBoardData(BoardActivity.this);
                                Toast.makeText(BoardActivity.this, str_create_cover_success, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }

            @Override
            public void uploadFailed(String fromWhere, String info) {
                tasks.remove(boardPicUploadTask);
                waitDialog.stopProgressDialog();
                Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
            }
        });

        // Each upload gets a new cached thread pool, and the task is tracked so finish can cancel
        // it.
        boardPicUploadTask.executeOnExecutor(Executors.newCachedThreadPool());
        tasks.add(boardPicUploadTask);
    }

    /**
     * Uploads a video. The first frame gives its size, or 0×0 when no frame is read. On success
     * uploadImageFrom, read when the upload ends, decides between the add popup, a new page, or
     * replacing the selected video.
     */
    public void uploadVideoToServer(final String videoPthString) {
        waitDialog.startProgressDialog(null);

        int w = 0;
        int h = 0;
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        mmr.setDataSource(videoPthString);
        Bitmap bitmap = mmr.getFrameAtTime();
        try {
            mmr.release();
        } catch (Exception e) {
        }
        if (bitmap != null) {
            w = bitmap.getWidth();
            h = bitmap.getHeight();
        }
        final int width = w;
        final int height = h;

        final BoardVideoUploadTask task = new BoardVideoUploadTask(this.sessionId, videoPthString, currentDformItem, uploadImageFrom);
        task.setUploadFileListener(new BoardVideoUploadTask.UploadFileListener() {
            @Override
            public void onProgressUpdate(String taskPath, int percent, long reallyUpload, long fileSize) {
                uploadWaitDialogProgress(percent);
            }

            @Override
            public void onPause(String uploadtype, String path) {

            }

            @Override
            public void onCancelled(String uploadtype, String uploadfilepath) {
                tasks.remove(task);
            }

            @Override
            public void uploadFailed(String uploadtype, String uploadfilepath, String error) {
                tasks.remove(task);
                waitDialog.stopProgressDialog();
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onPreExecute(String uploadfilepath) {
            }

            @Override
            public void startUpload(String path) {
            }

            @Override
            public void uploadSuccess(String uploadtype, String path, UploadFileBlock.UploadFileBlockResponse r) {
                tasks.remove(task);
                waitDialog.stopProgressDialog();
                if (r.forumnote_item != null && r.forumnote_item.file != null && r.forumnote_item.file.file != null && uploadtype != null) {
                    String vdoSrc = r.forumnote_item.file.file;
                    String thumb = r.forumnote_item.file.vdoThumbnail;

                    int elem_id = 0;
                    if (r.item != null) elem_id = r.item.id;

                    int wfemltableid = 0;
                    if (r.collectelem_item != null) {
                        wfemltableid = r.collectelem_item.wfemltableid;
                    }

                    if (uploadImageFrom != null) {
                        if ("dformpageadd".equals(uploadImageFrom)) {
                            dforomPageAddPopupWindow.setImageUrl(vdoSrc, thumb, "" + elem_id, "" + wfemltableid);
                        } else if ("dform_main".equals(uploadImageFrom)) {//向服务器添加视频page
                            addNewVideoDformPageToServer(vdoSrc, thumb, "" + elem_id, "" + wfemltableid, width, height);
                        } else if ("dformpageReplaceVideo".equals(uploadImageFrom)) {
                            DformPageSetRequest request = new DformPageSetRequest();
                            request.dform_id = currentDformItem.dform_id;
                            request.docpage_Id = item1.docpage_Id;

                            String contenthtmlString = gson.toJson(BoardActivity.this.item1.contenthtml);
                            DformPageSetRequest.Contenthtml t = gson.fromJson(contenthtmlString, DformPageSetRequest.Contenthtml.class);
                            request.contenthtml = t;
                            request.contenthtml.thumburl = thumb;
                            request.contenthtml.url = vdoSrc;
                            request.contenthtml.elem_id = "" + elem_id;
                            request.contenthtml.wfemltableid = "" + wfemltableid;
                            replaceDformPageImg(request);
                        }
                    }
                }
            }
        });
        task.executeOnExecutor(Executors.newCachedThreadPool());
        tasks.add(task);
    }

    /**
     * Shows e.g. "Uploading\n42%" while the wait dialog is open.
     */
    private void uploadWaitDialogProgress(Integer... values) {
        if (waitDialog.isShowing()) {
            waitDialog.setChangetext(str_uploading + "\n" + values[0] + "%");
        }
    }

    /*
     * 创建TCP客户端
     * */
    public void setTcpClient(GetOnlineDevicesResponse.Item item, int index) {
        NettyTcpClient nettyTcpClient = new NettyTcpClient.Builder()
                .setHost(item.sourceipaddr)//设置服务端地址
                .setTcpPort(item.port_number)//设置服务端端口号
                .setMaxReconnectTimes(1)//设置最大重连次数
                .setReconnectIntervalTime(1)//设置重连间隔时间
                .setIndex(index)//设置客户端标识.(因为可能存在多个tcp连接)
                .setSendheartBeat(true)//设置是否发送心跳
                .setHeartBeatInterval(2)//设置心跳间隔时间
                .setHeartBeatData("HeartBeatData")//设置心跳数据
                .setMaxPacketLong(1024 * 100)//设置接收数据的大小
                .build();
        nettyTcpClient.setListener(this);//设置TCP监听
        nettyTcpClientHashMap.put(index, nettyTcpClient);
    }

    private void disconnectTcpClients() {
        for (NettyTcpClient nettyTcpClient : nettyTcpClientHashMap.values()) {
            if (nettyTcpClient != null && nettyTcpClient.getConnectStatus()) {
                // Detached first, so the closed client's status report does not reach the
                // cleared device list.
                nettyTcpClient.setListener(null);
                nettyTcpClient.disconnect();
            }
        }
    }

    /**
     * Connects to one device. All connected clients are closed first, the thread waits 100 ms,
     * then the chosen one connects. Keys 0 to size-1 match the list positions used in
     * setTcpClient.
     */
    private synchronized void connect(int index) {
        //先断开所有已连接的客户端
        for (int i = 0; i < nettyTcpClientHashMap.size(); i++) {
            NettyTcpClient nettyTcpClient = nettyTcpClientHashMap.get(i);
            if (nettyTcpClient.getConnectStatus()) {
                nettyTcpClient.disconnect();
            }
        }

        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        NettyTcpClient nettyTcpClient = nettyTcpClientHashMap.get(index);
        if (nettyTcpClient == null) {
            return;
        }

        if (!nettyTcpClient.getConnectStatus()) {
            nettyTcpClient.connect();
        }
    }

    /**
     * 发送数据
     */
    private void sendJsonToServe(String msg, int index) {
        NettyTcpClient client = nettyTcpClientHashMap.get(index);
        if (client == null) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "沒有創建連接", Toast.LENGTH_SHORT).show();
                }
            });

            return;
        }
        if (!client.getConnectStatus()) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "未連接,請先連接", Toast.LENGTH_SHORT).show();
                }
            });

            return;
        }
        client.sendMsgToServer(msg, flag -> {

        });
    }

    @Override
    public void onMessageResponseClient(String msg, int index) {
        TCPResponse tcpResponse = null;
        try {
            tcpResponse = gsonT.fromJson(msg, TCPResponse.class);
        } catch (Exception e) {

        }

        if (tcpResponse != null && tcpResponse.isSuccess) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dformTvPopupWindow.sendSuccess(index);
                }
            });

        }
    }

    @Override
    public void onClientStatusConnectChanged(final int statusCode, final int index) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (statusCode == 1) {
                    Toast.makeText(context, "connected", Toast.LENGTH_SHORT).show();
                    dformTvPopupWindow.connected(index);
                } else {
                    Toast.makeText(context, "connect reject", Toast.LENGTH_SHORT).show();
                    dformTvPopupWindow.disConnected(index);
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                goback();
                break;
            case KeyEvent.KEYCODE_VOLUME_UP:
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FX_FOCUS_NAVIGATION_UP);
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FX_FOCUS_NAVIGATION_UP);
                break;
        }
        return true;
    }

    /**
     * Clears the selection, hides the float bar and menu, and shows the bottom bar.
     */
    private void resetMenu() {
        item1 = null;
        setBoardFloatIsVisble(View.GONE);
        setBoardBottomIsVisble(View.VISIBLE);
        setFloatMenuHid();
        judgeShowOrHideCompleteView();
    }

    public void setFloatMenuHid() {
        if (floatMenu != null && floatMenu.isShowing()) {
            floatMenu.dismiss();
        }
    }

    private void onlongclickShake() {//长按震动
        // A 25 ms vibration marks the long press.
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(25);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        percentagePopupWindow.onConfigurationChanged(newConfig);
        dealDform(currentDformItem);
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Blank or null text shows as empty; other text is trimmed.
     */
    private void setTextToView(TextView tv_text, String text) {
        if (text != null && text.trim().length() > 0) {
            text = text.trim();
            tv_text.setText(text);
        } else {
            tv_text.setText("");
        }
    }

    private void setTagNameToView(TextView tv_text, DformPageGetResponse.Items dformpageItems) {

        if (dformpageItems != null) {
            if (dformpageItems.dformpage_name != null && dformpageItems.dformpage_name.trim().length() > 0) {
                tv_text.setText(dformpageItems.dformpage_name.trim());
            } else if (dformpageItems.contenthtml != null && dformpageItems.contenthtml.selectjson != null) {
                String search_part = ("" + dformpageItems.contenthtml.selectjson.search_part).trim();
                String search_type = "" + dformpageItems.contenthtml.selectjson.search_type;
                if ("favourite".equals(search_type)) {
                    tv_text.setText(R.string.favourite_m);
                } else if ("unread".equals(search_part)) {
                    tv_text.setText(R.string.recent_add);
                } else if ("today".equals(search_part)) {
                    tv_text.setText(R.string.today);
                } else if ("overdue".equals(search_part)) {
                    tv_text.setText(R.string.overdue);
                } else if ("next".equals(search_part)) {
                    tv_text.setText(R.string.str_recently_expired);
                } else if ("unscheduled".equals(search_part)) {
                    tv_text.setText(R.string.unscheduled);
                } else {
                    tv_text.setText("");
                }
            } else {
                tv_text.setText("");
            }
        } else {
            tv_text.setText("");
        }

        if (dformpageItems != null && dformpageItems.itemCount > 0) {
            tv_text.append("(" + dformpageItems.itemCount + ")");
        }
    }

    /**
     * Example: a moved page shows "X:120 Y:40"; a resized one shows its width and height.
     */
    private void doMovingOrChangingSize(View v, boolean isMoving) {
        String str = "";
        if (isMoving) {
            str = "X:" + v.getLeft() + " Y:" + v.getTop();
        } else {
            str = str_width + ":" + v.getWidth() + " " + str_height + ":" + v.getHeight();
        }
        tv_location_or_size.setText(str);
        tv_location_or_size.setVisibility(View.VISIBLE);
    }

    private void doMoveOrChangeSizeComplete() {
        tv_location_or_size.setVisibility(View.GONE);
    }

    /**
     * The bottom bar shows only when asked, in edit mode, on a board the user may edit, and never
     * for NFC entry.
     */
    private void setBoardBottomIsVisble(int visible) {
        if (isEditMode && currentDformItem != null && currentDformItem.edit && visible == View.VISIBLE) {
            if (from != null && from.equals("NFCActivity")) {
                board_bottom.setVisibility(View.GONE);
            } else board_bottom.setVisibility(View.VISIBLE);
        } else {
            board_bottom.setVisibility(View.GONE);
        }
    }

    /**
     * The float bar shows only when asked, in edit mode, on a board the user may edit.
     */
    private void setBoardFloatIsVisble(int visible) {
        if (isEditMode && currentDformItem != null && currentDformItem.edit && visible == View.VISIBLE) {
            ll_type_float.setVisibility(View.VISIBLE);
        } else {
            ll_type_float.setVisibility(View.GONE);
        }
    }

    /**
     * Creates the first page of a new board. From a tag screen with a tag id, the page binds to
     * that tag without creating a list, and the board refreshes. Otherwise a matter is created
     * under the new page's tag.
     */
    private void autoNewDformPage(DformGetResponse.Item item) {
        DformPageSetRequest request = AndroidMethod.getAutoNewDformPageRequest(item);

        request.groupid = groupid;
        request.tagid = tagid;
        if (this.isFromPageWithTagId) {
            if (tagIdFromLastPage != null && tagIdFromLastPage.trim().length() > 0) {
                request.contenthtml.selectjson.tagid = tagIdFromLastPage;
                request.type = null;
                request.listName = null;
            }
        }

        restService.setDformPage(this.sessionId, request, new retrofit.Callback<DformPageSetResponse>() {
            @Override
            public void success(DformPageSetResponse popuResult, Response response) {

                if (popuResult != null) {
                    if (popuResult.isSuccess) {
                        try {
                            if (isFromPageWithTagId) {
                                autoNewKeyword = popuResult.item.keyword;
                                refreshBoard();
                            } else {
                                autoNewMatter(item.dform_id, popuResult.item.contenthtml.selectjson.tagid);
                            }
                        } catch (Exception e) {
                            waitDialog.stopProgressDialog();
                            // Also reached when the reply lacks the keyword or tag fields, or the
                            // tag id is not a number.
                            Toast.makeText(BoardActivity.this, "未获取到标签ID", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        waitDialog.stopProgressDialog();
                        Toast.makeText(BoardActivity.this, popuResult.message, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    waitDialog.stopProgressDialog();
                    Toast.makeText(BoardActivity.this, str_ask_failure + "\n" + response.getReason(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                waitDialog.stopProgressDialog();
                Toast.makeText(BoardActivity.this, str_ask_failure + "\n" + retrofitError.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Creates a matter named after the board under the tag and opens it in the collect screen for
     * editing. A non-numeric tag id throws here; the caller's catch shows its toast.
     */
    public void autoNewMatter(String dform_id, String keywordtagid) {

        AddMatterRequest addMatterRequest = new AddMatterRequest();
        addMatterRequest.keywordtagid = Integer.parseInt(keywordtagid);
        addMatterRequest.msubject = currentDformItem.dform_name;
        addMatterRequest.message_body = addMatterRequest.msubject;
        addMatterRequest.groupid = groupid;

        waitDialog.startProgressDialog(null);
        restService.addMatter(this.sessionId, addMatterRequest, new retrofit.Callback<AddMatterResponse>() {
            @Override
            public void success(AddMatterResponse fileUploadRecord, Response response) {
                waitDialog.stopProgressDialog();

                if (fileUploadRecord != null) {
                    if (fileUploadRecord.isSuccess) {
                        Intent intent = new Intent(BoardActivity.this, CollectActivity.class);
                        MatterResponse.Matter matter = fileUploadRecord.item;

                        if (matter.collections != null) {
                            intent.putExtra("collect_id", "" + matter.collections.collect_id);
                        }

                        intent.putExtra("collectType", "image");
                        intent.putExtra("activityName", "autoNewBoard");
                        intent.putExtra("docId", "" + matter.formdocid);
                        intent.putExtra("mode", "edit");
                        intent.putExtra("dform_id", dform_id);
                        startActivity(intent);
                    } else {
                        Toast.makeText(BoardActivity.this, str_ask_failure + "\n" + fileUploadRecord.message, Toast.LENGTH_SHORT).show();

                    }
                } else {
                    Toast.makeText(BoardActivity.this, str_ask_failure + "\n" + response.getReason(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void failure(RetrofitError retrofitError) {
                waitDialog.stopProgressDialog();
                Toast.makeText(BoardActivity.this, str_ask_failure + "\n" + retrofitError.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        CommonField.boardActivity = null;

        stopBoxAudio();

        dformPageBoxAdapters.clear();

        if (CommonField.chatNewFrangment != null && CommonField.chatNewFrangment.tonggaoFragment != null) {
            // The board list marks this board read; otherwise the NFC screen moves on to the next
            // unread board.
            CommonField.chatNewFrangment.tonggaoFragment.setToReaded(currentDformItem);
        } else if (CommonField.nfcActivity != null) {
            CommonField.nfcActivity.getNextUnread(currentDformItem);
        }

        if (tasks != null && tasks.size() > 0) {
            for (AsyncTask tsk : tasks) {
                tsk.cancel(true);
            }
            tasks.clear();
        }

        disconnectTcpClients();
        nettyTcpClientHashMap.clear();

        GSYVideoManager.releaseAllVideos();
    }

    public void stopBoxAudio() {
        // "-1" is passed to every box adapter.
        for (DformPageBoxAdapter1 dformPageBoxAdapter : dformPageBoxAdapters) {
            dformPageBoxAdapter.stopCurrentBoxAudio("-1");
        }
    }

    public void showHideAdview(boolean show) {
        if (show) {
            rl_ad_view.setVisibility(View.VISIBLE);
        } else {
            rl_ad_view.setVisibility(View.GONE);
        }
    }

    /**
     * While loading, only the title stays; the share, TV, refresh, edit, more and done buttons
     * hide.
     */
    private void askingDformData() {
        ll_title.setVisibility(View.VISIBLE);
        iv_share.setVisibility(View.GONE);
        iv_tv_select.setVisibility(View.GONE);
        iv_refresh.setVisibility(View.GONE);
        ll_change_edit_mode.setVisibility(View.GONE);
        ll_more.setVisibility(View.GONE);
        tv_complete.setVisibility(View.GONE);
    }

    /**
     * Shows the toolbar for the mode: view mode offers edit, edit mode offers more and done. The
     * TV button always stays hidden here.
     */
    private void showViewByMode() {

        ll_title.setVisibility(View.VISIBLE);
        iv_share.setVisibility(View.VISIBLE);
        iv_tv_select.setVisibility(View.GONE);
        iv_refresh.setVisibility(View.VISIBLE);

        setBoardFloatIsVisble(View.GONE);
        setBoardBottomIsVisble(isEditMode ? View.VISIBLE : View.GONE);

        if (isEditMode) {
            ll_change_edit_mode.setVisibility(View.GONE);
            ll_more.setVisibility(View.VISIBLE);
            tv_complete.setVisibility(View.VISIBLE);
        } else {
            ll_change_edit_mode.setVisibility(View.VISIBLE);
            ll_more.setVisibility(View.GONE);
            tv_complete.setVisibility(View.GONE);
        }

        setSlidingDrawerVisible(!isEditMode);
    }

    /**
     * Chat drawers show only when visible is true and the first keyword has a formdocid; a board
     * without keywords throws in the try and hides them.
     */
    private void setSlidingDrawerVisible(boolean visible) {
        String formdocId = null;
        try {
            formdocId = currentDformItem.keywords.get(0).formdocid.trim();
        } catch (Exception e) {

        }
        if (formdocId != null && formdocId.length() > 0 && visible) {
            setSlidingDrawerWithConfiguration(getResources().getConfiguration(), formdocId);
        } else {
            viewTemp.setVisibility(View.GONE);
            slidingDrawer_horizontal.setVisibility(View.GONE);
            slidingDrawer_vertical.setVisibility(View.GONE);
        }
    }

    /**
     * Each drawer's chat fragment is created once while it is still added; the horizontal drawer
     * starts open and the vertical one closed. Landscape shows the horizontal drawer, portrait the
     * vertical one.
     */
    private void setSlidingDrawerWithConfiguration(Configuration newConfig, String formdocId) {
        if (fragment_horizontal == null || !fragment_horizontal.isAdded()) {
            fragment_horizontal = initChatFragment(R.id.content_horizontal, formdocId);
            slidingDrawer_horizontal.open();
            viewTemp.getLayoutParams().width = slidingDrawer_horizontal.getLayoutParams().width;
            viewTemp.requestLayout();
        }

        if (fragment_vertical == null || !fragment_vertical.isAdded()) {
            fragment_vertical = initChatFragment(R.id.content_vertical, formdocId);
            slidingDrawer_vertical.close();
        }

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {//横向
            slidingDrawer_horizontal.setVisibility(View.VISIBLE);
            slidingDrawer_vertical.setVisibility(View.GONE);
        } else {//竖向
            slidingDrawer_horizontal.setVisibility(View.GONE);
            slidingDrawer_vertical.setVisibility(View.VISIBLE);
        }
        // The spacer shows only with the horizontal drawer.
        viewTemp.setVisibility(slidingDrawer_horizontal.getVisibility());
    }

    private void initSlidingDrawer() {
        initSlidingDrawer_horizontal();
        initSlidingDrawer_vertical();

        slidingDrawer_horizontal.setVisibility(View.GONE);
        slidingDrawer_vertical.setVisibility(View.GONE);
        viewTemp.setVisibility(slidingDrawer_horizontal.getVisibility());
    }

	/**
	 * Adds a chat fragment for one document into the given container. It goes on the back stack
	 * and is committed even after state is saved.
	 */
	private Fragment initChatFragment(int id,String cid){

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        KanbanChatFragment chatingFragment = new KanbanChatFragment(context,cid,"1");

        ft.add(id, chatingFragment);
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
        return chatingFragment;
    }


	private void initSlidingDrawer_horizontal() {
		viewTemp = findViewById(R.id.viewTemp);
		final View   handle_horizontal =  findViewById(R.id.handle_horizontal);
		final ImageView    iv_handle_horizontal =  (ImageView)findViewById(R.id.iv_handle_horizontal);
		final View  iv_horizontal =  findViewById(R.id.iv_horizontal);
		final View  iv_close_horizontal =  findViewById(R.id.iv_close_horizontal);
		slidingDrawer_horizontal = (MySlidingDrawer) findViewById(R.id.slidingDrawer_horizontal);
		/* 抽屉宽度为屏幕一半 */
		slidingDrawer_horizontal.getLayoutParams().width=Math.max(CommonField.deviceWidth, CommonField.deviceHeight)/2;

		slidingDrawer_horizontal.setHandleId(R.id.iv_handle_horizontal);
		// Only the handle and the open and close icons receive touches.
		slidingDrawer_horizontal.setTouchableIds(new int[]{R.id.iv_horizontal,R.id.iv_close_horizontal});

		iv_horizontal.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!slidingDrawer_horizontal.isOpened()) {
					slidingDrawer_horizontal.animateOpen();
				}
			}
		});

		iv_close_horizontal.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (slidingDrawer_horizontal.isOpened()) {
					slidingDrawer_horizontal.animateClose();
				}
			}
		});

		slidingDrawer_horizontal.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
			@Override
			public void onDrawerOpened() {
				// The spacer matches the open drawer so the board is not covered.
				viewTemp.getLayoutParams().width = slidingDrawer_horizontal.getWidth();
				viewTemp.requestLayout();
				handleMax = 0;

				iv_horizontal.setVisibility(View.INVISIBLE);
				iv_close_horizontal.setVisibility(View.VISIBLE);
			}
		});

		slidingDrawer_horizontal.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
			@Override
			public void onDrawerClosed() {
				viewTemp.getLayoutParams().width = handle_horizontal.getWidth();
				viewTemp.requestLayout();
				handleMax = 0;

				iv_horizontal.setVisibility(View.VISIBLE);
				iv_close_horizontal.setVisibility(View.GONE);
			}
		});

		// Only touches inside the handle count. Down stores the finger's distance to the handle's
		// right edge, move resizes the spacer to follow the drawer, and up snaps it to the handle
		// width and, 500 ms later, to the drawer's final state. Returning false lets the drawer
		// handle the drag itself.
		slidingDrawer_horizontal.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch( View v, MotionEvent event) {
				Rect rect = MySlidingDrawer.getRectOnScreen(iv_handle_horizontal);
				int[] location = new int[2];
				handle_horizontal.getLocationOnScreen(location);
				if (!rect.contains((int) event.getRawX(), (int) event.getRawY()))
					return false;

				if (event.getAction() == MotionEvent.ACTION_DOWN ||
						event.getAction() == MotionEvent.ACTION_POINTER_DOWN) {
					handle_horizontal.getLocationOnScreen(location);
					// Example: a handle spanning screen x 900 to 960 touched at 930 gives 30.
					handleMax =  (int) (location[0] + handle_horizontal.getWidth() - event.getRawX());
				} else if (event.getAction() == MotionEvent.ACTION_MOVE ||
						event.getAction() == MotionEvent.ACTION_HOVER_MOVE) {

					if (event.getX() <= handleMax) {
						viewTemp.getLayoutParams().width = slidingDrawer_horizontal.getWidth();
					} else {
						// Drawer width minus that offset and the finger's x gives the part still
						// open.
						int moveX = (int)(slidingDrawer_horizontal.getWidth() - handleMax - event.getX());
						viewTemp.getLayoutParams().width =  moveX + handle_horizontal.getWidth();
					}
					viewTemp.requestLayout();

				} else if (event.getAction() == MotionEvent.ACTION_UP ||
						event.getAction() == MotionEvent.ACTION_POINTER_UP) {
					viewTemp.getLayoutParams().width = handle_horizontal.getWidth();
					viewTemp.requestLayout();


					/* 延迟调整布局，让抽屉有动画效果 */
					@SuppressLint("HandlerLeak") Handler handler = new Handler(){
						@Override
						public void handleMessage(Message msg) {
							if (slidingDrawer_horizontal.isOpened()) {
								viewTemp.getLayoutParams().width = slidingDrawer_horizontal.getWidth();
							} else {
								viewTemp.getLayoutParams().width = handle_horizontal.getWidth();
							}
							viewTemp.requestLayout();
						}
					};
					handler.sendEmptyMessageDelayed(1, 500);

				}
				return false;
			}
		});

		if (slidingDrawer_horizontal.isOpened()) {
			iv_horizontal.setVisibility(View.INVISIBLE);
			iv_close_horizontal.setVisibility(View.VISIBLE);
		} else {
			iv_horizontal.setVisibility(View.VISIBLE);
			iv_close_horizontal.setVisibility(View.GONE);
		}

		/*这行本应在上面执行，放在这里调用是为了触发 OnDrawerCloseListener事件*/
		slidingDrawer_horizontal.close();
	}


	/**
	 * Wires the open and close icons of the vertical drawer and starts it closed.
	 */
	private void initSlidingDrawer_vertical() {

		final  View iv_vertical =  findViewById(R.id.iv_vertical);
		final  View iv_close_vertical =  findViewById(R.id.iv_close_vertical);

		slidingDrawer_vertical = (MySlidingDrawer) findViewById(R.id.slidingDrawer_vertical);

		slidingDrawer_vertical.setHandleId(R.id.iv_handle_vertical);
		slidingDrawer_vertical.setTouchableIds(new int[]{R.id.iv_vertical,R.id.iv_close_vertical});

		iv_vertical.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!slidingDrawer_vertical.isOpened()) {
					slidingDrawer_vertical.animateOpen();
				}
			}
		});

		iv_close_vertical.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (slidingDrawer_vertical.isOpened()) {
					slidingDrawer_vertical.animateClose();
				}
			}
		});

		slidingDrawer_vertical.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
			@Override
			public void onDrawerOpened() {
				iv_vertical.setVisibility(View.INVISIBLE);
				iv_close_vertical.setVisibility(View.VISIBLE);
			}
		});

		slidingDrawer_vertical.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
			@Override
			public void onDrawerClosed() {
				iv_vertical.setVisibility(View.VISIBLE);
				iv_close_vertical.setVisibility(View.GONE);
			}
		});

		/* 初始化抽屉样式：关闭 */
		if (slidingDrawer_vertical.isOpened()) {
			iv_vertical.setVisibility(View.INVISIBLE);
			iv_close_vertical.setVisibility(View.VISIBLE);
		} else {
			iv_vertical.setVisibility(View.VISIBLE);
			iv_close_vertical.setVisibility(View.GONE);
		}
		slidingDrawer_vertical.close();
	}



    private void judgeShowOrHideCompleteView() {

	}
}
