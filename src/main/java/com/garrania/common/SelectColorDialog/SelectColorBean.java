/*
 * Holds one swatch's colour string and its selected flag.
 */
package com.garrania.common.SelectColorDialog;

public class SelectColorBean {
   public String bgColor;
   public boolean isSelect;//是否选中
	
}
