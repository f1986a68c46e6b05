package com.garrania.model;

public class deleteNewsFeedRequest {
    //Type: POST
    //Header Content-Type: application/json
    //Body:
/*{
	"wfformdocid": "docid to delete",
        "scopeid": "xxx"
}*/
}
