package com.garrania.boardfragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.apsaravideo.sophon.utils.SharedPreferenceUtils;
import com.google.gson.Gson;
import com.quavebex.netty.client.listener.NettyClientListener;
import com.garrania.R;
import com.garrania.WPService;
import com.garrania.boardfragment.adapter.TypeFloatAdapter;
import com.garrania.boardfragment.bean.DformGetResponse;
import com.garrania.boardfragment.bean.DformPageGetResponse;
import com.garrania.boardfragment.bean.DformPageSetRequest;
import com.garrania.boardfragment.bean.DformPageSetResponse;
import com.garrania.boardfragment.bean.DfromSetRequest;
import com.garrania.boardfragment.bean.GetNoteTag;
import com.garrania.boardfragment.bean.TypeFloatItemBean;
import com.garrania.boardfragment.dialog.CreateNoteTagDialog;
import com.garrania.boardfragment.dialog.SelectMoreDialog;
import com.garrania.boardfragment.dialog.SelectTodoTagDialog;
import com.garrania.boardfragment.popup.DformPageAddPopupWindow;
import com.garrania.boardfragment.popup.PercentagePopupWindow;
import com.garrania.boardfragment.popup.PlayListSetPopupWindow;
import com.garrania.boardfragment.popup.ShareDialog;
import com.garrania.boardfragment.view.DragScaleView;
import com.garrania.collect.util.CollectUtil;
import com.garrania.collect.util.PromptDialog;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.RecyclerOnItemClickListener;
import com.garrania.common.WaitDialog;
import com.garrania.massemail.dialog.ShareAppInnerDialog;
import com.garrania.massemail.dialog.SharePopupWindow;
import com.garrania.matter.bean.TodoTagSet;
import com.garrania.zoom.ZoomLayout;
import java.util.ArrayList;
import java.util.List;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Board screen for one dform. It shows its pages as DragScaleView items on a ZoomLayout, with a
 * floating per-page menu, zoom presets and share and playlist popups.
 */
public class BoardActivity extends AppCompatActivity implements NettyClientListener<String> {
    public boolean isPad;
    private WPService restService;
    private String sessionId;
    private View board_fragment_title;
    private ZoomLayout zoomLayout;
    private String str_ask_failure;
    private String str_bad_net;
    private WaitDialog waitDialog;
    private Gson gson;
    private List<DragScaleView> dragScaleViews = new ArrayList<>();
    private boolean is_read;
    private SharePopupWindow myPlusPopupWindow;
    private DformGetResponse.Item currentDformItem;
    private ShareDialog shareDialog;
    private ShareAppInnerDialog shareAppInnerDialog;
    private DformPageGetResponse.Items item1;
    private boolean isEditMode;
    private String groupid, tagid;
    private PlayListSetPopupWindow playListSetPopupWindow;

    private RelativeLayout rl_close_banner;
    CountDownTimer cd;
    private String from;
    private boolean isNeedAutoCreateDformPage;
    private AudioManager mAudioManager;
    private RecyclerView rv_type_float;
    private LinearLayout ll_type_float;
    private TypeFloatAdapter typeFloatAdapter;
    private boolean isFromPageWithTagId;
    private Activity context;
    private CreateNoteTagDialog createNoteTagDialog;
    private String dform_id;
    private String dform_sn;
    private DformPageAddPopupWindow dforomPageAddPopupWindow;
    private PercentagePopupWindow percentagePopupWindow;
    private PromptDialog promptDialog;
    private SelectMoreDialog selectMoreDialog;
    private SelectTodoTagDialog selectTodoTagDialog;
    private String tagIdFromLastPage;
    private List<DformPageGetResponse.Items> todo_items;
    private ArrayList<TypeFloatItemBean> alFloatItem = new ArrayList<>();
    RecyclerOnItemClickListener.OnItemClickListener rvTypeFloatClickListener;
    AudioManager.OnAudioFocusChangeListener audioFocusChangeListener;
    View.OnClickListener onClickListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_board);
        context = this;
        gson = new Gson();
        isPad = AndroidMethod.isPad(context);
        // A static reference to this activity is stored in CommonField, so other classes can reach
        // it while it is alive.
        CommonField.boardActivity = BoardActivity.this;
        waitDialog = new WaitDialog(BoardActivity.this);
        mAudioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        // 取消对音频的监听、并取消焦点改变时的响应
        mAudioManager.abandonAudioFocus(audioFocusChangeListener);
        setVolume(null);
        // This must run before the popups and dialogs below, because they receive restService and
        // sessionId as values when they are built.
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

        // When opened from NFCActivity the title and bottom bar are hidden and a close banner with
        // the cd countdown is shown instead. cd must already be non-null here.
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

        // A passed currentDformItem takes precedence over the dform_id and dform_sn extras read
        // just above.
        currentDformItem = (DformGetResponse.Item) intent.getSerializableExtra("currentDformItem");
        if (currentDformItem != null) {
            dform_id = currentDformItem.dform_id;
            dform_sn = currentDformItem.dform_sn;
            is_read = currentDformItem.is_read;
            if (currentDformItem.user_input_json != null) {
                currentDformItem.contentWidth = currentDformItem.user_input_json.width;
                currentDformItem.contentHeight = currentDformItem.user_input_json.height;
            }
        }
        // The saved zoom is applied before the dform loads. It is looked up by dform_id, which may
        // still be null when only dform_sn was passed.
        float scale = SharedPreferenceUtils.getScaleByDformId(context, dform_id);
        zoomLayout.setScale(scale, 0, 0);
        setScaleToView(scale);
        // Loading prefers dform_id. The boolean tells getDform whether the second argument is an
        // id or a serial number.
        if (dform_id != null) {
            getDform(true, dform_id);
        } else {
            getDform(false, dform_sn);
        }
    }

    private void initMyPlusPopupWindow() {
        myPlusPopupWindow = new SharePopupWindow(this);
        myPlusPopupWindow.setOnMyClickListener(new SharePopupWindow.OnMyClickListener() {
            @Override
            public void onClickOne() {
                // currentDformItem is dereferenced without a check, so this menu must only be
                // reachable after the dform is set.
                shareAppInnerDialog.showDialog(currentDformItem, currentDformItem.project_id, currentDformItem.store_id, currentDformItem.dform_id, todo_items);
            }

            @Override
            public void onClickTwo() {
                shareDialog.showDialog(currentDformItem, currentDformItem.project_id, currentDformItem.store_id, currentDformItem.dform_id, todo_items);
            }
        });
    }

    /**
     * rvTypeFloatClickListener is passed by value, so it has to be assigned before this method
     * runs.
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
     * Rebuilds the floating menu for the selected page and hides the bottom bar. The menu's
     * content depends on the page type and on the device type; currentDformItem must be non-null.
     */
    private void setTypeFloat(String type, DformPageGetResponse.Items item1) {
        this.item1 = item1;
        setBoardBottomIsVisble(View.GONE);
        alFloatItem.clear();
        // isTelephone is false only when device_type, once trimmed, is exactly "0". For example, "
        // 0 " gives false and "1" gives true. A missing user_input_json or device_type also counts
        // as true.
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

                // For "link" the modify entry is always shown. For "link_acc" it is shown only
                // when isTelephone is true.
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
        // Every menu ends with a divider and the "more" entry, even when type is null or
        // unrecognised. Delete is added only when isTelephone is true.
        TypeFloatItemBean line = new TypeFloatItemBean(TypeFloatItemBean.FloatItemType.line);
        alFloatItem.add(line);
        if (isTelephone) {
            TypeFloatItemBean floatItemBean4 = new TypeFloatItemBean(R.drawable.dia_delite, TypeFloatItemBean.FloatItemType.icon_delete);
            alFloatItem.add(floatItemBean4);
        }
        TypeFloatItemBean floatItemBean5 = new TypeFloatItemBean(R.drawable.icon_more_select, TypeFloatItemBean.FloatItemType.icon_more);
        alFloatItem.add(floatItemBean5);
        typeFloatAdapter.updateData(alFloatItem, item1);
    }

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

    /**
     * A digit entry uses its own scale. type1 fits the dform's stored size alone. Any other entry
     * fits the dform size enlarged to cover all pages.
     */
    private void initPercentagePopupWindow() {
        percentagePopupWindow = new PercentagePopupWindow(this);
        percentagePopupWindow.setOnItemClickListener(new PercentagePopupWindow.OnItemClickListener() {
            @Override
            public void onItemClick(PercentagePopupWindow.PercentageBean item) {
                float scale = 1.0f;
                if (item.type == PercentagePopupWindow.PerCentageType.digit) {
                    scale = item.scale;
                } else if (item.type == PercentagePopupWindow.PerCentageType.type1) {
                    scale = getDformItemScale(true);
                } else {
                    scale = getDformItemScale(false);
                }
                zoomLayout.smoothScale(scale, 0, 0);
                // The chosen zoom is saved per dform only in edit mode. Otherwise it lasts only
                // while this screen is open.
                if (isEditMode) {
                    SharedPreferenceUtils.setScaleByDformId(BoardActivity.this, dform_id, scale);
                }
                setScaleToView(scale);
            }
        });
    }

    /**
     * Fits the longer side of the board to the matching side of zoomLayout. For example, a
     * 2000x1000 board in a 1000 px wide layout gives 0.5. If either size is 0, the scale is 1.0.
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
     * Returns {width, height}. The stored dform size is used only when both values are positive;
     * otherwise it starts at 0x0. Unless onlyDform is set, it grows to the furthest right and
     * bottom page edges. For example, left 300 plus width 400 pushes a width of 600 up to 700.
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
        selectTodoTagDialog = new SelectTodoTagDialog(this, restService, sessionId);
        selectTodoTagDialog.setOnMyListener(new SelectTodoTagDialog.OnMyListener() {
            @Override
            public void confirm(int position, int count, String label, TodoTagSet.TodoTagSetBean labelBean) {
                // The dialog stays open when there is no network, so the user can retry.
                if (!CollectUtil.isNetworkConnected(context)) {
                    Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
                    return;
                }
                selectTodoTagDialog.dismiss();
                // The count is sent as a string.
                changeTodoLabel("" + count, label, labelBean);
            }
        });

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
                // A page without keyword info is treated as one whose user is a member.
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
                // The flag says which confirmation was shown: 1 copies the dform, 2 deletes it, 3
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
                // Closing with back leaves the keywords as they were. Otherwise the whole list is
                // replaced, and a null tags clears it.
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
     * Each call rotates the selected page a further 90 degrees on the server. With no page
     * selected it only hides the floating menu.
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
                // Round-tripping through Gson converts the page style into the request's Style
                // type. If contenthtml or style is missing, a blank style is sent instead.
                request.contenthtml.style = gson.fromJson(gson.toJson(item1.contenthtml.style), DformPageSetRequest.Style.class);
            } catch (Exception e) {
                request.contenthtml.style = new DformPageSetRequest.Style();
            }
            float transform = 0;
            // A missing or non-numeric transform counts as 0, so the first rotation sends "90.0".
            // A transform of "90" becomes "180.0".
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
                            // Only the rotated page's view is replaced, matched by the docpage_Id
                            // that was sent. A null response just closes the progress dialog.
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

}
