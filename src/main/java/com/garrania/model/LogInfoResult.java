package com.garrania.model;

public class LogInfoResult extends BaseResult {
}
