/*
 * Lists the page images of a chapter for a horizontal reader, one readhorizontal_item row per
 * CatalogueSubitem given to setDate, with the page number shown as text. The quality field chooses
 * the image source: 1 uses get_small_img and 2 uses get_imgname. A path beginning with the SD card
 * path loads as a local file URI, and any other path is appended to
 * Configuration.GET_URL_BASC_MEDIA. All loads go through the shared ImageLoader with the
 * DisplayImageOptions from the constructor. setDate does not redraw; refresh() must follow it.
 */
package com.galbedex.cartoon.ui.util.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbedex.cartoon.Configuration;
import com.galbedex.cartoon.R;
import com.galbedex.cartoon.dao.bean.CatalogueSubitem;
import com.galbedex.cartoon.util.SDCardUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

public class ReadHorizontalAdapter extends BaseAdapter {

	private Context mContext;
	private ImageLoader imageLoader;
	private ArrayList<CatalogueSubitem> list;

	private LayoutInflater inflater;
	private DisplayImageOptions options;
	/**
	 * Defaults to 0 until setQuality is called; with any value other than 1 or 2, getView sets the
	 * page number but starts no image load.
	 */
	private int quality;

	public int getQuality() {
		return quality;
	}

	public void setQuality(int quality) {
		this.quality = quality;
	}

	public ReadHorizontalAdapter(Context context, ImageLoader imageLoader,
			DisplayImageOptions options) {
		this.mContext = context;
		this.imageLoader = imageLoader;
		this.options = options;
		inflater = LayoutInflater.from(mContext);

	}

	/**
	 * Needed after setDate, which only replaces the list reference without telling the view the
	 * data changed.
	 */
	public void refresh() {
		notifyDataSetChanged();
	}

	public void setDate(ArrayList<CatalogueSubitem> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public CatalogueSubitem getItem(int position) {
		return list != null ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) { 
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
	
		ViewHolder holder = null;
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.readhorizontal_item, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.readhorizontal_image);
			holder.textView = (TextView) convertView
					.findViewById(R.id.horizeonal_pagenum); 
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The anonymous listeners below can only capture a final local, so the holder is copied
		// into one.
		final ViewHolder viewHolder = holder;
		final CatalogueSubitem bean = getItem(position);
		// Concatenating with "" makes the value a String, so setText shows it as text instead of
		// treating a number as a resource id.
		viewHolder.textView.setText(bean.get_strno() + "");
		if (quality == 1) {
			if (bean.get_small_img().startsWith(
					SDCardUtil.getInstance().getSDCardPath())) {
				String uri = bean.get_small_img().trim();
				// A path that already starts with "file" is kept. Any other path gets "file://"
				// prepended.
				if (!uri.startsWith("file")) {
					uri = "file://" + uri;
				}
				imageLoader.displayImage(uri, holder.imageView, options,
						new SimpleImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri,
									View view) {
								// The page number stays visible while the image loads, so the row
								// is not blank.
								viewHolder.textView
										.setVisibility(View.VISIBLE);
							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
								// Every failure type just returns, so the page number stays
								// visible in place of the image.
								switch (failReason.getType()) { 
								default:
									return;
								}
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) { 
								// Once the bitmap is shown, the page number is hidden over the
								// image.
								viewHolder.textView.setVisibility(View.GONE);
							}
						});
			} else {
				// A non-local value is treated as a path relative to the media base URL and simply
				// appended to it.
				imageLoader.displayImage(
						Configuration.GET_URL_BASC_MEDIA + bean.get_small_img(),
						holder.imageView, options,
						new SimpleImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri,
									View view) { 
								viewHolder.textView
										.setVisibility(View.VISIBLE);
							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) { 
								switch (failReason.getType()) {
								default:
									return;
								}
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) { 
								viewHolder.textView.setVisibility(View.GONE);
							}
						});
			}
		}else if (quality==2) {  
			if (bean.get_imgname().startsWith(
					SDCardUtil.getInstance().getSDCardPath())) {
				String uri = bean.get_imgname().trim();
				if (!uri.startsWith("file")) {
					uri = "file://" + uri;
				}
				imageLoader.displayImage(uri, holder.imageView, options,
						new SimpleImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri,
									View view) { 
								viewHolder.textView
										.setVisibility(View.VISIBLE);
							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) { 
								switch (failReason.getType()) { 
								default:
									return;
								}
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) { 
								viewHolder.textView.setVisibility(View.GONE);
							}
						});
			} else {
				imageLoader.displayImage(
						Configuration.GET_URL_BASC_MEDIA + bean.get_imgname(),
						holder.imageView, options,
						new SimpleImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri,
									View view) { 
								viewHolder.textView
										.setVisibility(View.VISIBLE);
							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) { 
								switch (failReason.getType()) {
								default:
									return;
								}
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) { 
								viewHolder.textView.setVisibility(View.GONE);
							}
						});
			}
		}


		return convertView;
	}

	class ViewHolder {
		ImageView imageView;
		TextView textView;
	}

}
