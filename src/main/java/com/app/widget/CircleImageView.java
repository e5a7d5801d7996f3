/*
 * ImageView subclass with only the context constructor; with no overrides here, it draws like a
 * plain ImageView.
 */
package com.app.widget;

import android.content.Context;
import android.widget.ImageView;

public class CircleImageView extends ImageView {

	public CircleImageView(Context context) {
		super(context);
	}
}
