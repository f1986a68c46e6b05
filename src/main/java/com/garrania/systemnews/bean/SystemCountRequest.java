/*
 * Holds the user id and scope id for a count query behind getters and setters; both are strings
 * and stay null until set.
 */
package com.garrania.systemnews.bean;

public class SystemCountRequest {
    private String id_user;
    private String scopeid;

    public String getId_user() {
        return id_user;
    }

    public void setId_user(String id_user) {
        this.id_user = id_user;
    }

    public String getScopeid() {
        return scopeid;
    }

    public void setScopeid(String scopeid) {
        this.scopeid = scopeid;
    }

    /**
     * Prints both values without quotes, so an unset field appears as the word null.
     */
    @Override
    public String toString() {
        return "SystemCountRequest{" +
                "id_user=" + id_user +
                ", scopeid=" + scopeid +
                '}';
    }
}
