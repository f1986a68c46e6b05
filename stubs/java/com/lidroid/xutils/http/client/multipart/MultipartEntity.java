// Stand-in for xUtils 2 MultipartEntity: a thin subclass of httpmime's MultipartEntity.
package com.lidroid.xutils.http.client.multipart;

import java.nio.charset.Charset;

public class MultipartEntity extends org.apache.http.entity.mime.MultipartEntity {
    public MultipartEntity() {
        super();
    }

    public MultipartEntity(HttpMultipartMode mode) {
        super(map(mode));
    }

    public MultipartEntity(HttpMultipartMode mode, String boundary, Charset charset) {
        super(map(mode), boundary, charset);
        this.charset = charset;
    }

    private Charset charset;

    /** As xUtils: the content type names a charset only when one was given. */
    @Override
    public org.apache.http.Header getContentType() {
        org.apache.http.Header h = super.getContentType();
        return charset != null ? h : new org.apache.http.message.BasicHeader(h.getName(), h.getValue().replaceAll("; charset=[^;]*", ""));
    }

    private static org.apache.http.entity.mime.HttpMultipartMode map(HttpMultipartMode mode) {
        return mode == null ? org.apache.http.entity.mime.HttpMultipartMode.STRICT
                : org.apache.http.entity.mime.HttpMultipartMode.valueOf(mode.name());
    }
}
