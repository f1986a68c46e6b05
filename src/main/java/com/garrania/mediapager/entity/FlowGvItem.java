/*
 * Holds one image entry for display: either just a URL, or the URL, size and the value
 * AndroidMethod.getFilePrefix returns for the file name, copied from a PageData that is also kept.
 */
package com.garrania.mediapager.entity;

import com.garrania.common.AndroidMethod;

public class FlowGvItem {
        public String imageUrl;
        public int width;
        public int height;
        public String ext;
        public PageData page;

        public FlowGvItem(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public FlowGvItem(PageData p) {
            page=p;
            this.imageUrl = p.url;
            this.width = p.width;
            this.height = p.height;
            this.ext= AndroidMethod.getFilePrefix(p.fileName);
        }
    }
