package com.garrania.common;

public class Base64Coder {
}
