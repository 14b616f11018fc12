/*
 * Binds a list of cartoons to small rows showing a cover and a name, loading each cover through
 * the supplied image loader from Configuration.GET_URL_BASC_MEDIA followed by the cartoon's image
 * path. The list is set through setList, and getCount reports zero while it is null.
 */
package com.galbedex.cartoon.ui.util.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbedex.cartoon.Configuration;
import com.galbedex.cartoon.R;
import com.galbedex.cartoon.dao.bean.Cartoon;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ResultPushAdapter extends BaseAdapter {
	
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Reassigned to the current row's holder on each getView call; it keeps no state between
	 * calls.
	 */
	private ViewHolder holder;
	private List<Cartoon> list;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	
	public ResultPushAdapter(Context context, ImageLoader imageLoader,
			DisplayImageOptions options) {
		super();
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

	public int getCount() {
		return list!= null ? list.size():0;
	}

	public Object getItem(int position) {
		// Returns the position, not the cartoon; getView reads the list directly.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = inflater.inflate(R.layout.result_push, null);
			holder = new ViewHolder();
			holder.headImg = (ImageView) convertView.findViewById(R.id.result_push_img);
			holder.nameText = (TextView) convertView.findViewById(R.id.result_push_txt);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		Cartoon cartoon = list.get(position);
		if(cartoon != null){
			if(cartoon.getProImg() != null && cartoon.getProImg().length() >0){
				imageLoader.displayImage(Configuration.GET_URL_BASC_MEDIA+cartoon.getProImg(), holder.headImg, options);
			}else {
				imageLoader.cancelDisplayTask(holder.headImg);
				holder.headImg.setImageDrawable(null);
				holder.headImg.setBackgroundResource(R.drawable.default_icon);
			}
			// A null name leaves the text view as it was.
			if(cartoon.getProName() != null){
				holder.nameText.setText(cartoon.getProName());
			}
		}
		
		
		return convertView;
	}

	class ViewHolder{
		ImageView headImg;
		TextView nameText;
	}
}
