/*
 * Reply to the favourites request: BaseResult fields such as error, plus a list of
 * FavoriteCalendar entries carrying display text, user info, colour and collections.
 */
package com.garrania.favoritefragment;

import com.garrania.model.BaseResult;

import java.util.ArrayList;

public class FavouritesGetTaskResponse extends BaseResult {

    public ArrayList<FavoriteCalendar> items;

    public class FavoriteCalendar {
        public String msubject;
        public String message_body;

        public String userIcon;
        public String userName;

        public String wfcolor;

        public Collections collections;

        public String formdocid;
    }
}
