/*
 * Reorders forms: dforms lists form ids in their new order, and the reply carries a status, a
 * message and a success flag.
 */
package com.garrania.matter.bean;

import java.util.ArrayList;

public class SortDform {
    public static class SortDformRequest{
        public ArrayList<Integer> dforms;
    }
    public static class SortDformResponse{
        public int status;
        public String message;
        public boolean isSuccess;
    }
}
