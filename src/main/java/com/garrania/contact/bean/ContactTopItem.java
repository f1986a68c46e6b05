/*
 * Holds a display item made of an integer type and two name strings, all set through the
 * constructor.
 */
package com.garrania.contact.bean;

public class ContactTopItem
{
    public int type;
    public String itemName1;
    public String itemName2;

    public ContactTopItem(int type, String itemName1, String itemName2)
    {
        super();
        this.type = type;
        this.itemName1 = itemName1;
        this.itemName2 = itemName2;
    }

}
