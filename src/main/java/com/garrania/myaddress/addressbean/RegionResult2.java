/*
 * Response with status fields and a flat list of RegionResult.item records, the type
 * ListWheelAdapter displays; the list is null until set.
 */
package com.garrania.myaddress.addressbean;

import java.util.List;

public class RegionResult2 {
	
	public String status;
	public String message;
	public boolean isSuccess;
	public List<RegionResult.item> item;
	

    public RegionResult2(){
    }

	@Override
	public String toString() {
		
		return "RegionResult2 [status=" + status + ", message=" + message
				+ ", isSuccess=" + isSuccess + ", item=" + item + "]";
	}
    
}
