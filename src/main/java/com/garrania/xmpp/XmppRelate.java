package com.garrania.xmpp;

import com.garrania.SessionManager;
import com.garrania.common.FileUtils;

import java.io.IOException;

public class XmppRelate {
    public static XmppParam xmppParam = new XmppParam();
    public static int logoutFlag;

    public static class XmppParam {
        public static String logout_flag;
        public static String xmpp_domain;
        public static String xmpp_host;
        public static String xmpp_password;
        public static String xmpp_port;
        public static String xmpp_username;
    }

    /**
     * Writes one comma-separated line whose field order (the int, domain, host, port, username,
     * password) must match the indexes getXmppInfo reads back; a value containing a comma adds
     * fields and makes that read skip loading.
     */
    public static void saveXmppInfo(SessionManager sessionManager, int i) {
        try {
            String xmppPort = sessionManager.getUserDetails().get("xmppPort");
            String xmppHost = sessionManager.getUserDetails().get("xmppHost");
            FileUtils.writeToLocal("other", "xm.hmc", i + "," + (sessionManager.getUserDetails().get("xmppDomain")) + "," + xmppHost + "," + xmppPort + "," + (sessionManager.getUserDetails().get("xmppUsername")) + "," + (sessionManager.getUserDetails().get("xmppPassword")));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static String getXmppInfo() {
        // Stays empty and is returned as such if reading the file throws, since every Throwable
        // below is swallowed.
        String str = "";
        try {
            str = FileUtils.readFromLocal("other", "xm.hmc");
            String[] split = str.split(",");
            // Only an exact six-field line updates XmppParam; otherwise the static fields keep
            // their previous values. For example "1,d,h,5222,u,p" sets logout_flag to "1" and
            // xmpp_port to "5222".
            if (split.length == 6) {
                XmppParam.logout_flag = split[0];
                XmppParam.xmpp_domain = split[1];
                XmppParam.xmpp_host = split[2];
                XmppParam.xmpp_port = split[3];
                XmppParam.xmpp_username = split[4];
                XmppParam.xmpp_password = split[5];
            }
        } catch (Throwable th) {
        }
        return str;
    }
}
