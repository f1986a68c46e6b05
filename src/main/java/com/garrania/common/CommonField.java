/*
 * Process-wide static state for the app: server base URLs and the web page addresses built from
 * them, login and location flags, references to live screens and dialogs, shared caches, and fixed
 * keys, limits and enums. It has no methods, and every field is a plain static, so any class in
 * the process reads and writes the same values directly, with no locking or lifecycle handling
 * here. Most non-final fields start null, zero, false or empty and hold something only after other
 * code assigns them. The page URLs are built once, when the class initializes, from hostRoot's
 * value at that moment.
 */
package com.garrania.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.draberex.activity.FileSelectActivity;
import com.draberex.activity.SendFileActivity;
import com.garrania.CartListWebActivity;
import com.garrania.ChatActivity;
import com.garrania.ChatNew2Frangment;
import com.garrania.ChatNewActivity;
import com.garrania.ChatNewFrangment;
import com.garrania.ElderlyServicesActivity;
import com.garrania.Forwarding2Activity;
import com.garrania.LoginActivity;
import com.garrania.PublicBean;
import com.garrania.WelcomeActivity;
import com.garrania.WorkAssignedFrangmet;
import com.garrania.boardfragment.BoardActivity;
import com.garrania.boardfragment.BoardAllActivity;
import com.garrania.boardfragment.BoardClassifyActivity;
import com.garrania.boardfragment.BoardFragment;
import com.garrania.boardfragment.BoardManageActivity;
import com.garrania.boardfragment.DformMenuTwoFragment;
import com.garrania.boardfragment.PlayListManageActivity;
import com.garrania.boardfragment.PlayListManagerActivity;
import com.garrania.boardfragment.bean.DformGetResponse;
import com.garrania.boardfragment.popup.ShareDialog;
import com.garrania.chatfragment.AiFragment;
import com.garrania.chatfragment.ChatFragment;
import com.garrania.chatfragment.GonggaoFragment;
import com.garrania.chatfragment.KanbanChatFragment;
import com.garrania.chatfragment.TaskListActivity;
import com.garrania.chatfragment.TongGaoActivity;
import com.garrania.chatnew.db.ContactListInfo;
import com.garrania.collect.util.DeleteManageDialog;
import com.garrania.contact.ContactListActivity;
import com.garrania.contact.Friend;
import com.garrania.contactgroup.ContactList1Activity;
import com.garrania.custom.FlowLayout;
import com.garrania.customer.activity.CustomerActivityNew;
import com.garrania.discord.DisCordActivity;
import com.garrania.discord.dialog.OperateNoteTagDialog;
import com.garrania.entity.MembersFromChatGroupResponse;
import com.garrania.fragment.ActiveFragment;
import com.garrania.fragment.CompanyFragment;
import com.garrania.fragment.WeiYingGouFragment;
import com.garrania.inter_face.ChatListener;
import com.garrania.inter_face.ChatMsgGroupListener;
import com.garrania.inter_face.GroupPhotoListener;
import com.garrania.inter_face.JsonBean;
import com.garrania.massemail.dialog.ShareAppInnerDialog;
import com.garrania.matter.MatterFragmentL;
import com.garrania.matter.MatterLabelFragment;
import com.garrania.matter.MatterMainFragment;
import com.garrania.matter.MatterNotificationFragment;
import com.garrania.matter.bean.TagsGetDform;
import com.garrania.me.MeFragment;
import com.garrania.model.AnnouncementsGet;
import com.garrania.model.GetTaskResult;
import com.garrania.model.ListTaskResult;
import com.garrania.model.SaveTaskResult;
import com.garrania.news.activity.AnnouncementActivity;
import com.garrania.newsmain.activity.NewsListActivity;
import com.garrania.newsmain.bean.MerchantsPushItem;
import com.garrania.newsmain.fragment.AnnouncementListFragment_main;
import com.garrania.newsmain.fragment.NewsListFragment_main;
import com.garrania.nfc.NFCActivity;
import com.garrania.ormlite.news.NewsFeedback;
import com.garrania.setup.AppSetActivity;
import com.garrania.shopnearby.ShopNearByActivity;
import com.garrania.systemnews.SystemNewsFragment;
import com.garrania.systemnews.SystemNewsFragment_New;
import com.garrania.work.TaskDetailActivity;
import com.garrania.work.TaskDetailFragment;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommonField {
    public static Drawable drawable;
    public static String pevent_id;
    public static String docid;
    /**
     * Starts as the string "8" rather than null, so readers get a value before anything assigns
     * it.
     */
    public static String scopeid="8";
    public static String idUser;
    public static String geoloc_uuid;
    public static JsonBean jsonBean;

    /**
     * Defaults to "zh-CN" until something overwrites it.
     */
    public static String localLanguage = "zh-CN";//web-select language

    public static boolean isMerchant = false;
    //login flag----------------------------------------
    public static boolean web_login=false;
    /**
     * These login and connection flags all start false, so code that reads them before login sees
     * the logged-out state.
     */
    public static boolean mobile_loginweb_flag=false;
    public static boolean xmppActive=false;
    public static String theApp="garrania";

    public static String  host;

    public static String datbase_name;


    public static String userCity;
    public static String port;

    public static String getuiClientid;

    public static TaskListActivity taskListActivity;
    public static ListTaskResult listTaskResult;
    public static GetTaskResult getTaskResult;
    public static SaveTaskResult saveTaskResult;
    public static TaskDetailFragment taskDetailFragment;
    public static TaskDetailFragment taskDetailFragment_todo;
    public static TaskDetailActivity taskDetailActivity;
    public static DformMenuTwoFragment dformMenuTwoFragment;
    public static Forwarding2Activity forwarding2Activity;
    public static SendFileActivity sendFileActivity;


    public static WorkAssignedFrangmet workAssignedFrangmetTest;
    public static RelativeLayout relativeLayout;
    public static LinearLayout ll_two;
    public static FlowLayout ll_tags;

    /**
     * A static final boolean is a compile-time constant, so javac copies its value into every
     * class that reads it; after a change, those classes must be recompiled too.
     */
    public static final boolean isNeedGetNewVersion = true;
    public static final boolean isOpenCarousel=false;

    /**
     * Built with a raw HashMap constructor and assigned to the typed field, so it compiles with an
     * unchecked warning; it starts empty and maps a String key to an Integer.
     */
    public static HashMap<String, Integer> fileIconIds = new HashMap();
    /**
     * Fixed string names for location values; the lowercase dw_ fields further down hold the
     * matching values in memory.
     */
    public static final String DW_LOCY = "locY";
    public static final String DW_LOCX = "locX";
    /**
     * Coordinates start at 0, which can't be told apart from a real zero reading; isSetLatLnged
     * and isFirstGps are the separate flags.
     */
    public static double NFClocX = 0;
    public static double NFClocY = 0;

    public static final String DW_ADDRESS="address";
    public static final String DW_RECENT_LOCATION = "recentLocation";

    public static final String DW_TIME="saveTime";
    public static final String DW_DISTRICT = "dw_district";
    public static final String DW_CITY = "dw_city";
    public static final String DW_PROVINCE = "dw_province";
    /**
     * Both directory names begin and end with '/', so base + FILE_BLOCK_DIR_NAME + name needs no
     * extra separators.
     */
    public static final String FILE_BLOCK_DIR_NAME="/fileTemp/";
    public static final String COVER_IMG_DIR_NAME="/coverImgTemp/";

    /**
     * Same zero-default rule as NFClocX and NFClocY; isSetLatLnged below records separately
     * whether a position has been set.
     */
    public static double locX = 0;
    public static double locY = 0;
    public static int deviceWidth;
    public static int deviceHeight;
    public static String actiontoken;
    public static String sessionId;
    public static String shareFcode = "";
    public static String payStatus;
    public static String terminalId;
    public static String domain;
    public static String geoloc_id;


    public static String user;
    public static String pwd;

    public static String toUrl;

    public static X509Certificate cert;

    public static List<ContactListInfo> mobileContactDetails;
    public static List<MembersFromChatGroupResponse.GroupUser> listGroupUser;
    public static List<MembersFromChatGroupResponse.GroupUser> membersFromChatGroupResponseTemp;
    public static LoginActivity loginActivity;
    public static ContactListActivity contactListActivity;
    public static ContactList1Activity contactList1Activity;

    public static ChatActivity chatActivity;
    public static CartListWebActivity cartListWebActivity;
    public static GroupPhotoListener groupPhotoListener;
    public static ChatMsgGroupListener chatMsgGroupListener;
    public static ChatListener chatListener;

    public static WelcomeActivity welcomeActivity;
    public static FileSelectActivity fileSelectActivity;

    public static CustomerActivityNew customerActivity;
    public static PublicBean tempPublicBean;
    public static ElderlyServicesActivity elderlyServicesActivity;
    public static AppSetActivity appSetActivity;

    public static BoardFragment boardFragment;
    public static BoardActivity boardActivity;
    public static BoardAllActivity boardAllActivity;
    public static BoardClassifyActivity boardClassifyActivity;
    public static BoardManageActivity boardManageActivity;
    public static TongGaoActivity tongGaoActivity;

    public static PlayListManageActivity playListManageActivity;
    public  static  PlayListManagerActivity playListActivity;

    /**
     * In this multi-variable declaration only ordertype gets the initializer, so it starts as ""
     * while tradeNo, wxPayFrom, event_sn, price and buymore start null.
     */
    public static  String tradeNo,wxPayFrom,event_sn,price,buymore,ordertype="";
    public static int postion;
    public static ShareAppInnerDialog shareAppInnerDialog;
    public static ShareDialog shareDialog;
    public static NewsListActivity newsListActivity;
    public static AnnouncementActivity announcementActivity;
    public static MerchantsPushItem thisItem;
    public static AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem thisAnnouncement;
    public static DeleteManageDialog askToDownLoadDialog;
    public static DeleteManageDialog askToSetLocationDialog;
    public static int thisPosition;
    public static  boolean needtorefresh=false;

    public static  ChatNew2Frangment chatNew2Frangment;
    public static   ChatNewActivity chatNewActivity;
    public static NewsFeedback tempNewsFeedback;

    /**
     * Each field holds one Intent object for the whole process, so extras or flags put on it stay
     * there for the next caller until they are removed.
     */
    public static Intent intent = new Intent();
    public static Intent theIntent = new Intent();
    public static ListType listType;

    public static KanbanChatFragment kanbanChatFragment;
    public static  GonggaoFragment gonggaoFragment;
    /**
     * Created up front, unlike listTaskResult above, which stays null until assigned.
     */
    public static ListTaskResult listTaskResult_temp = new ListTaskResult();

    /**
     * Boxed Boolean rather than boolean: if null is ever assigned, unboxing it in an if test
     * throws NullPointerException.
     */
    public static Boolean chatNewInBack = false;
    public static Boolean isGotFlag = false;

    //jsb call back
    public static HashMap<String, Object> hm_jsCallBack = new HashMap<>();
    //merchants push
    public static HashMap<String, Bitmap> hm_merchantsPush = new HashMap<>();

    /**
     * Plain ArrayLists that start empty, shared by every caller in the process, and never copied
     * here.
     */
    public static List<Activity> listActivity = new ArrayList<>();
    public static List<Activity> listActivity1 = new ArrayList<>();
    public static List<Activity> listActivity2 = new ArrayList<>();

    public static MeFragment meFragment;
    public static ActiveFragment activeFragment;
    public static  AiFragment aiFragment;
    public static ChatNewFrangment chatNewFrangment;

    public static ChatFragment chatFragment;
    public static CompanyFragment companyFragment;

    public static WeiYingGouFragment weiYingGouFragment;

    public static SystemNewsFragment systemNewsFragment;
    public static SystemNewsFragment_New systemNewsFragment_New;

    public static MatterNotificationFragment notificationFragment; //通知管理
    public static NewsListFragment_main newsmain_newsListFragment; //Bulletins公告main
    public static AnnouncementListFragment_main announcementmain_ListFragment; //Bulletins main
    public static MatterMainFragment matterMainFragment; //matter main
    public static MatterFragmentL matterFragmentL; //matter

    public static MatterLabelFragment matterLabelFragment; //matter

    public static DisCordActivity disCordActivity;
    public static enum DateTimeType {shortTime, normalTime};
    public static OperateNoteTagDialog operateNoteTagDialog;

    public static String flagTemp="0";
    public enum FileType {TYPE_IMG, TYPE_VIDEO, TYPE_FILE, TYPE_VOC}
    /**
     * Comma-separated, six entries; splitting on "," yields them in the order written.
     */
    public static String default_tabbar_sequence = "4,2,3,1,7,8";

    public enum BrowserShare {TYPE_TITLE,TYPE_CONTENT,TYPE_IMG,TYPE_URL,TYPE_HOST}

    public static String mediaapp;

    public static final ImageView.ScaleType FILE_ICON_SCALETYPE = ImageView.ScaleType.FIT_CENTER;

    public static final int GAODE_REQUEST_SUCCESS = 1000;
    public final static int GAODE_LOCATION_FAILED = 7;

    public enum ListType {calendar,recentDocs,friends_request}
    /**
     * Splitting on "," gives 12 colour strings in #RRGGBB form, index 0 being "#d50000" and index
     * 11 "#000000"; each one can be passed to Color.parseColor.
     */
    public final static String todo_colors = "#d50000,#FF6100,#f6bf26,#0b8043,#039be5,#0000FF,#8e24aa,#802A2A,#3f51b5,#FFFFFF,#C0C0C0,#000000";
    /**
     * All three base addresses start with the same value but are separate fields, so assigning one
     * leaves the other two unchanged.
     */
    public static String baseUrl = "https://shop.app.example";
    public static String hostRoot ="https://shop.app.example";
    public static String ROOT_SERVICE_URL="https://shop.app.example";



    public static String endpoint = hostRoot+ "/statichtml/bjmovie01/site/public";
    public static  String firstPage = hostRoot+"/statichtml/bjmovie01/garrania/view/page/index_home_1.html";
    public static  String assistPage = hostRoot+"/statichtml/bjmovie01/moviehelper/Mobile/Index/index.html";
    public static  String shoppingPage = hostRoot+"/statichtml/bjmovie01/estores/Home/Store/scrolling/stores_id/1121?beginappi&navbar=home2&endappi";
    public static  String branchPage = hostRoot+"/statichtml/bjmovie01/estores/Home/Store/brand_stores_branch?beginappi&navbar=home2&endappi";
    public static  String newestPage = hostRoot+"/statichtml/bjmovie01/estores/mall/brandCafe/brand-onsale.html?beginappi&navbar=home2&endappi";
    public static  String activePage = hostRoot+"/statichtml/bjmovie01/publicevent/index.php?beginappi&navbar=home&endappi";
    /**
     * final, but not compile-time constants, because hostRoot is not final; they are computed at
     * class initialization like the fields above.
     */
    public static final String testPage = hostRoot+"/statichtml/bjmovie01/estores/Mall/Testjs/index?&beginappi&action=newView&endappi";
    public static final String myShopPage = hostRoot+"/statichtml/bjmovie01/estores/Mstore";

    /**
     * A literal address that does not depend on hostRoot.
     */
    public  static  final String helpPage = "http://www.app.example/?page=3";


    /**
     * Caches of GradientDrawable keyed by String; entries stay until code removes them, since
     * nothing here clears the maps.
     */
    public static  HashMap<String,GradientDrawable> hmColorGloble = new HashMap<>();
    public static  HashMap<String,GradientDrawable> hmColorGloble_AnnouncementLable = new HashMap<>();
    public static HashMap<String, ArrayList<TagsGetDform.MyTag>>dformMap=new HashMap<>();
    /**
     * final fixes only the array reference, so its two elements can still be overwritten; 1f and
     * 2f give a one-third and two-thirds split of a total of 3.
     */
    public static final float[] HORIZONTAL_Matter_WEIGHT ={1f,2f} ;

    public static  final int DATABASE_VERSION = 128;


    /**
     * Worked in int arithmetic, then widened to long: 1000*60*2 = 120000, two minutes if read as
     * milliseconds.
     */
    public final static long TIME_LIMIT = (1000*60*2);


    public static final DformGetResponse.DformItemType defaultItemType= DformGetResponse.DformItemType.Personal ;

    /**
     * Ends in "/sn/" so a value can be appended straight after it.
     */
    public final static String MEMBER_CARD_URL = "https://shop.app.example/statichtml/bjmovie01/estores/Voucher/Vipcard/index/sn/";
    //测试广告
    public static final String AD_TEST_UNIT_ID="ca-app-pub-3940256099942544/2934735716";
    //真实环境的广告
    public static final String AD_UNIT_ID="YOUR_AD_UNIT_ID";

    // 进度条每步前进的速度
    public static final int PROGRESS_DURATION=70*1000;
    // 每步前进的刻度数据显示
    public static final int PROGRESS_DEGREES=36*1000;

    /**
     * These paths start with '/' and end with an empty query value ("stores_id=", "project_id=",
     * "promotionid="), so a caller can put a host in front and an id after; with host h and id 42,
     * h + BOARD_URL + "42".
     */
    public static final String BOARD_URL="/statichtml/bjmovie01/estores/Mstore/New1/cuxiao_edit?from=location&promotion_type=4&stores_id="; // 海报跳转路径外网
    public  static final String BOARD_URL_INNER="/statichtml/bjmovie01/estores/Mstore/New1/qunfa_app_user?promotion_id=4&stores_id="; // 海报跳转路径内网

    public static final String BOARD_URL_STORE_INNER="/statichtml/bjmovie01/estores/Mstore/New1/cuxiao_edit?from=location&promotion_type=5&stores_id="; // 海报跳转路径内网商家

    public static final String BOARD_URL_PROJECT="/statichtml/bjmovie01/elderly/index.php/Notice/cuxiao_edit.html?from=location&promotion_type=4&project_id="; // 海报跳转路径外网项目id
    public static final String BOARD_URL_PROJECT_INNER="/statichtml/bjmovie01/elderly/index.php/Notice/cuxiao_edit.html?from=location&promotion_type=5&project_id="; // 海报跳转路径内网项目id

    public static final String URL_PIC="/statichtml/bjmovie01/estores/Mstore/New1/qunfa_whatsapp?stores_id=";
    public static final String URL_STORE_APP_USER="/statichtml/bjmovie01/estores/Mstore/New1/qunfa_app_user?promotionid="; // 跳转路径app内链接商家
    public static final String URL_MASS_EMAIL ="/statichtml/bjmovie01/estores/Mstore/New1/qunfa_email?promotionid="; // 跳转路径邮箱内链接

    public static final String URL_PIC_COMPANY="/statichtml/bjmovie01/elderly/index.php/Notice/qunfa_whatsapp.html?promotionid=";
    public static final String URL_COMPANY_APP_USER="/statichtml/bjmovie01/elderly/index.php/Notice/qunfa_app_user.html?promotionid="; // 跳转路径app内链接商家id


    public final static int CASH_SCALE = 2;

    public static boolean isQMF=false;

    public enum DialogType {TYPE_CONFIRM, TYPE_PROMPT, TYPE_OTHER_CONFIRM};

    // bottom navigation色
    public static int color_bottom_pressed = Color.rgb(63, 63, 63);
    /**
     * Color.rgb packs full alpha with the three channels, so 194,194,194 becomes 0xFFC2C2C2; the
     * pressed colour above works the same way, 63,63,63 giving 0xFF3F3F3F.
     */
    public static int color_bottom_normal = Color.rgb(194, 194, 194);

    public static List<CartListWebActivity> addressList =new ArrayList<>();

    /**
     * Starts null, unlike the lists around it that are created empty, so readers must check it
     * before iterating.
     */
    public static List<Friend> friends = null;
    /**
     * Caches of text spans and bitmaps keyed by String; a Bitmap kept here stays reachable until
     * its entry is removed.
     */
    public static  HashMap<String,SpannableString> HashMap_font = new HashMap<>();
    public static  HashMap<String,SpannableStringBuilder> HashMap_font_animate = new HashMap<>();
    public static  HashMap<String,Bitmap > hashMap_bitmap = new HashMap<>();
    public static  List<Activity > activityList = new ArrayList<>();
    public static  List<Activity > webActivityList = new ArrayList<>();

    public static  int faceSizeGif = 27;
    public static  int faceSize = 24;

    public static  String back_chat ="";

    /**
     * A float of 1000*60*2f = 120000.0, the same amount as TIME_LIMIT in a different type.
     */
    public static float mHoldStillTime=1000*60*2f;
    public static long delay  = 10000;
// delay for direction carousel
public static int carouselCount  = 0;
    //down load app
    public static long delay_to_download = 1000 * 60 * 10;

    /**
     * Location state kept in memory: a flag, an int status and strings that start as "" rather
     * than null, so string operations on them work before any fix arrives.
     */
    public static boolean isSetLatLnged = false;
    public static int isSuccess = 0;
    public static String address = "";
    public static String aoi_name = "";

    public static String dw_province = "";
    public static String dw_city = "";
    public static String dw_district = "";
    public static String dw_fullAddress="";

    public static List<ShopNearByActivity> shopNearByActivities =new ArrayList<>();
    public static boolean isFromLogin = false;

    public static boolean isGoogeModel = true;

    public static List<Activity> nfcActivities =new ArrayList<Activity>();
    public static NFCActivity nfcActivity = null;

    public static boolean isFirstGps = true;

    /**
     * Each count is how far back a time range reaches from today, in the unit its comment names.
     */
    public static int DAY_COUNT=7;//from today to 7days befor
    public static int WEEK_COUNT=4;//from today to 4 weeks befor
    public static int MONTH_COUNT =6;//from today to 6 months ago
    public static int HALFYAER_COUNT=2;// from today to 2halfyeasrs befor
    public static int YAER_COUNT=3;// from today to 3 years befor
    /**
     * Starts with a space, so appending it to a "yyyy-MM-dd" date string gives "yyyy-MM-dd
     * 10:00:00".
     */
    public static String DEFAULT_TIME=" 10:00:00";// default deadline for calander if not remind ,notice time

    //For shortcut
    public static boolean isTodoFromNotification =false;
    /**
     * Paired with the isTodoFromNotification flag: tag id 0 and a null doc id are the values when
     * no notification item is pending.
     */
    public static  int tagIdFromNotification=0;
    public static String docIdFromNotification=null;

    /**
     * The same three-part pattern as the notification fields, for quick to-do entry.
     */
    public static boolean isTodoFromQuickToDo =false;
    public static  int tagIdFromQuickToDo=0;
    public static String docIdFromQuickToDo=null;

    public static int MESSAGE_DELAYED_TIME =500;

    /**
     * Starts true, so file items respond to taps until something sets it false.
     */
    public static  boolean isFileItemCanClick = true;
}
