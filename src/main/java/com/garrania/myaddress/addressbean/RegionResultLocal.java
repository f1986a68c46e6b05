/*
 * Holds RegionItemLocal entries, status fields, and index bounds and a count that are set
 * separately from the list.
 */
package com.garrania.myaddress.addressbean;

import java.util.List;

public class RegionResultLocal {
    public int itemIndexMin;
    public int ItemIndexMax;
    public int itemCount;
	
	public String status;
	public String message;
	public boolean isSuccess;

	public List<RegionItemLocal> items;

    public RegionResultLocal(){
    }
}
