/*
 * Callback receiving a message's text and its target buddy id.
 */
package com.garrania.ui.listener;

public interface OnSendMessageListener
{
    public void onSendMessage(String msg,String buddyId) ;
}
