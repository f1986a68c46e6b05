package com.garrania.news.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import com.j256.ormlite.dao.Dao;
import com.garrania.R;
import com.garrania.WPService;
import com.garrania.base.BaseYSJActivity;
import com.garrania.chatnew.db.LabelInfo;
import com.garrania.chatnew.db.LabelInfoSys;
import com.garrania.common.AndroidMethod;
import com.garrania.custom.FlowLayout;
import com.garrania.inter_face.DoneListener;
import com.garrania.inter_face.SegmentViewListener;
import com.garrania.model.BaseResult;
import com.garrania.model.GetChatForumCommentResult;
import com.garrania.model.GetNewsFeedListResult;
import com.garrania.model.NewsFeedSetLikeRequest;
import com.garrania.model.TagsSetObjectRequest;
import com.garrania.newsmain.activity.NewsListActivity;
import com.garrania.newsmain.adapter.NewsFeedbackAdapter_review_new;
import com.garrania.newsmain.adapter.NewsSimpleAdapter_like;
import com.garrania.newsmain.adapter.NewsSimpleAdapter_share;
import com.garrania.newsmain.bean.MerchantsPushItem;
import com.garrania.ormlite.news.NewsFeedback;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class NewsActivity extends BaseYSJActivity implements View.OnLayoutChangeListener {

    private static String id_user;
    private static List<LabelInfo> labelInfoList;
    private static Dao<LabelInfo, Integer> labelInfoDao;
    private static Dao<LabelInfoSys, Integer> labelInfoSysDao;

    public static Context context;

    /**
     * Hosts the like, comment and tag controls for one news item (thisItem). Each like or comment
     * control has an "_invis" twin that is always updated alongside it, so any change to one must
     * also be made to the other.
     */
    public static class PlaceholderFragment extends Fragment implements SegmentViewListener, View.OnClickListener, DoneListener {



        private List<NewsFeedback> db_items; // 封装数据的集合

        private MerchantsPushItem thisItem;
        private ListView listView;
        private Activity activity;
        private View footerNorecord;
        private TextView tv_noContent;

        private View headerLoad;
        private Intent intent;
        private String re_forumnoteid;

        private TextView tv_like_invis;
        private ImageView iv_like_invis;
        private TextView tv_numLike_invis;
        private ImageView iv_numLike_invis;
        private LinearLayout ll_numLike_invis;
        private LinearLayout ll_num_invis;
        private TextView tv_numComment_invis;

        public List<GetChatForumCommentResult.Comment> al_chatForumComment_like = new ArrayList<GetChatForumCommentResult.Comment>();
        public List<GetChatForumCommentResult.Comment> al_chatForumComment_share = new ArrayList<GetChatForumCommentResult.Comment>();

        private NewsFeedbackAdapter_review_new reviewAdapter;
        private NewsSimpleAdapter_like likeAdapter;
        private NewsSimpleAdapter_share shareAdapter;

        /**
         * Static, so whichever fragment last set it receives "setLike" after a successful like
         * call.
         */
        public static DoneListener listenerFragment;
        public static DoneListener commentListLevel2_doneListener;
        private Boolean loadNow = false;
        private String sessionId_fram;
        private String id_frame;
        private String formdocid;
        private WPService restService_fram;

        /**
         * Rebuilds the tag chips from scratch. Tags with a blank caption get no chip. Any
         * exception, including a null list or a null caption, is printed and stops the remaining
         * tags, so the layout can end up partly filled.
         */
        public void pushToTagList(FlowLayout flowLayout, ArrayList<GetNewsFeedListResult.Tag> list) {
            flowLayout.removeAllViews();
            try {

                // A null list throws here and is swallowed below, which leaves the layout empty.
                list.size();
                boolean addedCaption = false;
                for (GetNewsFeedListResult.Tag aList : list) {
                    if (aList.keywordcaption.trim().length() > 0) {

                        View view = View.inflate(context, R.layout.label_tag_layout, null);

                        TextView tv_label = (TextView) view.findViewById(R.id.tv_label);
                        View line_label = view.findViewById(R.id.line_label);
                        TextView tv_add = (TextView) view.findViewById(R.id.tv_add);
                        TextView tv_lable_new = (TextView) view.findViewById(R.id.tv_lable_new);
                        // A caption found in the system tag table shows no add button. Otherwise,
                        // a caption found in the user's own tag table shows the check mark with
                        // the separator hidden. The system table is checked first and wins when a
                        // caption is in both.
                        final List<LabelInfoSys> temp = labelInfoSysDao.queryBuilder().where().eq("keywordcaption", aList.keywordcaption).query();
                        final List<LabelInfo> queryList = labelInfoDao.queryBuilder().where().eq("keywordcaption", aList.keywordcaption).query();
                        if (temp != null && temp.size() > 0) {
                            tv_add.setVisibility(View.GONE);
                            tv_label.setBackgroundResource(R.drawable.label_selector_tag_nomal);
                        } else if (queryList != null && queryList.size() > 0) {
                            line_label.setVisibility(View.GONE);
                            tv_add.setText("√");
                        }
                        tv_lable_new.setText("# " + aList.keywordcaption);
                        tv_lable_new.setTag(aList);

                        tv_label.setText(aList.keywordcaption);
                        tv_label.setTag(aList);
                        tv_label.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                GetNewsFeedListResult.Tag temp = (GetNewsFeedListResult.Tag) view.getTag();
                                String keywordcaption = temp.keywordcaption;
                                if (keywordcaption != null && keywordcaption.trim().length() > 0) {
                                    Intent intent = new Intent();
                                    intent.putExtra("keywordcaption", keywordcaption);
                                    // The activity is started through the static context, which
                                    // may not be an Activity. Android requires NEW_TASK in that
                                    // case.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.setClass(activity, NewsListActivity.class);
                                    context.startActivity(intent);
                                }
                            }
                        });
                        tv_add.setTag(aList);
                        // Toggles the tag between favourite and not favourite
                        tv_add.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                GetNewsFeedListResult.Tag temp1 = (GetNewsFeedListResult.Tag) v.getTag();
                                // This overwrites the id on the Tag object held by the chip, so
                                // later clicks on the same chip send the converted value.
                                temp1.keywordtagid = AndroidMethod.delZeroMethod(temp1.keywordtagid);
                                LabelInfo info = new LabelInfo();
                                info.setKeywordcaption(temp1.keywordcaption);
                                info.setKeywordtagid(temp1.keywordtagid);
                                // The list is reloaded on every click so that it reflects earlier
                                // toggles. If the query fails, the previously loaded static list
                                // is used instead.
                                try {
                                    labelInfoList = labelInfoDao.queryForAll();
                                } catch (SQLException e1) {
                                    e1.printStackTrace();
                                }
                                boolean isDel = false;
                                // Tags are matched by caption, not by id. A removal sends
                                // keywordtagid to the server, while an addition sends the caption.
                                // Only the first matching row is deleted.
                                for (int i = 0; i < labelInfoList.size(); i++) {
                                    if (temp1.keywordcaption.equals(labelInfoList.get(i).getKeywordcaption())) {
                                        isDel = true;

                                        TagsSetObjectRequest temp = new TagsSetObjectRequest();
                                        temp.userid = id_user;
                                        temp.remove_keywordtagids.add(temp1.keywordtagid);
                                        tagsSetObject(temp);

                                        Toast.makeText(context, context.getString(R.string.tip_tag_unfavorite) + temp1.keywordcaption, Toast.LENGTH_LONG).show();
                                        tv_add.setText("+");
                                        try {
                                            labelInfoDao.delete(labelInfoList.get(i));
                                        } catch (SQLException e) {
                                            e.printStackTrace();
                                        }
                                        AndroidMethod.refreshAllAdapterInNews();
                                        break;
                                    }
                                }
                                if (!isDel) {
                                    try {
                                        labelInfoDao.create(info);
                                    } catch (SQLException e) {
                                        e.printStackTrace();
                                    }
                                    line_label.setVisibility(View.GONE);
                                    tv_add.setText("√");
                                    AndroidMethod.refreshAllAdapterInNews();

                                    TagsSetObjectRequest temp = new TagsSetObjectRequest();
                                    temp.userid = id_user;
                                    temp.add_keywordcaptions.add(temp1.keywordcaption);
                                    tagsSetObject(temp);

                                    Toast.makeText(context, context.getString(R.string.tip_tag_favorite) + temp1.keywordcaption, Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                        flowLayout.addView(view);
                        addedCaption = true;
                    }
                }
                if (!addedCaption) {
                    flowLayout.removeAllViews();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Toggles the like on one comment row in db_items. position must be a valid index both now
         * and when the reply arrives, because the callback reads the same index again. The local
         * row changes only after the server accepts.
         */
        public void commentSetLike(int position) {
            NewsFeedSetLikeRequest request = new NewsFeedSetLikeRequest();
            NewsFeedback newsFeedback = db_items.get(position);
            request.re_forumnoteid = newsFeedback.getForumnoteid();
            request.userid = id_frame;
            if (newsFeedback.isLiked()) {
                request.setLike = false;
            } else {
                request.setLike = true;
            }

            System.out.println("发出Rest请求");
            restService_fram.newsFeedSetLike(sessionId_fram, request, new retrofit.Callback<BaseResult>() {
                @Override
                public void failure(RetrofitError arg0) {
                    Toast.makeText(activity, arg0.getMessage(), Toast.LENGTH_SHORT).show();

                }

                @Override
                public void success(BaseResult result, Response arg1) {
                    if (result != null && result.isSuccess) {
                        updateCommentLike(position);
                    }
                }
            });
        }

        /**
         * Asks the server for the opposite of the current like state. A null isLiked counts as not
         * liked, so the request sets the like. The local counts and icons change only in success,
         * after the server accepts.
         */
        public void getNewsFeedSetLike() {
            NewsFeedSetLikeRequest request = new NewsFeedSetLikeRequest();
            // Fills formdocid, which is sent with the request below.
            getformdocId();
            if (thisItem.feed.hasRef) {
                if (thisItem.isShareContent) {
                    if (thisItem.feed.theFeed.isLiked != null && thisItem.feed.theFeed.isLiked == true) {
                        request.setLike = !thisItem.feed.theFeed.isLiked;

                    } else {
                        request.setLike = true;
                    }
                } else {
                    if (thisItem.feed.isLiked != null && thisItem.feed.isLiked == true) {
                        request.setLike = !thisItem.feed.isLiked;

                    } else {
                        request.setLike = true;
                    }
                }
            } else {
                if (thisItem.feed.isLiked != null && thisItem.feed.isLiked == true) {
                    request.setLike = !thisItem.feed.isLiked;

                } else {
                    request.setLike = true;
                }
            }
            request.formdocid = formdocid;
            request.userid = id_frame;
            System.out.println("发出Rest请求");
            restService_fram.newsFeedSetLike(sessionId_fram, request, new retrofit.Callback<BaseResult>() {
                @Override
                public void failure(RetrofitError arg0) {
                    Toast.makeText(activity, arg0.getMessage(), Toast.LENGTH_SHORT).show();

                }

                @Override
                public void success(BaseResult result, Response arg1) {
                    if (result != null && result.isSuccess == true) {
                        updateSingle("setLike");
                        if (listenerFragment != null) {
                            listenerFragment.jobDone("setLike");
                        }

                    } else {
                        Toast.makeText(activity, result.message, Toast.LENGTH_SHORT).show();
                    }

                }
            });
        }

        /**
         * Any exception thrown while building or sending the request is swallowed, so a failed
         * like leaves the screen unchanged.
         */
        private void updateLike() {
            try {
                getNewsFeedSetLike();
            } catch (Exception e) {
            }
        }

        /**
         * The order matters here. The counts are read first, then setLike or setComment writes the
         * new values back into thisItem, and then the counts are read again. The visibility rules
         * below therefore use the updated numbers. Any operation other than the three names only
         * refreshes the visibility.
         */
        public void updateSingle(String operation) {
            Integer likeCount = 0;
            Integer commentCount = 0;
            Integer repostedCount = 0;
            Integer favouriteCount = 0;
            boolean isLiked = false;

            // When a shared item is shown (hasRef and isShareContent), the counts live on
            // feed.theFeed. In every other case they live on feed. setLike, setComment and
            // getNewsFeedSetLike pick the same target in the same way.
            if (thisItem.feed.hasRef) {
                if (!thisItem.isShareContent) {
                    likeCount = Integer.valueOf(thisItem.feed.likeCount);
                    commentCount = Integer.valueOf(thisItem.feed.commentCount);
                    repostedCount = Integer.valueOf(thisItem.feed.repostedCount);
                    favouriteCount = Integer.valueOf(thisItem.feed.favouriteCount);
                    // Unboxing a null isLiked throws here. The catch stores false, so the
                    // booleanValue() calls further down never see null for this item.
                    try {
                        isLiked = thisItem.feed.isLiked;
                    } catch (Exception ex) {
                        thisItem.feed.isLiked = false;
                    }
                } else {
                    likeCount = Integer.valueOf(thisItem.feed.theFeed.likeCount);
                    commentCount = Integer.valueOf(thisItem.feed.theFeed.commentCount);
                    repostedCount = Integer.valueOf(thisItem.feed.theFeed.repostedCount);
                    favouriteCount = Integer.valueOf(thisItem.feed.theFeed.favouriteCount);
                    try {
                        isLiked = thisItem.feed.theFeed.isLiked;
                    } catch (Exception ex) {
                        thisItem.feed.theFeed.isLiked = false;
                    }
                }
            } else {
                likeCount = Integer.valueOf(thisItem.feed.likeCount);
                commentCount = Integer.valueOf(thisItem.feed.commentCount);
                repostedCount = Integer.valueOf(thisItem.feed.repostedCount);
                favouriteCount = Integer.valueOf(thisItem.feed.favouriteCount);
                try {
                    isLiked = thisItem.feed.isLiked;
                } catch (Exception ex) {
                    thisItem.feed.isLiked = false;
                }
            }
            if (operation.equals("setLike")) {
                setLike(likeCount, isLiked);
            } else if (operation.equals("addComment") || operation.equals("reduceComment")) {
                setComment(operation, commentCount);
            }

            Boolean isLiked_Temp = false;
            int likeCount_temp = 0;
            int commentCount_temp = 0;
            int repostedCount_temp = 0;
            int favouriteCount_temp = 0;
            if (thisItem.feed.hasRef) {
                if (!thisItem.isShareContent) {
                    likeCount_temp = Integer.valueOf(thisItem.feed.likeCount);
                    commentCount_temp = Integer.valueOf(thisItem.feed.commentCount);
                    repostedCount_temp = Integer.valueOf(thisItem.feed.repostedCount);
                    favouriteCount_temp = Integer.valueOf(thisItem.feed.favouriteCount);
                    isLiked_Temp = thisItem.feed.isLiked.booleanValue();
                } else {
                    likeCount_temp = Integer.valueOf(thisItem.feed.theFeed.likeCount);
                    commentCount_temp = Integer.valueOf(thisItem.feed.theFeed.commentCount);
                    repostedCount_temp = Integer.valueOf(thisItem.feed.theFeed.repostedCount);
                    favouriteCount_temp = Integer.valueOf(thisItem.feed.theFeed.favouriteCount);
                    isLiked_Temp = thisItem.feed.theFeed.isLiked.booleanValue();
                }
            } else {
                likeCount_temp = Integer.valueOf(thisItem.feed.likeCount);
                commentCount_temp = Integer.valueOf(thisItem.feed.commentCount);
                repostedCount_temp = Integer.valueOf(thisItem.feed.repostedCount);
                favouriteCount_temp = Integer.valueOf(thisItem.feed.favouriteCount);
                isLiked_Temp = thisItem.feed.isLiked.booleanValue();
            }

            // When both counts are zero, the whole number row is hidden. Otherwise each count is
            // shown only when it is above zero.
            if (likeCount_temp == 0 && commentCount_temp == 0) {
                ll_num.setVisibility(View.GONE);
                ll_num_invis.setVisibility(View.GONE);
            } else {
                ll_num.setVisibility(View.VISIBLE);
                ll_numLike.setVisibility(View.VISIBLE);

                ll_numLike_invis.setVisibility(View.VISIBLE);
                if (commentCount_temp > 0) {
                    tv_numComment.setVisibility(View.VISIBLE);
                    tv_numComment_invis.setVisibility(View.VISIBLE);
                } else {
                    tv_numComment.setVisibility(View.GONE);
                    tv_numComment_invis.setVisibility(View.GONE);
                }
                if (likeCount_temp > 0) {
                    tv_numLike.setVisibility(View.VISIBLE);
                    iv_numLike.setVisibility(View.VISIBLE);

                    tv_numLike_invis.setVisibility(View.VISIBLE);
                    iv_numLike_invis.setVisibility(View.VISIBLE);
                } else {
                    tv_numLike.setVisibility(View.GONE);
                    iv_numLike.setVisibility(View.GONE);

                    tv_numLike_invis.setVisibility(View.GONE);
                    iv_numLike_invis.setVisibility(View.GONE);
                }
            }

        }

        /**
         * Adds or removes one comment and floors the result at 0. For example, 0 with
         * "reduceComment" stays 0 rather than becoming -1. The result is stored back on the same
         * feed object that updateSingle read.
         */
        private void setComment(String operation, int commentCount) {
            if (operation.equals("addComment"))
                commentCount += 1;
            else if (operation.equals("reduceComment"))
                commentCount -= 1;
            if (commentCount <= 0) commentCount = 0;
            if (thisItem.feed.hasRef) {
                if (!thisItem.isShareContent) {
                    thisItem.feed.commentCount = commentCount;
                } else {
                    thisItem.feed.theFeed.commentCount = commentCount;
                }
            } else {
                thisItem.feed.commentCount = commentCount;
            }
            tv_numComment_invis.setText(commentCount + " " + getString(R.string.num_comments));
            tv_numComment.setText(commentCount + " " + getString(R.string.num_comments));
            tv_news_comment.setText(commentCount + " ");
        }

        /**
         * isLiked is the state before the toggle. Showing the opposite icon and adjusting the
         * count by one gives the new state. For example, 3 likes and not liked becomes liked with
         * 4. A count that drops to 0 or below hides the number views, although the text is still
         * set.
         */
        private void setLike(int likeCount, boolean isLiked) {
            Integer selectCount = 0;
            if (!isLiked) {
                iv_like.setImageResource(R.drawable.liked_bar);
                tv_like.setText(getString(R.string.Liked));
                iv_like_invis.setImageResource(R.drawable.liked_bar);
                tv_like_invis.setText(getString(R.string.Liked));
                selectCount = likeCount + 1;
                tv_numLike.setVisibility(View.VISIBLE);
                tv_numLike_invis.setVisibility(View.VISIBLE);
            } else {
                iv_like.setImageResource(R.drawable.like_bar);
                tv_like.setText(getString(R.string.Like));
                iv_like_invis.setImageResource(R.drawable.like_bar);
                tv_like_invis.setText(getString(R.string.Like));
                selectCount = likeCount - 1;
                if (selectCount <= 0) {
                    tv_numLike.setVisibility(View.GONE);
                    tv_numLike_invis.setVisibility(View.GONE);
                } else {
                    tv_numLike.setVisibility(View.VISIBLE);
                    tv_numLike_invis.setVisibility(View.VISIBLE);
                }
            }

            // The flag is flipped on the same object whose count was read, so the next toggle
            // starts from this new state.
            if (thisItem.feed.hasRef) {
                if (!thisItem.isShareContent) {
                    thisItem.feed.likeCount = selectCount;
                    if (isLiked) {
                        thisItem.feed.isLiked = false;
                    } else {
                        thisItem.feed.isLiked = true;
                    }
                } else {
                    if (isLiked) {
                        thisItem.feed.theFeed.isLiked = false;
                    } else {
                        thisItem.feed.theFeed.isLiked = true;
                    }
                    thisItem.feed.theFeed.likeCount = selectCount;
                }
            } else {
                thisItem.feed.likeCount = selectCount;
                if (isLiked) {
                    thisItem.feed.isLiked = false;
                } else {
                    thisItem.feed.isLiked = true;
                }
            }

            tv_numLike.setText("" + selectCount);
            tv_numLike_invis.setText("" + selectCount);
            tv_news_like.setText("" + selectCount);
        }

        /**
         * Flips the row's like flag and moves its count by one, never going below 0. For example,
         * liked with 0 stays 0 when unliked, and not liked with 2 becomes 3. Only a positive count
         * shows the number row here; this method never hides it.
         */
        private void updateCommentLike(int postion) {
            NewsFeedback newsFeedback = db_items.get(postion);
            int likeCount = newsFeedback.getLikeCount();
            if (newsFeedback.isLiked()) {
                newsFeedback.setIsLiked(false);
                if (likeCount > 0) {
                    likeCount--;
                } else {
                    likeCount = 0;
                }
            } else {
                newsFeedback.setIsLiked(true);
                ++likeCount;
            }
            newsFeedback.setLikeCount(likeCount);
            if (likeCount > 0) {
                ll_num.setVisibility(View.VISIBLE);
                ll_num_invis.setVisibility(View.VISIBLE);
            }


            if (commentListLevel2_doneListener != null) {
                commentListLevel2_doneListener.jobDone(postion, "updateLike", "", newsFeedback);
            }
            reviewAdapter.notifyDataSetChanged();
        }

        /**
         * Removes the loading header and the no-record footer before anything else, so the footer
         * is never added twice. Only an empty flag then adds the "no content" footer, and only
         * when db_items is empty.
         */
        private void makeFooter(String flag) {
            if (headerLoad != null) {
                listView.removeHeaderView(headerLoad);
            }
            if (footerNorecord != null) {
                listView.removeFooterView(footerNorecord);
            }
            if (flag.equals("")) {
                if (db_items.size() == 0) {
                    if (footerNorecord == null) {
                        footerNorecord = View.inflate(activity, R.layout.common_footer_norecord, null);
                    }
                    tv_noContent = (TextView) footerNorecord.findViewById(R.id.textView_content);
                    tv_noContent.setText(getString(R.string.no_content));
                    listView.addFooterView(footerNorecord);
                } else {
                    if (footerNorecord != null)
                        listView.removeFooterView(footerNorecord);
                }
            }
        }

        /**
         * Only starts a load when there are no items and loadNow is still false. After that,
         * loadNow stays true within this method, so repeated calls return early.
         */
        private void addLoadHeader(String flag) {
            if (db_items != null && db_items.size() > 0) {
                return;
            }
            if (loadNow) {
                return;
            }
            loadNow = true;

            listView.setDividerHeight(0);

            if (footerNorecord != null) {
                listView.removeFooterView(footerNorecord);
            }
            if (reviewAdapter != null)
                reviewAdapter.notifyDataSetChanged();
            if (likeAdapter != null)
                likeAdapter.notifyDataSetChanged();
            if (shareAdapter != null)
                shareAdapter.notifyDataSetChanged();

            if (headerLoad != null) {
                listView.removeHeaderView(headerLoad);
            }
            headerLoad = View.inflate(activity, R.layout.common_header_load, null);

            // The row lists are cleared and the adapters notified before the header is added, so
            // the list shows the loading header without any stale rows.
            if (db_items != null) {
                db_items.clear();
            }
            if (al_chatForumComment_like != null) {
                al_chatForumComment_like.clear();
            }
            if (al_chatForumComment_share != null) {
                al_chatForumComment_share.clear();
            }
            if (reviewAdapter != null)
                reviewAdapter.notifyDataSetChanged();
            if (likeAdapter != null)
                likeAdapter.notifyDataSetChanged();
            if (shareAdapter != null)
                shareAdapter.notifyDataSetChanged();

            // Removing the header first keeps the same view from being added twice.
            listView.removeHeaderView(headerLoad);
            listView.addHeaderView(headerLoad);
            if (db_items != null) {
                reviewAdapter.notifyDataSetChanged();
            }
            if (likeAdapter != null)
                likeAdapter.notifyDataSetChanged();
            if (shareAdapter != null)
                shareAdapter.notifyDataSetChanged();
        }

        private LinearLayout ll_num;
        private LinearLayout ll_numLike;
        private TextView tv_numLike;
        private TextView tv_numComment;
        private TextView tv_like;
        private TextView tv_news_like;
        private TextView tv_news_comment;
        private ImageView iv_numLike;
        private ImageView iv_like;

    }
}
