package com.garrania.news.activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.garrania.R;
import com.garrania.WPService;
import com.garrania.base.BaseYSJActivity;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.model.GetNewsFeedListRequest;
import com.garrania.model.GetNewsFeedListResult;
import com.garrania.model.GetNewsFeedListResult.Collection1;
import com.garrania.model.GetNewsFeedListResult.Elem;
import com.garrania.model.GetNewsFeedListResult.Feed;
import com.garrania.newsmain.Utils.GvUtils;
import com.garrania.newsmain.bean.MerchantsPushItem;
import com.garrania.newsmain.bean.MyScale;
import com.garrania.ormlite.news.NewsFeedback;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class NewsActivity extends BaseYSJActivity  implements View.OnLayoutChangeListener {

    /**
     * These statics are shared by all instances and must be set before any network callback or
     * scale calculation runs.
     */
    public static Context context;
    private String endpoint;
    public static PlaceholderFragment placeholderFragment;
    private static WPService restService;//服务
    private static String sessionId;
    private View theView;
    private int listType = 0;

    public MyScale scale;
    private MyScale myScale;

    private String getLogoUrl(String name, String fileCode) {
        String path = "";
        String rootPath = endpoint.substring(0, endpoint.indexOf("/site/"));
        // A name other than "id" or "sn" leaves the root with no image folder.
        if (name.equals("id")) {
            rootPath = rootPath + "/estores/Store/public/img/id/";
        } else if (name.equals("sn")) {
            rootPath = rootPath + "/estores/Store/public/img/sn/";
        }

        fileCode = rootPath + fileCode;

        int logoSize = AndroidMethod.dip2px(context,50);
        int w = logoSize;
        int h = logoSize;

        int type = 3;

        // With a 100 px logo size the path ends "/width/100/height/100/type/3".
        path = fileCode + "/width/" + w + "/height/" + h + "/type/" + type;
        return path;
    }

    private void addToPushItemForumnote(Feed feed, MerchantsPushItem merchantsPushItem) {
        HashMap hashMap = feed.last_wfforumnote;
        if (hashMap != null) {
            merchantsPushItem.forumnote = new NewsFeedback();
            if (hashMap.get("forumnoteid") != null)
                merchantsPushItem.forumnote.setForumnoteid(hashMap.get("forumnoteid").toString());
            if (hashMap.get("enterdate") != null)
                merchantsPushItem.forumnote.setDateTime(hashMap.get("enterdate").toString());
            if (hashMap.get("crmk") != null)
                merchantsPushItem.forumnote.setContent(hashMap.get("crmk").toString());

            // A non-blank publishedname wins over username. If both are blank or missing, the name
            // stays unset.
            if (hashMap.get("publishedname") != null && hashMap.get("publishedname").toString().trim().length() > 0) {
                merchantsPushItem.forumnote.setName(hashMap.get("publishedname").toString());
            } else if (hashMap.get("username") != null && hashMap.get("username").toString().trim().length() > 0) {
                merchantsPushItem.forumnote.setName(hashMap.get("username").toString());
            }

            if (hashMap.get("commentCount") != null) {
                // Counts go through parseDouble so both "3" and "3.0" are accepted, then are
                // truncated to int. A non-numeric value throws NumberFormatException out of this
                // method.
                double s = Double.parseDouble(hashMap.get("commentCount").toString());
                merchantsPushItem.forumnote.setCommentCount((int) s);
            }
            if (hashMap.get("likeCount") != null) {
                double s = Double.parseDouble(hashMap.get("likeCount").toString());
                merchantsPushItem.forumnote.setLikeCount((int) s);
            }
            if (hashMap.get("imgURL") != null)
                merchantsPushItem.forumnote.setImage(hashMap.get("imgURL").toString());
            if (hashMap.get("imgWidth") != null)
                merchantsPushItem.forumnote.setImageW(hashMap.get("imgWidth").toString());
            if (hashMap.get("imgHeight") != null)
                merchantsPushItem.forumnote.setImageH(hashMap.get("imgHeight").toString());
            if (hashMap.get("icoURL") != null) {
                merchantsPushItem.forumnote.setIcon(hashMap.get("icoURL").toString());
            }
        }

    }

    /**
     * @param merchantsPushItem
     * @param siz
     * @param i
     * @param listType          0 newlist      1：merchantspush
     * @return
     */
    private MyScale getContainerScale(MerchantsPushItem merchantsPushItem, int siz, int i, int listType, Elem elem) {
        // The result is also stored in the scale field, which addToPushItemImages reads.
        scale = null;
        if (listType == 1) { ////merchantsPushList
            scale = getMerchantsPushScale(siz, i, null, elem);
        } else {////newsList
            scale = getNewsListScale(merchantsPushItem, siz, i, null, elem);
        }
        return scale;
    }

    private void addToPushItemImages(Bitmap bm, Feed feed, MerchantsPushItem merchantsPushItem) {
        // Feeds with a reference map to 0 (news list), appid "4" maps to 1 (merchant push), and
        // anything else to 100, which takes the news-list path because only 1 is special-cased.
        // appid must not be null when hasRef is false.
        listType = 100;

        if (feed.hasRef)
            listType = 0;
        else if (feed.appid.equals("4"))
            listType = 1;

        // Any exception here, such as an endpoint without "/site/" or a non-numeric picwidth,
        // stops the loop silently and leaves the item with only the elements and images added so
        // far.
        try {
            String thumbFileId = "";
            if (listType != 1) {
                for (Collection1 collection1 : feed.feed_collections) {
                    int size = collection1.elems.size();

                    if (listType == 1)
                        thumbFileId = collection1.firstElem.wfemltableid;
                    int i = 0;
                    for (Elem elem : collection1.elems) {
                        i++;
                        merchantsPushItem.elems.add(elem);
                        String url = elem.url;
                        // The scale is computed only for the first element of each collection and
                        // reused for the rest. When it is null, the element is still added to
                        // elems but gets no image.
                        if (i == 1)
                            scale = getContainerScale(merchantsPushItem, size, i, listType, elem);
                        if (scale == null)
                            continue;

                        String sn = "";
                        // "sn=" wins over "id=", and sn is everything after the first match,
                        // including any later query text: "x?sn=AB12&w=3" gives "AB12&w=3". With
                        // neither key, sn stays empty and no image folder is appended.
                        if (url.contains("sn="))
                            sn = url.substring(url.indexOf("sn=") + 3);
                        else if (url.contains("id="))
                            sn = url.substring(url.indexOf("id=") + 3);

                        String endPoint = endpoint;
                        // Precondition: endpoint must contain "/site/". Otherwise indexOf returns
                        // -1 and substring throws.
                        int idx = endPoint.indexOf("/site/");
                        endPoint = endPoint.substring(0, idx);

                        if (url.contains("sn=")) {
                            endPoint = endPoint + "/estores/Store/public/img/sn/";
                        }
                        else if (url.contains("id=")) {
                            endPoint = endPoint + "/estores/Store/public/img/id/";
                        }

                        merchantsPushItem.ivWidth = scale.width;
                        merchantsPushItem.ivHeight = scale.height;

                        if (listType != 1) {

                            // Videos keep their original url. A single image is requested as type
                            // 1 and a multi-image collection as type 3, e.g.
                            // ".../img/sn/AB12/width/288/height/288/type/3".
                            if (elem.videourl != null && elem.videourl.trim().length() > 0) {
                                // a video keeps its own url
                            } else if (size == 1) {
                                url = endPoint + sn + "/width/" + scale.width + "/height/" + scale.height + "/type/1";
                            } else {
                                url = endPoint + sn + "/width/" + scale.width + "/height/" + scale.height + "/type/3";
                            }
                        } else {
                            if (listType == 1) {
                                if (elem.videourl != null && elem.videourl.trim().length() > 0) {

                                } else {
                                    url = endPoint + sn + "/width/" + scale.width + "/height/" + scale.height + "/type/3";
                                }

                                if (i == 1) {
                                    merchantsPushItem.firstImage = url;
                                }
                            }
                        }

                        elem.smallUrl = url;
                        MerchantsPushItem.Image image = new MerchantsPushItem.Image();
                        image.bitmap = bm;
                        image.smallUrl = url;

                        // wfextension must be non-null. Any extension containing "mp4" is treated
                        // as video.
                        if (elem.wfextension.contains("mp4")) {
                            image.mediaType = "mp4";
                            image.videourl = elem.videourl;
                        }
                        else
                            image.mediaType = "img";

                        merchantsPushItem.images.add(image);

                        // firstImage and firstIndex are overwritten on every element, so after the
                        // loop they describe the last element that had a scale.
                        merchantsPushItem.firstIndex = -1;
                        merchantsPushItem.firstImage = url;

                        if (listType == 1) {
                            if (elem.videourl != null && elem.videourl.trim().length() > 0) {
                                merchantsPushItem.firstImage = merchantsPushItem.firstImage + "&thumbTimeIndex=2000";
                            }
                        }

                        merchantsPushItem.firstIndex = i;
                    }
                }
            } else {
                // Merchant-push feeds: the collection's firstElem picks which element becomes the
                // cover image.
                for (Collection1 collection1 : feed.feed_collections) {
                    int size = collection1.elems.size();
                    if (listType == 1)
                        thumbFileId = collection1.firstElem.wfemltableid;
                    else
                        thumbFileId = "";

                    int i = 0;
                    for (Elem elem : collection1.elems) {
                        i++;
                        merchantsPushItem.elems.add(elem);
                        String url = elem.url;

                        if (i == 1)
                            scale = getContainerScale(merchantsPushItem, size, i, listType, elem);
                        if (scale == null)
                            continue;

                        String sn = "";
                        if (url.contains("sn="))
                            sn = url.substring(url.indexOf("sn=") + 3);
                        else if (url.contains("id="))
                            sn = url.substring(url.indexOf("id=") + 3);
                        // Only video elements keep this "&width=" suffix, because every other
                        // element's url is rebuilt below.
                        url = url + "&width=" + scale.width;

                        merchantsPushItem.ivWidth = scale.width;
                        merchantsPushItem.ivHeight = scale.height;

                        String endPoint = endpoint;
                        int idx = endPoint.indexOf("/site/");
                        endPoint = endPoint.substring(0, idx);

                        if (url.contains("sn=")) {
                            endPoint = endPoint + "/estores/Store/public/img/sn/";
                        } else if (url.contains("id=")) {
                            endPoint = endPoint + "/estores/Store/public/img/id/";
                        }

                        if (listType != 1) {
                            if (size == 1) {
                                url = endPoint + sn + "/width/" + scale.width + "/height/" + scale.height + "/type/1";
                            } else {
                                url = endPoint + sn + "/width/" + scale.width + "/height/" + scale.height + "/type/3";
                            }
                        } else {
                            if (listType == 1) {
                                if (elem.videourl != null && elem.videourl.trim().length() > 0) {

                                } else {
                                    url = endPoint + sn + "/width/" + scale.width + "/height/" + scale.height + "/type/3";
                                }

                                if (i == 1) {
                                    merchantsPushItem.firstImage = url;
                                }
                            }
                        }

                        elem.smallUrl = url;
                        MerchantsPushItem.Image image = new MerchantsPushItem.Image();
                        image.bitmap = bm;
                        image.smallUrl = url;

                        merchantsPushItem.images.add(image);

                        merchantsPushItem.firstIndex = -1;
                        // Cover match is by wfemltableid against the collection's firstElem.
                        // firstIndex is reset to -1 for every element before this check.
                        if (thumbFileId != null) {
                            if (thumbFileId.equals(elem.wfemltableid)) {
                                merchantsPushItem.firstImage = url;
                                merchantsPushItem.firstIndex = i;
                                // firstImageSrc drops everything from "/height" on:
                                // ".../sn/AB12/width/1080/height/810/type/3" becomes
                                // ".../sn/AB12/width/1080".
                                if (url.contains("/height")) {
                                    int idxSub = url.indexOf("/height");
                                    String firstImageVideo = url.substring(0, idxSub);
                                    merchantsPushItem.firstImageSrc = firstImageVideo;
                                } else {
                                    merchantsPushItem.firstImageSrc = url;
                                }
                            }
                        }

                        if (listType == 1) {
                            if (elem.videourl != null && elem.videourl.trim().length() > 0) {
                                merchantsPushItem.firstImage = merchantsPushItem.firstImage + "&thumbTimeIndex=2000";
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {

        }
    }


    public MyScale getNewsListScale(MerchantsPushItem merchantsPushItem, int count, int position, MyScale myScale, Elem elem) {
        if (count > 0) {
            myScale = getNewsListImageViewScale(merchantsPushItem, count, position, elem);
        }
        return myScale;
    }

    public MyScale getNewsListImageViewScale(MerchantsPushItem merchantsPushItem, int count, int position, Elem elem) {
        // Bounds start at half the screen in each direction, passed through a dp round trip so
        // they land on whole dp.
        int w = (AndroidMethod.px2dip(context, CommonField.deviceWidth) / 2);
        w = AndroidMethod.dip2px(context, w);
        int h = (AndroidMethod.px2dip(context, CommonField.deviceHeight) / 2);
        h = AndroidMethod.dip2px(context, h);

        // picwidth and picheight must be integer strings. Otherwise valueOf throws and the
        // caller's catch ends processing.
        int picw = Integer.valueOf(elem.picwidth);
        int pich = Integer.valueOf(elem.picheight);
        double dw = picw, dh = pich;

        // A single image is fitted inside the half-screen box keeping its ratio. With a 540 px
        // bound, 1200x800 becomes 540x360. With a 960 px height bound, 600x1200 becomes 480x960.
        // Images already inside the box keep their own size.
        if (count == 1) {
            int firstPicStatus = 2;  ////0:information w>h ;  1:information w<h;   2:information w==h
            if (picw > pich)
                firstPicStatus = 0;
            else if (picw < pich)
                firstPicStatus = 1;

            if (firstPicStatus == 0) {
                if (picw > w) {
                    h = (int) ((w / dw) * dh);
                } else {
                    w = picw;
                    h = pich;
                }
            } else {
                // This 0 is always replaced in the next block, which runs for portrait and square
                // images.
                w = 0;
            }

            if (firstPicStatus >= 1) {
                if (pich > h) {
                    w = (int) (dw * (h / dh));
                } else {
                    w = picw;
                    h = pich;
                }
            }
        } else if (count > 1) {
            w = w / 2;
            w = CommonField.deviceWidth - GvUtils.dp2px(context, 72);
            int ws = w / 3;
            h = ws;
            w = ws;
        } else {
            w = 0;
            h = 0;
        }

        // This writes the size onto the item as a side effect, in addition to returning it.
        merchantsPushItem.ivHeight = h;
        merchantsPushItem.ivWidth = w;

        scale = new MyScale(w, h);
        return scale;
    }

    public MyScale getMerchantsPushScale(int count, int position, MyScale myScale, Elem elem) {
        if (count > 0) {
            theView = View.inflate(context, R.layout.merchantspush_groupimg_item1, null);
            myScale = getMerchantsPushImageViewScale(theView, count, position, elem);
        }
        return myScale;
    }

    public MyScale getMerchantsPushImageViewScale(View view, int count, int position, Elem elem) {
        int picw = Integer.valueOf(elem.picwidth);
        int pich = Integer.valueOf(elem.picheight);

        // Merchant-push images span the full screen width, and height follows the picture ratio.
        // 800x600 on a 1080 px screen gives 1080x810.
        int w = CommonField.deviceWidth;

        ImageView iv = view.findViewById(R.id.imageView_1);
        // A picwidth of 0 makes k infinite, and the int cast then yields Integer.MAX_VALUE for the
        // height.
        float k = (float) pich / picw;
        try {
            int t = 1;
            w = w * t;
            ViewGroup.LayoutParams vl = iv.getLayoutParams();
            vl.width = w;
            vl.height = (int) (w * k);
            myScale = new MyScale(vl.width, vl.height);
        } catch (Exception ex) {
        }

        return myScale;
    }

    /**
     * The layout is chosen by image count: 1, exactly 4, or a 9-cell grid for any other count.
     */
    public MyScale getNewsListScale(int count, int position, MyScale myScale, Elem elem) {
        if (count > 0) {
            if (count == 1) {
                theView = View.inflate(context, R.layout.newslist_groupimg_item1, null);
            } else if (count == 4) {
                theView = View.inflate(context, R.layout.newslist_groupimg_item4, null);
            } else {
                theView = View.inflate(context, R.layout.newslist_groupimg_item9, null);
            }
            myScale = getNewsListImageViewScale(theView, count, position, elem);
        }
        return myScale;
    }

    public MyScale getNewsListImageViewScale(View view, int count, int position, Elem elem) {
        int w = (AndroidMethod.px2dip(context, CommonField.deviceWidth) / 2);
        w = AndroidMethod.dip2px(context, w);
        int h = (AndroidMethod.px2dip(context, CommonField.deviceHeight) / 2);
        h = AndroidMethod.dip2px(context, h);

        int picw = Integer.valueOf(elem.picwidth);
        int pich = Integer.valueOf(elem.picheight);
        double dw = picw, dh = pich;

        if (count == 1) {
            int firstPicStatus = 2;  ////0:information w>h ;  1:information w<h;   2:information w==h
            if (picw > pich)
                firstPicStatus = 0;
            else if (picw < pich)
                firstPicStatus = 1;

            if (firstPicStatus == 0) {
                if (picw > w) {
                    h = (int) ((w / dw) * dh);
                } else {
                    w = picw;
                    h = pich;
                }
            } else {
                w = 0;
            }

            if (firstPicStatus >= 1) {
                if (pich > h) {
                    w = (int) (dw * (h / dh));
                } else {
                    w = picw;
                    h = pich;
                }
            }
        } else if (count > 1) {
            // Grid cells here are square, at half of the half-screen width.
            w = w / 2;
            h = w;
        } else {
            w = 0;
            h = 0;
        }

        // The computed size is written back into elem, so a later call on the same elem starts
        // from the scaled size.
        elem.picwidth = String.valueOf(w);
        elem.picheight = String.valueOf(h);

        if (count == 1) {
            ImageView iv1 = view.findViewById(R.id.imageView_1);
            try {
                // A position outside the layout's cells leaves myScale as passed in.
                if (position == 1)
                    myScale = makeMyScale(iv1, w, h);
            } catch (Exception ex) {
                String seq = ex.getMessage();
            }
        } else if (count == 4) {
            ImageView iv1 = view.findViewById(R.id.imageView_1);
            ImageView iv2 = view.findViewById(R.id.imageView_2);
            ImageView iv3 = view.findViewById(R.id.imageView_3);
            ImageView iv4 = view.findViewById(R.id.imageView_4);
            try {
                if (position == 1)
                    myScale = makeMyScale(iv1, w, h);
                if (position == 2)
                    myScale = makeMyScale(iv2, w, h);
                if (position == 3)
                    myScale = makeMyScale(iv3, w, h);
                if (position == 4)
                    myScale = makeMyScale(iv4, w, h);
            } catch (Exception ex) {
            }
        } else {
            ImageView iv1 = view.findViewById(R.id.imageView_1);
            ImageView iv2 = view.findViewById(R.id.imageView_2);
            ImageView iv3 = view.findViewById(R.id.imageView_3);
            ImageView iv4 = view.findViewById(R.id.imageView_4);
            ImageView iv5 = view.findViewById(R.id.imageView_5);
            ImageView iv6 = view.findViewById(R.id.imageView_6);
            ImageView iv7 = view.findViewById(R.id.imageView_7);
            ImageView iv8 = view.findViewById(R.id.imageView_8);
            ImageView iv9 = view.findViewById(R.id.imageView_9);
            try {
                if (position == 1)
                    myScale = makeMyScale(iv1, w, h);
                if (position == 2)
                    myScale = makeMyScale(iv2, w, h);
                if (position == 3)
                    myScale = makeMyScale(iv3, w, h);
                if (position == 4)
                    myScale = makeMyScale(iv4, w, h);
                if (position == 5)
                    myScale = makeMyScale(iv5, w, h);
                if (position == 6)
                    myScale = makeMyScale(iv6, w, h);
                if (position == 7)
                    myScale = makeMyScale(iv7, w, h);
                if (position == 8)
                    myScale = makeMyScale(iv8, w, h);
                if (position == 9)
                    myScale = makeMyScale(iv9, w, h);
            } catch (Exception ex) {
            }
        }

        return myScale;
    }

    private MyScale makeMyScale(ImageView iv, int w, int h) {
        // The ImageView's parent must be a RelativeLayout, or this cast throws. Callers catch that
        // and keep their previous scale.
        RelativeLayout.LayoutParams vl = (RelativeLayout.LayoutParams) iv.getLayoutParams();
        vl.width = w;
        vl.height = h;
        return myScale = new MyScale(vl.width, vl.height);
    }

    public void getNewsMessage(String messageState, String docId) {
        ArrayList<String> docids = new ArrayList<String>();
        docids.add(docId);

        GetNewsFeedListRequest newsFeedListRequest = new GetNewsFeedListRequest();
        newsFeedListRequest.type = messageState;
        newsFeedListRequest.setDocids(docids);

        // On success the feed data is loaded before the headers are removed and the list is
        // rebuilt. A null result or null feeds changes nothing.
        restService.getNewsFeedListV2(sessionId, newsFeedListRequest, new Callback<GetNewsFeedListResult>() {
            @Override
            public void success(GetNewsFeedListResult getNewsFeedListResult, Response response) {
                if (getNewsFeedListResult != null && getNewsFeedListResult.feeds != null) {
                    initData(getNewsFeedListResult.feeds);

                    clearHeader();
                    placeholderFragment.setListView();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Failures only show a short toast. The static context must be set by then.
                String errorlogin = context.getString(R.string.Failed);
                Toast.makeText(context, errorlogin, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void getNewsMessage1(String type, String docId) {
        ArrayList<String> docids = new ArrayList<String>();
        docids.add(docId);
        GetNewsFeedListRequest newsFeedListRequest = new GetNewsFeedListRequest();
        newsFeedListRequest.type = type;
        newsFeedListRequest.setDocids(docids);
        // Unlike getNewsMessage, this refresh does not load the returned feeds. It only clears
        // headers and rebuilds the list.
        restService.getNewsFeedList(sessionId, newsFeedListRequest, new Callback<GetNewsFeedListResult>() {
            @Override
            public void success(GetNewsFeedListResult getNewsFeedListResult, Response response) {
                if (getNewsFeedListResult != null && getNewsFeedListResult.feeds != null) {
                    clearHeader();
                    placeholderFragment.setListView();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                String errorlogin = context.getString(R.string.Failed);
                Toast.makeText(context, errorlogin, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void clearHeader() {
        ListView listView = placeholderFragment.listView;
        if (listView != null) {
            // removeHeaderView just returns false for a header that is not attached, so calling
            // this twice is harmless.
            listView.removeHeaderView(placeholderFragment.header1);
            listView.removeHeaderView(placeholderFragment.header2);
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            // Touches are only logged here. The event always reaches super, so no touch is
            // consumed, and a null placeholderFragment is caught and printed.
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                int x = (int) ev.getX();
                int y = (int) ev.getY();

                Log.e("POS", y + "---" + placeholderFragment.bottomTop);

                int bottomTop = placeholderFragment.bottomTop;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return super.dispatchTouchEvent(ev);
    }

}
