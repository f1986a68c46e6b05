package com.garrania.matter;

import java.util.List;

public class MatterCommon {

    /** True when the new id order differs from the old one, i.e. the order is worth saving. */
    public static boolean judgeIntegerList(List<Integer> oldList, List<Integer> newList) {
        return oldList == null || !oldList.equals(newList);
    }
}
