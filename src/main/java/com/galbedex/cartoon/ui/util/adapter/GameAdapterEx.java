/*
 * Binds Cartoon records into game_item_ex rows: a cover loaded through Universal Image Loader, the
 * name, the latest-update label in the middle text field and the seo title below it. Tapping the
 * left block opens CartoonDetailsActivity for that record. getView indexes the list from setList
 * directly, so it must be set before the adapter is shown, and getCount is zero while the list is
 * null. Each bound row gets its own ImgOnClick, which captures the position and checks it against
 * the current list size when tapped.
 */
package com.galbedex.cartoon.ui.util.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galbedex.cartoon.Configuration;
import com.galbedex.cartoon.R;
import com.galbedex.cartoon.dao.bean.Cartoon;
import com.galbedex.cartoon.ui.CartoonDetailsActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GameAdapterEx extends BaseAdapter {

	private Activity mContext;
	private LayoutInflater inflater;
	private ViewHolder holder;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private List<Cartoon> list;
	public GameAdapterEx(Activity context, ImageLoader imageLoader, DisplayImageOptions options) {
		this.mContext = context;
		this.imageLoader = imageLoader;
		this.options = options;
		inflater = LayoutInflater.from(mContext);
	}
	public List<Cartoon> getList() {
		return list;
	}

	public void setList(List<Cartoon> list) {
		this.list = list;
	}
	/**
	 * Clears the caller's list object as well as dropping the reference, so anyone else holding
	 * that list sees it emptied.
	 */
	public void clean(){
		if(list!=null){
			list.clear();
			list = null;
		}
	}
	@Override
	public int getCount() {
		return (list != null ? list.size() : 0);
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates and caches the child views in a ViewHolder tag only for new views; recycled
		// views reuse the cached holder.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.game_item_ex, null);
			holder = new ViewHolder();
			holder.leftLinear = (LinearLayout) convertView.findViewById(R.id.left_linear);
			holder.topImage = (ImageView) convertView.findViewById(R.id.game_img1);
			holder.nameText = (TextView) convertView.findViewById(R.id.game_nametxt1);
			holder.zjNameText = (TextView) convertView.findViewById(R.id.game_zj_txt1);
			holder.seoText = (TextView) convertView.findViewById(R.id.game_seo_txt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Cartoon cartoon = getList().get(position);
		if (cartoon != null) {
			if (cartoon.getFrontCover() != null) {
				imageLoader.displayImage(Configuration.GET_URL_BASC_MEDIA
						+ cartoon.getFrontCover(), holder.topImage, options);
			}
			if (cartoon.getProName() != null) {
				holder.nameText.setText(cartoon.getProName());
			}
			if(cartoon.getLastUpdateZJ()!=null&&cartoon.getLastUpdateZJ().length()>0){
				String text = cartoon.getLastUpdateZJ();
				// An all-digit label such as "7" becomes "7话" for zjType "33" and "7卷" for "34";
				// other types, and any non-numeric label, are shown as they are.
				if(TextUtils.isDigitsOnly(text)){
					if(cartoon.getZjType() != null&&cartoon.getZjType().equals("33"))
						text = text+"话";
					else if(cartoon.getZjType() != null&&cartoon.getZjType().equals("34"))
						text = text+"卷";
				}
				holder.zjNameText.setText(text);
			} else {
				// Cleared so that a recycled view does not keep the previous row's update label.
				holder.zjNameText.setText("");
			}
			// When the title is null nothing is written, so a recycled view keeps whatever seo
			// title it showed before.
			if (cartoon.getSeotitle() != null) {
				holder.seoText.setText(cartoon.getSeotitle());
			}
		}
		// Rebound on each call so the listener matches the position this recycled view now shows.
		holder.leftLinear.setOnClickListener(new ImgOnClick(position));
		return convertView;
	}
	// 处理点击事件
	private class ImgOnClick implements View.OnClickListener {

		private int position;

		public ImgOnClick(int position) {
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			// Stops a tap on a stale row from indexing past the end if the list shrank after
			// binding.
			if (position < list.size()) {
				Intent intent = new Intent(mContext, CartoonDetailsActivity.class);
				// The record's pid is sent to the details screen as the "proid" extra.
				intent.putExtra("proid", list.get(position).getPid());
				mContext.startActivity(intent);
				mContext.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
			} 
		}
	}
	class ViewHolder {
		LinearLayout leftLinear;
		ImageView topImage;
		TextView nameText;
		TextView zjNameText;
		TextView seoText;
	}
}
