/*
 * Lays picture thumbnails out in a RelativeLayout as a five-column grid and keeps a list of
 * CLMFile entries in step with the views. addImage gives each new ImageView a fresh id and records
 * its path under the same id. Tapping a thumbnail asks for confirmation, then removes the view,
 * drops the matching list entry by id and calls reArrangeImages so the remaining pictures close
 * the gap. The three updateHeight methods have empty bodies.
 */
package com.app.clm.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.app.clm.R;
import com.app.clm.model.CLMFile;

import java.util.ArrayList;

public class ArrangeCompInLayout {

	/**
	 * Incremented before use, so the first id handed out is 1.
	 */
	static int lastId = 0; // ids of the pictures' views, unique while the layout changes

	public static void updateHeightSlidingDrawerButtons(Button ... buttons)
	{
	}

	public static void updateHeightSlidingDrawer(SlidingDrawer slidingDrawer)
	{
	}

	public static void updateHeightTopBottomLayout(RelativeLayout top, RelativeLayout bottom)
	{
	}
	public static void setText(final TextView textView,String data)
	{
		textView.setText(data);
	}

	public static void addImage(final Bitmap mimage,
			final RelativeLayout imagesLayout,final Context ctx,final int displayWidth,final ArrayList<CLMFile> files,String path)
	{
		// Each column is a fifth of the display width; a 720 px display gives 144 px columns and
		// images 134 px wide.
		final int imageWidth = displayWidth/5;
		// The child count before addView is the new image's grid slot, so it must be read before
		// the view is added.
		int count = imagesLayout.getChildCount();
		System.out.println("imagesLayout "+count);
		final ImageView image = new ImageView(ctx);
		image.setId(++lastId);

		// The CLMFile id equals the view id, which is how deleteFileFromList finds the entry when
		// the view is removed.
		files.add(new CLMFile(path, lastId));
		System.out.println("files . size() = "+files.size());
		System.out.println("last added "+path);

		image.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(final View v) {
				new AlertDialog.Builder(ctx)                
				.setIcon(R.drawable.camara)
				.setTitle(R.string.plan_delete_picture)    
				.setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						try {
							imagesLayout.removeView(v);
							deleteFileFromList(files, v.getId());
							reArrangeImages(imagesLayout, imageWidth);
						}
						catch (Exception e) {
							e.printStackTrace();
						}
						dialog.dismiss();
					}
				})
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();
					}
				}).show();
			}
		});
		image.setImageBitmap(mimage);
		image.setAdjustViewBounds(true);
		RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(70,70);
		parms.width = (imageWidth - 10);
		parms.height = (80);
		// Slot from count: count 7 gives column 7%5 = 2 and row 7/5 = 1, so with 144 px columns
		// the left margin is 288 and the top margin 90.
		parms.setMargins((count%5)*imageWidth, (count/5)*80+10, 0, 0);
		image.setLayoutParams(parms);
		imagesLayout.addView(image);
	}

	public static void reArrangeImages(RelativeLayout layout,int imageWidth)
	{
		// Casts every child to ImageView; each child's slot is recomputed from its current index,
		// so after a removal every later image moves back one slot.
		for(int i = 0;i<layout.getChildCount();i++)
		{
			final ImageView image = (ImageView) layout.getChildAt(i);
			RelativeLayout.LayoutParams parms = (RelativeLayout.LayoutParams) image.getLayoutParams();
			parms.setMargins((i%5)*imageWidth, (i/5)*80+10, 0, 0);
			image.setLayoutParams(parms);
		}
	}

	public static void deleteFileFromList(ArrayList<CLMFile> files,int id)
	{
		int pos = 0;
		// Stops at the first entry whose id matches.
		for(int i = 0;i < files.size(); i++)
		{
			if(files.get(i).getId()==id)
			{
				pos = i;
				break;
			}
		}
		files.remove(pos);
	}
}
