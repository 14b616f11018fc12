/*
 * Inflates the headview layout into itself and keeps the four child views, which callers fill
 * through the getters. pid and url are held for callers and are not read by this class.
 */
package com.galbedex.cartoon.ui.util.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbedex.cartoon.R;

/**
 * 推荐页顶部的大图：封面、漫画名、最新章节和一句介绍。点击时有漫画id(pid,0表示没有)就打开详情,
 * 否则打开广告地址(url)。
 */
public class HeadView extends FrameLayout {

	private ImageView image;

	private TextView text;

	private TextView author;

	private TextView seo;

	private int pid;

	private String url;

	public HeadView(Context context) {
		super(context);
		init(context);
	}

	public HeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// Attaching the layout to this FrameLayout makes its views children of it, so the
		// findViewById calls below find them. A getter returns null if the layout lacks that id.
		LayoutInflater.from(context).inflate(R.layout.headview, this, true);
		image = (ImageView) findViewById(R.id.imgview);
		text = (TextView) findViewById(R.id.pro_txt);
		author = (TextView) findViewById(R.id.pro_au_txt);
		seo = (TextView) findViewById(R.id.pro_seo_txt);
	}

	public ImageView getImage() {
		return image;
	}

	/** 漫画名 */
	public TextView getText() {
		return text;
	}

	/** 最新章节 */
	public TextView getAuthor() {
		return author;
	}

	/** 介绍 */
	public TextView getSeo() {
		return seo;
	}

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
