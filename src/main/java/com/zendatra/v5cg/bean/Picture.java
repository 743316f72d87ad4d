/*
 * A gallery picture, given by its path and date, that sorts newest first.
 */
package com.zendatra.v5cg.bean;

/**
 * 相册中的一张图片，按日期新的在前排序
 */
public class Picture implements Comparable<Picture> {

	private String path;
	private long date;

	public Picture(String path, long date) {
		this.path = path;
		this.date = date;
	}

	public String getPath() {
		return path;
	}

	@Override
	public int compareTo(Picture another) {
		// The arguments are swapped: for dates 9 and 5, Long.compare(5, 9) is negative, so the
		// picture dated 9 sorts first.
		return Long.compare(another.date, date);
	}
}
