package com.garrania.braintree;

public class BarInResponse {
}
