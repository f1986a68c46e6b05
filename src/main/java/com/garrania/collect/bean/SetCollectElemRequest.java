package com.garrania.collect.bean;

public class SetCollectElemRequest {
    private String wfcollectelem_id;
    private Item item;

    public void setWfcollectelem_id(String wfcollectelem_id) { this.wfcollectelem_id = wfcollectelem_id; }
    public void setItem(Item item) { this.item = item; }

    public static class Item {
        private String subject;
        private Integer thumbTimeIndex;

        public void setSubject(String subject) { this.subject = subject; }
        public void setThumbTimeIndex(Integer thumbTimeIndex) { this.thumbTimeIndex = thumbTimeIndex; }
    }
}
