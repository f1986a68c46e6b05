/*
 * Builds a video thumbnail from the frame at one second, scaled and cropped to the requested size,
 * and returns null when the file cannot be read.
 */
package com.garrania.common;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;

public class MyThumbnailUtils extends ThumbnailUtils {

    public Bitmap createVideoThumbnail(String filePath,int width, int height) {

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();

        Bitmap bitmap = null;
        try {
            retriever.setDataSource(filePath);
            String seconds_str = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);// 毫秒
            // A missing or non-numeric duration throws here, so the method returns null.
            int seconds = Integer.valueOf(seconds_str);
            seconds /= 1000;
            seconds /= 2;
            // The time is in microseconds, so 1000000 is one second; OPTION_CLOSEST_SYNC takes the
            // nearest sync frame.
            bitmap = retriever.getFrameAtTime(1000000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            // Scaled and centre-cropped to width by height.
            bitmap = extractThumbnail(bitmap, width, height, OPTIONS_RECYCLE_INPUT);
        }catch(IllegalArgumentException e) {
        }catch(RuntimeException ex) {
            ex.getMessage();
        } finally{
            try {
                // Released in finally on every path; a failure to release is ignored.
                retriever.release();
            }catch(Exception e) {
            }
        }

        return bitmap;
    }
}
