/*
 * Reuses DformPlayListGetResponse.Item for the returned play-list entry.
 */
package com.garrania.boardfragment.bean;

public class AddPlayListResponse {
    public DformPlayListGetResponse.Item item;
    public String message;
    public boolean isSuccess;
    public int status;      //! 操作结果
}
