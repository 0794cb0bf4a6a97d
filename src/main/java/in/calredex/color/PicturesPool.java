/*
 * Builds every Picture from the raw rows once and files each one both by row position and in one
 * of four level groups, from which callers draw unused pictures by level.
 */
package in.calredex.color;

import android.content.Context;

import java.util.Random;

public class PicturesPool extends WithRandom {

	/**
	 * Slot k holds level k+1, so a picture's level must be 1 to 4.
	 */
	CommonLevelPictures levels[] = new CommonLevelPictures[4];
	Picture[] picturesByIndex;
	
	public PicturesPool(Context ctx, String[][] rawData) {		
		int i;		
		picturesByIndex = new Picture[rawData.length];
		for (i=0; i<4; i++)
			levels[i] = new CommonLevelPictures(i); // init each level to avoid nulls

		for (i=0; i<rawData.length; i++) {
			String[] pictureData = rawData[i];
			// The index is i+1 because the drawables are named from p1 upward.
			Picture pic = new Picture(ctx, i+1, pictureData);	
			addNewPictureByLevel(pic);
			addNewPictureByIndex(i, pic);
		}
	}

	public Picture getMeARandomUnusedPicture(Random rnd, int level) {
		// Levels are 1-based, so level 1 reads slot 0.
		return levels[level-1].getMeARandomUnusedPicture();		
	}

	public Picture getMeAPictureByIndex(int index) {
		return picturesByIndex[index];		
	}

	private void addNewPictureByLevel(Picture pic) {
		levels[pic.getLevel()-1].addUnused(pic);		
	}

	private void addNewPictureByIndex(int index, Picture pic) {
		picturesByIndex[index] = pic;		
	}
	

}
