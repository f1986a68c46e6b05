/*
 * Callbacks to reload the buddy list and mark one buddy read.
 */
package com.garrania.ui.listener;

public interface OnRefreshChatOverListener
{
    public void reloadBuddyList() ;
    public void markReaded(String cat_buddy_id) ;
}
