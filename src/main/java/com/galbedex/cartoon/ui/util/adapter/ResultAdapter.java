/*
 * Binds cartoon search results to rows with a cover image, a name with serial status, author,
 * subtitle, a read-only rating and latest-update text. Covers load through the supplied image
 * loader from paths appended to Configuration.GET_URL_BASC_MEDIA, and default_icon is shown when a
 * cartoon has no cover path. The list comes from setCartoonList, and a null list counts as empty.
 * For a non-null cartoon the update text is set on every bind, either from its latest chapter or
 * from its status.
 */
package com.galbedex.cartoon.ui.util.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbedex.cartoon.Configuration;
import com.galbedex.cartoon.R;
import com.galbedex.cartoon.dao.bean.Cartoon;
import com.galbedex.cartoon.util.TextUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ResultAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Holder of the row currently being bound, reassigned on each getView call.
	 */
	private ViewHolder holder;
	private List<Cartoon> cartoonList;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	
	
	public ResultAdapter(Context context, ImageLoader imageLoader,
			DisplayImageOptions options) {
		super();
		this.mContext = context;
		this.imageLoader = imageLoader;
		this.options = options;
		this.inflater = LayoutInflater.from(mContext);
	}

	public List<Cartoon> getCartoonList() {
		return cartoonList;
	}


	public void setCartoonList(List<Cartoon> cartoonList) {
		this.cartoonList = cartoonList;
	}


	public int getCount() {
		return cartoonList != null ? cartoonList.size() :0;
	}

	public Object getItem(int position) {
		// Returns the position rather than the Cartoon; getView reads cartoonList directly.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = inflater.inflate(R.layout.result_item, null);
			holder = new ViewHolder();
			holder.relative = (RelativeLayout) convertView.findViewById(R.id.reslut_relatvie);
			holder.image = (ImageView) convertView.findViewById(R.id.result_img);
			holder.nameText = (TextView) convertView.findViewById(R.id.cart_name_txt);
			holder.authorText = (TextView) convertView.findViewById(R.id.cart_author_txt);
			holder.seoText = (TextView) convertView.findViewById(R.id.cart_seo_txt);
			holder.bar = (RatingBar) convertView.findViewById(R.id.score_rating);
			// Marks the bar as an indicator so touching it cannot change the shown rating.
			holder.bar.setIsIndicator(true);
			holder.endText = (TextView) convertView.findViewById(R.id.cart_end_txt);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
	
		Cartoon cartoon = cartoonList.get(position);
		if(cartoon != null){
			if(cartoon.getProImg() != null && cartoon.getProImg().length() >0){
				imageLoader.displayImage(Configuration.GET_URL_BASC_MEDIA+cartoon.getProImg(), holder.image, options);
			}else {
				// Cancelling first stops a load started for this view's previous row from
				// replacing the placeholder later.
				imageLoader.cancelDisplayTask(holder.image);
				holder.image.setImageDrawable(null);
				holder.image.setBackgroundResource(R.drawable.default_icon);
			}
			// The name is written only when the status is 0 or 1; any other status or a null name
			// leaves the text view unchanged.
			if(cartoon.getProName() != null && cartoon.getIsComplete()!= null){
				if(cartoon.getIsComplete() == 1){	//完结
					String name = cartoon.getProName() + " ( 完结 ) ";
					// The colored span starts one character past the name. For the name "AB", the
					// string "AB ( 完结 ) " has length 10, so TextUtil.getBuilder gets the range 3
					// to 10, the status part, with color #999999.
					SpannableStringBuilder builder = TextUtil.getBuilder(name, "#999999", cartoon.getProName().length()+1,  name.length());
					holder.nameText.setText(builder);
				}else if(cartoon.getIsComplete() == 0){	//连载中
					String name = cartoon.getProName() + " ( 连载中 ) ";
					SpannableStringBuilder builder = TextUtil.getBuilder(name, "#999999", cartoon.getProName().length()+1,  name.length());
					holder.nameText.setText(builder);
				}
			}
			
			if(cartoon.getProAuthor() != null){
				holder.authorText.setText(cartoon.getProAuthor());
			}
			if(cartoon.getSeotitle() != null){
				holder.seoText.setText(cartoon.getSeotitle());
			}
			
			if(cartoon.getScore() != null){
				// intValue drops the fraction, so a score of 4.8 sets a rating of 4.
				holder.bar.setRating(cartoon.getScore().intValue());
			}
			
			if(cartoon.getLastUpdateZJ() != null && cartoon.getLastUpdateZJ().length() >0){
				String zj = cartoon.getLastUpdateZJ();
				// Digit-only chapters get a prefix and a unit chosen by zjType: "33" and "34" each
				// add their own unit, e.g. "12" with "33" becomes "更新到12话". A digit-only value
				// with any other type stays as the bare number, and non-digit text such as "SP"
				// becomes "更新到SP".
				if(TextUtils.isDigitsOnly(zj)){
					if(cartoon.getZjType() != null && cartoon.getZjType().equals("33")){
						zj = "更新到"+cartoon.getLastUpdateZJ()+"话";
					}else if(cartoon.getZjType() != null && cartoon.getZjType().equals("34")){
						zj = "更新到"+cartoon.getLastUpdateZJ()+"卷";
					}
				}else{
					zj =  "更新到"+cartoon.getLastUpdateZJ();
				}
				
				holder.endText.setText(zj);
			}else{
				// With no latest chapter, only in-progress items (status 0) show text here; others are cleared.
				if(cartoon.getIsComplete() != null && cartoon.getIsComplete() == 0){
					holder.endText.setText("连载中");
				}else{
					holder.endText.setText("");
				}
				
			}
			
		}
		return convertView;
	}
	
	class ViewHolder{
		RelativeLayout relative;
		ImageView image;
		TextView nameText;
		TextView authorText;
		TextView seoText;
		RatingBar bar;
		TextView endText;
	}

}
