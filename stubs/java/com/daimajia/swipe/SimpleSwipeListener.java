// Stand-in for daimajia AndroidSwipeLayout SimpleSwipeListener: told when a swipe row opens.
package com.daimajia.swipe;

public class SimpleSwipeListener {
    public void onOpen(SwipeLayout layout) {
    }
}
