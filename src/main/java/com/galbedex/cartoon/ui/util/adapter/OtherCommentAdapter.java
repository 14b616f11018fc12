/*
 * Shows a list of ReView entries, one other_review_item row each, with the name, content,
 * formatted time and reply count. setReViews only swaps the list reference and does not notify the
 * view, and getCount returns 0 while no list is set. getView reuses convertView through a
 * ViewHolder kept in its tag.
 */
package com.galbedex.cartoon.ui.util.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galbedex.cartoon.R;
import com.galbedex.cartoon.dao.bean.ReView;
import com.galbedex.cartoon.util.Formater;

import java.util.List;

public class OtherCommentAdapter extends BaseAdapter{
	private Activity mContext;
	private LayoutInflater inflater;
	private List<ReView> reViews;
	/**
	 * One holder field is shared by all getView calls and is replaced or reloaded from the row's
	 * tag at the start of each call.
	 */
	private ViewHolder holder;

	public OtherCommentAdapter(Activity context) {
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
	}

	public List<ReView> getReViews() {
		return reViews;
	}

	public void setReViews(List<ReView> reViews) {
		this.reViews = reViews;
	}

	@Override
	public int getCount() {
		// A null list means zero rows, so getView is not reached with an unset list.
		return reViews != null ? reViews.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the ReView at that position; callers needing the entry
		// should index getReViews().
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.other_review_item, null);
			holder = new ViewHolder();
			holder.nameText = (TextView) convertView
					.findViewById(R.id.other_username_txt);
			holder.tiemText = (TextView) convertView
					.findViewById(R.id.other_reviewtime_text);
			holder.contentText = (TextView) convertView
					.findViewById(R.id.other_content_txt);
			holder.replyNumText = (TextView) convertView
					.findViewById(R.id.other_reply_num_txt);

			// Storing the holder as the tag lets a recycled row skip the four findViewById
			// lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ReView reView = reViews.get(position);
		if (reView != null) {
			// A null field clears whatever text the recycled row already held.
			if (reView.getProName() != null) {
				holder.nameText.setText(reView.getProName());
			} else {
				holder.nameText.setText("");
			}
			if (reView.getMsgContent() != null) {
				holder.contentText.setText(reView.getMsgContent());
			} else {
				holder.contentText.setText("");
			}
			if (reView.getRegTimeStr() != null) {
				// The raw registration time string is passed through Formater.GetTime before
				// display.
				holder.tiemText.setText(Formater.GetTime(reView.getRegTimeStr()));
			} else {
				holder.tiemText.setText("");
			}
			if (reView.getReplyCount() != null) {
				// The count is wrapped in the reply label, so a count of 5 shows as 回复(5).
				holder.replyNumText.setText("回复("+reView.getReplyCount()+")");
			} else {
				holder.replyNumText.setText("");
			}
		}

		return convertView;
	} 
	class ViewHolder {
		TextView nameText; 
		TextView tiemText;
		TextView contentText;
		TextView replyNumText;
	}

}
