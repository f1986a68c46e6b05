package com.garrania.myaddress;

public class SendEntity {
    private String address;
    private String xy;
    private float zoom;
    private String img_location;

    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public String getXy() { return xy; }
    public void setXy(String xy) { this.xy = xy; }
    public float getZoom() { return zoom; }
    public void setZoom(float zoom) { this.zoom = zoom; }
    public String getImg_location() { return img_location; }
    public void setImg_location(String img_location) { this.img_location = img_location; }
}
