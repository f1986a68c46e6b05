/*
 * Holds one chat-group member lookup result: outcome fields (error, message, isSuccess), group
 * display fields such as msubject, publishedname and the picture strings, four public boolean
 * flags, and a list of GroupUser rows. GroupUser is a static nested class that implements
 * Serializable and carries ORMLite column annotations, so its rows can be stored in a table with a
 * database-generated int key. Tag and Creator are inner classes holding only public strings. The
 * group's msubject, wfstateseq and wfcolor also appear on Tag as separate fields, and nothing here
 * keeps the two copies in step.
 */
package com.garrania.entity;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.List;

public class MembersFromChatGroupResponse {
    private String error;
    private String message;
    /**
     * Under JavaBeans naming, isSuccess() and setSuccess(boolean) expose this field as a property
     * called success, not isSuccess.
     */
    private boolean isSuccess;
    private String msubject;
    private String publishedname;
    private String profilepic;
    private String backgroundpic;
    /**
     * Public primitives default to false, so a response where these are never set reads as not
     * admin, no member_mgt, not a member and not the creator.
     */
    public boolean isadmin;
    public boolean member_mgt;
    public boolean ismember;
    public boolean iscreator;
    /**
     * Null until setList is called; getList returns the same reference that was passed in, so
     * callers that change the returned list change this response's list.
     */
    private List<GroupUser> list;
    /**
     * Read and written through getProjectIcon/setProjectIcon, whose names differ from the field
     * name.
     */
    private String project_icon;
    private  String messagelife;
    private  String createbyuserid;
    /**
     * Public fields typed by the inner classes below; both stay null unless assigned from outside.
     */
    public Creator creator;
    public Tag tag;
    private  String selfdesc;
    private  String wfstateseq;
    private  String status;
    private  String wfcolor;

    public String getWfcolor() {
        return wfcolor;
    }

    public void setWfcolor(String wfcolor) {
        this.wfcolor = wfcolor;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSelfdesc() {
        return selfdesc;
    }

    public void setSelfdesc(String selfdesc) {
        this.selfdesc = selfdesc;
    }

    public String getWfstateseq() {
        return wfstateseq;
    }

    public void setWfstateseq(String wfstateseq) {
        this.wfstateseq = wfstateseq;
    }

    public String getMessagelife() {
        return messagelife;
    }

    public void setMessagelife(String messagelife) {
        this.messagelife = messagelife;
    }

    public String getCreatebyuserid() {
        return createbyuserid;
    }

    public void setCreatebyuserid(String createbyuserid) {
        this.createbyuserid = createbyuserid;
    }

    public void setProjectIcon(String project_icon) {
        this.project_icon = project_icon;
    }

    public String getProjectIcon() {
        return project_icon;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public String getMsubject() {
        return msubject;
    }

    public void setMsubject(String msubject) {
        this.msubject = msubject;
    }

    public String getPublishedname() {
        return publishedname;
    }

    public void setPublishedname(String publishedname) {
        this.publishedname = publishedname;
    }

    public String getProfilepic() {
        return profilepic;
    }

    public void setProfilepic(String profilepic) {
        this.profilepic = profilepic;
    }

    public String getBackgroundpic() {
        return backgroundpic;
    }

    public void setBackgroundpic(String backgroundpic) {
        this.backgroundpic = backgroundpic;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public List<GroupUser> getList() {
        return list;
    }
    
    public void setList(List<GroupUser> list) {
        this.list = list;
    }

    /**
     * Non-static inner class, so code building one must supply an enclosing response instance, for
     * example response.new Tag(). Its msubject, wfstateseq and wfcolor are independent of the
     * outer fields of the same names.
     */
    public class Tag {
        public String keywordcaption;
        public String wfcolor;
        public String msubject;
        public String formdocid;
        public String keywordtagid;
        public String project_id;
        public String wfstateseq;
        public String groupid;
        public String project_name;
        public String stores_id;
        public String  stores_name;

    }

    /**
     * Holds one viewUserName; like Tag, constructing it needs an enclosing
     * MembersFromChatGroupResponse instance.
     */
    public class Creator {
        public String viewUserName;
    }

    /**
     * Static nested, so rows can be built without a response instance. As a Serializable type it
     * keeps only int and String fields, all of which Java serialization can write.
     */
    public static class GroupUser implements Serializable {
        public int getStartIndex() {
            return startIndex;
        }

        public void setStartIndex(int startIndex) {
            this.startIndex = startIndex;
        }

        public int getEndIndex() {
            return endIndex;
        }

        public void setEndIndex(int endIndex) {
            this.endIndex = endIndex;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        /**
         * ORMLite assigns this key when the row is created in the table. An object that has not
         * been stored still reads 0 here, and this value is unrelated to id_user.
         */
        @DatabaseField(generatedId = true)
        private int id;

        public String getDocId() {
            return docId;
        }

        public void setDocId(String docId) {
            this.docId = docId;
        }

        @DatabaseField
        private String docId;

        public String getIsadmin() {
            return isadmin;
        }

        public void setIsadmin(String isadmin) {
            this.isadmin = isadmin;
        }

        /**
         * Kept as a String here, while the outer response carries isadmin as a boolean; nothing in
         * this class converts between the two.
         */
        @DatabaseField
        private String isadmin;

        public String getStores_id() {
            return stores_id;
        }

        public void setStores_id(String stores_id) {
            this.stores_id = stores_id;
        }

        @DatabaseField
        private String stores_id;

        public String getAddbyuserid() {
            return addbyuserid;
        }

        public void setAddbyuserid(String addbyuserid) {
            this.addbyuserid = addbyuserid;
        }

        @DatabaseField
        private String addbyuserid;

        public String getJointype() {
            return jointype;
        }

        public void setJointype(String jointype) {
            this.jointype = jointype;
        }

        @DatabaseField
        private String jointype;

        public String getStores_name() {
            return stores_name;
        }

        public void setStores_name(String stores_name) {
            this.stores_name = stores_name;
        }

        @DatabaseField
        private String stores_name;

        public String getProject_id() {
            return project_id;
        }

        public void setProject_id(String project_id) {
            this.project_id = project_id;
        }

        @DatabaseField
        private String project_id;

        public String getProject_name() {
            return project_name;
        }

        public void setProject_name(String project_name) {
            this.project_name = project_name;
        }

        @DatabaseField
        private String project_name;

        public String getRmk_name() {
            return rmk_name;
        }

        public void setRmk_name(String rmk_name) {
            this.rmk_name = rmk_name;
        }

        @DatabaseField
        private String rmk_name;

        /**
         * Stores its third argument in id_user, not in the generated int id. For example, new
         * GroupUser("name1", iconUrl, "42") leaves id at 0 and sets id_user to "42".
         */
        public GroupUser(String username, String icon, String id) {
            this.username = username;
            this.icon = icon;
            this.id_user = id;
        }
        /**
         * Empty constructor that ORMLite needs, because it instantiates rows by reflection before
         * filling their fields.
         */
        public GroupUser( ) { }

        public String getId_user() {
            return id_user;
        }

        public void setId_user(String id_user) {
            this.id_user = id_user;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public int getIn_tag() {
            return in_tag;
        }

        public void setIn_tag(int in_tag) {
            this.in_tag = in_tag;
        }

        /**
         * id_user, icon and username are the columns filled by the three-argument constructor.
         */
        @DatabaseField
        private String id_user;

        @DatabaseField
        private String icon;

        @DatabaseField
        private String username;

        private int startIndex;
        private int endIndex;
        private int in_tag;
    }
}
