/*
 * Groups the request and response shapes for adding a customer. The nested types are static, so
 * each can be created without an AIAddCustomer instance.
 */
package com.garrania.rest;

public class AIAddCustomer {

	public static class AIAddCustomerRequest {
		public int stores_id;
		public String type;
		public int appid;
		public CustomerContent item;}

	public static class CustomerContent{
		public String msubject;
	}

	public static class AIAddCustomerResponse{
		public boolean isSuccess;
		public String docId;
		public boolean isExist;
		public String message;
		public int status;
		public String msubject;
	}
}
