package com.garrania.model;

public class GeoLocation {
}
