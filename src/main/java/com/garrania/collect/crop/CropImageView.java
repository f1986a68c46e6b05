package com.garrania.collect.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.brirovex.core.IMGMode;
import com.brirovex.view.IMGView;

/**
 * Crop view: the picture editor's clip mode (drag the frame's edges or the frame, crop() cuts
 * the picture to it).
 */
public class CropImageView extends IMGView {

    private boolean needShow;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initialize(Bitmap bitmap) {
        setImageBitmap(bitmap);
        setMode(needShow ? IMGMode.CLIP : IMGMode.NONE);
    }

    /** Shows or hides the crop frame. */
    public void setIsNeedShow(boolean show) {
        needShow = show;
        setMode(show ? IMGMode.CLIP : IMGMode.NONE);
    }

    public void crop() {
        doClip();
        setMode(needShow ? IMGMode.CLIP : IMGMode.NONE);
    }

    public Bitmap getCropBitmap() {
        return saveBitmap();
    }
}
