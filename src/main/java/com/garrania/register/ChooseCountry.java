package com.garrania.register;

public class ChooseCountry {

}
