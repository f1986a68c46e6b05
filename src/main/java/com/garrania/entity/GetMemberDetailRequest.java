/*
 * Request holder that carries only memappid as a string; it is null until set.
 */
package com.garrania.entity;

public class GetMemberDetailRequest {
    public String memappid;
}
