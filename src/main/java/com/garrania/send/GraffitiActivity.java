/*
 * Loads the image whose path arrives in the intent, places it in a GraffitiView for freehand
 * drawing, hollow rectangles, text items, rotation and pan/zoom, and saves the edited bitmap as a
 * JPEG whose path goes back as the activity result. onCreate builds the colour popup first,
 * because its picker supplies both the indicator size and the starting colour, and then wires
 * every toolbar button to one click listener that picks the pen and shape. Touches go to the
 * pan/zoom listener only while the move mode is on; otherwise the view draws. GraffitiView calls
 * back into graffitiListener to set the first brush size, open the text dialog and hand over the
 * bitmap to save. The popup's colorPickerCircleView and the view's current colour are shared
 * between the toolbar picker and the text dialog.
 */
package com.garrania.send;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.forward.androids.utils.ImageUtils;

import com.garrania.R;
import com.garrania.base.BaseYSJActivity;
import com.garrania.collect.graffiti.GraffitiColor;
import com.garrania.collect.graffiti.GraffitiListener;
import com.garrania.collect.graffiti.GraffitiParams;
import com.garrania.collect.graffiti.GraffitiSelectableItem;
import com.garrania.collect.graffiti.GraffitiText;
import com.garrania.collect.graffiti.GraffitiView;
import com.garrania.common.AndroidMethod;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class GraffitiActivity extends BaseYSJActivity {
    /**
     * Used twice: as the intent extra holding the source image path, and as the result extra
     * holding the saved file's absolute path.
     */
    public static final String KEY_IMAGE_PATH = "mPath";
    private TextView tv_ok;
    /**
     * Set from the picker's circle height in initPopupWindow. onCreate uses it to size the colour
     * indicator, and the posted runnable uses it to centre the popup's y position on that
     * indicator.
     */
    private int colorPickeHeight;
    private PopupWindow popupWindow;
    private CircleView iv_color;
    private GraffitiView mGraffitiView;
    private FrameLayout graffiti_container;
    private SeekBar sb;
    private TextView tv_graffiti, tv_text, tv_rectangle, tv_scale, tv_rotate, tv_center, tv_cancel, tv_clear;
    private LinearLayout linner_refresh;

    private Bitmap mBitmap;
    private GraffitiParams mGraffitiParams;
    private float mTouchCentreX;
    private float mTouchCentreY;
    /**
     * While true, onTouchListener consumes touches for pan and pinch-zoom. While false, it returns
     * false so GraffitiView handles the touch itself.
     */
    private boolean mIsMovingPic = false;
    /**
     * Refreshed from the view on every handled touch, and kept within mMinScale..mMaxScale while
     * pinching.
     */
    private float mScale = 1;
    private final float mMaxScale = 4;
    private final float mMinScale = 0.5f;
    private float mNewDist;
    /**
     * Finger distance and view scale captured at the second finger's down event. Each later move
     * scales relative to these, not to the previous move.
     */
    private float mOldDist;
    private float mTouchLastY;
    private float mTouchLastX;
    private float mOldScale;
    /**
     * Tracks fingers as the listener sees them: 1 on first down, +1 per extra pointer down, -1 per
     * pointer up, and back to 0 on up or cancel.
     */
    private int mTouchMode;
    /**
     * Pinch midpoint in the view's own coordinates, recorded once per pinch so that image point
     * can be held under the fingers while the scale changes.
     */
    private float mToucheCentreXOnGraffiti;
    /**
     * Absolute rotation handed to GraffitiView.rotate. It cycles 0, 90, 180, 270 and back to 0.
     */
    private int degree = 0;
    private float mToucheCentreYOnGraffiti;
    private int mTouchSlop;
    private String str_failed, str_graffiti, str_click_image_to_edit, str_move_or_scale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_graffiti);
        setSwipeBackEnable(false);

        initPopupWindow();

        str_failed = getString(R.string.Failed);
        str_graffiti = getString(R.string.Edit);
        str_click_image_to_edit = getString(R.string.str_click_image_to_edit);
        str_move_or_scale = getString(R.string.str_move_or_scale);
        initTitleView();
        // Minimum finger-distance change, in pixels, before a pinch counts as a zoom.
        mTouchSlop = ViewConfiguration.get(getApplicationContext()).getScaledTouchSlop();
        mGraffitiParams = new GraffitiParams();

        mGraffitiParams.mImagePath = getIntent().getStringExtra(KEY_IMAGE_PATH);

        mBitmap = ImageUtils.createBitmapFromPath(mGraffitiParams.mImagePath, this);

        // A path that cannot be decoded ends the activity before any view or listener is wired, so
        // none of the handlers below run in that case.
        if (null == mBitmap) {
            Toast.makeText(this, str_failed, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        iv_color = findViewById(R.id.iv_color);
        // When the picker reports no height, the indicator keeps its layout size.
        if (colorPickeHeight > 0) {
            ViewGroup.LayoutParams layoutParams = iv_color.getLayoutParams();
            layoutParams.width = colorPickeHeight;
            layoutParams.height = colorPickeHeight;
            // Integer half of the height, e.g. 81 gives a radius of 40.
            iv_color.setRadious(colorPickeHeight / 2);
        }
        iv_color.setColor(colorPickerCircleView.getCurrentColor());
        iv_color.setOnClickListener(onClickListener);
        // Posted so the screen position is read after layout. x is forced to 0 because the popup
        // spans the full width. y is shifted to centre the picker row on the indicator: top 1500,
        // height 120, picker 80 gives 1500 + 20 = 1520.
        iv_color.post(new Runnable() {
            @Override
            public void run() {
                iv_color.getLocationOnScreen(location);
                location[0] = 0;
                location[1] = location[1] + ((iv_color.getHeight() - colorPickeHeight) / 2);
            }
        });

        sb = findViewById(R.id.sb);
        sb.setOnSeekBarChangeListener(onSeekBarChangeListener);
        tv_graffiti = findViewById(R.id.tv_graffiti);
        tv_graffiti.setOnClickListener(onClickListener);
        tv_text = findViewById(R.id.tv_text);
        tv_text.setOnClickListener(onClickListener);

        tv_rectangle = findViewById(R.id.tv_rectangle);
        tv_rectangle.setOnClickListener(onClickListener);
        tv_scale = findViewById(R.id.tv_scale);
        tv_scale.setOnClickListener(onClickListener);
        tv_rotate = findViewById(R.id.tv_rotate);
        tv_rotate.setOnClickListener(onClickListener);
        tv_center = findViewById(R.id.tv_center);
        tv_center.setOnClickListener(onClickListener);
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(onClickListener);
        tv_clear = findViewById(R.id.tv_clear);
        tv_clear.setOnClickListener(onClickListener);

        // Only these four tool buttons take part in resetView's highlighting. Rotate, centre, undo
        // and clear never show as selected.
        tvs.add(tv_graffiti);
        tvs.add(tv_text);
        tvs.add(tv_rectangle);
        tvs.add(tv_scale);

        graffiti_container = findViewById(R.id.graffiti_container);

        // The view receives graffitiListener here, so its onReady, onSaved and item callbacks
        // arrive in this activity. Eraser settings come from a default GraffitiParams, since only
        // the image path is filled in.
        mGraffitiView = new GraffitiView(this, mBitmap, mGraffitiParams.mEraserPath, mGraffitiParams.mEraserImageIsResizeable, graffitiListener);
        mGraffitiView.setIsDrawableOutside(mGraffitiParams.mIsDrawableOutside);
        graffiti_container.addView(mGraffitiView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mGraffitiView.setVisibility(View.VISIBLE);
        mGraffitiView.setOnTouchListener(onTouchListener);
        mGraffitiView.setVisibility(View.VISIBLE);
    }

    /**
     * Called after the string fields are loaded, because the title reads str_graffiti.
     */
    private void initTitleView() {
        ((TextView) findViewById(R.id.textView_title)).setText(str_graffiti);
        ((LinearLayout) findViewById(R.id.back_linner)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        linner_refresh = findViewById(R.id.linner_refresh);
        linner_refresh.setVisibility(View.VISIBLE);
        // The refresh icon is hidden, so linner_refresh with tv_ok acts as the confirm button.
        findViewById(R.id.imageView_refresh).setVisibility(View.GONE);
        tv_ok = findViewById(R.id.tv_ok);
        tv_ok.setVisibility(View.VISIBLE);

        linner_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An edited image goes through save(), which leads to onSaved and saveImage;
                // saveImage sets the result and finishes. An unedited image just finishes, with no
                // setResult call.
                if (mGraffitiView.isModified()) {
                    mGraffitiView.save();
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * Starting brush size, restored by onReady. Inside the listener below, the parameter of the
     * same name shadows this field, so dragging never changes it.
     */
    private int progress = 24;
    private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Mapped to 1 so the brush or item size is never zero.
            if (progress == 0) {
                progress = 1;
            }

            if (mGraffitiView.getPen() == GraffitiView.Pen.TEXT) {
                // Text sizes are three times the bar value, matching the tv_text handler: bar 10
                // gives size 30.
                progress *= 3;
            }

            // With an item selected, the bar resizes that item and leaves the pen size alone.
            if (mGraffitiView.isSelectedItem()) {
                mGraffitiView.setSelectedItemSize(progress);
            } else {
                mGraffitiView.setPaintSize(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    private int[] location = new int[2];
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // getPopupWindow only dismisses, since the popup already exists after onCreate. It
                // is then shown at the position computed in the posted runnable.
                case R.id.iv_color:
                    getPopupWindow();
                    popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0], location[1]);
                    break;
                case R.id.tv_graffiti:
                    // Choosing any drawing tool turns pan/zoom off, so touches go back to the
                    // view.
                    mIsMovingPic = false;
                    resetView(v.getId());
                    mGraffitiView.setPen(GraffitiView.Pen.HAND);
                    mGraffitiView.setShape(GraffitiView.Shape.HAND_WRITE);
                    mGraffitiView.setPaintSize(sb.getProgress());
                    break;
                case R.id.tv_text:
                    mIsMovingPic = false;
                    resetView(v.getId());
                    Toast.makeText(GraffitiActivity.this, str_click_image_to_edit, Toast.LENGTH_SHORT).show();
                    mGraffitiView.setPen(GraffitiView.Pen.TEXT);
                    mGraffitiView.setShape(GraffitiView.Shape.HAND_WRITE);
                    mGraffitiView.setPaintSize(sb.getProgress() * 3);
                    break;
                case R.id.tv_rectangle:
                    mIsMovingPic = false;
                    resetView(v.getId());
                    mGraffitiView.setPen(GraffitiView.Pen.HAND);
                    mGraffitiView.setShape(GraffitiView.Shape.HOLLOW_RECT);
                    // Uses the seek bar's current value, as the hand-write tool does.
                    mGraffitiView.setPaintSize(sb.getProgress());
                    break;
                case R.id.tv_scale:
                    mIsMovingPic = false;
                    resetView(v.getId());
                    // Cleared and then flipped, so the flag always ends up true here and the hint
                    // toast always shows. Choosing a drawing tool is the way to leave move mode.
                    mIsMovingPic = !mIsMovingPic;
                    if (mIsMovingPic) {
                        Toast.makeText(GraffitiActivity.this, str_move_or_scale, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.tv_rotate:
                    // Any value outside the cycle falls to the last branch and resets to 0.
                    if (degree == 0) {
                        degree = 90;
                    } else if (degree == 90) {
                        degree = 180;
                    } else if (degree == 180) {
                        degree = 270;
                    } else {
                        degree = 0;
                    }
                    mGraffitiView.rotate(degree);
                    break;
                case R.id.tv_center:
                    mGraffitiView.centrePic();
                    break;
                case R.id.tv_cancel:
                    mGraffitiView.undo();
                    break;
                case R.id.tv_clear:
                    // After clearing, the picture is re-centred as well.
                    mGraffitiView.clear();
                    mGraffitiView.centrePic();
                    break;
            }
        }
    };

    private ArrayList<TextView> tvs = new ArrayList<TextView>();

    /**
     * Gives the framed background to the button whose id matches and the plain one to the rest. An
     * id not in tvs leaves every button plain.
     */
    private void resetView(int id) {
        for (TextView tv : tvs) {
            if (tv.getId() == id) {
                tv.setBackgroundResource(R.drawable.graffiti_tv_bg_frame);
            } else {
                tv.setBackgroundResource(R.drawable.graffiti_tv_bg);
            }
        }
    }

    /**
     * 触摸监听
     */
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {

        //双指接触标识
        boolean mIsBusy = false;

        @Override
        public boolean onTouch(View v, MotionEvent ev) {
            // Returning false leaves the event to GraffitiView, so drawing works whenever move
            // mode is off.
            if (!mIsMovingPic) {
                return false;
            }
            mScale = mGraffitiView.getScale();
            // Masked so that second-finger down and up events arrive as ACTION_POINTER_DOWN and
            // ACTION_POINTER_UP.
            switch (ev.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    mTouchMode = 1;
                    mTouchLastX = ev.getX();
                    mTouchLastY = ev.getY();
                    break;
                case MotionEvent.ACTION_POINTER_DOWN://双指触摸
                    mTouchMode++;
                    //记录原始缩放值
                    mOldScale = mGraffitiView.getScale();
                    //记录双指距离
                    mOldDist = spacing(ev);
                    //记录双指中点
                    mTouchCentreX = (ev.getX(0) + ev.getX(1)) / 2;
                    // Average of the first two pointers, e.g. (100, 200) and (300, 400) give (200,
                    // 300).
                    mTouchCentreY = (ev.getY(0) + ev.getY(1)) / 2;
                    //记录以涂鸦view中心为坐标原点的中点
                    mToucheCentreXOnGraffiti = mGraffitiView.toX(mTouchCentreX);
                    // Converts the screen midpoint to view coordinates once, so setTrans can keep
                    // that same image point under the fingers.
                    mToucheCentreYOnGraffiti = mGraffitiView.toY(mTouchCentreY);
                    mIsBusy = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Zooming needs two counted fingers. With one finger, the else branch pans
                    // instead.
                    if (mTouchMode >= 2) {
                        mNewDist = spacing(ev);
                        //如果与原始距离距离大于系统最小触发距离
                        if (Math.abs(mNewDist - mOldDist) >= mTouchSlop) {
                            //将缩放比例限制到0.5~4f区间
                            float scale = mNewDist / mOldDist;
                            // Relative to the scale at pinch start: scale 1 with the distance
                            // going from 200 to 300 gives 1.5, while 200 to 1000 gives 5, clamped
                            // to 4.
                            mScale = mOldScale * scale;
                            if (mScale > mMaxScale) {
                                mScale = mMaxScale;
                            }
                            if (mScale < mMinScale) {
                                mScale = mMinScale;
                            }
                            //设置缩放
                            mGraffitiView.setScale(mScale);
                            // Works out the translation that puts the recorded image point back
                            // under the screen midpoint at the new scale.
                            float touchCentreXNow = mGraffitiView.toTransX(mTouchCentreX, mToucheCentreXOnGraffiti);
                            float touchCentreYNow = mGraffitiView.toTransY(mTouchCentreY, mToucheCentreYOnGraffiti);
                            mGraffitiView.setTrans(touchCentreXNow, touchCentreYNow);
                        }
                    } else {
                        //刚从双指缩放切换为单指时，只重新记录触摸位置
                        if (mIsBusy) {
                            mIsBusy = false;
                            mTouchLastX = ev.getX();
                            mTouchLastY = ev.getY();
                            break;
                        }
                        //单指拖动时平移图片
                        float dx = ev.getX() - mTouchLastX;
                        float dy = ev.getY() - mTouchLastY;
                        // Adds the finger movement since the last event to the current offset: a
                        // 15px rightward drag moves the image 15px right.
                        mGraffitiView.setTrans(mGraffitiView.getTransX() + dx, mGraffitiView.getTransY() + dy);
                        // Kept up to date so each move applies only its own delta.
                        mTouchLastX = ev.getX();
                        mTouchLastY = ev.getY();
                    }
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    // Dropping from two fingers to one makes mTouchMode 1, so the next move takes
                    // the mIsBusy branch and re-anchors instead of jumping.
                    mTouchMode--;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mTouchMode = 0;
                    break;
            }
            // Consumes every event while in move mode, so nothing is drawn during pan or zoom.
            return true;
        }
    };

    /**
     * Applies the amplifier scale from mGraffitiParams to the view, skipping it when the view is
     * null.
     */
    private Runnable mShowDelayRunnable = new Runnable() {
        @Override
        public void run() {
            if (mGraffitiView != null) {
                mGraffitiView.setAmplifierScale(mGraffitiParams.mAmplifierScale);
            }
        }
    };

    /**
     * Passes -1 as the amplifier scale, with the same null guard.
     */
    private Runnable mHideDelayRunnable = new Runnable() {
        @Override
        public void run() {
            if (mGraffitiView != null) {
                mGraffitiView.setAmplifierScale(-1);
            }
        }
    };

    private GraffitiListener graffitiListener = new GraffitiListener() {
        @Override
        public void onSaved(Bitmap bitmap, Bitmap bitmapEraper) {
            // Passes this listener along so that a write failure in saveImage is reported through
            // onError.
            saveImage(this, bitmap, bitmapEraper);
        }

        @Override
        public void onError(int i, String msg) {

        }

        @Override
        public void onReady() {
            // Resets the brush to 24 and moves the seek bar to match once the view is ready.
            progress = 24;
            mGraffitiView.setPaintSize(progress);
            sb.setProgress(progress);
        }

        @Override
        public void onSelectedItem(GraffitiSelectableItem selectableItem, boolean selected) {
            // Only a newly selected text item opens the editor. The -1 coordinates are not used by
            // the edit path, because an existing item keeps its position.
            if (mGraffitiView.getSelectedItem() instanceof GraffitiText && selected) {
                GraffitiText selectText = (GraffitiText) mGraffitiView.getSelectedItem();
                createGraffitiText(selectText, -1, -1);
            }
        }

        @Override
        public void onCreateSelectableItem(GraffitiView.Pen pen, float locationX, float locationY) {
            //新增文字
            if (pen == GraffitiView.Pen.TEXT) {
                // A tap with the text pen opens the editor for a new item placed at the tapped
                // point.
                createGraffitiText(null, locationX, locationY);
            }
        }
    };

    private void saveImage(GraffitiListener graffitiListener, Bitmap bitmap, Bitmap bitmapEraper) {
        // The eraser bitmap is recycled at once; only the drawn bitmap is written.
        if (null != bitmapEraper) bitmapEraper.recycle();
        String savePath = mGraffitiParams.mSavePath;
        boolean isDir = mGraffitiParams.mSavePathIsDir;
        File saveFile;
        File saveDir;

        // Three destinations: an empty save path means a "send" folder under the private dir's
        // "hmc/" subfolder; a directory path gets a timestamped .jpg; any other path is used as
        // the file itself.
        if (TextUtils.isEmpty(savePath)) {
            saveDir = new File(AndroidMethod.getPrivateDir2().toString() + File.separator + "hmc/", "send");
            saveFile = new File(saveDir, System.currentTimeMillis() + ".jpg");
        } else if (isDir) {
            // 是文件夹目录
            saveDir = new File(savePath);
            saveFile = new File(saveDir, System.currentTimeMillis() + ".jpg");
        } else {
            // 是文件目录
            saveFile = new File(savePath);
            saveDir = saveFile.getParentFile();
        }
        // Creates the missing folders; its boolean result is not checked, and a failure shows up
        // when the stream is opened.
        saveDir.mkdirs();

        // 保存图片
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(saveFile);
            // Writes the JPEG at quality 95.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, fos);
            // The result intent and finish() are reached only after the stream opens and compress
            // returns. On an exception, control goes to onError and the activity stays open.
            Intent result = new Intent();
            result.putExtra(KEY_IMAGE_PATH, saveFile.getAbsolutePath());
            setResult(Activity.RESULT_OK, result);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            graffitiListener.onError(-2, e.getMessage());
        } finally {
            // The stream is closed on both paths, and a close failure is ignored.
            if (null != fos) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * 计算双指距离
     *
     * @param event
     * @return
     */
    private float spacing(MotionEvent event) {
        // Euclidean distance between pointers 0 and 1, e.g. (0,0) and (30,40) give 50. Callers use
        // it on pointer-down and when mTouchMode is at least 2.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    private void createGraffitiText(final GraffitiText selectableItem, final float locationX, final float locationY) {
        // The dialog theme follows the activity's fullscreen flag.
        boolean isFullScreen = (getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
        final Dialog dialog = isFullScreen ?
                new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen) :
                new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        // Resize mode, so the soft keyboard shrinks the dialog instead of covering the entry row.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.show();


        ViewGroup root = (ViewGroup) View.inflate(getApplicationContext(), R.layout.graffiti_create_text, null);
        // Tapping the backdrop dismisses without selecting enter, which onDismiss treats as
        // cancel.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(root);

        // -1 is only a default; the branch below checks for an existing item, so opaque white
        // (-1 as ARGB) is kept as the item's color.
        final int penColor = mGraffitiView.getColor().getColor();
        int color = -1;
        if (null != selectableItem) {
            color = selectableItem.getColor().getColor();
        }
        // Starts from the toolbar picker's selection. For an existing item, it is replaced by the
        // palette index of the item's colour when getIndexByColor finds one.
        int index = colorPickerCircleView.getCurrentIndex();

        final EditText editText = root.findViewById(R.id.graffiti_selectable_edit);

        if (null != selectableItem) {
            editText.setTextColor(color);
            // While editing, the view's pen colour holds the item's colour, so the update branch
            // in onDismiss reads the chosen colour from mGraffitiView.
            mGraffitiView.setColor(color);
            int currentIndex = colorPickerCircleView.getIndexByColor(color);
            if (currentIndex != -1) {
                index = currentIndex;
            }
        } else {
            editText.setTextColor(colorPickerCircleView.getCurrentColor());
        }

        final View cancelBtn = root.findViewById(R.id.graffiti_text_cancel_btn);
        final TextView enterBtn = (TextView) root.findViewById(R.id.graffiti_text_enter_btn);
        ColorPickerCircleView circleView = root.findViewById(R.id.circleView);

        circleView.setCurrentIndex(index);
        circleView.setOnMyClickListener(new ColorPickerCircleView.OnMyClickListener() {
            @Override
            public void myClick(int color) {
                // Picking a colour in the dialog updates the pen colour and the preview text
                // together.
                mGraffitiView.setColor(color);
                editText.setTextColor(color);
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Text is trimmed before checking, so whitespace-only input keeps the enter button
                // disabled.
                String content = ("" + editText.getText()).trim();
                if (TextUtils.isEmpty(content)) {
                    enterBtn.setEnabled(false);
                    enterBtn.setTextColor(-5000269);
                } else {
                    enterBtn.setEnabled(true);
                    enterBtn.setTextColor(-14474461);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });

        // Setting the text fires the watcher above, so the enter button starts in the right state:
        // disabled for a new, empty item.
        editText.setText(null == selectableItem ? "" : selectableItem.getText());
        // Puts the cursor at the end of any existing text.
        editText.setSelection(editText.getText().length());
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The selected flag records which button closed the dialog; onDismiss reads it
                // because every close path goes through dismiss.
                enterBtn.setSelected(false);
                dialog.dismiss();
            }
        });
        enterBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                enterBtn.setSelected(true);
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // Only a confirm, where enter is selected, applies changes. Backdrop taps and
                // cancel take the else branch.
                if (enterBtn.isSelected()) {
                    String text = ("" + editText.getText()).trim();
                    // Blank text returns here without adding or changing an item.
                    if (TextUtils.isEmpty(text)) return;
                    if (null == selectableItem) {
                        // 新增
                        mGraffitiView.addSelectableItem(new GraffitiText(mGraffitiView.getPen(), text, mGraffitiView.getPaintSize(),
                                mGraffitiView.getColor().copy(), 0,
                                mGraffitiView.getGraffitiRotateDegree(), locationX, locationY,
                                mGraffitiView.getOriginalPivotX(), mGraffitiView.getOriginalPivotY()));

                    } else {
                        // 更新
                        selectableItem.setText(text);
                        // The item's existing colour object is changed in place to the view's
                        // current colour and then set back on the item.
                        GraffitiColor graffitiColor = selectableItem.getColor();
                        graffitiColor.setColor(mGraffitiView.getColor().getColor());
                        selectableItem.setColor(graffitiColor);
                    }
                    // Syncs the toolbar picker to the colour chosen in the dialog, then updates
                    // the indicator and the pen to match.
                    colorPickerCircleView.setCurrentIndex(circleView.getCurrentIndex());
                    int color = colorPickerCircleView.getCurrentColor();
                    iv_color.setColor(color);
                    mGraffitiView.setColor(color);

                    // Redraws so the added or edited text shows at once.
                    mGraffitiView.invalidate();
                } else {
                    // Cancelling puts back the pen colour from before the dialog, undoing any live
                    // preview colour.
                    mGraffitiView.setColor(penColor);
                }
            }
        });
    }

    private ColorPickerCircleView colorPickerCircleView;

    /**
     * Builds the colour popup and the shared colorPickerCircleView. Its height and current colour
     * feed onCreate, and the text dialog reads and updates its selection.
     */
    private void initPopupWindow() {
        View inflate = View.inflate(this, R.layout.pop_color_picker, null);
        colorPickerCircleView = inflate.findViewById(R.id.circleView);
        colorPickerCircleView.setOnMyClickListener(new ColorPickerCircleView.OnMyClickListener() {
            @Override
            public void myClick(int color) {
                // A pick updates the indicator and the pen colour, recolours the selected item if
                // there is one, and closes the popup.
                iv_color.setColor(color);
                if (mGraffitiView.isSelectedItem()) {
                    mGraffitiView.setSelectedItemColor(color);
                }
                mGraffitiView.setColor(color);
                popupWindow.dismiss();
            }
        });

        // Read here so onCreate can size the indicator to match the picker circles.
        colorPickeHeight = colorPickerCircleView.getCircleViewHeight();
        // Full width and wrap height. The final true makes the popup focusable.
        popupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.anim_popup_color_picker);

        // Any touch on the popup's content closes it. Returning false still lets the picker handle
        // the touch.
        inflate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                return false;
            }
        });

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Resets the activity window's alpha to 1 whenever the popup closes.
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1;
                getWindow().setAttributes(lp);
            }
        });
    }

    private void getPopupWindow() {
        // When the popup exists, it is dismissed and the caller shows it again. It is only built
        // here when it is null.
        if (null != popupWindow) {
            popupWindow.dismiss();
            return;
        } else {
            initPopupWindow();
        }
    }

}
