package com.garrania.matter.bean;

import java.util.ArrayList;

public class MatterSortRequest {
    /**
     * docids starts null and holds boxed Integers. Assign a list before adding.
     */
    public ArrayList<Integer> docids;
    public int keywordtagid;
}
