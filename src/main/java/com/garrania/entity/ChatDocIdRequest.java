/*
 * Request listing DocIdEntity entries together with an updateRead flag.
 */
package com.garrania.entity;

import java.util.List;

public class ChatDocIdRequest {
    /**
     * A boxed Boolean, so it can be null, true or false; unboxing a null value throws
     * NullPointerException.
     */
    private Boolean updateRead;

    public Boolean getUpdateRead() {
        return updateRead;
    }

    public void setUpdateRead(Boolean updateRead) {
        this.updateRead = updateRead;
    }

    public List<DocIdEntity> getDocIds() {
        return docIds;
    }

    public void setDocIds(List<DocIdEntity> docIds) {
        this.docIds = docIds;
    }

    private List<DocIdEntity> docIds;
}
