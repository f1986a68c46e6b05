package com.garrania.merchantspush.activity;

import android.view.View;
import com.google.gson.internal.LinkedTreeMap;
import com.garrania.base.BaseYSJActivity;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.model.GetNewsFeedListResult;
import com.garrania.newsmain.bean.MerchantsPushItem;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Converts the first feed of a news list into a MerchantsPushItem and publishes it through
 * CommonField.thisItem.
 */
public class BusinessActivity extends BaseYSJActivity implements View.OnLayoutChangeListener {

    /**
     * dp165 and dp250 are the fixed thumbnail height and width used when listType is 0.
     */
    private int dp165;
    private int dp250;
    private ArrayList<MerchantsPushItem> newsListItemsTemp = new ArrayList<>();
    /**
     * listType is 0 for feeds with a ref and 1 for appid "4". It starts at 1 and keeps its value
     * between calls.
     */
    private int listType = 1;

    // Only the first feed of the list is turned into a push item.
    private void initData(ArrayList<GetNewsFeedListResult.Feed> newsListItems) {
        // Any exception from a missing key or an unexpected type abandons the whole conversion.
        // Because add happens last, newsListItemsTemp then stays empty and CommonField.thisItem is
        // not updated.
        try {
            // Clearing first keeps the list to at most this call's single item, so get(0) below
            // refers to it.
            newsListItemsTemp.clear();
            Iterator<GetNewsFeedListResult.Feed> iterator = newsListItems.iterator();
            if (iterator.hasNext()) {
                GetNewsFeedListResult.Feed item = iterator.next();
                // listType is only reassigned here. A feed without a ref and with an appid other
                // than "4" keeps the value left by the previous call. A null appid throws.
                if (item.hasRef) listType = 0;
                else if (item.appid.equals("4")) listType = 1;
                // UserGeoField1 must be non-null, or the lookup throws and parsing stops.
                // item.userGeoField must also exist before its coordinates are set.
                HashMap userGeoField1 = item.UserGeoField1;
                if (userGeoField1.get("longitude") != null)
                    item.userGeoField.longitude = userGeoField1.get("longitude").toString();
                if (userGeoField1.get("latitude") != null)
                    item.userGeoField.latitude = userGeoField1.get("latitude").toString();
                for (HashMap<String, Object> col : item.collections) {
                    GetNewsFeedListResult.Collection1 collection = new GetNewsFeedListResult.Collection1();
                    if (col.get("collect_id") != null)
                        collection.collect_id = col.get("collect_id").toString();
                    if (col.get("col_subject") != null)
                        collection.col_subject = col.get("col_subject").toString();
                    if (col.get("col_body") != null)
                        collection.col_body = col.get("col_body").toString();
                    if (col.get("to_ref_url") != null)
                        collection.to_ref_url = col.get("to_ref_url").toString();
                    if (col.get("col_body") != null)
                        collection.col_body = col.get("col_body").toString();
                    if (col.get("enterdate") != null)
                        collection.enterdate = col.get("enterdate").toString();
                    if (col.get("wfemltableid") != null)
                        collection.wfemltableid = col.get("wfemltableid").toString();
                    // The "elems" entry must be present, because iterating a null list throws.
                    // Nested JSON objects arrive as LinkedTreeMap because Gson builds them that
                    // way inside untyped maps.
                    for (LinkedTreeMap elem : (ArrayList<LinkedTreeMap>) col.get("elems")) {
                        GetNewsFeedListResult.Elem elemTmp = new GetNewsFeedListResult.Elem();
                        if (elem.get("id") != null) elemTmp.id = elem.get("id").toString();
                        if (elem.get("collect_id") != null)
                            elemTmp.collect_id = elem.get("collect_id").toString();
                        if (elem.get("sortorder") != null)
                            elemTmp.sortorder = elem.get("sortorder").toString();
                        if (elem.get("creatoruserid") != null)
                            elemTmp.creatoruserid = elem.get("creatoruserid").toString();
                        if (elem.get("subject") != null)
                            elemTmp.subject = elem.get("subject").toString();
                        if (elem.get("messagebody") != null)
                            elemTmp.messagebody = elem.get("messagebody").toString();
                        if (elem.get("wfemltableid") != null)
                            elemTmp.wfemltableid = elem.get("wfemltableid").toString();
                        if (elem.get("geoloc") != null)
                            elemTmp.geoloc = elem.get("geoloc").toString();
                        if (elem.get("geoname") != null)
                            elemTmp.geoname = elem.get("geoname").toString();
                        if (elem.get("enterdate") != null)
                            elemTmp.enterdate = elem.get("enterdate").toString();
                        if (elem.get("deleted") != null)
                            elemTmp.deleted = elem.get("deleted").toString();
                        if (elem.get("wffilename") != null) {
                            elemTmp.wffilename = elem.get("wffilename").toString();
                            // prefix is overwritten for each elem that has a file name, so the
                            // last such elem decides it.
                            item.prefix = AndroidMethod.getFilePrefix(elemTmp.wffilename).toLowerCase();
                        }
                        if (elem.get("wfextension") != null)
                            elemTmp.wfextension = elem.get("wfextension").toString();
                        if (elem.get("wfsize") != null)
                            elemTmp.wfsize = elem.get("wfsize").toString();
                        if (elem.get("url") != null) elemTmp.url = elem.get("url").toString();
                        // Gson reads untyped JSON numbers as Double, so the cast holds.
                        // Math.round(1080.0) gives "1080".
                        if (elem.get("picwidth") != null)
                            elemTmp.picwidth = "" + Math.round((double) elem.get("picwidth"));
                        if (elem.get("picheight") != null)
                            elemTmp.picheight = "" + Math.round((double) elem.get("picheight"));
                        // The thumbnail is built from this elem's url, which is read just above.
                        // For example, url "u", picwidth "640" and picheight "480" give
                        // "u&width=640&height=480". When a collection has several video elems, the
                        // last one sets item.url, videourl and thumbnails.
                        if (elem.get("videourl") != null) {
                            elemTmp.videourl = elem.get("videourl").toString();
                            item.url = elemTmp.url;
                            item.videourl = elemTmp.videourl;
                            // With listType 0, the thumbnail uses the fixed dp250 by dp165 size
                            // instead of the image's own dimensions.
                            if (listType == 1) {
                                if (item.hasRef)
                                    item.thumbnails = elemTmp.url + "&width=" + elemTmp.picwidth + "&height=" + elemTmp.picheight;
                                else
                                    item.thumbnails = elemTmp.url + "&width=" + elemTmp.picwidth + "&height=" + elemTmp.picheight;
                            } else item.thumbnails = elemTmp.url + "&width=" + dp250 + "&height=" + dp165;

                        }
                        // The elem whose wfemltableid matches the collection's becomes firstElem.
                        // If several match, the last one wins. The collection's wfemltableid must
                        // be non-null here.
                        if (collection.wfemltableid.equals(elemTmp.wfemltableid))
                            collection.firstElem = elemTmp;
                        collection.elems.add(elemTmp);
                    }
                    item.feed_collections.add(collection);
                }
                //  tags
                item.tags.clear();
                for (HashMap keywords : item.keywords) {
                    GetNewsFeedListResult.Tag tag = new GetNewsFeedListResult.Tag();
                    if (keywords.get("keywordtagid") != null)
                        tag.keywordtagid = keywords.get("keywordtagid").toString();
                    if (keywords.get("keywordcaption") != null)
                        tag.keywordcaption = keywords.get("keywordcaption").toString();
                    // Gson gives JSON true/false as Boolean, which is unboxed here.
                    if (keywords.get("issys") != null) tag.issys = (boolean) keywords.get("issys");

                    // Tags with a missing or blank caption are dropped.
                    if (tag.keywordcaption != null && tag.keywordcaption.trim().length() > 0)
                        item.tags.add(tag);
                }

                // The forum-note data is added before the feed is chosen, so it comes from item in
                // both branches.
                MerchantsPushItem merchantsPushItem = new MerchantsPushItem();
                addToPushItemForumnote(item, merchantsPushItem);
                // Ref_feed must be non-null. An empty Ref_feed means no repost, so the item itself
                // is shown and any earlier ref state is cleared.
                if (item.Ref_feed.size() == 0) {
                    merchantsPushItem.feed = item;
                    merchantsPushItem.feed.hasRef = false;
                    merchantsPushItem.feed.theFeed = null;
                    addToPushItemImages(null, item, merchantsPushItem);
                } else {
                    // For a repost, the outer Feed takes the referenced content from Ref_feed,
                    // while theFeed.theFeed keeps the reposting feed's own sender, counts and
                    // text. This relies on a new Feed already holding a non-null theFeed.
                    GetNewsFeedListResult.Feed theFeed = new GetNewsFeedListResult.Feed();
                    theFeed.hasRef = true;
                    theFeed.theFeed.appid = item.appid;
                    theFeed.theFeed.formdocid = item.formdocid;
                    theFeed.theFeed.sender_name = item.sender_name;
                    theFeed.theFeed.sender_pic = item.sender_pic;
                    theFeed.theFeed.senderid = item.senderid;
                    theFeed.theFeed.isLiked = item.isLiked;
                    theFeed.theFeed.formtypeid = item.formtypeid;
                    theFeed.theFeed.msubject = item.msubject;
                    theFeed.theFeed.message_body = item.message_body;
                    theFeed.theFeed.commentCount = item.commentCount;
                    theFeed.theFeed.likeCount = item.likeCount;
                    theFeed.theFeed.repostedCount = item.repostedCount;
                    theFeed.theFeed.last_save_date = item.last_save_date;
                    theFeed.theFeed.UserIntField4 = item.UserIntField4;
                    theFeed.theFeed.UserIntField5 = item.UserIntField5;
                    theFeed.theFeed.loc_shopname = item.loc_shopname;
                    theFeed.theFeed.loc_locname = item.loc_locname;
                    theFeed.theFeed.wfstateseq = item.wfstateseq;
                    // The tag list is shared with item, not copied, so changes through either feed
                    // show in both.
                    theFeed.theFeed.tags = item.tags;
                    if (item.Ref_feed.get("appid") != null)
                        theFeed.appid = item.Ref_feed.get("appid").toString();
                    if (item.Ref_feed.get("formdocid") != null)
                        theFeed.formdocid = item.Ref_feed.get("formdocid").toString();
                    if (item.Ref_feed.get("senderid") != null)
                        theFeed.senderid = item.Ref_feed.get("senderid").toString();
                    if (item.Ref_feed.get("loc_shopname") != null)
                        theFeed.loc_shopname = item.Ref_feed.get("loc_shopname").toString();
                    if (item.Ref_feed.get("loc_locname") != null)
                        theFeed.loc_locname = item.Ref_feed.get("loc_locname").toString();
                    if (item.Ref_feed.get("changedate") != null)
                        theFeed.changedate = item.Ref_feed.get("changedate").toString();
                    if (item.Ref_feed.get("msubject") != null) {
                        theFeed.msubject = item.Ref_feed.get("msubject").toString();
                        if (theFeed.msubject.equals("Working")) ;
                    }
                    if (item.Ref_feed.get("message_body") != null)
                        theFeed.message_body = item.Ref_feed.get("message_body").toString();
                    if (item.Ref_feed.get("last_save_date") != null)
                        theFeed.last_save_date = item.Ref_feed.get("last_save_date").toString();
                    if (item.Ref_feed.get("UserVarcharField1") != null)
                        theFeed.UserVarcharField1 = item.Ref_feed.get("UserVarcharField1").toString();
                    if (item.Ref_feed.get("UserVarcharField2") != null)
                        theFeed.UserVarcharField2 = item.Ref_feed.get("UserVarcharField2").toString();
                    if (item.Ref_feed.get("UserVarcharField3") != null)
                        theFeed.UserVarcharField3 = item.Ref_feed.get("UserVarcharField3").toString();
                    if (item.Ref_feed.get("UserVarcharField4") != null)
                        theFeed.UserVarcharField4 = item.Ref_feed.get("UserVarcharField4").toString();
                    if (item.Ref_feed.get("UserIntField4") != null)
                        theFeed.UserIntField4 = item.Ref_feed.get("UserIntField4").toString();
                    if (item.Ref_feed.get("sender_name") != null)
                        theFeed.sender_name = item.Ref_feed.get("sender_name").toString();
                    if (item.Ref_feed.get("sender_pic") != null)
                        theFeed.sender_pic = item.Ref_feed.get("sender_pic").toString();
                    if (item.Ref_feed.get("geoloc_id") != null)
                        theFeed.geoloc_id = item.Ref_feed.get("geoloc_id").toString();
                    if (item.Ref_feed.get("geoloc_uuid") != null)
                        theFeed.geoloc_uuid = item.Ref_feed.get("geoloc_uuid").toString();
                    if (item.Ref_feed.get("wfstateseq") != null)
                        theFeed.wfstateseq = item.Ref_feed.get("wfstateseq").toString();
                    if (item.Ref_feed.get("isLiked") != null)
                        theFeed.isLiked = (boolean) item.Ref_feed.get("isLiked");
                    if (item.Ref_feed.get("likeCount") != null) {
                        // Counts arrive as Double from Gson. intValue truncates, so 12.0 becomes
                        // 12.
                        Double likeCount = (Double) item.Ref_feed.get("likeCount");
                        theFeed.likeCount = new Double(likeCount).intValue();
                    }
                    if (item.Ref_feed.get("commentCount") != null) {
                        Double commentCount = (Double) item.Ref_feed.get("commentCount");
                        theFeed.commentCount = new Double(commentCount).intValue();
                    }
                    if (item.Ref_feed.get("repostedCount") != null) {
                        Double repostedCount = (Double) item.Ref_feed.get("repostedCount");
                        theFeed.repostedCount = new Double(repostedCount).intValue();
                    }
                    if (item.Ref_feed.get("favouriteCount") != null) {
                        Double favouriteCount = (Double) item.Ref_feed.get("favouriteCount");
                        theFeed.favouriteCount = new Double(favouriteCount).intValue();
                    }
                    if (item.Ref_feed.get("store") != null) {
                        LinkedTreeMap store = (LinkedTreeMap) item.Ref_feed.get("store");
                        if (store.get("stores_id") != null)
                            theFeed.store.stores_id = store.get("stores_id").toString();
                        if (store.get("stores_name") != null)
                            theFeed.store.stores_name = store.get("stores_name").toString();
                        if (store.get("stores_logo_id") != null) {
                            theFeed.store.stores_logo_id = store.get("stores_logo_id").toString();
                            theFeed.store.the_stores_logo_url = getLogoUrl("id", theFeed.store.stores_logo_id);
                        }
                        if (store.get("stores_url") != null)
                            theFeed.store.stores_url = store.get("stores_url").toString();
                        // The sn-based logo URL is computed after the id-based one, so it replaces
                        // it when both are present.
                        if (store.get("stores_logo_sn") != null) {
                            theFeed.store.stores_logo_sn = store.get("stores_logo_sn").toString();
                            theFeed.store.the_stores_logo_url = getLogoUrl("sn", theFeed.store.stores_logo_sn);
                        }
                    }
                    if (item.Ref_feed.get("collections") != null) {
                        ArrayList ref_collections = (ArrayList) item.Ref_feed.get("collections");
                        // Ref_collections and Ref_elems are reassigned on each pass. After the
                        // loops they hold the last collection and its elems.
                        item.Ref_collections = ref_collections;
                        for (LinkedTreeMap ref_col : (ArrayList<LinkedTreeMap>) (ArrayList) item.Ref_collections) {
                            GetNewsFeedListResult.Collection1 collection = new GetNewsFeedListResult.Collection1();
                            if (ref_col.get("collect_id") != null)
                                collection.collect_id = ref_col.get("collect_id").toString();
                            if (ref_col.get("col_subject") != null)
                                collection.col_subject = ref_col.get("col_subject").toString();
                            if (ref_col.get("to_ref_url") != null)
                                collection.to_ref_url = ref_col.get("to_ref_url").toString();
                            if (ref_col.get("enterdate") != null)
                                collection.enterdate = ref_col.get("enterdate").toString();
                            if (ref_col.get("elems") != null) {
                                ArrayList ref_elems = (ArrayList) ref_col.get("elems");
                                item.Ref_elems = ref_elems;
                                for (LinkedTreeMap ref_elem : (ArrayList<LinkedTreeMap>) (ArrayList) item.Ref_elems) {
                                    GetNewsFeedListResult.Elem elem = new GetNewsFeedListResult.Elem();
                                    if (ref_elem.get("id") != null)
                                        elem.id = ref_elem.get("id").toString();
                                    if (ref_elem.get("collect_id") != null)
                                        elem.collect_id = ref_elem.get("collect_id").toString();
                                    if (ref_elem.get("sortorder") != null)
                                        elem.sortorder = ref_elem.get("sortorder").toString();
                                    if (ref_elem.get("creatoruserid") != null)
                                        elem.creatoruserid = ref_elem.get("creatoruserid").toString();
                                    if (ref_elem.get("subject") != null)
                                        elem.subject = ref_elem.get("subject").toString();
                                    if (ref_elem.get("messagebody") != null)
                                        elem.messagebody = ref_elem.get("messagebody").toString();
                                    if (ref_elem.get("wfemltableid") != null)
                                        elem.wfemltableid = ref_elem.get("wfemltableid").toString();
                                    if (ref_elem.get("geoloc") != null)
                                        elem.geoloc = ref_elem.get("geoloc").toString();
                                    if (ref_elem.get("geoname") != null)
                                        elem.geoname = ref_elem.get("geoname").toString();
                                    if (ref_elem.get("enterdate") != null)
                                        elem.enterdate = ref_elem.get("enterdate").toString();
                                    if (ref_elem.get("deleted") != null)
                                        elem.deleted = ref_elem.get("deleted").toString();
                                    if (ref_elem.get("wffilename") != null) {
                                        elem.wffilename = ref_elem.get("wffilename").toString();
                                        // Here prefix is set on the referenced feed, not on item.
                                        theFeed.prefix = AndroidMethod.getFilePrefix(elem.wffilename).toLowerCase();
                                    }
                                    if (ref_elem.get("wfextension") != null)
                                        elem.wfextension = ref_elem.get("wfextension").toString();
                                    if (ref_elem.get("wfsize") != null)
                                        elem.wfsize = ref_elem.get("wfsize").toString();
                                    if (ref_elem.get("url") != null)
                                        elem.url = ref_elem.get("url").toString();
                                    if (ref_elem.get("picwidth") != null)
                                        elem.picwidth = "" + Math.round((double) ref_elem.get("picwidth"));
                                    if (ref_elem.get("picheight") != null)
                                        elem.picheight = "" + Math.round((double) ref_elem.get("picheight"));
                                    if (ref_elem.get("videourl") != null) {
                                        elem.videourl = ref_elem.get("videourl").toString();
                                        theFeed.videourl = elem.videourl;
                                        // The referenced feed's thumbnail follows the same rule:
                                        // the image's own size when listType is 1, otherwise dp250
                                        // by dp165.
                                        if (listType == 1)
                                            theFeed.thumbnails = elem.url + "&width=" + elem.picwidth + "&height=" + elem.picheight;
                                        else
                                            theFeed.thumbnails = elem.url + "&width=" + dp250 + "&height=" + dp165;
                                    }
                                    collection.elems.add(elem);
                                }
                            }

                            theFeed.feed_collections.add(collection);
                        }
                    }
                    merchantsPushItem.feed = theFeed;
                    // Images come from the referenced feed, not from the reposting item.
                    addToPushItemImages(null, theFeed, merchantsPushItem);
                }

                // refUser is attached to whichever feed was chosen above, which is the referenced
                // feed for a repost.
                if (item.Ref_user != null && item.Ref_user.size() > 0) {
                    GetNewsFeedListResult.TheRefUser refUser = new GetNewsFeedListResult.TheRefUser();
                    if (item.Ref_user.get("viewUserName") != null)
                        refUser.viewUserName = item.Ref_user.get("viewUserName").toString();
                    if (item.Ref_user.get("profile_pic") != null)
                        refUser.profile_pic = item.Ref_user.get("profile_pic").toString();

                    merchantsPushItem.feed.theRefUser = refUser;
                }

                this.newsListItemsTemp.add(merchantsPushItem);
            }
            // An empty input leaves newsListItemsTemp empty, so get(0) throws and the catch below
            // ends the call with CommonField.thisItem keeping its earlier value.
            CommonField.thisItem = this.newsListItemsTemp.get(0);


        } catch (Exception e) {
            e.getMessage();
        }


    }
}
