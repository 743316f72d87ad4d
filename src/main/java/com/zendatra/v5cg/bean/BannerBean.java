/*
 * Holder for one banner entry: a tid, an image address and a web address, set in the constructor
 * and read through getters.
 */
package com.zendatra.v5cg.bean;

/**
 * 首页横幅：作品 tid、图片和网页地址
 */
public class BannerBean {

	private String tid;
	private String image;
	private String url;

	public BannerBean(String tid, String image, String url) {
		this.tid = tid;
		this.image = image;
		this.url = url;
	}

	public String getTid() {
		return tid;
	}

	public String getImage() {
		return image;
	}

	public String getUrl() {
		return url;
	}
}
