/*
 * One place in a position list: name, address, response fields, coordinates as boxed Doubles that
 * may be null, and select, load and spec flags starting false.
 */
package com.garrania.model;

public class GaodePositionListItem {
    public boolean select = false;
    public boolean load = false;
    public boolean spec = false;

    public String address;
    public String name;
    public String message;
    public String status;
    public String total;

    public Double latitude;
    public Double lontitude;

}
