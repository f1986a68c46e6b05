/*
 * Two strings: a page id and an action value that picks the move.
 */
package com.garrania.boardfragment.bean;

public class DformPageSetUpOrDownRequest {
    public String docpage_Id;
    public String action;
}
