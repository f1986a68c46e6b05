package com.garrania.chatfragment;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.lidroid.xutils.HttpUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garrania.R;
import com.garrania.base.MyFragment;
import com.garrania.chatforum.db.ChatForumInfo;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.CustomListView;
import com.garrania.common.InputTools;
import com.garrania.entity.AtBody;
import com.garrania.entity.MembersFromChatGroupResponse;
import com.garrania.inter_face.ChatListener;
import com.garrania.inter_face.DoneListener;
import com.garrania.inter_face.TakeObject;
import com.garrania.rest.CommentResponse;
import com.garrania.ui.adapter.ChatForumArrayAdapter;
import com.garrania.uploadfile.SendFileTask;
import com.garrania.work.activity.IssueWorkActivity;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class KanbanChatFragment extends MyFragment implements LoaderManager.LoaderCallbacks<Cursor>, ChatListener, View.OnClickListener, DoneListener , TakeObject
{
    /**
     * Static, so every instance of this fragment shares one oldest and newest message id.
     */
    public static String minId,maxId;
    private int showedPages=1;
    private List<ChatForumInfo> mDocs = new ArrayList<ChatForumInfo>();
    public CustomListView listView;
    public ChatForumArrayAdapter adapter;
    public ImageLoader imageLoader;
    private DisplayImageOptions optionswhatsapp;
    private Handler mHandler = new Handler();
    /**
     * Next page number for the pull-to-refresh history load; each page is 30 rows, so page num
     * needs more than (num - 1) * 30 stored rows.
     */
    private int num=2;
    private LinearLayout ll_analyzeWeb,page_select;
    private EditText mEditTextContent;
    private ViewPager viewPager;
    private TextView new_sharetitle,share_content,share_domain;
    private ImageView share_pic;
    private View view_line;
    private ImageButton biaoqingBtn1,biaoqingfocuseBtn1;
    private TextView mBtnSend;
    private String content;
    private String sub_title,sub_url,sub_description,sub_image;
    private String sd_maxchatId;
    ChatForumInfo entity;
    List<ChatForumInfo> chatForumsAll;
    List<ChatForumInfo> list_checked;
    private List<ChatForumInfo> list_forward;
    private List<MembersFromChatGroupResponse.GroupUser> listGroupUser;
    private String login_userid;
    private String blank="\u2005";
    /**
     * Kept in the same order as the mentions appear in the text; an entry's index is the mention's
     * position among the mentions before it.
     */
    public ArrayList<AtBody> alAtBodys = new ArrayList<AtBody>();
    public AtBody atBodyTemp;
    private boolean isSelectPic;
    private ImageButton ib_select_pic ;
    private AnimationDrawable animationDrawable;
    private String time_stamp,messagelife;

    private TextWatcher textWatcher = new TextWatcher() {

        private int atIndex;
        private int cursorIndex;

        private int flag;

        private String atStr = "";
        private String beforeAt = "";
        private String afterAt = "";
        private Boolean isAtStr = false;

        // Runs before the change. A count of 0 means characters are only being removed. If the
        // character just before the cursor is the mention terminator, the whole mention back to
        // the last "@" is cut out at once. Its AtBody is dropped by its position: with two
        // mentions before the cursor, index 1 is removed.
        private void makeDelAtStr(CharSequence s,int count) {
            if(count>0) flag = 1;
            else flag = 0;

            if(flag==0){ //无添加
                cursorIndex = mEditTextContent.getSelectionStart();
                // The cursor position is read before the edit, so it still points after the
                // character being deleted.
                String cursorBeforeStr = s.toString().substring(0, cursorIndex);
                isAtStr = false;
                if(cursorBeforeStr!=null&&!cursorBeforeStr.equals("")&&cursorBeforeStr.substring(cursorBeforeStr.length()-1).equals(blank)&&cursorBeforeStr.contains("@")){
                    int index_at = cursorBeforeStr.lastIndexOf("@");
                    int index_blank = cursorBeforeStr.lastIndexOf(blank);
                    beforeAt = s.toString().substring(0,cursorBeforeStr.toString().lastIndexOf("@"));
                    afterAt = s.toString().substring(cursorIndex);
                    atStr = beforeAt+afterAt;
                    // Removing a mention that leaves only whitespace forces the send button back
                    // to hidden in onTextChanged.
                    if(atStr.trim().length()==0) {
                        etDelToEmpty = true;
                    }
                    atIndex = cursorBeforeStr.toString().lastIndexOf("@");

                    String str = "@(.*?)"+blank;
                    List<String> ays;
                    try
                    {
                        ays = AndroidMethod.getSubUtil(cursorBeforeStr,str);
                        if(ays.size()>0) {
                            int size = ays.size();
                            alAtBodys.remove(size - 1);
                            isAtStr = true;
                        }

                        String alAtStr = "";

                        for (AtBody ab:alAtBodys)
                        {
                            String atname = ab.name;
                            String atuserid = ab.userId;
                            alAtStr += atname + "|" + atuserid + "\n";
                        }
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }

        private void setResultStrToEditText() {
            if(isAtStr){
                try {
                    // Detached while replacing the text so that setText does not re-enter this
                    // watcher.
                    mEditTextContent.removeTextChangedListener(this);
                    mEditTextContent.setText(atStr);
                    mEditTextContent.addTextChangedListener(this);
                    // Puts the cursor where the removed mention started.
                    Selection.setSelection(mEditTextContent.getText(), atIndex);
                    isAtStr = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Runs after an insertion. A pending atBodyTemp is placed at the index of the last mention
        // before the cursor, which keeps alAtBodys in text order.
        private void showAtListActivity(Editable s) {
            if(flag==1){
                String cursorBeforeStr = s.toString().substring(0, cursorIndex);
                List<String> ays = AndroidMethod.getSubUtil(cursorBeforeStr,"@(.*?)"+blank);
                if(atBodyTemp!=null)
                {
                    alAtBodys.add(ays.size()-1, atBodyTemp);
                    atBodyTemp = null;
                }

                if(appid!=null&&cursorBeforeStr.trim().length()>0) {

                    // Only appid "1" opens the member picker, and only when the character just
                    // typed is "@" and the group member list is not empty.
                    if (appid.equals("1")) {

                        String keyStr = "";
                        try {
                            keyStr = cursorBeforeStr.substring(cursorBeforeStr.length() - 1);
                        }catch(Exception ex){
                            ex.printStackTrace();
                            return;
                        }

                        if (keyStr != null && keyStr.equals("@") && listGroupUser != null && listGroupUser.size() > 0) {
                            InputTools.KeyBoard(mEditTextContent, "close");
                            Intent intent = new Intent(ctx, AtList2Activity.class);
                            intent.putExtra("docId",to);
                            // The member list is handed over through a static field, not the
                            // Intent.
                            AtList2Activity.listGroupUser = listGroupUser;
                            startActivityForResult(intent, 100);
                        }
                    }
                }

            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            makeDelAtStr(s,after);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Set when a message has been sent and the box is being cleared; all mention state is
            // reset and the normal visibility logic is skipped for this one change.
            if(pressSend){
                atStr = "";
                beforeAt = "";
                afterAt = "";
                isAtStr = false;
                cursorIndex = 0;
                atIndex = 0;
                flag = 0;
                pressSend=false;
                if("139".equals(appid))
                {
                    isSelectPic=false;
                    ib_select_pic.setImageResource(R.drawable.image_ai);
                    mBtnSend.setVisibility(View.VISIBLE);

                }
                else
                {
                    mBtnSend.setVisibility(View.GONE);

                    biaoqingBtn1.setVisibility(View.VISIBLE);
                    biaoqingfocuseBtn1.setVisibility(View.GONE);
                }
                return;
            }
            setResultStrToEditText();

            if(s.toString().trim().length() == 0||etDelToEmpty==true){
                mBtnSend.setVisibility(View.GONE);

                biaoqingBtn1.setVisibility(View.VISIBLE);
                biaoqingfocuseBtn1.setVisibility(View.GONE);
                etDelToEmpty = false;
            }else {
                biaoqingBtn1.setVisibility(View.GONE);
                biaoqingfocuseBtn1.setVisibility(View.GONE);
                mBtnSend.setVisibility(View.VISIBLE);
            }

            // For appid "139" the send button stays visible even when the text is empty.
            if("139".equals(appid))
            {
                mBtnSend.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public void afterTextChanged(Editable s) {
            cursorIndex = mEditTextContent.getSelectionStart();
            showAtListActivity(s);

            String tempStr = s.toString();
            if (tempStr.contains("\u70b9\u51fb[") && tempStr.contains("//pinyin.cn/") && tempStr.contains("]\u67e5\u770b\u8868\u60c5")) {
                int start_index = tempStr.indexOf("\u70b9\u51fb[");
                int end_index = tempStr.indexOf("]\u67e5\u770b\u8868\u60c5");
                // Skips the three-character opening marker and keeps only the text inside the
                // brackets, which is then loaded off the UI thread.
                final String infoex = tempStr.substring(start_index +3, end_index);
                SougouThread t = new SougouThread();
                t.tempStr = infoex.trim();
                t.start();
                return;
            }

            if (AndroidMethod.isHttpUrl(s.toString()))
            {
                // debounce: load the link preview only after typing pauses
                if (delayRun != null) {
                    // Cancelling before re-posting restarts the 800 ms wait on every keystroke.
                    delayHandler.removeCallbacks(delayRun);
                    delayHandler.postDelayed(delayRun, 800);
                }
            } else
            {
                ll_analyzeWeb.setVisibility(View.GONE);
            }
        }
    };
    Handler handler_matter=new Handler(){
        @Override
        public void handleMessage(Message msg) {
        }
    };

    class SougouThread extends Thread {
        public String tempStr;
        @Override
        public void run() {
            CommonField.chatNewActivity.doLoadUrl(tempStr);
        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case 1:
                    boolean checkIsNetworkConnected = AndroidMethod.isNetworkConnected(ctx);
                    if(content.contains("f")){
                        try {
                            content = changeContent(content);
                        } catch (Exception e) {
                        }
                    }
                    // Adds the message to the list at once, before the server replies.
                    entity = new ChatForumInfo();
                    entity.setMessage(content);
                    entity.setDateTime(AndroidMethod.getCurrentTime());
                    entity.setUsername("");
                    entity.setUserid(login_userid);
                    if(checkIsNetworkConnected){
                        entity.setProgress_type("1");
                    }else{
                        // Offline messages are stored as unsent instead of getting a progress
                        // state.
                        entity.setIsSended("0");
                    }
                    time_stamp = System.currentTimeMillis()+"";
                    // The send time in milliseconds serves as this message's local id.
                    entity.setC_forumnoteid(time_stamp);
                    // Link-share fields are attached only when a title or URL is present and the
                    // URL is not a pinyin.cn link.
                    if ((sub_title != null && sub_title.length() > 0 || (sub_url!=null&&sub_url.length() > 0))&&(sub_url==null||!sub_url.contains("http://pinyin.cn/"))){
                        entity.setShare_docid("1");
                        entity.setTitle(sub_title);
                        entity.setUrl(sub_url);
                        entity.setShare_img(sub_image);
                        entity.setDesc(sub_description);
                    }
                    mDocs.add(entity);
                    adapter.notifyDataSetChanged();
                    listView.setSelection(listView.getCount()-1);
                    ChatForumInfo entity2 = saveToChatForumInfoDb(entity, "1");

                    if(!checkIsNetworkConnected){
                        // Offline, the displayed entry is swapped for the copy returned by the
                        // local database save.
                        mDocs.remove(entity);
                        mDocs.add(entity2);
                    }else{
                        doneSendMsgNew(to, null, false);
                    }
                    showCustomerBottom();
                    mEditTextContent.setText("");
                    viewPager.setVisibility(View.GONE);
                    page_select.setVisibility(View.GONE);
                    break;
                case 2:
                    String domain= "";
                    new_sharetitle.setText(sub_title);
                    try {
                        // If the URL is malformed, domain stays empty.
                        domain = new URL(sub_url).getHost();
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                    // A result of 1 hides the domain line when a picture is shown, and also makes
                    // a missing description fall back to the domain and not the full URL.
                    int isURl = AndroidMethod.ParseUrl(ctx, sub_url);

                    if(sub_image!=null&&sub_image.trim().length()!=0) {
                        share_pic.setVisibility(View.VISIBLE);
                        if(isURl==1)
                        {
                            share_domain.setVisibility(View.GONE);
                        }
                        else if(isURl==2)
                        {
                            share_domain.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            share_domain.setVisibility(View.GONE);
                        }
                        share_content.setMaxLines(3);
                        share_content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                        imageLoader.displayImage(sub_image, share_pic, optionswhatsapp, null, null);
                    }else{
                        share_pic.setVisibility(View.GONE);
                        share_domain.setVisibility(View.VISIBLE);
                        share_content.setMaxLines(2);
                        share_content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                    }
                    share_domain.setText(domain);
                    if(sub_description==null||sub_description.trim().length()==0) {
                        if(isURl==1) {
                            sub_description =domain;
                        }else{
                            sub_description = sub_url;
                        }
                    }
                    share_content.setText(sub_description);
                    ll_analyzeWeb.setVisibility(View.VISIBLE);
                    view_line.setVisibility(View.VISIBLE);
                    break;
                default:
                    ll_analyzeWeb.setVisibility(View.GONE);
                    view_line.setVisibility(View.GONE);
                    break;
            }

        }
    };

    private boolean is_last_printer = false;

    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 10:
                    listView.onLoadMoreComplete();
                    break;
                case 11:
                    showedPages = num;
                    chatForumsAll = selectAllbydocId();
                    // Example: with num = 3, pages come from the local database only if more than
                    // 60 rows are stored; otherwise the server is asked.
                    if (chatForumsAll != null && chatForumsAll.size() > (num - 1) * 30) {
                        adapter.clear();
                        selectDbByDocIdNum(num);
                        adapter.notifyDataSetChanged();
                        listView.setAdapter(adapter);
                        // When more than 30 new rows were added above, selecting row 30 keeps the
                        // row that was on top before still in view.
                        if (chatForumsAll.size() - (num - 1) * 30 > 30) {
                            listView.setSelection(30);
                        } else {
                            setPostionLast(chatForumsAll, (num - 1) * 30);
                        }
                        num++;
                    } else if ("0".equals(messagelife) || messagelife == null) {
                        if (sd_maxchatId != null && sd_maxchatId.length() > 0) {
                            if (minId != null && minId.length() > 0) {
                                if (Integer.parseInt(minId) > Integer.parseInt(sd_maxchatId)) {
                                    aaaa();
                                }
                            } else {
                                aaaa();
                            }
                        } else {
                            aaaa();
                        }
                    }
                    listView.onRefreshComplete();
                    break;
                case 20:
                    CommentResponse response = (CommentResponse) msg.obj;
                    doneGetForumCommendInterfaceFont(response.getLastforumnoteid(), null);
                    // maxId is taken from the first forwarded entry, so list_forward must not be
                    // empty here.
                    maxId = list_forward.get(0).getId();
                    break;
            }
        }
    };

    private Runnable mSleepTask = new Runnable() {
        @Override
        public void run() {
            stop();
        }
    };

    private Runnable mPollTask = new Runnable() {
        @Override
        public void run() {
            animationDrawable.start();
            // Re-posts itself every 300 ms until it is removed from mHandler.
            mHandler.postDelayed(mPollTask, 300);
        }
    };

    private ArrayList<SendFileTask> tasks = new ArrayList<SendFileTask>();
    HttpUtils httpUtils = new HttpUtils();
    boolean is_true = false;
    private int selectedPic_count = 0;
    private int createPic_finished_count = 0;

    Handler handler_task = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ChatForumInfo info = (ChatForumInfo) msg.obj;
            // The issue screen opens only once every selected picture has been created and at
            // least one exists.
            if (msg.what == 10 && createPic_finished_count != 0 && createPic_finished_count == selectedPic_count) {
                Intent intent = new Intent(ctx, IssueWorkActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("list_checked", (Serializable) list_checked);
                intent.putExtras(bundle);
                intent.putExtra("appId", appid);
                ctx.startActivity(intent);
            }
        }
    };

    private Handler delayHandler = new Handler();
    private boolean pressSend=false;
    private boolean etDelToEmpty = false;
    private Runnable delayRun = new Runnable() {
        @Override
        public void run() {
            singleThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // Reads the text when the delayed task runs, so the preview uses the latest
                    // input and not the text that started the timer.
                    String content = mEditTextContent.getText().toString();
                    CommonField.chatNewActivity.doLoadUrl(content);
                }
            });
        }
    };

    public String to;
    private String appid;
    private Context ctx;

    /**
     * Android restores fragments through this constructor, which leaves to, appid and ctx null.
     */
    public KanbanChatFragment() {
    }

    public KanbanChatFragment(Context ctx, String to, String appid) {
        this.to = to;
        this.appid = appid;
        this.ctx = ctx;
    }

}
