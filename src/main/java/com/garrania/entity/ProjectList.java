/*
 * Serializable pair of public pid and pname strings, so instances work with Java serialization.
 */
package com.garrania.entity;

import java.io.Serializable;

public class ProjectList implements  Serializable{
    public String pid;
    public String pname;

}
