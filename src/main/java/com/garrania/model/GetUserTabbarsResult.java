/*
 * Extends BaseResult with a list of tab bars, null until assigned.
 */
package com.garrania.model;

import java.util.ArrayList;

public class GetUserTabbarsResult  extends  BaseResult{
    public ArrayList<Tabbar> tabbars;

    /**
     * Non-static, so it needs an enclosing result instance to be created.
     */
    public class Tabbar {
        public String name;
        public int type;
        public boolean isdefault;
        public String bubbleText;
    }
}
