/*
 * A reply listing tags, with the paging bounds and the item count given as strings. items has no
 * initializer, so it is null until assigned, and callers must check it before looping over it.
 */
package com.garrania.model;

import java.util.ArrayList;

public class TagsGetResult {
 /*   {
        "isSuccess": true/false, "message": "error/info",
            "itemIndexMin": "", "itemIndexMax": "", "itemCount": "",
            "items": [ { "eventDate": "", "star_color": "", "keywordtagid": "", "isactive": "", "formdocid": "", "wfcolor": "", "dform_id": "", "keywordcaption": "", "groupname": "", "authoruserid": "", "dformpage_name": "" }, ... ],
    }*/

    public String status;
    public String message;
    public Boolean isSuccess;
    public String itemIndexMin;
    public String itemIndexMax;
    public String itemCount;



    /**
     * Tag is a static nested class, so Tag objects can be created without an outer TagsGetResult.
     */
    public static class Tag {
        public String groupid;
        public String groupname;
        public String star_color;
        public String keywordtagid;
        public String isactive;
        public String formdocid;
        public String wfcolor;
        public String dform_id;
        public String keywordcaption;
        public String authoruserid;
        public String dformpage_name;

        /**
         * isSel, isSpec and issys have no key in the reply sample above and all start false. isSel
         * and isSpec are Boolean objects that can still be set to null, while issys is a primitive
         * and cannot be.
         */
        public Boolean isSel = false;
        public Boolean isSpec = false;

        public boolean issys=false;
    }

    public ArrayList<Tag> items;
}
