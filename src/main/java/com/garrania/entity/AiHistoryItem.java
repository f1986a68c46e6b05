/*
 * One AI history entry: a session name, the question text and its date-time string.
 */
package com.garrania.entity;

public class AiHistoryItem {
    public String sessionName;
    public String quesion;
    public String dateTime;

}
