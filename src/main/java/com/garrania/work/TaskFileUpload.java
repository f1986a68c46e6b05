package com.garrania.work;

import com.garrania.fileupinfo.Config;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/** Posts a file (picture, video, voice) into a task's discussion, as the chat upload does. */
public class TaskFileUpload {

    /** Blocking: call off the main thread. True when the server took the file (HTTP 200). */
    public static boolean upload(String sessionId, String docId, File file, String comment) {
        String boundary = "----task" + System.currentTimeMillis();
        try {
            String url = Config.TASK_FILE_UPLOAD_URL + "?session_id=" + sessionId + "&docId=" + docId
                    + "&comment=" + URLEncoder.encode(comment == null ? "" : comment, "UTF-8");
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            try (DataOutputStream out = new DataOutputStream(conn.getOutputStream()); InputStream in = new FileInputStream(file)) {
                out.writeBytes("--" + boundary + "\r\nContent-Disposition: form-data; name=\"fileToUpload\"; filename=\""
                        + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
                byte[] buf = new byte[16384];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                out.writeBytes("\r\n--" + boundary + "--\r\n");
            }
            try {
                return conn.getResponseCode() == 200;
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
