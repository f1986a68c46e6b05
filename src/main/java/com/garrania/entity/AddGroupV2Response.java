package com.garrania.entity;

import com.garrania.boardfragment.bean.GetNoteTag;
import com.garrania.rest.UserPanel;

public class AddGroupV2Response {
    private boolean isSuccess;
    private String status;
    private String message;
    private String docId;
    private GetNoteTag.MyKeyWord keyWord;
    public UserPanel.UserPanelItem panel;

    public boolean isSuccess() { return isSuccess; }
    public String getStatus() { return status; }
    public String getMessage() { return message; }
    public String getDocId() { return docId; }
    public GetNoteTag.MyKeyWord getKeyWord() { return keyWord; }
}
