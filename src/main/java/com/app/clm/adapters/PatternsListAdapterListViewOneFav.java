/*
 * Shows the favourites with two empty padding rows before and after them, so favourite i sits at
 * row i + 2. getView decides from the row position whether to show the favourite tag or black,
 * whether to tint, and whether to write the first favourite's province abbreviation. deleteUrl
 * removes a favourite from preferences and from CLMApplication.favPuntos, then shifts by the
 * padding when removing from urls.
 */
package com.app.clm.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.clm.R;
import com.app.clm.application.CLMApplication;
import com.app.clm.utils.LoadFavPuntos;

import java.util.ArrayList;

public class PatternsListAdapterListViewOneFav extends BaseAdapter {

	private final Context mContext;
	ArrayList<String> urls;

	int width;
	boolean flagMove = false;
	/**
	 * Holds a favPuntos index from the last deleteUrl call, and getView compares it with row
	 * positions.
	 */
	int posDeleted = -1;
	
	public PatternsListAdapterListViewOneFav(Context context, int width) {

		this.mContext = context;
		this.width= width;
		urls = new ArrayList<String>();
		
		// two empty leading and trailing entries pad the favourites list
		urls.add("");
		urls.add("");

		// With 3 favourites, urls ends up with 7 entries and getCount returns 7.
		for(int i = 0; i < CLMApplication.favPuntos.size(); i++){
			urls.add(CLMApplication.favPuntos.get(i).getPath());
		}
		
		urls.add("");
		urls.add("");

	}

	@Override
	public int getCount() {
		return urls == null ? 0 : urls.size();
	}

	@Override
	public String getItem(int position) {
		return urls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_item_favorite2, parent, false);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView
					.findViewById(R.id.image_level_1);
			holder.tag = (ImageView) convertView.findViewById(R.id.tag_favorite);
			holder.text = (TextView) convertView.findViewById(R.id.textview_province);
			
			holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
			
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.image.setImageDrawable(null);
		
			
			
			// The two leading padding rows get a black tag and keep whatever text the recycled
			// view had. Every later row starts with the favourite tag and empty text.
			if(position != 0 && position != 1){
				holder.tag.setBackgroundResource(R.drawable.favorite_tag);
				holder.text.setText("");
			}else{
				holder.tag.setBackgroundColor(Color.BLACK);
			}
			
			// The two trailing padding rows are forced back to black with empty text, overriding
			// the previous block.
			if(position >= urls.size()-2){
				holder.tag.setBackgroundColor(Color.BLACK);
				holder.text.setText("");
			}
			
			// Row 2, the first favourite, and the row matching posDeleted stay untinted and show
			// the province abbreviation of favPuntos.get(0), replacing the text cleared above.
			if(position != 2  && position != posDeleted ){
				holder.image.setColorFilter(CLMApplication.getColorFilter());
			}else{
				if(CLMApplication.favPuntos.size() > 0){
					holder.text.setText(CLMApplication.favPuntos.get(0).getProvincia_sigla().toUpperCase());
				}
			}
		return convertView;
	}


	class ViewHolder {
		public ImageView image;
		public ImageView tag;
		public TextView text;
	}
	
	public void deleteUrl(int pos){
		String punto;
		try{
			posDeleted = pos;
			if(pos < CLMApplication.favPuntos.size() && CLMApplication.favPuntos.size() > 1){
				punto = CLMApplication.favPuntos.get(pos).getId();
				SharedPreferences prefs = mContext.getSharedPreferences("Favoritos", Context.MODE_PRIVATE);
				SharedPreferences.Editor e = prefs.edit();
				e.remove(punto);
				LoadFavPuntos.updateIdsFavorites((Activity) mContext, false, punto);
				e.commit();
				CLMApplication.favPuntos.remove(pos);
				// The offset of 2 skips the leading padding, so deleting favourite 0 removes urls
				// entry 2.
				urls.remove(pos + 2);
			}
		}catch(Exception e){
			e.printStackTrace();
			Toast.makeText(mContext, "invalid index " +pos, Toast.LENGTH_LONG).show();
		}
	}
}
