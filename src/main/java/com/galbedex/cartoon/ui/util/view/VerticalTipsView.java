/*
 * Draws half-transparent coloured zones with white labels showing which screen regions turn pages,
 * open the menu or jump between chapters. init caches rectangle coordinates from the inherited
 * screenWidth and screenHeight, and onDraw reads only those cached values, so init must run before
 * the first draw. onDraw picks the painter from isVer_hor and skip_tag, while tag and
 * skip_text_tag only change colours and label text inside the portrait painters. Setters store
 * values without redrawing.
 */
package com.galbedex.cartoon.ui.util.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

public class VerticalTipsView extends BaseView {
	private int leftX;

	private int leftY;

	private int middleX1;

	private int middleX2;

	private int middleUpY;

	private int middleDownY1;

	private int middleDownY2;

	private int middleY1;

	private int middleY2;

	private int rightX;

	/**
	 * Gap in pixels between the portrait page-turn zones and the screen edges; being public and
	 * static, one value is shared by every instance.
	 */
	public static int size = 8; // 距离边缘

	/**
	 * Half of 255 opacity; it is set again after every setColor because setColor also replaces the
	 * alpha with the colour's own alpha.
	 */
	private int alpha = 128;

	private boolean tag; // true:左右翻页提示互换 ,false:正常

	// 横屏阅读
	private boolean isVer_hor;

	private int hor_topX1, hor_topX2, hor_topY1, hor_topY2;

	private int hor_bottomX1, hor_bottomX2, hor_bottomY1, hor_bottomY2;

	private int hor_bottomX3, hor_bottomX4;

	private int hor_bottomX5, hor_bottomX6;

	private int skip_topX,skip_topY;

	private int skip_middleY1,skip_middleY2;

	private int skip_middleX1,skip_middleX2;

	private int skip_bottomY;

	/**
	 * Chapter name used in the chapter-end heading; drawSkipTip reads its length, so it must be
	 * set before skip_tag leaves -1 in portrait.
	 */
	private String nowHua;

	/**
	 * -1 draws the normal page-turn zones; any other value draws the chapter-end layout in
	 * portrait and nothing at all in landscape.
	 */
	private int skip_tag=-1;
	
	/**
	 * 1 selects the 你已阅读完 heading; any other value, including the default -1, selects 正在阅读.
	 */
	private int skip_text_tag=-1;
	public VerticalTipsView(Context context) {
		super(context);
	}

	public VerticalTipsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Portrait computes both the page-turn and chapter-end coordinates, so skip_tag can switch
	 * between them later without another init; landscape computes only its own grid.
	 */
	public void init(boolean isVertical_horizontal) {
		this.isVer_hor = isVertical_horizontal;
		if (!isVer_hor) {
			initTipXY(); // 初始化竖屏Block坐标
			initSkipXY();
		} else {
			initHorXY();
		}
	}
    /**
     * 横屏阅读坐标
     */
	private void initHorXY() {
		// Example for 1920x1080: top band x 10..1910, y 10..360; bottom cells x 10..640, 650..1280
		// and 1290..1910, all over y 370..1070, leaving 10-pixel gaps.
		hor_topX1 = 10;
		hor_topX2 = screenWidth - hor_topX1;
		hor_topY1 = 10;
		hor_topY2 = screenHeight / 3;

		hor_bottomX1 = hor_topX1;
		hor_bottomX2 = screenWidth / 3;

		hor_bottomX3 = screenWidth / 3 + hor_topX1;
		hor_bottomX4 = (screenWidth / 3) * 2;

		hor_bottomX5 = (screenWidth / 3) * 2 + hor_topX1;
		hor_bottomX6 = screenWidth - hor_topX1;

		hor_bottomY1 = screenHeight / 3 + 10;
		hor_bottomY2 = screenHeight - 10;
	}
	
	/**
	 * 章节阅读末页
	 */
	private void initSkipXY() {
		skip_topX=screenWidth;
		skip_topY=screenHeight/4;
		skip_middleY1=screenHeight/4+10;
		skip_middleY2=screenHeight-screenHeight/4-10;

		skip_middleX1=screenWidth/2-5;
		skip_middleX2=screenWidth/2+5;

		skip_bottomY=screenHeight-screenHeight/4;
	}
    /**
     * 竖屏阅读页坐标
     */
	private void initTipXY() {
		// Example for 1080x1920: side columns end at x 360 and start at 720, and the centre splits
		// at y 480 and 1440 into strip, menu block and strip.
		leftX = screenWidth / 3;
		leftY = screenHeight;

		middleX1 = screenWidth / 3;
		middleX2 = screenWidth - screenWidth / 3;
		middleUpY = screenHeight / 4;
		middleY1 = screenHeight / 4;
		middleY2 = screenHeight - screenHeight / 4;

		middleDownY1 = screenHeight - screenHeight / 4;
		middleDownY2 = screenHeight;

		rightX = screenWidth - screenWidth / 3;
	}

	/**
	 * 阅读模式为章节阅读，并且在阅读每章节末页时。传递当前章节数给控件
	 * @param skip_tag 用来判断是否是未尾跳转控件
	 * @param nowHua 当前章节(第X话)
	 */
	public void setSkip_tag(int skip_tag,String nowHua) {
		this.skip_tag = skip_tag;
		this.nowHua=nowHua;
	}
    /**
     * 竖屏阅读，切换翻页提示
     * @param tag true:左右翻页提示互换 ,false:正常
     */
	public void refreshMode(boolean tag) {
		this.tag = tag;
	}
    /**
     * 判断阅读类型
     * @return true:横屏,false:竖屏
     */
	public boolean isVer_hor() {
		return isVer_hor;
	}
    /**
     * 设定阅读模式
     * @param isVer_hor true:横屏,false:竖屏
     */
	public void setVer_hor(boolean isVer_hor) {
		// Only flips the flag; the coordinates for the new mode are computed by init, not here.
		this.isVer_hor = isVer_hor;
	}

	public void setSkip_text_tag(int skip_text_tag){
		this.skip_text_tag=skip_text_tag;
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		Paint paint = new Paint();
		paint.setAntiAlias(true); // 抗锯齿
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(3);

		if (!isVer_hor()) {
			if (skip_tag == -1) {
				drawTip(canvas, paint);
			}else{
				drawSkipTip(canvas, paint);
			}
		} else {
			if (skip_tag == -1)drawHorTipo(canvas,paint);
		}
	}
    /**
     * 横屏，普通在阅读章节末端跳转
     */
	private void drawskipTipo(Canvas canvas, Paint paint) {
		paint.setColor(Color.parseColor("#00b8ef"));
		paint.setAlpha(alpha);
		canvas.drawRect(hor_topX1, hor_topY1, hor_topX2, hor_topY2, paint);

		paint.setColor(Color.parseColor("#5cba6f"));
		paint.setAlpha(alpha);
		canvas.drawRect(hor_bottomX1, hor_bottomY1, hor_bottomX2, hor_bottomY2, paint);

		canvas.drawRect(hor_bottomX3, hor_bottomY1, hor_bottomX4, hor_bottomY2, paint);
		canvas.drawRect(hor_bottomX5, hor_bottomY1, hor_bottomX6, hor_bottomY2, paint);

		paint.setTextSize(30);
		paint.setColor(Color.WHITE);
		canvas.drawText("你已阅读完"+nowHua, hor_topX2 / 2 - 75 , hor_topY2 / 2, paint);

		canvas.drawText("上一页", hor_bottomX2 / 2 - 45, (hor_bottomY2 - hor_bottomY1) / 2 + screenHeight / 3 + 10, paint);
		canvas.drawText("返回上级列表", hor_topX2 / 2 - 30, (hor_bottomY2 - hor_bottomY1) / 2 + screenHeight / 3 + 10,
				paint);
		canvas.drawText("下一页", hor_bottomX4 + hor_bottomX2 / 2 - 45,
				(hor_bottomY2 - hor_bottomY1) / 2 + screenHeight / 3 + 10, paint);
	}
    /**
     * 横屏阅读默认Block
     */
	private void drawHorTipo(Canvas canvas, Paint paint) {
		paint.setColor(Color.parseColor("#ff981e"));
		paint.setAlpha(alpha);
		canvas.drawRect(hor_topX1, hor_topY1, hor_topX2, hor_topY2, paint);

		paint.setColor(Color.parseColor("#1fcd9e"));
		paint.setAlpha(alpha);
		canvas.drawRect(hor_bottomX1, hor_bottomY1, hor_bottomX2, hor_bottomY2, paint);

		paint.setColor(Color.parseColor("#f47110"));
		paint.setAlpha(alpha);
		canvas.drawRect(hor_bottomX3, hor_bottomY1, hor_bottomX4, hor_bottomY2, paint);

		paint.setColor(Color.parseColor("#1fcd9e"));
		paint.setAlpha(alpha);
		canvas.drawRect(hor_bottomX5, hor_bottomY1, hor_bottomX6, hor_bottomY2, paint);

		paint.setTextSize(screenWidth / 36);
		paint.setColor(Color.WHITE);
		canvas.drawText("上一页", screenWidth / 2 - (screenWidth / 18) / 2, (hor_bottomY2 / 3 - 10) / 2, paint);
		canvas.drawText("下一页", hor_bottomX2 / 2 - (screenWidth / 18) / 2, (hor_bottomY2 - hor_bottomY1) / 2
				+ screenHeight / 3 + 10, paint);
		canvas.drawText("下一页", hor_bottomX4 + hor_bottomX2 / 2 - (screenWidth / 18) / 2, (hor_bottomY2
				- hor_bottomY1)
				/ 2 + screenHeight / 3 + 10, paint);

		paint.setTextSize(screenWidth / 30);
		canvas.drawText("菜单", hor_topX2 / 2 - (screenWidth / 18) / 2, (hor_bottomY2 - hor_bottomY1) / 2
				+ screenHeight / 3 + 10, paint);
	}
    /**
     * 竖屏，在阅读章节末端跳转
     */
	private void drawSkipTip(Canvas canvas,Paint paint){
		paint.setColor(Color.parseColor("#00b8ef"));
		paint.setAlpha(alpha);
		canvas.drawRect(10, 10, skip_topX - 10, skip_topY - 10, paint);
		
		paint.setColor(Color.parseColor("#5cba6f"));
		paint.setAlpha(alpha);
		
		canvas.drawRect(10, skip_middleY1, skip_middleX1, skip_middleY2, paint);
		
		paint.setColor(Color.parseColor("#e95a5c"));
		paint.setAlpha(alpha);
		
		canvas.drawRect(skip_middleX2, skip_middleY1, screenWidth - 10, skip_middleY2, paint);
		
		paint.setColor(Color.parseColor("#5cba6f"));
		paint.setAlpha(alpha);
		canvas.drawRect(10, skip_bottomY, screenWidth - 10, screenHeight - 10, paint);
		
		paint.setTextSize(screenWidth / 18);
		paint.setColor(Color.WHITE);
		if(skip_text_tag==1){
			// X backs off half the text width: at width 1080 the text size is 60, so a
			// three-character nowHua gives 540 - 75 - 90 = 375.
			canvas.drawText("你已阅读完" + nowHua, skip_topX / 2 - 75-nowHua.length()*screenWidth/18/2, skip_topY / 2, paint);
		}else{
			canvas.drawText("正在阅读" + nowHua, skip_topX / 2 - 75-nowHua.length()*screenWidth/18/2, skip_topY / 2, paint);
		}
		
		// screenHeight/4/2 binds before the subtraction, so Y is seven eighths of the height, 1680
		// at 1920, the middle of the bottom band.
		canvas.drawText("返回上级列表", skip_topX / 2 - 105, (screenHeight - screenHeight/4 / 2), paint);
        
		paint.setTextSize(screenWidth / 20);
		// X reduces to screenWidth/4 - screenWidth/20, 216 at width 1080, inside the left block;
		// the next label sits at three quarters of the width minus 25, 785.
		canvas.drawText("上一话",skip_topX - skip_topX/2 - skip_topX/2/2-screenWidth/20 ,screenHeight/2, paint);
		canvas.drawText("下一话",skip_topX - skip_topX/2/2 -25 ,screenHeight/2, paint);
	}
	/*
	 * 竖屏共有的Block
	 */
	private void drawTip(Canvas canvas, Paint paint) {
		paint.setColor(Color.parseColor("#ff981e"));
		paint.setAlpha(alpha);
		canvas.drawRect(size, size, leftX - size, leftY - size, paint);

		// Tag false extends the middle strips size pixels to the right; tag true starts them 20
		// pixels further left and, with no colour change, draws them in the left column's colour.
		if (!tag) {
			paint.setColor(Color.parseColor("#1fcd9e"));
			paint.setAlpha(alpha);
			canvas.drawRect(middleX1, size, middleX2 + size, middleUpY - size, paint);

			canvas.drawRect(middleX1, middleDownY1 + size, middleX2 + size, middleDownY2 - size, paint);
		} else {
			canvas.drawRect(middleX1 - 20, size, middleX2, middleUpY - size, paint);

			canvas.drawRect(middleX1 - 20, middleDownY1 + size, middleX2, middleDownY2 - size, paint);
		}

		// With tag false the paint still holds the colour set for the middle strips, so the right
		// column matches them; with tag true the strips kept the left column's colour and only the
		// right column takes #1fcd9e.
		if(tag){
			paint.setColor(Color.parseColor("#1fcd9e"));
			paint.setAlpha(alpha);
		}
		canvas.drawRect(rightX + size, size, screenWidth - size, screenHeight - size, paint);

		paint.setColor(Color.parseColor("#f47110"));
		paint.setAlpha(alpha);
		canvas.drawRect(leftX, middleY1, middleX2, middleY2, paint);

		paint.setColor(Color.WHITE);
		paint.setTextSize(screenWidth / 22);
		String leftEnd,rightEnd;
		// leftEnd is drawn in the right column and rightEnd in the left, so tag false puts 下一页 on
		// the right and tag true swaps them.
		leftEnd=tag?"上一页":"下一页";
		rightEnd=tag?"下一页":"上一页";
		// At width 1080 the text size is 49, giving x 720 + 98 = 818 here and 180 - 16 - 49 = 115
		// for the left-column label.
		canvas.drawText(leftEnd, screenWidth - screenWidth / 3 + ((screenWidth / 22) * 2), screenHeight / 2, paint);
		canvas.drawText(rightEnd, screenWidth / 3 / 2 - (size * 2) - (screenWidth / 22), screenHeight / 2, paint);

		paint.setTextSize(screenWidth / 18);
		canvas.drawText("菜单", screenWidth / 2 - (screenWidth / 18), screenHeight / 2, paint);
	}
}
