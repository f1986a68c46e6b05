/*
 * Extends BaseResult with the update verdict in need, a version, download links and a scope id.
 */
package com.garrania.model;

public class GetNewVersionResult extends BaseResult {
    public Boolean need;
    public String v;
    public String url;
    public String scopeid;
    public String googleplayurl;
    public String googleplayversion;
}
