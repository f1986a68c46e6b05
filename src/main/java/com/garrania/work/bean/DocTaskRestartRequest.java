/*
 * Holds a single int docId, which is 0 until set.
 */
package com.garrania.work.bean;

public class DocTaskRestartRequest {
    public int  docId;
}
