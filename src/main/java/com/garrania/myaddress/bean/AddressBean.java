/*
 * Plain holder for a titled address and two nullable Double coordinates.
 */
package com.garrania.myaddress.bean;

public class AddressBean {
    public String title;
    public String address;
    public Double locx;
    public Double locy;
}
