package com.garrania.chatnew.db;

public class CityItemsInfo implements java.io.Serializable {
}
