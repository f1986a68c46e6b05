/*
 * Result of a business search: status, total and returned counts, and a list of businesses. Each
 * business has contact and address data, coordinates, rating images, scores and grades, coupon,
 * deal and reservation details, photo and review counts, regions, categories, and three flags
 * starting false.
 */
package com.garrania.model;

import java.util.ArrayList;

public class GetDianpingPostionListResult {

    public String status;
    public int total_count;
    public int count;

    public ArrayList<Business> businesses;



    public static class Business {

        public String rating_s_img_url;
        public String city;
        public String telephone;
        public String photo_list_url;
        public String coupon_description;
        public String coupon_url;
        public int product_grade;
        public String product_score;
        public String online_reservation_url;
        public String avg_rating;
        /**
         * has_coupon, has_deal and has_online_reservation are ints, not booleans.
         */
        public int has_coupon;
        public String name;
        public String service_score;
        public String address;
        public int has_deal;
        public String review_list_url;
        public String business_id;
        public String business_url;
        public String branch_name;
        public String decoration_score;
        public int deal_count;
        public String avg_price;
        public int has_online_reservation;
        public int photo_count;
        public int review_count;
        public ArrayList<Deal> deals;
        public int decoration_grade;
        public String rating_img_url;
        /**
         * Coordinates and distance are strings, so they must be parsed before any arithmetic.
         */
        public String longitude;
        public String photo_url;
        public String distance;
        public String coupon_id;
        public String latitude;
        public int service_grade;

        public ArrayList<String> regions;
        public ArrayList<String> categories;
        public String s_photo_url;

        public boolean select = false;
        public boolean load = false;
        public boolean spec = false;
    }

    /**
     * Deal entry with description, id and url strings.
     */
    public static class Deal {

        public String description;
        public String id;
        public String url;
    }

}
