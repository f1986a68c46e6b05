/*
 * A RelativeLayout that lets one item on an editable form page be selected, dragged and resized by
 * touch, and reports the result to an OnDragScaleListener. On touch-down, getDirection picks a
 * zone from where the finger lands: a corner, an edge or the middle; a second finger picks
 * two-finger scaling instead. Each MOVE then changes working bounds through left, right, top and
 * bottom, or moves the view through center. UP applies the bounds as layout params and passes them
 * to attr. Selecting adds an inflated frame as a child, and a tap without movement posts a message
 * that the handler turns into onLongClick. The listener's edit flags, static flags on MyScrollView
 * and MyHorizontalScrollView, and fields on an optional ZoomLayout gate this handling and share
 * state with the surrounding containers.
 */
package com.garrania.boardfragment.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrania.R;
import com.garrania.boardfragment.bean.DformGetResponse;
import com.garrania.boardfragment.bean.DformPageGetResponse;
import com.garrania.common.AndroidMethod;
import com.garrania.matter.ToDoWeekFragment;
import com.garrania.zoom.ZoomLayout;

import java.lang.ref.WeakReference;

/**
 * 自定义控件 操控自身和子视图的大小和位置
 */
public class DragScaleView extends RelativeLayout implements View.OnTouchListener {
    public int sortorder;

    /**
     * Bounds from the latest move or resize, in the parent's coordinates; the UP branch of delDrag
     * and chooseItem apply them as layout params and pass them to OnDragScaleListener.attr.
     */
    public int upLeft;    //left,top,width,height
    public int upTop;
    public int upWidth;
    public int upHeight;

    /**
     * Raw screen point where the current gesture started, reset on DOWN and POINTER_DOWN; each
     * MOVE reports the straight-line distance from here to the listener.
     */
    protected int firstX;
    protected int firstY;

    /**
     * Middle handle inside the inflated frame; in the WebView constructor, touching it forces a
     * CENTER drag.
     */
    public View iv_center;
    /**
     * When true, right and bottom edges are also clamped to screenWidth and screenHeight; left and
     * top are clamped at -offset either way.
     */
    private boolean isLimit = false;
    /**
     * Container inside the frame whose children addMoveView shows or hides together.
     */
    private RelativeLayout moveView;
    /**
     * Nothing in this class changes it, so it stays 0: edges clamp at 0 and the minimum size
     * enforced by left, right, top and bottom is exactly 200 pixels.
     */
    private int offset = 0;
    /**
     * Frame view inflated once per instance and added as a child when the item becomes selected.
     */
    public View moveImageview;            //添加最外层的线框  
    protected Paint paint = new Paint();
    /**
     * Raw coordinates of the previous event; each MOVE measures its delta from here, and the
     * handler uses them as the point passed to onLongClick.
     */
    protected int lastX;    //用来控制上下左右的坐标
    protected int lastY;
    /**
     * Working bounds in the parent's coordinates: copied from the view on DOWN and POINTER_DOWN,
     * then changed in place on every MOVE, so resizes add up across events until the next down.
     */
    private int oriLeft;     //用来表示移动之前view的坐标
    private int oriRight;
    private int oriTop;
    private int oriBottom;
    /**
     * While 0, MOVE events neither resize nor move, and isMove is not set.
     */
    private int dragDirection;    //拖动方向，取值为下面的方向常量，0表示无
    // 为防止没有拖动也发生坐标的变化，是否拖动了标志
    private boolean isMove = false;
    /**
     * Set once the item is selected; it keeps the frame from being added a second time and lets
     * MOVE events act. Nothing in this class sets it back to false.
     */
    public boolean is_chose = false;

    //刚开始多点触摸时，两指之间的距离
    private float oriDis = 1f;

    public WebView webView = null;

    /**
     * True only while a finger is down on iv_center; onTouch then uses CENTER instead of asking
     * getDirection.
     */
    private boolean isWebViewCenter = false;

    public WebDformPage webDformPage;
    protected int screenHeight;
    protected int screenWidth;
    public DformPageGetResponse.Items item1;
    /**
     * Built with the default Handler constructor, so it posts to the looper of the thread that
     * creates the view.
     */
    private DragScaleViewHandler mHander = new DragScaleViewHandler(this);
    private static final int VIEW_ONCLICK = 51;
    public OnDragScaleListener onDragScaleListener;
    public MyTextView myTextView;
    private ZoomLayout zoomLayout;
    public ToDoWeekFragment toDoWeekFragment;
    /**
     * Zone codes returned by getDirection. Zero, which none of them uses, means no zone.
     */
    private final static int LEFT_TOP = 17; // 四个对角的点
    private final static int RIGHT_TOP = 18;
    private final static int LEFT_BOTTOM = 19;
    private final static int RIGHT_BOTTOM = 20;
    private final static int TOP = 21;  //四个边线
    private final static int LEFT = 22;
    private final static int BOTTOM = 23;
    private final static int RIGHT = 24;
    private final static int CENTER = 25;
    /**
     * Not returned by getDirection; onTouch sets it when a second finger goes down.
     */
    private final static int TOUCH_TWO = 33; // 双点触摸

    /**
     * Width in pixels of the band along each edge that counts as an edge or corner; it is also the
     * half-size of the middle square that counts as CENTER.
     */
    private final static int touchDistance = 80;  //拖动边界的距离

    public String docpage_Id;

    /**
     * The XML constructors leave zoomLayout null, so judgeZoomLayout passes and every ZoomLayout
     * step is skipped.
     */
    public DragScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOnTouchListener(this);
        initMoveView(context);
    }

    public DragScaleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setOnTouchListener(this);
        initMoveView(context);
    }

    /**
     * Child clipping is turned off so children may draw past this view's bounds. The frame is made
     * non-clickable and non-focusable so it does not take touches meant for this view's own
     * listener.
     */
    public DragScaleView(Context context, final ZoomLayout zoomLayout) {
        super(context);
        this.zoomLayout = zoomLayout;
        this.setOnTouchListener(this);
        this.setClipChildren(false);

        initMoveView(context);
        moveImageview.setClickable(false);
        moveImageview.setFocusable(false);
    }

    public DragScaleView(Context context, final ZoomLayout zoomLayout, WebView webView) {
        super(context);
        this.zoomLayout = zoomLayout;
        // The WebView is only referenced here; the touch listeners below tie it and iv_center into
        // this view's selection and drag handling.
        this.webView = webView;
        this.setOnTouchListener(this);
        this.setClipChildren(false);

        initMoveView(context);

        // Dragging the middle handle moves the whole item: the ZoomLayout is disabled for the
        // duration so it does not react to the same finger.
        iv_center.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == (MotionEvent.ACTION_DOWN)) {
                    zoomLayout.setEnabled(false);
                    isWebViewCenter = true;
                } else if (event.getAction() == (MotionEvent.ACTION_UP)) {
                    zoomLayout.setEnabled(true);
                    isWebViewCenter = false;
                } else {
                    // MOVE and other events clear the flag, but dragDirection keeps the CENTER
                    // chosen on DOWN, so the drag continues.
                    isWebViewCenter = false;
                }
                // The event is forwarded with coordinates relative to iv_center. Only raw
                // coordinates drive the movement, so that offset does not matter. Returning true
                // keeps the rest of the gesture coming here.
                DragScaleView.this.onTouch(DragScaleView.this, event);
                return true;
            }
        });

        // A touch on the WebView selects the item and locks the ZoomLayout while the finger is
        // down. It returns false so the WebView still handles the touch itself.
        webView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                isWebViewCenter = false;
                if (event.getAction() == (MotionEvent.ACTION_DOWN)) {
                    chooseItem(DragScaleView.this);
                    zoomLayout.setEnabled(false);
                } else if (event.getAction() == (MotionEvent.ACTION_UP)) {
                    zoomLayout.setEnabled(true);
                }
                return false;
            }
        });
    }

    /**
     * Same as the four-argument form with limiting off, so only left and top are clamped.
     */
    public void initScreenW_H(final int screen_W, final int screen_H, DformPageGetResponse.Items item1) {
        init(screen_W, screen_H, item1, false);
    }

    public void initScreenW_H(final int screen_W, final int screen_H, DformPageGetResponse.Items item1, boolean needLimitWidthAndHeight) {
        init(screen_W, screen_H, item1, needLimitWidthAndHeight);
    }

    /**
     * Stores the limits used by the clamps and the item passed to attr and onLongClick;
     * isNeedLimitType reads the item's content type.
     */
    private void init(final int screen_W, final int screen_H, DformPageGetResponse.Items item1, boolean needLimitWidthAndHeight) {
        this.screenWidth = screen_W;
        this.screenHeight = screen_H;
        this.item1 = item1;
        this.isLimit = needLimitWidthAndHeight;
    }

    public void setOnDragScaleListener(OnDragScaleListener onScaleDragListener) {
        this.onDragScaleListener = onScaleDragListener;
    }

    /**
     * True when there is no ZoomLayout or its isDragScaleViewCanGo flag is set; listener calls and
     * the whole of onTouch are skipped otherwise.
     */
    private boolean judgeZoomLayout(ZoomLayout zoomLayout) {
        boolean judgeResult = false;
        if (zoomLayout == null || zoomLayout.isDragScaleViewCanGo) {
            judgeResult = true;
        }
        return judgeResult;
    }

    /**
     * The frame is inflated with no parent and given MATCH_PARENT size; moveView and iv_center are
     * looked up inside it for later use.
     */
    private void initMoveView(Context context) {
        //添加虚线框，和八个点
        moveImageview = LayoutInflater.from(context).inflate(R.layout.drag_layout, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        moveImageview.setLayoutParams(params);
        this.moveView = (RelativeLayout) moveImageview.findViewById(R.id.moveView);
        iv_center = moveImageview.findViewById(R.id.iv_center);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Selects the given view without a drag gesture; onInterceptTouchEvent and the WebView
     * listener call it on touch-down. It mirrors the UP branch of delDrag: add the frame if
     * unselected, tell the listener, post the click message if nothing moved, and commit the
     * bounds if something did.
     */
    public void chooseItem(View view) {
        if (onDragScaleListener != null && !onDragScaleListener.getEditMode()) {
            return;
        }
        // Returns early when the listener says the form is not editable, so no frame is added and
        // nothing is reported.
        DformGetResponse.Item dform = null;
        if (onDragScaleListener != null) {
            dform = onDragScaleListener.getDform();
        }
        if (dform != null && !dform.edit) {
            return;
        }

        if (!is_chose) {  //没有选中
            addMoveView(moveImageview);  //在RelativeLayout  里添加线框和圆点
        }

        if (onDragScaleListener != null && judgeZoomLayout(zoomLayout)) {
            this.onDragScaleListener.setOtherScaleViewBg(this);
        }

        is_chose = true;

        // A selection without movement becomes an onLongClick callback once the handler runs the
        // queued message.
        if (!isMove) {  //没有移动
            mHander.sendEmptyMessage(VIEW_ONCLICK);
        }

        //设置可以滚动
        MyScrollView.isChildView = false;
        MyHorizontalScrollView.isChildView = false;

        if (isMove) {  //移动了进行刷新
            if (onDragScaleListener != null && judgeZoomLayout(zoomLayout)) {
                this.onDragScaleListener.attr(upLeft, upTop, upWidth, upHeight, item1);
                if (toDoWeekFragment != null) {
                    // The to-do week view is refreshed only after a resize, not after a plain
                    // CENTER move.
                    if (dragDirection != CENTER) {
                        toDoWeekFragment.refreshTodoWeekInner();
                    }
                }
            }
            // RelativeLayout params are used here whatever the parent type; the UP path in delDrag
            // checks the parent first.
            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(upWidth, upHeight);
            params1.leftMargin = upLeft;
            params1.topMargin = upTop;
            view.setLayoutParams(params1);//父布局的轻量级布局(位置、长宽)
            if (onDragScaleListener != null && judgeZoomLayout(zoomLayout)) {
                this.onDragScaleListener.dismissDialog();
            }
        }

        // Cleared so a later MOVE without a new DOWN does nothing.
        dragDirection = 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (onDragScaleListener != null && !onDragScaleListener.getEditMode()) {
            return false;
        }

        if (myTextView != null && myTextView.hasFocus()) {
            return false;
        }
        boolean judge = true;

        // 判断触摸点是否位于边界
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        boolean isNearDragAndScaleInner = false;
        // The same zone test onTouch uses; any nonzero code means the touch should resize or move
        // the item.
        int momentDragDirection = this.getDirection(this, x, y);
        if (momentDragDirection == LEFT) {
            isNearDragAndScaleInner = true;

        } else if (momentDragDirection == RIGHT) {
            isNearDragAndScaleInner = true;

        } else if (momentDragDirection == TOP) {
            isNearDragAndScaleInner = true;

        } else if (momentDragDirection == BOTTOM) {
            isNearDragAndScaleInner = true;

        } else if (momentDragDirection == LEFT_TOP) {
            isNearDragAndScaleInner = true;

        } else if (momentDragDirection == LEFT_BOTTOM) {
            isNearDragAndScaleInner = true;

        } else if (momentDragDirection == RIGHT_TOP) {
            isNearDragAndScaleInner = true;

        } else if (momentDragDirection == RIGHT_BOTTOM) {
            isNearDragAndScaleInner = true;

        } else if (momentDragDirection == CENTER) {
            isNearDragAndScaleInner = true;

        }

        // For these content types a touch away from the zones selects the item on DOWN and then
        // defers to the default RelativeLayout decision, so the embedded content can receive the
        // touch.
        if (isNeedLimitType() && !isNearDragAndScaleInner) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                this.chooseItem(this);
            }
            judge = super.onInterceptTouchEvent(ev);
        }
        return judge;
    }

    /**
     * True only when the item has content of type box, link, link_acc or video; a null item,
     * content or type gives false.
     */
    private boolean isNeedLimitType() {
        return (item1 != null && item1.contenthtml != null && item1.contenthtml.type != null
                        &&
                  (item1.contenthtml.type.equals("box") ||
                  item1.contenthtml.type.equals("link") ||
                   item1.contenthtml.type.equals("link_acc") || item1.contenthtml.type.equals("video")));
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (onDragScaleListener!=null && !onDragScaleListener.getEditMode()){
            return true;
        }
        if (onDragScaleListener != null && onDragScaleListener.getDform() != null && !onDragScaleListener.getDform().edit) {
            return true;
        }
        if (!judgeZoomLayout(this.zoomLayout)){
            return true;
        }
        // Masking removes the pointer index, so POINTER_DOWN and POINTER_UP match for any finger.
        int eventaction = event.getAction() & MotionEvent.ACTION_MASK;

        DformGetResponse.Item dform = null;
        if (onDragScaleListener != null) {
            dform = onDragScaleListener.getDform();
        }
        // Forms whose device_type trims to "0" consume MOVE events without acting, so such items
        // can be selected but never dragged or resized; addMoveView hides the frame's children for
        // the same case.
        if (eventaction == MotionEvent.ACTION_MOVE) {
            if (dform != null && dform.user_input_json != null && dform.user_input_json.device_type != null) {
                if ("0".equals(dform.user_input_json.device_type.trim())) {
                    return true;
                }
            }
        }

        // For link items, lifting a finger where AndroidMethod.isShouldHideInput reports true for
        // the first child's iv_refresh returns false before any selection or commit runs.
        if (eventaction == MotionEvent.ACTION_UP && getChildCount() > 0) {
            if (isNeedLimitType()) {
                if (AndroidMethod.isShouldHideInput(getChildAt(0).findViewById(R.id.iv_refresh), event)) {
                    if (item1.contenthtml.type.equals("link") || item1.contenthtml.type.equals("link_acc")){
                        return false;
                    }
                }
            }
        }

        boolean judge = true;

        // 点击
        // 该值有 ACTION_DOWN, ACTION_MOVE, ACTION_UP,ACTION_POINTER_DOWN(多点触摸)
        if (eventaction == MotionEvent.ACTION_DOWN) {  //第一个手指点击
            // Each new gesture starts unmoved. Touching an already selected item tells the scroll
            // containers and the ZoomLayout not to scroll, so the drag is not taken over.
            isMove = false;
            if (is_chose) {  //点中了已选中的框
                MyScrollView.isChildView = true;  //设置为点到子view
                MyHorizontalScrollView.isChildView = true;
                if (zoomLayout != null) {
                    zoomLayout.zoomLayoutCanScroll = false;//zoomLayout不能滚动
                }
            }
            // Snapshot of the view's position in its parent; left, right, top and bottom adjust
            // these copies rather than the view.
            oriLeft = view.getLeft();
            oriRight = view.getRight();
            oriTop = view.getTop();
            oriBottom = view.getBottom();
            lastY = (int) event.getRawY();
            lastX = (int) event.getRawX();
            firstX = (int) event.getRawX();
            firstY = (int) event.getRawY();
            //判断是否在边界内
            int x = (int) event.getX();
            int y = (int) event.getY();
            // Example of getDirection on a 400 by 300 view: a touch at (350, 20) is within 80 of
            // the top and of the right edge, giving RIGHT_TOP.
            if (isWebViewCenter) {
                dragDirection = CENTER;
            }else {
                dragDirection = getDirection(view, x, y);
            }
        }

        //计算出两指之间的距离
        if (eventaction == MotionEvent.ACTION_POINTER_DOWN) {
            // A second finger restarts from the current bounds and switches every later MOVE to
            // two-finger scaling, whatever zone the first finger chose.
            oriLeft = view.getLeft();
            oriRight = view.getRight();
            oriTop = view.getTop();
            oriBottom = view.getBottom();
            lastY = (int) event.getRawY();
            lastX = (int) event.getRawX();
            firstX = (int) event.getRawX();
            firstY = (int) event.getRawY();
            dragDirection = TOUCH_TWO;
            oriDis = distance(event);
        }

        delDrag(view, event, eventaction);
        invalidate();

        return judge;
    }

    /**
     * Applies one event to the view: DOWN only counts taps, MOVE resizes or moves a selected item,
     * and UP or POINTER_UP selects and commits. onTouch sets the zone and snapshots before calling
     * it.
     */
    protected void delDrag(View view, MotionEvent event, int eventaction) {
        switch (eventaction) {
            case MotionEvent.ACTION_DOWN:
                // Tap timing: DOWN at 1000 ms sets count 1; a DOWN at 1200 ms is within 300 ms, so
                // both reset to 0; a DOWN at 1500 ms instead would start a new window with count
                // 1.
                ++count;
                if (count == 1) {
                    firstClick = System.currentTimeMillis();
                } else if (count == 2) {
                    secondClick = System.currentTimeMillis();
                    if (secondClick - firstClick < totalTime) {
                        count = 0;
                        firstClick = 0;
                    } else {
                        firstClick = secondClick;
                        count = 1;
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:        //多点触摸
                break;
            case MotionEvent.ACTION_MOVE:
                // An unselected item is not dragged; it becomes selected on UP, so the first
                // gesture only selects.
                if (!is_chose) {
                    break;
                }
                if (zoomLayout != null) {
                    zoomLayout.zoomLayoutCanScroll = false;
                }
                //求出触摸点，即手指的坐标
                //根据上面算法计算出该次move所在位置Y轴之间的位移
                int dd = (int) event.getRawX() - lastX;    //求出本次移动距离
                int dm = (int) event.getRawY() - lastY;

                //开始四边拉动拖动放大  同时放大或者缩小
                switch (dragDirection) {
                    case LEFT:    //四条边
                        left(view, dd);
                        break;
                    case RIGHT:
                        right(view, dd);
                        break;
                    case TOP:
                        top(view, dm);
                        break;
                    case BOTTOM:
                        bottom(view, dm);
                        break;
                    case LEFT_TOP:  // 四个角
                        left(view, dd);
                        top(view, dm);
                        break;
                    case RIGHT_TOP:
                        right(view, dd);
                        top(view, dm);
                        break;
                    case LEFT_BOTTOM:
                        left(view, dd);
                        bottom(view, dm);
                        break;
                    case RIGHT_BOTTOM:
                        right(view, dd);
                        bottom(view, dm);
                        break;
                    case CENTER:        //中间位移
                        center(view, dd, dm);
                        break;
                    case TOUCH_TWO: // 多点触摸
                        float disNow = distance(event);// 获取当前两点间距
                        float scale = disNow / oriDis;
                        // Example: width 400, height 300, start distance 100, now 150: scale 1.5,
                        // dvR = (600 - 400) / 50 = 4, dvB = (450 - 300) / 50 = 3. Each edge moves
                        // by that much on every MOVE, and the integer division gives 0 for a
                        // change under 50 pixels.
                        int dvR = (int) ((oriRight - oriLeft) * scale - (oriRight - oriLeft)) / 50; // 此处可以适当除以一个值以调整缩放比例，值越大比例越小
                        int dvB = (int) ((oriBottom - oriTop) * scale - (oriBottom - oriTop)) / 50;
                        // A very small distance, including the 0 that distance returns when a
                        // second pointer is missing, would make the ratio meaningless, so those
                        // events change nothing.
                        if (disNow > 10f) { // 避免由于两指距离过小导致计算失误
                            // 多点触摸时同时改变控件上下左右的距离
                            left(view, -dvR);
                            top(view, -dvB);
                            right(view, dvR);
                            bottom(view, dvB);
                        }
                        break;
                }

                // center has already laid the view out and set isMove, so only resizes and
                // two-finger scaling are applied here.
                if (dragDirection != CENTER && dragDirection != 0) {  //非中间位移
                    isMove = true;
                    // Left and top never go below 0 in the committed bounds, even if an edge clamp
                    // allowed -offset.
                    if (oriLeft < 0)
                        oriLeft = 0;
                    if (oriTop < 0)
                        oriTop = 0;

                    if (isLimit) { //只能填充父view 画成矩形
                        if (oriRight > screenWidth)
                            oriRight = screenWidth;
                        if (oriBottom > screenHeight)
                            oriBottom = screenHeight;
                    }
                    // Copies the working bounds into the up fields so the UP branch can apply them
                    // and report them through attr.
                    upLeft = oriLeft;
                    upTop = oriTop;
                    upWidth = oriRight - oriLeft;
                    upHeight = oriBottom - oriTop;
                    RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(upWidth, upHeight);
                    params1.leftMargin = oriLeft;
                    params1.topMargin = oriTop;
                    view.setLayoutParams(params1);
                }

                //记录位置用于下次计算
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                if (onDragScaleListener != null) {
                    // Example: gesture started at (100, 100) and the finger is now at (130, 140):
                    // the distance passed is 50. The boolean tells the listener a plain move from
                    // a resize.
                    double disSD = Math.sqrt(Math.pow(lastX - firstX, 2)
                            + Math.pow(lastY - firstY, 2));
                    onDragScaleListener.movingOrChangingSize(view,
                            dragDirection == CENTER ? true : false, disSD);
                }
                break;
            // Lifting one of two fingers runs the same commit. dragDirection drops to 0, so the
            // remaining finger's MOVE events change nothing until a new DOWN.
            case MotionEvent.ACTION_POINTER_UP:        //多点松开
            case MotionEvent.ACTION_UP:
                if (zoomLayout != null) {
                    zoomLayout.zoomLayoutCanScroll = true;
                }
                if (!is_chose) {
                    // The frame is added only while unselected; adding a view that already has a
                    // parent would make Android throw IllegalStateException.
                    addMoveView(moveImageview);
                }
                if (onDragScaleListener != null && judgeZoomLayout(zoomLayout)) {
                    onDragScaleListener.setOtherScaleViewBg(this);
                }
                is_chose = true;
                if (!isMove) {  //没有移动
                    mHander.sendEmptyMessage(VIEW_ONCLICK);
                }

                //设置可以滚动
                MyScrollView.isChildView = false;
                MyHorizontalScrollView.isChildView = false;


                // Commits only if a MOVE changed something. Params match the parent's type so its
                // own layout pass keeps the new position; other parent types are left as the MOVE
                // events set them.
                if (isMove) {
                    if (onDragScaleListener != null && judgeZoomLayout(zoomLayout)) {
                        onDragScaleListener.attr(upLeft, upTop, upWidth, upHeight, item1);
                        if (toDoWeekFragment != null) {
                            if (dragDirection != CENTER) {
                                toDoWeekFragment.refreshTodoWeekInner();
                            }
                        }
                    }
                    if (view.getParent() instanceof RelativeLayout) {
                        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(upWidth, upHeight);
                        params2.leftMargin = upLeft;
                        params2.topMargin = upTop;
                        view.setLayoutParams(params2);//父布局的轻量级布局(位置、长宽)
                    } else if (view.getParent() instanceof LinearLayout) {
                        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(upWidth, upHeight);
                        params2.leftMargin = upLeft;
                        params2.topMargin = upTop;
                        view.setLayoutParams(params2);//父布局的轻量级布局(位置、长宽)
                    }
                    if (onDragScaleListener != null && judgeZoomLayout(zoomLayout)) {
                        onDragScaleListener.dismissDialog();
                    }
                }
                dragDirection = 0;
                // isMove survives POINTER_UP so the later final UP still knows a change was made.
                if (eventaction == MotionEvent.ACTION_UP) {
                    isMove = false;
                }
                if (onDragScaleListener != null) {
                    // Called at the end of every UP and POINTER_UP, moved or not.
                    onDragScaleListener.moveOrChangeSizeComplete();
                }
                break;
        }
    }

    /**
     * Shows the frame's handles, or hides all of them on forms whose device_type trims to "0",
     * then adds the frame as a child of this view.
     */
    private void addMoveView(View moveImageview) {
        DformGetResponse.Item dform = null;
        if (onDragScaleListener != null) {
            dform = onDragScaleListener.getDform();
        }
        boolean hide = false;
        if (dform != null && dform.user_input_json != null && dform.user_input_json.device_type != null) {
            if ("0".equals(dform.user_input_json.device_type.trim())) {
                hide = true;
            }
        }

        for (int i = 0; i < moveView.getChildCount(); i++) {
            View childAt = moveView.getChildAt(i);
            if (childAt != null) {
                if (hide) {
                    childAt.setVisibility(GONE);
                } else {
                    childAt.setVisibility(VISIBLE);
                }
            }
        }
        this.addView(moveImageview);  //线框

    }

    /**
     * Moves the view without resizing by calling layout directly, which holds only until the next
     * layout pass; the UP branch makes it lasting by setting layout params from the up fields.
     * Example: left 10, top 50, size 200 by 100, deltas -30 and 20 give l = -20, clamped to 0 with
     * r = 200, and t = 70, b = 170.
     */
    private void center(View view, int dd, int dm) {
        int l = view.getLeft() + dd;
        int t = view.getTop() + dm;
        int r = view.getRight() + dd;
        int b = view.getBottom() + dm;
        // 不能超出屏幕左边界
        if (l < -offset) {
            l = -offset;
            r = l + view.getWidth();
        }
        // 不能超出屏幕右边界
        if (isLimit) {
            if (r > screenWidth+offset) {
                r = screenWidth+offset;
                l = r - view.getWidth();
            }
        }
        // 不能超出屏幕上边界
        if (t < -offset) {
            t = -offset;
            b = t + view.getHeight();
        }
        // 不能超出屏幕下边界
        if (isLimit) {
            if (b > screenHeight+offset) {
                b = screenHeight+offset;
                t = b - view.getHeight();
            }
        }
        // Second clamp at 0; with offset 0 it repeats the ones above.
        if (l < 0) {
            l = 0;
        }
        if (t < 0) {
            t = 0;
        }
        if (isLimit) {
            if (r > screenWidth) {
                r = screenWidth;
            }
            if (b > screenHeight) {
                b = screenHeight;
            }
        }

        // The up fields and isMove are set here, because the MOVE branch skips its own commit for
        // CENTER.
        view.layout(l, t, r, b);
        upLeft = l;
        upTop = t;
        upWidth = r-l;
        upHeight = b-t;
        isMove = true;
    }

    /**
     * Moves the top edge, clamped at -offset and kept at least 200 pixels above oriBottom.
     * Example: bottom 500, top 100, delta 250 gives top 350, a height of 150, so top is pulled
     * back to 300.
     */
    private void top(View view, int dm) {
        oriTop += dm;
        // 不能超过最小高度
        // 不能超出屏幕边界
        if (oriTop < -offset) {
            oriTop = -offset;
        }
        // The minimum size wins over the edge clamp, because this check runs last.
        if (oriBottom - oriTop - offset*2 < 200) { //小于view的最小高度后，强制让最小高度
            oriTop = oriBottom - offset*2-200;
        }
    }

    /**
     * Moves the bottom edge, clamped to the screen height only when isLimit is on, and kept at
     * least 200 pixels below oriTop.
     */
    private void bottom(View view, int dm) {
        oriBottom += dm;
        // 不能超过最小高度
        // 不能超出屏幕边界
        if (isLimit) {
            if (oriBottom > screenHeight +offset) {
                oriBottom = screenHeight + offset ;
            }
        }
        if (oriBottom - oriTop - offset*2 < 200) { //小于view的最小高度后，强制让最小高度
            oriBottom = oriTop + 200+offset*2;
        }
    }

    /**
     * Moves the right edge, clamped to the screen width only when isLimit is on, and kept at least
     * 200 pixels right of oriLeft.
     */
    private void right(View view, int dd) {
        oriRight += dd;
        // 不能超过最小宽度
        // 不能超出屏幕边界
        if (isLimit) {
            if (oriRight > screenWidth +offset) {
                oriRight = screenWidth +offset;
            }
        }
        if (oriRight - oriLeft - offset*2 < 200) { //小于view的最小宽度后，强制让最小宽度
            oriRight = oriLeft +offset*2+ 200;
        }
    }

    /**
     * Moves the left edge, clamped at -offset and kept at least 200 pixels left of oriRight.
     */
    private void left(View view, int dd) {
        oriLeft += dd;
        // 不能超过最小宽度
        // 不能超出屏幕边界
        if (oriLeft < -offset) {
            oriLeft = -offset;
        }
        if (oriRight - oriLeft - offset*2 < 200) { //小于view的最小宽度后，强制让最小宽度
            oriLeft = oriRight - offset*2-200;
        }
    }

    // 判断是否在边界内，是则可以伸缩
    protected int getDirection(View view, int x, int y) {
        // x and y are relative to the view, while left, right, top and bottom are in the parent's
        // coordinates, so only their differences (width and height) are used. Corners are tested
        // before edges so a touch near two edges picks the corner.
        int left = view.getLeft();
        int right = view.getRight();
        int bottom = view.getBottom();
        int top = view.getTop();

        if (x < touchDistance && y < touchDistance) {
            return LEFT_TOP;
        }
        if (y < touchDistance && right - left - x < touchDistance) {
            return RIGHT_TOP;
        }
        if (x < touchDistance && bottom - top - y < touchDistance) {
            return LEFT_BOTTOM;
        }
        if (right - left - x < touchDistance && bottom - top - y < touchDistance) {
            return RIGHT_BOTTOM;
        }
        if (x < touchDistance) { // left
            return LEFT;
        }

        if (y < touchDistance) { // top
            return TOP;
        }

        if (right - left - x < touchDistance) { // right
            return RIGHT;
        }

        if (bottom - top - y < touchDistance) { // bottom
            return BOTTOM;
        }
        // Example on a 400 by 300 view: (210, 140) is in no edge band, and within 80 of the middle
        // (200, 150) on both axes, so it returns CENTER. Between the bands and that square the
        // result is 0.
        if (Math.abs((bottom-top)/2-y) < touchDistance && Math.abs((right-left)/2-x) < touchDistance) {
            return CENTER;
        }
        return 0;
    }

    // 两点间距离
    private float distance(MotionEvent event) {
        // Reading pointer index 1 when only one finger is down throws, so 0 is returned then; the
        // caller's 10-pixel check turns that into no change.
        try {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(x * x + y * y);
        }catch (Exception e){
            return 0;
        }
    }

    /**
     * Plain holder of view references; nothing in this class fills or reads it.
     */
    public static class WebDformPage {
        public RelativeLayout re_nothing;
        public TextView tv_nothing;
        public ImageView iv_nothing;
        public WebView webView;
        public TextView tv_title;
        public ImageView iv_refresh;
    }

    /**
     * Callbacks into the page: getEditMode and getDform gate all touch handling,
     * movingOrChangingSize fires on every MOVE, attr and dismissDialog follow a committed change,
     * and onLongClick is delivered by the handler after a tap that did not move.
     */
    public interface OnDragScaleListener {
        boolean getEditMode();

        void movingOrChangingSize(View view, boolean isMoving, double movingDistance);

        void moveOrChangeSizeComplete();

        void setOtherScaleViewBg(DragScaleView view);

        void attr(int upLeft, int upTop, int upWidth, int upHeight, DformPageGetResponse.Items item1);

        void onLongClick(DformPageGetResponse.Items item1, Point p, DragScaleView dragAndScaleView);

        void dismissDialog();

        DformGetResponse.Item getDform();
    }

    /**
     * Holds the view only through a weak reference, so a queued message does not keep a removed
     * view reachable; if the view is already collected the message is dropped.
     */
    private static class DragScaleViewHandler extends Handler {
        WeakReference<DragScaleView> mWeakReference;

        public DragScaleViewHandler(DragScaleView dropView) {
            mWeakReference = new WeakReference<DragScaleView>(dropView);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DragScaleView dropView = mWeakReference.get();
            if (dropView != null) {
                // The reported point is the last raw screen position of the touch, and onLongClick
                // gets the same ZoomLayout gate as the other callbacks.
                if (msg.what == VIEW_ONCLICK) {
                    if (dropView.onDragScaleListener != null && dropView.judgeZoomLayout(dropView.zoomLayout)) {
                        Point p = new Point();
                        p.x = dropView.lastX;
                        p.y = dropView.lastY;
                        dropView.onDragScaleListener.onLongClick(dropView.item1, p, dropView);
                    }
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * State for the tap timing in delDrag: the tap count, the times of the two downs in
     * milliseconds, and the 300 ms window.
     */
    private int count = 0;
    private long firstClick = 0;
    private long secondClick = 0;
    private final int totalTime = 300;

}
