/*
 * A single version string that stays null unless the caller sets it.
 */
package com.garrania.boardfragment.bean;

public class DformBlockTypeGetRequest {
    public String ver;
}
