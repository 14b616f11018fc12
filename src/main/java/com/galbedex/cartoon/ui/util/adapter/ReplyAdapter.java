/*
 * Binds a list of reply entries to rows showing a round avatar, user name, formatted time and
 * message text, loading avatars through the supplied Universal Image Loader with the given display
 * options. The list is set through setReViews, and getCount treats a null list as empty. Tapping
 * an avatar opens OtherUserActivity for that entry's source key with a slide transition, which is
 * why the context must be an Activity.
 */
package com.galbedex.cartoon.ui.util.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galbedex.cartoon.Configuration;
import com.galbedex.cartoon.R;
import com.galbedex.cartoon.dao.bean.ReView;
import com.galbedex.cartoon.ui.OtherUserActivity;
import com.galbedex.cartoon.ui.util.view.RoundImageView;
import com.galbedex.cartoon.util.Formater;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 *
 * Description: 评论适配器
 * 
 */
public class ReplyAdapter extends BaseAdapter {
	private Activity mContext;
	private LayoutInflater inflater;
	/**
	 * Holder of the row currently being bound, reassigned on each getView call.
	 */
	private ViewHolder holder;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private List<ReView> reViews;
	
	public ReplyAdapter(Activity context, ImageLoader imageLoader,
			DisplayImageOptions options) {
		super();
		this.mContext = context;
		this.imageLoader = imageLoader;
		this.options = options;
		this.inflater = LayoutInflater.from(mContext);
	}
	
	public List<ReView> getReViews() {
		return reViews;
	}

	/**
	 * Replaces the list reference only; notifyDataSetChanged is not called here.
	 */
	public void setReViews(List<ReView> reViews) {
		this.reViews = reViews;
	}

	public int getCount() {
		// A null list yields zero rows, so the list view can be attached before any data arrives.
		return reViews != null ?reViews.size() :0;
	}

	public Object getItem(int position) {
		// Returns the position itself rather than the entry; getView reads entries from reViews
		// directly.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = inflater.inflate(R.layout.reply, null);
			holder = new ViewHolder();
			holder.headImg = (RoundImageView) convertView.findViewById(R.id.reply_user_view);
			holder.nameText = (TextView) convertView.findViewById(R.id.reply_username_txt);
			holder.tiemText = (TextView) convertView.findViewById(R.id.reply_reviewtime_text);
			holder.contentText = (TextView) convertView.findViewById(R.id.reply_content_txt);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		ReView reView = reViews.get(position);
		if(reView != null){
			if(reView.getUserImg() != null && reView.getUserImg().length() >0){
				if(reView.getUserImg().startsWith("http://")){
					imageLoader.displayImage(reView.getUserImg(), holder.headImg, options);
				}else{
					imageLoader.displayImage(Configuration.GET_URL_BASC_MEDIA+reView.getUserImg(), holder.headImg, options);
				}
			}else {
				// With no avatar path the launcher icon is set as background, any pending load
				// for this view is cancelled and the previous image is cleared.
				imageLoader.cancelDisplayTask(holder.headImg);
				holder.headImg.setImageDrawable(null);
				holder.headImg.setBackgroundResource(R.drawable.ic_launcher);
			}
			
			// A null field clears the text, so a recycled row does not keep the text it last showed.
			if(reView.getUserName() != null){
				holder.nameText.setText(reView.getUserName());
			}else{
				holder.nameText.setText("");
			}
			
			if(reView.getMsgContent() != null){
				holder.contentText.setText(reView.getMsgContent());
			}else{
				holder.contentText.setText("");
			}
			
			if(reView.getRegTimeStr() != null){
		        // The stored time string is shown only after formatting by Formater.GetTime.
		        holder.tiemText.setText(Formater.GetTime(reView.getRegTimeStr()));
			}else{
				holder.tiemText.setText("");
			}
		}
		
		
		// A new listener is attached on every bind so a recycled avatar points at its current
		// position. The entry is looked up again at click time, so the list must still hold that
		// position when the tap happens.
		holder.headImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, OtherUserActivity.class);
				intent.putExtra("sourcekey", reViews.get(position).getSourcekey());
				mContext.startActivity(intent);
				// Called right after startActivity so the new screen uses the push_left_in and
				// push_left_out animations instead of the default transition.
				mContext.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		return convertView;
	}
	
	class ViewHolder{
		RoundImageView headImg;
		TextView nameText;
		TextView tiemText;
		TextView contentText;
		
	}

}
