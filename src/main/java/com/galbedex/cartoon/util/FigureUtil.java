/*
 * Static numeric helpers: rounding a float half-up, mapping an index to two consecutive numbers,
 * and converting dip to pixels.
 */
package com.galbedex.cartoon.util;

import android.content.Context;

import java.math.BigDecimal;

public class FigureUtil {
	public static int RoundUp(float f){  
		// 四舍五入取整
		BigDecimal b=new BigDecimal(f);  
		return b.setScale(0,BigDecimal.ROUND_HALF_UP).intValue();
	}
	
	public static int[] getInt(int num){
		int[] xy=new int[2];
		// Example: num 3 gives {7, 8}.
		int x=(num*2+1);
		int y=(num*2+2);
		xy[0]=x;
		xy[1]=y;
		return xy;
	};
	
	public static int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + .5f);
	}
}
