// Stand-in for xUtils 2 HttpMultipartMode: the multipart modes, mapped onto httpmime's.
package com.lidroid.xutils.http.client.multipart;

public enum HttpMultipartMode {
    STRICT, BROWSER_COMPATIBLE
}
