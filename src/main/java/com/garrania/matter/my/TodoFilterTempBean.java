/*
 * Holds one checkable row of the options popup: a label plus either a criterion kind, a status
 * code or an include flag, depending on which constructor built it.
 */
package com.garrania.matter.my;

import com.garrania.matter.my.TodoFilterBean.FilterType;

public class TodoFilterTempBean {
    public String name;
    public FilterType filterType;
    public boolean isSelected;
    public int status;
    public boolean isInclude;

    public TodoFilterTempBean(String name, boolean isInclude) {
        this.name = name;
        this.isInclude = isInclude;
    }

    public TodoFilterTempBean(String name, int status) {
        this.name = name;
        this.status = status;
    }

    public TodoFilterTempBean(String name, FilterType type) {
        this.name = name;
        this.filterType = type;
    }
}
