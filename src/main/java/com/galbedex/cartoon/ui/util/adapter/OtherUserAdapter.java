/*
 * Renders a five-row profile for the single user held in other, one other_item row per title in
 * strs. Row position picks the content: rows 0 and 1 choose a message from a visibility flag and
 * the user's sex, and show the arrow image jtImg only when the item is public. Rows 2 to 4 show
 * address, formatted birthday and signature with the arrow hidden. The row count is fixed at
 * strs.length even when other is null, in which case the rows are inflated but left unfilled.
 * setOther only replaces the reference.
 */
package com.galbedex.cartoon.ui.util.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbedex.cartoon.R;
import com.galbedex.cartoon.dao.bean.UserSystem;
import com.galbedex.cartoon.util.Formater;

import java.text.ParseException;

public class OtherUserAdapter extends BaseAdapter{
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Row titles by position; the position branches in getView depend on this exact order of five
	 * entries.
	 */
	private String[] strs = { "收藏","评论", "来自","生日","签名" };
	/**
	 * Shared across getView calls; reset from a new inflate or from the recycled row's tag each
	 * time.
	 */
	private ViewHolder holder;
	private UserSystem other;

	public OtherUserAdapter(Context context) {
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
	}

	public UserSystem getOther() {
		return other;
	}

	public void setOther(UserSystem other) {
		this.other = other;
	}

	@Override
	public int getCount() {
		
		return strs.length;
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
		
		if(convertView==null){
			convertView = inflater.inflate(R.layout.other_item, null);
			holder = new ViewHolder();
			holder.titleText =(TextView)convertView.findViewById(R.id.other_title_txt);
			holder.contentText =(TextView)convertView.findViewById(R.id.other_content_txt);
			holder.jtImg = (ImageView) convertView.findViewById(R.id.jt_img);
			holder.lineView =convertView.findViewById(R.id.other_line);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (other != null) {
			// Each title gets a colon and space appended, so row 0 reads "收藏: ".
			holder.titleText.setText(strs[position]+": ");
			if (position==0) {
				// Flag 0 means not public and 1 means public. Within each case, sex 0 picks the 她
				// wording and 1 picks the 他 wording. Any other flag or sex value leaves the
				// content text and arrow as the recycled row had them.
				if (other.getShow_shouchang()==0) {
					if (other.getSex()==0) {
						holder.contentText.setText("她没有公开她的收藏哦");  
					}else if (other.getSex()==1) {
						holder.contentText.setText("他没有公开他的收藏哦");  
					}
					holder.jtImg.setVisibility(View.GONE);
				} else if (other.getShow_shouchang()==1) {
					if (other.getSex()==0) {
						holder.contentText.setText("看看她收藏的漫画");  
					}else if (other.getSex()==1) {
						holder.contentText.setText("看看他收藏的漫画");  
					}
					holder.jtImg.setVisibility(View.VISIBLE);
				}
			}else if (position==1) {
				// Same pattern as row 0, driven by getShow_twitter for the comments row.
				if (other.getShow_twitter()==0) {
					if (other.getSex()==0) {
						holder.contentText.setText("她没有公开她的评论哦");  
					}else if (other.getSex()==1) {
						holder.contentText.setText("他没有公开他的评论哦");  
					}
					holder.jtImg.setVisibility(View.GONE);
				} else if (other.getShow_twitter()==1) {
					if (other.getSex()==0) {
						holder.contentText.setText("看看她发表的评论");  
					}else if (other.getSex()==1) {
						holder.contentText.setText("看看他发表的评论");  
					}
					holder.jtImg.setVisibility(View.VISIBLE); 
				} 
			}else if (position==2) {
				holder.jtImg.setVisibility(View.GONE); 
				// A null or empty address clears the text rather than leaving a recycled row's old
				// content.
				if (other.getAddress()!=null&&other.getAddress().length()>0) {  
					holder.contentText.setText(other.getAddress());
				} else {
					holder.contentText.setText("");  
				} 
			}else if (position==3) {
				holder.jtImg.setVisibility(View.GONE); 
				// Formater.returnTimeDess may throw ParseException; then the stack trace is
				// printed and the content text is left as it was.
				try {
					if (other.getShengRi()!=null&&other.getShengRi().length()>0) { 
						holder.contentText.setText(Formater.returnTimeDess(other.getShengRi()));
					}else {
						holder.contentText.setText("");
					}
				} catch (ParseException e) { 
					e.printStackTrace();
				}
			}else if (position==4) {
				holder.jtImg.setVisibility(View.GONE);
				// Row 4 is the last row, so its divider line lineView is hidden.
				holder.lineView.setVisibility(View.GONE);
				if (other.getQianMing()!=null&&other.getQianMing().length()>0) { 
					holder.contentText.setText(other.getQianMing());
				}else {
					holder.contentText.setText("");
				}
			}
		}
		return convertView;
	}
	class ViewHolder {
		TextView titleText;
		TextView contentText;
		ImageView jtImg;
		View lineView;
	}
}
