/*
 * Stores and queries DoTodoAlarm rows through one ORMLite Dao that the whole process shares,
 * created on the first getInstance call. Callers add rows one at a time or in batches. They look a
 * row up by its formdocid column, then change its event id, overwrite its content fields or delete
 * it. Every SQLException is caught and printed, so failures show up as null, stale or unchanged
 * results rather than exceptions.
 */
package com.garrania.todoalarm;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.garrania.chatnew.db.DatabaseHelperUndel;
import com.garrania.entity.DoTodoAlarm;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class TodoAlarmDbHelper {


    /**
     * Holds the last result of getTodoAlarm; delAllTodoAlarm reuses it as the set of rows to
     * delete.
     */
    private List<DoTodoAlarm> items;

    /**
     * Stays null if the lookup in the constructor throws.
     */
    public Dao<DoTodoAlarm, Integer> doTodoAlarmDao;
    private static TodoAlarmDbHelper todoAlarmDbHelper;

    private TodoAlarmDbHelper(Context context) {



        try {
            doTodoAlarmDao = DatabaseHelperUndel.getDatabaseHelper(context).getDoTodoAlarmDao();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the context from the first call is used; later calls get the same helper whatever
     * context they pass.
     */
    public static TodoAlarmDbHelper getInstance(Context context) {
        if (todoAlarmDbHelper == null) {
            todoAlarmDbHelper = new TodoAlarmDbHelper(context);

        }
        return todoAlarmDbHelper;
    }


    public void addToDoTodoAlarm(DoTodoAlarm todoAlarm) {
        try {
            doTodoAlarmDao.create(todoAlarm);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null list is ignored. Each row is created inside its own try, so a failed insert is
     * printed and the loop goes on with the next row. When a row's keywords is null, its existing
     * tagcaption is kept as it is.
     */
    public void saveToDoTodoAlarm(ArrayList<DoTodoAlarm> listIn) {
        if (listIn != null)
            for (DoTodoAlarm todoAlarm : listIn) {

                try {
                    // Join the keyword captions into one caption string
                    String tagcaption = "";
                    if (todoAlarm.keywords != null) {
                        for (DoTodoAlarm.KeywordBean itemKs : todoAlarm.keywords) {
                            if (itemKs.tagcaption != null) {
                                // The separator goes before every caption after the first one added,
                                // so captions a and b give "a、b".
                                if (!tagcaption.isEmpty()) {
                                    tagcaption += "、";
                                }
                                tagcaption += itemKs.tagcaption;
                            }

                        }
                        // Overwrites tagcaption even when no keyword has a caption, which leaves
                        // it empty.
                        todoAlarm.tagcaption = tagcaption;
                    }
                    doTodoAlarmDao.create(todoAlarm);

                } catch (SQLException e) {
                    e.printStackTrace();
                }

            }
    }


    /**
     * If the query fails, items is not reassigned, so the previous list is returned, or null if
     * there is none.
     */
    public List<DoTodoAlarm> getTodoAlarm() {
        try {
            items = doTodoAlarmDao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return items;
    }


    public DoTodoAlarm searchTodoAlarm(int formdocid) {
        DoTodoAlarm todoAlarm = null;
        try {
            // queryForFirst gives null when no row has this formdocid; if several rows match, only
            // the first one returned is used.
            todoAlarm = doTodoAlarmDao.queryBuilder().where().eq("formdocid", formdocid).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return todoAlarm;
    }

    /**
     * Does nothing when no row matches; otherwise only event_id is changed and the whole row is
     * written back.
     */
    public void setEventIdToTodoAlarm(int formdocid, long event_id) {

        DoTodoAlarm todoAlarm = searchTodoAlarm(formdocid);
        if (todoAlarm == null)
            return;
        todoAlarm.event_id = event_id;
        try {
            doTodoAlarmDao.update(todoAlarm);
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    public void deleteTodoAlarm(DoTodoAlarm todoAlarm) {

        if (todoAlarm == null)
            return;
        try {
            doTodoAlarmDao.delete(todoAlarm);
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    public DoTodoAlarm updateToTodoAlarm(int formdocid, DoTodoAlarm todoAlarm) {
        DoTodoAlarm todoAlarmOld = searchTodoAlarm(formdocid);
        if (todoAlarmOld != null)
            try {

                todoAlarmOld.msubject = todoAlarm.msubject;
                todoAlarmOld.message_body = todoAlarm.message_body;
                todoAlarmOld.start_date = todoAlarm.start_date;
                todoAlarmOld.due_date = todoAlarm.due_date;
                todoAlarmOld.alert_date = todoAlarm.alert_date;
                todoAlarmOld.sec_taken = todoAlarm.sec_taken;
                todoAlarmOld.wfstateseq = todoAlarm.wfstateseq;
                todoAlarmOld.UserIntField5=todoAlarm.UserIntField5;


                doTodoAlarmDao.update(todoAlarmOld);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        return todoAlarmOld;
    }


    public void delAllTodoAlarm() {
        // Refreshes items first so the delete targets the rows currently stored; if that query
        // fails, the earlier list, if any, is deleted instead.
        getTodoAlarm();
        if (items != null)
            try {
                doTodoAlarmDao.delete(items);
            } catch (SQLException e) {
                e.printStackTrace();
            }

    }


}
