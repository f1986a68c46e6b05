/*
 * Response holding one region record, its child regions and status fields. item is created up
 * front, while child_items stays null until set.
 */
package com.garrania.myaddress.addressbean;

import java.util.List;

public class RegionResult {
	public item item = new item();

	public String status;
	public String message;
	public boolean isSuccess;
	public List<item> child_items ;
	
	@Override
	public String toString() {
		
		return "RegionResult [status=" + status + ", message=" + message
				+ ", isSuccess=" + isSuccess + ", item=" + item
				+ ", child_items=" + child_items + "]";
	}


	/**
	 * Static nested, so lists of it can be built without a RegionResult, as ListWheelAdapter
	 * expects.
	 */
	public static class item {
        public String region_id;           
        public String parent_id;           
        public String region_name;
		@Override
		public String toString() {			
			return "item [region_id=" + region_id + ", parent_id=" + parent_id
					+ ", region_name=" + region_name + "]";
		}
	}
}
