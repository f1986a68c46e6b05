/*
 * A selectable label with a name, a click type and a counter; the constructor starts it unselected
 * with a count of zero.
 */
package com.garrania.matter.bean;

import com.garrania.matter.MatterUtils;

public class MatterNotificationLabel {
     public String name;
     public boolean isSelected;
     public int count;
     public MatterUtils.TodoClickType type;
    public MatterNotificationLabel(String name, MatterUtils.TodoClickType type){
        this.name=name;
        this.type=type;
        this.isSelected=false;
        this.count=0;
    }
}
