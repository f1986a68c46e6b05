package com.garrania.boardfragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import com.brirovex.MyIMGEditActivity;
import com.google.gson.Gson;
import com.quavebex.netty.client.listener.NettyClientListener;
import com.garrania.R;
import com.garrania.WPService;
import com.garrania.boardfragment.bean.DformBlockTypeGetResponse;
import com.garrania.boardfragment.bean.DformFavourite;
import com.garrania.boardfragment.bean.DformGetRequest;
import com.garrania.boardfragment.bean.DformGetResponse;
import com.garrania.boardfragment.bean.DformPageGetResponse;
import com.garrania.boardfragment.bean.DformPageSetRequest;
import com.garrania.boardfragment.bean.DformPlayListSetRequest;
import com.garrania.boardfragment.bean.DformPlayListSetResponse;
import com.garrania.boardfragment.bean.DformSetResponse;
import com.garrania.boardfragment.bean.DfromSetRequest;
import com.garrania.boardfragment.dialog.CreateNoteTagDialog;
import com.garrania.boardfragment.dialog.SelectTextColorDialog;
import com.garrania.boardfragment.popup.DformMorePopupWindow;
import com.garrania.boardfragment.popup.DformPageAddPopupWindow;
import com.garrania.boardfragment.popup.DformSetPopupWindow;
import com.garrania.boardfragment.popup.DformTvPopupWindow;
import com.garrania.boardfragment.popup.JoinPlayListPopupWindow;
import com.garrania.boardfragment.popup.PlayListSetPopupWindow;
import com.garrania.boardfragment.popup.ShareDialog;
import com.garrania.boardfragment.view.DragFloatButton;
import com.garrania.boardfragment.view.DragScaleView;
import com.garrania.collect.util.CollectUtil;
import com.garrania.common.AndroidMethod;
import com.garrania.common.WaitDialog;
import com.garrania.massemail.dialog.ShareAppInnerDialog;
import java.util.ArrayList;
import java.util.List;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class BoardActivity extends AppCompatActivity implements NettyClientListener<String> {

    public static final String TAG;

    private Gson gson;
    Gson gsonT;
    private Activity context;
    private WaitDialog waitDialog;
    private String sessionId;
    private String dform_id;

    private RelativeLayout rv_dform;
    private ImageView iv_refresh;
    private LinearLayout ll_text_set;

    private DragFloatButton fab_screen_full;
    private boolean isFullScreen = false;
    private CreateNoteTagDialog createNoteTagDialog;
    private PlayListSetPopupWindow playListSetPopupWindow;
    private JoinPlayListPopupWindow joinPlayListPopupWindow;
    private ShareDialog shareDialog;
    private ShareAppInnerDialog shareAppInnerDialog;

    private DformMorePopupWindow dformMorePopupWindow;

    private DformGetResponse.Item currentDformItem;
    private DformPageGetResponse.Items item1;
    private List<DformPageGetResponse.Items> todo_items;
    private List<DragScaleView> dragScaleViews = new ArrayList<>();

    private String str_set_success, str_ask_failure, str_collection_successful, str_collection_canceled, str_bad_net, str_no_more_data;

    private void newPlayList (DfromSetRequest request) {
        // create playlist(btn)->dform/set
        waitDialog.startProgressDialog(null);
        restService.setDform(sessionId, request, new retrofit.Callback<DformSetResponse>() {
            @Override
            public void success(DformSetResponse dformSetResponse, Response response) {
                waitDialog.stopProgressDialog();
                if (dformSetResponse != null) {
                    Toast.makeText(BoardActivity.this, str_set_success, Toast.LENGTH_SHORT).show();

                    // On success, refresh the board data, close the setup popup and reload the
                    // playlists so the new one shows up.
                    if (dformSetResponse.isSuccess) {
                        AndroidMethod.updateBoardData(null);
                        playListSetPopupWindow.dismiss();
                        getPlayList(currentDformItem, "add");// 获得播放列表
                    }

                } else {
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

    private WPService restService;
    private TextView tv_title;
    private void setTitle (DformGetResponse.Item item) {
        if (item!= null) {
            String keywordStr = null;
            try{
                // A null or empty keywords list lands here; keywordStr stays null and the title is
                // built without a keyword.
                keywordStr = item.keywords.get(0).keywordcaption;
            }catch(Exception e){}

            String text = AndroidMethod.getSplicingStr(item.view_name, keywordStr, item.dform_name, "->");
            tv_title.setText(text);
        } else {
            tv_title.setText("");
        }
    }

    private void initJoinPlayListPopupWindow() {
        // Created lazily and only once, so the listener is attached a single time however often
        // the popup is used.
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
                    // Creating a playlist hides the join popup and opens the settings popup with
                    // null, which starts a new playlist instead of editing one.
                    playListSetPopupWindow.showPopupWindow(null);
                }
            });
        }
    }
    private void joinPlayList(DformGetResponse.Item item, String del) {
        DformPlayListSetRequest dformPlayListSetRequest = new DformPlayListSetRequest();
        // dform_id is the playlist picked in the popup and play_dform_id is the board now open, so
        // the current board is added to or removed from that playlist.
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
                            // playlist_ids may arrive null from the server; create it so the add
                            // or remove below has a list to work on.
                            if (dformPopupDformGetItem.playlist_ids == null)
                                dformPopupDformGetItem.playlist_ids = new ArrayList<>();

                            // Concatenating with "" turns a null del into "null", so only an exact
                            // "1" removes the playlist from the list and anything else, null
                            // included, adds it.
                            if ("1".equals("" + del)) {
                                dformPopupDformGetItem.playlist_ids.remove(dformPlayListSetRequest.dform_id);
                            } else {
                                dformPopupDformGetItem.playlist_ids.add(dformPlayListSetRequest.dform_id);
                            }
                        }

                        joinPlayListPopupWindow.updateOneData();//显示效果，并刷新显示
                    }
                    // The board screen is refreshed whether or not the popup was open.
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
            dformMorePopupWindow.setOnMyListener(view -> {
                    switch (view.getId()) {
                        case R.id.ll_dform_set:
                        case R.id.ll_edit_dform:
                            setFloatMenuHid();

                            // Set and edit share this branch and both need a board. Edit also
                            // preselects the default device before the same popup opens.
                            if (currentDformItem == null) {
                                Toast.makeText(context, getString(R.string.str_dform_set), Toast.LENGTH_SHORT).show();
                                return;
                            }

                            // Only the edit entry preselects the default device.
                            if (view.getId() == R.id.ll_edit_dform) {
                                dformSetPopupWindow.setDefaultClickDevice();
                            }
                            dformSetPopupWindow.showPopupWindow(currentDformItem);
                            break;
                        case R.id.ll_tv_select:
                            setFloatMenuHid();

                            // The TV menu opens only for boards that belong to a project or store,
                            // meaning an id that is neither null nor "0". Personal boards get a
                            // toast instead.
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
                            // Refresh reuses the click handler of the refresh icon, so both paths
                            // behave the same.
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
                            plusDformPage(0L);
                            break;

                        case R.id.ll_favourite:
                            // Favouriting needs the network; the check runs before any progress
                            // dialog is shown.
                            if (!CollectUtil.isNetworkConnected(context)) {
                                Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
                                return;
                            }

                            // A null or blank fav_id means not favourited, so the request goes out
                            // with a null type to add it; otherwise it goes out with "delete".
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
                    // A null type was the add request, so success here means the board is now
                    // favourited.
                    if (type == null) {
                        // Any non-blank value marks the board as favourited, because the
                        // ll_favourite branch tests fav_id only for null or blank; the next tap on
                        // it therefore sends "delete".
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

    private void getPlayList(final DformGetResponse.Item bean, String additions) {
        DformGetRequest dformGetRequest = new DformGetRequest();
        dformGetRequest.typeid = "2";
        restService.getDform(sessionId, dformGetRequest, new retrofit.Callback<DformGetResponse>() {
            @Override
            public void success(DformGetResponse dformGetReponse, Response response) {
                if (dformGetReponse.isSuccess) {
                    if (dformGetReponse.items != null && dformGetReponse.items.size() > 0) {
                        // The join popup opens only when at least one playlist comes back; an
                        // empty or null list shows the no-more-data toast.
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

    private void keyBoardListener() {
        KeyboardVisibilityEvent.setEventListener(context, new KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean isOpen) {
                // On keyboard close the order matters: restore the toolbars, commit the edit of
                // the focused text page, then send any newly added text page.
                if (!isOpen) {
                    ll_text_set.setVisibility(View.GONE);
                    setBoardBottomIsVisble(View.VISIBLE);
                    textDformPageChange();//提交获得焦点的文本页面的修改
                    addNewTextDformPageToServer();//添加文本页面到服务器
                } else {
                    // The flag is set before the simulated tap on the full-screen button, so that
                    // button's handler always runs with isFullScreen already true when the
                    // keyboard opens.
                    isFullScreen = true;
                    fab_screen_full.performClick();
                    // The text toolbar appears only when none of the three popups is showing. All
                    // three must already be created before the keyboard first opens, since they
                    // are read here without null checks.
                    if (!dforomPageAddPopupWindow.isShowing() && !dformSetPopupWindow.isShowing() && !dformTvPopupWindow.isShowing()) {
                        ll_text_set.setVisibility(View.VISIBLE);
                        setBoardBottomIsVisble(View.GONE);
                    }
                }
            }
        });
    }

    private void textDformPageChange() {
        for (int i = 0; i < dragScaleViews.size(); i++) {
            DragScaleView dragScaleView = dragScaleViews.get(i);
            if (dragScaleView.myTextView != null && dragScaleView.myTextView.hasFocus()) {
                // Dropping focusability before clearing focus keeps the view from regaining focus
                // right away, so each focused text page is submitted once per keyboard close.
                dragScaleView.myTextView.setFocusable(false);
                dragScaleView.myTextView.clearFocus();
                modifyTextDformPage(dragScaleView);
            }
        }
    }

    private DformTvPopupWindow dformTvPopupWindow;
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
                    // dform_send is written into currentDformItem before serializing, and it stays
                    // set on the item after the send.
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

    private DformSetPopupWindow dformSetPopupWindow;
    private String uploadImageFrom = "";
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
                    // The popup stays open when offline so the user's settings are kept; it closes
                    // only before a real save.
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

    private SelectTextColorDialog selectColorDialog;
    private void showSelectColorDialog(String tag, String selectedTColor) {
        if (selectColorDialog == null) {
            selectColorDialog = new SelectTextColorDialog(this);
            selectColorDialog.setOnColorChangeListener(new SelectTextColorDialog.OnColorChangeListener() {
                @Override
                public void onColorChange(String color, String tag1) {
                    // With no network the dialog stays open and no color is applied, so the user
                    // can pick again.
                    if (!CollectUtil.isNetworkConnected(context)) {//如果无网络
                        Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
                        return;

                    }else {//如果有网络
                        // The tag says which control receives the color. An unmatched tag still
                        // closes the dialog without applying anything.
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
                                // The Gson round trip builds a separate Style copy, so changing
                                // its color leaves item1's own style untouched until
                                // updateDformPage applies it.
                                DformPageGetResponse.Style styleTemp = gson.fromJson(gson.toJson(item1.contenthtml.style), DformPageGetResponse.Style.class);
                                styleTemp.color = color;
                                updateDformPage(styleTemp, 1);
                            }
                        }

                        // The dialog is closed only after a color has been routed to its target.
                        selectColorDialog.cancelDialog();
                    }
                }
            });
        }

        selectColorDialog.showDialog(tag, selectedTColor);
    }

    private void plusDformPage(long current) {
        doScaleViewBg(null);
        setFloatMenuHid();

        if (currentDformItem == null) {
            Toast.makeText(context, getString(R.string.str_dform_page_add), Toast.LENGTH_SHORT).show();
            return;
        }

        // The final true opens the plain page form; the link and account variants pass false and
        // then limit the block types.
        dforomPageAddPopupWindow.showPopupWindow(current, currentDformItem, null, true);
    }

    private void plusDformLinkPage(long current) {
        doScaleViewBg(null);
        setFloatMenuHid();

        if (currentDformItem == null) {
            Toast.makeText(context, getString(R.string.str_dform_page_add), Toast.LENGTH_SHORT).show();
            return;
        }

        dforomPageAddPopupWindow.showPopupWindow(current, currentDformItem, null, false);

        // A link page offers a single block type, "link", in place of the full list.
        List<DformBlockTypeGetResponse.Item> spList = new ArrayList<>();

        DformBlockTypeGetResponse.Item spItem = new DformBlockTypeGetResponse.Item();
        spItem.blockname = getString(R.string.hyperlink);
        spItem.type = "link";
        spList.add(spItem);
        dforomPageAddPopupWindow.setBlockSp(spList);
    }

    private void plusDformAccountInfo(long current) {
        doScaleViewBg(null);
        setFloatMenuHid();

        if (currentDformItem == null) {
            Toast.makeText(context, getString(R.string.str_dform_page_add), Toast.LENGTH_SHORT).show();
            return;
        }

        dforomPageAddPopupWindow.showPopupWindow(current, currentDformItem, null, false);
        // The account-info page likewise offers only the "link_acc" block type.
        List<DformBlockTypeGetResponse.Item> spList = new ArrayList<>();

        DformBlockTypeGetResponse.Item spItem = new DformBlockTypeGetResponse.Item();

        spItem.blockname = getString(R.string.str_colleague_account_info);
        spItem.type = "link_acc";
        spList.add(spItem);

        dforomPageAddPopupWindow.setBlockSp(spList);
    }

    private DformPageAddPopupWindow dforomPageAddPopupWindow;
    private String elem_id_T;
    private String wfemltableid_T;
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
                    if ("img".equals(action) || "video".equals(action)) {//点击图片按钮 或者 视频按钮
                        // takePhoto goes to the editor as 2 for an image and 3 when the action is
                        // "video".
                        int takePhoto = 2;//圖片
                        if ("video".equals(action)) {
                            takePhoto = 3;
                        }

                        // The editor activity is started without a result callback, so the target
                        // of the upload is kept in fields. A second tap before the upload finishes
                        // overwrites them.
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
                    // The popup is closed before the page is saved; the save gets item1 as its
                    // reference page.
                    dforomPageAddPopupWindow.dismiss();
                    setDformPage2(request, openKeyboard, item1);
                }
            });
        }
    }
}
