/*
 * Carries search_type, keyword and tagid as public strings with no validation.
 */
package com.garrania.entity;

public class SearchUserByParamV2Request {
    public String search_type;
    public String keyword;
    public String tagid;
}
