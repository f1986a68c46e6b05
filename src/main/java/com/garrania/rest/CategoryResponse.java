package com.garrania.rest;

public class CategoryResponse {
}
