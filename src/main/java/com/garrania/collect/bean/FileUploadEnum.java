/*
 * Lists seven upload and save states; ElementEntity uses it for both of its status fields.
 */
package com.garrania.collect.bean;

import java.io.Serializable;

public enum  FileUploadEnum  implements Serializable {
    UPLOAD_SUCCESS, UPLOAD_GOING, UPLOAD_FAILED, UPLOAD_PAUSE, UPLOAD_CANCELED, SAVEING, SAVEFAILED
}
