/*
 * Request bean for an array of userids within one scopeid, with itemsLimit kept as text.
 */
package com.garrania.entity;

public class UserDeviceInfoRequest {
    private String itemsLimit;
    private String[] userids;
    private String scopeid;

    public String getItemsLimit() {
        return itemsLimit;
    }

    public void setItemsLimit(String itemsLimit) {
        this.itemsLimit = itemsLimit;
    }

    public String[] getUserids() {
        return userids;
    }

    /**
     * Stores the array reference as given, so later changes to the caller's array show through
     * getUserids.
     */
    public void setUserids(String[] userids) {
        this.userids = userids;
    }

    public String getScopeid() {
        return scopeid;
    }

    public void setScopeid(String scopeid) {
        this.scopeid = scopeid;
    }

}
