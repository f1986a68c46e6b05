package com.garrania.collect.graffiti;

/**
 * Settings of a graffiti screen.
 */
public class GraffitiParams {

    public String mImagePath;
    /** Where the result goes: a file, or a folder when mSavePathIsDir; empty = the app's send folder. */
    public String mSavePath;
    public boolean mSavePathIsDir;
    /** Background picture of the eraser; null = the picture itself. */
    public String mEraserPath;
    public boolean mEraserImageIsResizeable = true;
    /** Whether strokes may start outside the picture. */
    public boolean mIsDrawableOutside;
    /** Zoom of the magnifier shown while drawing; <= 0 = none. */
    public float mAmplifierScale = 2.5f;
}
