/*
 * Builds and shows a reorderable list of items for the quick to-do flow from records passed in the
 * launching intent. onCreate resets the static state, then runs initRestView, initValue,
 * makeEntitysForQuickToDo, initView and initTitleView in that order: the adapter needs the REST
 * service, endpoint and screen size, and the list it displays is filled from the extras read by
 * initValue. The item list lives in the static entitys field, which is pointed at the list owned
 * by QuickToDoActivity.quickToDoActivity, so both screens see the same items. Other classes reach
 * the running screen through the static activity field.
 */
package com.garrania.issuenews.activity;

import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobeta.android.dslv.DragSortListView;
import com.dorrilix.utils.ScannerUtils;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.BaseYSJActivity;
import com.garrania.collect.adapter.QuickToDoCollectGridAdapter;
import com.garrania.collect.adapter.QuickToDoCollectListAdapter;
import com.garrania.collect.bean.Element;
import com.garrania.collect.bean.ElementEntity;
import com.garrania.collect.bean.ElementQuickToDo;
import com.garrania.collect.bean.FileUploadEnum;
import com.garrania.collect.bean.LocalFileBean;
import com.garrania.collect.upload.QuickToDoCollectUploadFileTask_binary;
import com.garrania.collect.util.SetCoverDialog;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.WaitDialog;
import com.garrania.inter_face.DoneListener;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit.RestAdapter;

public class QuickToDoCollectActivity extends BaseYSJActivity implements
        View.OnClickListener {
    public static final String TAG = "QuickToDoCollectActivity";
    public static final int colums = 3;
    public static QuickToDoCollectActivity activity;
    /**
     * Static, so it outlives any one activity instance; makeEntitys and makeEntitysForQuickToDo
     * repoint it to QuickToDoActivity's list.
     */
    public static ArrayList<ElementEntity> entitys = new ArrayList<ElementEntity>();
    public static ArrayList<Element> elements = new ArrayList<Element>();
    public static DoneListener doneListener;
    public static String collection_id, docId;
    public static int tableId;
    public static int from = -1;
    public static String from_tag;
    public static ArrayList<LocalFileBean> localFileBeans = new ArrayList<LocalFileBean>();
    public static HashMap<String, ElementEntity> localFileBeanMaps = new HashMap<String, ElementEntity>();
    public static boolean isOver = true;
    public static boolean isModified = false;
    public QuickToDoCollectListAdapter listAdapter;
    public QuickToDoCollectGridAdapter gridAdapter;
    public GridView gridView;
    public DragSortListView listView;
    public int count_select = 0;
    private LinearLayout back_actionBar, title_linner, ll_mark, ll_gridView,
            ll_delete, ll_move, ll_copy, ll_setCover, ll_nophoto, ll_manage,
            ll_upload;
    private WPService restService;
    private SessionManager session;
    private WaitDialog waitDialog;
    private static String endpoint, sessionId;
    private EditText et_mark;
    private RelativeLayout re;
    private boolean isListView = true;
    private String geoname;
    private String mode;
    private String action = "";
    private SetCoverDialog dialog;
    private TextView tv_save, tv_cancel, tv_save_pressed, tv_tishi;
    private ImageView iv_list, iv_grid;
    private String activityName;
    private int tagId;
    private int wfemltableid;
    private ArrayList<String> paths;
    private Button bt_upload;
    private String tagid;
    private String collectType;
    private boolean showUpload;
    private InputMethodManager manager;
    private ArrayList<ElementQuickToDo> elementQuickToDos = new ArrayList<>();

    private String str_badNet, str_list_tishi, str_ask_failure, str_success,
            str_failed, str_delete_success, str_delete_tips, str_grid_tishi;
    private int count_allImg;
    private int elem_position = -1;
    public HashMap<String, QuickToDoCollectUploadFileTask_binary> tasks = new HashMap<String, QuickToDoCollectUploadFileTask_binary>();
    private int screenWidth, screenHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_quicktodo);
        setSwipeBackEnable(false);

        // Static fields here survive from any previous instance of this screen, so they and the
        // per-instance flags are reset before the init steps read them.
        localFileBeans.clear();
        localFileBeanMaps.clear();
        tasks.clear();
        isOver = true;
        count_select = 0;
        tableId = 0;
        from = -1;
        showUpload = false;
        isListView = true;

        // Must be set before initValue and initView, both of which pass activity on to other
        // classes.
        activity = this;
        initRestView();
        initValue();
        // Relies on initValue having filled collection_id and elementQuickToDos;
        // QuickToDoActivity.quickToDoActivity must already exist or this throws a
        // NullPointerException.
        makeEntitysForQuickToDo(collection_id, elementQuickToDos);
        initView();
        initTitleView();
        AndroidMethod.initAdView(QuickToDoCollectActivity.this, (FrameLayout) findViewById(R.id.ad_view_container), null);
    }

    private void initRestView() {
        session = new SessionManager(getApplicationContext());
        endpoint = session.getUserDetails().get("Domain");
        sessionId = session.getUserDetails().get("SessionId");

        // Builds a Retrofit service against the domain stored in the session; restService,
        // sessionId and endpoint are later handed to the list adapter in initView.
        RestAdapter restAdapter = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(endpoint).build();
        restService = restAdapter.create(WPService.class);
    }

    private void initTitleView() {
        TextView title_textView = (TextView) findViewById(R.id.textView_title);
        title_textView.setText(R.string.str_album);
        back_actionBar = (LinearLayout) findViewById(R.id.back_actionBar);
        back_actionBar.setOnClickListener(this);
        title_linner = (LinearLayout) findViewById(R.id.title_linner);
        // INVISIBLE hides the title area while keeping its space in the layout.
        title_linner.setVisibility(View.INVISIBLE);
        title_linner.setOnClickListener(this);
    }

    private void initView() {
        re = (RelativeLayout) findViewById(R.id.re);
        iv_list = (ImageView) findViewById(R.id.iv_list);
        iv_list.setOnClickListener(this);
        iv_grid = (ImageView) findViewById(R.id.iv_grid);
        iv_grid.setOnClickListener(this);

        ll_gridView = (LinearLayout) findViewById(R.id.ll_gridView);

        tv_tishi = (TextView) findViewById(R.id.tv_tishi);
        tv_tishi.setText(str_list_tishi);

        gridView = (GridView) findViewById(R.id.gridView);

        listView = (DragSortListView) findViewById(android.R.id.list);
        // The adapter receives the shared entitys list and the drag-sort list view itself along
        // with the REST details, screen size and from_tag, so initRestView, initValue and
        // makeEntitysForQuickToDo must have run first.
        listAdapter = new QuickToDoCollectListAdapter(activity, restService,
                sessionId, listView, entitys,
                mode, screenWidth, screenHeight, endpoint, from_tag);
        listView.setAdapter(listAdapter);
        listAdapter.notifyDataSetChanged();

        // setSelection(0) scrolls to the first row; it is skipped when the list is empty.
        if (entitys != null && entitys.size() > 0) {
            listView.setSelection(0);
        }
    }

    private void initValue() {
        screenWidth = ScannerUtils.getWidthPixels(activity);
        screenHeight = ScannerUtils.getHeightPixels(activity);
        str_badNet = getString(R.string.bad_net);
        str_list_tishi = getString(R.string.list_tishi);
        str_ask_failure = getString(R.string.ask_failure);
        str_success = getString(R.string.save_success);
        str_failed = getString(R.string.save_failed);
        // getExtras returns null when the intent carries no extras, so this screen must be
        // launched with a bundle.
        Bundle bundle = this.getIntent().getExtras();
        from_tag = bundle.getString("from_tag");
        docId = bundle.getString("formdocid");
        tagid = bundle.getString("tagid");
        collection_id = bundle.getString("collect_id");
        // Unchecked casts: the caller must put ArrayList values under these keys; a missing key
        // yields null, which makeEntitysForQuickToDo treats as no items.
        paths = (ArrayList<String>) bundle.getSerializable("membersImages");
        elementQuickToDos = (ArrayList<ElementQuickToDo>) bundle.getSerializable("elementQuickToDos");
    }

    /**
     * Turns file paths into unchecked entries marked UPLOAD_GOING and appends them to
     * QuickToDoActivity's list. It also records the to-do tag and document id in CommonField;
     * Integer.parseInt throws NumberFormatException if QuickToDoActivity.tagid is null or not a
     * whole number.
     */
    public void makeEntitys(String collection_id, ArrayList<String> paths) {
        CommonField.isTodoFromQuickToDo = true;
        CommonField.tagIdFromQuickToDo = Integer.parseInt(QuickToDoActivity.tagid);
        CommonField.docIdFromQuickToDo = QuickToDoActivity.formdocid;
        // clear() empties whatever list entitys referred to on entry, which is QuickToDoActivity's
        // own list if an earlier call already shared it; the new entries are then appended to that
        // shared list.
        entitys.clear();
        entitys =  QuickToDoActivity.quickToDoActivity.entitys;

        if (paths != null && paths.size() > 0) {
        for (String str : paths) {
            ElementEntity entity = new ElementEntity();
            entity.setChecked(false);
            entity.setUploadStatus(FileUploadEnum.UPLOAD_GOING);
            Element elem = new Element();
            elem.wffilename = AndroidMethod.getFileName(str);
            elem.url = str;
            elem.collect_id = -1;
            elem.id = -1;
            elem.thumbTimeIndex = 0;
            elem.wfemltableid = -1;
            String prefix = AndroidMethod.getFilePrefix(elem.wffilename);
            if (prefix.equals("png") || prefix.equals("jpg")) {
                elem.wfextension = "image/*";
            }else if (prefix.equals("mp4")) {
                elem.wfextension = "video/*";
            }else {
                elem.wfextension = "file/*";
            }
            elem.messagebody = "";
            elem.geoname = "";
            // The same path fills url, wfeml_url and videourl, so each of these fields points at
            // the local file.
            elem.wfeml_url = str;
            elem.videourl = str;
            entity.setElement(elem);
            entitys.add(entity);
        }

        }

    }

    /**
     * Same conversion as makeEntitys, but each record supplies its own path, and the tag id is
     * parsed only when QuickToDoActivity.tagid is not null; a non-numeric value still throws
     * NumberFormatException.
     */
    public void makeEntitysForQuickToDo(String collection_id, ArrayList<ElementQuickToDo> paths) {
        CommonField.isTodoFromQuickToDo = true;
        if (QuickToDoActivity.tagid != null) {
            CommonField.tagIdFromQuickToDo = Integer.parseInt(QuickToDoActivity.tagid);
        }
        CommonField.docIdFromQuickToDo = QuickToDoActivity.formdocid;
        entitys.clear();
        entitys = QuickToDoActivity.quickToDoActivity.entitys;

        // A null or empty record list adds nothing, leaving entitys as the shared list after the
        // clear above.
        if (paths != null && paths.size() > 0) {
            for (ElementQuickToDo str : paths) {
                ElementEntity entity = new ElementEntity();
                entity.setChecked(false);
                entity.setUploadStatus(FileUploadEnum.UPLOAD_GOING);
                Element elem = new Element();
                elem.wffilename = AndroidMethod.getFileName(str.path);
                elem.url = str.path;
                elem.collect_id = -1;
                elem.id = -1;
                elem.thumbTimeIndex = 0;
                elem.wfemltableid = -1;
                String prefix = AndroidMethod.getFilePrefix(elem.wffilename);
                if (prefix.equals("png") || prefix.equals("jpg")) {
                    elem.wfextension = "image/*";
                }else if (prefix.equals("mp4")) {
                    elem.wfextension = "video/*";
                }else {
                    elem.wfextension = "file/*";
                }
                // Unlike makeEntitys, the record's subject is set on the element.
                elem.subject = str.subject;
                elem.messagebody = "";
                elem.geoname = "";
                elem.wfeml_url = str.path;
                elem.videourl = str.path;
                entity.setElement(elem);
                entitys.add(entity);
            }

        }

    }

    @Override
    public void onClick(View view) {
    }

}
