package com.app.clm.puzzle;

import android.graphics.Path;
import android.widget.ImageView;

import com.app.clm.Puzzle;

import java.util.ArrayList;

/**
 * Class with which'all can perform the movement of the puzzle 
 *
 */
public class PerformAnimations {
	static String tag = "PerformAnimations";
	/**
	 * Find where is the button in the panel that was selected
	 * @param btnPressed
	 * 		 Id of the button pressed
	 * @return Button location in the puzzle
	 * 		   0 if the button doesn't exist in the matriz
	 *		   1 UP_LEFT <br>
	 *		   2 UP_RIGHT <br>
	 *		   3 MIDDLE <br>
	 *		   4 DOWN_LEFT <br>
	 *		   5 DOWN_RIGHT <br>
	 */
	public static int findButtonLocation(int btnPressed){
		// matriz is 3 rows by 2 columns. Every cell is scanned, so with a duplicate id the last
		// match wins. The result stays 0 when the id is absent. Either middle cell gives 3.
		int positionOfMatrix = 0;
		for (int i=0; i<3; i++){
			for (int j=0; j<2; j++){
				if (Puzzle.matriz[i][j] == btnPressed){
					if (i == 0){
						if (j==0)
							positionOfMatrix = 1;
						else positionOfMatrix = 2;
					}
					else if (i== 1)
						positionOfMatrix = 3;
					else if (j == 0)
						positionOfMatrix = 4;
					else positionOfMatrix = 5;
				}
			}
		}
		return positionOfMatrix;
	}
	
	/**
	 * Find the movement scheme for the puzzle
	 * @param positionOfMatrix
	 * 		 The position in the matriz of the puzzle to be perform the animation
	 * @param images
	 * 		  ImageView objects from the puzzle
	 */
	public static void prepare(int positionOfMatrix, ImageView[] images){
		// w is one cell's size in pixels. coor lists three cells as row, column pairs; mov holds
		// the four path offsets; where holds the landing margins as x, y.
		int w = Puzzle.width;
		switch (positionOfMatrix) {
		// Positions 0 and 3 do nothing; the middle row never rotates.
		case 0:
			break;
		case 1:
			// Cells middle-left, up-left and up-right. Their images rotate one step through the
			// middle-right spot.
			int[] coor1 = {1, 0, 0, 0, 0, 1};
			int[][] mov1 = {{w, 0}, {0, w}, {-w, 0}, {0, -w}};
			int[][] where1 = {{w, w}, {0, w}, {0, 0}, {w, 0}};
			select(coor1, images, mov1, where1, 1);
			break;
		case 2:
			int[] coor2 = {0, 1, 0, 0, 1, 0};
			int[][] mov2 = {{0, w}, {w, 0}, {0, -w}, {-w, 0}};
			int[][] where2 = {{w, w}, {w, 0}, {0, 0}, {0, w}};
			select(coor2, images, mov2, where2, 2);
			break;
		case 3:
			break;
		case 4:
			int[] coor4 = {1, 0, 2, 0, 2, 1};
			int[][] mov4 = {{w, 0}, {0, -w}, {-w, 0}, {0, w}};
			int[][] where4 = {{w, w}, {0, w}, {0, w*2}, {w, w*2}};
			select(coor4, images, mov4, where4, 4);
			break;
		case 5:
			int[] coor5 = {2, 1, 2, 0, 1, 0};
			int[][] mov5 = {{0, -w}, {w, 0}, {0, w}, {-w, 0}};
			int[][] where5 = {{w, w}, {w, w*2}, {0, w*2}, {0, w}};
			select(coor5, images, mov5, where5, 5);
			break;
		default:
			break;
		}

	}
	/**
	 * Select the components for the puzzle movement, and makes changes in the matriz of the puzzle
	 * @param coor
	 * 		  Coordinates about the button selected
	 * @param images
	 * 		   Image thumbnails 
	 * @param mov
	 * 		  Movement coordinates by direction
	 * @param where
	 * 	      Thumbnail final position in the puzzle
	 * @param positionNumber
	 * 		   The position in the matriz of the puzzle to be perform the animation
	 */
	public static void select(int[] coor, ImageView images[], int[][] mov, int[][] where, int positionNumber){
		//each movement will take place with 3 object
		ImageView[] imagesToOp = new ImageView[3];
		int counter = 0;
		// coor must hold six values: a row and a column for each of three cells.
		for (int i = 0; i < 6; i+=2){
			int x = coor[i];
			int y = coor[i+1];
			int content = Puzzle.matriz[x][y];
			//loof for the image with the id specified

			for (int j = 0; j < images.length; j++){
				// Every visited cell must hold the id of one image; otherwise that slot stays
				// null.
				if (images[j].getId() == content){
					//recompose the positions of the temporaty matriz
					imagesToOp[counter++] = images[j];
					break;
				}
			}
		}
		//UPDATE THE NEW MATRIZ OF THE PUZZLE
		int temp;
		// Rotated only after imagesToOp is filled, so the images keep their order from before the
		// move. Case 1 with a at [0][0], b at [0][1] and c at [1][0] ends with b, c, a there.
		switch (positionNumber) {
		// change animation type
		case 0:
			break;
		case 1:
			temp = Puzzle.matriz[1][0];
			Puzzle.matriz[1][0] = Puzzle.matriz[0][0];
			Puzzle.matriz[0][0] = Puzzle.matriz[0][1];
			Puzzle.matriz[0][1] = temp;

			break;
		case 2:
			temp = Puzzle.matriz[0][1];
			Puzzle.matriz[0][1] = Puzzle.matriz[0][0];
			Puzzle.matriz[0][0] = Puzzle.matriz[1][0];
			Puzzle.matriz[1][0] = temp;

			break;
		case 3:
			break;
		case 4:
			temp = Puzzle.matriz[1][0];
			Puzzle.matriz[1][0] = Puzzle.matriz[2][0];
			Puzzle.matriz[2][0] = Puzzle.matriz[2][1];
			Puzzle.matriz[2][1] = temp;

			break;
		case 5:
			temp = Puzzle.matriz[2][1];
			Puzzle.matriz[2][1] = Puzzle.matriz[2][0];
			Puzzle.matriz[2][0] = Puzzle.matriz[1][0];
			Puzzle.matriz[1][0] = temp;
			break;
		default:
			break;

		}
		perform(imagesToOp, mov, where, positionNumber);
	}
	/**
	 *  Perform the animation for the puzzle
	 * @param images
	 * 		  Image thumbnails
	 * @param mov
	 * 		  Movement coordinates by direction
	 * @param where
	 * 		  Thumbnail final position in the puzzle
	 * @param posNum
	 * 		  The position in the matriz of the puzzle to be perform the animation
	 */
	public static void perform(ImageView[] images, int mov[][],
			int[][] where, int posNum) {
		// Order matters: each entry pins the image just animated and names the next one to
		// animate.
		ArrayList<Movement> queue = new ArrayList<Movement>();
		Path path = new Path();
		path.lineTo(mov[0][0], mov[0][1]);
		Path path1 = new Path();
		path1.lineTo(mov[1][0], mov[1][1]);

		Movement mov1 = new Movement(images[0], images[1], path1, where[0][0],
				where[0][1]);

		queue.add(mov1);
		Path path2 = new Path();
		path2.lineTo(mov[2][0], mov[2][1]);

		Movement mov2 = new Movement(images[1], images[2], path2, where[1][0],
				where[1][1]);

		queue.add(mov2);
		Path path3 = new Path();
		path3.lineTo(mov[3][0], mov[3][1]);
		Movement mov3 = new Movement(images[2], images[0], path3, where[2][0],
				where[2][1]);

		queue.add(mov3);

		// Null path ends the chain. images[0] moves twice: first to where[0], then by mov[3] to
		// where[3].
		Movement mov4 = new Movement(images[0], null, null, where[3][0],
				where[3][1]);

		queue.add(mov4);

		//image selected changes
		if (posNum == 1 || posNum == 4){
			//and the next image appear in black and white 
			FinalAnimation.updateImages(images[0], false);

		} else{
			// The dimmed image is always the one that started middle-left: images[0] for positions
			// 1 and 4, images[2] for 2 and 5.
			FinalAnimation.updateImages(images[2], false);
		}
		// images[0] passes over the others, so it is drawn on top.
		Puzzle.board_layout.bringChildToFront(images[0]);
		PathAnimation anim = new PathAnimation(path);
		// Four steps of 250 ms each, so one rotation takes about a second.
		anim.setDuration(250L);
		anim.setFillAfter(true);
		anim.setAnimationListener(new FinalAnimation(queue));
		images[0].startAnimation(anim);

	}
}
