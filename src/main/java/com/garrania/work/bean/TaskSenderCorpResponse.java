/*
 * Response listing Enterprise entries along with status, message and a success flag.
 */
package com.garrania.work.bean;

import java.util.ArrayList;

public class TaskSenderCorpResponse {

    public int status;
    public String message;
    public boolean isSuccess;
    public ArrayList<Enterprise> items;
}
