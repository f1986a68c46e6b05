package com.garrania.model;

public class SetNewsFeedResult extends BaseResult {
    /**
     * Package-private, so code outside com.garrania.model cannot name this type.
     */
    static class Other {
        public String actionToken;
    }

    public Other other;
}
