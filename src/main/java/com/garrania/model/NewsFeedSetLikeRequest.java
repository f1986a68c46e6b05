package com.garrania.model;

/**
 * Field names match the keys in the sample body below.
 */
public class NewsFeedSetLikeRequest {
    /*{
        "userid": "id_user of the voter",
            "re_forumnoteid": "id of the forumnote voted",
            "formdocid": "docid of the newsfeed",
            "setLike": false/true
    }*/

    public String userid;
    public String re_forumnoteid;
    public String formdocid;
    /**
     * A Boolean, so it stays null until the caller sets it.
     */
    public Boolean setLike;
}
