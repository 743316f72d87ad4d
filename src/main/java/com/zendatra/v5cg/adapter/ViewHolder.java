/*
 * Groups a round avatar view with nickname, time and comment text views.
 */
package com.zendatra.v5cg.adapter;

import android.widget.TextView;

import com.zendatra.v5cg.widget.CircleImageView;

class ViewHolder {
	CircleImageView circleImageView;
	TextView nicknameView,timeView,commentView;
}
