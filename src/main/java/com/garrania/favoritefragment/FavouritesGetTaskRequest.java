/*
 * Paging request body: page size, sort order and starting index.
 */
package com.garrania.favoritefragment;

public class FavouritesGetTaskRequest {
    public int itemsLimit = 50;
    public int order_type = 1;
    public int itemsIndexMin = 0;
}
