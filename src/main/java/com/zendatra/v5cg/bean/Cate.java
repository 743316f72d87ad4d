/*
 * Parcelable list item for a work, holding image size, ids, author, subject, recommend count,
 * views and dateline. writeToParcel and the Parcel constructor must handle the same fields in the
 * same order, since a Parcel carries no field names. CREATOR rebuilds instances from that stream.
 */
package com.zendatra.v5cg.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 作品列表项，字段与写入 Parcel 的顺序同 CreamBean.Data
 */
public class Cate implements Parcelable {

	private int width;
	private int height;
	private String image;
	private String tid;
	private String author;
	private String authorid;
	private String subject;
	private String recommend_add;
	private String views;
	private String dateline;

	/**
	 * Reads in exactly the order writeToParcel writes: two ints, then seven strings.
	 */
	protected Cate(Parcel in) {
		width = in.readInt();
		height = in.readInt();
		image = in.readString();
		tid = in.readString();
		author = in.readString();
		authorid = in.readString();
		subject = in.readString();
		recommend_add = in.readString();
		views = in.readString();
	}

	public static final Creator<Cate> CREATOR = new Creator<Cate>() {
		@Override
		public Cate createFromParcel(Parcel in) {
			return new Cate(in);
		}

		@Override
		public Cate[] newArray(int size) {
			return new Cate[size];
		}
	};

	@Override
	public int describeContents() {
		// Zero because no file descriptors are written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(width);
		dest.writeInt(height);
		dest.writeString(image);
		dest.writeString(tid);
		dest.writeString(author);
		dest.writeString(authorid);
		dest.writeString(subject);
		dest.writeString(recommend_add);
		dest.writeString(views);
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public String getImage() {
		return image;
	}

	public String getTid() {
		return tid;
	}

	public String getAuthor() {
		return author;
	}

	public String getSubject() {
		return subject;
	}

	public String getRecommend_add() {
		return recommend_add;
	}

	public String getViews() {
		return views;
	}

	public String getDateline() {
		return dateline;
	}
}
