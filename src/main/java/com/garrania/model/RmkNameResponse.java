package com.garrania.model;

public class RmkNameResponse extends BaseResult {
}
