/*
 * Response for an order chat: status, message and success flag, paging values and messagelife like
 * those of a chat page, plus an is_cs marker. The nested OrderOther bundles the chat list with the
 * order goods and the store order, held as untyped maps. Every member is a plain getter/setter
 * pair that stores and returns values unchanged.
 */
package com.garrania.entity;

import com.garrania.chatforum.db.ChatForumInfo;

import java.util.HashMap;
import java.util.List;

public class ChatOrderForumResponse {
    private String status;
    private String message;
    /**
     * Exposed as isSuccess() and setSuccess, so the accessor pair names the property success while
     * the field itself is isSuccess.
     */
    private boolean isSuccess;
    private OrderOther other;
    /**
     * Item count and index bounds are Strings, so parse them before arithmetic and expect failure
     * on null or non-numeric text.
     */
    private String itemCount;
    private String itemIndexMin;
    private String itemIndexMax;
    private String lastforumnoteid;
    private String messagelife;
    private String is_cs;//是否为客服向 1表示客服，0表示商城

    public String getIs_cs() {
        return is_cs;
    }

    public void setIs_cs(String is_cs) {
        this.is_cs = is_cs;
    }

    public String getMessagelife() {
        return messagelife;
    }

    public void setMessagelife(String messagelife) {
        this.messagelife = messagelife;
    }

    public String getLastforumnoteid() {
        return lastforumnoteid;
    }

    public void setLastforumnoteid(String lastforumnoteid) {
        this.lastforumnoteid = lastforumnoteid;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getItemCount() {
        return itemCount;
    }

    public void setItemCount(String itemCount) {
        this.itemCount = itemCount;
    }

    public String getItemIndexMin() {
        return itemIndexMin;
    }

    public void setItemIndexMin(String itemIndexMin) {
        this.itemIndexMin = itemIndexMin;
    }

    public String getItemIndexMax() {
        return itemIndexMax;
    }

    public void setItemIndexMax(String itemIndexMax) {
        this.itemIndexMax = itemIndexMax;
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

    public OrderOther getOther() {
        return other;
    }

    public void setOther(OrderOther other) {
        this.other = other;
    }

    /**
     * Non-static inner class: each OrderOther holds a reference to its enclosing response.
     */
    public class OrderOther {
        private List<ChatForumInfo> chatList;
        /**
         * Each goods entry maps a key name to an Object, so values need casts and their types are
         * not checked at compile time.
         */
        private List<HashMap<String, Object>> goods;
        private HashMap<String, Object> storeOrder;

        public HashMap<String, Object> getStoreOrder() {
            return storeOrder;
        }

        public void setStoreOrder(HashMap<String, Object> storeOrder) {
            this.storeOrder = storeOrder;
        }

        public List<HashMap<String, Object>> getGoods() {
            return goods;
        }

        public void setGoods(List<HashMap<String, Object>> goods) {
            this.goods = goods;
        }

        public List<ChatForumInfo> getChatList() {
            return chatList;
        }

        public void setChatList(List<ChatForumInfo> chatList) {
            this.chatList = chatList;
        }
    }
}
