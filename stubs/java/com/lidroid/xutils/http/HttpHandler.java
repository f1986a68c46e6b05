// Stand-in for xUtils 2 HttpHandler: a running download that can be cancelled.
package com.lidroid.xutils.http;

public class HttpHandler<T> {
    public volatile boolean cancelled;

    public void cancel() {
        cancelled = true;
    }
}
