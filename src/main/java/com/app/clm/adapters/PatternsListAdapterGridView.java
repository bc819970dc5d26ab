/*
 * Backs a grid whose row count comes from the supplied URL list, while each cell's caption is read
 * from CLMApplication.puntos at the same position. getView inflates or recycles a cell and sizes
 * its images to the given width. It then sets a tinted, empty image and a caption of at most 40
 * characters, and attaches a touch listener. The listener removes the tint while the image is
 * pressed and opens ShowDetails with the cell's position on release. One flagMove field is shared
 * by every cell's listener, so the DOWN then UP sequence of a single touch decides whether the
 * details screen opens.
 */
package com.app.clm.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.clm.R;
import com.app.clm.ShowDetails;
import com.app.clm.application.CLMApplication;

import java.util.ArrayList;

public class PatternsListAdapterGridView extends BaseAdapter {

	private final Context mContext;
	private final ArrayList<String> mUrls;
	/**
	 * Side length in pixels applied to the main image and width applied to the bottom image of
	 * every newly inflated cell.
	 */
	int width;
	/**
	 * Set by any touch action other than DOWN, UP or MOVE (for example a cancel) and reset on
	 * DOWN, so an UP that follows such an action starts no activity.
	 */
	boolean flagMove = false;

	public PatternsListAdapterGridView(Context context, ArrayList<String> urls, int width) {
		this.mUrls = urls;
		this.mContext = context;
		this.width = width;
	}

	@Override
	public int getCount() {
		return mUrls == null ? 0 : mUrls.size();
	}

	@Override
	public String getItem(int position) {
		return mUrls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_item_level_2, parent, false);
					
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.image_level_1);
			holder.descripcion = (TextView) convertView.findViewById(R.id.textview_griditem_description);
						
			// Sizing is done only at inflation, since recycled cells keep the layout params set
			// here.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.image.getLayoutParams();
			params.height = width;
			params.width = width;
			holder.image.setLayoutParams(params);
			
			ImageView bot_image= (ImageView)convertView.findViewById(R.id.image_bottom);
			RelativeLayout.LayoutParams botParams = (RelativeLayout.LayoutParams) bot_image.getLayoutParams();
			botParams.width = width;
			bot_image.setLayoutParams(botParams);
			convertView.setTag(holder);
			

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

            holder.image.setColorFilter(CLMApplication.getColorFilter());
            // The drawable is cleared on every bind so a recycled cell never shows the previous
            // item's image.
            holder.image.setImageDrawable(null);
            holder.image.setScaleType(ImageView.ScaleType.FIT_XY);


		// Captions are truncated to the first 40 characters, so a 55-character name shows
		// characters 0 to 39.
		String desc = (CLMApplication.puntos.get(position)).getName();
		if(desc.length()>40)
			holder.descripcion.setText(desc.subSequence(0, 40));
		else
			holder.descripcion.setText(desc);
		
        // A new listener is attached on every bind because it captures this call's position, which
        // a recycled cell would otherwise carry from its earlier item.
        holder.image.setOnTouchListener(new View.OnTouchListener() {
        	@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()) {
				case MotionEvent.ACTION_DOWN: 
					((ImageView)v).clearColorFilter();

					flagMove = false;
					break;
				case MotionEvent.ACTION_UP:
					((ImageView)v).setColorFilter(CLMApplication.getColorFilter());
					if(!flagMove){
						Intent intentDetails = new Intent(mContext, ShowDetails.class);
						intentDetails.putExtra("position", position);
						mContext.startActivity(intentDetails);
					}
					break;
				case MotionEvent.ACTION_MOVE:
					break;
				default: 
					flagMove = true;
					((ImageView)v).setColorFilter(CLMApplication.getColorFilter());
					break;
				}
				// Returning true consumes every event, so this listener receives the later MOVE
				// and UP events of a touch that began on the image.
				return true;
			}
        });
        
		return convertView;
	}

	class ViewHolder {
		public ImageView image;
		public TextView descripcion;
	}
}
