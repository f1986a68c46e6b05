/*
 * Single-picture request that adds a remark and an amount to the inherited collect, transaction,
 * project and pic_id fields.
 */
package com.garrania.reimburse.bean;

public class PicInvDetailRequest extends PicInvDetailRequestF.PicInvDetailRequestF1 {
    public String rmk;
    public double amt;

    /**
     * Prints only rmk and amt; the inherited ids are not included.
     */
    @Override
    public String toString() {
        return "PicInvDetailRequest{" +
                "rmk='" + rmk + '\'' +
                ", amt=" + amt +
                '}';
    }
}
