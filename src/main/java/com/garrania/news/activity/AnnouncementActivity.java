package com.garrania.news.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.brirovex.bean.ImageBean;
import com.draberex.activity.SendFileActivity;
import com.j256.ormlite.dao.Dao;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dorrilix.ui.PhotoSelectActivity;
import com.garrania.LoginActivity;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.BaseYSJActivity;
import com.garrania.chatnew.db.DataBaseHelper;
import com.garrania.chatnew.db.LabelInfo;
import com.garrania.chatnew.db.LabelInfoSys;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.PermissionTest;
import com.garrania.common.WaitDialog;
import com.garrania.model.AnnouncementsGet;
import com.garrania.model.BaseResult;
import com.garrania.model.GetNewsFeedListResult;
import com.garrania.model.TagsSetObjectRequest;
import com.garrania.newsmain.Utils.GvUtils;
import com.garrania.newsmain.activity.EnterTextActivity;
import com.garrania.newsmain.adapter.AnnouncementFeedBackAdapter;
import com.garrania.newsmain.bean.MyScale;
import com.garrania.newsmain.bean.TheImage;
import com.garrania.ormlite.news.NewsFeedback;
import com.garrania.video.PermissionConstants;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AnnouncementActivity extends BaseYSJActivity implements View.OnLayoutChangeListener {

    public final static String TAG = AnnouncementActivity.class.getSimpleName();
    public static Context context;
    private static WPService restService;
    private static String sessionId;
    public static String id_user;
    public static PlaceholderFragment placeholderFragment;
    private static List<LabelInfo> labelInfoList = null;
    private static Dao<LabelInfo, Integer> labelInfoDao;
    private static List<LabelInfoSys> labelInfoSysList = null;
    private static Dao<LabelInfoSys, Integer> labelInfoSysDao;
    public PhotoSelectActivity photoSelectActivity;
    public ImageLoader imageLoader;
    public DisplayImageOptions options;
    private ImageLoaderConfiguration configuration;
    public MyScale scale;
    private MyScale myScale;
    private Dao<NewsFeedback, Integer> stuDao;
    private List<NewsFeedback> db_items;

    private View theView;
    private EditText editText_search;
    private ImageView actionbar_imageView_message, actionbar_imageView_search, actionbar_imageView_divide;

    private String endpoint;
    private SessionManager session;
    private String loginName;
    private String publishName;
    public String headIcon;

    private int sendpic_count;
    public static PlaceholderFragment newsActivityFragment;
    public final static int ENTER_REVIEW_NEWS = 20;
    public final static int SHARE_NEWS = 21;
    private List<NewsFeedback> sub_db_items;
    public String flag = null;
    private WaitDialog waitDialog;
    private View mLoginStatusView;
    private View activityRootView;
    private int screenHeight = 0;
    private int keyHeight = 0;
    public ArrayList<AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem> newsListItems = new ArrayList<>();
    private ArrayList<AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem> newsListItemsTemp = new ArrayList<>();
    public AnnouncementActivity announcementActivity;
    private int dp250;
    private int dp165;

    public static Boolean hasComment = false;
    ArrayList<ImageBean> images;
    private int send_flag = 0;

    private static int showSoftNum = 0;
    private int listType=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        super.onCreate(savedInstanceState);
        try {
            stuDao = DataBaseHelper.getDatabaseHelper(this).getStudentDao11();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        announcementActivity = this;
        CommonField.announcementActivity = this;
        setContentView(R.layout.activity_news);
        initImageLoader();

        try {
            labelInfoDao = DataBaseHelper.getDatabaseHelper(this).getStudentDao13();
            labelInfoSysDao = DataBaseHelper.getDatabaseHelper(this.context).getStudentDao14();

            labelInfoList = labelInfoDao.queryForAll();
            labelInfoSysList = labelInfoSysDao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        activityRootView = findViewById(R.id.container);
        screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
        // A third of the screen height. For example, 1920 px gives 640 px.
        keyHeight = screenHeight / 3;
        flag = getIntent().getStringExtra("flag");
        waitDialog = new WaitDialog(this);

        session = new SessionManager(getApplicationContext());
        context = getApplicationContext();
        // For example, at density 2 these are 500 px and 330 px.
        dp250 = AndroidMethod.dip2px(AnnouncementActivity.this, 250);
        dp165 = AndroidMethod.dip2px(this, 165);
        setActionBar();

        // Falls back to the shared endpoint when the session has no domain.
        endpoint = (String) session.getUserDetails().get("Domain");
        if (endpoint == null) {
            endpoint = CommonField.endpoint;
        }
        sessionId = (String) session.getUserDetails().get("SessionId");
        loginName = (String) session.getUserDetails().get("USERNAME");
        publishName = (String) session.getUserDetails().get("Publishedname");
        headIcon = (String) session.getUserDetails().get("ICON");
        id_user = (String) session.getUserDetails().get("IdUser");

        // Without a session id, the activity opens the login screen and closes. The REST service
        // and fragment are only built when a session exists.
        if (sessionId == null) {
            Intent intent = new Intent();
            intent.setClass(AnnouncementActivity.this, LoginActivity.class);
            startActivity(intent);
            AnnouncementActivity.this.finish();
        } else {
            // LogLevel.FULL logs headers and bodies of every request and response.
            RestAdapter restAdapter2 = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.FULL).setEndpoint(endpoint).build();
            restService = restAdapter2.create(WPService.class);
            newPlaceholderFragment();

            // Only these three callers open a single announcement by its docId.
            if (flag != null && (flag.equals("SystemNewsActivity") || flag.equals("Notification") || flag.equals("NewsHistoryListActivity"))) {
                String docId = getIntent().getStringExtra("docId");
                getNewsMessage("docIds", docId);
            }
        }
        AndroidMethod.refreshChatNewFragment();
        PermissionTest.isPermissionsAllGranted(this, PermissionConstants.permArray_all, 10);
    }

    @Override
    protected void onResume() {

        super.onResume();
        activityRootView.addOnLayoutChangeListener(this);
        // These static fields point other screens at the current fragment. onDestroy clears the
        // SendFileActivity one.
        AnnounceListMenuActivity.doneListener = placeholderFragment;
        clearNotificationIt();
        SendFileActivity.listener = (placeholderFragment);
    }

    public void initImageLoader() {
        // A 20 MB memory cache (20 * 1024 * 1024 = 20,971,520 bytes) and a 100 MB disk cache.
        configuration = new ImageLoaderConfiguration.Builder(this).memoryCacheSize(20 * 1024 * 1024).discCacheSize(100 * 1024 * 1024).build();

        // RGB_565 uses 2 bytes per pixel instead of 4. IN_SAMPLE_INT decodes at an integer
        // subsampling factor.
        options = new DisplayImageOptions.Builder().cacheInMemory(false)
                .cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

        imageLoader = ImageLoader.getInstance();
        // ImageLoader is a process-wide singleton. Universal Image Loader ignores init on an
        // already initialised instance, so only the first configuration applies.
        imageLoader.init(configuration);
    }

    private void clearNotificationIt() {
        String docId = getIntent().getStringExtra("docId");
        // The notification id is the docId text followed by scopeid, parsed as one int. For
        // example, "12" and "5" give 125. Parsing only runs for a non-blank docId. A non-numeric
        // result, or one beyond int range, throws NumberFormatException.
        String notificationId = docId + CommonField.scopeid;
        if (docId != null && docId.trim().length() > 0) {
            AndroidMethod.clearNotificationById(this, Integer.parseInt(notificationId));
        }
    }

    private void setActionBar() {
        actionBar = AndroidMethod.getActionBar(this, R.layout.actionbar_common2);
        TextView textView_title = (TextView) actionBar.getCustomView().findViewById(R.id.textView_title);
        textView_title.setText(getString(R.string.newest_news_content));
        this.editText_search = (EditText) actionBar.getCustomView().findViewById(R.id.textView_search);
        final LinearLayout back_actionBar = (LinearLayout) actionBar.getCustomView().findViewById(R.id.back_actionBar);
        back_actionBar.setOnClickListener(new View.OnClickListener() {
                                              @Override
                                              public void onClick(View v) {
                                                  finish();
                                              }
                                          }
        );

        actionBar.getCustomView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
            }
        });
    }


    private void newPlaceholderFragment() {

        // The fragment receives the session values read in onCreate. The static field is replaced
        // on every creation.
        placeholderFragment = new PlaceholderFragment(restService, sessionId, headIcon, publishName, id_user);

        placeholderFragment.from = this.flag;
        placeholderFragment.setWaitDialog(waitDialog);
        try {
            // FragmentTransaction.commit throws IllegalStateException after the state has been
            // saved, so the failure is caught.
            getFragmentManager().beginTransaction().add(R.id.container, placeholderFragment).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onDestroy() {
        // Clears the static listeners so they no longer refer to this screen's fragment.
        AnnouncementFeedBackAdapter.doneListener = null;
        SendFileActivity.listener = null;
        super.onDestroy();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String content = null;
        // finishBack marks a text screen that was left without sending. The flag is consumed here
        // and nothing is posted. A blank text is sent as "". A pending upload buffer is sent as
        // "images.jpeg" with or without text, and is cleared after a send so it is not posted
        // twice.
        if (requestCode == ENTER_REVIEW_NEWS) {
            try {
                // data is null when the screen returns without an Intent. The resulting exception
                // leaves content null.
                content = data.getStringExtra("result");
            } catch (Exception e) {
            }
            String buffer = EnterTextActivity.uploadBuffer;
            if (EnterTextActivity.finishBack) {
                EnterTextActivity.finishBack = false;
                return;
            }
            if (content != null) {
                if (content.trim().length() == 0) content = "";

                if (buffer == null)
                    placeholderFragment.getAddComment_new(content, null);
                else {
                    placeholderFragment.getAddCommentUploadBuffer(content, buffer, "images.jpeg");
                }
            } else {
                if (buffer != null)
                    placeholderFragment.getAddCommentUploadBuffer("", buffer, "images.jpeg");
            }
            EnterTextActivity.uploadBuffer = null;
        }
    }

    /**
     * Static, so it depends on restService and sessionId from the last onCreate that had a
     * session. The reply is not acted on.
     */
    public static void tagsSetObject(TagsSetObjectRequest tagsRequest) {
        System.out.println("\u53d1\u51faRest\u8bf7\u6c42");
        restService.tagsSetObject(sessionId, tagsRequest, new retrofit.Callback<BaseResult>() {

            @Override
            public void failure(RetrofitError error) {
            }

            @Override
            public void success(BaseResult baseResult, Response response) {
                if (baseResult != null && baseResult.isSuccess) {
                }
            }
        });
    }

    /**
     * Rebuilds item.images and item.elems from every collection of the item. index is 1-based and
     * keeps counting across collections. The scale is computed only for the first element overall,
     * and sum there is the size of the first collection, so every later element reuses that size.
     */
    private void addToPushItemImages(Bitmap bitmap, AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem item) {
        String scale_url = null;
        String url = null;
        TheImage theImage = null;

        try {
            item.images = new ArrayList<TheImage>();
            item.elems = new ArrayList<>();
            int sum = 0;
            // counts the elements over all collections
            int index = 0;
            AnnouncementsGet.AnnouncementsGetResult.Collection collection = null;

            Iterator<AnnouncementsGet.AnnouncementsGetResult.Collection> iterator = item.collections.iterator();
            while (iterator.hasNext()) {
                collection = iterator.next();

                sum = collection.elems.size();
                for (AnnouncementsGet.AnnouncementsGetResult.Elem elem : collection.elems) {
                    index++;
                    url = elem.url;
                    item.elems.add(elem);

                    if (index == 1) {
                        scale = getContainerScale(item, sum, index, 0, elem);
                    }
                    if (scale != null) {
                        String mid = "";
                        String startString = "";
                        if (url.contains("sn=")) {
                            mid = url.substring(url.indexOf("sn=") + 3);
                        } else if (url.contains("id=")) {
                            mid = url.substring(url.indexOf("id=") + 3);
                        }
                        // The endpoint must contain "/site/". Otherwise indexOf returns -1 and
                        // substring throws StringIndexOutOfBoundsException, which the catch below
                        // does not handle.
                        String baseUrl = this.endpoint.substring(0, this.endpoint.indexOf("/site/"));
                        if (url.contains("sn=")) {
                            startString = baseUrl + "/estores/Store/public/img/sn/";
                        } else if (url.contains("id=")) {
                            startString = baseUrl + "/estores/Store/public/img/id/";
                        }

                        item.ivWidth = scale.width;
                        item.ivHeight = scale.height;

                        // Only still images get a resized URL, with mode 1 for a single picture
                        // and 3 for a group. Video elements keep their original URL.
                        if (elem.videourl == null || elem.videourl.trim().length() <= 0) {
                            if (sum == 1) {
                                scale_url = AndroidMethod.changeToShortImgUrl(context, url, scale.width, scale.height, 1.0f, 1, null);
                            } else {
                                scale_url = AndroidMethod.changeToShortImgUrl(context, url, scale.width, scale.height, 1.0f, 3, null);
                            }
                        } else {
                            scale_url = url;
                        }
                        elem.smallUrl = scale_url;


                        theImage = new TheImage();
                        theImage.bitmap = bitmap;
                        theImage.smallUrl = scale_url;

                        if (elem.wfextension.contains("mp4")) {
                            theImage.mediaType = "mp4";
                            theImage.videourl = elem.videourl;
                        } else {
                            theImage.mediaType = "img";
                        }
                        item.images.add(theImage);
                        // After the loop, firstImage and firstIndex hold the last element
                        // processed, not the first.
                        item.firstIndex = -1;
                        item.firstImage = scale_url;
                        item.firstIndex = index;
                    }
                }
            }
        } catch (ConcurrentModificationException e) {
            e.getMessage();
        }
    }

    /**
     * i is not used, and the call goes straight to the sizing method.
     */
    private MyScale getContainerScale(AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem item, int sum, int j, int i, AnnouncementsGet.AnnouncementsGetResult.Elem elem) {

        scale = null;
        scale = getNewsListImageViewScale(item, sum, j, elem);
        return scale;
    }

    public MyScale getNewsListImageViewScale(AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem item, int sum, int j, AnnouncementsGet.AnnouncementsGetResult.Elem elem) {
        // Both limits are half the screen, converted to dp and back so fractional dp are dropped.
        // For example, a 1080 px width at density 3 gives 360 dp, then 180 dp, then 540 px. A
        // missing or zero size in either dimension is replaced by 288x288 before parsing.
        // Integer.valueOf throws NumberFormatException on any other non-numeric value.
        if (sum <= 0) {
            return null;
        }

        int max_width = AndroidMethod.px2dip(context, CommonField.deviceWidth) / 2;
        max_width = AndroidMethod.dip2px(context, max_width);
        int max_height = AndroidMethod.px2dip(context, CommonField.deviceHeight) / 2;
        max_height = AndroidMethod.dip2px(context, max_height);

        if (elem.picwidth.equals("0") || elem.picheight.equals("0")) {
            elem.picwidth = "288"; // 0 default
            elem.picheight = "288";
        }

        int ivWidth = 0, ivHeight = 0;
        int picwidth = Integer.valueOf(elem.picwidth);
        int picheight = Integer.valueOf(elem.picheight);
        double width = picwidth;
        double height = picheight;
        if (sum == 1) {
            int type = -1;
            if (picwidth > picheight) {
                type = 0;
            } else if (picwidth < picheight) {
                type = 1;
            } else {
                type = 2;
            }

            // A landscape picture is capped at max_width and keeps its aspect ratio. For example,
            // 1200x800 with max_width 540 gives 540x360. A picture that already fits keeps its own
            // size.
            if (type == 0) {
                if (picwidth > max_width) {
                    ivWidth = max_width;
                    ivHeight = (int) (ivWidth / width * height);
                } else {
                    ivWidth = picwidth;
                    ivHeight = picheight;
                }
            } else {
                ivWidth = 0;
                ivHeight = 0;
            }

            // Portrait and square pictures are capped by height instead. For example, 600x1500
            // with max_height 960 gives 384x960.
            if (type >= 1) {
                if (picheight > max_height) {
                    ivHeight = max_height;
                    ivWidth = (int) (width * (ivHeight / height));
                } else {
                    ivWidth = picwidth;
                    ivHeight = picheight;
                }
            }
        } else if (sum > 1) {
            ivWidth = max_width / 2;
            // With several pictures, three square tiles share the screen width minus 72 dp. For
            // example, 1080 px at density 3 gives (1080 - 216) / 3 = 288 px per side. The value
            // from the previous line is overwritten.
            ivWidth = (CommonField.deviceWidth - GvUtils.dp2px(context, 72)) / 3;
            ivHeight = ivWidth;
        } else {
            ivWidth = 0;
            ivHeight = 0;
        }

        item.ivHeight = ivHeight;
        item.ivWidth = ivWidth;
        scale = new MyScale(ivWidth, ivHeight);
        return scale;
    }

    /**
     * Builds base + "/estores/Store/public/img/{id|sn}/" + logo + "/width/W/height/H/type/3". At
     * density 2 this gives ".../logo/width/100/height/100/type/3". If imageBaseUrl is neither "id"
     * nor "sn", the logo name is appended directly to the base.
     */
    private String getLogoUrl(String imageBaseUrl, String companyLogo) {
        String gvLogoUrl = null;
        int index = endpoint.indexOf("/site/");
        gvLogoUrl = endpoint.substring(0, index);
        String mode = null;

        if (imageBaseUrl.equals("id")) {
            gvLogoUrl += "/estores/Store/public/img/id/";

        } else if (imageBaseUrl.equals("sn")) {
            gvLogoUrl += "/estores/Store/public/img/sn/";
        }
        gvLogoUrl += companyLogo;
        int mWidth = AndroidMethod.dip2px(context, 50);
        int mHeigth = AndroidMethod.dip2px(context, 50);
        mode = "/type/3";
        gvLogoUrl = gvLogoUrl + "/width/" + mWidth + "/height/" + mHeigth + mode;
        return gvLogoUrl;
    }

    /**
     * Picks the layout by picture count: 1, 4, or the nine-slot layout for any other positive
     * count. When sum is zero or less, the passed-in myScale is returned untouched.
     */
    public MyScale getNewsListScale(int sum, int j, MyScale myScale, GetNewsFeedListResult.Elem elem) {
        if (sum > 0) {
            if (sum == 1) {
                theView = View.inflate(context, R.layout.newslist_groupimg_item1, null);
            } else if (sum == 4) {
                theView = View.inflate(context, R.layout.newslist_groupimg_item4, null);
            } else {
                theView = View.inflate(context, R.layout.newslist_groupimg_item9, null);
            }
            myScale = getNewsListImageViewScale(theView, sum, j, elem);
        }
        return myScale;
    }

    /**
     * Same sizing rules as the AnnouncementItem overload, with two differences: there is no
     * default for zero sizes, and group tiles are max_width / 2 square. The computed size is
     * written back into elem.picwidth and picheight, so a second call starts from the reduced
     * size.
     */
    public MyScale getNewsListImageViewScale(View downFrom, int sum, int j, GetNewsFeedListResult.Elem elem) {
        ImageView imageView_1 = null, imageView_2 = null, imageView_3 = null, imageView_4 = null, imageView_5 = null,
                imageView_6 = null, imageView_7 = null, imageView_8 = null, imageView_9 = null;

        int max_max_width = AndroidMethod.px2dip(context, CommonField.deviceWidth) / 2;
        max_max_width = AndroidMethod.dip2px(context, max_max_width);
        int max_max_height = AndroidMethod.px2dip(context, CommonField.deviceHeight) / 2;
        max_max_height = AndroidMethod.dip2px(context, max_max_height);

        int max_width = max_max_width;
        int max_height = max_max_height;

        int ivWidth = 0, ivHeight = 0;
        int picwidth = Integer.valueOf(elem.picwidth);
        int picheight = Integer.valueOf(elem.picheight);
        double width = picwidth;
        double height = picheight;

        {
            if (sum == 1) {
                int type = -1;
                if (picwidth > picheight) {
                    type = 0;
                } else if (picwidth < picheight) {
                    type = 1;
                } else {
                    type = 2;
                }

                if (type == 0) {
                    if (picwidth > max_width) {
                        ivWidth = max_width;
                        ivHeight = (int) (ivWidth / width * height);
                    } else {
                        ivWidth = picwidth;
                        ivHeight = picheight;
                    }
                } else {
                    ivWidth = 0;
                    ivHeight = 0;
                }

                if (type >= 1) {
                    if (picheight > max_height) {
                        ivHeight = max_height;
                        ivWidth = (int) (width * (ivHeight / height));
                    } else {
                        ivWidth = picwidth;
                        ivHeight = picheight;
                    }
                }
            } else if (sum > 1) {
                ivWidth = max_width / 2;
                ivHeight = ivWidth;
            } else {
                ivWidth = 0;
                ivHeight = 0;
            }
        }
        elem.picheight = String.valueOf(ivHeight);
        elem.picwidth = String.valueOf(ivWidth);

        if (sum == 1) {
            imageView_1 = (ImageView) downFrom.findViewById(R.id.imageView_1);
            try {
                if (j == 1) {
                    myScale = makeMyScale(imageView_1, ivWidth, ivHeight);
                }
            } catch (Exception e2) {
                e2.getMessage();
            }
        }

        imageView_1 = (ImageView) downFrom.findViewById(R.id.imageView_1);
        imageView_2 = (ImageView) downFrom.findViewById(R.id.imageView_2);
        imageView_3 = (ImageView) downFrom.findViewById(R.id.imageView_3);
        imageView_4 = (ImageView) downFrom.findViewById(R.id.imageView_4);
        // layouts with one or four images only use the first four views
        if (sum != 1 && sum != 4) {
            imageView_5 = (ImageView) downFrom.findViewById(R.id.imageView_5);
            imageView_6 = (ImageView) downFrom.findViewById(R.id.imageView_6);
            imageView_7 = (ImageView) downFrom.findViewById(R.id.imageView_7);
            imageView_8 = (ImageView) downFrom.findViewById(R.id.imageView_8);
            imageView_9 = (ImageView) downFrom.findViewById(R.id.imageView_9);
        }

        // j is the 1-based slot of the picture in the layout. In the one- and four-picture
        // layouts, views 5 to 9 stay null, so makeMyScale throws. That exception is swallowed
        // here, and myScale comes back unchanged, as it does for any j outside 1..9.
        try {
            if (j == 1) {
                myScale = makeMyScale(imageView_1, ivWidth, ivHeight);
            }
            if (j == 2) {
                myScale = makeMyScale(imageView_2, ivWidth, ivHeight);
            }
            if (j == 3) {
                myScale = makeMyScale(imageView_3, ivWidth, ivHeight);
            }
            if (j == 4) {
                myScale = makeMyScale(imageView_4, ivWidth, ivHeight);
            }
            if (j == 5) {
                myScale = makeMyScale(imageView_5, ivWidth, ivHeight);
            }
            if (j == 6) {
                myScale = makeMyScale(imageView_6, ivWidth, ivHeight);
            }
            if (j == 7) {
                myScale = makeMyScale(imageView_7, ivWidth, ivHeight);
            }
            if (j == 8) {
                myScale = makeMyScale(imageView_8, ivWidth, ivHeight);
            }
            if (j == 9) {
                myScale = makeMyScale(imageView_9, ivWidth, ivHeight);
            }

        } catch (Exception e1) {
        }
        return myScale;
    }

    /**
     * The cast requires the ImageView to sit in a RelativeLayout, otherwise it throws
     * ClassCastException. The params object is changed in place and takes effect on the next
     * layout pass. This also replaces the myScale field.
     */
    private MyScale makeMyScale(ImageView imageView_1, int width, int height) {
        android.widget.RelativeLayout.LayoutParams vl1 = (android.widget.RelativeLayout.LayoutParams) imageView_1
                .getLayoutParams();
        vl1.width = width;
        vl1.height = height;
        myScale = new MyScale(vl1.width, vl1.height);
        return myScale;
    }

    /**
     * The flag parameter is the request type ("docIds") and shadows the field of the same name.
     * The list is filled before the fragment's list view is set. A null result or null items
     * changes nothing.
     */
    public void getNewsMessage(String flag, String docId_intent) {
        ArrayList<String> searchIds = new ArrayList<>();
        searchIds.add(docId_intent);
        AnnouncementsGet.AnnouncementsGetRequest getRequest = new AnnouncementsGet.AnnouncementsGetRequest();
        getRequest.type = flag;
        getRequest.setDocids(searchIds);
        restService.announcementsGet(sessionId, getRequest, new retrofit.Callback<AnnouncementsGet.AnnouncementsGetResult>() {
            @Override
            public void success(AnnouncementsGet.AnnouncementsGetResult result, Response response) {
                if (result != null && result.items != null) {
                    initData(result.items);
                    clearHeader();
                    placeholderFragment.setListView();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // The failure toast uses the application context, so it does not depend on this
                // activity still being alive.
                String failed = context.getString(R.string.Failed);
                Toast toast = Toast.makeText(context, failed, Toast.LENGTH_SHORT);
                toast.show();
            }
        });
    }

}
