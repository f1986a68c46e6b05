/*
 * Groups the request and response shapes for fetching a page of announcement items. The request
 * carries app, user and scope ids, filter and ordering strings, a page size and start index, an
 * isGetItems flag and an optional list of document ids. The result carries paging counters as
 * strings, a Next value and a list of items, and each item nests its attachments, collections,
 * keywords, members, last forum note and feedback. Apart from the request's accessors and two
 * toString methods, every class here holds only public fields.
 */
package com.garrania.model;

import com.garrania.newsmain.bean.Next;
import com.garrania.newsmain.bean.TheImage;
import com.garrania.ormlite.news.NewsFeedback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AnnouncementsGet {

    /**
     * Paging counters and loadMore are strings, not numbers; items has no initializer, so it stays
     * null until assigned.
     */
    public static class AnnouncementsGetResult {

        public String loadMore;
        public Boolean isSuccess;
        public String message;
        public String itemCount;
        public String itemIndexMin;
        public String itemIndexMax;
        public Next next;
        public ArrayList<AnnouncementItem> items;

        /**
         * Only feedbacks and forumnote_temp start non-null, as an empty list and a fresh
         * NewsFeedback, so code can add to them at once; every other reference field, including
         * the boxed Booleans, is null until filled.
         */
        public static class AnnouncementItem {

            public String formdocid;
            public String senderid;
            public String sender_name;
            public String sender_pic;
            public String title;
            public String firstImage;
            public String firstImageSrc;
            public int firstIndex = 0;
            public String img;
            public String formtypeid;
            public String changedate;
            public String date_created;
            public String url;
            public String thumbnails;
            public String videourl;
            public String geoloc_uuid;
            public UserGeoField1 userGeoField;
            public String geoloc_id;
            public String prefix;

            public String readergroupid;
            public String loc_shopname;
            public String loc_locname;
            public String last_comment_date;
            public LastWfforumnote last_wfforumnote;
            public int commentCount;

            public int likeCount;
            /**
             * Boxed, so it reads null when never set, unlike the primitive boolean flags in this
             * item.
             */
            public Boolean isLiked;
            public int favouriteCount;
            public Boolean favouriteCheck;

            /**
             * Uses the work bean Member, not the inner Member class declared below; tagMembers and
             * me do the same.
             */
            public ArrayList<com.garrania.work.bean.Member> members;
            public int ivWidth;
            public int ivHeight;
            public String last_save_date;
            public boolean isShareContent = false;
            public String message_body;
            public String msubject;
            public int repostedCount;
            public String reforumnoteid;

            public ArrayList<NewsFeedback> feedbacks = new ArrayList<>();

            public NewsFeedback forumnote_temp = new NewsFeedback();

            public com.garrania.work.bean.Member me;


			/**
			 * Elem, Collection and KeyWord are non-static inner classes of the result, so code
			 * that builds them directly needs an enclosing AnnouncementsGetResult instance.
			 */
			public ArrayList<Elem> elems;
			public ArrayList<Collection> collections;
			public ArrayList<KeyWord> keywords;
			public ArrayList<com.garrania.work.bean.Member> tagMembers;

			public String wfcolor;
			public int bubbleText;

			public int position;
			public String UserVarcharField2;
			public String UserIntField4;
			public String UserIntField5;
			public String UserIntField6;
			public String desc;

			public ArrayList<TheImage> images;
			public String deleted;
			public int theType;

			public String wfstateseq;
			public String changeStr;
			public String changeUser;
			public int changeType;
            public String UserVarcharField1;
            public String UserVarcharField3;
            public String UserVarcharField4;

			public boolean hasRef;
			public boolean isEdited;
			public String appid;
        }

        /**
         * groupid, tagdoctypeid, tagtypeid, isactive and project_id are ints here, whereas Member
         * keeps project_id as a String.
         */
        public class KeyWord {
            public String keywordtagid;
            public String keywordcaption;
            public int groupid;
            public String tagcaption;
            public int tagdoctypeid;
            public int tagtypeid;
            public String wfcolor;
            public String wfformdocid;
            public int isactive;
            public int project_id;
        }

        /**
         * Static like AnnouncementItem, so it can be created without an enclosing result; latitude
         * and longitude are strings.
         */
        public static class UserGeoField1 {
            public String latitude;
            public String longitude;
            public String locName;
        }

        /**
         * Serializable record of a member with its store and project details.
         */
        public class Member implements Serializable {
            public String id_user;
            public String scopeid;
            public int isadmin;
            public String stores_id;
            public String project_id;
            public String stores_rmk_name;
            public int completed;
            public String completed_date;
            public String viewUserName;
            public String icon;
            public String stores_name;
            public String project_name;
            public String flag_push;
            public String userid;

            @Override
            public String toString() {
                // Prints every field except flag_push and userid; id_user and scopeid appear
                // without quotes even though they are strings.
                return "Member{" +
                        "id_user=" + id_user +
                        ", scopeid=" + scopeid +
                        ", isadmin=" + isadmin +
                        ", stores_id='" + stores_id + '\'' +
                        ", project_id='" + project_id + '\'' +
                        ", stores_rmk_name='" + stores_rmk_name + '\'' +
                        ", completed=" + completed +
                        ", completed_date='" + completed_date + '\'' +
                        ", viewUserName='" + viewUserName + '\'' +
                        ", icon='" + icon + '\'' +
                        ", stores_name='" + stores_name + '\'' +
                        ", project_name='" + project_name + '\'' +
                        '}';
            }
        }

        /**
         * Latest forum note on the item, with its own like and comment counts, a boxed isLiked
         * that may be null, the raw chat_json text and a nested User.
         */
        public class LastWfforumnote {
            public String forumnoteid;
            public int forumnotetypeid;
            public String crmk;
            public String enterdate;
            public String scopeid;
            public String formdocid;
            public String c_forumnoteid;
            public int likeCount;
            public int commentCount;
            public Boolean isLiked;
            public String chat_json;
            public User user;
        }

        public class User {
            /**
             * scopeid is an int here but a String in Member and in the request.
             */
            public int scopeid;
            public String id_user;
            public String username;
            public String publishedname;
            public String surname;
            public String icon;
            public String viewUserName;
        }


        public class Collection {

            /**
             * collect_id is an int here but a String in Elem and in AddCollectionResult.
             */
            public int collect_id;
            public String wfemltableid;
            public String wfemltablesn;
            public String col_subject;
            public String col_body;
            public String to_ref_url;
            public String UserIntField2;
            public String UserIntField3;
            public String enterdate;
            public String message_body;
            public ArrayList<Elem> elems;

        }

        /**
         * Serializable record; picwidth, picheight, wfsize and sortorder are strings, so any
         * arithmetic on them needs parsing first.
         */
        public class Elem implements Serializable
		{
            public String url;
            public String id;
            public String collect_id;
            public String sortorder;
            public String creatoruserid;

            public String subject;
            public String messagebody;
            public String wfemltableid;
            public String enterdate;
            public String deleted;
		
			public String wffilename;
			public String wfextension;
			public String wfsize;
			public String smallUrl;
    		public String picwidth;
    		public String picheight;
    		public String videourl;
    		public String videoPath;
    		public String thumbnails;
			public int firstIndex;
    		public String fileSn;
		
			@Override
			public String toString() {
				// Prints every field except thumbnails, with each string quoted and firstIndex
				// unquoted after fileSn.
				return "Elem{" +
						"id='" + id + '\'' +
						", collect_id='" + collect_id + '\'' +
						", sortorder='" + sortorder + '\'' +
						", creatoruserid='" + creatoruserid + '\'' +
						", subject='" + subject + '\'' +
						", messagebody='" + messagebody + '\'' +
						", wfemltableid='" + wfemltableid + '\'' +
						", enterdate='" + enterdate + '\'' +
						", deleted='" + deleted + '\'' +
						", url='" + url + '\'' +
						", videourl='" + videourl + '\'' +
						", videoPath='" + videoPath + '\'' +
                        ", wffilename='" + wffilename + '\'' +
						", wfextension='" + wfextension + '\'' +
						", wfsize='" + wfsize + '\'' +
						", smallUrl='" + smallUrl + '\'' +
						", picwidth='" + picwidth + '\'' +
						", picheight='" + picheight + '\'' +
						", fileSn='" + fileSn + '\'' +
						", firstIndex=" + firstIndex +
						'}';
			}
		}
    }


    /**
     * Numeric-looking values such as itemsLimit and itemsIndexMin are strings; isGetItems starts
     * true, and docids is private, so it is reached only through its getter and setter.
     */
    public static class AnnouncementsGetRequest {

        public String appid;
        public String id_user;
        public String scopeid;
        public String tagid;
        public String search_part;
        public String a;
        public String workerid;
        public String groupid;
        public String keyword;
        public String order_type;
        public String itemsLimit;
        public String itemsIndexMin;
        public String UserIntField6;
        public boolean isGetItems = true;

        public String type;

        private List<String> docids;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public List<String> getDocids() {
            return docids;
        }

        /**
         * Keeps the caller's list reference, so later changes to that list show through here; a
         * null argument is stored as is.
         */
        public void setDocids(List<String> docids) {
            this.docids = docids;
        }
    }
}
