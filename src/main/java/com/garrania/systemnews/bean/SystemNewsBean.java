/*
 * Summary entry for one kind of system message: a title, a type, unread and total counts, and
 * three UnReadMsgBean slots.
 */
package com.garrania.systemnews.bean;

import com.garrania.test.UnReadMsgBean;

public class SystemNewsBean {
    /* 标题 */
    public String title;
    /* 类型 */
    public int type;
    /* 未读数量 */
    public int unReadCount;
    /* 总共多少消息 */
    public int itemCount;
    /* 联系人 */
    public UnReadMsgBean unReadMsgBean1;
    /* 收藏 */
    public UnReadMsgBean unReadMsgBean2;
    /* 好友 */
    public UnReadMsgBean unReadMsgBean3;

    /**
     * Leaves out itemCount and the three UnReadMsgBean fields.
     */
    @Override
    public String toString() {
        return "SystemNewsBean{" +
                "title='" + title + '\'' +
                ", type=" + type +
                ", unReadCount=" + unReadCount +
                '}';
    }
}
