/*
 * Request fields for editing a tag: the tag id, active flag, project, store and tag type.
 */
package com.garrania.boardfragment.bean;

//stores_id:1
//tagType:50
//project_id:7293
//keywordtagid:7294
//isactive:1
public class TagEditRequest {
    public String keywordtagid;

    public String isactive;

    public String project_id;

    public String stores_id;

    public String tagType;
}
