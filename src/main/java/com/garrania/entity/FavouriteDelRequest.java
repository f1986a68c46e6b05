package com.garrania.entity;

public class FavouriteDelRequest {

}
