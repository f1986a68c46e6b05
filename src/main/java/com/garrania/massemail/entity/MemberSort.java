/*
 * Pairs a sort label with an int value; the constructor sets both.
 */
package com.garrania.massemail.entity;

public class MemberSort {
    public String sortName;
    public int sortValue;

    public MemberSort(String sortName, int sortValue) {
        this.sortName = sortName;
        this.sortValue = sortValue;
    }
}
