package com.app.clm.puzzle;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.app.clm.Puzzle;
import com.app.clm.R;
import com.app.clm.application.CLMApplication;
import com.app.clm.model.Hijos;

import java.util.ArrayList;

/**
 * Class wrap the properties of a move of thumbnails in the puzle   
 * Usually a sequence of FinalAnimation are perform in a perfect order to describe properly the movement or a thumbnails in the puzzle
 *
 */
class FinalAnimation implements Animation.AnimationListener {
	/**
	 * Shared by all instances and reassigned by every constructor from categories.get(0), so that
	 * list must not be empty.
	 */
	static ArrayList<Hijos> hijos;
	ArrayList<Movement> queue;
	/**
	 * Static, so it outlives one chain. The final step of each chain reads it, so it must have
	 * been set by then.
	 */
	static ImageView lastImage;
	String tag = "FinalAnimation";
	//the images of the thumbnails with their respective color
	static int[] colorImages = {R.drawable.biodiversidad_c, R.drawable.fiestas_c, R.drawable.maridaje_c, R.drawable.esencia_c, R.drawable.proximidad_c};
	//the images of the thumbnails with their respective black and white color
	static int[] bwImages = {R.drawable.biodiversidad_b, R.drawable.fiestas_b, R.drawable.maridaje_b, R.drawable.esencia_b, R.drawable.proximidad_b};
	/**
	 * Every listener in one chain holds the same queue. Each finished step removes one entry.
	 */
	public FinalAnimation(ArrayList<Movement> queue) {
		this.queue = queue;
		//the description of the categories
		hijos = CLMApplication.categories.get(0).getHijos();
	
	}

	/**
	 * Pins the head entry's image at its target, then animates destImage with a new listener on
	 * the same queue. An entry with a null path ends the chain.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		//the information of the movement 
		Movement mov = queue.remove(0);
		//this image is animated
		ImageView imageSource = mov.sourceImage;
		//final x position in the dx
		int x = mov.x;
		//final y position in the dy
		int y = mov.y;
		//the object who is in movement
		imageSource.clearAnimation();
		//new final parameter for the movement
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(imageSource.getWidth(), imageSource.getHeight());
		// Fill-after was cleared just above, so these margins put the image where the animation
		// ended and it doesn't jump back.
		lp.setMargins(x, y, 0, 0);
		imageSource.setLayoutParams(lp);
		// x 0, y one cell down is the middle-left cell. Whatever lands there becomes the
		// highlighted image.
		if (x == 0 && y==Puzzle.width){
			//this is the last movement, so update the last image choose
			lastImage = imageSource;
		}
		//Reset et position of the image
		imageSource.invalidate();
		if (mov.path != null) {
			ImageView imageDest = mov.destImage;
			//new path of animation to be perform
			PathAnimation anim = new PathAnimation(mov.path);
			//duration in ms
			anim.setDuration(250L);
			// Keeps the end position until the next onAnimationEnd clears it and sets margins.
			anim.setFillAfter(true);
			//call recrusively
			anim.setAnimationListener(new FinalAnimation(queue));
			//bring to front for the the call to setOnTop in this child can be succed
			Puzzle.board_layout.bringChildToFront(imageDest);
			imageDest.startAnimation(anim);
		}
		else {
			//the last animation was done
			updateImages(lastImage, true);
			Puzzle.show_pico.setVisibility(View.VISIBLE);
			//this image will pop on the screen, so deffine its new position in width 
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) lastImage.getLayoutParams();
			// Widens by 8%, truncated. With width 200 that is 200 + 16 = 216; with 130 it is 130 +
			// 10 = 140.
			params.width = Puzzle.width + (int)(Puzzle.width*0.08);
			lastImage.setLayoutParams(params);
			//update the image
			Puzzle.board_layout.invalidate();
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {	
	}
	/**
	 * Update an image into the puzzle, it take two posibilities color or not color for the image to put in
	 * @param image
	 * 		 Image to update in the puzzle
	 * @param color
	 * 		 True if we want a color image or false for a black and white version of the the image
	 */
	static void updateImages(ImageView image, boolean color){
		//the puzzle will be in a black and white color
		if (!color){
			//Return to their original width
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) image.getLayoutParams();
			// Undoes the 8% widening from the end of the previous chain.
			params.width = Puzzle.width;
			image.setLayoutParams(params);
			//Define the back not red and not highlighted
			Puzzle.image6_layout.setBackgroundResource(R.drawable.puzzle6default);
			Puzzle.puzzle_title.setText("");
			Puzzle.puzzle_details.setText("");
			Puzzle.image6_line.setVisibility(View.INVISIBLE);
			Puzzle.show_pico.setVisibility(View.INVISIBLE);
			Puzzle.arrow_image.setVisibility(View.INVISIBLE);
			Puzzle.btn_play.setVisibility(View.INVISIBLE);
			//its start perform the animation in the puzzle
			Puzzle.setIsPerfAnim(true);
		}
		else{
			// The end of the chain widens whatever is stored here.
			lastImage = image;
			// Keeps the marker drawn over the thumbnails.
			Puzzle.board_layout.bringChildToFront(Puzzle.show_pico);
			Puzzle.image6_layout.setBackgroundResource(R.drawable.puzzle_red);
			Puzzle.image6_line.setVisibility(View.VISIBLE);
			Puzzle.arrow_image.setVisibility(View.VISIBLE);
			Puzzle.setIsPerfAnim(false);
		}

		//Check which is the image in order to update with the right image name 
		switch (image.getId()) {
		// imageView1 to 5 use colorImages and bwImages at index 0 to 4 but categories at index 1
		// to 5. Index 0 is only read for its hijos. Any other id changes only the shared widgets
		// above.
		case R.id.imageView1:
			if (color){
				//put the color image
				image.setBackgroundResource(colorImages[0]);
				// CREAR EN ID, CAMBIAR DE NOMBRE A LAS CATEGORIAS
				Puzzle.puzzle_title.setText(CLMApplication.categories.get(1).getName());
				setDescText(CLMApplication.categories.get(1).getDescripcion());
			}
			else image.setBackgroundResource(bwImages[0]);
			break;
		case R.id.imageView2:
			if (color){
				//put the color image
				image.setBackgroundResource(colorImages[1]);
				Puzzle.puzzle_title.setText(CLMApplication.categories.get(2).getName());
				setDescText(CLMApplication.categories.get(2).getDescripcion());
			}
			else image.setBackgroundResource(bwImages[1]);
			break;
		case R.id.imageView3:
			if (color){
				image.setBackgroundResource(colorImages[2]);
				Puzzle.puzzle_title.setText(CLMApplication.categories.get(3).getName());
				setDescText(CLMApplication.categories.get(3).getDescripcion());
			}
			else image.setBackgroundResource(bwImages[2]);
			break;
		case R.id.imageView4:
			if (color){			
				//put the color image
				image.setBackgroundResource(colorImages[3]);
				Puzzle.puzzle_title.setText(CLMApplication.categories.get(4).getName());
				setDescText(CLMApplication.categories.get(4).getDescripcion());
			}
			else image.setBackgroundResource(bwImages[3]);
			break;
		case R.id.imageView5:
			if (color){
				//put the color image
				image.setBackgroundResource(colorImages[4]);
				Puzzle.puzzle_title.setText(CLMApplication.categories.get(5).getName());
				setDescText(CLMApplication.categories.get(5).getDescripcion());
			}
			else image.setBackgroundResource(bwImages[4]);			
			break;
		default:
			break;
		}
	}
	/**
	 * Set the text in the puzzle put into color the images
	 * @param text
	 * 		  The text to appear in the ribbon
	 */
	public static void setDescText(String text){
		Puzzle.puzzle_details.setText(text);
	}


}
