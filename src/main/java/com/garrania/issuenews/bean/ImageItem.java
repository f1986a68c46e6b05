/*
 * Serializable holder for one image's id, paths and selection flag.
 */
package com.garrania.issuenews.bean;

import java.io.Serializable;

/**
 * 传递照片的实体类
 *
 */
public class ImageItem implements Serializable {
	public String imageId;
	public String thumbnailPath;
	public String imagePath;
	public boolean isSelected=false;

}
