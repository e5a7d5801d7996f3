/*
 * Builds one set of Universal Image Loader display options around a single drawable, then loads
 * any URL into an ImageView with them. The shared loader is initialised with default settings on
 * first use.
 */
package com.app.activity.persenter;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Shows images from their URLs, with a default image while loading or when loading fails.
 */
public class ImagePresenter {

	private DisplayImageOptions noCache;

	public ImagePresenter(int defaultRes) {
		noCache = new DisplayImageOptions.Builder().showImageOnLoading(defaultRes)
				.showImageForEmptyUri(defaultRes).showImageOnFail(defaultRes).build();
	}

	public void displayImageWithNoCache(String url, ImageView imageView) {
		ImageLoader loader = ImageLoader.getInstance();
		// The loader is a process-wide singleton, so the first display call sets it up from the
		// view's context and later calls skip this.
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(imageView.getContext()));
		}
		loader.displayImage(url, imageView, noCache);
	}
}
