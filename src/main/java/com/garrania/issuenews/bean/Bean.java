package com.garrania.issuenews.bean;

public class Bean {
    private String filePath;
    public String crmk;
    public String responseString;
    private boolean needDelete;
    private boolean ok;

    public Bean(String filePath, String crmk, boolean needDelete) { this.filePath = filePath; this.crmk = crmk; this.needDelete = needDelete; }

    public String getFilePath() { return filePath; }
    public boolean isOk() { return ok; }
    public void setOk(boolean ok) { this.ok = ok; }
}
