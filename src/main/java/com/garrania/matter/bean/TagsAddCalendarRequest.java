/*
 * Adds a tag to a form document, with the tag's caption and color nested in item.
 */
package com.garrania.matter.bean;

public class TagsAddCalendarRequest {
    public String tagtypeid;
    public String keywordtagid;
    public String wfformdocid;
    public Item item;



    public static class Item{
        public String keywordcaption;
        public String wfcolor;
    }
}
