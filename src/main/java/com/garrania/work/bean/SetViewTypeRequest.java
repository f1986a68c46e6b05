/*
 * Holds one view_type value as a String, unlike the int view_type in DocTaskRequestAllById.
 */
package com.garrania.work.bean;

public class SetViewTypeRequest {
    public String view_type;
}
