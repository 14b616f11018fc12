/*
 * Backs a list of CartoonMark bookmarks, showing each one's page name and page number. In delete
 * mode each row shows a checkbox, and beanList collects the marks whose boxes are checked. Callers
 * read the selection with getBeanList or replace it with setBeanList. clear, setDefaultMode and
 * setDeleteMode each empty the selection.
 */
package com.galbedex.cartoon.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.galbedex.cartoon.R;
import com.galbedex.cartoon.dao.bean.CartoonMark;

import java.util.ArrayList;

class MarkAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<CartoonMark> markList;
	/**
	 * true in delete mode; the default false hides every checkbox.
	 */
	private boolean isSelect;
	private Context context;
	/**
	 * Selected marks; membership tests use CartoonMark.equals through the List contract.
	 */
	private ArrayList<CartoonMark> beanList;
	public MarkAdapter(Context context,ArrayList<CartoonMark> markList) {
		this.context = context;
		this.markList = markList;
		beanList = new ArrayList<CartoonMark>();
        inflater= LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are shown.
		return markList !=null ? markList.size() : 0;
	}

	@Override
	public CartoonMark getItem(int position) {
		return markList != null ? markList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}
	/**
	 * 替换数据并清空选中项
	 * @param markList
	 */
	public void clear(ArrayList<CartoonMark> markList) 
	{
		// The new list is used as given; the view refreshes only while beanList is non-null.
		this.markList=markList;
		if(beanList!=null)
		{
			beanList.clear();
			notifyDataSetChanged();
		}	
	}
	/**
	 * 设置为默认模式
	 */
	public void setDefaultMode(){
		if(beanList!=null)
		{
			beanList.clear();
		}		
		isSelect=false;
		notifyDataSetChanged();
	}
	/**
	 * 设置为删除模式
	 */
	public void setDeleteMode(){
		if(beanList!=null)
		{
			beanList.clear();
		}
		isSelect=true;
		notifyDataSetChanged();
	}
	/**
	 * 获取选中的数据
	 * @return List<CartoonMark>
	 */
	public ArrayList<CartoonMark> getBeanList() {
		return beanList;
	}
	
	public void setBeanList(ArrayList<CartoonMark> beanList) {
		this.beanList = beanList;
		notifyDataSetChanged();
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 ViewHolder holder = null;
	        if (convertView == null) {
	            convertView=inflater.inflate(R.layout.mark_item, null);
	            holder=new ViewHolder();
	            holder.mark_item_page=(TextView)convertView.findViewById(R.id.mark_item_page);
	            holder.mark_item_page_num=(TextView)convertView.findViewById(R.id.mark_item_page_num);
	            holder.mark_item_checkBox=(CheckBox)convertView.findViewById(R.id.mark_item_checkbox);
	            convertView.setTag(holder);
	        } else {
	            holder = (ViewHolder) convertView.getTag();
	        }
	        final CartoonMark bean=getItem(position);
	        holder.mark_item_page.setText(bean.getPageName());
	        holder.mark_item_page_num.setText("第" + bean.getPagenum() + "页");
	        if (isSelect) {
	        	holder.mark_item_checkBox.setVisibility(View.VISIBLE);
	        } else {
	        	holder.mark_item_checkBox.setVisibility(View.GONE);
	        }	    
	        // The tag is set before setChecked. A listener left on a recycled checkbox reads the
	        // tag, so it updates the selection for this row's bean, not the previous row's. The
	        // checked state then mirrors beanList membership.
	        holder.mark_item_checkBox.setTag(bean);
	        if(beanList.contains(bean))
	        {
	        	holder.mark_item_checkBox.setChecked(true);
	        }else
	        {
	        	holder.mark_item_checkBox.setChecked(false);
	        }	
	        holder.mark_item_checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {			
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// Adding is guarded so a mark appears once in beanList; unchecking removes
						// it.
						CartoonMark id=(CartoonMark) buttonView.getTag();
						if(isChecked)
						{
							if(!beanList.contains(id))
							{
								beanList.add(id);
							}
						}else
						{
							beanList.remove(id);
						}				
					}
			});        
	        return convertView;
	    }
		
	class ViewHolder {
			TextView mark_item_page;
			TextView mark_item_page_num;
			CheckBox mark_item_checkBox;
	    }
	
}
