/*
 * Lists HouseCartoon records in manga_item rows in reverse list order, showing the cover, the name
 * with a colored completion marker, the author, a reading-progress line, a latest-update line and
 * a new badge. The menu button on each row sends a broadcast carrying the record's list index. The
 * broadcast action is chosen by the from value given to the constructor, and a receiver elsewhere
 * handles it. getView indexes the list from setList directly, so the list must be set before rows
 * are bound.
 */
package com.galbedex.cartoon.ui.util.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbedex.cartoon.Configuration;
import com.galbedex.cartoon.R;
import com.galbedex.cartoon.dao.bean.HouseCartoon;
import com.galbedex.cartoon.util.TextUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class MangaAdapter extends BaseAdapter {

	private ViewHolder holder;
	private LayoutInflater inflater;
	private List<HouseCartoon> list;
	private Context context;
	private int from;
	private ImageLoader imageLoader;  
	private DisplayImageOptions options;
	public MangaAdapter(Context context, int from, ImageLoader imageLoader, DisplayImageOptions options)
	{
		this.context = context;
		this.from = from;
		this.imageLoader = imageLoader;
		this.options = options;
		inflater = LayoutInflater.from(context);
	}

	public List<HouseCartoon> getList() {
		return list;
	}

	public void setList(List<HouseCartoon> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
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
			convertView = inflater.inflate(R.layout.manga_item, null);
			holder = new ViewHolder();
			holder.managerRelative = (RelativeLayout) convertView.findViewById(R.id.manager_relative);
			holder.item_img = (ImageView) convertView.findViewById(R.id.manga_item_Icon);
			holder.item_tip = (ImageView) convertView.findViewById(R.id.manga_item_tip);
			holder.item_title = (TextView) convertView.findViewById(R.id.manga_item_Title);
			holder.item_author = (TextView) convertView.findViewById(R.id.manga_item_author);
			holder.item_reading = (TextView) convertView.findViewById(R.id.manga_item_Reading);
			holder.item_update = (TextView) convertView.findViewById(R.id.manga_item_Update);
			holder.item_menu = (Button) convertView.findViewById(R.id.manga_item_MenuBtn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 列表倒序显示
		int pos = list.size()-position-1;
		HouseCartoon cartoon = list.get(pos);
		if(cartoon!=null) {
			if (cartoon.getProImg() != null&&cartoon.getProImg().length()>0) {
				imageLoader.displayImage(Configuration.GET_URL_BASC_MEDIA
						+ cartoon.getProImg(), holder.item_img, options);
			} else {
				// Passing a null URI still routes the recycled view through the loader, which
				// cancels that view's previous task and applies the options' handling for an empty
				// URI.
				imageLoader.displayImage(null, holder.item_img, options);
			}
			if(cartoon.getProName()!=null){
				if(cartoon.getIsComplete()!=null){
					if(cartoon.getIsComplete().intValue()==0){
						holder.item_title.setText(cartoon.getProName());
					}else if(cartoon.getIsComplete().intValue()==1){
						String text = cartoon.getProName()+" ( 完结 ) ";
						// The color range starts one past the name's length, skipping the space
						// before the marker, and runs to the end of the text.
						SpannableStringBuilder builder = TextUtil.getBuilder(text,"#ff7009",(cartoon.getProName().length() + 1),text.length());
						holder.item_title.setText(builder);
					}
				}else{
					holder.item_title.setText(cartoon.getProName());
				}
			}
			if(cartoon.getProAuthor()!=null){
				holder.item_author.setText(cartoon.getProAuthor());
			}
			if(cartoon.getScread_pcName()!=null&&cartoon.getScread_pcName().length()>0){
				String text=cartoon.getScread_pcName();
				// A reading label "12" becomes "看到第12话" for type "33" and "看到第12卷" for "34". An
				// all-digit label with any other type is shown bare as "12". A non-numeric label
				// such as "SP1" becomes "看到SP1". A null or empty label shows "未看".
				if(TextUtils.isDigitsOnly(cartoon.getScread_pcName())){
					if(cartoon.getScread_zjtype() != null&&cartoon.getScread_zjtype().equals("33"))
						text = "看到第"+cartoon.getScread_pcName()+"话";
					else if(cartoon.getScread_zjtype() != null&&cartoon.getScread_zjtype().equals("34"))
						text = "看到第"+cartoon.getScread_pcName()+"卷";
				}else{
					text = "看到"+cartoon.getScread_pcName();
				}
				holder.item_reading.setText(text);
			}else{
				holder.item_reading.setText("未看");
			}
			if(cartoon.getLastUpdateZJ()!=null&&cartoon.getLastUpdateZJ().length()>0){
				String text="";
				String ppcc = cartoon.getLastUpdateZJ();
				// This line uses getSczjtype, not the reading line's getScread_zjtype. An
				// all-digit "12" gives "更新到第12话" for "33", "更新到第12卷" for "34", and "更新到12"
				// otherwise. Non-numeric labels get the same "更新到" prefix. An empty label clears
				// the field.
				if(TextUtils.isDigitsOnly(ppcc)){
					if(cartoon.getSczjtype() != null&&cartoon.getSczjtype().equals("33"))
						text = "更新到第"+cartoon.getLastUpdateZJ()+"话";
				    else if(cartoon.getSczjtype() != null&&cartoon.getSczjtype().equals("34"))
				    	text = "更新到第"+cartoon.getLastUpdateZJ()+"卷";
				    else 
				    	text = "更新到"+cartoon.getLastUpdateZJ();
				}else{
					text = "更新到"+cartoon.getLastUpdateZJ();
				}
				holder.item_update.setText(text);
			}else{
				holder.item_update.setText("");
			}
			// The badge shows for any non-null, non-zero isNew value and is explicitly hidden
			// otherwise, so recycled rows do not keep a stale badge.
			if(cartoon.getIsNew()!=null&&cartoon.getIsNew().intValue()!=0)
			{
				holder.item_tip.setVisibility(View.VISIBLE);
			}else{
				holder.item_tip.setVisibility(View.GONE);
			}
		}
		// Receives pos, the real list index, rather than the row position, so a receiver can index
		// the same list without undoing the reversal.
		holder.item_menu.setOnClickListener(new BtnOnClick(pos));
		return convertView;
	}
	
	
	static class ViewHolder
	{
		RelativeLayout managerRelative;
		ImageView item_img;
		ImageView item_tip;
		TextView item_title;
		TextView item_author;
		TextView item_reading;
		TextView item_update;
		Button item_menu;
	}
	private class BtnOnClick implements View.OnClickListener
	{
		private int position;

		public BtnOnClick(int position)
		{
			this.position = position;
		}
		@Override
		public void onClick(View arg0) {
                // A from value of 1 or 2 selects one of two broadcast actions; any other value
                // makes the button do nothing.
                if (from == 1)
                {
                	Intent broad = new Intent("com.showhouse.fragment");
                	broad.putExtra("position", position);
                	context.sendBroadcast(broad);
                }else if(from == 2)
                {
                	Intent broad = new Intent("com.showhis.fragment");
                	broad.putExtra("position", position);
                	context.sendBroadcast(broad);
                	
                }
		}
	}
	
	@SuppressWarnings("deprecation")
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener { 
	    static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>()); 
	    
	    @Override 
	    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) { 
	        if (loadedImage != null) { 
	            ImageView imageView = (ImageView) view; 
	            boolean firstDisplay = !displayedImages.contains(imageUri); 
	            if (firstDisplay) { 
	                FadeInBitmapDisplayer.animate(imageView, 500); 
	                displayedImages.add(imageUri); 
	            } 
	        } 
	    } 
	}
}
