package com.garrania.clockin.entity;

public class Wifi {

}
