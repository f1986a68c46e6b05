package com.garrania.common;

public class FileCutUtils {
}
