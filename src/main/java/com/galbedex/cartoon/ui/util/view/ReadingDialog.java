/*
 * Builds and shows an AlertDialog with a two-button custom layout whose labels and icons come from
 * the picture set when tag is 1 and the bookmark set when tag is 2. Both button rows carry the tag
 * and share the context as click listener when it implements one. The returned wrapper keeps the
 * dialog and a map of rows by view id, which getBtn reads and dismiss closes.
 */
package com.galbedex.cartoon.ui.util.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbedex.cartoon.R;

import java.util.HashMap;
import java.util.Map;

public class ReadingDialog {
	private AlertDialog dialog;
	/**
	 * Keys are boxed R.id ints, so lookups must pass an Integer; a Long of the same value does not
	 * match.
	 */
	private Map<Object, RelativeLayout> btns;
	public AlertDialog getDialog() {
		return dialog;
	}
	public void setDialog(AlertDialog dialog) {
		this.dialog = dialog;
	}
	public Map<Object, RelativeLayout> getBtns() {
		return btns;
	}
	public void setBtns(Map<Object, RelativeLayout> btns) {
		this.btns = btns;
	}
	/**
	 * In each pair, index 0 fills the first button and index 1 the second.
	 */
	static int []mark_img=new int []{R.drawable.icon_rm_addbookmark,R.drawable.icon_rm_bookmark};
	static int []pic_txt=new int []{R.string.save_pic_str,R.string.share_crop_str};
	static int []pic_img=new int []{R.drawable.icon_rm_save,R.drawable.icon_rm_share};
	static int []mark_txt=new int []{R.string.save_mark,R.string.query_mark};
	/**
	 * Any tag other than 1 or 2 leaves the texts and icons as the layout inflated them.
	 */
	public static ReadingDialog createDialog(Context context, int tag){
		ReadingDialog myDialog = new ReadingDialog();
		View view = LayoutInflater.from(context).inflate(R.layout.reading_dialog, null);
		AlertDialog dialog = new AlertDialog.Builder(context).create();
		TextView first_txt=(TextView) view.findViewById(R.id.read_first_txt);
		TextView second_txt=(TextView) view.findViewById(R.id.read_second_txt);
		ImageView first_img=(ImageView) view.findViewById(R.id.read_first_img);
		ImageView second_img=(ImageView) view.findViewById(R.id.read_second_img);
		//1 pic,2 mark
		if(tag==1){
			first_txt.setText(pic_txt[0]);
			second_txt.setText(pic_txt[1]);
			first_img.setBackgroundResource(pic_img[0]);
			second_img.setBackgroundResource(pic_img[1]);
		}else if(tag==2){
			first_txt.setText(mark_txt[0]);
			second_txt.setText(mark_txt[1]);
			first_img.setBackgroundResource(mark_img[0]);
			second_img.setBackgroundResource(mark_img[1]);
		}
		Map<Object, RelativeLayout> btns = new HashMap<Object, RelativeLayout>();
		RelativeLayout read_first_rel = (RelativeLayout) view.findViewById(R.id.read_first_rel);
		RelativeLayout read_second_rel = (RelativeLayout) view.findViewById(R.id.read_second_rel);
		//1第一个保存图片收藏
		read_first_rel.setTag(tag);
		read_second_rel.setTag(tag);
		//2第二个分享裁截
		
		if (context instanceof View.OnClickListener) {
			read_first_rel.setOnClickListener((View.OnClickListener)context);
			read_second_rel.setOnClickListener((View.OnClickListener)context);
		}
		btns.put(R.id.read_first_rel, read_first_rel);
		btns.put(R.id.read_second_rel, read_second_rel);
		// show runs before setContentView, so the window's default alert content is already
		// installed and gets replaced by the custom view instead of replacing it later.
		dialog.show();
		dialog.getWindow().setContentView(view);
		myDialog.setDialog(dialog);
		myDialog.setBtns(btns);
		return myDialog;
	}
	
	/**
	 * Returns a String as it is, resolves an Integer as a string resource id, and yields null for
	 * anything else.
	 */
	private static String getString(Context context, Object param){
		if (param instanceof String) {
			return param.toString();
		} else if (param instanceof Integer) {
			return context.getString(Integer.valueOf(param.toString()));
		} else {
			return null;
		}
	}
	
	public static RelativeLayout getBtn(ReadingDialog myDialog, Object key){
		return myDialog == null?null:myDialog.getBtns().get(key);
	}
	
	/**
	 * Only a non-null dialog that is still showing is dismissed, so repeated calls do nothing.
	 */
	public static void dismiss(ReadingDialog myDialog){
		if (myDialog != null && myDialog.getDialog() != null && myDialog.getDialog().isShowing()) {
			myDialog.getDialog().dismiss();
		}
	}
}
