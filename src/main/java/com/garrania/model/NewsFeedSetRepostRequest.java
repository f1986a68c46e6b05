package com.garrania.model;

/**
 * setRepost stays null until the caller sets it.
 */
public class NewsFeedSetRepostRequest {
   /* {
        "userid": "id_user of the voter",
            "formdocid": "docid of the newsfeed",
            "setRepost": false/true
    }*/

    public String userid;
    public String formdocid;
    public Boolean setRepost;
}
