/*
 * Shows a collection's elements one per page in a swipeable pager and, in edit mode, lets the user
 * act on the selected element: crop an image or pick a video frame, make it the collection cover,
 * edit its mark text, or delete it. The elements come through the static entitys list, which the
 * adapter reads in place. Each page change reloads the shared element, elementEntity and url
 * fields, then resets the title, video button, load button, indicator and mark views from them.
 * Server calls go through a Retrofit service built from the session's domain, and their status
 * codes go to a Handler that shows toasts or the cover dialog. Videos play in an overlay
 * VideoView, from a local copy when its size matches, otherwise streamed while a copy downloads.
 */
package com.garrania.collect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lidroid.xutils.HttpUtils;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.collect.bean.CollectDeleteRequest;
import com.garrania.collect.bean.CollectDeleteResult;
import com.garrania.collect.bean.Element;
import com.garrania.collect.bean.ElementEntity;
import com.garrania.collect.bean.FileUploadEnum;
import com.garrania.collect.bean.SetCollectElemRequest;
import com.garrania.collect.bean.SetCollectElemResult;
import com.garrania.collect.bean.SetCollectionRequest;
import com.garrania.collect.bean.SetCollectionResult;
import com.garrania.collect.util.CollectUtil;
import com.garrania.collect.util.DeleteImageDialog;
import com.garrania.collect.util.SetCoverDialog;
import com.garrania.common.WaitDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

import uk.co.senab.photoview.HackyViewPager;

/**
 * All clicks come to onClick, which dispatches on view id; onCreate registers this activity as the
 * listener on each clickable view.
 */
public class ImagePagerActivity extends FragmentActivity implements View.OnClickListener{
    /**
     * Bundle key for the visible pager page, saved in onSaveInstanceState and read back in
     * onCreate.
     */
    private static final String STATE_POSITION = "STATE_POSITION";
    /**
     * The adapter holds this same list instance, and onDestroy clears it (unless the activity is
     * being made anew, the device turned), so callers must fill it before each start.
     */
    public static ArrayList<ElementEntity> entitys = new ArrayList<ElementEntity>();

    /**
     * Public statics set in onCreate, so they point to the views of the most recently created
     * instance; closeTextView reaches tv_load through them.
     */
    public static TextView indicator,tv_cancel,tv_mark1,tv_mark2,tv_save,tv_save2,tv_load;
    public static RelativeLayout re_mark;
    public static LinearLayout ll,ll_mark;
    /**
     * The intent's mode extra; only the value "edit" shows the title action and bottom bar.
     */
    public static String mode=null;
    /**
     * Saved video playback position in milliseconds, or -1 when none is saved. onCreate, each page
     * change and onDestroy reset it, onPause fills it, and onRestart resumes from it, using 0 when
     * it is still -1.
     */
    public static int currentPosition = -1;
    /**
     * Set to this instance in onCreate and set to null when the last element is deleted.
     */
    public static Activity activity;
    public static View top,bottom;
    private ImagePagerAdapter mAdapter;
    private HackyViewPager mPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * Page to open: the intent's position extra, replaced by the saved page after re-creation.
     */
    private int pagerPosition;
    public static EditText et_mark;
    private InputMethodManager manager;
    /**
     * sub holds the selected element's subject, or "" when it has none; collection_id comes from
     * the intent and is sent with the cover and delete requests.
     */
    private String sub,collection_id;
    private LinearLayout back_actionBar,title_linner;
    public LinearLayout ll_middle,ll_left,ll_right;
    public LinearLayout bottom_left,bottom_middle,bottom_right;
    private TextView textView_title11;
    /**
     * Element on the selected page and its wrapper; onPageSelected reassigns both, and the click
     * handlers act on them.
     */
    private Element element;
    private ElementEntity elementEntity;
    private SessionManager session;
    private RestAdapter restAdapter;
    private WPService service;
    private String domain,sessionId,geoname,str_select_cover;
    private WaitDialog waitDialog;
    /**
     * Confirmation dialog shown by handler message 44 and closed by message -10.
     */
    private SetCoverDialog dialog;
    /**
     * wfcollectelem_id and wfemltableid hold the selected element's ids, copied just before a
     * request. imageWidth comes from the intent, sizes thumbnails and is passed on to the crop and
     * video screens.
     */
    private int wfcollectelem_id,wfemltableid,imageWidth;
    /**
     * Folder for local video copies. The trailing separator is needed because videoFileInFolder
     * appends the file name directly.
     */
    private String filePath = "/storage/emulated/0/hmc/video/";
    private ImageView iv_video;
    private VideoView videoView;
    private LinearLayout ll_wait;
    /**
     * Mark text being submitted, kept so the success callback applies the text that was sent
     * rather than whatever the field holds by then.
     */
    private String msgStr="";
    /**
     * Fragments keyed by element url. getItem reuses an entry when one exists, and the load button
     * looks up the current page's fragment here.
     */
    private HashMap<String,ImageDetailFragment> fragments;
    private DiskCache diskCache;
    private String str_edit,str_un_upload;
    /**
     * Reads the intent extras and session, builds the REST service, finds and wires the views,
     * attaches the page-change listener, and finally selects the starting page.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_collect_pager);
        str_un_upload = getString(R.string.str_un_upload);

        fragments = new HashMap<>();
        // Reset because the field is static and can still hold a value left by an earlier
        // instance.
        currentPosition = -1;
        activity = this;

        // Universal Image Loader's disk cache, checked to decide whether an image still needs the
        // manual load button.
        diskCache = ImageLoader.getInstance().getDiskCache();

        str_edit = getString(R.string.Edit);
        str_select_cover = getString(R.string.select_cover);
        waitDialog = new WaitDialog(this);
        dialog = new SetCoverDialog(this,getString(R.string.set_covered));

        // Intent extras: collec_id for the server calls, mode, imageWidth (0 when absent) and the
        // starting position.
        collection_id = getIntent().getStringExtra("collec_id");
        mode = getIntent().getStringExtra("mode");
        imageWidth = getIntent().getIntExtra("imageWidth",0);

        pagerPosition = getIntent().getIntExtra("position", 0);
        session = new SessionManager(this);
        // Domain becomes the REST endpoint; SessionId is sent with every request.
        domain = session.getUserDetails().get("Domain");
        sessionId = session.getUserDetails().get("SessionId");
        restAdapter = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(domain).build();
        service = restAdapter.create(WPService.class);

        top = findViewById(R.id.top_layout);
        back_actionBar = (LinearLayout)findViewById(R.id.back_actionBar);
        back_actionBar.setOnClickListener(this);
        title_linner = (LinearLayout)findViewById(R.id.title_linner);
        title_linner.setOnClickListener(this);

        textView_title11 = (TextView)findViewById(R.id.textView_title11);
        ll_left = (LinearLayout)findViewById(R.id.ll_left);
        ll_left.setVisibility(View.VISIBLE);
        ll_middle = (LinearLayout)findViewById(R.id.ll_middle);
        ll_right = (LinearLayout)findViewById(R.id.ll_right);

        bottom = findViewById(R.id.collect_bottom);
        bottom_left = (LinearLayout)findViewById(R.id.bottom_left);
        bottom_left.setOnClickListener(this);
        bottom_middle = (LinearLayout)findViewById(R.id.bottom_middle);
        bottom_middle.setOnClickListener(this);
        bottom_right = (LinearLayout)findViewById(R.id.bottom_right);
        bottom_right.setOnClickListener(this);

        mPager = (HackyViewPager) findViewById(R.id.pager);
        // The adapter gets the static list itself, so removals from entitys change its count;
        // after a deletion deleteImage installs a fresh adapter.
        mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), entitys);
        mPager.setAdapter(mAdapter);

        // Any mode other than "edit", including none, hides the title action while keeping its
        // space, and removes the bottom bar from the layout.
        if(mode!=null&&"edit".equals(mode)){
            title_linner.setVisibility(View.VISIBLE);
            bottom.setVisibility(View.VISIBLE);
        }else{
            title_linner.setVisibility(View.INVISIBLE);
            bottom.setVisibility(View.GONE);
        }


        indicator = (TextView)findViewById(R.id.indicator);
        re_mark = (RelativeLayout)findViewById(R.id.re_mark);

        ll = (LinearLayout)findViewById(R.id.ll);
        ll_mark = (LinearLayout)findViewById(R.id.ll_mark);
        et_mark = (EditText)findViewById(R.id.et_mark);

        tv_save = (TextView)findViewById(R.id.tv_save);
        tv_save.setOnClickListener(this);
        tv_save2 = (TextView)findViewById(R.id.tv_save2);
        tv_mark1 = (TextView)findViewById(R.id.tv_mark1);
        tv_mark1.setOnClickListener(this);
        tv_mark2 = (TextView)findViewById(R.id.tv_mark2);
        tv_mark2.setOnClickListener(this);
        tv_cancel = (TextView)findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);
        iv_video = (ImageView)findViewById(R.id.iv_video);
        iv_video.setOnClickListener(this);

        tv_load = (TextView)findViewById(R.id.tv_load);
        tv_load.setOnClickListener(this);

        videoView = (VideoView)findViewById(R.id.videoView);
        ll_wait = (LinearLayout)findViewById(R.id.ll_wait);
        // When a video ends, the player is stopped and the play button returns over the page.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {

                videoView.stopPlayback();
                videoView.setVisibility(View.GONE);
                iv_video.setVisibility(View.VISIBLE);
            }
        });
        // Returning true marks the error as handled, so VideoView shows no error dialog and does
        // not call the completion listener.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                videoView.stopPlayback();
                return true;
            }
        });

        // Shows the waiting overlay while the stream buffers and hides it when buffering ends, but
        // only if playback has resumed.
        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {

            @Override
            public boolean onInfo(MediaPlayer player, int element, int extra) {
                switch (element) {
                    case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                        ll_wait.setVisibility(View.VISIBLE);
                        break;

                    case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                        if (player.isPlaying())
                            ll_wait.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
                return true;
            }
        });

        // Hides the waiting overlay that openVideoView showed, once the video is ready to play.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                ll_wait.setVisibility(View.GONE);

            }
        });

        // Indicator text is built from page 1 and the list size; each page change replaces it.
        final String text = getString(R.string.viewpager_indicator, 1, entitys.size());
        indicator.setText(text);

        manager = (InputMethodManager) et_mark.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        // Starting on page 0 fires no page change, so the first page's views are set up here the
        // same way onPageSelected does it. This block needs the list to hold at least one element.
        if(pagerPosition==0){
            ll_mark.setVisibility(View.GONE);
            tv_save.setVisibility(View.GONE);
            tv_save2.setVisibility(View.VISIBLE);
            tv_mark2.setVisibility(View.GONE);

            elementEntity = entitys.get(0);
            element = elementEntity.getElement();
            url = element.url;

            // The MIME-type prefix in wfextension picks the controls. Video shows the play button
            // and the cover-picking title. An image shows the load button only while the picture
            // is missing from the disk cache. Anything else shows neither.
            if(element.wfextension.startsWith("video/")){
                textView_title11.setText(str_select_cover);
                iv_video.setVisibility(View.VISIBLE);
                tv_load.setVisibility(View.GONE);
            }else if(element.wfextension.startsWith("image/")) {
                textView_title11.setText(str_edit);
                iv_video.setVisibility(View.GONE);

                File downFile = DiskCacheUtils.findInCache(element.url,diskCache);
                if(downFile==null){
                    tv_load.setVisibility(View.VISIBLE);
                }else{
                    tv_load.setVisibility(View.GONE);
                }

            }else{
                textView_title11.setText(str_edit);
                iv_video.setVisibility(View.GONE);
                tv_load.setVisibility(View.GONE);
            }

            // Elements not uploaded successfully never offer the load button, whatever the cache
            // holds.
            if(elementEntity.getUploadStatus()!= FileUploadEnum.UPLOAD_SUCCESS){
                tv_load.setVisibility(View.GONE);
            }

            final String text1 = getString(R.string.viewpager_indicator, 1, entitys.size());
            indicator.setText(text1);

            // A non-empty subject shows the mark views only while the top bar is visible. A null
            // or empty subject hides them and is stored as "", which clears both mark labels.
            sub=null;
            sub = element.subject;
            if(sub!=null&&!"".equals(sub)){
                if(top.getVisibility()==View.VISIBLE){
                    re_mark.setVisibility(View.VISIBLE);
                    tv_mark1.setVisibility(View.VISIBLE);
                }
            }else{
                sub="";
                re_mark.setVisibility(View.GONE);
                tv_mark1.setVisibility(View.GONE);
            }
            tv_mark1.setText(sub);
            tv_mark2.setText(sub);
        }

        // The listener is kept in a field so that onCreate and deleteImage can call it directly
        // for page 0.
        mPager.setOnPageChangeListener(pageChangeListener = new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

                // Switching pages closes the keyboard and any open mark editor, so an edit never
                // carries over to another element.
                manager.hideSoftInputFromWindow(et_mark.getWindowToken(), 0);
                ll_mark.setVisibility(View.GONE);
                tv_save.setVisibility(View.GONE);
                tv_mark2.setVisibility(View.GONE);
                tv_save2.setVisibility(View.VISIBLE);

                // Reloads the shared current-element state. currentPosition is reset so that a
                // saved position is never applied to another page's video.
                elementEntity = entitys.get(position);
                element = elementEntity.getElement();
                currentPosition = -1;
                url = element.url;

                // Stops any video still playing from the previous page.
                videoView.stopPlayback();
                videoView.setVisibility(View.GONE);

                if(element.wfextension.startsWith("video/")){
                    textView_title11.setText(str_select_cover);
                    iv_video.setVisibility(View.VISIBLE);
                    tv_load.setVisibility(View.GONE);
                }else if(element.wfextension.startsWith("image/")) {
                    textView_title11.setText(str_edit);
                    iv_video.setVisibility(View.GONE);

                    File downFile = DiskCacheUtils.findInCache(element.url,diskCache);
                    if(downFile==null){
                        tv_load.setVisibility(View.VISIBLE);
                    }else{
                        tv_load.setVisibility(View.GONE);
                    }
                }else{
                    textView_title11.setText(str_edit);
                    iv_video.setVisibility(View.GONE);
                    tv_load.setVisibility(View.GONE);
                }
                if(elementEntity.getUploadStatus()!= FileUploadEnum.UPLOAD_SUCCESS){
                    tv_load.setVisibility(View.GONE);
                }

                // position is zero-based, so the indicator gets position + 1; for example, the
                // third page of 5 is shown with 3 and 5.
                final String text = getString(R.string.viewpager_indicator, position + 1, entitys.size());
                indicator.setText(text);

                sub=null;
                sub = element.subject;
                if(sub!=null&&!"".equals(sub)){
                    if(top.getVisibility()==View.VISIBLE){
                        re_mark.setVisibility(View.VISIBLE);
                        tv_mark1.setVisibility(View.VISIBLE);
                    }
                }else{
                    sub="";
                    re_mark.setVisibility(View.GONE);
                    tv_mark1.setVisibility(View.GONE);
                }
                tv_mark1.setText(sub);
                tv_mark2.setText(sub);
            }
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
            @Override
            public void onPageScrollStateChanged(int state) {}
        });
        // A restored position overrides the intent position. It is applied after the listener is
        // attached, so selecting a non-zero page runs the setup above; a restored first page, which
        // fires no page change, is set up here unless the intent's first page already was.
        if (savedInstanceState != null) {
            pagerPosition = savedInstanceState.getInt(STATE_POSITION);
        }
        mPager.setCurrentItem(pagerPosition);
        if (element == null && pagerPosition == 0 && entitys.size() > 0)
            pageChangeListener.onPageSelected(0);

        // Any change to the mark text swaps the inactive tv_save2 for tv_save, which is the only
        // save label wired to submit.
        et_mark.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String msg = s.toString();
                tv_save.setVisibility(View.VISIBLE);
                tv_save2.setVisibility(View.GONE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Hides the play button, shows the waiting overlay until onPrepared, then plays the given path
     * or URL with a fresh MediaController.
     */
    public void openVideoView(String url) {

        iv_video.setVisibility(View.GONE);
        ll_wait.setVisibility(View.VISIBLE);
        videoView.setVisibility(View.VISIBLE);
        Uri uri = Uri.parse(url);
        videoView.setVideoURI(uri);
        videoView.setMediaController(new MediaController(this));
        videoView.start();
    }


    /**
     * Stops playback and resets the saved position before the activity goes away.
     */
    @Override
    protected void onDestroy() {
        currentPosition = -1;
        videoView.stopPlayback();
        if(!isChangingConfigurations())
            entitys.clear();
        // Lets CollectActivity's live instance, when there is one, refresh through
        // collectCallBack.
        if(CollectActivity.activity!=null){
            CollectActivity.activity.collectCallBack();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Only a video page records its playback position, for onRestart to resume from.
        if(element!=null&&element.wfextension.startsWith("video/")){
            currentPosition = videoView.getCurrentPosition();
        }
        super.onPause();
    }

    @Override
    protected void onRestart() {
        // On a video page, seeks to the position saved in onPause, or to the start if none was
        // saved, and starts playing.
        if(element!=null&&element.wfextension.startsWith("video/")){
            if(currentPosition==-1){
                currentPosition=0;
            }
            videoView.seekTo(currentPosition);
            videoView.start();
        }
        super.onRestart();
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the visible page so that onCreate can reopen it after re-creation.
        outState.putInt(STATE_POSITION, mPager.getCurrentItem());
    }

    /**
     * The title, cover, mark and delete actions first refuse, with a toast, any element that was
     * not uploaded successfully.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        int id = v.getId();
        switch (id) {
            case R.id.back_actionBar:
                finish();
                break;
            case R.id.title_linner:
                if(elementEntity.getUploadStatus()!= FileUploadEnum.UPLOAD_SUCCESS){
                    Toast.makeText(this,str_un_upload,Toast.LENGTH_SHORT).show();
                    break;
                }
                intent = new Intent();
                // Videos go to CollectVideoActivity with request code 1, whose result
                // onActivityResult reads. Images go to CollectCropActivity with their url, and no
                // result is expected.
                if(element!=null&&element.wfextension.startsWith("video/")){
                    intent.putExtra("elem", element);
                    intent.putExtra("imageWidth", imageWidth);
                    intent.setClass(this, CollectVideoActivity.class);
                    this.startActivityForResult(intent, 1);
                }else{

                    String url = element.url;
                    intent.putExtra("elem", element);
                    intent.putExtra("url", url);
                    intent.putExtra("imageWidth", imageWidth);
                    intent.setClass(this, CollectCropActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.bottom_left:
                if(elementEntity.getUploadStatus()!= FileUploadEnum.UPLOAD_SUCCESS){
                    Toast.makeText(this,str_un_upload,Toast.LENGTH_SHORT).show();
                    return;
                }
                if(CollectUtil.isNetworkConnected(this)){
                    wfemltableid = element.wfemltableid;
                    geoname = element.geoname;
                    // When this element's table id already equals CollectActivity.tableId, the
                    // cover dialog is shown through message 44 without calling the server.
                    if(CollectActivity.tableId==wfemltableid){
                        handler.sendEmptyMessage(44);
                        return;
                    }
                    waitDialog.startProgressDialog(getString(R.string.Processing));
                    setCollection();
                }else {
                    Toast.makeText(this,getString(R.string.bad_net),Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.bottom_middle:
                if(elementEntity.getUploadStatus()!= FileUploadEnum.UPLOAD_SUCCESS){
                    Toast.makeText(this,str_un_upload,Toast.LENGTH_SHORT).show();
                    return;
                }
                // The mark button toggles the editor. A second press closes it. Opening it
                // preloads the current mark text with the cursor at its end, focuses the field and
                // toggles the keyboard.
                if(ll_mark.getVisibility()==View.VISIBLE){
                    tv_save.setVisibility(View.GONE);
                    tv_save2.setVisibility(View.VISIBLE);
                    ll_mark.setVisibility(View.GONE);
                }else{
                    String msg = tv_mark2.getText().toString();
                    if(msg==null||"".equals(msg)){
                        et_mark.setText("");
                    }else{
                        et_mark.setText(msg);
                        et_mark.setSelection(msg.length());
                    }
                    et_mark.requestFocus();
                    manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    // These run after setText, which has already fired the watcher and shown
                    // tv_save, so the editor opens with the inactive label until the user types.
                    tv_save.setVisibility(View.GONE);
                    tv_save2.setVisibility(View.VISIBLE);
                    ll_mark.setVisibility(View.VISIBLE);
                }
                // The mark area is left visible after either branch, even when the element has no
                // subject.
                re_mark.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_save:
                if(CollectUtil.isNetworkConnected(this)){
                    // Takes the id and text before the request so that the callback works with the
                    // values that were sent.
                    wfcollectelem_id = element.id;
                    msgStr = et_mark.getText().toString();
                    waitDialog.startProgressDialog(getString(R.string.Submiting));
                    setCollectElem(""+wfcollectelem_id,msgStr);
                }else {
                    Toast.makeText(this,getString(R.string.bad_net),Toast.LENGTH_SHORT).show();
                }
                break;
            // tv_mark1 and tv_mark2 carry the same text; tapping one swaps it for the other.
            case R.id.tv_mark1:
                tv_mark1.setVisibility(View.GONE);
                tv_mark2.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_mark2:
                tv_mark2.setVisibility(View.GONE);
                tv_mark1.setVisibility(View.VISIBLE);
                break;
            // Emptying the field fires the text watcher, so tv_save stays showing until the editor
            // is reopened or the page changes.
            case R.id.tv_cancel:
                ll_mark.setVisibility(View.GONE);
                et_mark.setText("");
                manager.hideSoftInputFromWindow(et_mark.getWindowToken(), 0);
                break;
            case R.id.iv_video:
                // Plays the current element's video, using a local copy when possible.
                if(element!=null){
                    loadAndOpenVideo(element);
                }
                break;
            case R.id.bottom_right:
                if(elementEntity.getUploadStatus()!= FileUploadEnum.UPLOAD_SUCCESS){
                    Toast.makeText(this,str_un_upload,Toast.LENGTH_SHORT).show();
                    return;
                }
                // Deletion runs only after the dialog is confirmed, and the network is checked
                // when the user confirms, not when they tap.
                DeleteImageDialog dialog = new DeleteImageDialog(this);
                dialog.setOnConfirmListener(new DeleteImageDialog.OnConfirmListener() {
                    @Override
                    public void confirm() {
                        if(CollectUtil.isNetworkConnected(ImagePagerActivity.this)){
                            wfcollectelem_id = element.id;
                            waitDialog.startProgressDialog(getString(R.string.Processing));
                            deleteImage();
                        }else {
                            Toast.makeText(ImagePagerActivity.this,getString(R.string.bad_net),Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                dialog.showDialog();
                break;
            case R.id.tv_load:
                // Forces the current image's fragment, found by url, to load; closeTextView hides
                // this button once the file is in the disk cache.
                ImageDetailFragment fragment = fragments.get(element.url);
                fragment.loadImage(true);
                break;
            default:
                break;
        }

    }

    /**
     * Works from the static url, which tracks the selected element, and hides the latest
     * instance's load button only when that image is now in the disk cache.
     */
    public static void closeTextView(){
        DiskCache diskCache = ImageLoader.getInstance().getDiskCache();
        File downFile = DiskCacheUtils.findInCache(url, diskCache);
        if (downFile != null) {
            tv_load.setVisibility(View.GONE);
        }
    }

    /**
     * Url of the selected element, set in onCreate and on each page change. It is static, which
     * lets closeTextView read it.
     */
    private static String url="";
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The new thumbTimeIndex is stored on the element only. The
        // fragment cached for this url keeps the thumbnail it was built with.
        if(resultCode==RESULT_OK&&requestCode==1){
            if(data!=null){

                try{
                    int thumbTimeIndex = data.getIntExtra("thumbTimeIndex",0);
                    element.thumbTimeIndex = thumbTimeIndex;
                }catch (Exception e){
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // Saves the mark text as the element's subject
    public void setCollectElem(String wfcollectelem_id,String msgStr){
        // Sends only the subject. Both callbacks stop the wait dialog.
        SetCollectElemRequest request = new SetCollectElemRequest();
        request.setWfcollectelem_id(wfcollectelem_id);
        SetCollectElemRequest.Item item = new SetCollectElemRequest.Item();
        item.setSubject(msgStr);
        request.setItem(item);
        service.setCollectElem(sessionId,request, new Callback<SetCollectElemResult>(){
            @Override
            public void success(SetCollectElemResult result, Response arg1) {
                waitDialog.stopProgressDialog();
                // On success, the element takes the sent text and the editor closes. A non-blank
                // text also goes to both labels and shows tv_mark1; a blank one leaves the labels
                // as they were.
                if(result!=null){
                    if(result.isSuccess()){
                        String sub= ImagePagerActivity.this.msgStr.toString();
                        element.subject = sub;
                        ll_mark.setVisibility(View.GONE);
                        if(sub==null||"".equals(sub.trim())){
                        }else{
                            tv_mark1.setText(sub);
                            tv_mark2.setText(sub);
                            tv_mark1.setVisibility(View.VISIBLE);
                        }
                    }
                    // The server's status code, whether success or not, picks the handler's toast;
                    // for example, 0 gives the mark-saved toast.
                    CollectActivity.from=0;
                    handler.sendEmptyMessage(result.getStatus());
                }
            }

            @Override
            public void failure(RetrofitError arg0) {
                waitDialog.stopProgressDialog();
            }
        });
    }

    // Sets the current element as the collection cover
    public void setCollection(){
        // Sends the chosen element's table id and geoname, with an empty subject and body, for the
        // collection given in the intent.
        SetCollectionRequest request = new SetCollectionRequest();
        request.setCollect_id(collection_id);
        SetCollectionRequest.Item item = new SetCollectionRequest.Item();
        item.setWfemltableid(wfemltableid);
        item.setGeoname(geoname);
        item.setCol_body("");
        item.setCol_subject("");
        request.setItem(item);
        service.setCollection(sessionId,request, new Callback<SetCollectionResult>(){
            @Override
            public void success(SetCollectionResult result, Response arg1) {
                if(result!=null){
                    // The returned table id becomes CollectActivity's cover id, which later cover
                    // taps compare against.
                    CollectActivity.tableId=result.getItem().getWfemltableid();
                }
                CollectActivity.from=0;
                waitDialog.stopProgressDialog();
                if(result!=null){
                    handler.sendEmptyMessage(result.getStatus());
                }else{
                    // A null result or a network failure both become -1, the cover-failed toast.
                    handler.sendEmptyMessage(-1);
                }
            }

            @Override
            public void failure(RetrofitError arg0) {
                waitDialog.stopProgressDialog();
                handler.sendEmptyMessage(-1);
            }
        });
    }

    /**
     * Deletes the current element on the server, then removes it from the shared list and rebuilds
     * the pager so that the page count matches.
     */
    public void deleteImage(){
        CollectDeleteRequest request = new CollectDeleteRequest();
        request.collect_id = ""+collection_id;
        request.wfcollectelem_id = wfcollectelem_id;
        service.deleteCollectElems(sessionId,request, new Callback<CollectDeleteResult>(){
            @Override
            public void success(CollectDeleteResult result, Response arg1) {
                waitDialog.stopProgressDialog();
                if(result!=null&&result.isSuccess){
                    int te = -1;
                    // te becomes 1 when the deleted element was the cover. The cover id then moves
                    // to the first element of CollectActivity's own list, if that list has any.
                    if(CollectActivity.tableId==element.wfemltableid)
                        te=1;
                    CollectActivity.isModified=true;


                    // The index is taken before removal so that the next page can be chosen; -1
                    // means the entity was no longer in the list.
                    int deletePos = entitys.indexOf(elementEntity);
                    entitys.remove(elementEntity);

                    if(te>0&&CollectActivity.entitys.size()>0)
                        CollectActivity.tableId=CollectActivity.entitys.get(0).getElement().wfemltableid;

                    // A fresh adapter makes the pager rebuild its pages from the shortened list,
                    // while getItem still returns the fragments cached in the url map.
                    mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), entitys);
                    mPager.setAdapter(mAdapter);
                    CollectActivity.from=0;
                    // Deleting the first page, or an entity that was not found, leaves the pager
                    // on page 0. If that empties the list, the activity finishes and sets
                    // CollectActivity.from to 1 instead of 0.
                    if(deletePos==0||deletePos==-1){
                        if(entitys.size()==0){
                            CollectActivity.from=1;
                            activity=null;
                            finish();
                        }else{
                            final String t = getString(R.string.viewpager_indicator, 1, mPager.getAdapter().getCount());
                            indicator.setText(t);
                            // The pager stays on 0 and fires no page change, so the first page
                            // is set up here.
                            pageChangeListener.onPageSelected(0);
                        }
                    }else{
                        // Deleting the last page moves to the new last page. For example, deleting
                        // index 4 of 5 leaves 4 items, so deletePos 4 equals the size and becomes
                        // 3. Any other index now points at the element that followed the deleted
                        // one.
                        if(deletePos == entitys.size())
                        {
                            deletePos--;
                        }
                        // The pager is already on 0 after the new adapter, so setCurrentItem(0)
                        // fires no page change and the first page is set up here instead.
                        if(deletePos==0){
                            final String t = getString(R.string.viewpager_indicator, 1, entitys.size());
                            indicator.setText(t);
                            pageChangeListener.onPageSelected(0);
                        }
                        // For a non-zero target this fires onPageSelected, which sets up that page
                        // and the indicator.
                        mPager.setCurrentItem(deletePos);
                    }
                }
            }

            @Override
            public void failure(RetrofitError arg0) {
                waitDialog.stopProgressDialog();
            }
        });
    }

    /**
     * Starts an xUtils download to targetPath with resume on, renaming off and no callback, so
     * nothing here learns when or whether it finishes.
     */
    private void downLoadVideo(String remoteUrl,String targetPath){
        boolean ret = CollectUtil.isNetworkConnected(this);
        if(ret){
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.download(remoteUrl, targetPath, true, false, null);
        }else{
            Toast.makeText(this, getString(R.string.bad_net),Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns the file for name inside filePath, or null when its canonical path falls outside
     * that folder (for example a name like "../x") or cannot be resolved.
     */
    private File videoFileInFolder(String name){
        File base = new File(filePath);
        File video = new File(filePath+name);
        try {
            if(video.getCanonicalPath().startsWith(base.getCanonicalPath()+File.separator)){
                return video;
            }
        } catch (IOException e) {
        }
        return null;
    }

    /**
     * Plays a local copy when one exists with exactly the server's wfsize. Otherwise it deletes
     * any wrong-sized copy, starts a fresh download into the folder (creating the folder if
     * needed) and streams from videourl in the meantime. A name that resolves outside the folder
     * skips the local copy and only streams.
     */
    private void loadAndOpenVideo(Element elem){
        File video = videoFileInFolder(elem.wffilename);
        if(video==null){
            openVideoView(elem.videourl);
            return;
        }
        String videoPath = video.getPath();
        File file = new File(filePath);
        if(file.exists()){
            if(video.exists()){
                // A length equal to wfsize counts as a complete download; a partial or changed
                // file is replaced.
                if(video.length()==elem.wfsize){
                    openVideoView(videoPath);
                }else{
                    video.delete();

                    downLoadVideo(elem.videourl,videoPath);
                    openVideoView(elem.videourl);
                }
            }else{
                downLoadVideo(elem.videourl,videoPath);
                openVideoView(elem.videourl);
            }
        }else{
            file.mkdirs();
            downLoadVideo(elem.videourl,videoPath);
            openVideoView(elem.videourl);
        }
    }

    /**
     * Turns status codes from the server callbacks, and local messages such as 44 and -10, into
     * toasts and the cover dialog.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 43:
                    Toast.makeText(ImagePagerActivity.this,getString(R.string.sure_you_are_creator),Toast.LENGTH_SHORT).show();
                    break;
                // Shows the cover dialog, flags CollectActivity that a cover was set, and
                // schedules message -10 to close the dialog 1.5 seconds later.
                case 44:
                    dialog.showDialog();
                    CollectActivity.isSetCover=true;
                    handler.sendEmptyMessageDelayed(-10, 1500);
                    break;
                case -10:
                    // The dialog may already be closed by then, so it is dismissed only if it is
                    // still showing.
                    if(dialog.isShowing())
                        dialog.dismiss();
                    break;
                case 0:
                    Toast.makeText(ImagePagerActivity.this,getString(R.string.set_mark_success),Toast.LENGTH_SHORT).show();
                    break;
                case -1:
                    Toast.makeText(ImagePagerActivity.this,getString(R.string.set_cover_failed),Toast.LENGTH_SHORT).show();
                    break;
                case 8:
                    Toast.makeText(ImagePagerActivity.this,getString(R.string.not_found_collect),Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Builds one page per entry of the list it was given, reading that list live.
     */
    private class ImagePagerAdapter extends FragmentStatePagerAdapter {

        public ArrayList<ElementEntity> fileList;

        public ImagePagerAdapter(FragmentManager fm, ArrayList<ElementEntity> fileList) {
            super(fm);
            this.fileList = fileList;
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
            return fileList == null ? 0 : fileList.size();
        }

        @Override
        public ImageDetailFragment getItem(int position) {
            ElementEntity entity = fileList.get(position);
            Element elem = entity.getElement();
            FileUploadEnum uploadStatus = entity.getUploadStatus();


            String url = ""+ elem.url;
            // Reuses the fragment already made for this url, so swiping back or rebuilding the
            // adapter does not create a new one.
            ImageDetailFragment imageFragment = fragments.get(url);
            if(imageFragment==null) {

                // Uploaded videos load a server thumbnail by appending thumbTimeIndex, height and
                // width parameters; a missing index is set to 1000 on the element itself. For
                // example, with imageWidth 300 and no index, the url gets
                // "&thumbTimeIndex=1000&height=300&width=300". Videos always pass width 0 and
                // images pass imageWidth; elements not yet uploaded use their url unchanged.
                if(uploadStatus==FileUploadEnum.UPLOAD_SUCCESS){
                    if(elem.wfextension.startsWith("video/")){
                        if(elem.thumbTimeIndex==null){
                            elem.thumbTimeIndex=1000;
                        }
                        imageFragment = ImageDetailFragment.newInstance(url + "&thumbTimeIndex=" +elem.thumbTimeIndex+"&height="+imageWidth+"&width="+imageWidth, uploadStatus, 0);
                    }else {
                        imageFragment = ImageDetailFragment.newInstance(url, uploadStatus, imageWidth);
                    }
                }else{
                    if(elem.wfextension.startsWith("video/")){
                        imageFragment = ImageDetailFragment.newInstance(url, uploadStatus, 0);
                    }else {
                        imageFragment = ImageDetailFragment.newInstance(url, uploadStatus, imageWidth);
                    }
                }
                fragments.put(elem.url,imageFragment);
            }
            return imageFragment;
        }
    }
}
