package com.garrania;

public class Expressions {
}
