package com.garrania.model;

public class RmkNameRequest {

}
