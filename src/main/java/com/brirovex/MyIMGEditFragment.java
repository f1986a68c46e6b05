package com.brirovex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.brirovex.bean.PagerEditState;
import com.brirovex.view.IMGView;

/**
 * One pager page of MyIMGEditActivity: an IMGView over one image. The view is made with the
 * fragment, so mImgView is usable before the page is shown.
 */
public class MyIMGEditFragment extends Fragment {

    public IMGView mImgView;
    public PagerEditState pagerEditState;

    public MyIMGEditFragment() {
    }

    public MyIMGEditFragment(Context context, Bitmap bitmap) {
        mImgView = new IMGView(context);
        mImgView.setImageBitmap(bitmap);
    }

    public static MyIMGEditFragment getInstance(String path, Context context, Bitmap bitmap) {
        MyIMGEditFragment fragment = new MyIMGEditFragment(context, bitmap != null ? bitmap : BitmapFactory.decodeFile(path));
        Bundle args = new Bundle();
        args.putString("path", path);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mImgView == null) {
            mImgView = new IMGView(inflater.getContext());
            String path = getArguments() != null ? getArguments().getString("path") : null;
            if (path != null) {
                mImgView.setImageBitmap(BitmapFactory.decodeFile(path));
            }
        }
        if (mImgView.getParent() != null) {
            ((ViewGroup) mImgView.getParent()).removeView(mImgView);
        }
        if (pagerEditState != null) {
            mImgView.setMode(pagerEditState.imgMode);
            mImgView.setPenColor(pagerEditState.color);
        }
        return mImgView;
    }
}
