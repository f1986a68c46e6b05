/*
 * Two-state marker, OPEN or CLOSE, that NewsBean stores alongside each message item.
 */
package com.garrania.systemnews.bean;

public enum Flag {
    OPEN, CLOSE
}
