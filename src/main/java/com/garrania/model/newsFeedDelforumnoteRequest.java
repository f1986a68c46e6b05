package com.garrania.model;

/**
 * The response described below reports errors under errorMsg, not message.
 */
public class newsFeedDelforumnoteRequest {
            /*
               Type: POST 
               Header Content-Type: application/json
               Body:
               {
                 "forumnoteid": "DDC2B6941615469D"
               }
               Response:
               {"isSuccess":true, "errorMsg":""}
              */

	public String forumnoteid;
}
