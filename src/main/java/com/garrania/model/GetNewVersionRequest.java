/*
 * Carries a version string and scope id for a new-version check.
 */
package com.garrania.model;

public class GetNewVersionRequest   {
    public String v;
    public String scopeid;
}
