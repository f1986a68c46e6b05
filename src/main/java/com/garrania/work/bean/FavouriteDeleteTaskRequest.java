/*
 * Holds one List of string ids, which stays null until a caller assigns it.
 */
package com.garrania.work.bean;

import java.util.List;

public class FavouriteDeleteTaskRequest {
    public List<String> fav_ids;// 要删除的收藏ids
}
