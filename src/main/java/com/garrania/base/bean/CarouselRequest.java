/*
 * Plain public-field request body for a carousel sync, carrying the scope and ad list ids, the
 * client's last update time, whether its download finished, and the xy, terminalid, streetname and
 * versionno strings; toString prints every field for logging.
 */
package com.garrania.base.bean;

public class CarouselRequest
{
	public int scopeid;//int
	public int adurl_id;//int
	public String lastupdatetime;//String
	public boolean isdownloadcomplete;//boolean
	public String xy;//String
	public String terminalid;//String
	public String streetname;//String
	public String versionno;//String

	@Override
	public String toString()
	{
		return "CarouselRequest{" +
				"scopeid=" + scopeid +
				", adurl_id=" + adurl_id +
				", lastupdatetime='" + lastupdatetime + '\'' +
				", isdownloadcomplete=" + isdownloadcomplete +
				", xy='" + xy + '\'' +
				", terminalid='" + terminalid + '\'' +
				", streetname='" + streetname + '\'' +
				", versionno='" + versionno + '\'' +
				'}';
	}
}
