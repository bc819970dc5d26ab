package com.app.clm.puzzle;

import android.graphics.Path;
import android.widget.ImageView;

/**
 * Class wrap the properties of a move of thumbnails in the puzle   
 * Usually a sequence of movement are perform in a perfect order to describe properly the movement or a thumbnails in the puzzle
 *
 */
public class Movement {
	/**
	 * sourceImage is pinned at x, y as margins. destImage is animated next along path. A null path
	 * marks the last step.
	 */
	ImageView sourceImage;
	ImageView destImage;
	Path path;
	int x;
	int y;
	
	public Movement(ImageView sourceImage, ImageView destImage, Path path, int x, int y) {
		super();
		this.sourceImage = sourceImage;
		this.destImage = destImage;
		this.path = path;
		this.x = x;
		this.y = y;
	}
}
