package com.garrania.loginfragment.activity;

public class ChooseCountry {

}
