/*
 * Fills result_item rows from a Cartoon list with a cover image, the name (with a colored
 * completion marker for finished titles), the author and a read-only star rating. getView indexes
 * the list from setCartoonList directly, so the list must be set before rows are bound. getCount
 * is zero while the list is null. This adapter attaches no click handling; rows only display data.
 */
package com.galbedex.cartoon.ui.util.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.galbedex.cartoon.Configuration;
import com.galbedex.cartoon.R;
import com.galbedex.cartoon.dao.bean.Cartoon;
import com.galbedex.cartoon.util.TextUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HouseAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater inflater;
	private ViewHolder holder;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private List<Cartoon> cartoonList;

	public HouseAdapter(Context context, ImageLoader imageLoader, DisplayImageOptions options) {
		this.mContext = context;
		this.imageLoader = imageLoader;
		this.options = options;
		inflater = LayoutInflater.from(mContext);
	}
	public List<Cartoon> getCartoonList() {
		return cartoonList;
	}

	public void setCartoonList(List<Cartoon> cartoonList) {
		this.cartoonList = cartoonList;
	}

	@Override
	public int getCount() {
		return cartoonList!=null?cartoonList.size():0;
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
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.result_item, null);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.result_img);
			holder.nameText = (TextView) convertView.findViewById(R.id.cart_name_txt);
			holder.authorText = (TextView) convertView.findViewById(R.id.cart_author_txt);
			holder.bar = (RatingBar) convertView.findViewById(R.id.score_rating);
			// Makes the bar display-only, so touching a row cannot change the rating shown.
			holder.bar.setIsIndicator(true);
			holder.endText = (TextView) convertView.findViewById(R.id.cart_end_txt);
			// The end label is hidden once at inflation, and this adapter never makes it visible
			// again.
			holder.endText.setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Cartoon cartoon = cartoonList.get(position);

		if (cartoon!=null) {
			if (cartoon.getProImg() != null&&cartoon.getProImg().length()>0) {
				imageLoader.displayImage(Configuration.GET_URL_BASC_MEDIA
						+ cartoon.getProImg(), holder.image, options);
			}else{
				// With no image path, any pending load for this recycled ImageView is cancelled
				// first, so a late download for the previous row cannot land here. The old bitmap
				// is then cleared and the default icon is shown as background.
				imageLoader.cancelDisplayTask(holder.image);
				holder.image.setImageDrawable(null);
				holder.image.setBackgroundResource(R.drawable.default_icon);
			}
			if(cartoon.getProName()!=null){
				if(cartoon.getIsComplete()!=null){
					if(cartoon.getIsComplete().intValue()==1){
						String text = cartoon.getProName()+" ( 完结 ) ";
						// For a name "ABC", text is "ABC ( 完结 ) " (11 chars), and the range passed
						// to TextUtil.getBuilder is 4 to 11. It starts after the separating space,
						// so only the marker gets the color.
						SpannableStringBuilder builder = TextUtil.getBuilder(text,"#ff7009",(cartoon.getProName().length() + 1),text.length());
						holder.nameText.setText(builder);
					}else if(cartoon.getIsComplete().intValue()==0){
						holder.nameText.setText(cartoon.getProName());
					}
				}else{
					holder.nameText.setText(cartoon.getProName());
				}
			}
			if(cartoon.getProAuthor()!=null){
				holder.authorText.setText(cartoon.getProAuthor());
			}
			if(cartoon.getScore() != null){
				// intValue() drops any fractional part before the rating is set. A null score sets
				// 0 so a recycled bar does not keep the previous row's stars.
				holder.bar.setRating(cartoon.getScore().intValue());
			}else{
				holder.bar.setRating(0);
			}
		}
		return convertView;
	}

	class ViewHolder {
		ImageView image;
		RatingBar bar;
		TextView nameText;
		TextView authorText;
		TextView endText;
	}
}
