/*
 * Shows a bubble-shaped dropdown under an anchor view where the user picks one ClassifyType
 * grouping for to-dos, with a tick image marking the current choice. The constructor inflates the
 * layout and attaches one shared click listener to seven rows. showPopupWindow marks the given
 * type, works out the bubble's width, and places it under the anchor's centre with its arrow
 * pointing up. It then dims the activity window and shows the bubble. A row click stores the new
 * type, reports it to OnMyListener and dismisses, and the dismiss listener restores full window
 * opacity.
 */
package com.garrania.matter.my;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.garrania.R;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.xujiaji.happybubble.BubbleLayout;

public class TodoClassifyPopupWindow {
    private Activity context;
    private BubbleLayout bubbleLayout;
    /**
     * Gap in pixels kept between the bubble and the screen's right edge, converted from 10dp once
     * in the constructor.
     */
    private int margin;
    private PopupWindow popupWindow;
    /**
     * Reused buffer for getLocationOnScreen; each show overwrites both entries, then shifts index
     * 1 down by the anchor's height.
     */
    private int[] location = new int[2];
    /**
     * Currently marked grouping; it is null until the first show or click, and while null no tick
     * is visible.
     */
    private ClassifyType classifyType;
    private LinearLayout ll_status;
    private LinearLayout ll_creator;
    private LinearLayout ll_players;
    private LinearLayout ll_deadline;
    private LinearLayout ll_list;
    private LinearLayout ll_color;
    private LinearLayout ll_none;

    private ImageView iv_status;
    private ImageView iv_creator;
    private ImageView iv_players;
    private ImageView iv_deadline;
    private ImageView iv_list;
    private ImageView iv_color;
    private ImageView iv_none;
    private OnMyListener onMyListener;
    private View.OnClickListener onClickListener;

    {
        // Instance initializers run before the constructor body, so this listener already exists
        // when initPopupWindow attaches it to the rows.
        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()){
                    case R.id.ll_color:
                        updateStatus(ClassifyType.color);
                        break;
                    case R.id.ll_creator:
                        updateStatus(ClassifyType.creator);
                        break;
                    case R.id.ll_deadline:
                        updateStatus(ClassifyType.duedate);
                        break;
                    // The list row maps to ClassifyType.none and the none row to
                    // ClassifyType.nothing; updateStatus shows the tick for the same pairing.
                    case R.id.ll_list:
                        updateStatus(ClassifyType.none);
                        break;
                    case R.id.ll_none:
                        updateStatus(ClassifyType.nothing);
                        break;
                    case R.id.ll_players:
                        updateStatus(ClassifyType.worker);
                        break;
                    case R.id.ll_status:
                        updateStatus(ClassifyType.status);
                        break;
                }

                // The listener receives the type that updateStatus just stored; a click from an
                // unmatched view id keeps the previous type, but it is still reported and the
                // window still dismisses.
                if(onMyListener !=null)
                    onMyListener.onItemClick(classifyType);

                dismiss();
            }
        };
    }

    public enum ClassifyType{
        status,
        creator,
        worker,
        duedate,
        none,

        color,
        nothing,
    }

    public TodoClassifyPopupWindow(Activity context) {
        this.context=context;
        margin= AndroidMethod.dip2px(context,10);
        getPopupWindow();
    }

    public void showPopupWindow(View parent,int width, ClassifyType classifyType) {
        // bubbleLayout is null only if the inflated layout has no view with that id, and then
        // nothing is shown.
        if (bubbleLayout == null) {
            return;
        }

        this.classifyType=classifyType;
        updateStatus(classifyType);

        parent.getLocationOnScreen(location);
        // The width argument is only a fallback. Once the bubble has been laid out, its real width
        // wins; before the first layout, the content is measured unconstrained instead.
        if(bubbleLayout.getWidth()>0 && bubbleLayout.getWidth()!=width){
            width=bubbleLayout.getWidth();
        }else if(bubbleLayout.getWidth()==0){
            // first show: the bubble's width as it will be laid out
            popupWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            width=bubbleLayout.getMeasuredWidth();
        }
        // The arrow sits on the top edge, and the equal top padding keeps the rows below it.
        // location[1] then becomes the anchor's bottom, where the bubble's top is placed.
        bubbleLayout.setLook(BubbleLayout.Look.TOP);
        bubbleLayout.setPadding(0, bubbleLayout.getLookLength(), 0, 0);
        location[1]+=parent.getHeight();

        // This is the distance from the parent's horizontal centre to the screen's right edge.
        int rightMargin=context.getResources().getDisplayMetrics().widthPixels-location[0]-parent.getWidth()/2;

        // diff0 is the arrow's offset from the bubble's left edge and starts at the bubble's
        // centre. diff is the room left on the right after half the bubble and the margin, and it
        // is negative when the bubble would overflow.
        int diff0=width/2;
        int diff=rightMargin-diff0-margin;
        int x=location[0]+parent.getWidth()/2-width/2;

        // Only a right-edge overflow shifts the bubble. Example: screen 1080, anchor x 900, width
        // 100, bubble 400, margin 30 gives rightMargin 130 and diff -100. diff0 becomes 300 and x
        // goes from 750 to 650, so the arrow still lands at 950, the anchor's centre.
        if(diff<0){
            diff0-=diff;
            x+=diff;
        }
        // Subtracting half the arrow length centres the arrow itself on diff0.
        bubbleLayout.setLookPosition(diff0-bubbleLayout.getLookLength()/2);
        bubbleLayout.invalidate();
        // Dims the whole activity window to 60% opacity; the dismiss listener set in
        // initPopupWindow puts it back to 1.
        backgroundAlpha(0.6f);

        // With NO_GRAVITY, x and location[1] are absolute screen coordinates for the bubble's
        // top-left corner.
        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY,x, location[1]);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public boolean isShowing() {
        if (popupWindow != null) {
            return popupWindow.isShowing();
        } else {
            return false;
        }
    }

    /**
     * Called only from the constructor, where popupWindow is still null, so in practice it builds
     * the window; with an existing window it would only dismiss it.
     */
    private void getPopupWindow() {
        if (null != popupWindow) {
            popupWindow.dismiss();
            return;
        } else {
            initPopupWindow();
        }
    }

    /**
     * Inflates the content, binds all rows and tick images, then creates the window. The row
     * listeners and the tick refresh both depend on these lookups having run first.
     */
    private void initPopupWindow() {
        View layout = View.inflate(context, R.layout.layout_todo_classify_pop, null);

        bubbleLayout=(BubbleLayout) layout.findViewById(R.id.bubbleLayout);
        ll_status=(LinearLayout) layout.findViewById(R.id.ll_status);
        ll_creator=(LinearLayout) layout.findViewById(R.id.ll_creator);
        ll_players=(LinearLayout) layout.findViewById(R.id.ll_players);
        ll_deadline=(LinearLayout) layout.findViewById(R.id.ll_deadline);
        ll_list=(LinearLayout) layout.findViewById(R.id.ll_list);
        ll_color=(LinearLayout) layout.findViewById(R.id.ll_color);
        ll_none=(LinearLayout) layout.findViewById(R.id.ll_none);

        iv_status=(ImageView) layout.findViewById(R.id.iv_status);
        iv_creator=(ImageView) layout.findViewById(R.id.iv_creator);
        iv_players=(ImageView) layout.findViewById(R.id.iv_players);
        iv_deadline=(ImageView) layout.findViewById(R.id.iv_deadline);
        iv_list=(ImageView) layout.findViewById(R.id.iv_list);
        iv_color=(ImageView) layout.findViewById(R.id.iv_color);
        iv_none=(ImageView) layout.findViewById(R.id.iv_none);

        // The focusable flag lets the popup take touches and the back key while it is open.
        popupWindow = new PopupWindow(layout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        // A non-null background is what lets a PopupWindow close on outside touches and back
        // presses on older Android versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.AnimHead_popup_work);
        // Only touches that no clickable row consumes reach the root's listener, so tapping a
        // blank part of the content closes the window. Returning false leaves the event
        // unconsumed.
        layout.setOnTouchListener(new View.OnTouchListener() {
                                      @Override
                                      public boolean onTouch(View v, MotionEvent event) {
                                          if (popupWindow != null && popupWindow.isShowing()) {
                                              popupWindow.dismiss();
                                          }
                                          return false;
                                      }
                                  }
        );
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Runs on every dismissal, whether from a row click, an outside touch or
                // dismiss(), so the dimming from showPopupWindow never outlives the popup.
                backgroundAlpha(1f);
            }
        });

        ll_status.setOnClickListener(onClickListener);
        ll_creator.setOnClickListener(onClickListener);
        ll_players.setOnClickListener(onClickListener);
        ll_deadline.setOnClickListener(onClickListener);
        ll_list.setOnClickListener(onClickListener);
        ll_color.setOnClickListener(onClickListener);
        ll_none.setOnClickListener(onClickListener);

        // classifyType is still null here, so this call hides every tick.
        updateStatus(classifyType);
    }

    /**
     * Hides all seven ticks, then shows the one matching the type, so at most one is visible at a
     * time; null leaves them all hidden. The guard skips everything if the views were not bound.
     */
    private void updateStatus(ClassifyType classifyType){
        if (ll_status == null) {
            return;
        }

        this.classifyType=classifyType;
        iv_status.setVisibility(View.INVISIBLE);
        iv_creator.setVisibility(View.INVISIBLE);
        iv_players.setVisibility(View.INVISIBLE);
        iv_deadline.setVisibility(View.INVISIBLE);
        iv_list.setVisibility(View.INVISIBLE);
        iv_color.setVisibility(View.INVISIBLE);
        iv_none.setVisibility(View.INVISIBLE);
        if(this.classifyType== ClassifyType.status){
            iv_status.setVisibility(View.VISIBLE);
        }else if(this.classifyType== ClassifyType.creator){
            iv_creator.setVisibility(View.VISIBLE);
        }else if(this.classifyType== ClassifyType.worker){
            iv_players.setVisibility(View.VISIBLE);
        }else if(this.classifyType== ClassifyType.duedate){
            iv_deadline.setVisibility(View.VISIBLE);
        }else if(this.classifyType== ClassifyType.none){
            iv_list.setVisibility(View.VISIBLE);
        }else if(this.classifyType== ClassifyType.color){
            iv_color.setVisibility(View.VISIBLE);
        }else if(this.classifyType== ClassifyType.nothing){
            iv_none.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Clamps to the range 0 to 1 (for example, 1.5 becomes 1 and -0.2 becomes 0) and applies the
     * value as the alpha of the host activity's window.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        bgAlpha = bgAlpha < 0.0F ? 0.0F : (bgAlpha > 1.0F ? 1.0F : bgAlpha);
        lp.alpha = bgAlpha;
        context.getWindow().setAttributes(lp);
    }


    /**
     * Notified with the chosen type after a row click, just before the popup dismisses.
     */
    public interface OnMyListener {
        void onItemClick(ClassifyType type);
    }

    public void setOnMyListener(OnMyListener onMyListener) {
        this.onMyListener = onMyListener;
    }

    /**
     * The final branch covers ClassifyType.nothing and also a null argument.
     */
    public String getNameByClassifyType(ClassifyType classifyType) {
        if(classifyType== ClassifyType.status){
            return context.getString(R.string.status);
        }else if(classifyType== ClassifyType.creator){
            return context.getString(R.string.str_creator);
        }else if(classifyType== ClassifyType.worker){
            return context.getString(R.string.str_players);
        }else if(classifyType== ClassifyType.duedate){
            return context.getString(R.string.str_deadline);
        }else if(classifyType== ClassifyType.none){
            return context.getString(R.string.liebiao);
        }else if(classifyType== ClassifyType.color){
            return context.getString(R.string.str_color);
        }else {
            return context.getString(R.string.str_none);
        }
    }
}
