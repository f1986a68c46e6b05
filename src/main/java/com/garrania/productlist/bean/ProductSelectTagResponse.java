package com.garrania.productlist.bean;

public class ProductSelectTagResponse {
}
