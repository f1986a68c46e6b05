/*
 * Pairs a path with a subject; both are set in the only constructor but stay public and mutable.
 */
package com.garrania.collect.bean;

import java.io.Serializable;

public class ElementQuickToDo implements Serializable {
    public String path;
    public String subject;

    public ElementQuickToDo(String path, String subject) {
        this.path = path;
        this.subject = subject;
    }
}
