package com.garrania.boardfragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.quavebex.netty.client.listener.NettyClientListener;
import com.garrania.WPService;
import com.garrania.boardfragment.adapter.CommonAdapter;
import com.garrania.boardfragment.adapter.DformPageBlockAdapter;
import com.garrania.boardfragment.adapter.DformPageBoxAdapter1;
import com.garrania.boardfragment.bean.DformGetResponse;
import com.garrania.boardfragment.bean.DformPageGetResponse;
import com.garrania.boardfragment.bean.DformPageSetRequest;
import com.garrania.boardfragment.bean.DformPageSetResponse;
import com.garrania.boardfragment.view.DragScaleView;
import com.garrania.boardfragment.view.FloatMenu;
import com.garrania.chatforum.db.ChatForumInfo;
import com.garrania.collect.util.CollectUtil;
import com.garrania.common.WaitDialog;
import com.garrania.rest.ChatForumRequest;
import com.garrania.rest.ChatForumResponse;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Board screen that shows a form's blocks as DragScaleView children and sends every create, move,
 * resize, edit and delete to the server through restService.
 */
public class BoardActivity extends AppCompatActivity implements NettyClientListener<String> {

    private Activity context;
    private String dform_id;
    private WPService restService;
    private WaitDialog waitDialog;
    /**
     * Board coordinates used as left and top for each newly created block.
     */
    private int currentPointX;
    private int currentPointY;
    private DformGetResponse.Item currentDformItem;
    private DformPageGetResponse.Items item1;
    /**
     * Block views currently placed on the board, searched by docpage_Id when a delete succeeds.
     */
    private List<DragScaleView> dragScaleViews = new ArrayList<>();
    private String str_ask_failure;
    private String str_bad_net;
    private LinearLayout ll_dform_main;
    private RelativeLayout rv_dform_main;
    /**
     * Returned to each block view through its listener via getEditMode.
     */
    private boolean isEditMode;
    private EditText quickAddEditText;

    /** 字体样式样式 */
    private List<String> font_style_T = new ArrayList<String>();
    private FloatMenu floatMenu;


    /** 设置字体样式 */
    public void setFontStyle(List<String> list, TextView textView) {
        // Styles are applied in list order. Bold and italic each replace the typeface style, so
        // with both the later one wins: ["bold", "italic"] ends up italic only. Underline and
        // strike-through are OR'd into the paint flags and add up. Unknown names are ignored.
        for (int i = 0; i < list.size(); i++) {
            String style = list.get(i);
            if ("bold".equals(style)) {// 粗体
                textView.setTypeface(null, Typeface.BOLD);
            } else if ("italic".equals(style)) {// 斜体
                textView.setTypeface(null, Typeface.ITALIC);
            } else if ("underline".equals(style)) {// 下划线
                textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            } else if ("line-through".equals(style)) {// 删除线
                textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }

        }
    }

    private String sessionId;

    /**
     * 创建图片页块
     * @param type 图片
     * @param elem_id 文件id
     * @param wfemltableid 表id
     * @param imageViewWidth
     * @param imageViewHeight
     */
    private void addNewImageDformPageToServer(String type, String elem_id, String wfemltableid, int imageViewWidth, int imageViewHeight) {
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

        // A zero side would make the ratio infinite or NaN, so the full 480x640 box is used
        // instead.
        if(imageViewWidth == 0 || imageViewHeight == 0){
            style.width = String.valueOf(480);
            style.height = String.valueOf(640);
        }else {
            float defaultWidth = 480;
            float defaultHeight = 640;
            float exifOrientation = imageViewWidth;
            float exifHeight = imageViewHeight;

            // Both ratios are width over height, so 480/640 is 0.75. The image is scaled, up or
            // down, until one side meets the 480x640 box and the other fits inside it. A 960x1280
            // image matches the ratio exactly and gets 480x640.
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

        // New blocks are placed at the last recorded board point.
        style.left = String.valueOf(currentPointX);
        style.top = String.valueOf(currentPointY);
        style.transparent = true;
        style.bgcolor = "#ffffff";
        style.bgimg = "";
        // A transform of "0" means no rotation, the same value updateTodoView skips when
        // rebuilding a view.
        style.transform = "0";
        style.line_height = "0";
        style.padding = "0";
        contenthtml.style = style;

        contenthtml.img = type;
        dformPageSetRequest.contenthtml = contenthtml;

        // The three creation methods pass true to setDformPage; the modify paths pass false.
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

        // A zero side falls back to 640x640 and keeps the ratio from being infinite or NaN.
        if(exifOrientation == 0 || exifHeight == 0){
            style.width = String.valueOf(640);
            style.height = String.valueOf(640);
        }else {
            float defaultWidth = 640;
            float defaultHeight = 640;

            // The video box is square, so the ratio is 1. 1920x1080 gives width 640 and height
            // ceil(640/1920*1080) = 360; 1080x1920 gives height 640 and width 360.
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
        if (quickAddEditText == null) {
            return;
        }

        // Empty or blank text creates no block. The edit box is detached from whichever of the two
        // containers holds it, and any exception from that is ignored. The field is not cleared
        // here, unlike the path that creates a block.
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
        // Clearing the field before the request makes a second call a no-op until a new edit box
        // is set.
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
        // The shared font_style_T list is assigned, not copied, so later changes to it also reach
        // this request object.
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
        // The board item records the new block's name before the request is sent.
        currentDformItem.dformpage_name = dformPageSetRequest.dformpage_name;
        setDformPage(dformPageSetRequest, true);
    }

    /**
     * 修改页块，文字
     * @param dragScaleView
     */
    private void modifyTextDformPage(DragScaleView dragScaleView) {
        if (dragScaleView.item1 == null)
            return;

        DformPageGetResponse.Items items = dragScaleView.item1;
        DformPageSetRequest dformPageSetRequest = new DformPageSetRequest();
        dformPageSetRequest.docpage_Id = dragScaleView.docpage_Id;
        DformPageSetRequest.Contenthtml contenthtml = new DformPageSetRequest.Contenthtml();

        DformPageSetRequest.Style style = new DformPageSetRequest.Style();
        // Position and size come from the view's current layout; every other style value is copied
        // from the block's stored style.
        style.top = String.valueOf(dragScaleView.getTop());
        style.left = String.valueOf(dragScaleView.getLeft());
        style.width = String.valueOf(dragScaleView.getWidth());
        style.height = String.valueOf(dragScaleView.getHeight());

        style.font_size = items.contenthtml.style.font_size;
        style.line_height = items.contenthtml.style.line_height;
        style.color = items.contenthtml.style.color;

        style.border_width = items.contenthtml.style.border_width;
        style.border_color = items.contenthtml.style.border_color;
        // Font style comes from font_style_T here. dealDformPage keeps the block's stored
        // font_style instead.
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
        // The board's content extent only grows, to the right and bottom edges of the moved block.
        // Left 100 plus width 300 gives 400, so a contentWidth of 350 becomes 400 while one of 500
        // stays 500. This reads the geometry the drag listener has already written into items.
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
        // Without a network the call returns before the progress dialog starts, so nothing is left
        // to dismiss.
        if (!CollectUtil.isNetworkConnected(context)) {
            Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
            return;
        }

        // Both callbacks stop this dialog; any new exit path from the request must do the same.
        waitDialog.startProgressDialog(null);

        DformPageSetRequest dformPageSetRequest = new DformPageSetRequest();
        dformPageSetRequest.is_submitform = "1";
        dformPageSetRequest.docpage_Id = items.docpage_Id;
        dformPageSetRequest.dform_id = currentDformItem.dform_id;
        final String docpage_Id = item1.docpage_Id;
        // The menu is reset before the request goes out, not when the result comes back.
        this.resetMenu();
        restService.setDformPage(sessionId, dformPageSetRequest, new retrofit.Callback<DformPageSetResponse>() {
            @Override
            public void success(DformPageSetResponse dformPageSetResponse, Response response) {
                waitDialog.stopProgressDialog();
                if (dformPageSetResponse != null) {
                    // The server message is shown whether or not isSuccess is set. Views are
                    // removed only when it is.
                    Toast.makeText(context, "" + dformPageSetResponse.message, Toast.LENGTH_SHORT).show();
                    if (dformPageSetResponse.isSuccess) {
                        DragScaleView first = null;
                        Iterator<DragScaleView> iterator = dragScaleViews.iterator();
                        while (iterator.hasNext()) {
                            DragScaleView dragScaleView = iterator.next();
                            // Ids are compared as strings built with "" +, so a null id matches
                            // "null" and numeric and string ids compare alike. Only the first
                            // match is removed, from the list and from both containers.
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

        final DragScaleView dragScaleView1 = dragScaleView;
        // The old content is cleared first so a rebuild replaces the children rather than stacking
        // them. A type other than box, blocklist or block adds nothing and leaves the view empty.
        dragScaleView1.removeAllViews();
        dragScaleView1.setOnDragScaleListener(new DragScaleView.OnDragScaleListener() {
            @Override
            public void attr(int currentLeft, int currentTop, int width, int height, DformPageGetResponse.Items items) {
                // New geometry is stored in items before dealDformPage runs, because that method
                // takes the content extent from items.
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

        // Null, "0" and "360" leave rotation untouched. Any other value must parse as a float, or
        // Float.valueOf throws.
        if (items.contenthtml.style.transform != null && !"0".equals(items.contenthtml.style.transform) && !"360".equals(items.contenthtml.style.transform)) {
            dragScaleView1.setRotation(Float.valueOf(items.contenthtml.style.transform));
        }

        setLayoutParamsByDeviceType(items, dragScaleView1);

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // A border is drawn only when the width is nonzero and a color is given. Padding equal to
        // the border width keeps the content inside the stroke. Color.parseColor throws on a
        // string it cannot read.
        if (items.contenthtml.style.border_width != 0 && items.contenthtml.style.border_color != null && !"".equals(items.contenthtml.style.border_color)) {
            GradientDrawable gd = new GradientDrawable();
            gd.setShape(GradientDrawable.RECTANGLE);
            gd.setStroke(items.contenthtml.style.border_width, Color.parseColor(items.contenthtml.style.border_color));
            linearLayout.setBackground(gd);
            linearLayout.setPadding(items.contenthtml.style.border_width, items.contenthtml.style.border_width, items.contenthtml.style.border_width, items.contenthtml.style.border_width);
        }

        // The outer layout carries the border and this inner one carries the background, so the
        // background sits inside the border padding.
        final LinearLayout linearLayout1 = new LinearLayout(context);
        linearLayout1.setOrientation(LinearLayout.VERTICAL);
        linearLayout1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // The background is set only for non-transparent blocks. A background image takes
        // precedence over bgcolor and is set whenever Glide delivers the bitmap, after this method
        // has returned.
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
            // The list is made fully transparent so the background on linearLayout1 shows through.
            recyclerView.setBackgroundColor(Color.parseColor("#00000000"));
            // Padding is stored as a string of whole pixels and applied as equal margins on all
            // four sides; a non-integer string makes parseInt throw.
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
                    getChatForum(docpage_id, rv_common);
                }
            });
            // A font size of 0 falls back to 14 for the list rows.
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
            // Line height, when given, is used as the header's pixel height; otherwise the header
            // keeps its default wrap height.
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

    private void getChatForum(int docId, DformPageBoxAdapter1.DformPageBoxViewHolder dformPageBoxViewHolder) {

        ChatForumRequest chatForumRequest = new ChatForumRequest();
        chatForumRequest.docId = String.valueOf(docId);
        chatForumRequest.setUpdateRead(false);
        // The updateRead flag is false on this request, and the type ids are sent as strings.
        chatForumRequest.setTypeids(new ArrayList<>(Arrays.asList("2", "4", "8")));
        restService.getChatForum(sessionId, chatForumRequest, new retrofit.Callback<ChatForumResponse>() {
            @Override
            public void success(ChatForumResponse chatForumResponse, Response response) {
                if (chatForumResponse.isSuccess) {
                    List<ChatForumInfo> chatForumInfoList = chatForumResponse.getOther().getChatList();
                    if (chatForumInfoList != null && chatForumInfoList.size() > 0) {
                        dformPageBoxViewHolder.rv_common.setVisibility(View.VISIBLE);
                        GridLayoutManager gridLayoutManager;
                        // One chat entry gets a single-column grid; two or more get three columns.
                        // A null or empty list leaves rv_common with its previous visibility and
                        // adapter.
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

            // A failed request leaves the holder unchanged.
            @Override
            public void failure(RetrofitError error) {

            }
        });
    }
}
