package com.garrania.boardfragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.quavebex.netty.client.listener.NettyClientListener;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.boardfragment.adapter.TypeFloatAdapter;
import com.garrania.boardfragment.bean.DformGetResponse;
import com.garrania.boardfragment.bean.DformPageGetResponse;
import com.garrania.boardfragment.bean.DformPageSetRequest;
import com.garrania.boardfragment.bean.DformPageSetResponse;
import com.garrania.boardfragment.bean.TypeFloatItemBean;
import com.garrania.boardfragment.dialog.SelectTextSizeDialog;
import com.garrania.boardfragment.dialog.SelectTextStyleDialog;
import com.garrania.boardfragment.popup.DformPageAddPopupWindow;
import com.garrania.boardfragment.view.DragScaleView;
import com.garrania.boardfragment.view.FloatMenu;
import com.garrania.boardfragment.view.MyTextView;
import com.garrania.collect.util.CollectUtil;
import com.garrania.common.AndroidMethod;
import com.garrania.common.WaitDialog;
import com.garrania.matter.bean.MatterResponse;
import com.garrania.matter.bean.TodoGroup;
import java.util.ArrayList;
import java.util.List;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class BoardActivity extends AppCompatActivity implements NettyClientListener<String> {

    private boolean isEditMode;
    private DragScaleView currentChoseDragScaleView;
    private FloatMenu floatMenu;
    private WPService restService;
    private WaitDialog waitDialog;
    private TextView tv_title;
    private Activity context;
    private String dform_id, tagid, sessionId;
    private SessionManager session;
    private int currentPointX, currentPointY;
    private ArrayList<TypeFloatItemBean> alFloatItem = new ArrayList<TypeFloatItemBean>();
    private DformGetResponse.Item currentDformItem;
    private TypeFloatAdapter typeFloatAdapter;
    private MyTextView currentEditTextView;
    private DformPageAddPopupWindow dforomPageAddPopupWindow;
    private Gson gson;
    private DformPageGetResponse.Items item1;
    private String str_ask_failure;
    private String str_bad_net;
    private String str_loading;

    private void getDocTodoGroup(DformPageGetResponse.Items item, DragScaleView linearLayout) {
        showTodoTip(item, linearLayout, true, null);

        restService.getDocTodoGroup_board(sessionId, item.contenthtml.selectjson, new Callback<TodoGroup.TodoGroupResponse>() {
            @Override
            public void success(TodoGroup.TodoGroupResponse response, Response response2) {
                try {
                    // The group JSON is reshaped into Selectjson by serializing and parsing again.
                    // An empty or null items list throws here and lands in the catch below.
                    String matterClassify = gson.toJson(response.items.get(0).json);
                    item.contenthtml.selectjson = gson.fromJson(matterClassify, DformPageGetResponse.Selectjson.class);

                    if (item.contenthtml.selectjson.tagid != null && item.contenthtml.selectjson.tagid.trim().length() > 0) {
                        item.contenthtml.selectjson.order_type = null;
                        item.contenthtml.selectjson.itemsLimit = "30";
                    }
                    getDocTodoList(item, linearLayout);

                } catch (Exception e) {
                    // Status 6 shows the server message alone. Any other failure gets the generic
                    // failure text in front.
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
     * Rebuilds the page from scratch: all child views are removed and the drag/scale listener is
     * set again on every call, for loading, error and result states alike.
     */
    private void showTodoTip(DformPageGetResponse.Items item, DragScaleView linearLayout, boolean isGettingData, String message) {
        linearLayout.removeAllViews();
        linearLayout.setOnDragScaleListener(new DragScaleView.OnDragScaleListener() {
            @Override
            public void attr(int X, int Y, int W, int H, DformPageGetResponse.Items item) {
                // The new geometry is written into the item before dealDformPage, so later reads
                // of the item already see the moved or resized box.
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
        // "0" and "360" are skipped as no rotation. Any other value must parse as a float or
        // Float.valueOf throws.
        if (rotation != null && !"0".equals(rotation) && !"360".equals(rotation)) {
            linearLayout.setRotation(Float.valueOf(rotation));
        }
        //设置宽高
        setLayoutParamsByDeviceType(item, linearLayout);

        LinearLayout layoutBoder = new LinearLayout(context);
        layoutBoder.setOrientation(LinearLayout.VERTICAL);
        layoutBoder.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        // A border is drawn only when width is non-zero and a colour is given. The padding equal
        // to the width keeps the content inside the stroke.
        if (item.contenthtml.style.border_width != 0 && item.contenthtml.style.border_color != null && !"".equals(item.contenthtml.style.border_color)) {
            GradientDrawable gd = new GradientDrawable();//创建drawable
            gd.setShape(GradientDrawable.RECTANGLE);
            // Color.parseColor throws IllegalArgumentException on a malformed colour string.
            gd.setStroke(item.contenthtml.style.border_width, Color.parseColor(item.contenthtml.style.border_color));
            layoutBoder.setBackground(gd);
            layoutBoder.setPadding(item.contenthtml.style.border_width, item.contenthtml.style.border_width, item.contenthtml.style.border_width, item.contenthtml.style.border_width);
        }

        LinearLayout layoutParent = new LinearLayout(context);
        layoutParent.setOrientation(LinearLayout.VERTICAL);
        layoutParent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        // A transparent page gets no background. Otherwise a background image takes precedence
        // over bgcolor.
        if (!item.contenthtml.style.transparent) {
            if (item.contenthtml.style.bgimg != null && !"".equals(item.contenthtml.style.bgimg)) {
                // Glide loads asynchronously, so the image background appears after the page is
                // already on screen.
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

        // While loading, any passed message is replaced by the loading text and a progress image
        // is added under the title.
        if (isGettingData) {
            message = str_loading;
            ImageView ivTodo = new ImageView(this);
            ivTodo.setImageResource(R.drawable.bg_progress);
            ivTodo.setPadding(0, 0, 0, 50);
            ivTodo.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            layoutParent.addView(ivTodo);
        }

        // A blank line separates the message from the page name only when a name is shown.
        if (tvMessage.getText().toString().trim().length() > 0)
            tvMessage.append("\n\n" + message);
        else
            tvMessage.append(message);

        layoutBoder.addView(layoutParent);

        linearLayout.addView(layoutBoder);
    }

    /**
     * Returns without touching the view when there is no query to send, so the page keeps whatever
     * it showed before.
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
                    // -9 sends the user to login and nothing is shown in the page.
                    if (response.error == -9) {
                        AndroidMethod.goToLogin(context, session);
                    } else {
                        // Status 4 also clears the keyword's membership flag before the message is
                        // shown.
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

    private void setLayoutParamsByDeviceType(DformPageGetResponse.Items item, View layoutTodo) {
        // device_type "0" lays the page out full width with wrapped height and ignores the stored
        // position and size. Any other value places it absolutely using width, height and left/top
        // margins.
        if (currentDformItem.user_input_json != null && currentDformItem.user_input_json.device_type != null && "0".equals(currentDformItem.user_input_json.device_type.trim())) {
            layoutTodo.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        } else {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(item.contenthtml.style.width, item.contenthtml.style.height);
            params.leftMargin = item.contenthtml.style.left;
            params.topMargin = item.contenthtml.style.top;
            layoutTodo.setLayoutParams(params);
        }
    }

    public void refreshBoard() {
        dealDform(currentDformItem);
    }

    //长按弹出菜单
    private void editDformPage(DformPageGetResponse.Items item, Point pointXY, DragScaleView dragScaleView) {
        // A new menu is built when nothing is chosen yet or is_chose differs from the chosen view.
        // If it matches and the menu is already showing, the call returns so menus do not stack.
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
        // Menu order must match the positions handled in handleType: 0 edit content, 1 copy, 2
        // edit page, 3 delete.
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
            // For img pages, "edit content" opens the same page editor popup as "edit page".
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

                        // Places the cursor at the end of the existing text.
                        dragScaleView.myTextView.setSelection(dragScaleView.myTextView.getText().toString().length());

                        currentPointX = items.contenthtml.style.top;
                        currentPointY = items.contenthtml.style.left;

                        //设置字体样式
                        if (items.contenthtml.style.font_style != null) {
                            setFontStyle(items.contenthtml.style.font_style);
                        }

                        currentEditTextView = dragScaleView.myTextView;
                        // The keyboard is shown explicitly because requestFocus alone does not
                        // open it.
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

    public void changeTextColor() {
        // Any missing link in item1's style chain leaves color null, and the dialog is opened with
        // no preset colour.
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
        // Offline edits are refused before any request is built.
        if (!CollectUtil.isNetworkConnected(context)) {
            Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
            return;
        }

        if (item1 != null && item1.contenthtml != null && item1.contenthtml.style != null) {
            // Gson round-trip deep-copies the style, so the new font style stays off item1 until
            // the server accepts it and the copy replaces item1's style.
            DformPageGetResponse.Style style = gson.fromJson(gson.toJson(item1.contenthtml.style), DformPageGetResponse.Style.class);
            style.font_style = font_style;
            updateDformPage(style, 2);
        }
    }

    public void changeTextSize() {
        SelectTextSizeDialog dialog = new SelectTextSizeDialog(this, item1.contenthtml.style.font_size);
        dialog.boardActivity = this;
        dialog.setOnSizeChangeListener(fontSize -> {
            // Returning here skips cancelDialog, so the size dialog stays open while offline.
            if (!CollectUtil.isNetworkConnected(context)) {
                Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
                return;
            }
            if (item1 != null && item1.contenthtml != null && item1.contenthtml.style != null) {
                // Same deep copy as in refreshTextStyle: item1 keeps its old size if the request
                // fails.
                DformPageGetResponse.Style style = gson.fromJson(gson.toJson(item1.contenthtml.style), DformPageGetResponse.Style.class);
                style.font_size = fontSize;
                updateDformPage(style, 3);
            }
            dialog.cancelDialog();
        });

        dialog.showDialog();
    }

    private void updateDformPage(DformPageGetResponse.Style styleTemp, int flag) {
        DformPageSetRequest dformPageSetRequest = new DformPageSetRequest();
        dformPageSetRequest.dformpage_name = this.currentDformItem.dformpage_name;
        dformPageSetRequest.contenthtml = new DformPageSetRequest.Contenthtml();
        DformPageSetRequest.Style style = new DformPageSetRequest.Style();
        // Geometry is copied as strings and the other style fields unchanged. Only colour, font
        // style and font size come from styleTemp.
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
        // The progress dialog is stopped in both success and failure, so every reply ends the
        // wait.
        waitDialog.startProgressDialog(null);

        // item1 and the selected view are captured here so the reply updates the page that was
        // edited when the request went out, even if the selection changes before the server
        // answers.
        DformPageGetResponse.Items item = item1;
        DragScaleView scaleView = currentChoseDragScaleView;
        restService.setDformPage(sessionId, dformPageSetRequest, new Callback<DformPageSetResponse>() {
            @Override
            public void success(DformPageSetResponse response, Response response2) {
                waitDialog.stopProgressDialog();
                if (response != null) {
                    if (response.isSuccess) {
                        // Only on success does the local page take the new style, and the float
                        // adapter is refreshed from it.
                        item.contenthtml.style = styleTemp;
                        typeFloatAdapter.updateData(alFloatItem, item);

                        // Prefixing "" turns a null type into "null" instead of throwing, so a
                        // page with no type falls through to the rebuild branch.
                        if ("txt".equals("" + item.contenthtml.type)) {
                            // flag selects the changed property: 1 colour, 2 font style, 3 font
                            // size. The other style fields were already sent with the request.
                            if (flag == 1)
                                scaleView.myTextView.setTextColor(Color.parseColor(styleTemp.color));
                            else if (flag == 2) {
                                setFontStyle(styleTemp.font_style, scaleView.myTextView);
                            } else if (flag == 3) {
                                // The size is turned into a string and parsed back to a float for
                                // setTextSize.
                                scaleView.myTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Float.parseFloat("" + styleTemp.font_size));
                            }
                        } else if ("img".equals("" + item.contenthtml.type)) {
                            // images need no view update here
                        } else if ("link".equals("" + item.contenthtml.type) || "link_acc".equals("" + item.contenthtml.type)) {
                            // Link pages update both the title and the empty-state text so they
                            // keep the same look.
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
                            // Types other than txt, img and link have no single text view to
                            // patch, so the menu is reset and the whole view is replaced.
                            resetMenu();
                            replaceDragScaleView(scaleView, item);
                        }
                    } else {
                        Toast.makeText(context, str_ask_failure + "\n" + response.message, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A null body is shown as a plain failure without a server message.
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
}
