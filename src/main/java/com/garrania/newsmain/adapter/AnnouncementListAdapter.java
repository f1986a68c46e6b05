/*
 * Renders announcement feed items as RecyclerView rows: a sender header with time and location, a
 * subject and body whose emoticon codes become image spans, an image grid, keyword tags, a
 * horizontal member strip, a feedback list and a comment/share bar. Binding reads each item from
 * the list shared with the caller. Partial rebinds with a "feedback" or "member" payload refresh
 * only those sub-lists. Clicks move the chosen item through static CommonField fields
 * (thisAnnouncement, thisPosition) and IssueNewsActivity.draftIssueInfo, not through intent
 * extras, so the opened screens must read those fields. Text runs through changeMsg, which turns
 * bracketed names into face codes, and then handler, which turns face codes into spans.
 */
package com.garrania.newsmain.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.j256.ormlite.dao.Dao;
import com.garrania.Expressions;
import com.garrania.R;
import com.garrania.base.MyFragment;
import com.garrania.chatnew.db.DataBaseHelper;
import com.garrania.chatnew.db.LabelInfo;
import com.garrania.chatnew.db.LabelInfoSys;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.MyGridView;
import com.garrania.common.RecycleViewCustomDecoration;
import com.garrania.common.RoundImageView;
import com.garrania.common.animate.gif.AnimatedGifDrawable;
import com.garrania.common.animate.gif.AnimatedImageSpan;
import com.garrania.custom.FlowLayout;
import com.garrania.dialog.DialogQr;
import com.garrania.dialog.DialogQrInfo;
import com.garrania.issuenews.activity.IssueNewsActivity;
import com.garrania.mainbottom.ItemType;
import com.garrania.matter.adapter.MatterAdapter;
import com.garrania.matter.adapter.MatterUserAnnouncementAdapter;
import com.garrania.model.AnnouncementsGet;
import com.garrania.model.GetNewsFeedListResult;
import com.garrania.news.activity.AnnounceListMenuActivity;
import com.garrania.news.activity.AnnouncementActivity;
import com.garrania.news.activity.NewsActivity;
import com.garrania.newsmain.activity.NewsListActivity;
import com.garrania.newsmain.activity.SelectPicPopupWindow;
import com.garrania.newsmain.fragment.AnnouncementListFragment;
import com.garrania.ormlite.news.IssueInfo;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The adapter keeps per-call scratch state in fields (appid, senderid, subject, content, intent,
 * wfformdocid, whoLookValue, msg_change, spannableString). Every bind or click overwrites them, so
 * they only hold meaning inside the method that just set them.
 */
public class AnnouncementListAdapter extends RecyclerView.Adapter<AnnouncementListAdapter.ViewHolder> {
    private final String TAG = "AnnouncementListAdapter";
    /**
     * The row count is the size of the list passed to the constructor. That list is kept by
     * reference, so outside changes to it also change the count.
     */
    @Override public int getItemCount() { return al.size(); }
    public ArrayList<AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem> getItems() { return al; }
    /**
     * Empties the backing list and redraws everything at once, because every earlier position is
     * now gone.
     */
    public void clear(){
        al.clear();
        this.notifyDataSetChanged();
    }
    /**
     * Appends to the backing list without notifying RecyclerView. The caller must call a notify
     * method afterward for the new rows to appear.
     */
    public void addAll(ArrayList<AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem> al){
        this.al.addAll(al);
    }
    public Activity getActivity() { return activity; }
    /**
     * Binding uses activity for Glide and for the visibility strings in newsClickListener, so it
     * must be set before rows are bound or those arrows are clicked.
     */
    public void setActivity(Activity activity) { this.activity = activity; }
    private Activity activity;
    public RecyclerView listView;
    /**
     * Holds the item last picked by commonClickListener or newsClickListener, found by the
     * position stored in the clicked view's tag.
     */
    public AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem clickItem;
    private ArrayList<AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem> al;
    private Context context;
    public SelectPicPopupWindow menuWindow;
    private SpannableStringBuilder spannableString;
    private String subject;
    private String content;
    private String shareType;
    private Intent intent;
    private String wfformdocid;
    private String senderid;
    private String whoLookValue;
    private String appid;
    public String curTag;
    private String msg_change;
    /**
     * Copied onto CommonField.thisAnnouncement.theType each time a details screen is opened.
     */
    public int theType;
    /**
     * Map from string key to feedback adapter, exposed for callers. Nothing in this adapter reads
     * or writes it.
     */
    public HashMap<String, AnnouncementFeedBackAdapter> hmFeedBackAdapters=new HashMap<>();
    public AnnouncementListFragment fragment;

    /**
     * Only an AnnouncementListFragment is kept. With any other MyFragment, fragment stays null,
     * and binding and ViewHolder creation read fragment's fields. The label DAOs and lists go into
     * static fields, so the latest adapter built sets them for every instance.
     */
    public AnnouncementListAdapter(Context context, MyFragment fragment,ArrayList<AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem> al) {
        super();
        this.context = context;
        this.activity = activity;
        this.al = al;
        if(fragment instanceof AnnouncementListFragment)
            this.fragment= (AnnouncementListFragment) fragment;
        // A SQLException is printed and not rethrown, which can leave the DAOs null. pushToTagList
        // then fails on labelInfoDao, and its catch hides the tag row.
        try {
            labelInfoDao = DataBaseHelper.getDatabaseHelper(context).getStudentDao13();
            labelInfoSysDao = DataBaseHelper.getDatabaseHelper(context).getStudentDao14();
            labelInfoList = labelInfoDao.queryForAll();
            labelInfoSysList = labelInfoSysDao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("InflateParams")
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the parent but attaches false: RecyclerView attaches the row itself, and
        // the parent's layout params still apply.
        View view= LayoutInflater.from(context).inflate(R.layout.announcementlist_item, parent, false);
        return new ViewHolder(view);
    }
    @Override
    public void onBindViewHolder (@NonNull ViewHolder vh, int position, @NonNull List<Object> payloads) {
        try {
            if (payloads.isEmpty()) {
                onBindViewHolder(vh, position);
            } else {
                // An IndexOutOfBoundsException from al.get, thrown when the list shrank before
                // this rebind ran, is caught below and only printed.
                AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem item=al.get(position);
                String msg=(String)payloads.get(0);
                // With zero comments the count label, bubble and feedback list are all hidden. A
                // positive count shows the label and list but leaves the bubble unchanged, since
                // only setOperBar decides on the bubble.
                if (msg.equals("feedback")){
                    vh.feedBackAdapter.updateData(position,item.feedbacks);
                    if (item.commentCount>0){
                        vh.tv_numComment.setVisibility(View.VISIBLE);
                        vh.recyclerView_feedback.setVisibility(View.VISIBLE);
                    }else {
                        vh.tv_numComment.setVisibility(View.GONE);
                        vh.tv_bubble.setVisibility(View.GONE);
                        vh.recyclerView_feedback.setVisibility(View.GONE);
                    }
                    vh.tv_numComment.setText(item.commentCount+" "+context.getString(R.string.num_comments));
                }else if (msg.equals("member")){
                    vh.userAdapter.updateData(position,item.members);
                }
            }
        }catch (IndexOutOfBoundsException e){
            e.printStackTrace();
        }
    }
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(ViewHolder vh,int position) {
        try {
            AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem item=al.get(position);

            appid=item.appid;
            vh.news_item.setVisibility(View.VISIBLE);
            setLayerNews(position,vh,item);
            // A non-blank UserIntField6 selects the item's keyword list. Otherwise a single
            // "daily" tag is shown from the fragment's string resource.
            if (item.UserIntField6!=null&&item.UserIntField6.trim().length()!=0)
                pushToTagList(vh.ll_tags,item.keywords,item.wfcolor);
            else
                pushToTag(vh.ll_tags,fragment.getString(R.string.daily),item.wfcolor);
            // Member and feedback adapters are made once per holder in its constructor and only
            // refilled here, so recycled rows reuse them.
            vh.userAdapter.updateData(position,item.members);
            vh.feedBackAdapter.updateData(position,item.feedbacks);
            vh.feedBackAdapter.thisItem=item;
            // Opens the bottom popup with fragment.come set to "0" and the tapped item attached.
            // The popup reaches the item through its thisItem field.
            vh.ll_level1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    menuWindow = new SelectPicPopupWindow(context,"0",null,"0");
                    menuWindow.showAtLocation(vh.ll_level1, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    menuWindow.fragment = fragment;
                    menuWindow.fragment.come = "0";
                    menuWindow.thisItem = item;
                }});
            setOperBar(position,vh,item);
            setLinkify(vh);

            // Both buttons get a background from AndroidMethod.getAnnouncementMeColor, which is
            // also given tv_me_status.
            vh.ll_comments.setBackground(AndroidMethod.getAnnouncementMeColor(context,1,vh.tv_me_status));
            vh.ll_share.setBackground(AndroidMethod.getAnnouncementMeColor(context,1,vh.tv_me_status));

            vh.ll_me_status.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    vh.convertView.setAlpha(1);
                    // Alpha is reset to 1 first, so the row is opaque whichever branch runs.
                    if (vh.userAdapter.me==null){
                        if (fragment!=null) fragment.addMember(item,position,-1);
                    }else {
                        if (fragment!=null) fragment.todoPopupWindow.showPopupWindow(listView,item,vh.userAdapter.me,false,position);
                    }
                }
            });

            // The row, subject and content all hand off to fragment.onItemClick with the holder
            // and bound position. The subject and content get their own listeners because their
            // long-click handlers make them consume taps.
            vh.convertView.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    fragment.onItemClick(vh,position);
                }
            });
            vh.tv_matter_subject.setOnClickListener(new OnClickListener() {
                @Override public void onClick(View view) { fragment.onItemClick(vh, position); }
            });
            vh.tv_matter_content.setOnClickListener(new OnClickListener() {
                @Override public void onClick(View view) { fragment.onItemClick(vh,position); }
            });
        }catch (IndexOutOfBoundsException e){
            e.printStackTrace();
        }
    }
    /**
     * Shows one tag built from tagStr. A blank tagStr clears the layout and leaves it visible but
     * empty. tagStr must not be null, because trim() is called on it.
     */
    public  void pushToTag(@NonNull FlowLayout contentFlowLayout, String tagStr,String wfcolor) {
        contentFlowLayout.removeAllViews();
        contentFlowLayout.setVisibility(View.VISIBLE);
        View viewLables = null;
        if (tagStr.trim().length()>0) {
            viewLables = View.inflate(context,R.layout.label_tag_layout, null);
            TextView tv_label = viewLables.findViewById(R.id.tv_label);
            View line_label = viewLables.findViewById(R.id.line_label);
            TextView tv_add = viewLables.findViewById(R.id.tv_add);
            TextView tv_lable_new = viewLables.findViewById(R.id.tv_lable_new);
            tv_add.setVisibility(View.GONE);
            tv_lable_new.setText("# " + tagStr);
            // wfcolor picks a background drawable from
            // CommonField.hmColorGloble_AnnouncementLable. An unknown key keeps the layout's
            // default background.
            if (CommonField.hmColorGloble_AnnouncementLable.get(wfcolor) != null) {
                tv_lable_new.setBackground(CommonField.hmColorGloble_AnnouncementLable.get(wfcolor));
            }
            tv_label.setText(tagStr);
            contentFlowLayout.addView(viewLables);
        }
    }
    /**
     * Rebuilds the tag row from the keyword list, one inflated label per non-blank caption, all
     * tinted by wfcolor. An empty list, a list of only blank captions, or any exception inside the
     * loop hides the whole row.
     */
    public  void pushToTagList(@NonNull FlowLayout contentFlowLayout, ArrayList<AnnouncementsGet.AnnouncementsGetResult.KeyWord> tagList,String wfcolor) {
        try {
            // Refreshes the static labelInfoList on every call. A failure hides the row, but the
            // loop below still runs and may show it again.
            labelInfoList = labelInfoDao.queryForAll();
        } catch (SQLException e) {
            contentFlowLayout.setVisibility(View.GONE);
            e.printStackTrace();
        }
        try {
            if (tagList.size() <= 0) {
                contentFlowLayout.setVisibility(View.GONE);
                return;
            }
            contentFlowLayout.removeAllViews();
            boolean isvisible = false;
            contentFlowLayout.setVisibility(View.VISIBLE);
            View viewLables = null;
            for (final AnnouncementsGet.AnnouncementsGetResult.KeyWord ks : tagList) {
                String tagcaption = ks.tagcaption;
                if (tagcaption.trim().length() > 0) {
                    // Writes the result of delZeroMethod back into the keyword object, so later
                    // parseInt calls on keywordtagid see the changed value.
                    ks.keywordtagid = AndroidMethod.delZeroMethod(ks.keywordtagid);
                    viewLables = View.inflate(context, R.layout.label_tag_layout, null);
                    TextView tv_label = viewLables.findViewById(R.id.tv_label);
                    View line_label = viewLables.findViewById(R.id.line_label);
                    TextView tv_add = viewLables.findViewById(R.id.tv_add);
                    TextView tv_lable_new = viewLables.findViewById(R.id.tv_lable_new);
                    labelInfoSysDao.queryBuilder().where().eq("keywordcaption", ks.tagcaption).query();
                    labelInfoDao.queryBuilder().where().eq("keywordcaption", ks.tagcaption).query();
                    tv_add.setVisibility(View.GONE);
                    // Each label's views carry the KeyWord as a tag, so click handlers can read
                    // the keyword without holding on to the list.
                    tv_lable_new.setTag(ks);
                    tv_lable_new.setText("# " + ks.tagcaption);
                    if (CommonField.hmColorGloble_AnnouncementLable.get(wfcolor) != null) {
                        tv_lable_new.setBackground(CommonField.hmColorGloble_AnnouncementLable.get(wfcolor));
                    }
                    tv_label.setText(ks.tagcaption);

                    tv_label.setTag(ks);

                    tv_label.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AnnouncementsGet.AnnouncementsGetResult.KeyWord tag = (AnnouncementsGet.AnnouncementsGetResult.KeyWord) view.getTag();
                            String s = tag.tagcaption;
                            if (s != null && s.trim().length() > 0) {
                                Intent intent = new Intent();
                                intent.putExtra("keywordcaption", s);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setClass(activity, NewsListActivity.class);
                            }
                        }
                    });
                    viewLables.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            int keywordtagid = 0;
                            int wfformdocid = 0;
                            try {
                                keywordtagid = Integer.parseInt(ks.keywordtagid);
                                wfformdocid = Integer.parseInt(ks.wfformdocid);
                            } catch (Exception e) {

                            }
                            AndroidMethod.bottomButtonPerformClick(CommonField.chatNewActivity, ItemType.TODO);
                        }
                    });

                    contentFlowLayout.addView(viewLables);
                    isvisible = true;
                }
            }
            // isvisible only turns true once a label is added. Example: captions {" ", ""} add
            // nothing, so the row ends up hidden.
            if (!isvisible)
                contentFlowLayout.setVisibility(View.GONE);
        } catch (Exception e) {
            contentFlowLayout.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }
    /**
     * Last image count computed in setLayerNews. It is shared by all rows and is only valid during
     * that call.
     */
    private int imgNum=0;
    /**
     * Fills the header, subject/content and image grid for one row. Its fields (appid, senderid,
     * subject, content, shareType) are overwritten on every bind.
     */
    private void setLayerNews(int position, ViewHolder vh, AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem item) {
        shareType="news";
        appid=item.appid;
        appid=AndroidMethod.delZeroMethod(appid);
        // Trims senderid before delZeroMethod. A null senderid throws here, and the
        // IndexOutOfBounds catch in onBindViewHolder does not handle that.
        senderid=item.senderid.trim();
        senderid=AndroidMethod.delZeroMethod(senderid);
        vh.tv_title2.setVisibility(View.GONE);
        // Glide is bound to the activity field, not the context, so activity must be set before
        // binding.
        Glide.with(activity).load(item.sender_pic).into(vh.riv_head);

        // A blank or null changeStr hides the "recent" line. The hide also matters because the
        // holder may be recycled from a row that showed one.
        if (item.changeStr!=null&&item.changeStr.trim().length()>0){
            vh.tv_recent.setVisibility(View.VISIBLE);
            vh.tv_recent.setText(item.changeStr);
        }else {
            vh.tv_recent.setVisibility(View.GONE);
        }


        vh.tv_title.setText(item.sender_name);
        subject=item.msubject;
        content=item.message_body;
        setTextViewContent(vh.tv_matter_subject,subject);
        setTextViewContent(vh.tv_matter_content,content);
        try {
            vh.tv_time.setText(AndroidMethod.getTimeStr1(context,item.date_created));
        }catch (Exception e){}
        vh.tv_address.setText(context.getResources().getString(R.string.issue));

        // Location cases, traced: loc name only gives "issuey"+loc with a map click. Loc and shop
        // name gives "issuey"+shop with a map click. Shop only, or neither, gives empty text.
        // Before showing it, the name is copied into userGeoField.locName.
        if (item.loc_locname!=null&&item.loc_locname.trim().length()>0&&
                (item.loc_shopname==null||item.loc_shopname.trim().equals(""))){
            String shopName = context.getResources().getString(R.string.issuey) + item.loc_locname;
            vh.tv_address.setText(shopName);
            item.userGeoField.locName = item.loc_locname;
            vh.tv_address.setTag(item.userGeoField);
            vh.tv_address.setOnClickListener(addressOnclickListener);
        }
        boolean locationIsShop=false;
        boolean locationIsWork=false;
        if (item.loc_shopname!=null&&item.loc_shopname.trim().length()>0){
            locationIsShop=true;
        }
        if (item.loc_locname!=null&&item.loc_locname.trim().length()>0){
            locationIsWork=true;
        }
        if (locationIsShop&&locationIsWork){
            String shopName = context.getResources().getString(R.string.issuey) + item.loc_shopname ;
            vh.tv_address.setText(shopName);
            item.userGeoField.locName=item.loc_shopname;
            vh.tv_address.setTag(item.userGeoField);
            vh.tv_address.setOnClickListener(addressOnclickListener);
        }
        // Clears the text whenever there is no loc name, which undoes the default "issue" label
        // set above.
        if (!locationIsWork) vh.tv_address.setText("");

        // A null elems list throws and counts as zero images, which hides the grid.
        try {
            imgNum=item.elems.size();
        } catch (Exception e) {
            imgNum=0;
        }
        if (imgNum > 0) {
            vh.gv.setVisibility(View.VISIBLE);
            // One grid adapter is created per holder and reused on rebinds, then filled again with
            // this item's images, elems and sizes.
            if (vh.gvAdapter==null) vh.gvAdapter=new AnnouncementListAdapterGV(context);
            vh.gvAdapter.init(vh.gv,item.images,item.elems,item.ivWidth,item.ivHeight,imgNum-9);
            vh.gv.setAdapter(vh.gvAdapter);
        } else {
            vh.gv.setVisibility(View.GONE);
        }

        // Stores the position as the tag, because newsClickListener is one shared listener and
        // gets the item through al.get(tag).
        vh.ll_arrow.setTag(position);
        vh.ll_arrow.setOnClickListener(newsClickListener);
    }
    /**
     * Opens the map screen for the UserGeoField1 stored in the view's tag, as an "xy" extra of
     * "latitude longitude" plus the location name. Any failure, such as a missing tag, is printed
     * and nothing opens.
     */
    View.OnClickListener addressOnclickListener=new View.OnClickListener() {
        GetNewsFeedListResult.UserGeoField1 addressBean;
        @Override
        public void onClick(View v) {
            try {
                addressBean=(GetNewsFeedListResult.UserGeoField1)v.getTag();
                String xy = addressBean.latitude + " " + addressBean.longitude;
                Intent intent = AndroidMethod.getMapIntent(context);
                intent.putExtra("xy", xy);
                intent.putExtra("address", addressBean.locName);
                intent.putExtra("chatmap", "WeiYingGouFragment");
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Fills the comment count and bubble, then gives the count label, comments button and share
     * button the shared click listener, each tagged with the position.
     */
    private void setOperBar(int position, ViewHolder vh, AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem item) {
        int commentCount = Integer.valueOf(item.commentCount);
        if (commentCount>0)
            vh.tv_numComment.setText(commentCount + " "+context.getString(R.string.num_comments));
        else
            vh.tv_numComment.setText("");

        // Zero hides the count and bubble. A positive count shows the label and ll_num. The inner
        // else is reached only for a negative count and hides both.
        if (commentCount==0){
            vh.tv_numComment.setVisibility(View.GONE);
            vh.tv_bubble.setVisibility(View.GONE);
        }else {
            if (commentCount > 0) {
                vh.tv_numComment.setVisibility(View.VISIBLE);
            } else {
                vh.tv_numComment.setVisibility(View.GONE);
                vh.tv_bubble.setVisibility(View.GONE);
            }
            vh.ll_num.setVisibility(View.VISIBLE);
        }
        // The bubble appears only for bubbleText above 0, and this overrides the hide done above
        // when the count is zero. Example: 0 comments with bubbleText 2 shows the bubble reading
        // "2".
        vh.tv_bubble.setText(item.bubbleText+"");
        if (item.bubbleText>0) vh.tv_bubble.setVisibility(View.VISIBLE);
        else vh.tv_bubble.setVisibility(View.GONE);

        vh.tv_numComment.setOnClickListener(commonClickListener);
        vh.tv_numComment.setTag(position);

        vh.ll_comments.setTag(position);
        vh.ll_comments.setOnClickListener(commonClickListener);

        vh.ll_share.setTag(position);
        vh.ll_share.setOnClickListener(commonClickListener);
    }
    /**
     * Runs after setTextViewContent, because Linkify only scans text already in the view. Only web
     * URLs become links.
     */
    private void setLinkify(ViewHolder vh) {
        if (vh.tv_matter_content.getText()!=null) Linkify.addLinks(vh.tv_matter_content,Linkify.WEB_URLS);
    }
    /**
     * Linear search through the array, comparing with equals. Used to check whether a bracketed
     * token is a known expression name.
     */
    public static boolean arryContains(String[] ss, String s) {
        return Arrays.asList(ss).contains(s);
    }
    /**
     * Shared by the count label, comments and share buttons, and told apart by view id. Before any
     * action it publishes the item to CommonField.thisAnnouncement and records its position on the
     * item.
     */
    OnClickListener commonClickListener=new OnClickListener() {
        @Override
        public void onClick(View v) {
            int position=(int)v.getTag();
            clickItem=al.get(position);
            CommonField.thisAnnouncement=clickItem;
            clickItem.position=position;
            switch (v.getId()){
                case R.id.ll_top_footerItem:
                case R.id.tv_numComment:
                    // The count label opens details with gotoReview on and no keyboard. The
                    // comments button opens the same screen with showSoft on.
                    gotoDetailsActivity(position,clickItem,false,true,false);
                    break;
                case R.id.ll_comments:
                    gotoDetailsActivity(position,clickItem,true,true,false);
                    break;
                case R.id.ll_share:
                    gotoShareActivity(clickItem);
                    break;
            }
        }
    };

    /**
     * Shared by the arrow and title views. The tag holds the row position, and the view id picks
     * the action.
     */
    OnClickListener newsClickListener=new OnClickListener() {
        @Override public void onClick (View v) {
            int i = (int) v.getTag();
            clickItem = al.get(i);
            switch (v.getId()) {
                case R.id.ll_arrow:
                    wfformdocid=clickItem.formdocid;
                    senderid=clickItem.senderid;
                    whoLookValue = clickItem.wfstateseq;
                    String title = clickItem.msubject;
                    String videoUrl = "";
                    if (clickItem.videourl != null && clickItem.videourl.trim().length() > 0)
                        videoUrl = clickItem.videourl;
                    String thumbnails = "";
                    if (clickItem.thumbnails != null && clickItem.thumbnails.trim().length() > 0)
                        thumbnails = clickItem.thumbnails;

                    // Maps visibility codes to labels: "6" is public, "5" followers, "4" friend
                    // circle, "2" private. Any other code falls through to the literal "6".
                    String whoCanSee;
                    if (whoLookValue.equals("6"))//公开（6）
                        whoCanSee = activity.getString(R.string.Public);
                    else if (whoLookValue.equals("5"))//(关注我的人 5)
                        whoCanSee = activity.getString(R.string.focusMe);
                    else if (whoLookValue.equals("4"))//(我的朋友圈 4)
                        whoCanSee = activity.getString(R.string.Circle_of_friends);
                    else if (whoLookValue.equals("2"))//(私有 2)
                        whoCanSee = activity.getString(R.string.Private);
                    else
                        whoCanSee = "6";

                    // Builds a draft from the clicked item and stores it in the static
                    // IssueNewsActivity.draftIssueInfo, where the editing screen can find it.
                    IssueInfo item = new IssueInfo();
                    item.setWhoLookValue(whoLookValue);
                    item.videoUrl = videoUrl;//视频
                    item.thumbnails = thumbnails;//缩略图
                    item.setEnterText(title);
                    item.loc_locname=clickItem.loc_locname;
                    try {
                        item.setLongitude(clickItem.userGeoField.longitude);
                        item.setLatitude(clickItem.userGeoField.latitude);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    item.setPostionText(clickItem.loc_locname);
                    // Only the first collection is read, because of the break. With no
                    // collections, collect_id, picNum and hasRef keep the draft's defaults.
                    for (AnnouncementsGet.AnnouncementsGetResult.Collection collection:clickItem.collections){
                        item.collect_id = collection.collect_id + "";
                        // Cuts off a decimal suffix. Example: a collect_id of 12.0 becomes "12.0",
                        // then "12".
                        if (item.collect_id.contains("."))item.collect_id=item.collect_id.substring(0,item.collect_id.indexOf("."));
                        item.hasRef=clickItem.hasRef;
                        item.picNum=collection.elems.size();
                        break;
                    }
                    // appid is compared as both "6" and "6.0", since the value may arrive in
                    // either form. Either one forces hasRef on the draft.
                    appid=clickItem.appid;
                    if (appid.equals("6")||appid.equals("6.0"))
                        item.hasRef=true;
                    item.setTags(getStrTags(clickItem.keywords));
                    IssueNewsActivity.draftIssueInfo = item;
                    CommonField.thisAnnouncement = clickItem;
                    clickItem.isShareContent=true;

                    // FLAG_ACTIVITY_NEW_TASK is set because context may not be an Activity when
                    // startActivity is called.
                    intent = new Intent();
                    intent.setClass(context, AnnounceListMenuActivity.class);
                    intent.putExtra("wfformdocid", wfformdocid);
                    intent.putExtra("senderid",senderid);
                    intent.putExtra("whocansee", whoCanSee);
                    intent.putExtra("from", AnnouncementListFragment.TAG);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
                // Both ids open NewsActivity for the clicked item with isShareContent false and no
                // soft keyboard. The item and position are passed through CommonField.
                case R.id.ll_titlePart_ref:
                case R.id.ll_ref_inner: //转发过来的内容
                    clickItem.isShareContent=false;
                    CommonField.thisPosition=i;
                    CommonField.thisAnnouncement=clickItem;
                    intent = new Intent();
                    CommonField.thisAnnouncement=clickItem;
                    intent.setClass(context, NewsActivity.class);
                    intent.putExtra("isFirstIn",true);
                    intent.putExtra("showSoft", "false");
                    context.startActivity(intent);
                    break;
                // Opens NewsActivity only for appid 5 or 6, in either string form. Other apps do
                // nothing on a title tap.
                case R.id.ll_titlePart:
                    appid=clickItem.appid;
                    if (appid.equals("5")||appid.equals("5.0")||appid.equals("6")||appid.equals("6.0")){
                        CommonField.thisAnnouncement=clickItem;
                        CommonField.thisPosition = i;
                        clickItem.isShareContent=true;
                        intent = new Intent();
                        intent.setClass(context, NewsActivity.class);
                        intent.putExtra("isFirstIn",true);
                        context.startActivity(intent);
                    }
                    break;
            }
        }
    };
    /**
     * Shows a QR dialog for the announcement in CommonField.thisAnnouncement and does nothing when
     * it is null. The cover image is firstImageSrc, or firstImage if that is null.
     */
    public void showQrDialog(String url){
        if (CommonField.thisAnnouncement!=null) {
            AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem item = CommonField.thisAnnouncement;
            appid=item.appid;
            String html2Url = makeShareHtmlUrl(item);
            String fromImage = item.firstImageSrc;
            if (fromImage==null) fromImage=item.firstImage;
            String contentTitle = item.msubject;
            String senderHead = item.sender_pic;
            String senderName = item.sender_name;
            String subject = item.message_body;
            DialogQrInfo dialogQrInfo = new DialogQrInfo();
            dialogQrInfo.qr = url;
            dialogQrInfo.head1 = fromImage;
            dialogQrInfo.title = contentTitle;
            dialogQrInfo.head2 = senderHead;
            dialogQrInfo.sendUserName = senderName;
            DialogQr dialogQr = new DialogQr(context, dialogQrInfo, 4);
            dialogQr.show();
        }
    }
    /**
     * Passes the three flags as boolean extras. isShareContent mirrors hasRef, so the details
     * screen knows whether it is showing shared content.
     */
    private void gotoDetailsActivity(int position, AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem item, boolean showSoft, boolean gotoReview, boolean isFirstIn) {
        appid=item.appid;
        intent=new Intent();
        if (showSoft)
            intent.putExtra("showSoft", true);
        else
            intent.putExtra("showSoft", false);
        if (gotoReview)
            intent.putExtra("gotoReview", true);
        else
            intent.putExtra("gotoReview", false);
        if (isFirstIn)
            intent.putExtra("isFirstIn", true);
        else
            intent.putExtra("isFirstIn", false);
        // Details reads the item from CommonField.thisAnnouncement, so theType is copied onto it
        // before the screen starts.
        CommonField.thisAnnouncement=item;
        CommonField.thisAnnouncement.theType=theType;
        if (item.hasRef)
            item.isShareContent=true;
        else
            item.isShareContent=false;

        intent.putExtra("from", TAG);
        intent.setClass(context, AnnouncementActivity.class);
        context.startActivity(intent);
    }
    /**
     * Builds share values and sets CommonField.thisAnnouncement to the item. Nothing is started or
     * returned from here.
     */
    public void gotoShareActivity(AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem item) {
        new Intent();
        appid=item.appid;
        String shareUrl = makeShareHtmlUrl(item);
        String fromImage = item.firstImageSrc;
        if (fromImage==null) fromImage=item.firstImage;
        String contentTitle = item.msubject;
        String senderHead = item.message_body;
        String subject = item.wfstateseq;
        CommonField.thisAnnouncement=item;
    }
    /**
     * CommonField.endpoint must contain "site/public". Otherwise indexOf returns -1 and substring
     * throws. The base is everything before that marker.
     */
    private String makeShareHtmlUrl(AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem item) {
        String url = "";
        String appid = item.appid;
        String formdocid = item.formdocid;
        String shopid = CommonField.endpoint;
        url = shopid.substring(0, shopid.indexOf("site/public"));

        // appid 4 (or "4.0") adds the store-news share path, appid 5 (or "5.0") the news-detail
        // path, each with formdocid and CommonField.scopeid. Any other appid leaves only the base.
        // The result then goes through AndroidMethod.makeSharefcodeUrl.
        if (appid.equals("4") || appid.equals("4.0")) {
            url = url + "estores/index.php/Mall/News/share?&beginappi&action=store_news&formdocId=" + formdocid + "&scopeid=" + CommonField.scopeid + "&endappi";
        } else if (appid.equals("5") || appid.equals("5.0")) {
            url = url + "estores/index.php/Mall/News/share?&beginappi&action=newsdetail&formdocId=" + formdocid + "&scopeid=" + CommonField.scopeid + "&endappi";
        }
        String html = AndroidMethod.makeSharefcodeUrl(url);

        return html;
    }

    //普通字符匹配表情图标
    private void setTextViewContent(TextView tv, String msg) {
        // The strings "0" and "0.0" count as empty and hide the view, the same as null.
        if (msg != null && !msg.equals("0.0") && !msg.equals("0")) {
            msg = AndroidMethod.delZeroMethod(msg);
            msg_change = changeMsg(msg);
            // Spans are looked up by the converted text in CommonField.HashMap_font_animate first.
            // On a hit they are shown as they are, and the view is made visible even if the text
            // is blank.
            spannableString = CommonField.HashMap_font_animate.get(msg_change);
            if (spannableString == null) {
                try {
                    // On a miss the spans come from handler. The view is hidden when the result is
                    // blank after trimming, and a failure while building leaves the old text in
                    // place.
                    spannableString = handler(tv, msg_change);
                    boolean isunicode = msg.contains("]");
                    tv.setText(spannableString);
                    if (spannableString.toString().trim().length() > 0)
                        tv.setVisibility(View.VISIBLE);
                    else
                        tv.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                tv.setVisibility(View.VISIBLE);
                tv.setText(spannableString);
            }
        } else {
            tv.setText("");
            tv.setVisibility(View.GONE);
        }
    }

    // Replaces face codes with animated gif spans, falling back to png images
    private SpannableStringBuilder handler(TextView textView, String message) {
        SpannableStringBuilder sb = new SpannableStringBuilder(message);
        // Matches four-character face codes f000 through f099 and f100 through f107, so 108 codes
        // in all. Example: "hi f012" gets a span over characters 3 to 7.
        String regex = "f0[0-9]{2}|f10[0-7]";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(message);
        // Each match gets at most one span. The gif asset is tried first, and any exception while
        // opening or wrapping it falls back to the png asset.
        while (m.find()) {
            String sign = m.group();
            try {

                String name = "face/gif/" + sign + ".gif";
                InputStream is = context.getAssets().open(name);
                // The update callback redraws the TextView for each animation step. It keeps a
                // reference to this text view for as long as the drawable lives.
                final AnimatedGifDrawable drawable = new AnimatedGifDrawable(context, is, new AnimatedGifDrawable.UpdateListener() {
                    @Override
                    public void update() {
                        textView.postInvalidate();
                    }
                }, sign);

                @SuppressWarnings("static-access")
                AnimatedImageSpan span = new AnimatedImageSpan(drawable);
                // Exclusive-exclusive bounds mean text typed next to the code does not join the
                // span.
                sb.setSpan(span, m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                is.close();
            } catch (Exception e) {
                String name = "face/png/" + sign + ".png";
                try {
                    Bitmap bitmap = null;
                    // Scaled png bitmaps are cached by code in the static
                    // CommonField.hashMap_bitmap, so each face is decoded and scaled to faceSize
                    // dp (converted to pixels) once and then shared.
                    if (CommonField.hashMap_bitmap.get(sign) != null) {
                        bitmap = CommonField.hashMap_bitmap.get(sign);
                    } else {
                        int faceSize = AndroidMethod.dip2px(context, CommonField.faceSize);
                        InputStream inputStream = context.getAssets().open(name);
                        bitmap = BitmapFactory.decodeStream(inputStream);
                        inputStream.close();
                        bitmap = Bitmap.createScaledBitmap(bitmap, faceSize, faceSize, true);
                        CommonField.hashMap_bitmap.put(sign, bitmap);
                    }
                    ImageSpan imageSpan = new ImageSpan(context, bitmap);
                    sb.setSpan(imageSpan, m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                e.printStackTrace();
            }
        }
        return sb;
    }

    /**
     * Only text holding a "]" goes through changeStr. The result is also stored in msg_change.
     */
    private String changeMsg(String msg) {
        boolean hasBracket = msg.contains("]");

        if (hasBracket)
            msg_change = changeStr(msg);
        else
            msg_change = msg;
        return msg_change;
    }

    // Replaces bracketed expression names with their face codes
    private String changeStr(String msg) {
        boolean hasLeft = false;
        boolean hasRight = false;
        char[] file_char = msg.toCharArray();
        String tmpStr = "";
        String resultStr = "";
        for (char ch : file_char) {
            // A new "[" throws away any open token, so in "[a[b]" only "[b]" is checked.
            if (ch == '[') {
                if (hasLeft == true) tmpStr = "";
                if (hasRight == false) {
                    hasLeft = true;
                    tmpStr = "";
                } else {
                    hasLeft = false;
                }
            }
            // A "]" with no open "[" resets both flags, so a stray "]" is copied through
            // unchanged.
            if (ch == ']') {
                if (hasLeft == true) {
                    hasRight = true;
                } else {
                    hasRight = false;
                    hasLeft = false;
                }
            }
            tmpStr = tmpStr + ch;
            resultStr += ch;
            if (hasLeft == true && hasRight == true) {
                boolean unicodeSelect = arryContains(Expressions.expressionImgNames_chinese, tmpStr);
                if (unicodeSelect) {
                    int index = AndroidMethod.getIndex(Expressions.expressionImgNames_chinese, tmpStr);
                    String face_String = Expressions.expressionImgNames_fChinese[index];
                    String target = tmpStr.replace("[", "").replace("]", "");
                    String regex = "\\[" + target + "\\]";
                    // replaceAll acts on everything built so far, so earlier copies of the same
                    // token are also replaced. The token text is placed into the regex between
                    // escaped brackets.
                    resultStr = resultStr.replaceAll(regex, face_String);
                    hasLeft = false;
                    hasRight = false;
                    tmpStr = "";
                } else {
                    hasLeft = false;
                    hasRight = false;
                    tmpStr = "";
                }
            }
        }
        return resultStr;
    }
    /**
     * Joins non-blank captions with "&!" and drops the trailing separator. Example: ["a", " ",
     * "b"] gives "a&!b&!", which becomes "a&!b". A null or empty list gives "".
     */
    private String getStrTags(ArrayList<AnnouncementsGet.AnnouncementsGetResult.KeyWord> keywords) {
        String tag = "";
        if (keywords != null && keywords.size() != 0) {
            for (AnnouncementsGet.AnnouncementsGetResult.KeyWord k : keywords) {
                String tagcaption = k.tagcaption;
                if (tagcaption != null && tagcaption.trim().length() > 0)
                    tag = tag + tagcaption + "&!";
            }
            if (tag.contains("&!")) tag = tag.substring(0, tag.lastIndexOf("&!"));
        }
        return tag;
    }

    /**
     * Static fields shared by every adapter instance. They are set in the constructor, and
     * labelInfoList is reloaded in pushToTagList.
     */
    private static Dao<LabelInfo, Integer> labelInfoDao;
    private static List<LabelInfo> labelInfoList;
    private static Dao<LabelInfoSys, Integer> labelInfoSysDao;
    private static List<LabelInfoSys> labelInfoSysList;
    /**
     * An inner class, so each holder uses the adapter's context, fragment and long-click listener.
     * One feedback adapter and one member adapter are made per holder and reused on each bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public View convertView;
        public AnnouncementListAdapterGV gvAdapter;
        public View news_item;
        public LinearLayout ll_titlePart;

        public TextView tv_recent;

        public RoundImageView riv_head;
        public TextView tv_title;
        public TextView tv_title2;


        public TextView tv_time;
        public TextView tv_address;
        public LinearLayout ll_arrow;

        public MyGridView gv;
        public FlowLayout ll_tags;
        public TextView tv_matter_subject;
        public TextView tv_matter_content;

        public LinearLayout ll_level1;

        public RecyclerView recyclerView_feedback;
        public RecyclerView recyclerView_users;
        public LinearLayout ll_me_status;
        public ImageView iv_me_icon;
        public ImageView iv_me_status;
        public TextView tv_me_status;
        public MatterUserAnnouncementAdapter userAdapter;
        public LinearLayoutManager layoutManager;
        public AnnouncementFeedBackAdapter feedBackAdapter;

        public LinearLayout ll_num;
        public LinearLayout ll_numLike;
        public ImageView iv_numLike;
        public TextView tv_numLike;
        public TextView tv_numComment;
        public TextView tv_bubble;
        public LinearLayout ll_like;
        public ImageView iv_like;
        public TextView tv_like;
        public LinearLayout ll_comments;
        public LinearLayout ll_share;
        public LinearLayout ll_top_footerItem;
        public ImageView riv_head_footerItem;
        public TextView tv_title_footerItem;
        public TextView tv_theTime_footerItem;
        public TextView tv_content_footerItem;
        public ImageView sub_the_image_footerItem;
        /**
         * Finds the row views and wires both nested lists once per holder. fragment must be a
         * non-null AnnouncementListFragment here, because its str_title and str_content become the
         * long-click tags.
         */
        @SuppressLint("ClickableViewAccessibility")
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            convertView = itemView;
            news_item=itemView.findViewById(R.id.news_item);
            ll_titlePart=convertView.findViewById(R.id.ll_titlePart);
            tv_recent=convertView.findViewById(R.id.tv_recent);
            riv_head = convertView.findViewById(R.id.riv_head);
            tv_title = convertView.findViewById(R.id.tv_title);
            tv_title2 = convertView.findViewById(R.id.tv_title2);

            tv_time = convertView.findViewById(R.id.tv_time);
            tv_address = convertView.findViewById(R.id.tv_address);
            ll_arrow=convertView.findViewById(R.id.ll_arrow);

            gv = convertView.findViewById(R.id.gv);
            ll_tags = convertView.findViewById(R.id.ll_tags);
            tv_matter_subject = convertView.findViewById(R.id.tv_the_subject);
            // The tag is the label prefixed to the "copied" toast. The long-click listener reads
            // it as a String.
            tv_matter_subject.setTag(fragment.str_title);
            tv_matter_subject.setOnLongClickListener(longClickListener);
            tv_matter_content = convertView.findViewById(R.id.tv_the_content);
            tv_matter_content.setTag(fragment.str_content);
            tv_matter_content.setOnLongClickListener(longClickListener);

            ll_level1=itemView.findViewById(R.id.ll_level1);
            recyclerView_feedback=itemView.findViewById(R.id.recyclerView_feedback);
            recyclerView_users=itemView.findViewById(R.id.recyclerView_users);
            ll_me_status=itemView.findViewById(R.id.ll_me_status);
            iv_me_icon=itemView.findViewById(R.id.iv_me_icon);
            iv_me_status=itemView.findViewById(R.id.iv_me_status);
            tv_me_status=itemView.findViewById(R.id.tv_me_status);
            // MatterUserAnnouncementAdapter is given these views through a
            // MatterAdapter.TempHolder, so it can update the "me" status views next to the member
            // strip.
            MatterAdapter.TempHolder tempHolder=new MatterAdapter.TempHolder();
            tempHolder.recyclerView_users=recyclerView_users;
            tempHolder.ll_me_status=ll_me_status;
            tempHolder.iv_me_icon=iv_me_icon;
            tempHolder.iv_me_status=iv_me_status;
            tempHolder.tv_me_status=tv_me_status;
            // The member strip scrolls horizontally, and it starts empty until onBindViewHolder
            // calls updateData.
            userAdapter=new MatterUserAnnouncementAdapter(context,fragment,new ArrayList<>(),tempHolder);
            layoutManager=new LinearLayoutManager(context, RecyclerView.HORIZONTAL,false);
            recyclerView_users.setLayoutManager(layoutManager);
            recyclerView_users.setAdapter(userAdapter);

            // isFromList is set to true on the feedback adapter, and it is given the fragment. The
            // list is vertical, with a divider decoration added once here.
            feedBackAdapter=new AnnouncementFeedBackAdapter(context,new ArrayList<>());
            feedBackAdapter.fragment=fragment;
            feedBackAdapter.isFromList=true;
            layoutManager=new LinearLayoutManager(context,RecyclerView.VERTICAL,false);
            recyclerView_feedback.addItemDecoration(new RecycleViewCustomDecoration(context, LinearLayoutManager.VERTICAL));
            recyclerView_feedback.setLayoutManager(layoutManager);
            recyclerView_feedback.setAdapter(feedBackAdapter);

            ll_num=convertView.findViewById(R.id.ll_num);
            ll_numLike=convertView.findViewById(R.id.ll_numLike);
            iv_numLike=convertView.findViewById(R.id.iv_numLike);
            tv_numLike=convertView.findViewById(R.id.tv_numLike);
            tv_numComment=convertView.findViewById(R.id.tv_numComment);
            tv_bubble=convertView.findViewById(R.id.tv_bubble);

            ll_like=convertView.findViewById(R.id.ll_like);
            iv_like=convertView.findViewById(R.id.iv_like);
            tv_like=convertView.findViewById(R.id.tv_like);
            ll_comments=convertView.findViewById(R.id.ll_comments);
            ll_share=convertView.findViewById(R.id.ll_share);

            ll_top_footerItem=convertView.findViewById(R.id.ll_top_footerItem);
            riv_head_footerItem=convertView.findViewById(R.id.riv_head_footerItem);
            tv_title_footerItem=convertView.findViewById(R.id.tv_title_footerItem);
            tv_theTime_footerItem=convertView.findViewById(R.id.tv_theTime_footerItem);
            tv_content_footerItem=convertView.findViewById(R.id.tv_content_footerItem);
            sub_the_image_footerItem=convertView.findViewById(R.id.sub_the_image_footerItem);
        }
    }
    /**
     * Copies the pressed TextView's visible text to the clipboard and shows its tag label followed
     * by fragment.str_clipboard_ok. Returning true consumes the press, so no normal click fires
     * after it.
     */
    View.OnLongClickListener longClickListener=new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            TextView textView = (TextView) v;
            String title = (String) v.getTag();
            ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(textView.getText().toString());
            Toast.makeText(context, title + fragment.str_clipboard_ok, Toast.LENGTH_SHORT).show();
            return true;
        }
    };
}
