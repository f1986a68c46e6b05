/*
 * Extends DocTaskItem with a names string and an isOpen flag.
 */
package com.garrania.contactgroup;

import com.garrania.work.bean.DocTaskItem;

public class TaskUserGroup extends DocTaskItem {
    public String names;
    public boolean isOpen;
}
