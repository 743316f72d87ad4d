/*
 * One page of works together with the total number of pages.
 */
package com.zendatra.v5cg.bean;

import java.util.List;

/**
 * 分页的作品列表
 */
public class CateList {

	private List<Cate> list;
	private int total_page;

	public List<Cate> getList() {
		return list;
	}

	public int getTotal_page() {
		return total_page;
	}
}
