/*
 * Builds an AlertDialog instead of the library's own view, and in Alert style only the first two
 * items become buttons, whereas com.bigkoo:alertview shows every button.
 */
package com.bigkoo.alertview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Replacement of com.bigkoo:alertview (not served), shown as an android.app.AlertDialog: Alert as
 * buttons, ActionSheet as items. Positions: destructive, then others, from 0; cancel is -1. Without a
 * cancel label the dialog cannot be cancelled.
 */
public class AlertView {
	public enum Style { ActionSheet, Alert }

	private final AlertDialog.Builder builder;

	public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
					 Context context, Style style, final OnItemClickListener listener) {
		List<String> items = new ArrayList<>();
		if (destructive != null)
			items.addAll(Arrays.asList(destructive));
		if (others != null)
			items.addAll(Arrays.asList(others));
		builder = new AlertDialog.Builder(context).setTitle(title).setMessage(msg).setCancelable(cancel != null);
		if (cancel != null)
			builder.setNegativeButton(cancel, click(listener, -1));
		if (style == Style.ActionSheet) {
			builder.setItems(items.toArray(new String[0]), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					listener.onItemClick(AlertView.this, which);
				}
			});
		} else {
			if (items.size() > 0)
				builder.setPositiveButton(items.get(0), click(listener, 0));
			if (items.size() > 1)
				builder.setNeutralButton(items.get(1), click(listener, 1));
		}
	}

	private DialogInterface.OnClickListener click(final OnItemClickListener listener, final int position) {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.onItemClick(AlertView.this, position);
			}
		};
	}

	public void show() {
		builder.show();
	}
}
