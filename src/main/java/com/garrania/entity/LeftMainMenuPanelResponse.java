/*
 * Holds a menu panel response: a success flag, a message and a list of LeftMenu tabs, each
 * carrying its own list of Widget entries. Data nests as response, then tabs, then widgets. Each
 * level is reached only through plain accessors over private fields, and none of them sorts,
 * filters or checks anything. Every tab and widget attribute, including sort order, grid position
 * and span values, is a string, so layout or ordering code must parse these values and deal with
 * null or non-numeric text itself. LeftMenu and Widget are inner, not static, classes, so
 * constructing one directly needs an enclosing response instance.
 */
package com.garrania.entity;

import java.util.List;

public class LeftMainMenuPanelResponse {
    /**
     * The accessor pair is isSuccess() and setSuccess(boolean), so the flag reads false until it
     * is set.
     */
    private  boolean isSuccess;
    private String  message;
    /**
     * Null until setMenu is called. The getter returns the stored list itself, so changes made
     * through it alter this response.
     */
    private List<LeftMenu> menu;

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<LeftMenu> getMenu() {
        return menu;
    }

    public void setMenu(List<LeftMenu> menu) {
        this.menu = menu;
    }

    /**
     * One tab with its widgets. Tabs stay in the order they were set, because nothing here orders
     * them by tabsortorder.
     */
    public class LeftMenu {
        private String tabid;
        private String tabtypeid;
        private String tabname;
        /**
         * Sort order is text: comparing "10" and "2" as strings puts "10" first, so parse to int
         * before ordering tabs.
         */
        private String tabsortorder;
        /**
         * Stored as text rather than a boolean. The setter's parameter is named aDefault, but it
         * writes this same field.
         */
        private String isDefault;
        /**
         * Kept as text, and nothing here filters on it; callers decide which values exclude a tab.
         */
        private String deleted;
        /**
         * A single widgetid sits on the tab beside the widgets list, and nothing here checks it
         * against the ids inside that list.
         */
        private String widgetid;
        /**
         * Null until set. The getter returns the stored list, not a copy.
         */
        private List<Widget> widgets;

        public String getTabid() {
            return tabid;
        }

        public void setTabid(String tabid) {
            this.tabid = tabid;
        }

        public String getTabtypeid() {
            return tabtypeid;
        }

        public void setTabtypeid(String tabtypeid) {
            this.tabtypeid = tabtypeid;
        }

        public String getTabname() {
            return tabname;
        }

        public void setTabname(String tabname) {
            this.tabname = tabname;
        }

        public String getTabsortorder() {
            return tabsortorder;
        }

        public void setTabsortorder(String tabsortorder) {
            this.tabsortorder = tabsortorder;
        }

        public String getIsDefault() {
            return isDefault;
        }

        public void setIsDefault(String aDefault) {
            isDefault = aDefault;
        }

        public String getDeleted() {
            return deleted;
        }

        public void setDeleted(String deleted) {
            this.deleted = deleted;
        }

        public String getWidgetid() {
            return widgetid;
        }

        public void setWidgetid(String widgetid) {
            this.widgetid = widgetid;
        }

        public List<Widget> getWidgets() {
            return widgets;
        }

        public void setWidgets(List<Widget> widgets) {
            this.widgets = widgets;
        }
    }

    /**
     * One widget entry of a tab. Every attribute is a private string behind a plain accessor, with
     * no parsing or defaults.
     */
    public class Widget {
        /**
         * canmax and maxstatus are free text; nothing here ties one to the other.
         */
        private String canmax;

        private String rformdocid;
        private String rappid;
        private String wfemltableid;
        /**
         * The absolute and relative URLs are stored exactly as given. Nothing here joins a
         * relative URL onto a base.
         */
        private String absoluteurl;
        private String relativeurl;
        private String widgettitle;
        private String widgetname;
        /**
         * Grid row and column (and the span fields below) are text, so "03" and "3" differ as
         * strings; parse them to int before layout arithmetic.
         */
        private String mwidgetrow;
        private String widgetid;
        private String maxstatus;
        private String mwidgetcol;
        /**
         * The visibility flag is a string, so callers compare its text rather than testing a
         * boolean.
         */
        private String isinvisible;
        /**
         * A separate URL from relativeurl. Nothing here chooses between the two.
         */
        private String clickedrelativeurl;
        private String deleted;
        private String widgetactiveeffect;
        private String widgettypeid;
        private String widspanrow;
        private String widspancol;

        public String getClickedrelativeurl() {
            return clickedrelativeurl;
        }

        public void setClickedrelativeurl(String clickedrelativeurl) {
            this.clickedrelativeurl = clickedrelativeurl;
        }

        public String getDeleted() {
            return deleted;
        }

        public void setDeleted(String deleted) {
            this.deleted = deleted;
        }

        public String getWidgetid() {
            return widgetid;
        }

        public void setWidgetid(String widgetid) {
            this.widgetid = widgetid;
        }

        public String getMaxstatus() {
            return maxstatus;
        }

        public void setMaxstatus(String maxstatus) {
            this.maxstatus = maxstatus;
        }

        public String getMwidgetrow() {
            return mwidgetrow;
        }

        public void setMwidgetrow(String mwidgetrow) {
            this.mwidgetrow = mwidgetrow;
        }

        public String getMwidgetcol() {
            return mwidgetcol;
        }

        public void setMwidgetcol(String mwidgetcol) {
            this.mwidgetcol = mwidgetcol;
        }

        public String getIsinvisible() {
            return isinvisible;
        }

        public void setIsinvisible(String isinvisible) {
            this.isinvisible = isinvisible;
        }

        public String getWidgetname() {
            return widgetname;
        }

        public void setWidgetname(String widgetname) {
            this.widgetname = widgetname;
        }

        public String getWidgettitle() {
            return widgettitle;
        }

        public void setWidgettitle(String widgettitle) {
            this.widgettitle = widgettitle;
        }

        public String getRelativeurl() {
            return relativeurl;
        }

        public void setRelativeurl(String relativeurl) {
            this.relativeurl = relativeurl;
        }

        public String getAbsoluteurl() {
            return absoluteurl;
        }

        public void setAbsoluteurl(String absoluteurl) {
            this.absoluteurl = absoluteurl;
        }

        public String getWfemltableid() {
            return wfemltableid;
        }

        public void setWfemltableid(String wfemltableid) {
            this.wfemltableid = wfemltableid;
        }

        public String getWidgettypeid() {
            return widgettypeid;
        }

        public void setWidgettypeid(String widgettypeid) {
            this.widgettypeid = widgettypeid;
        }

        public String getRappid() {
            return rappid;
        }

        public void setRappid(String rappid) {
            this.rappid = rappid;
        }

        public String getRformdocid() {
            return rformdocid;
        }

        public void setRformdocid(String rformdocid) {
            this.rformdocid = rformdocid;
        }

        public String getWidspanrow() {
            return widspanrow;
        }

        public void setWidspanrow(String widspanrow) {
            this.widspanrow = widspanrow;
        }

        public String getWidspancol() {
            return widspancol;
        }

        public void setWidspancol(String widspancol) {
            this.widspancol = widspancol;
        }

        public String getCanmax() {
            return canmax;
        }

        public void setCanmax(String canmax) {
            this.canmax = canmax;
        }

        public String getWidgetactiveeffect() {
            return widgetactiveeffect;
        }

        public void setWidgetactiveeffect(String widgetactiveeffect) {
            this.widgetactiveeffect = widgetactiveeffect;
        }
    }
}
