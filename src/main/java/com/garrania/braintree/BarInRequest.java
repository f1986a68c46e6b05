/*
 * Plain request body for a Braintree payment: an order number, the client's payment method nonce
 * and the amount, each held as a string and reached through getters and setters.
 */
package com.garrania.braintree;

public class BarInRequest {
	
	private String order_sn;
	private String payment_method_nonce;
	/**
	 * Kept as a string. Any numeric parsing or formatting of the amount happens wherever this
	 * object is built or read.
	 */
	private String amount;
	
	
	public String getOrder_sn() {
		return order_sn;
	}
	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}
	public String getPayment_method_nonce() {
		return payment_method_nonce;
	}
	public void setPayment_method_nonce(String payment_method_nonce) {
		this.payment_method_nonce = payment_method_nonce;
	}
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}

	
	

}
