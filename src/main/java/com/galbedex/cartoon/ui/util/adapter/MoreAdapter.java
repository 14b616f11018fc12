/*
 * Supplies a fixed list of six menu rows, each pairing the drawable in imgs with the string
 * resource in strs at the same index. getCount follows imgs.length, so both arrays must stay the
 * same length and order. getView inflates a new more_item row on every call and fills it directly.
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

public class MoreAdapter extends BaseAdapter{
    private Context context;
    private LayoutInflater inflater;
    int[] to = {R.id.more_item_image,R.id.more_item_name,R.id.more_item_ex};
    private  int[] imgs = {
            R.drawable.more_feedback,R.drawable.more_setting, R.drawable.more_download,
            R.drawable.more_local ,R.drawable.more_update, R.drawable.more_about};
    /**
     * Must line up index for index with imgs: entry 3 here (moreLocalManga) is the row that
     * getView gives the extra count text.
     */
    private int[] strs={
            R.string.moreFeedback,R.string.moreSetting,R.string.moreDownloadMar,
            R.string.moreLocalManga,R.string.moreUpdate,R.string.moreAbout};

    public MoreAdapter(Context c) {
        this.context = c;
        this.inflater = LayoutInflater.from(c);
    }

    @Override
    public int getCount() {

        return imgs.length;

    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused, so the ViewHolder only groups lookups for this one call and
        // is never attached to the view as a tag.
        View view= inflater.inflate(R.layout.more_item, null);
        ViewHolder holder = new ViewHolder();
        holder.item_img = (ImageView) view.findViewById(R.id.more_item_image);
        holder.item_text = (TextView) view.findViewById(R.id.more_item_name);
        holder.item_count = (TextView) view.findViewById(R.id.more_item_ex);
        holder.item_img.setBackgroundResource(imgs[position]);
        holder.item_text.setText(strs[position]);
        // Only row 3 shows the extra text view, with the fixed text "10"; every other row hides
        // it.
        if (position==3) {
            holder.item_count.setVisibility(View.VISIBLE);
            holder.item_count.setText("10");
		}else {
			// GONE rather than INVISIBLE, so the hidden view takes no space in the row layout.
			holder.item_count.setVisibility(View.GONE);
		}
        return view;
    }

    static class ViewHolder {
        ImageView item_img;
        TextView item_text;
        TextView item_count;
    }

}
