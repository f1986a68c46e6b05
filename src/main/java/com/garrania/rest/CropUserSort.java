/*
 * Nests static request and response types: the request carries group id strings, the response an
 * int status, message and flag.
 */
package com.garrania.rest;

import java.util.ArrayList;

public class CropUserSort {

    public static  class CropUserSortRequest{
       public ArrayList<String> groupids;
    }
    public static class CropUserSortResponse{
        public int status;
        public String message;
        public boolean isSuccess;
    }
}
