/*
 * Plain holder of upload parameters and the progress views that the upload tasks read and update.
 */
package com.garrania.uploadfile;

import android.widget.ProgressBar;
import android.widget.TextView;

public class MyData
{
	 public String path ;
     public String desc ;
     public String sessionId;
     public String docId;
     public TextView tv_pregress;
     public ProgressBar progressBar;
}
