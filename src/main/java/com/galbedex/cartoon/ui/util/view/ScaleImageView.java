/*
 * Fixes the view's height from the source image's aspect ratio and the width it is given, so a
 * cover holds its place before any bitmap arrives. Until both setters get a positive size, it
 * measures like a plain ImageView.
 */
package com.galbedex.cartoon.ui.util.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 瀑布流封面：宽度随列宽，高度按原图的宽高比算出，图片未加载时也占好位置。
 */
public class ScaleImageView extends ImageView {

	private int imageWidth;

	private int imageHeight;

	public ScaleImageView(Context context) {
		super(context);
	}

	public ScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 原图宽度，null表示未知（按普通ImageView测量） */
	public void setImageWidth(Integer w) {
		// Only a positive width and height turn on ratio sizing in onMeasure. Neither setter
		// requests a layout, so a new value applies at the next measure pass.
		imageWidth = w != null ? w : 0;
	}

	public void setImageHeight(Integer h) {
		imageHeight = h != null ? h : 0;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (imageWidth > 0 && imageHeight > 0) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			// A width spec of size 0 carries no usable width, so the width the superclass just
			// measured is used instead.
			if (width == 0) {
				width = getMeasuredWidth();
			}
			// Integer arithmetic truncates. A 360-wide column with a 600x900 image gets
			// 360*900/600 = 540.
			setMeasuredDimension(width, width * imageHeight / imageWidth);
		}
	}
}
