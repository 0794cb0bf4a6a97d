/*
 * Hands out the added pictures in random order with no repeats until every one has been drawn,
 * then refills from the drawn ones and starts a new round.
 */
package in.calredex.color;

import java.util.ArrayList;
import java.util.List;

public class CommonLevelPictures extends WithRandom {
		//-----------------------------
		// Used for common levels some
		// values that are necessary
		//-----------------------------
		
	
		int level;
		List<Picture> usedPictures;
		List<Picture> unusedPictures;
	
		public CommonLevelPictures (int level) {
			this.level = level;
			usedPictures = new ArrayList<Picture>();
			unusedPictures = new ArrayList<Picture>();
		}
		
		public void addUnused(Picture pic) {
			unusedPictures.add(pic);
		}
		
		public Picture getMeARandomUnusedPicture() {
			// Once all are drawn, the used list becomes the unused pool; if nothing was ever
			// added, both are empty and nextInt(0) throws IllegalArgumentException.
			if (unusedPictures.size() == 0) {
				unusedPictures = usedPictures;
				usedPictures = new ArrayList<Picture>();
			}
			Picture pic = unusedPictures.get(rnd.nextInt(unusedPictures.size()));
			// Removes by equality, so only the first matching entry moves to the used list.
			unusedPictures.remove(pic);
			usedPictures.add(pic);
			return pic;
		}
	}
