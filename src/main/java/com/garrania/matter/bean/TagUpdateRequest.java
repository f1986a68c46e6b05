/*
 * Extends the refuse request with a new color and caption for the same tag.
 */
package com.garrania.matter.bean;

public class TagUpdateRequest extends TagRefuse.TagRefuseRequest {
    public String wfcolor;
    public String keywordcaption;
}
