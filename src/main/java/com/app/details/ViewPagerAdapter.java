/*
 * Pager adapter that builds one ImageView page per album photo and loads each photo's small image
 * through an ImagePresenter. That presenter's default avatar drawable shows while loading or on
 * failure. Tapping a page asks the details presenter to open the album at that page's position.
 */
package com.app.details;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.app.activity.persenter.ImagePresenter;
import com.app.model.protocol.bean.AlbumPhotoB;
import com.example.detailswidget.R;

import java.util.List;

/**
 * One page for each album photo; tapping a photo hands it to the presenter.
 */
public class ViewPagerAdapter extends PagerAdapter {

	private Context context;
	private DetailsPresenter presenter;
	private List<AlbumPhotoB> albums;
	/**
	 * Shared by all pages, so the display options are built only once.
	 */
	private ImagePresenter imagePresenter = new ImagePresenter(R.drawable.avatar_default);

	public ViewPagerAdapter(Context context, DetailsPresenter presenter, List<AlbumPhotoB> albums) {
		this.context = context;
		this.presenter = presenter;
		this.albums = albums;
	}

	@Override
	public int getCount() {
		return albums.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Pages are their own keys, because instantiateItem returns the very view it added.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		ImageView img = new ImageView(context);
		img.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imagePresenter.displayImageWithNoCache(albums.get(position).getSmall(), img);
		img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each page keeps the position it was created for: tapping the second photo opens
				// the album at 1.
				presenter.toMorePhotos(position);
			}
		});
		container.addView(img);
		return img;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes only the view; the pager calls instantiateItem again if the page comes back.
		container.removeView((View) object);
	}
}
