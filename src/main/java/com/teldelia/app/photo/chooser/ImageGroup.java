/*
 * Collects the image paths of one directory under its dirName. The first path serves as the
 * group's cover. Equality depends only on dirName, so two groups with the same directory name are
 * equal whatever their paths.
 */
package com.teldelia.app.photo.chooser;

import java.util.ArrayList;

public class ImageGroup {

	private String dirName = "";
	private ArrayList<String> imagePaths = new ArrayList<String>();

	public String getDirName() {
		return dirName;
	}

	public void setDirName(String dirName) {
		this.dirName = dirName;
	}

	public String getFirstImagePath() {
		if (imagePaths.size() > 0) {
			return imagePaths.get(0);
		} else {
			// An empty group gives an empty string rather than null, and toString and the adapters
			// use that value as is.
			return "";
		}
	}

	public int getImageCount() {
		return imagePaths.size();
	}

	public ArrayList<String> getImagePaths() {
		return imagePaths;
	}

	public void addImagePath(String path) {
		if (null == imagePaths) {
			imagePaths = new ArrayList<String>();
		}
		imagePaths.add(path);
	}

	@Override
	public String toString() {
		return "ImageGroup [firstImgPath=" + getFirstImagePath() + ", dirName="
				+ dirName + ", imageCount=" + getImageCount() + "]";
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ImageGroup)) {
			return false;
		}
		// Only dirName is compared, and the path lists play no part.
		return dirName.equals(((ImageGroup) o).dirName);
	}
}
