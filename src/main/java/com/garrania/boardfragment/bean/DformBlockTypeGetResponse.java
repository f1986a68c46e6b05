/*
 * Lists block types, each Item pairing a blockname with a type string, next to a success flag,
 * message and status.
 */
package com.garrania.boardfragment.bean;

import java.util.List;

public class DformBlockTypeGetResponse {

    public List<Item> item;
    public boolean isSuccess;
    public String message;
    public int status;



   public static class Item {
       public String blockname;
       public String type;
   }

}
