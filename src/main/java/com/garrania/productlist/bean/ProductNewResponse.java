/*
 * Models a product-list reply: top-level status, message, symbol, title and URL fields plus a list
 * of Data entries. Each Data entry nests a Kucun, tag objects and a list of Gsmgcn groups, which
 * in turn hold SetMealList entries. Every nested type is a non-static inner class, so each
 * instance is tied to an enclosing ProductNewResponse, and code outside this class must create one
 * with outer.new Data(). Almost every value, including prices, quantities and flags, is a String
 * that consumers parse themselves. No method computes anything; each accessor reads or writes
 * exactly one field.
 */
package com.garrania.productlist.bean;

import java.util.ArrayList;

public class ProductNewResponse {

    /**
     * The only primitive at this level. It is read through isSuccess() and written through
     * setIsSuccess(), and stays false until set.
     */
    private boolean isSuccess;
    private String msg;
    /**
     * The field is named priceSymbol, but its accessors are getPriceSysbol and setPriceSysbol, so
     * callers must use that spelling.
     */
    private String priceSymbol;
    private String status;
    /**
     * Stays null until setData is called. getData hands back this same list object, so a caller's
     * changes to it show up in the response.
     */
    private ArrayList<Data> data;
    /**
     * Both URL fields are stored exactly as received; nothing here joins them with other values.
     */
    private String urlStoresSearch;
    private String urlStoresCategory;
    private String web_title;

    public String getWeb_title() {
        return web_title;
    }

    public void setWeb_title(String web_title) {
        this.web_title = web_title;
    }

    public String getUrlStoresSearch() {
        return urlStoresSearch;
    }

    public void setUrlStoresSearch(String urlStoresSearch) {
        this.urlStoresSearch = urlStoresSearch;
    }

    public String getUrlStoresCategory() {
        return urlStoresCategory;
    }

    public void setUrlStoresCategory(String urlStoresCategory) {
        this.urlStoresCategory = urlStoresCategory;
    }

    public ArrayList<Data> getData() {
        return data;
    }

    public void setData(ArrayList<Data> data) {
        this.data = data;
    }

    /**
     * A boolean getter named after the field, without a get prefix.
     */
    public boolean isSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Returns the priceSymbol field.
     */
    public String getPriceSysbol() {
        return priceSymbol;
    }

    public void setPriceSysbol(String priceSysbol) {
        this.priceSymbol = priceSysbol;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * One product entry. Every scalar is a String, so a price such as shop_price "12.50" must be
     * parsed before arithmetic, and a null or non-numeric value makes a parse call throw. kucun,
     * the tag objects and both lists stay null when they are not set.
     */
    public class Data {

        private String category_id1;
        private String category_id2;
        private String goods_brief;
        private String goods_gallery_id;
        private String goods_id;
        private String goods_img_url;
        private String goods_itemid;
        private String goods_name;
        private String goods_url;
        private String gwc_flag;
        private String gwc_num;
        private String isstockcount;
        private String isuseattributes;
        /**
         * A single Kucun object rather than a list; getKucun returns it directly.
         */
        private Kucun kucun;
        private String limit_buy;
        private String limit_wholesale;
        private String market_price;
        private String promotion_itemid;
        private String sale_unit;
        private String sale_unit_name;
        private String sharepost_id;
        private String shop_price;
        private String stores_id;
        /**
         * tags is a list of Tags, while tag_190 and tag_2751 below are single objects of separate
         * types that have the same two fields.
         */
        private ArrayList<Tags> tags;

        /**
         * A list of Gsmgcn groups, kept next to the is_set_meal and get_set_meal_rule_str strings.
         * Nothing in this class checks that the list and those strings agree.
         */
        private ArrayList<Gsmgcn> gsmgcn;
        private String get_set_meal_rule_str;
        private String is_set_meal;

        private String title;

        private Tag190 tag_190;
        private Tag2751 tag_2751;

        /**
         * Returns the list object held in the field, so additions by the caller change this entry.
         */
        public ArrayList<Gsmgcn> getGsmgcn() {
            return gsmgcn;
        }

        public void setGsmgcn(ArrayList<Gsmgcn> gsmgcn) {
            this.gsmgcn = gsmgcn;
        }

        public String getGet_set_meal_rule_str() {
            return get_set_meal_rule_str;
        }

        public void setGet_set_meal_rule_str(String get_set_meal_rule_str) {
            this.get_set_meal_rule_str = get_set_meal_rule_str;
        }

        public String getIs_set_meal() {
            return is_set_meal;
        }

        public void setIs_set_meal(String is_set_meal) {
            this.is_set_meal = is_set_meal;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public Tag190 getTag_190() {
            return tag_190;
        }

        public void setTag_190(Tag190 tag_190) {
            this.tag_190 = tag_190;
        }

        public Tag2751 getTag_2751() {
            return tag_2751;
        }

        public void setTag_2751(Tag2751 tag_2751) {
            this.tag_2751 = tag_2751;
        }

        /**
         * Returns the stored list, not a copy, and null when it is absent.
         */
        public ArrayList<Tags> getTags() {
            return tags;
        }

        public void setTags(ArrayList<Tags> tags) {
            this.tags = tags;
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

        public String getGoods_brief() {
            return goods_brief;
        }

        public void setGoods_brief(String goods_brief) {
            this.goods_brief = goods_brief;
        }

        public String getGoods_gallery_id() {
            return goods_gallery_id;
        }

        public void setGoods_gallery_id(String goods_gallery_id) {
            this.goods_gallery_id = goods_gallery_id;
        }

        public String getGoods_id() {
            return goods_id;
        }

        public void setGoods_id(String goods_id) {
            this.goods_id = goods_id;
        }

        public String getGoods_img_url() {
            return goods_img_url;
        }

        public void setGoods_img_url(String goods_img_url) {
            this.goods_img_url = goods_img_url;
        }

        public String getGoods_itemid() {
            return goods_itemid;
        }

        public void setGoods_itemid(String goods_itemid) {
            this.goods_itemid = goods_itemid;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public void setGoods_name(String goods_name) {
            this.goods_name = goods_name;
        }

        public String getGoods_url() {
            return goods_url;
        }

        public void setGoods_url(String goods_url) {
            this.goods_url = goods_url;
        }

        public String getGwc_flag() {
            return gwc_flag;
        }

        public void setGwc_flag(String gwc_flag) {
            this.gwc_flag = gwc_flag;
        }

        public String getGwc_num() {
            return gwc_num;
        }

        public void setGwc_num(String gwc_num) {
            this.gwc_num = gwc_num;
        }

        public String getIsstockcount() {
            return isstockcount;
        }

        public void setIsstockcount(String isstockcount) {
            this.isstockcount = isstockcount;
        }

        public String getIsuseattributes() {
            return isuseattributes;
        }

        public void setIsuseattributes(String isuseattributes) {
            this.isuseattributes = isuseattributes;
        }

        /**
         * Returns the nested Kucun, or null when none was set, so callers reaching into its stock
         * must check for null first.
         */
        public Kucun getKucun() {
            return kucun;
        }

        public void setKucun(Kucun kucun) {
            this.kucun = kucun;
        }

        public String getLimit_buy() {
            return limit_buy;
        }

        public void setLimit_buy(String limit_buy) {
            this.limit_buy = limit_buy;
        }

        public String getLimit_wholesale() {
            return limit_wholesale;
        }

        public void setLimit_wholesale(String limit_wholesale) {
            this.limit_wholesale = limit_wholesale;
        }

        public String getMarket_price() {
            return market_price;
        }

        public void setMarket_price(String market_price) {
            this.market_price = market_price;
        }

        public String getPromotion_itemid() {
            return promotion_itemid;
        }

        public void setPromotion_itemid(String promotion_itemid) {
            this.promotion_itemid = promotion_itemid;
        }

        public String getSale_unit() {
            return sale_unit;
        }

        public void setSale_unit(String sale_unit) {
            this.sale_unit = sale_unit;
        }

        public String getSale_unit_name() {
            return sale_unit_name;
        }

        public void setSale_unit_name(String sale_unit_name) {
            this.sale_unit_name = sale_unit_name;
        }

        public String getSharepost_id() {
            return sharepost_id;
        }

        public void setSharepost_id(String sharepost_id) {
            this.sharepost_id = sharepost_id;
        }

        public String getShop_price() {
            return shop_price;
        }

        public void setShop_price(String shop_price) {
            this.shop_price = shop_price;
        }

        public String getStores_id() {
            return stores_id;
        }

        public void setStores_id(String stores_id) {
            this.stores_id = stores_id;
        }
    }

    /**
     * Holds three strings: msg, status and stock. stock is text, so code that needs a number
     * parses it and must handle null or non-numeric values, for which Integer.parseInt throws
     * NumberFormatException.
     */
    public class Kucun {

        private String msg;
        private String status;
        private String stock;

        public String getStock() {
            return stock;
        }

        public void setStock(String stock) {
            this.stock = stock;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }

    /**
     * Groups four strings: limit, limit_buy, limit_buy_also and limit_buy_num. Each one is stored
     * and returned unchanged by its own getter and setter.
     */
    public class LimitBuyAttr {

        private String limit;
        private String limit_buy;
        private String limit_buy_also;
        private String limit_buy_num;

        public String getLimit() {
            return limit;
        }

        public void setLimit(String limit) {
            this.limit = limit;
        }

        public String getLimit_buy() {
            return limit_buy;
        }

        public void setLimit_buy(String limit_buy) {
            this.limit_buy = limit_buy;
        }

        public String getLimit_buy_also() {
            return limit_buy_also;
        }

        public void setLimit_buy_also(String limit_buy_also) {
            this.limit_buy_also = limit_buy_also;
        }

        public String getLimit_buy_num() {
            return limit_buy_num;
        }

        public void setLimit_buy_num(String limit_buy_num) {
            this.limit_buy_num = limit_buy_num;
        }
    }

    /**
     * Has the same two fields as Tag190 and Tags, but it is a distinct type, so one cannot be
     * assigned to another without copying keywordtagid and tagcaption across.
     */
    public class Tag2751 {

        private String keywordtagid;
        private String tagcaption;

        public String getKeywordtagid() {
            return keywordtagid;
        }

        public void setKeywordtagid(String keywordtagid) {
            this.keywordtagid = keywordtagid;
        }

        public String getTagcaption() {
            return tagcaption;
        }

        public void setTagcaption(String tagcaption) {
            this.tagcaption = tagcaption;
        }
    }

    /**
     * Gathers cart, item and goods ids, a quantity, a flag, a URL, an int and a nested SetMealList
     * list for one group inside a Data entry. All accessors are plain reads and writes.
     */
    public class Gsmgcn {
        private String cart_id;
        private String goods_itemid;
        private String goods_id;
        private String goods_qty;
        private String set_meal_flag;
        /**
         * The only int field in Gsmgcn, so it reads 0 when never set, unlike the String fields,
         * which read null.
         */
        private int i;
        private String set_meal_url;
        /**
         * Stays null until set; getSet_meal_list returns this same list object.
         */
        private ArrayList<SetMealList> set_meal_list;

        public String getCart_id() {
            return cart_id;
        }

        public void setCart_id(String cart_id) {
            this.cart_id = cart_id;
        }

        public String getGoods_itemid() {
            return goods_itemid;
        }

        public void setGoods_itemid(String goods_itemid) {
            this.goods_itemid = goods_itemid;
        }

        public String getGoods_id() {
            return goods_id;
        }

        public void setGoods_id(String goods_id) {
            this.goods_id = goods_id;
        }

        public String getGoods_qty() {
            return goods_qty;
        }

        public void setGoods_qty(String goods_qty) {
            this.goods_qty = goods_qty;
        }

        public String getSet_meal_flag() {
            return set_meal_flag;
        }

        public void setSet_meal_flag(String set_meal_flag) {
            this.set_meal_flag = set_meal_flag;
        }

        /**
         * Returns the int field i unchanged.
         */
        public int getI() {
            return i;
        }

        public void setI(int i) {
            this.i = i;
        }

        public String getSet_meal_url() {
            return set_meal_url;
        }

        public void setSet_meal_url(String set_meal_url) {
            this.set_meal_url = set_meal_url;
        }

        public ArrayList<SetMealList> getSet_meal_list() {
            return set_meal_list;
        }

        public void setSet_meal_list(ArrayList<SetMealList> set_meal_list) {
            this.set_meal_list = set_meal_list;
        }
    }

    /**
     * Holds five strings. goods_qty and set_meal_item_goods_qty are separate fields, as are
     * base_price and set_meal_item_base_price, and nothing in this class derives one from the
     * other.
     */
    public class SetMealList {
        private String set_meal_item_goods_qty;
        private String goods_name;
        private String goods_qty;
        private String base_price;
        private String set_meal_item_base_price;

        public String getSet_meal_item_goods_qty() {
            return set_meal_item_goods_qty;
        }

        public void setSet_meal_item_goods_qty(String set_meal_item_goods_qty) {
            this.set_meal_item_goods_qty = set_meal_item_goods_qty;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public void setGoods_name(String goods_name) {
            this.goods_name = goods_name;
        }

        public String getGoods_qty() {
            return goods_qty;
        }

        public void setGoods_qty(String goods_qty) {
            this.goods_qty = goods_qty;
        }

        /**
         * Returns the price text as stored, with no parsing or formatting.
         */
        public String getBase_price() {
            return base_price;
        }

        public void setBase_price(String base_price) {
            this.base_price = base_price;
        }

        public String getSet_meal_item_base_price() {
            return set_meal_item_base_price;
        }

        public void setSet_meal_item_base_price(String set_meal_item_base_price) {
            this.set_meal_item_base_price = set_meal_item_base_price;
        }
    }


    /**
     * Same shape as Tag2751 and Tags: a keywordtagid and a tagcaption, both strings.
     */
    public class Tag190 {
        private String keywordtagid;
        private String tagcaption;

        public String getKeywordtagid() {
            return keywordtagid;
        }

        public void setKeywordtagid(String keywordtagid) {
            this.keywordtagid = keywordtagid;
        }

        public String getTagcaption() {
            return tagcaption;
        }

        public void setTagcaption(String tagcaption) {
            this.tagcaption = tagcaption;
        }
    }

    /**
     * The element type of Data's tags list. It has the same two string fields as Tag190 and
     * Tag2751.
     */
    public class Tags {
        private String keywordtagid;
        private String tagcaption;

        public String getKeywordtagid() {
            return keywordtagid;
        }

        public void setKeywordtagid(String keywordtagid) {
            this.keywordtagid = keywordtagid;
        }

        public String getTagcaption() {
            return tagcaption;
        }

        public void setTagcaption(String tagcaption) {
            this.tagcaption = tagcaption;
        }

    }
}
