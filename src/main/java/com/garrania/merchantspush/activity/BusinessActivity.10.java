package com.garrania.merchantspush.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.AsyncTask;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLayoutChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.special.ResideMenu.WebActivity;
import com.garrania.R;
import com.garrania.base.BaseYSJActivity;
import com.garrania.common.AndroidMethod;
import com.garrania.inter_face.DoneListener;
import com.garrania.inter_face.SegmentViewListener;
import com.garrania.merchantspush.adapter.BusinessGoodsListAdapter;
import com.garrania.merchantspush.adapter.OnRecyclerViewItemClickListener;
import com.garrania.merchantspush.view.HorizontalListView;
import com.garrania.model.DownloadFile;
import com.garrania.model.GetNewsFeedResult;
import com.garrania.model.GetNewsFeedResult.Item.RelateItem;
import com.garrania.newsmain.activity.EnterTextActivity;
import com.garrania.newsmain.bean.MerchantsPushItem;

public class BusinessActivity extends BaseYSJActivity implements OnLayoutChangeListener {

    public static class PlaceholderFragment extends Fragment implements SegmentViewListener, OnClickListener, DoneListener {

        private Activity activity;

        private Intent intent;
        private String url;
        private GetNewsFeedResult.Item resultItem;
        private MerchantsPushItem thisItem;

        LinearLayout ll_img;
        ImageView iv_videoPlay;
        ImageView imageView_first;
        VideoView videoView;

        private LinearLayout ll_map;
        private LinearLayout ll_maplogo;
        private TextView tv_address;
        private LinearLayout ll_relate;
        private RecyclerView rv_list;
        private TextView tv_openWeb;
        private LinearLayoutManager layoutManager;
        private BusinessGoodsListAdapter goodsListAdapter;
        private ListView listView;


        private TextView tv_numLike;
        private TextView tv_numComment;
        private LinearLayout ll_num;
        private ImageView iv_numLike;
        private LinearLayout ll_numLike;

        private LinearLayout ll_like;
        private LinearLayout ll_comments;
        private LinearLayout ll_share;

        private TextView tv_like;
        private TextView tv_comments;

        private ImageView iv_like;
        private TextView tv_news_like;
        private TextView tv_news_favorite;
        private TextView tv_news_comment;
        private TextView tv_news_share;
        private ImageView iv_news_favorite;
        private ImageView iv_news_like;
        private String currentType;
        View.OnClickListener imageViewClickListener;

        /**
         * Builds the list headers for one merchant push item and then triggers the item loads.
         * Uses resultItem and thisItem from the enclosing fragment, so both must be set before
         * execute.
         */
        class InitGroupData extends AsyncTask<View, Integer, View> {
            private Context mycontext;

            InitGroupData(Context mycontext) {
                this.mycontext = mycontext;
            }

            @Override
            protected View doInBackground(View... params) {
                // No background work is done; the view is handed straight to onPostExecute, so all
                // header building runs on the UI thread.
                return params[0];
            }

            @Override
            protected void onPostExecute(View layView) {
                // Steps must stay in this order, since list headers appear in the order they are
                // added: the passed view, then header 2, then header 3. Any exception here skips
                // every later step, including the data load below.
                try {
                    initHeader1();
                    listView.addHeaderView(layView);
                    makeListItems();

                    View header2 = initHeader2();
                    listView.addHeaderView(header2);
                    View header3 = initHeader3();
                    listView.addHeaderView(header3);
                    // The type filter is reset to empty before the stored items and the forum feed
                    // are loaded.
                    currentType = "";
                    getDbItems();
                    makeListItems();
                    getNewsFeedForum("");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            private View initHeader2() {
                View view = View.inflate(activity, R.layout.business_header2_new, null);

                tv_openWeb = view.findViewById(R.id.tv_openWeb);
                tv_openWeb.setTextColor(Color.rgb(245, 123, 43));
                tv_openWeb.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线;
                tv_openWeb.getPaint().setAntiAlias(true);// 抗锯齿;

                url = resultItem.UserVarcharField1;
                // The link is hidden when the URL is null or whitespace only.
                if (null == url || url.trim().length() == 0)
                    tv_openWeb.setVisibility(View.GONE);
                tv_openWeb.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The URL is read again at click time, so a later change to
                        // UserVarcharField1 is honoured. A blank value does nothing.
                        url = resultItem.UserVarcharField1;
                        if (null != url && url.trim().length() != 0) {
                            Intent intent = new Intent();
                            intent.setClass(mycontext, WebActivity.class);
                            intent.putExtra("from", "MerchantsPush");
                            intent.putExtra("url", url);
                            mycontext.startActivity(intent);
                        }
                    }
                });

                ll_relate = view.findViewById(R.id.ll_relate);

                rv_list = view.findViewById(R.id.rv_list);

                // The adapter and layout manager are set only when there are related items.
                // Otherwise rv_list is left without either.
                if (resultItem.relates != null && resultItem.relates.size() > 0) {
                    layoutManager = new LinearLayoutManager(mycontext);
                    layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    goodsListAdapter = new BusinessGoodsListAdapter(mycontext, resultItem.relates);
                    goodsListAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
                        @Override
                        public void onItemClick(View view, Object o) {
                            RelateItem relateItem = (RelateItem) o;
                            String url = relateItem.goods_url;
                            if (null != url && url.trim().length() != 0) {
                                Intent intent = new Intent();
                                intent.setClass(mycontext, WebActivity.class);
                                intent.putExtra("from", "MerchantsPush");
                                intent.putExtra("url", url);
                                // scrollNow is cleared before the web page is opened.
                                HorizontalListView.scrollNow = false;
                                mycontext.startActivity(intent);
                            }

                        }
                    });
                    rv_list.setLayoutManager(layoutManager);
                    rv_list.setAdapter(goodsListAdapter);
                }
                ll_map = view.findViewById(R.id.ll_map);
                ll_maplogo = view.findViewById(R.id.ll_maplogo);
                if (hasMap())
                    ll_map.setVisibility(View.VISIBLE);
                else
                    ll_map.setVisibility(View.GONE);
                ll_maplogo.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        Intent updateIntent = AndroidMethod.getMapIntent(activity);
                        String geoloc_id = resultItem.geoloc_id;
                        String geoloc_uuid = resultItem.geoloc_uuid;
                        if (null != resultItem.geo) {
                            String geoloc_name = resultItem.geo.geoloc_name;

                            String heyeb = "";
                            // The map opens only when geo, locgeo_baidu and its longitude are all
                            // non-null, the same test as hasMap. Keep the two in step, or the map
                            // row could show but do nothing on click.
                            if (null != resultItem.geo && null != resultItem.geo.locgeo_baidu && null != resultItem.geo.locgeo_baidu.longitude) {
                                String lng = resultItem.geo.locgeo_baidu.longitude;
                                String lat = resultItem.geo.locgeo_baidu.latitude;
                                // "xy" is longitude, a space, then latitude, e.g. "116.40 39.91".
                                heyeb = lng + " " + lat;
                                updateIntent.putExtra("geoloc_id", geoloc_id);
                                updateIntent.putExtra("geoloc_uuid", geoloc_uuid);
                                updateIntent.putExtra("xy", heyeb);
                                updateIntent.putExtra("address", geoloc_name);
                                updateIntent.putExtra("chatmap", "BusinessActivity");
                                activity.startActivity(updateIntent);
                            }
                        }
                    }
                });
                tv_address = view.findViewById(R.id.tv_address);
                // Guards a null geo; the address text is then left as the layout default.
                try {
                    tv_address.setText(resultItem.geo.geoloc_name);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ll_img = view.findViewById(R.id.ll_img);
                imageView_first = view.findViewById(R.id.imageView_first);
                iv_videoPlay = view.findViewById(R.id.iv_videoPlay);
                videoView = view.findViewById(R.id.surface_view);
                try {
                    // If firstImage is still null after getFirstImage, contains throws and the
                    // catch skips the suffix.
                    if (null == thisItem.firstImage || thisItem.firstImage.trim().length() == 0)
                        getFirstImage(resultItem.collections);

                    // The suffix is added only once, so rebuilding the header does not stack it.
                    // It starts with "&", so the URL must already carry a query string: "a?id=5"
                    // becomes "a?id=5&thumbTimeIndex=2000".
                    if (!thisItem.firstImage.contains("thumbTimeIndex"))
                        thisItem.firstImage += "&thumbTimeIndex=2000";
                } catch (Exception e) {
                    e.printStackTrace();
                }
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) AndroidMethod.setViewSize(imageView_first, 400, 250, 1);
                try {
                    boolean videoType = false;
                    // The video is shown only when prefix is exactly "mp4" and videourl is not
                    // blank. When either field is null both video views are hidden. When prefix is
                    // some other value their visibility is left as the layout sets it.
                    if (null == thisItem.feed.prefix || null == thisItem.feed.videourl) {
                        videoView.setVisibility(View.GONE);
                        iv_videoPlay.setVisibility(View.GONE);
                    } else {
                        if (thisItem.feed.prefix.equals("mp4") && thisItem.feed.videourl.trim().length() > 0) {
                            videoType = true;
                            imageView_first.setVisibility(View.VISIBLE);
                            iv_videoPlay.setVisibility(View.VISIBLE);
                        }
                    }
                    String firstImage = thisItem.firstImage;
                    boolean haveImage = firstImage != null && firstImage.trim().length() > 0;
                    if (haveImage) {
                        if (videoType) {
                            DownloadFile f = new DownloadFile();
                            f.videoView = videoView;
                            f.iv_video = imageView_first;
                            f.iv_videoPlay = iv_videoPlay;
                            f.fileUrl = thisItem.feed.videourl;
                            // The tag is the image URL only while getImageViewArray runs. It must
                            // be replaced by the DownloadFile afterwards, because
                            // videoViewClickListener casts the tag to DownloadFile. Swapping these
                            // two lines would make that cast fail on click.
                            imageView_first.setTag(firstImage);
                            getImageViewArray(imageView_first);
                            imageView_first.setTag(f);
                            imageView_first.setOnClickListener(videoViewClickListener);
                            // loop the video
                            f.videoView.setOnCompletionListener(new OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    f.videoView.seekTo(0);
                                    f.videoView.start();
                                }
                            });
                        } else {
                            imageView_first.setTag(firstImage);
                            imageView_first.setOnClickListener(imageViewClickListener);
                            getImageViewArray(imageView_first);
                        }
                    }
                } catch (Exception e) {

                }

                return view;

            }

            /**
             * Expects the clicked view's tag to be the DownloadFile set in initHeader2.
             */
            OnClickListener videoViewClickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    DownloadFile f = (DownloadFile) v.getTag();
                    openVideoViewActivity(f);
                }
            };
            OnClickListener header3OnClickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.ll_like:
                            updateLike();
                            break;
                        case R.id.ll_numLike:
                            gotoLikeActivity(thisItem);
                            break;
                        case R.id.ll_comments:
                            intent = new Intent();
                            intent.putExtra("fromActivity", "News");
                            intent.setClass(activity, EnterTextActivity.class);
                            // Started from the host activity, so the result goes to its
                            // onActivityResult with request code 20, not to this fragment.
                            activity.startActivityForResult(intent, 20);
                            break;
                        // Falls through to default, which only breaks.
                        case R.id.ll_share: {
                            gotoShareActivity();
                        }
                        default:
                            break;
                    }
                }
            };

            private View initHeader3() {
                View view = View.inflate(activity, R.layout.business_header3_new, null);
                ll_num = view.findViewById(R.id.ll_num);
                tv_numLike = view.findViewById(R.id.tv_numLike);
                tv_numComment = view.findViewById(R.id.tv_numComment);
                iv_numLike = view.findViewById(R.id.iv_numLike);
                ll_numLike = view.findViewById(R.id.ll_numLike);

                ll_like = view.findViewById(R.id.ll_like);
                ll_comments = view.findViewById(R.id.ll_comments);
                ll_share = view.findViewById(R.id.ll_share);
                ll_like.setOnClickListener(header3OnClickListener);
                ll_numLike.setOnClickListener(header3OnClickListener);
                ll_comments.setOnClickListener(header3OnClickListener);
                ll_share.setOnClickListener(header3OnClickListener);
                tv_like = view.findViewById(R.id.tv_like);

                tv_comments = view.findViewById(R.id.tv_comments);

                iv_like = view.findViewById(R.id.iv_like);

                int likeCount, commentCount, reposedCount, favoriteCount;
                // Shared content with a reference reads counts and flags from theFeed; everything
                // else reads them from feed itself. Integer.valueOf throws on a null or
                // non-numeric count, and that exception is not caught here. It ends onPostExecute
                // before header 3 is added.
                if (thisItem.feed.hasRef) {
                    if (thisItem.isShareContent) {
                        likeCount = Integer.valueOf(thisItem.feed.theFeed.likeCount);
                        commentCount = Integer.valueOf(thisItem.feed.theFeed.commentCount);
                        reposedCount = Integer.valueOf(thisItem.feed.theFeed.repostedCount);
                        favoriteCount = Integer.valueOf(thisItem.feed.theFeed.favouriteCount);
                        if (thisItem.feed.theFeed.isLiked) {
                            iv_like.setImageResource(R.drawable.liked_bar);
                            tv_like.setText(getString(R.string.Liked));
                        } else {
                            iv_like.setImageResource(R.drawable.like_bar);
                            tv_like.setText(getString(R.string.Like));
                            iv_news_like.setImageResource(R.drawable.news_like_gray);
                        }
                        try {
                            if (!thisItem.feed.theFeed.favouriteCheck)
                                iv_news_favorite.setImageResource(R.drawable.news_favorite_gray);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        likeCount =  Integer.valueOf(thisItem.feed.likeCount);
                        commentCount = Integer.valueOf(thisItem.feed.commentCount);
                        reposedCount = Integer.valueOf(thisItem.feed.repostedCount);
                        favoriteCount = Integer.valueOf(thisItem.feed.favouriteCount);
                        if (thisItem.feed.isLiked) {
                            iv_like.setImageResource(R.drawable.liked_bar);
                            tv_like.setText(getString(R.string.Liked));
                        } else {
                            iv_like.setImageResource(R.drawable.like_bar);
                            tv_like.setText(getString(R.string.Like));
                            iv_news_like.setImageResource(R.drawable.news_like_gray);
                        }
                        try {
                            if (!thisItem.feed.favouriteCheck)
                                iv_news_favorite.setImageResource(R.drawable.news_favorite_gray);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    likeCount = Integer.valueOf(thisItem.feed.likeCount);
                    commentCount = Integer.valueOf(thisItem.feed.commentCount);
                    reposedCount = Integer.valueOf(thisItem.feed.repostedCount);
                    favoriteCount = Integer.valueOf(thisItem.feed.favouriteCount);
                    if (thisItem.feed.isLiked) {
                        iv_like.setImageResource(R.drawable.liked_bar);
                        tv_like.setText(getString(R.string.Liked));
                    } else {
                        iv_like.setImageResource(R.drawable.like_bar);
                        tv_like.setText(getString(R.string.Like));
                        iv_news_like.setImageResource(R.drawable.news_like_gray);
                    }
                    try {
                        if (!thisItem.feed.favouriteCheck)
                            iv_news_favorite.setImageResource(R.drawable.news_favorite_gray);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // With no likes the count row is made INVISIBLE rather than GONE, so it keeps its
                // space.
                if (likeCount > 0) {
                    ll_numLike.setVisibility(View.VISIBLE);
                    tv_numLike.setText(String.valueOf(likeCount));
                    tv_news_like.setText(String.valueOf(likeCount));
                } else {
                    ll_numLike.setVisibility(View.INVISIBLE);
                    tv_numLike.setText("0 " + getString(R.string.num_like));
                }

                if (commentCount > 0) {
                    tv_numComment.setText(String.valueOf(commentCount) + " " + getString(R.string.num_comments));
                    tv_news_comment.setText(String.valueOf(commentCount));
                } else {
                    tv_numComment.setText("0 " + getString(R.string.num_comments));
                }

                // Repost and favourite counts are written only when positive. At zero the views
                // keep whatever text they already hold.
                if (reposedCount > 0) {
                    tv_news_share.setText(String.valueOf(reposedCount));
                }

                if (favoriteCount > 0) {
                    tv_news_favorite.setText(String.valueOf(favoriteCount));
                }
                // The whole count bar is removed only when there are neither likes nor comments.
                // With likes but no comments, just the comment text is removed.
                if (likeCount == 0 && commentCount == 0) {
                    ll_num.setVisibility(View.GONE);
                } else {
                    if (commentCount == 0)
                        tv_numComment.setVisibility(View.GONE);
                    else
                        tv_numComment.setVisibility(View.VISIBLE);
                    ll_num.setVisibility(View.VISIBLE);
                }
                return view;
            }

            /**
             * Decides whether the map row is visible. geoloc_id and geoloc_uuid are read but do
             * not affect the result.
             */
            private Boolean hasMap() {
                Boolean r = false;
                String geoloc_id = resultItem.geoloc_id;
                String geoloc_uuid = resultItem.geoloc_uuid;
                if (null != resultItem.geo) {
                    if (null != resultItem.geo && null != resultItem.geo.locgeo_baidu && null != resultItem.geo.locgeo_baidu.longitude)
                        r = true;
                }
                return r;
            }

        }
    }
}
