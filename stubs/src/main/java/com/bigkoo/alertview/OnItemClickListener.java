package com.bigkoo.alertview;

/** Replacement of com.bigkoo:alertview's listener (that library is not served). */
public interface OnItemClickListener {
	void onItemClick(Object o, int position);
}
