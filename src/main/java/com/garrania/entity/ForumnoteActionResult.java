package com.garrania.entity;

public class ForumnoteActionResult {

}
