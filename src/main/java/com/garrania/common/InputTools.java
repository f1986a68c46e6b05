package com.garrania.common;

public class InputTools {
}
