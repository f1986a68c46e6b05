/*
 * Request bean wrapping a list of MobileContact entries; each entry has a contact_id, a name, and
 * lists of mobilenums and personalemails.
 */
package com.garrania.entity;

import java.util.List;

public class UsersByContactsRequest {
	
	private List<MobileContact> contacts;

	public List<MobileContact> getContacts() {
		return contacts;
	}

	/**
	 * Accepts a raw List, so element types are not checked here. Callers must pass MobileContact
	 * entries, or code that reads them through getContacts gets a ClassCastException.
	 */
	public void setContacts(List contacts) {
		this.contacts = contacts;
	}

	/**
	 * A static nested class, so it can be created without an outer instance.
	 */
	public static class MobileContact{
		private String contact_id;
		private String name;
		private List<String> mobilenums;
		private List<String> personalemails;

		public String getContact_id() {
			return contact_id;
		}

		public void setContact_id(String contact_id) {
			this.contact_id = contact_id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public List<String> getMobilenums() {
			return mobilenums;
		}

		public void setMobilenums(List<String> mobilenums) {
			this.mobilenums = mobilenums;
		}

		public List<String> getPersonalemails() {
			return personalemails;
		}

		public void setPersonalemails(List<String> personalemails) {
			this.personalemails = personalemails;
		}
		
	}
}
