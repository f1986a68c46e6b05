/*
 * File helpers: emptying a folder except one named entry, and taking a local file name from a URL.
 */
package com.garrania.base;

import java.io.File;

public class MyUtil {
    /**
     * Deletes every entry inside file but not file itself, sparing a top-level entry named
     * skipDir; subfolders are emptied recursively, with nothing spared, then removed.
     */
    public static void deleteFile(String skipDir, File file) {

        if (skipDir == null) skipDir = "";

        File[] files = file.listFiles();

        for (File f : files) {
            if (!skipDir.equals(f.getName())) {
                if (f.isDirectory()) {
                    if (f.listFiles().length != 0) {
                        deleteFile(null, f);
                        f.getAbsoluteFile().delete();
                    } else {
                        f.getAbsoluteFile().delete();
                    }
                } else {
                    f.delete();
                }
            }
        }
    }

    public static String getFileName(String absoluteurl) {
        // For example, a/b/c.jpg gives c.jpg, and a name with no slash gives temp.temp.
        int position = absoluteurl.lastIndexOf("/");
        if (position != -1) {
            return absoluteurl.substring(position + 1);
        } else {
            return "temp.temp";
        }
    }
}
