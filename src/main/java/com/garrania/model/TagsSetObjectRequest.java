package com.garrania.model;

import java.util.ArrayList;

public class TagsSetObjectRequest {

    /*{
        "userid": "9DFEFE47581A4770",
            "stores_id": "40D329993A0246B9",
            "wfformdocid": "wfformdocid123",
            "goods_id": "",
            "add_keywordcaptions": [ "NewTerm111", "NewTerm222" ],
        "remove_keywordtagids": [ "551EF854438343E7", "20389C6CCC804760", "642D2C75F39D44D8" ]
    }*/
    public String userid;
    public String stores_id;
    public String wfformdocid;
    public String goods_id;
    /**
     * Both lists start empty. Tags are added by caption and removed by keywordtagid, as in the
     * sample.
     */
    public ArrayList<String> add_keywordcaptions = new ArrayList<String>();
    public ArrayList<String> remove_keywordtagids = new ArrayList<String>();
}
