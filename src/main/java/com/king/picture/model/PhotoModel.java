/*
 * Plain photo record holding an id, the owning gallery id, a local file path and two flags; a new
 * instance starts unselected and matched. The upload client reads path and galleryId to build each
 * post and reports photoId back.
 */
package com.king.picture.model;

public class PhotoModel {
	private String photoId;
	private String galleryId;
	private boolean isSelect = false;
	private boolean isMatch = true;
	private String path;
	
	public String getPhotoId() {
		return photoId;
	}
	public void setPhotoId(String photoId) {
		this.photoId = photoId;
	}
	public String getGalleryId() {
		return galleryId;
	}
	public void setGalleryId(String galleryId) {
		this.galleryId = galleryId;
	}
	public boolean isSelect() {
		return isSelect;
	}
	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
	public boolean isMatch() {
		return isMatch;
	}
	public void setMatch(boolean isMatch) {
		this.isMatch = isMatch;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}

}
