/*
 * Lists either all points or only favourites, as chosen by the search flag at construction. The
 * constructor copies each point's path into urls once. Rows are bound with a placeholder thumbnail
 * and the province abbreviation read from the matching list at the same position. deleteUrl
 * removes a favourite from shared preferences, CLMApplication.favPuntos and urls at the same
 * index, which keeps the three aligned.
 */
package com.app.clm.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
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

public class PatternsListAdapterListView extends BaseAdapter {

	private final Context mContext;
	ArrayList<String> urls;

	int width;
	boolean flagMove = false;
	/**
	 * Stays -1 until deleteUrl runs, and is set even when nothing is removed.
	 */
	int posDeleted = -1;
	/**
	 * Chooses the source list, puntos when true and favPuntos when false, both in the constructor
	 * and in setTag.
	 */
	boolean searchResults;
	
	public PatternsListAdapterListView(Context context, int width, boolean search) {
		this.mContext = context;
		this.width= width;
		urls = new ArrayList<String>();
		searchResults = search;
		
		if(search){
			for(int i = 0; i < CLMApplication.puntos.size(); i++){
				urls.add(CLMApplication.puntos.get(i).getPath());
			}
		}else{
			for(int i = 0; i < CLMApplication.favPuntos.size(); i++){
				urls.add(CLMApplication.favPuntos.get(i).getPath());
			}
		}
		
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
			convertView = LayoutInflater.from(mContext).inflate( R.layout.list_item_favorite, parent, false);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.image_level_1);
			holder.tag = (ImageView) convertView.findViewById(R.id.tag_favorite);
			holder.text = (TextView) convertView.findViewById(R.id.textview_province);
			
			holder.image.setScaleType(ImageView.ScaleType.FIT_XY);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

        // The tint is applied to every row except row 2, and only until any deletion has been
        // recorded. After that no row gets the tint on this bind.
        if(position != 2  && position != posDeleted && posDeleted == -1){
            holder.image.setColorFilter(CLMApplication.getColorFilter());
        }
		holder.image.setImageResource(R.drawable.thumbgallery);
		setTag(position, holder.text);

		return convertView;
	}

	/**
	 * Shows the upper-cased province abbreviation of the item at pos. Any exception, such as an
	 * out-of-range index or a null abbreviation, is swallowed and leaves the text view unchanged,
	 * which on a recycled row means the previous item's text.
	 */
	public void setTag(int pos, TextView text){
		String prov;
		try{
			if(searchResults){
				prov= CLMApplication.puntos.get(pos).getProvincia_sigla().toUpperCase();
			}else{
				prov = CLMApplication.favPuntos.get(pos).getProvincia_sigla().toUpperCase();
			}
			text.setText(prov);
		}catch (Exception e) {
		}
		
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

			// Deletion is skipped when pos is past the end or when only one favourite remains, so
			// the last favourite cannot be removed here.
			if(pos < CLMApplication.favPuntos.size() && CLMApplication.favPuntos.size() > 1){
				punto = CLMApplication.favPuntos.get(pos).getId();
				SharedPreferences prefs = mContext.getSharedPreferences("Favoritos", Context.MODE_PRIVATE);
				SharedPreferences.Editor e = prefs.edit();
				e.remove(punto);
				LoadFavPuntos.updateIdsFavorites((Activity) mContext, false, punto);
				e.commit();
				// Removing the same index from favPuntos and urls keeps row positions matched for
				// setTag.
				CLMApplication.favPuntos.remove(pos);
				urls.remove(pos);
			}

		}catch(Exception e){
			e.printStackTrace();
			// A negative pos makes get throw, so the user sees this toast instead of a crash.
			Toast.makeText(mContext, "invalid index " +pos, Toast.LENGTH_LONG).show();
		}
	}
}
