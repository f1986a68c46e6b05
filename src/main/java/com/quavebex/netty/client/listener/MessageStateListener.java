package com.quavebex.netty.client.listener;

/** Told whether a message was written to the server. */
public interface MessageStateListener {
    void isSendSuccss(boolean isSuccess);
}
