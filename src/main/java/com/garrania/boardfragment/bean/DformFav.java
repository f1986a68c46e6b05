/*
 * Shapes for a paged favourites query. The request carries a limit, a starting index and search
 * filters, all as strings. The response returns index bounds, a count and DformFavItem rows, each
 * holding link, preview image, text and status fields for one favourited form.
 */
package com.garrania.boardfragment.bean;

import java.util.List;

public class DformFav {
    public static class DformFavRequest {
        public String itemsLimit;
        public boolean isGetItems;
        public String itemsIndexMin;
        public String result_type;
        public String search_type;
        public String search_userid;
    }
    public static class DformFavResponse {
        public String message; public int error; public boolean isSuccess;public int status; public int itemIndexMin;public int itemIndexMax; public int itemCount;
        public List<DformFavItem> items;
    }

    public static class DformFavItem {
        public String enteruser;
        public String share_url;
        public String dform_sn; public String dform_id; public String fav_id; public String og_text; public String urllink; public String dform_status;
        public String og_image;
    }
}
