/*
 * Carries a docId, a ranking and a remark rmk, each a String that is set and read through getters
 * and setters.
 */
package com.garrania.entity;

public class CustomerScoreRequest {
    private String docId;
    private String ranking;
    private String rmk;

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public String getRanking() {
        return ranking;
    }

    public void setRanking(String ranking) {
        this.ranking = ranking;
    }

    public String getRmk() {
        return rmk;
    }

    public void setRmk(String rmk) {
        this.rmk = rmk;
    }
}
