/*
 * Binds Setting entries to rows with a title, a secondary text, an optional arrow image and an
 * optional toggle button whose checked state comes from the entry's isSel flag. The list comes
 * from the constructor or setSetList, and a null list gives zero rows.
 */
package com.galbedex.cartoon.ui.util.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.galbedex.cartoon.R;
import com.galbedex.cartoon.dao.bean.Setting;

import java.util.List;

/**
 *
 * Description: 设置列表适配器
 * 
 */
public class SettingAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Holder of the row currently being bound, reassigned on each getView call.
	 */
	private ViewHolder holder;
	private List<Setting> setList;
	
	public SettingAdapter(Context context, List<Setting> setList) {
		super();
		this.mContext = context;
		this.setList = setList;
		this.inflater = LayoutInflater.from(mContext);
	}

	public List<Setting> getSetList() {
		return setList;
	}

	public void setSetList(List<Setting> setList) {
		this.setList = setList;
	}

	@Override
	public int getCount() {
		return setList != null ? setList.size():0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the Setting entry.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = inflater.inflate(R.layout.setting_item, null);
			holder = new ViewHolder();
			holder.nameText = (TextView) convertView.findViewById(R.id.top_text);
			holder.proText = (TextView) convertView.findViewById(R.id.setpro_txt);
			holder.jtImg = (ImageView) convertView.findViewById(R.id.set_jt_img);
			holder.selectBtn = (ToggleButton) convertView.findViewById(R.id.set_select_btn);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		Setting setting = setList.get(position);
		if(setting != null){
			// A null name or property text leaves the previous text in place, so only fields that
			// are set get written.
			if(setting.getSetName() != null){
				holder.nameText.setText(setting.getSetName());
			}
			if(setting.getSetPro() != null){
				holder.proText.setText(setting.getSetPro());
			}
			
			// Visibility is set in both branches, so a recycled row of a non-null entry never
			// carries over another row's arrow or toggle.
			if(setting.isShowImg()){
				holder.jtImg.setVisibility(View.VISIBLE);
			}else {
				holder.jtImg.setVisibility(View.GONE);
			}
			
			if(setting.isShowBtn()){
				holder.selectBtn.setVisibility(View.VISIBLE);
				// The checked state is refreshed only while the toggle is visible; a hidden toggle
				// keeps its last state.
				holder.selectBtn.setChecked(setting.isSel());
			}else{
				holder.selectBtn.setVisibility(View.GONE);
			}
		}
		
		
		return convertView;
	}
	class ViewHolder{
		TextView nameText;
		TextView proText;
		ImageView jtImg;
		ToggleButton selectBtn;
	}

}
