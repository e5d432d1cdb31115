/*
 * Serializable description of one picked image or video: path, name, selection order and
 * upload-related fields. Identity is the path compared without regard to case, so equals, hashCode
 * and list lookups such as contains and remove treat "/A.jpg" and "/a.jpg" as the same image.
 */
package com.lanleza.cheguansuo.bean;

import java.io.Serializable;

public class ImageInfo implements Serializable{

	private static final long serialVersionUID = -2691996318422076210L;

	private String path; // 图片的路径
	private String name; // 图片的名称
	/**
	 * This is the 1-based order among selected images; the picker adapter rewrites it on each
	 * selection change and shows it as a badge.
	 */
	private int selectedIndex;// 图片被选中的index
	private boolean isAddButton;// 是否是加号按钮
	private String id;
	public boolean dkPic;
	private String attachmentNo;
	private boolean isVideo;
	private String videoPicture;
	private int type;
	private String businessAttributes;
	public long time;
	
	public String getAttachmentNo() {
		return attachmentNo;
	}

	public void setAttachmentNo(String attachmentNo) {
		this.attachmentNo = attachmentNo;
	}

	public String getBusinessAttributes() {
		return businessAttributes;
	}

	public void setBusinessAttributes(String businessAttributes) {
		this.businessAttributes = businessAttributes;
	}

	public boolean isDkPic() {
		return dkPic;
	}

	public void setDkPic(boolean dkPic) {
		this.dkPic = dkPic;
	}

	public String getVideoPicture() {
		return videoPicture;
	}

	public void setVideoPicture(String videoPicture) {
		this.videoPicture = videoPicture;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public ImageInfo(String path, String name, int selectedIndex, boolean isAddButton) {
		super();
		this.path = path;
		this.name = name;
		this.selectedIndex = selectedIndex;
		this.isAddButton = isAddButton;
	}

	public ImageInfo() {
	}

	@Override
	public boolean equals(Object o) {
		// When either path is null, or o is not an ImageInfo, the result falls back to identity,
		// so two instances without a path are equal only to themselves.
		try {
			ImageInfo other = (ImageInfo) o;
			if (this.path != null && other.path != null) {
				return this.path.equalsIgnoreCase(other.path);
			}
		} catch (ClassCastException e) {
			e.printStackTrace();
		}
		return super.equals(o);
		
	}

	@Override
	public int hashCode() {
		if (path == null) {
			return super.hashCode();
		}
		// Folds each character through upper case and then lower case before the usual 31-based
		// string hash, so paths that equalsIgnoreCase matches hash alike. A null path uses the
		// identity hash, which matches equals.
		int h = 0;
		for (int i = 0; i < path.length(); i++) {
			h = 31 * h + Character.toLowerCase(Character.toUpperCase(path.charAt(i)));
		}
		return h;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	public boolean isAddButton() {
		return isAddButton;
	}

	public void setAddButton(boolean isAddButton) {
		this.isAddButton = isAddButton;
	}
	
	public boolean isVideo() {
		return isVideo;
	}

	public void setVideo(boolean video) {
		isVideo = video;
	}
}
