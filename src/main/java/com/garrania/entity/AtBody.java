/*
 * Serializable pair of a user id and a name.
 */
package com.garrania.entity;

import java.io.Serializable;

public class AtBody implements Serializable {
    public String userId;
    public String name;

}
