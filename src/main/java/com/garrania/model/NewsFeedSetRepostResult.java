package com.garrania.model;

public class NewsFeedSetRepostResult {
   /* {
        "isSuccess": true/false,
            "message": "errorMsg or successful info",
            "repostedCount": "xxx"
    }*/

    public Boolean isSuccess;
    public String message;
    /**
     * The count is sent as text and must be parsed before doing arithmetic.
     */
    public String repostedCount;
}
