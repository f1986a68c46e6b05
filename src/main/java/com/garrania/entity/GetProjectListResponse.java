/*
 * Response holder with a success flag, a message and a ProjectList list that is null if absent.
 */
package com.garrania.entity;

import java.util.ArrayList;

public class GetProjectListResponse {
    public boolean isSuccess;
    public String message;
    public ArrayList<ProjectList> list;
}
