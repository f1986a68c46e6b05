/*
 * Upload endpoint URLs built from CommonField.hostRoot once, when the class is loaded, plus a
 * fixed directory name.
 */
package com.garrania.fileupinfo;

import com.garrania.common.CommonField;

public class Config {
	public static final String FILE_UPLOAD_URL = CommonField.hostRoot + "/statichtml/bjmovie01/site/public/rest_api/addCommentV3.php";

	public static final String TASK_FILE_UPLOAD_URL = CommonField.hostRoot+"/statichtml/bjmovie01/site/public/rest_api/addTaskComment.php";

	public static final String IMAGE_DIRECTORY_NAME ="Android File Upload";
}
