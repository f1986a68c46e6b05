package com.quavebex.netty.client.listener;

/** Told (on the client's own thread) of each message line received and of connection changes. */
public interface NettyClientListener<T> {

    void onMessageResponseClient(T msg, int index);

    /** statusCode: 1 connected, 0 closed or failed. */
    void onClientStatusConnectChanged(int statusCode, int index);
}
