/*
 * One crash log file sent to the server; error_source defaults to 9.
 */
package com.log;

public class InsertCrashLogRequest {
	public int pos_id;
	public String userid;
	public String log_name;
	public String app_version;
	public int error_source=9;
	public String log_content;
	public String filePath;
	public String crash_date;
}
