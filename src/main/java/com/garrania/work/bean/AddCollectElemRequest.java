/*
 * Plain data holder: a list of nested elements, each holding two string fields and one boolean
 * flag.
 */
package com.garrania.work.bean;

import java.util.ArrayList;

public class AddCollectElemRequest {
    public ArrayList<CollectElem> files;
    public static class CollectElem{
        public String orderid;
        public String sn;
        public boolean iscopy;
    }
}
