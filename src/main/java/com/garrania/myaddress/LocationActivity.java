package com.garrania.myaddress;

/** Map of a position (extra "xy" = "longitude latitude"): the same screen as the Google map one. */
public class LocationActivity extends LocationGoogleActivity {
}
