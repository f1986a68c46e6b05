package com.garrania.common;

public class FileHelper {
}
