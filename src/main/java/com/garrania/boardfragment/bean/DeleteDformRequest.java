/*
 * Pairs a form id with an integer status that is 0 when left unset.
 */
package com.garrania.boardfragment.bean;

public class DeleteDformRequest {
    public String dform_id;
    public  int dform_status ;
}
