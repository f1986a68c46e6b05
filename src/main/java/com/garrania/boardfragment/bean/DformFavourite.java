/*
 * Favourite requests share a type string through DformFavouriteRequestF. DformFavouriteRequest
 * adds one form id, and DformFavouriteRequest_sort adds an ordered list of form ids. The response
 * reports only message, status and success.
 */
package com.garrania.boardfragment.bean;

import java.util.ArrayList;

public class DformFavourite {
    public static class DformFavouriteRequestF {
        public String type;
    }
    public static class DformFavouriteRequest extends DformFavouriteRequestF {
        public String dform_id;
    }
    public static class DformFavouriteRequest_sort extends DformFavouriteRequestF {
        public ArrayList<String> dform_ids;
    }
    public static class DformFavouriteResponse {
        public String message; public int status; public boolean isSuccess;
    }
}
