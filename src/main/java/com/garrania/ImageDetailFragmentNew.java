/*
 * Shows one news-feed media item full screen with pinch zoom, and offers a long-press menu that
 * forwards or saves the image. newInstance picks the media type and the display URL from the
 * element and stores the element as a Serializable argument, which onCreate reads back. onResume
 * chooses between a Glide GIF load and a Universal Image Loader load that shows a percentage while
 * it runs. Forwarding downloads the image on a worker thread and posts the saved file path to
 * handler_task, which opens the forwarding screen. Saving runs on another worker thread that
 * writes the bitmap to the gallery.
 */
package com.garrania;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.garrania.base.MyFragment;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.WaitDialog;
import com.garrania.entity.TypeEntity;
import com.garrania.model.GetNewsFeedListResult;
import com.garrania.ui.adapter.AskDialogAdapter;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageDetailFragmentNew extends MyFragment {

    /**
     * Either "mp4" or "img"; the long-press menu opens only for "img".
     */
    private String mediaType = "img";

    /**
     * URL that onResume displays; displayGif replaces it with the first comma-separated field of
     * the GIF descriptor.
     */
    private String mImageUrl;
    private String imgUrl;
    /**
     * Keeps the full comma-separated GIF descriptor once displayGif has run. Later onResume calls
     * still take the GIF path and split the descriptor again, even though mImageUrl has been
     * shortened and no longer contains ",gif".
     */
    private String mGifUrl;

    private ImageView mImageView;
    private FrameLayout fl_image;
    /**
     * Adds zoom and tap handling to mImageView; onLoadingComplete calls update so it recomputes
     * its bounds after the bitmap arrives.
     */
    private PhotoViewAttacher mAttacher;

    private DisplayImageOptions options;

    private WaitDialog waitDialog;
    private GetNewsFeedListResult.Elem elem;

    BitmapFactory.Options opt;

    /**
     * Receives MyThread's result. What 0 means failure and carries no obj; what 1 carries the
     * saved file path, which is passed as the "pic" extra to Forwarding2Activity before the host
     * activity finishes. Both cases close the wait dialog opened by menu item 0.
     */
    Handler handler_task = new Handler(){
        @Override
        public void handleMessage(Message msg)
        {
            String filePath =(String) msg.obj;

            switch (msg.what)
            {
                case 0:
                    waitDialog.stopProgressDialog();
                    Toast.makeText(activity, R.string.download_error, Toast.LENGTH_SHORT).show();
                    break;

                case 1:
                    waitDialog.stopProgressDialog();

                    Intent intent = new Intent();
                    intent.setClass(activity, Forwarding2Activity.class);
                    intent.putExtra("pic", filePath);
                    activity.startActivity(intent);
                    activity.finish();
                    break;
            }
        }
    };

    /**
     * Only elem goes into the arguments bundle; mediaType and mImageUrl are set directly on the
     * new instance. The image loader's memory cache is cleared on every call.
     */
    public static ImageDetailFragmentNew newInstance(GetNewsFeedListResult.Elem elem) {
        ImageDetailFragmentNew f = new ImageDetailFragmentNew();
        ImageLoader.getInstance().clearMemoryCache();

        // Any extension containing "mp4" counts as video, so wfextension must be non-null.
        if(elem.wfextension.contains("mp4"))
            f.mediaType = "mp4";
        else
            f.mediaType = "img";

        //if elem.url!=null, f.mImageUrl = elem.url, else f.mImageUrl = elem.smallUrl
        f.mImageUrl = elem.url;
        if(elem.url==null)
        {
            f.mImageUrl = elem.smallUrl;
        }

        Bundle args = new Bundle();
        args.putSerializable("elem", elem);
        f.setArguments(args);

        return f;
    }

    /**
     * The framework needs a public no-argument constructor to recreate the fragment.
     */
    public ImageDetailFragmentNew() {}

    private Activity activity;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // elem stays null when the fragment has no arguments. The activity is cached for the
        // handlers, dialogs and loader callbacks.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            elem = (GetNewsFeedListResult.Elem) bundle.getSerializable("elem");
        } else
            elem = null;
        activity = this.getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.image_detail_fragment_new, container, false);
        initView(v);
        mAttacher = new PhotoViewAttacher(mImageView);

        // Caches in memory and on disk and applies EXIF orientation. RGB_565 uses 2 bytes per
        // pixel instead of 4, and IN_SAMPLE_INT downsamples large images by an integer factor to
        // limit memory use.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();

        // A tap anywhere on the photo restores portrait orientation if needed and then closes the
        // host activity.
        mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                if (getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                getActivity().finish();
            }
        });

        // Returning false leaves the long click unconsumed.
        mAttacher.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(mediaType.equals("img"))
                    createDialog(elem);
                return false;
            }
        });

        // Created here because both the menu's Forward item and handler_task use it.
        waitDialog = new WaitDialog(activity);
        return v;
    }

    private TextView tv;
    private ProgressBar progressBar;

    private void initView(View v) {
        fl_image = v.findViewById(R.id.fl_image);
        mImageView = (ImageView) v.findViewById(R.id.image);
        progressBar = (ProgressBar) v.findViewById(R.id.loading);
        tv =  v.findViewById(R.id.tv);
    }

    String str="";

    /**
     * Builds a three-row menu in a fixed order, so positions 0, 1 and 2 mean Forward, Save and
     * Report, and onItemClick relies on those positions. Choosing Report only dismisses the
     * dialog.
     */
    protected void createDialog(final GetNewsFeedListResult.Elem elem) {
        final Dialog dialog = new Dialog(getActivity());

        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.quiz_dialog, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);

        ListView dialog_listView =  view.findViewById(R.id.dialog_listView);

        List<TypeEntity> typelist = new ArrayList<TypeEntity>();
        for(int i=0;i<3;i++)
        {
            TypeEntity te = new TypeEntity();
            if(i==0)
                te.setName(getString(R.string.Forward));
            else if(i==1)
                te.setName(getString(R.string.saved_to_the_local));
            else if(i==2)
                te.setName(getString(R.string.Report));
            typelist.add(te);
        }

        AskDialogAdapter feedBackTypeAdapter = new AskDialogAdapter(getActivity(), typelist);
        dialog_listView.setAdapter(feedBackTypeAdapter);
        dialog.show();

        dialog_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                dialog.dismiss();
                if (i == 0) {
                    // The wait dialog is closed by handler_task when the downloaded file is
                    // ready or the download fails.
                    waitDialog.startProgressDialog(activity.getString(R.string.loading));
                    // Menu actions use mImageUrl, not the elem argument.
                    new Thread(new MyThread(mImageUrl)).start();
                }

                // Saves to the gallery through Thread_initData.
                if (i == 1)
                    doneThread(mImageUrl);

            }
        });
    }
    /**
     * imgUrl is a field because the shared Thread_initData runnable reads it when it starts.
     */
    protected void doneThread(String url) {
        imgUrl = url;
        new Thread(Thread_initData).start();
    }

    /**
     * Fetches the bitmap, saves it to the gallery and keeps the returned value in str. A save
     * exception is printed, and the message is still posted to handler afterwards.
     */
    Runnable Thread_initData = new Runnable() {
        @SuppressLint({ "UseValueOf", "UseSparseArrays" })
        public void run() {

            Bitmap bmp = AndroidMethod.getBitmap(imgUrl);
            try 				{  str=AndroidMethod.saveImageToGallery(getActivity(),bmp);  } catch (Exception e) {   e.printStackTrace(); }
            Message msg=new Message();msg.what=1; handler.sendMessage(msg);
        }
    };


    Handler handler = new Handler() {@Override    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:break; case 1:
                break;
        }super.handleMessage(msg);
    }
    };

    /**
     * Downloads with Apache HttpClient, decodes the bytes, writes the bitmap under
     * "hmc/task/image/" and releases the bitmap's memory before posting the path.
     */
    public class MyThread implements Runnable {
        private String img_url;

        public MyThread(String url) {
            img_url = url;
        }

        @Override
        public void run() {
            HttpResponse httpResponse;
            // Ensures exactly one message reaches handler_task: either the success message or the
            // fallback failure at the end.
            boolean sent = false;

            HttpClient httpclient = new DefaultHttpClient();
            HttpGet get = new HttpGet(img_url);
            try {
                httpResponse = httpclient.execute(get);
                // Only a 200 response with a decodable image writes the file and posts its path;
                // any other outcome posts a failure message that closes the wait dialog.
                if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    //Get image content
                    byte[] bytes = EntityUtils.toByteArray(httpResponse.getEntity());
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    if (bitmap != null) {
                        String filePath = AndroidMethod.writeBitmapToSD(bitmap,"hmc/task/image/");
                        AndroidMethod.clearBmpMemory(bitmap);
                        //Image is fetched completely
                        Message message = Message.obtain();
                        message.obj = filePath;
                        message.what = 1;
                        handler_task.sendMessage(message);
                        sent = true;
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Shuts down the connection manager on every path, including exceptions.
                httpclient.getConnectionManager().shutdown();
            }
            if (!sent)
                handler_task.sendEmptyMessage(0);

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The GIF path is taken when a descriptor is already stored or the URL contains ",gif".
        if(mImageUrl!=null)
        {
            if(mGifUrl!=null || mImageUrl.contains(",gif"))
                displayGif();
            else
                displayImage();
        }
    }

    /**
     * Field 0 of the descriptor is the URL and fields 2 and 3 are width and height; field 1 is not
     * read. The descriptor needs at least four fields with integer sizes, or the split or parse
     * throws.
     */
    private void displayGif(){
        if(mGifUrl==null)
            mGifUrl = mImageUrl;
        String[] arr = mGifUrl.split(",");
        mImageUrl = arr[0];
        String width1 = arr[2];
        String height1 = arr[3];

        int width = Integer.parseInt(width1);
        int height = Integer.parseInt(height1);

        // Example: width 400 and height 300 give a rate of 0.75. With a device width of 1080,
        // Glide is asked for 1080 by 810.
        float rate = (float) height/width;
        int requestedWidth = CommonField.deviceWidth *1;
        int requestedHeight = (int) (requestedWidth * rate);

        // WRAP_CONTENT makes the view's height follow the scaled GIF.
        mImageView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

        final RequestOptions myOptions = new RequestOptions()
                .override(requestedWidth, requestedHeight);

        Glide.with(activity).asGif().load(mImageUrl).apply(myOptions).into(mImageView);

    }

    /**
     * Loads with the shared options and drives the percentage text and spinner from the loader
     * callbacks.
     */
    private void displayImage(){
        ImageLoader.getInstance().displayImage(mImageUrl, mImageView, options, new ImageLoadingListener() {
            @SuppressLint("NewApi")
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                tv.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
            }

            @SuppressLint("NewApi")
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // Stays null for failure types not listed.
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
                    default:
                        break;
                }

                // The toast is wrapped because the fragment may no longer be attached when the
                // callback arrives.
                try{
                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                }catch(Exception e){
                    // ignored
                }
                tv.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            }

            @SuppressLint("NewApi")
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                tv.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                mAttacher.update();
            }

            @SuppressLint("NewApi")
            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        }, new ImageLoadingProgressListener() {
            @Override
            public void onProgressUpdate(String imageUri, View view, int current, int total) {
                // Example: 512 of 2048 bytes gives 25, shown as "25%". Any value above 100 is
                // shown as 99.
                int index = (int) (current / (float) total * 100);
                if(index > 100) index = 99;
                tv.setText(index + "%");
            }
        });
    }
}
