package com.galbedex.cartoon.ui.util.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galbedex.cartoon.Configuration;
import com.galbedex.cartoon.R;
import com.galbedex.cartoon.dao.bean.Cartoon;
import com.galbedex.cartoon.ui.util.view.ScaleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 *
 * Description: 瀑布流适配器
 * 
 */
public class StaggeredAdapter extends BaseAdapter {
	/**
	 * Waterfall cells for a Cartoon list. Each cell gets the cover's stored width and height.
	 */
	private List<Cartoon> cartoons;
	private ImageLoader imageLoader;
	private ViewHolder holder;
	private DisplayImageOptions options;

	/**
	 * No Context is kept here. The inflater is taken from the parent at bind time.
	 */
	public StaggeredAdapter( ImageLoader imageLoader,
			DisplayImageOptions options) {
		super();
		this.imageLoader = imageLoader;
		this.options = options;
	}
	public List<Cartoon> getCartoons() {
		return cartoons;
	}
	public void setCartoons(List<Cartoon> cartoons) {
		this.cartoons = cartoons;
	}
	/**
	 * @return The number of items in this list
	 */
	@Override
	public int getCount() {
	 return cartoons != null ? cartoons.size() :0;
    }

	@Override
	public Object getItem(int position) {
		 // Unlike the sibling adapters, this returns the Cartoon itself rather than the position.
		 return cartoons.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0.
		return 0;
	}
	 /**
     * Get a View that displays the data at the specified position in the data set.
     * 
     * @param position    The position of the item whose data we want within the aDapter's data set
     * @param convertView The old view to reuse, if possible. Note: You should check that this view
     *            is non-null and of an appropriate type before using. If it is not possible to convert
     *            this view to display the correct data, this method can create a new view.
     * @param parent      The parent that this view will eventually be attached to
     * @return A View corresponding to the data at the specified position.
     */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			 convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.x_item, null);

			 holder = new ViewHolder();
			 holder.img = (ScaleImageView) convertView.findViewById(R.id.x_waterfall_image);
			 holder.name = (TextView) convertView.findViewById(R.id.x_push_name_txt);
			 holder.zj = (TextView) convertView.findViewById(R.id.x_push_zj_txt);
			 holder.seo = (TextView) convertView.findViewById(R.id.x_push_seo_txt);
			 
			 convertView.setTag(holder);
		}else {
			 holder = (ViewHolder) convertView.getTag();
		}
		
		Cartoon cartoon = cartoons.get(position);
		if(cartoon != null){
			
			// The dimensions are set on every bind, before loading starts, so a recycled cell
			// takes this cover's size rather than the previous one's.
			holder.img.setImageWidth(cartoon.getCoverWidth());
			holder.img.setImageHeight(cartoon.getCoverHeight());
			
			// An empty cover path skips loading and clears the previous image; no placeholder is set here.
			if(cartoon.getFrontCover() != null && cartoon.getFrontCover().length() >0){
				imageLoader.displayImage(Configuration.GET_URL_BASC_MEDIA+cartoon.getFrontCover(), holder.img, options);
			}else {
				imageLoader.cancelDisplayTask(holder.img);
				holder.img.setImageDrawable(null);
			}
			
			if(cartoon.getProName() != null){
				holder.name.setText(cartoon.getProName());
			}
			
			// Same unit rule as ResultAdapter but without the 更新到 prefix: "12" with type "33"
			// shows "12话". Non-digit values are shown as they are. Putting the constant first in
			// equals keeps a null zjType from throwing.
			if(cartoon.getLastUpdateZJ() != null && cartoon.getLastUpdateZJ().length() >0){
				String zj = cartoon.getLastUpdateZJ();
				if(TextUtils.isDigitsOnly(zj)){
					if("33".equals(cartoon.getZjType())){
						zj = zj + "话";
					}else if("34".equals(cartoon.getZjType())){
						zj = zj + "卷";
					}
				}
				
				holder.zj.setText(zj);
			}
			if(cartoon.getSeotitle() != null){
				holder.seo.setText(cartoon.getSeotitle());
			}
		}
		return convertView;
	}
	
	class ViewHolder{
		ScaleImageView img;
		TextView name;
		TextView zj;
		TextView seo;
	}

}
