/*
 * Base request fields that identify a collect, a transaction and a project. F1 adds one pic_id and
 * F2 adds a list of pic_ids.
 */
package com.garrania.reimburse.bean;

import java.util.ArrayList;

public class PicInvDetailRequestF {
    public String collect_id;
    public String tran_id;
    public String project_id;

    /**
     * Prints only the three base ids, so pic_id and pic_ids from the subclasses never appear.
     */
    @Override
    public String toString() {
        return "PicInvDetailRequestF{" +
                "collect_id=" + collect_id +
                ", tran_id=" + tran_id +
                ", project_id=" + project_id +
                '}';
    }

    public static class PicInvDetailRequestF1 extends PicInvDetailRequestF {
        public int pic_id;
    }

    public static class PicInvDetailRequestF2 extends PicInvDetailRequestF {
        public ArrayList<Integer> pic_ids;
    }

}
