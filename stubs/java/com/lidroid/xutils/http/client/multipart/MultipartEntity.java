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
    }

    private static org.apache.http.entity.mime.HttpMultipartMode map(HttpMultipartMode mode) {
        return mode == null ? org.apache.http.entity.mime.HttpMultipartMode.STRICT
                : org.apache.http.entity.mime.HttpMultipartMode.valueOf(mode.name());
    }
}
