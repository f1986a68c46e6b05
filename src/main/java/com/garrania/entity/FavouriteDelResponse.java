package com.garrania.entity;

public class FavouriteDelResponse {

}
