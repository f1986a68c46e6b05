/*
 * Carries the values of a paged product query: a store id, sx_status, scopeid, two category ids
 * and a page size, all as strings, plus an int page number. Every method is a plain getter or
 * setter that stores exactly what it is given, with no defaults or checks. Any string left unset
 * stays null.
 */
package com.garrania.productlist.bean;

public class ProductNewRequest {
    private String stores_id;
    /**
     * page is an int and starts at 0, while pagesize is a String, so callers supply the size as
     * text such as "20".
     */
    private int page;
    private String sx_status;
    private String scopeid;
    private String category_id1;
    private String category_id2;
    private String pagesize;//每页查询数量

    public String getPagesize() {
        return pagesize;
    }

    public void setPagesize(String pagesize) {
        this.pagesize = pagesize;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public String getStores_id() {
        return stores_id;
    }

    public void setStores_id(String stores_id) {
        this.stores_id = stores_id;
    }

    public String getSx_status() {
        return sx_status;
    }

    public void setSx_status(String sx_status) {
        this.sx_status = sx_status;
    }

    public String getScopeid() {
        return scopeid;
    }

    public void setScopeid(String scopeid) {
        this.scopeid = scopeid;
    }

    public String getCategory_id1() {
        return category_id1;
    }

    public void setCategory_id1(String category_id1) {
        this.category_id1 = category_id1;
    }

    public String getCategory_id2() {
        return category_id2;
    }

    public void setCategory_id2(String category_id2) {
        this.category_id2 = category_id2;
    }
}
