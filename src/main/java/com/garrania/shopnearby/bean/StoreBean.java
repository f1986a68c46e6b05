/*
 * Describes one store entry with its geolocation, contact numbers, distance text, tags, vouchers,
 * a points value and a goods news reference. Most fields are strings, even ids and coordinates;
 * only voucher_count and flag are primitives. The nested Lal_arr, Tag, Voucher and GoodsNews
 * classes are inner, not static, so creating one needs an enclosing StoreBean instance. Unlike its
 * nested classes, StoreBean has no toString override, so it prints with the default Object form.
 */
package com.garrania.shopnearby.bean;

import java.util.ArrayList;

public class StoreBean {
	public String geoloc_id;
	public String geoloc_uuid;
	public String geo_name;
	public String geoloc_address;
	/**
	 * Groups the x and y coordinates, both stored as strings.
	 */
	public Lal_arr lal_arr;
	public String stores_id;
	public String tpl_id;
	public String stores_url;
	public String stores_logo_id;
	
	public String stores_logo_collectid;
	public String stores_logo_url;
	public String location_id;
	
	public String status;
	public String mobile_num;
	public String stores_tel;
	
	public String l_areacode;
	public String l_number;
	public String m_number;
	public String contact;
	public String district_id;
	
	/**
	 * Two separate distance values are kept, both as text.
	 */
	public String distance;
	public String get_distance;
	public ArrayList<Tag> tags;
	public int voucher_count;
	/**
	 * Two voucher lists sit beside the single d_voucher and y_voucher fields, and nothing here
	 * keeps them consistent.
	 */
	public ArrayList<Voucher> y_voucher_list;
	public ArrayList<Voucher> d_voucher_list;
	public Voucher d_voucher;
	public Voucher y_voucher;
	public String point_val;
	public GoodsNews goods_news_info;
	public boolean flag;
	
	/**
	 * As an inner class, an instance can only be created through an existing StoreBean.
	 */
	public class Lal_arr{
		public String stores_xloc;
		public String stores_yloc;
		@Override
		public String toString() {
			return "Lal_arr{" +
					"stores_xloc='" + stores_xloc + '\'' +
					", stores_yloc='" + stores_yloc + '\'' +
					'}';
		}
	}
	
	public class Tag{
		public String tagcaption;
		public String keywordtagid;
		
		@Override
		public String toString() {
			return "Tag{" +
					"tagcaption='" + tagcaption + '\'' +
					", keywordtagid='" + keywordtagid + '\'' +
					'}';
		}
	}
	
	public class Voucher{
		public String goods_id;
		public String goods_name;
		public String url;
		@Override
		public String toString() {
			return "Voucher{" +
					"goods_id='" + goods_id + '\'' +
					", goods_name='" + goods_name + '\'' +
					", url='" + url + '\'' +
					'}';
		}
	}
	
	public class GoodsNews{
		public String goods_id;
		public String docid;
		
		@Override
		public String toString() {
			return "GoodsNews{" +
					"goods_id='" + goods_id + '\'' +
					", docid='" + docid + '\'' +
					'}';
		}
	}
}
