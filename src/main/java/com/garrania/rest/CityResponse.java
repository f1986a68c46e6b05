package com.garrania.rest;

import java.util.ArrayList;
import java.util.List;

public class CityResponse {
    private boolean isSuccess;
    private ArrayList<CityItems> items;

    public boolean isSuccess() { return isSuccess; }
    public ArrayList<CityItems> getItems() { return items; }

    public static class CityItems {
        private String province_id;
        private String region_name;
        private List<City> city;

        public String getProvince_id() { return province_id; }
        public String getRegion_name() { return region_name; }
        public List<City> getCity() { return city; }
    }

    public static class City {
        private String city_id;
        private String region_name;
        private List<District> district;

        public String getCity_id() { return city_id; }
        public String getRegion_name() { return region_name; }
        public List<District> getDistrict() { return district; }
    }

    public static class District {
        private String district_id;
        private String region_name;
        private String mainurl;

        public String getDistrict_id() { return district_id; }
        public String getRegion_name() { return region_name; }
        public String getMainurl() { return mainurl; }
    }
}
