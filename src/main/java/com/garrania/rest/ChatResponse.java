/*
 * Response holder for a doc list: an error code, a success flag, a file, a message and a
 * ChatResponseOther payload. That payload holds an unread count, a load-more value and DocInfo
 * entries. ChatResponseOther and DocInfo are non-static inner classes, so each is created from an
 * existing ChatResponse, as response.new DocInfo(). Each level overrides toString, and
 * ChatResponse.toString prints other, whose toString prints the list, so one call renders the
 * whole tree.
 */
package com.garrania.rest;

import java.util.List;

public class ChatResponse {

    /**
     * error and isSuccess are boxed, so both are null until set, and unboxing getError() or
     * getIsSuccess() into a primitive then throws NullPointerException.
     */
    private Integer error;
    private Boolean isSuccess;
    private String file;
    private String message;
    private ChatResponseOther other;

    public Integer getError() {
        return error;
    }

    public void setError(Integer error) {
        this.error = error;
    }

    public Boolean getIsSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(Boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }


    public ChatResponseOther getOther() {
        return other;
    }

    public void setOther(ChatResponseOther other) {
        this.other = other;
    }

    public class ChatResponseOther{
        /**
         * unreadCount and loadMore are strings, so no count is parsed or checked in this class.
         */
        private String unreadCount;
        private String loadMore;

        public String getUnreadCount() {
            return unreadCount;
        }

        public void setUnreadCount(String unreadCount) {
            this.unreadCount = unreadCount;
        }

        public String getLoadMore() {
            return loadMore;
        }

        public void setLoadMore(String loadMore) {
            this.loadMore = loadMore;
        }

        /**
         * The list is returned as stored, so a caller that adds to it changes this payload.
         */
        private List<DocInfo> list;

        public List<DocInfo> getList() {
            return list;
        }

        public void setList(List<DocInfo> list) {
            this.list = list;
        }

        @Override
        public String toString() {
            // list prints through List.toString, which calls DocInfo.toString on each entry; a
            // null list prints as null.
            return "ChatResponseOther [unreadCount=" + unreadCount + ", loadMore=" + loadMore + ", list=" + list + "]";
        }


    }

    public class DocInfo {
        private String appname;

        private String contentHtml;

        private String docId;
        private String filedmsgId;
        private String icon;
        /**
         * A primitive boolean, so it is false until set; its accessors are isSeen() and setSeen().
         */
        private boolean isSeen;
        private String lastChatMessage;
        private String lastChatTime;
        private String userName;
        private String bubbleText;

        public String getAppname() {
            return appname;
        }

        public void setAppname(String appname) {
            this.appname = appname;
        }

        public String getContentHtml() {
            return contentHtml;
        }

        public void setContentHtml(String contentHtml) {
            this.contentHtml = contentHtml;
        }

        public String getDocId() {
            return docId;
        }

        public void setDocId(String docId) {
            this.docId = docId;
        }

        public String getFiledmsgId() {
            return filedmsgId;
        }

        public void setFiledmsgId(String filedmsgId) {
            this.filedmsgId = filedmsgId;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public boolean isSeen() {
            return isSeen;
        }

        public void setSeen(boolean seen) {
            isSeen = seen;
        }

        public String getLastChatMessage() {
            return lastChatMessage;
        }

        public void setLastChatMessage(String lastChatMessage) {
            this.lastChatMessage = lastChatMessage;
        }

        public String getLastChatTime() {
            return lastChatTime;
        }

        public void setLastChatTime(String lastChatTime) {
            this.lastChatTime = lastChatTime;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getBubbleText() {
            return bubbleText;
        }

        public void setBubbleText(String bubbleText) {
            this.bubbleText = bubbleText;
        }

        @Override
        public String toString() {
            // The output is labelled ChatResponseInfo rather than DocInfo, and contentHtml is
            // printed in full, so one entry can produce a long line.
            return "ChatResponseInfo [appname=" + appname + ", contentHtml=" + contentHtml + ", docId=" + docId
                    + ", filedmsgId=" + filedmsgId + ", icon=" + icon + ", isSeen=" + isSeen + ", lastChatMessage="
                    + lastChatMessage + ", lastChatTime=" + lastChatTime + ", userName=" + userName + ", bubbleText="
                    + bubbleText + "]";
        }

    }

    @Override
    public String toString() {
        // error is left out of this string, and a null other prints as null. A set other expands
        // into its own toString and every DocInfo in its list.
        return "ChatResponse [isSuccess=" + isSuccess + ", file=" + file + ", message=" + message + ", other=" + other
                + "]";
    }



}
