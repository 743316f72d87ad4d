/*
 * Models a server reply with a status, an info text and a list of Data items. Data writes its
 * fields to a Parcel in a fixed order. Both toString methods render the object as JSON with Gson.
 */
package com.zendatra.v5cg.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.List;

public class CreamBean {
	public int status;

	public String info;
	public List<Data> data;
	public class Data implements Parcelable {
		public int width;
		public int height;
		public String image;
		public String tid;
		public String author;
		public String authorid;
		public String subject;
		public String recommend_add;
		public String views;

		@Override
		public int describeContents() {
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
		@Override
		public String toString() {
			return new Gson().toJson(this);
		}
	}
	
	@Override
	public String toString() {
		return new Gson().toJson(this);
	}
}
