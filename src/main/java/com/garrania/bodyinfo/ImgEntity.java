package com.garrania.bodyinfo;

public class ImgEntity {
    private String id;
    private String name;
    private String touxiang;

    public void setId(String id) { this.id = id; }
    public void setName(String name) { this.name = name; }
    public void setTouxiang(String touxiang) { this.touxiang = touxiang; }
}
