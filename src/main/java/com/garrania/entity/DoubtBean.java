/*
 * Holds a doubt flag is_doubt and its remark doubt_rmk, both Strings.
 */
package com.garrania.entity;

public class DoubtBean {
    public String is_doubt;
    public String doubt_rmk;
}
