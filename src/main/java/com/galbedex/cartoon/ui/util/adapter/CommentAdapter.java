/*
 * Feeds a list of review entries into rows that show the reviewer's avatar, name, review text,
 * formatted time and reply count. setReViews supplies the data, and getCount treats a null list as
 * empty. getView recycles row views through a ViewHolder stored as the view's tag. It clears each
 * text field whose value is null, so a recycled row never shows a previous entry's text. Tapping
 * an avatar opens OtherUserActivity for that reviewer.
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
 * 评论管理适配器
 */
public class CommentAdapter extends BaseAdapter {

	private Activity mContext;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private List<ReView> reViews;
	/**
	 * Reassigned on every getView call to the holder of the row being bound; it only has meaning
	 * during that call.
	 */
	private ViewHolder holder;

	public CommentAdapter(Activity context, ImageLoader imageLoader,
			DisplayImageOptions options) {
		this.mContext = context;
		this.imageLoader = imageLoader;
		this.options = options;
		inflater = LayoutInflater.from(mContext);
	}

	public List<ReView> getReViews() {
		return reViews;
	}

	public void setReViews(List<ReView> reViews) {
		this.reViews = reViews;
	}

	public int getCount() {
		return reViews != null ? reViews.size() : 0;
	}

	/**
	 * Returns the position itself, not the ReView; callers that need the entry read it from
	 * getReViews().
	 */
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated and its child views are looked up only once; recycled rows get
		// their holder back from the tag set below.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.review_item, null);
			holder = new ViewHolder();
			
			holder.headImg = (RoundImageView) convertView
					.findViewById(R.id.user_view);

			holder.nameText = (TextView) convertView
					.findViewById(R.id.username_txt);

			holder.tiemText = (TextView) convertView
					.findViewById(R.id.reviewtime_text);

			holder.contentText = (TextView) convertView
					.findViewById(R.id.content_txt);

			holder.replyNumText = (TextView) convertView
					.findViewById(R.id.reply_num_txt);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ReView reView = reViews.get(position);
		if(reView!=null){
			if(reView.getUserImg()!=null&&reView.getUserImg().length()>0){
				if(reView.getUserImg().startsWith("http://")){
				  imageLoader.displayImage(reView.getUserImg(), holder.headImg, options); 
				}else{
				  imageLoader.displayImage(Configuration.GET_URL_BASC_MEDIA + reView.getUserImg(),
					holder.headImg, options);
				}
			}else{
				// Cancelling the pending load stops an image requested for this view's earlier row
				// from arriving after the placeholder is set.
				imageLoader.cancelDisplayTask(holder.headImg);
				holder.headImg.setImageDrawable(null);
				holder.headImg.setBackgroundResource(R.drawable.ic_launcher);
			}
			
			if(reView.getUserName()!=null){
				holder.nameText.setText(reView.getUserName());
			}else{
				holder.nameText.setText("");
			}
			if(reView.getMsgContent()!=null){
				holder.contentText.setText(reView.getMsgContent());
			}else{
				holder.contentText.setText("");
			}
			if(reView.getRegTimeStr()!=null){
				holder.tiemText.setText(Formater.GetTime(reView.getRegTimeStr()));
			}else{
				holder.tiemText.setText("");
			}
			if(reView.getReplyCount()!=null){
				// With a reply count of 3 the label reads "回复(3)".
				holder.replyNumText.setText("回复(" + reView.getReplyCount() + ")");
			}else{
				holder.replyNumText.setText("");
			}
		}
		

		// The listener is replaced on every bind so a recycled avatar targets its current
		// position. The review is read from the list at tap time, and the slide transition is set
		// right after startActivity so it applies to that launch.
		holder.headImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, OtherUserActivity.class);
				intent.putExtra("sourcekey", reViews.get(position).getSourcekey());
				mContext.startActivity(intent);
				mContext.overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		});

		return convertView;
	}

	class ViewHolder {
		RoundImageView headImg;
		TextView nameText;
		TextView tiemText;
		TextView contentText;
		TextView replyNumText;
	}

}
