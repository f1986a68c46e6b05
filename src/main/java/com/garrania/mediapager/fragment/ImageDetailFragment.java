/*
 * Shows one page of a media pager as a zoomable image and lets the user act on it by tap or long
 * press. newInstance packs a PageData into the argument bundle, onCreate reads those values back
 * into fields, and onCreateView builds the views, wraps the image in a PhotoViewAttacher and calls
 * displayImage. GIFs load through Glide and everything else through Universal Image Loader, whose
 * listener drives the progress and failure labels. The long-press handler reads state the loaders
 * leave behind: the failure text in tv_loading and the QR string decoded on a background thread.
 */
package com.garrania.mediapager.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.garrania.R;
import com.garrania.base.MyFragment;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.WaitDialog;
import com.garrania.entity.TypeEntity;
import com.garrania.mediapager.activity.MediaPagerActivity;
import com.garrania.mediapager.entity.PageData;
import com.garrania.work.TaskDetailActivity;
import com.zf.myzxing.CaptureActivity;

import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageDetailFragment extends MyFragment {
    public ImageDetailFragment fragment;
    public final static String TAG = "ImageDetailFragment";
    public int position;
    private String imgUrl;
    private ImageView iv_image;
    private ProgressBar pb_loading;
    private TextView tv_loading;

    /**
     * Picks the failure label: the expired text when true, the generic failed text otherwise.
     */
    private boolean expired;
    private DisplayImageOptions options;
    private WaitDialog waitDialog;
    /**
     * Stays null until the background decode in onLoadingComplete finishes, so a long press before
     * then sends no QR extra.
     */
    private String qrCodeString;
    private PhotoViewAttacher mAttacher;
    private TextView tv_mark;
    private String url;
    private String desc;
    private String id;
    private String formdocid;
    /**
     * When 1, taps open the task detail screen; any other value, including the default 0, makes
     * taps close the host activity.
     */
    private int flag;
    private Activity activity;
    private String mime;
    /**
     * Set from the decoded bitmap in onLoadingComplete; displayImage compares the two to choose
     * the factor passed to changeToShortImgUrl.
     */
    private int imageWidth;
    private int imageHeight;
    private String senderId;
    private String senderName;
    private String senderHead;
    private String send_flag;
    private String appId;
    private List<TypeEntity> areaItems;
    protected boolean isVisble;
    protected boolean isLoaded;
    /**
     * Forwarded to the long-press window only when it is non-empty.
     */
    public String the_flag;

    /**
     * The bundle keys written here must match those read in onCreate. Arguments go through
     * setArguments so they are restored if the framework recreates the fragment.
     */
    public static ImageDetailFragment newInstance(PageData pageData) {
        final ImageDetailFragment fragment = new ImageDetailFragment();
        final Bundle args = new Bundle();
        args.putInt("flag", pageData.flag);
        args.putString("url", pageData.url);
        args.putString("id", pageData.id);
        args.putString("formdocid", pageData.formdocid);
        args.putString("desc", pageData.desc);
        args.putString("mime", pageData.mime);
        args.putString("senderId", pageData.senderId);
        args.putString("senderName", pageData.senderName);
        args.putString("senderName", pageData.senderName);
        args.putString("senderHead", pageData.senderHead);
        args.putString("send_flag", pageData.send_flag);
        args.putBoolean("expired", pageData.expired);
        args.putString("appId", pageData.appId);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment built without newInstance has no arguments, so every field keeps its default
        // and taps just finish the activity.
        Bundle args = getArguments();
        if (args != null) {
            flag = args.getInt("flag");
            url = args.getString("url");
            id = args.getString("id");
            formdocid = args.getString("formdocid");
            desc = args.getString("desc");
            mime = args.getString("mime");
            senderId = args.getString("senderId");
            senderName = args.getString("senderName");
            senderHead = args.getString("senderHead");
            send_flag = args.getString("send_flag");
            expired = args.getBoolean("expired");
            appId = args.getString("appId");
        }
        // Cached here because the tap listeners and the loader callbacks call it later.
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.image_detail_fragment, container, false);
        waitDialog = new WaitDialog(activity);
        iv_image = (ImageView) v.findViewById(R.id.iv_image);
        pb_loading = (ProgressBar) v.findViewById(R.id.pb_loading);
        tv_loading = (TextView) v.findViewById(R.id.tv_loading);
        tv_mark = (TextView) v.findViewById(R.id.tv_mark);
        // The attacher must wrap the image before loading starts so that zoom and the tap
        // listeners are in place when the bitmap arrives.
        mAttacher = new PhotoViewAttacher(iv_image);

        // RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, IN_SAMPLE_INT downsamples
        // by a whole-number factor, and considerExifParams rotates images by their EXIF
        // orientation.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();

        // A tap on the picture itself. With flag 1 it opens the task with formdocid as docId;
        // otherwise it forces portrait before finishing, so the previous screen comes back
        // upright.
        mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

            @Override
            public void onPhotoTap(View view, float x, float y) {
                // Any exception, such as a null activity, is only printed, so a tap never crashes
                // the pager.
                try {
                    if (flag == 1) {
                        Intent intent = new Intent(activity, TaskDetailActivity.class);
                        intent.putExtra("docId", formdocid);
                        intent.putExtra("id", id);
                        activity.startActivity(intent);
                    } else {
                        if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }
                        activity.finish();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // A tap outside the drawn image. It uses the same branching as the photo tap but finishes
        // without resetting the orientation.
        mAttacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                try {
                    if (flag == 1) {
                        Intent intent = new Intent(activity, TaskDetailActivity.class);
                        intent.putExtra("docId", formdocid);
                        intent.putExtra("id", id);
                        activity.startActivity(intent);
                    } else {
                        activity.finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Returns false on every path, so the long-click event is never consumed.
        mAttacher.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // This cast throws ClassCastException if the fragment is hosted by any other
                // activity.
                MediaPagerActivity activity = (MediaPagerActivity) getActivity();
                if (activity.noMenu) return false;
                // Load failure is detected by comparing the label text set by the failure
                // handlers, so changing those strings or setting them elsewhere changes whether
                // the window opens.
                if (!tv_loading.getText().equals(getText(R.string.Failed)) && !tv_loading.getText().equals(getText(R.string.expired))) {
                    // send_flag is always put; the other extras are added only when non-null and
                    // non-empty.
                    Intent intent = new Intent(activity, LongPicVideoWindownActivity.class);
                    intent.putExtra("send_flag", send_flag);
                    if (id != null && id.length() > 0) {
                        intent.putExtra("id", id);
                    }
                    if (qrCodeString != null) {
                        intent.putExtra("qrCodeString", qrCodeString);
                    }

                    if (the_flag != null && the_flag.length() > 0) {
                        intent.putExtra("the_flag", the_flag);
                    }

                    if (url != null && url.length() > 0) {
                        intent.putExtra("url", url);
                    }
                    if (desc != null && desc.length() > 0) {
                        intent.putExtra("desc", desc);
                    }

                    if (appId != null && appId.length() > 0) {
                        intent.putExtra("appId", appId);
                    }
                    if (mime != null && mime.length() > 0) {
                        intent.putExtra("mime", mime);
                    }

                    activity.startActivity(intent);
                }
                return false;
            }
        });
        displayImage();
        return v;
    }

    /**
     * For GIFs the url field is replaced by the shortened URL, so a later long press forwards that
     * rewritten URL.
     */
    private void displayImage() {
        if (url != null && mime != null && mime.contains("gif")) {
            // A width greater than the height selects 0.4, and portrait or square selects 0.3; for
            // example, 800×600 gives 0.4.
            float x = 0.3f;
            if (imageWidth > imageHeight) {
                x = 0.4f;
            }
            url = AndroidMethod.changeToShortImgUrl(activity, url, imageWidth, imageHeight, x, 1, iv_image);
            Glide.with(activity).load(url).listener(requestListener).into(iv_image);
        } else if (url != null) {
            // Progress is written into tv_loading; imageLoadingListener shows and hides the
            // progress views and handles the result.
            ImageLoader.getInstance().displayImage(url, iv_image, options, imageLoadingListener, new ImageLoadingProgressListener() {
                @Override
                public void onProgressUpdate(String imageUri, View view, int current, int total) {
                    // For example, 512 of 2048 bytes gives 0.25, which is shown as "25%"; any
                    // value above 100 is shown as 99.
                    float f = (float) current / total;
                    int i = (int) (f * 100);
                    if (i > 100) i = 99;
                    tv_loading.setText(i + "%");
                }
            });

        }
        // Blank or whitespace-only descriptions hide the caption. Because desc itself is
        // overwritten with the sender prefix, the long-press window also receives the prefixed
        // text.
        if (desc != null && desc.trim().length() > 0) {
            if (senderName != null && senderName.trim().length() > 0) {
                // The current user's own messages are labelled with the localized "me" string
                // instead of their name.
                if (senderId != null && senderId.equals(CommonField.idUser)) senderName = getString(R.string.ME);
                desc = senderName + "：" + desc;
            }
            tv_mark.setText(desc);
            tv_mark.setVisibility(View.VISIBLE);
        } else {
            tv_mark.setVisibility(View.GONE);
        }
    }

    /**
     * Only used by the Universal Image Loader path; GIFs report through requestListener instead.
     */
    ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String imageUri, View view) {
            tv_loading.setVisibility(View.VISIBLE);
            pb_loading.setVisibility(View.VISIBLE);
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            String message = null;
            switch (failReason.getType()) {
                case IO_ERROR:
                    message = activity.getString(R.string.download_error);
                    break;
                case DECODING_ERROR:
                    message = activity.getString(R.string.image_cant_display);
                    break;
                case NETWORK_DENIED:
                    message = activity.getString(R.string.badnet_to_download);
                    break;
                case OUT_OF_MEMORY:
                    message = activity.getString(R.string.image_large_to_display);
                    break;
                case UNKNOWN:
                    message = activity.getString(R.string.unknown_error);
                    break;
            }
            // Exceptions here are silently ignored, for example when the callback arrives after
            // the views have gone.
            try {
                pb_loading.setVisibility(View.GONE);
                tv_loading.setVisibility(View.VISIBLE);
                tv_loading.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                // These exact texts are what the long-press handler checks before opening its
                // window.
                if (expired) tv_loading.setText(R.string.expired);
                else tv_loading.setText(R.string.Failed);
            } catch (Exception e) {
            }
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, final Bitmap bitmap) {
            tv_loading.setVisibility(View.GONE);
            pb_loading.setVisibility(View.GONE);


            // Lets PhotoViewAttacher recompute its matrix for the new drawable; without it, zoom
            // and pan keep the bounds of the previous image.
            mAttacher.update();

            imageWidth = bitmap.getWidth();
            imageHeight = bitmap.getHeight();
            // QR decoding runs off the UI thread so that large bitmaps don't block it, and the
            // result is only stored in qrCodeString.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    qrCodeString = CaptureActivity.decode(bitmap);

                }
            }).start();
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {

        }
    };
    /**
     * Used only for GIF loads; failure shows the same expired or failed labels as the other
     * loader.
     */
    RequestListener requestListener = new RequestListener() {
        @Override
        public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
            try {
                pb_loading.setVisibility(View.GONE);
                tv_loading.setVisibility(View.VISIBLE);
                tv_loading.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                if (expired) tv_loading.setText(R.string.expired);
                else tv_loading.setText(R.string.Failed);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Returning false lets Glide go on with its default failure handling on the target.
            return false;
        }

        @Override
        public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
            // Returning false lets Glide put the loaded resource into iv_image itself.
            return false;
        }
    };
}
