/*
 * A category or skill with an id and name, plus a mutable select flag that starts false and that
 * the adapters read to draw their marks.
 */
package com.zendatra.v5cg.bean;

/**
 * 分类（或技能），select 为是否选中
 */
public class Type {

	private String fid;
	private String name;
	private boolean select;

	public Type(String fid, String name) {
		this.fid = fid;
		this.name = name;
	}

	public String getFid() {
		return fid;
	}

	public String getName() {
		return name;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
