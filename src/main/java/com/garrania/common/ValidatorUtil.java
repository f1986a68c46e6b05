package com.garrania.common;

public class ValidatorUtil {
}
