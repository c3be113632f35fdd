package com.gallador.mobile.topnews.express.api.bean;

import java.io.Serializable;

/** One picture of an article body, in the order of its img tags. */
public class ImgAndTxtBean implements Serializable {

	private static final long serialVersionUID = -2740958313742907105L;
	private String Img;

	public ImgAndTxtBean(String img) {
		Img = img;
	}

	public String getImg() {
		return Img;
	}
}
