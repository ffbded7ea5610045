/*
 * Serializable pair of a file id and an image URL; CommImageGridAdapter displays the URL. Note
 * that the two-argument constructor takes the file id first and the URL second.
 */
package net.melvelin.mall.component;

import java.io.Serializable;

public class CommImageBean implements Serializable {
	
	public static final String IMG_TYPE_MER = "0";
	public static final String IMG_TYPE_CER = "1";
	private static final long serialVersionUID = 3091691031875629477L;
	private String img_url;
	private String file_id;

	public CommImageBean() {
		// Both fields start null.
		this(null, null);
	}

	public CommImageBean(String fileId, String imgUrl) {
		super();
		file_id = fileId;
		img_url = imgUrl;
	}

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public String getFile_id() {
		return file_id;
	}

	public void setFile_id(String file_id) {
		this.file_id = file_id;
	}
}
