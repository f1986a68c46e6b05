package com.garrania.entity;

public class CheckedContactPersonImg {

}
