/*
 * Plain data holder for a type string, a string list alIco and a string-to-string map hmAction.
 */
package com.garrania.base;

import java.util.ArrayList;
import java.util.HashMap;

public class BarInfo
{
	public String type;
	public ArrayList<String> alIco=new ArrayList<String>() ;
	public HashMap<String,String> hmAction=new HashMap<String, String>();	
}
