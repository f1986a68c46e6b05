// Stand-in for xUtils 2 FileBody: a thin subclass of httpmime's FileBody.
package com.lidroid.xutils.http.client.multipart.content;

import java.io.File;

public class FileBody extends org.apache.http.entity.mime.content.FileBody {
    public FileBody(File file) {
        super(file);
    }

    public FileBody(File file, String filename, String mimeType, String charset) {
        super(file, filename, mimeType, charset);
    }
}
