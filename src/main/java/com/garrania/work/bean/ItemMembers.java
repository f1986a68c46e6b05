/*
 * Private holder for one forumnoteid with its read_count kept as a String, plus an ExMember list
 * and a list of task doc ids, all exposed through plain accessors.
 */
package com.garrania.work.bean;

import com.garrania.searchchat.bean.ExMember;

import java.util.ArrayList;
import java.util.List;

public class ItemMembers {

    private String forumnoteid;
    private String read_count;
    private List<ExMember> members;
    private ArrayList<String> task_docIds;

    public ArrayList<String> getTask_docIds() {
        return task_docIds;
    }

    /**
     * The setters store the passed list references directly, so later changes to a caller's list
     * show through the getters.
     */
    public void setTask_docIds(ArrayList<String> task_docIds) {
        this.task_docIds = task_docIds;
    }

    public String getForumnoteid() {
        return forumnoteid;
    }

    public void setForumnoteid(String forumnoteid) {
        this.forumnoteid = forumnoteid;
    }

    public String getRead_count() {
        return read_count;
    }

    public void setRead_count(String read_count) {
        this.read_count = read_count;
    }

    public List<ExMember> getMembers() {
        return members;
    }

    public void setMembers(List<ExMember> members) {
        this.members = members;
    }
}
