/*
 * Models a product listing reply as plain mutable holders whose only behaviour is getters and
 * setters. The top level keeps status, msg, a success flag, a price symbol, web_title,
 * urlStoresSearch, urlStoresCategory and a list of Data groups. Each Data group may hold goods
 * directly in its own list and also a list of Item sub-groups, each with its own goods list, so
 * goods entries (OneList) sit one or two levels below the response. A goods entry points to the
 * smaller holders Kucun, Tags, Tag190, Tag2751 and a list of Gsmgcn, and each Gsmgcn holds
 * SetMealList rows.
 */
package com.garrania.rest;

import java.util.ArrayList;

/**
 * No constructor is declared, so every reference field starts as null and isSuccess as false, and
 * values appear only through the setters. The nested types are inner classes, not static ones, so
 * code outside an instance creates them as response.new Data(), and each nested object keeps a
 * hidden reference to its enclosing ProductResponse.
 */
public class ProductResponse
{
    private String msg;
	private String urlStoresSearch;
	private String urlStoresCategory;
	private String web_title;
    private String priceSymbol;
    /**
     * status is a String here, while SetMealAddCartResponse and SetMealCartSaveResponse keep
     * status as an int, so here it is compared with equals on text, not with ==.
     */
    private String status;
    /**
     * Null until setData is called, so code walking getData() has to check for null before
     * looping.
     */
    private ArrayList<Data> data;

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

	/**
	 * Returns the stored list itself, not a copy, so adding or removing entries through the
	 * returned list changes this response.
	 */
	public ArrayList<Data> getData() {
		return data;
	}

	/**
	 * Stores the caller's list reference, so later changes the caller makes to that list show up
	 * here.
	 */
	public void setData(ArrayList<Data> data) {
		this.data = data;
	}

	/**
	 * A primitive, so it reads false until setIsSuccess(true) runs; nothing in the class derives
	 * it from status or msg, so the three can disagree if only some setters are called.
	 */
	private boolean isSuccess  ;
    public boolean isSuccess() {
        return isSuccess;
    }
    public void setIsSuccess(boolean success) {
        isSuccess = success;
    }


    public String getMsg() {
        return msg;
    }
    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * The pair is spelled getPriceSysbol and setPriceSysbol but reads and writes the priceSymbol
     * field; callers must use the Sysbol spelling, since no getPriceSymbol method exists.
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
     * Second-level group inside a Data entry, keyed by category_id2, with its own goods list.
     * list_count is held as a String and set separately from list, so nothing here keeps it equal
     * to list.size(); a count of "5" stored with three entries in list stays as given.
     */
    public class Item {
    	private String list_count;
    	private String cat_name;
    	private String category_id2;
    	private ArrayList<OneList> list;

    	public String getList_count() {
    		return list_count;
    	}
    	public void setList_count(String list_count) {
    		this.list_count = list_count;
    	}
    	public String getCat_name() {
    		return cat_name;
    	}
    	public void setCat_name(String cat_name) {
    		this.cat_name = cat_name;
    	}
    	public String getCategory_id2() {
    		return category_id2;
    	}
    	public void setCategory_id2(String category_id2) {
    		this.category_id2 = category_id2;
    	}
    	public ArrayList<OneList> getList() {
    		return list;
    	}
    	public void setList(ArrayList<OneList> list) {
    		this.list = list;
    	}
    }


    /**
     * Top-level group keyed by category_id1, carrying goods in two places: directly in list and
     * inside each Item of item. For example, a Data whose list has 2 goods and whose item holds
     * two Items of 3 goods each reaches 2 + 3 + 3 = 8 goods, and a full walk has to visit both
     * fields, either of which may be null.
     */
    public class Data {
    	private String list_count;
    	private String cat_name;
    	private String category_id1;
    	private ArrayList<Item> item;
    	private ArrayList<OneList> list;

    	public String getList_count() {
    		return list_count;
    	}
    	public void setList_count(String list_count) {
    		this.list_count = list_count;
    	}
    	public String getCat_name() {
    		return cat_name;
    	}
    	public void setCat_name(String cat_name) {
    		this.cat_name = cat_name;
    	}
    	public String getCategory_id1() {
    		return category_id1;
    	}
    	public void setCategory_id1(String category_id1) {
    		this.category_id1 = category_id1;
    	}
    	public ArrayList<Item> getItem() {
    		return item;
    	}
    	public void setItem(ArrayList<Item> item) {
    		this.item = item;
    	}
    	public ArrayList<OneList> getList() {
    		return list;
    	}
    	public void setList(ArrayList<OneList> list) {
    		this.list = list;
    	}
    }

	/**
	 * One goods entry. Its prices, counts and flags are all Strings, so numeric work needs parsing
	 * first: compared as text, "9.00" sorts after "12.50" because '9' is greater than '1', though
	 * 9.00 is the smaller price. It also carries both category ids itself, so code holding only
	 * the entry can still read them without a link to its group.
	 */
	public class OneList {
		/**
		 * Tag190 and Tag2751 are separate classes with the same two fields as Tags, so a Tags
		 * object cannot be assigned here; moving data between them means copying keywordtagid and
		 * tagcaption.
		 */
		private Tag190 tag_190;
		private Tag2751 tag_2751;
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
		private String limit_buy;
		private String limit_wholesale;
		private String market_price;
		private String promotion_itemid;
		private String sale_unit;
		private String sale_unit_name;
		private String sharepost_id;
		private String shop_price;
		private String stores_id;
		private String category_id1;
		private String category_id2;
		/**
		 * Null unless setKucun is called, so getKucun().getStock() throws NullPointerException on
		 * an entry without one; the stock inside is a String too.
		 */
		private Kucun kucun;
		/**
		 * A list of Tags held alongside the single tag_190 and tag_2751 fields; the class keeps
		 * them independent, so setting one does not change the others.
		 */
		private ArrayList<Tags> tags;
		//set meal
		private String is_set_meal;
		/**
		 * gsmgcn and get_set_meal_rule_str stay null until set, and is_set_meal is a String rather
		 * than a boolean, so any check on it must compare text.
		 */
		private ArrayList<Gsmgcn> gsmgcn;
		private String get_set_meal_rule_str;

		/**
		 * title, parentId and childId have no counterpart in TwoList; the two ints default to 0,
		 * so an unset id reads the same as an explicit 0.
		 */
		private String title;
		private int parentId;

		private int childId;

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

		public int getParentId() {
			return parentId;
		}

		public void setParentId(int parentId) {
			this.parentId = parentId;
		}

		public int getChildId() {
			return childId;
		}

		public void setChildId(int childId) {
			this.childId = childId;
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
	 * Holds a stock value with its own msg and status strings, separate from ProductResponse's msg
	 * and status, so updating one pair leaves the other as it was. stock is a String, so
	 * arithmetic needs Integer.parseInt first, which throws NumberFormatException for null or
	 * non-numeric text.
	 */
	public class Kucun{
		private String stock;

		public String getStock() {
			return stock;
		}

		public void setStock(String stock) {
			this.stock = stock;
		}

		private String msg;
		private String status;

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
	 * Pairs a keywordtagid with its tagcaption, both Strings; OneList and TwoList hold these in a
	 * list.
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

	/**
	 * Same fields as Tags and Tag2751 but a distinct type; OneList and TwoList each hold at most
	 * one in tag_190.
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
	 * Held singly in tag_2751 of OneList and TwoList; it shares no supertype with Tags or Tag190,
	 * so generic code cannot treat the three alike without copying fields.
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
	 * Four limit strings kept together; limit_buy here has the same name as a OneList field, but
	 * nothing in this class links the two values.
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
	 * Carries the same goods fields as OneList minus is_set_meal, gsmgcn, get_set_meal_rule_str,
	 * title, parentId and childId. It is a separate class, not a subtype, so a OneList cannot be
	 * passed where a TwoList is expected, and adding a field to one does not add it to the other.
	 */
	public class TwoList {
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
		private String limit_buy;
		private String limit_wholesale;
		private String market_price;
		private String promotion_itemid;
		private String sale_unit;
		private String sale_unit_name;
		private String sharepost_id;
		private String shop_price;
		private String stores_id;
		private String category_id1;
		private String category_id2;
		private Kucun kucun;
		private ArrayList<Tags> tags;

		private Tag190 tag_190;
		private Tag2751 tag_2751;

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
	 * Holds cart_id, goods_itemid, goods_id, a goods_qty string, set_meal_flag, set_meal_url and a
	 * list of SetMealList rows. All ids and the quantity are strings, and the int i defaults to 0
	 * until setI is called.
	 */
	public class Gsmgcn {
		private String cart_id;
		private String goods_itemid;
		private String goods_id;
		private String goods_qty;
		/**
		 * Null until set; each SetMealList row carries a goods_name with its own quantity and
		 * price strings.
		 */
		private ArrayList<SetMealList> set_meal_list;
		private String set_meal_flag;
		private String set_meal_url;
		private int i;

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
	 * goods_qty and base_price sit beside set_meal_item_goods_qty and set_meal_item_base_price as
	 * four separate strings; nothing here derives one pair from the other, so a goods_qty of "2"
	 * and a set_meal_item_goods_qty of "1" are both kept as given.
	 */
	public class SetMealList {
		private String goods_name;
		private String goods_qty;
		private String base_price;
		private String set_meal_item_goods_qty;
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

}
