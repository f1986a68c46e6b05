package com.garrania.news.activity;

import android.view.View;
import com.google.gson.internal.LinkedTreeMap;
import com.garrania.base.BaseYSJActivity;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.model.GetNewsFeedListResult;
import com.garrania.model.GetNewsFeedListResult.Collection1;
import com.garrania.model.GetNewsFeedListResult.Elem;
import com.garrania.model.GetNewsFeedListResult.Feed;
import com.garrania.model.GetNewsFeedListResult.Tag;
import com.garrania.model.GetNewsFeedListResult.TheRefUser;
import com.garrania.newsmain.bean.MerchantsPushItem;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Converts the first feed of a list into a MerchantsPushItem and publishes it through
 * CommonField.thisItem.
 */
public class NewsActivity extends BaseYSJActivity implements View.OnLayoutChangeListener {

	/**
	 * Width and height put into video thumbnail URLs when listType is not 1.
	 */
	private int dp250;
	private int dp165;

	/**
	 * 1 when the first feed has appid "4" and no reference, 0 when it has a reference. It chooses
	 * how thumbnail sizes are built.
	 */
	private int listType = 0;

	// 记录展示数据--用于生成主内容数据对象
	private ArrayList<MerchantsPushItem> newsListItemsTemp = new ArrayList<MerchantsPushItem>();

	/**
	 * 初始化基本数据（只处理列表中的第一条）
	 *
	 * @param feeds
	 */
	private void initData(ArrayList<Feed> feeds) {
		// Any exception below is swallowed by the catch, so CommonField.thisItem keeps its
		// previous value and newsListItemsTemp may stay empty. An empty feeds list ends up there
		// too, through get(0).
		try {
			newsListItemsTemp.clear();

			MerchantsPushItem item;

			Iterator<Feed> iterator = feeds.iterator();
			if (iterator.hasNext()) {
				Feed feed = iterator.next();

				// listType must be set before the element loops, because the video thumbnail URLs
				// below depend on it. A feed with no reference and an appid other than "4" keeps
				// the value left by the previous call.
				if (feed.hasRef) {
					listType = 0;
				}else if (feed.appid.equals("4")){
					listType = 1;
				}

				// 整理feed基础属性：UserGeoField1，collections，keywords
				HashMap<String, Object> UserGeoField1 = feed.UserGeoField1;
				// UserGeoField1 must be non-null. Coordinates are stored as strings whatever their
				// JSON type.
				if (UserGeoField1.get("longitude") != null) {
					feed.userGeoField.longitude = UserGeoField1.get("longitude").toString();
				}
				if (UserGeoField1.get("latitude") != null) {
					feed.userGeoField.latitude = UserGeoField1.get("latitude").toString();
				}

				for (HashMap<String, Object> map1 : feed.collections) {

					Collection1 collection1 = new Collection1();
					if (map1.get("collect_id") != null) {
						collection1.collect_id = map1.get("collect_id").toString();
					}
					if (map1.get("col_subject") != null) {
						collection1.col_subject = map1.get("col_subject").toString();
					}
					if (map1.get("col_body") != null) {
						collection1.col_body = map1.get("col_body").toString();
					}
					if (map1.get("to_ref_url") != null) {
						collection1.to_ref_url = map1.get("to_ref_url").toString();
					}
					if (map1.get("col_body") != null) {
						collection1.col_body = map1.get("col_body").toString();
					}
					if (map1.get("enterdate") != null) {
						collection1.enterdate = map1.get("enterdate").toString();
					}
					if (map1.get("wfemltableid") != null) {
						collection1.wfemltableid = map1.get("wfemltableid").toString();
					}

					// Each collection must carry an "elems" list. Without one the loop throws and
					// the method exits through the catch with no item published.
					ArrayList<LinkedTreeMap<String, Object>> elements = (ArrayList<LinkedTreeMap<String, Object>>) map1.get("elems");
					for (LinkedTreeMap<String, Object> map2 : elements) {
						Elem elem = new Elem();
						if (map2.get("id") != null) {
							elem.id = map2.get("id").toString();
						}
						if (map2.get("collect_id") != null) {
							elem.collect_id = map2.get("collect_id").toString();
						}
						if (map2.get("sortorder") != null) {
							elem.sortorder = map2.get("sortorder").toString();
						}
						if (map2.get("creatoruserid") != null) {
							elem.creatoruserid = map2.get("creatoruserid").toString();
						}
						if (map2.get("subject") != null) {
							elem.subject = map2.get("subject").toString();
						}
						if (map2.get("messagebody") != null) {
							elem.messagebody = map2.get("messagebody").toString();
						}
						if (map2.get("wfemltableid") != null) {
							elem.wfemltableid = map2.get("wfemltableid").toString();
						}
						if (map2.get("geoloc") != null) {
							elem.geoloc = map2.get("geoloc").toString();
						}
						if (map2.get("geoname") != null) {
							elem.geoname = map2.get("geoname").toString();
						}
						if (map2.get("enterdate") != null) {
							elem.enterdate = map2.get("enterdate").toString();
						}
						if (map2.get("deleted") != null) {
							elem.deleted = map2.get("deleted").toString();
						}
						if (map2.get("wffilename") != null) {
							elem.wffilename = map2.get("wffilename").toString();
							// prefix is overwritten per element, so the feed keeps the prefix of
							// the last file name seen across all its collections.
							feed.prefix = AndroidMethod.getFilePrefix(elem.wffilename).toLowerCase();
						}
						if (map2.get("wfextension") != null) {
							elem.wfextension = map2.get("wfextension").toString();
						}
						if (map2.get("wfsize") != null) {
							elem.wfsize = map2.get("wfsize").toString();
						}
						if (map2.get("url") != null) {
							elem.url = map2.get("url").toString();
						}

						if (map2.get("picwidth") != null) {
							// Gson parses untyped JSON numbers as Double, so this unboxing cast
							// fits. Math.round yields a long, so 1280.6 becomes "1281". A
							// non-numeric value throws ClassCastException and ends the whole
							// method in the catch.
							double picwidthdouble =  (double)map2.get("picwidth");
							elem.picwidth = Math.round(picwidthdouble) + "";
						}
						if (map2.get("picheight") != null) {
							double picheightdouble =  (double)map2.get("picheight");
							elem.picheight = Math.round(picheightdouble)   + "";
						}

						if (map2.get("videourl") != null) {
							elem.videourl = map2.get("videourl").toString();
							// The feed's url is taken from the video element, the same url that
							// forms the base of the thumbnail address.
							feed.url = elem.url;
							feed.videourl = elem.videourl;
							// Example for listType 1: url "u", picwidth 1280.4 and picheight 719.6
							// give "u&width=1280&height=720". Other list types use dp250 and dp165
							// instead. This works only because url, picwidth and picheight are
							// read before videourl within the same element.
							if(listType==1){
								// 视频封面地址
								feed.thumbnails = elem.url+"&width="+elem.picwidth+"&height="+elem.picheight;
							}else{
								// 视频封面地址
								feed.thumbnails = elem.url+"&width="+dp250+"&height="+dp165;
							}
						}
						// The element whose wfemltableid matches the collection's becomes
						// firstElem. If several match, the last one wins.
						if (collection1.wfemltableid.equals(elem.wfemltableid)) {
							collection1.firstElem = elem;
						}
						collection1.elems.add(elem);
					}

					feed.feed_collections.add(collection1);

				}

				// Cleared first so tags rebuilt from keywords do not pile up if the same Feed
				// object is processed again. Blank captions are dropped.
				feed.tags.clear();
				for (HashMap<String, Object> map : feed.keywords) {
					GetNewsFeedListResult.Tag tag = new Tag();
					if (map.get("keywordtagid") != null) {
						tag.keywordtagid = map.get("keywordtagid").toString();
					}
					if (map.get("keywordcaption") != null) {
						tag.keywordcaption = map.get("keywordcaption").toString();
					}
					if (map.get("issys") != null) {
						tag.issys = (Boolean) map.get("issys");
					}

					if (tag.keywordcaption != null && tag.keywordcaption.trim().length() > 0)
						feed.tags.add(tag);
				}

				item = new MerchantsPushItem();
				// 添加推送公共属性值-供底层公用组件使用
				addToPushItemForumnote(feed, item);

				// Ref_feed（转发父内容）
				if (feed.Ref_feed.size() == 0) {//没Ref_feed

					// A feed without a referenced parent is shown as itself. theFeed is cleared so
					// nothing from an earlier pass is read as repost data.
					item.feed = feed;
					item.feed.hasRef = false;
					item.feed.theFeed = null;
					// 添加推送公共属性值-供底层公用组件使用--需在item.feed = feed之后执行
					addToPushItemImages(null, feed, item);

				} else {
					// For a repost, the displayed item is a new Feed built from Ref_feed, while
					// theFeed carries the reposting feed's own fields. tags is shared by reference
					// with feed.tags, not copied.
					Feed feed_Ref=new Feed();
					feed_Ref.hasRef=true;
					feed_Ref.theFeed.appid = feed.appid;
					feed_Ref.theFeed.formdocid = feed.formdocid;
					feed_Ref.theFeed.sender_name = feed.sender_name;
					feed_Ref.theFeed.sender_pic= feed.sender_pic;
					feed_Ref.theFeed.senderid= feed.senderid;
					feed_Ref.theFeed.isLiked= feed.isLiked;
					feed_Ref.theFeed.formtypeid= feed.formtypeid;
					feed_Ref.theFeed.msubject= feed.msubject ;
					feed_Ref.theFeed.message_body= feed.message_body ;
					feed_Ref.theFeed.commentCount= feed.commentCount;
					feed_Ref.theFeed.likeCount= feed.likeCount;
					feed_Ref.theFeed.repostedCount= feed.repostedCount;
					feed_Ref.theFeed.last_save_date= feed.last_save_date;
					feed_Ref.theFeed.UserIntField4= feed.UserIntField4;
					feed_Ref.theFeed.UserIntField5= feed.UserIntField5;
					feed_Ref.theFeed.loc_shopname= feed.loc_shopname;
					feed_Ref.theFeed.loc_locname= feed.loc_locname;
					feed_Ref.theFeed.wfstateseq=feed.wfstateseq;
					feed_Ref.theFeed.tags= feed.tags;
					if (feed.Ref_feed.get("appid") != null) {
						feed_Ref.appid = feed.Ref_feed.get("appid").toString();
					}
					if (feed.Ref_feed.get("formdocid") != null) {
						feed_Ref.formdocid = feed.Ref_feed.get("formdocid").toString();
					}
					if (feed.Ref_feed.get("senderid") != null) {
						feed_Ref.senderid = feed.Ref_feed.get("senderid").toString();
					}

					if (feed.Ref_feed.get("loc_shopname") != null) {
						feed_Ref.loc_shopname = feed.Ref_feed.get("loc_shopname").toString();
					}

					if (feed.Ref_feed.get("loc_locname") != null) {
						feed_Ref.loc_locname = feed.Ref_feed.get("loc_locname").toString();
					}
					if (feed.Ref_feed.get("changedate") != null) {
						feed_Ref.changedate = feed.Ref_feed.get("changedate").toString();
					}

					if (feed.Ref_feed.get("msubject") != null) {
						feed_Ref.msubject = feed.Ref_feed.get("msubject").toString();
						feed_Ref.msubject.equals("Working");
					}

					if (feed.Ref_feed.get("message_body") != null) {
						feed_Ref.message_body = feed.Ref_feed.get("message_body").toString();
					}

					if (feed.Ref_feed.get("last_save_date") != null) {
						feed_Ref.last_save_date = feed.Ref_feed.get("last_save_date").toString();
					}
					if (feed.Ref_feed.get("UserVarcharField1") != null) {
						feed_Ref.UserVarcharField1 = feed.Ref_feed.get("UserVarcharField1").toString();
					}
					if (feed.Ref_feed.get("UserVarcharField2") != null) {
						feed_Ref.UserVarcharField2 = feed.Ref_feed.get("UserVarcharField2").toString();
					}
					if (feed.Ref_feed.get("UserVarcharField3") != null) {
						feed_Ref.UserVarcharField3 = feed.Ref_feed.get("UserVarcharField3").toString();
					}
					if (feed.Ref_feed.get("UserVarcharField4") != null) {
						feed_Ref.UserVarcharField4 = feed.Ref_feed.get("UserVarcharField4").toString();
					}
					if (feed.Ref_feed.get("UserIntField4") != null) {
						feed_Ref.UserIntField4 = feed.Ref_feed.get("UserIntField4").toString();
					}
					if (feed.Ref_feed.get("sender_name") != null) {
						feed_Ref.sender_name = feed.Ref_feed.get("sender_name").toString();
					}
					if (feed.Ref_feed.get("sender_pic") != null) {
						feed_Ref.sender_pic = feed.Ref_feed.get("sender_pic").toString();
					}

					if (feed.Ref_feed.get("url") != null) {
						feed_Ref.url = feed.Ref_feed.get("url").toString();
					}
					if (feed.Ref_feed.get("desc") != null) {
						feed_Ref.desc = feed.Ref_feed.get("desc").toString();
					}
					if (feed.Ref_feed.get("img") != null) {
						feed_Ref.img = feed.Ref_feed.get("img").toString();
					}
					if (feed.Ref_feed.get("title") != null) {
						feed_Ref.title = feed.Ref_feed.get("title").toString();
					}


					if (feed.Ref_feed.get("geoloc_id") != null) {
						feed_Ref.geoloc_id = feed.Ref_feed.get("geoloc_id").toString();
					}
					if (feed.Ref_feed.get("geoloc_uuid") != null) {
						feed_Ref.geoloc_uuid = feed.Ref_feed.get("geoloc_uuid").toString();
					}
					if (feed.Ref_feed.get("wfstateseq") != null) {
						feed_Ref.wfstateseq = feed.Ref_feed.get("wfstateseq").toString();
					}

					//1.isLiked,2.likeCount,3.commentCount,4.repostedCount,favouriteCount,
					if (feed.Ref_feed.get("isLiked") != null) {
						feed_Ref.isLiked = (boolean) feed.Ref_feed.get("isLiked");
					}
					if (feed.Ref_feed.get("likeCount") != null) {
						// Counts arrive as Double from Gson and are truncated to int, for example
						// 12.0 becomes 12.
						Double likeCount = (Double) feed.Ref_feed.get("likeCount");
						feed_Ref.likeCount = new Double(likeCount).intValue();
					}
					if (feed.Ref_feed.get("commentCount") != null) {
						Double commentCount = (Double) feed.Ref_feed.get("commentCount");
						feed_Ref.commentCount = new Double(commentCount).intValue();
					}
					if (feed.Ref_feed.get("repostedCount") != null) {
						Double repostedCount = (Double) feed.Ref_feed.get("repostedCount");
						feed_Ref.repostedCount = new Double(repostedCount).intValue();
					}
					if (feed.Ref_feed.get("favouriteCount") != null) {
						Double favouriteCount = (Double) feed.Ref_feed.get("favouriteCount");
						feed_Ref.favouriteCount = new Double(favouriteCount).intValue();
					}
					//stores_logo_sn < stores_logo_id
					if (feed.Ref_feed.get("store") != null) {

						LinkedTreeMap<String, Object> map1 =  (LinkedTreeMap) feed.Ref_feed.get("store");
						if (map1.get("stores_id") != null) {
							feed_Ref.store.stores_id = map1.get("stores_id").toString();
						}
						if (map1.get("stores_name") != null) {
							feed_Ref.store.stores_name = map1.get("stores_name").toString();
						}
						if (map1.get("stores_logo_id") != null) {
							feed_Ref.store.stores_logo_id = map1.get("stores_logo_id").toString();
							String the_stores_logo_url=getLogoUrl("id",feed_Ref.store.stores_logo_id);
							feed_Ref.store.the_stores_logo_url =the_stores_logo_url;
						}
						if (map1.get("stores_url") != null) {
							feed_Ref.store.stores_url = map1.get("stores_url").toString();
						}
						// stores_logo_sn is read after stores_logo_id, so when both are present
						// the logo URL comes from the sn lookup.
						if (map1.get("stores_logo_sn") != null) {
							feed_Ref.store.stores_logo_sn = map1.get("stores_logo_sn").toString();
							String the_stores_logo_url = getLogoUrl("sn",feed_Ref.store.stores_logo_sn);
							feed_Ref.store.the_stores_logo_url =the_stores_logo_url;
						}

					}

					if (feed.Ref_feed.get("collections") != null) {

						// Ref_collections is replaced on each call. Ref_elems below ends up
						// holding only the last collection's elements.
						feed.Ref_collections =	(ArrayList) feed.Ref_feed.get("collections");
						for (LinkedTreeMap<String, Object> map1 : (ArrayList<LinkedTreeMap<String, Object>>) (ArrayList) feed.Ref_collections) {
							Collection1 collection1 = new Collection1();
							if (map1.get("collect_id") != null) {
								collection1.collect_id = map1.get("collect_id").toString();
							}
							if (map1.get("col_subject") != null) {
								collection1.col_subject = map1.get("col_subject").toString();
							}
							if (map1.get("to_ref_url") != null) {
								collection1.to_ref_url = map1.get("to_ref_url").toString();
							}


							if (map1.get("enterdate") != null) {
								collection1.enterdate = map1.get("enterdate").toString();
							}
							if (map1.get("elems") != null) {
								feed.Ref_elems =  (ArrayList) map1.get("elems");
								for (LinkedTreeMap<String, Object> map2 : (ArrayList<LinkedTreeMap<String, Object>>) (ArrayList) feed.Ref_elems) {
									Elem elem = new Elem();

									if (map2.get("id") != null) {
										elem.id = map2.get("id").toString();
									}

									if (map2.get("collect_id") != null) {
										elem.collect_id = map2.get("collect_id").toString();
									}

									if (map2.get("sortorder") != null) {
										elem.sortorder = map2.get("sortorder").toString();
									}

									if (map2.get("creatoruserid") != null) {
										elem.creatoruserid = map2.get("creatoruserid").toString();
									}

									if (map2.get("subject") != null) {
										elem.subject = map2.get("subject").toString();
									}

									if (map2.get("messagebody") != null) {
										elem.messagebody = map2.get("messagebody").toString();
									}

									if (map2.get("wfemltableid") != null) {
										elem.wfemltableid = map2.get("wfemltableid").toString();
									}

									if (map2.get("geoloc") != null) {
										elem.geoloc = map2.get("geoloc").toString();
									}

									if (map2.get("geoname") != null) {
										elem.geoname = map2.get("geoname").toString();
									}

									if (map2.get("enterdate") != null) {
										elem.enterdate = map2.get("enterdate").toString();
									}

									if (map2.get("deleted") != null) {
										elem.deleted = map2.get("deleted").toString();
									}

									if (map2.get("wffilename") != null) {
										elem.wffilename = map2.get("wffilename").toString();
										feed_Ref.prefix =  AndroidMethod.getFilePrefix(elem.wffilename).toLowerCase();
									}

									if (map2.get("wfextension") != null) {
										elem.wfextension = map2.get("wfextension").toString();
									}

									if (map2.get("wfsize") != null) {
										elem.wfsize = map2.get("wfsize").toString();
									}

									if (map2.get("url") != null) {
										elem.url = map2.get("url").toString();
									}

									if (map2.get("picwidth") != null) {
										double picwidthdouble =  (double)map2.get("picwidth");
										elem.picwidth = Math.round(picwidthdouble) + "";
									}
									if (map2.get("picheight") != null) {
										double picheightdouble =  (double)map2.get("picheight");
										elem.picheight = Math.round(picheightdouble)   + "";
									}

									if (map2.get("videourl") != null) {
										elem.videourl = map2.get("videourl").toString();
										// Here feed_Ref.url is not taken from the element; it
										// stays as the Ref_feed "url" value.
										feed_Ref.videourl = elem.videourl;

										if(listType==1){
											// 视频封面地址
											feed_Ref.thumbnails = elem.url+"&width="+elem.picwidth+"&height="+elem.picheight;
										}else{
											// 视频封面地址
											feed_Ref.thumbnails = elem.url+"&width="+dp250+"&height="+dp165;
										}
									}
									collection1.elems.add(elem);
								}
							}
							feed_Ref.feed_collections.add(collection1);
						}
					}

					item.feed=feed_Ref;
					// 添加推送公共属性值-供底层公用组件使用--需在item.feed = feed_Ref之后执行
					addToPushItemImages(null, feed_Ref, item);
				}

				// The referenced user is attached to item.feed, which for a repost is feed_Ref
				// rather than the original feed.
				if (feed.Ref_user != null && feed.Ref_user.size() > 0) {

					TheRefUser theRefUser = new TheRefUser();
					if (feed.Ref_user.get("viewUserName") != null) {
						theRefUser.viewUserName = feed.Ref_user.get("viewUserName").toString();
					}
					if (feed.Ref_user.get("profile_pic") != null) {
						theRefUser.profile_pic = feed.Ref_user.get("profile_pic").toString();
					}

					item.feed.theRefUser = theRefUser;
				}

				newsListItemsTemp.add(item);

			}

			// 生成主内容数据对象
			CommonField.thisItem = newsListItemsTemp.get(0);
			// This sets the flag on the same object held in newsListItemsTemp, since thisItem
			// refers to it rather than a copy.
			CommonField.thisItem.isShareContent = true;

		} catch (Exception e) {
			e.getMessage();
		}
	}
}
