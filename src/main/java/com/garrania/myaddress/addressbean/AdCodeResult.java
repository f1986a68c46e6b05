/*
 * Holds a response with status, message and success flag plus a list of region records. Each
 * record carries ids, names, an adcode and its parent region ids; toString prints that array
 * element by element.
 */
package com.garrania.myaddress.addressbean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AdCodeResult {
	public String status;
	public String message;
	public boolean isSuccess;

	/**
	 * Starts as an empty list, so reading it before a response fills it gives size 0, not null.
	 */
	public List<item> item = new ArrayList<item>(); 
		

	@Override
	public String toString() {
		
		return "AdCodeResult [status=" + status + ", message=" + message
				+ ", isSuccess=" + isSuccess + ", item=" + item + "]";
	}


	public static class item {
		public String region_id;           
        public String parent_id;           
        public String region_name;
        public String adcode;
        public String region_full_name;           
        public int [] region_parent_ids;
		
        @Override
		public String toString() {			
			return "item [region_id=" + region_id + ", parent_id="
					+ parent_id + ", region_name=" + region_name + ", adcode="
					+ adcode + ", region_full_name=" + region_full_name
					+ ", region_parent_ids=" + Arrays.toString(region_parent_ids)
					+ "]";
		}
		
	}
}
