/*
 * Shows one ImageView per file path in a ViewPager. Each file is decoded when the pager asks for
 * its page, and the view is removed when the pager discards it. The path list is held by
 * reference, so the count follows whatever the list holds when the pager asks.
 */
package com.ixbedor.adapters;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Pages over image files, each shown full screen.
 */
public class FullScreenImageAdapter extends PagerAdapter {

	Activity activity;
	ArrayList<String> imagePaths;

	public FullScreenImageAdapter(Activity activity, ArrayList<String> imagePaths) {
		this.activity = activity;
		this.imagePaths = imagePaths;
	}

	@Override
	public int getCount() {
		return imagePaths.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The key returned by instantiateItem is the view itself, so identity is the match.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(activity);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// Decoding runs on every instantiation with no cache. A missing or undecodable file gives
		// a null bitmap and a blank page.
		imageView.setImageBitmap(BitmapFactory.decodeFile(imagePaths.get(position)));
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
