/*
 * Carries a single pc_code string as a public field with no validation.
 */
package com.garrania.entity;

public class ProjectGetRequest {
    public String pc_code;
}
