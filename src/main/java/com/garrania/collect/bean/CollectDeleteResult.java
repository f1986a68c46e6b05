package com.garrania.collect.bean;

public class CollectDeleteResult {

}
