/*
 * Displays one row per entry of CLMApplication.puntos, read live on every call rather than copied.
 * Each row gets the placeholder thumbnail and, except row 2, the application's tint. getItem
 * returns the point's path. If that lookup throws, it finishes the hosting Activity and returns an
 * empty string.
 */
package com.app.clm.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.app.clm.R;
import com.app.clm.application.CLMApplication;

public class PatternsListAdapterListViewLevel1 extends BaseAdapter {

	private final Context mContext;

	int width;
	int posDeleted = -1;
	
	public PatternsListAdapterListViewLevel1(Context context, int width) {

		this.mContext = context;
		this.width= width;

	}

	@Override
	public int getCount() {
		// Because the count is read from the shared list each time, changes to puntos show up
		// after the adapter is notified.
		return CLMApplication.puntos == null ? 0 : CLMApplication.puntos.size();
	}

	@Override
	public String getItem(int position) {
		try{
			return CLMApplication.puntos.get(position).getPath();
		}catch(Exception e){
			((Activity)mContext).finish();
		}
		return "";
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
		convertView = LayoutInflater.from(mContext).inflate( R.layout.list_item_level_1, parent, false);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.image_level_1);
			
			holder.image.setScaleType(ImageView.ScaleType.FIT_XY);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

        if(position != 2 ){
            holder.image.setColorFilter(CLMApplication.getColorFilter());
        }
		holder.image.setImageResource(R.drawable.thumbgallery);
		

		return convertView;
	}

	class ViewHolder {
		public ImageView image;
	}
	
	public void deleteUrl(int pos){
	}
}
