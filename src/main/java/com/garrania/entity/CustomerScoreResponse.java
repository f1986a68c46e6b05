package com.garrania.entity;

public class CustomerScoreResponse {

}
