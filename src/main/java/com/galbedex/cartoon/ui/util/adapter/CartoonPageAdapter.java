/*
 * Supplies the pages of a ViewPager reader: one page per CatalogueSubitem, with a leading and a
 * trailing hint page around them. The caller sets the list, quality, flag and handler, then calls
 * refresh or refreshNoDate. Because getItemPosition always returns POSITION_NONE, each
 * notifyDataSetChanged rebuilds every page through instantiateItem. Each image page starts by
 * showing its text with the image hidden. It asks the image loader for a local file or a remote
 * URL, chosen by quality, and switches to the image only when loading completes. A tap on a page
 * that has not loaded sends message 1 to the handler.
 */
package com.galbedex.cartoon.ui.util.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galbedex.cartoon.Configuration;
import com.galbedex.cartoon.R;
import com.galbedex.cartoon.dao.bean.CatalogueSubitem;
import com.galbedex.cartoon.ui.ReadCartoonActivity;
import com.galbedex.cartoon.ui.util.photoview.PhotoView;
import com.galbedex.cartoon.ui.util.photoview.PhotoViewAttacher;
import com.galbedex.cartoon.util.SDCardUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

public class CartoonPageAdapter extends PagerAdapter{
	/**
	 * This is null until setDate is called; getCount then reports zero pages, so instantiateItem
	 * is not reached with a null list.
	 */
	private ArrayList<CatalogueSubitem> itemList;
	private ImageLoader imageloader;
	private LayoutInflater inflater;
	private DisplayImageOptions options;
	private Context context;
	/**
	 * When true, the two hint pages show the first-chapter and last-chapter texts; when false,
	 * they keep the layout's default text.
	 */
	private boolean flag;
	/**
	 * A value of 1 loads each item's get_small_img path and 2 loads its get_imgname path; any
	 * other value leaves image pages showing only their text.
	 */
	private int quality;
	/**
	 * Receives message 1 from taps on a page's layout, so it must be set before the first tap.
	 */
	private Handler handler;

	public CartoonPageAdapter(Context context, ImageLoader imageloader,
			DisplayImageOptions options) {
		this.imageloader = imageloader;
		this.options = options;
		this.context = context;
		inflater = LayoutInflater.from(context);

	}

	/**
	 * Example: three items give five pages. Position 0 is the leading hint, positions 1 to 3 show
	 * items 0 to 2, and position 4 is the trailing hint.
	 */
	@Override
	public int getCount() {
		// 首尾各多一页提示页
		return itemList == null ? 0 : itemList.size() + 2;
	}

	public void refresh() {
		notifyDataSetChanged();
	}

	public void setDate(ArrayList<CatalogueSubitem> list) {
		this.itemList = list;

	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public int getQuality() {
		return quality;
	}

	public void setQuality(int quality) {
		this.quality = quality;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {

		return view.equals(object);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);

	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged, so
		// changes to quality or flag also show on pages that were already built.
		return POSITION_NONE;
	}

	/**
	 * Sets flag and rebuilds all pages, so the hint texts appear or disappear at once.
	 */
	public void refreshNoDate(boolean flag) {
		this.flag = flag;
		notifyDataSetChanged();

	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		 

		View imageLayout = inflater.inflate(R.layout.cartoon_item_pager_image,
				container, false);

		assert imageLayout != null;

		final PhotoView imageView = (PhotoView) imageLayout
				.findViewById(R.id.image);
		final LinearLayout linear = (LinearLayout) imageLayout
				.findViewById(R.id.pager_linear);

		// Taps on the layout send message 1 until the image loads; onLoadingComplete then makes
		// the layout unclickable.
		linear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				handler.sendEmptyMessage(1);
			}
		});
		final TextView textView = (TextView) imageLayout
				.findViewById(R.id.page_cur);
		final ProgressBar progressBar = (ProgressBar) imageLayout
				.findViewById(R.id.progBar);

		// Every page starts in the text-only state, and image pages leave it only through the
		// loader callbacks.
		textView.setVisibility(View.VISIBLE);
		imageView.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);

		if (position == 0 && flag) {
			textView.setText("已经是第一话了^_^");
		}
		// With three items, the trailing hint is position 4, since 4 - 1 equals the size 3.
		if (position - 1 == itemList.size() && flag) {
			textView.setText("已经是最后一话了^_^");

		}
		// Only positions 1 to size are image pages, and each maps to the item at position - 1.
		if (position > 0 && position <= itemList.size()) {

			if (quality == 1) {
				

				// Paths under the SD card root are loaded as local files with a "file://" prefix
				// added. Anything else is appended to Configuration.GET_URL_BASC_MEDIA and fetched
				// remotely.
				if (itemList.get(position - 1).get_small_img()
						.startsWith(SDCardUtil.getInstance().getSDCardPath())) {
					String uri = itemList.get(position - 1).get_small_img()
							.trim();
					// A path that already begins with file is left unchanged, so the prefix is
					// never doubled.
					if (!uri.startsWith("file")) {

						uri = "file://" + uri;
					}

					imageloader.displayImage(uri, imageView, options,
							new SimpleImageLoadingListener() {
								@Override
								public void onLoadingStarted(String imageUri,
										View view) {
									textView.setVisibility(View.VISIBLE);
									progressBar.setVisibility(View.VISIBLE);
								}

								@Override
								public void onLoadingFailed(String imageUri,
										View view, FailReason failReason) {
									// 所有失败类型都不做处理
									switch (failReason.getType()) {
									// A failure leaves the text and progress bar visible and the
									// layout still clickable, so taps keep reaching the handler.
									default:
										break;
									}
								}

								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap loadedImage) {

									textView.setVisibility(View.GONE);
									progressBar.setVisibility(View.GONE);
									imageView.setVisibility(View.VISIBLE);
									linear.setClickable(false);
								}
							});
				} else {
					// In the remote case, the stored value is appended to the media base URL
					// without trimming.
					imageloader
							.displayImage(
									Configuration.GET_URL_BASC_MEDIA
											+ itemList.get(position - 1)
													.get_small_img(), imageView,
									options, new SimpleImageLoadingListener() {
										@Override
										public void onLoadingStarted(
												String imageUri, View view) {
											textView
													.setVisibility(View.VISIBLE);
											progressBar
													.setVisibility(View.VISIBLE);
										}

										@Override
										public void onLoadingFailed(
												String imageUri, View view,
												FailReason failReason) {
											// 所有失败类型都不做处理
											switch (failReason.getType()) {
											default:
												break;
											}
										}

										@Override
										public void onLoadingComplete(
												String imageUri, View view,
												Bitmap loadedImage) {
											textView.setVisibility(View.GONE);
											progressBar
													.setVisibility(View.GONE);
											imageView.setVisibility(View.VISIBLE);
											linear.setClickable(false);
										}
									});
				}
			} else if (quality == 2) {
				// Follows the same flow as quality 1, but uses the item's get_imgname path in
				// place of get_small_img.
				if (itemList.get(position - 1).get_imgname()
						.startsWith(SDCardUtil.getInstance().getSDCardPath())) {
					String uri = itemList.get(position - 1).get_imgname()
							.trim();
					if (!uri.startsWith("file")) {

						uri = "file://" + uri;
					}

					imageloader.displayImage(uri, imageView, options,
							new SimpleImageLoadingListener() {
								@Override
								public void onLoadingStarted(String imageUri,
										View view) {
									textView.setVisibility(View.VISIBLE);
									progressBar.setVisibility(View.VISIBLE);
								}

								@Override
								public void onLoadingFailed(String imageUri,
										View view, FailReason failReason) {
									// 所有失败类型都不做处理
									switch (failReason.getType()) {
									default:
										break;
									}
								}

								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap loadedImage) {
									textView.setVisibility(View.GONE);
									progressBar.setVisibility(View.GONE);
									imageView.setVisibility(View.VISIBLE);
									linear.setClickable(false);
								}


							});
				} else {
					imageloader
							.displayImage(
									Configuration.GET_URL_BASC_MEDIA
											+ itemList.get(position - 1)
													.get_imgname(), imageView,
									options, new SimpleImageLoadingListener() {
										@Override
										public void onLoadingStarted(
												String imageUri, View view) {
											textView
													.setVisibility(View.VISIBLE);
											progressBar
													.setVisibility(View.VISIBLE);
										}

										@Override
										public void onLoadingFailed(
												String imageUri, View view,
												FailReason failReason) {
											// 所有失败类型都不做处理
											switch (failReason.getType()) {
											default:
												break;
											}
										}

										@Override
										public void onLoadingComplete(
												String imageUri, View view,
												Bitmap loadedImage) {
											textView.setVisibility(View.GONE);
											progressBar
													.setVisibility(View.GONE);
											imageView.setVisibility(View.VISIBLE);
											linear.setClickable(false);
										}


									});
				}

			}
		}
		// add touch event
		if (context instanceof PhotoViewAttacher.OnPhotoTapListener) {
			imageView
					.setOnPhotoTapListener((ReadCartoonActivity) context);
		}
		if (context instanceof PhotoViewAttacher.OnViewTapListener) {
			imageView.setOnViewTapListener((ReadCartoonActivity) context);
		}
		// The page must be both added and returned, because isViewFromObject compares this same
		// view and destroyItem removes it.
		container.addView(imageLayout);
		return imageLayout;
	}

}
