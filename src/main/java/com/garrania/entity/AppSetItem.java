/*
 * A row in a settings list with a title, description, switch state, key and type. The constructor
 * sets both Boolean group flags to false, so they start non-null and can be unboxed.
 */
package com.garrania.entity;

public class AppSetItem {
    public String title;
    public Boolean isGroupTitle;
    public Boolean isGroupEnd;
    public String description;
    public String switchStatus;
    public String key;
    public boolean noSwitch;
    public int type;


    public AppSetItem() {
        isGroupTitle = false;
        isGroupEnd = false;
    }
}
