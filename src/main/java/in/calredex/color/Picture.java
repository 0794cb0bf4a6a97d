/*
 * Holds one row of picture data (drawable ID, layout flag, level, city, five wrong place names and
 * a hint) and builds the answer list for it. The constructor runs initialize, which leaves four
 * places, three alternatives plus the city, ordered by rendered width; remove2Alternatives can
 * then cut this list to two.
 */
package in.calredex.color;

import android.content.Context;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class Picture extends WithRandom {
	
	private int pictureID;
	private int level;
	private String city;
	private String hintText;
	private List<String> alternatives;
	private List<String> places;	
	private boolean topLayout ; 
	
	public boolean isTopLayout() {
		return topLayout;
	}

	Picture(Context ctx, int pictureIndex, String[] data) {
		pictureID = ctx.getResources().getIdentifier("p"+ pictureIndex, "drawable", ctx.getPackageName());
		// A first field of 0 means the top layout; any other number means not.
		topLayout = (Integer.parseInt(data[0]) == 0);
		level = Integer.parseInt(data[1]);
		city = data[2];
		alternatives = Arrays.asList(data[3],data[4],data[5],data[6],data[7]);
		hintText = data[8];
		initialize();
	}
	
	public int getResourceID() {
		return pictureID;
	}
	
	public int getLevel() {
		return level;
	}
	
	public String getCity() {
		return city;
	}
	
	public String getHint() {
		return hintText;
	}
	
	/*
	 * This method will remove two of the alternate location options,
	 * add the correct city and invoke the length-comparator
	 */
	public void initialize() {
		// Two random names are removed from the five alternatives, leaving three, and adding the
		// city makes four.
		places = new ArrayList<String> (alternatives);
		places.remove(rnd.nextInt(places.size()));
		places.remove(rnd.nextInt(places.size()));
		places.add(city);
		// Shuffling before the stable sort puts names of equal width in random order.
		Collections.shuffle(places);
		Collections.sort(places, new LengthComparator(!topLayout));
	}
	
	public void remove2Alternatives() {
		List<String> tmp = new ArrayList<String> (places);
		// Leaves the three alternatives and keeps one at random; in the resulting fixed-size list
		// the city is always second.
		tmp.remove(city);
		places = Arrays.asList(
				tmp.get(rnd.nextInt(3)) ,
				city
				);
	}
	
	public List<String>getPlacesList() {	
		return places;		
	}
	
	/*
	 * Orders the places by their displayed text width,
	 * ascending unless topLayout is set.
	 */
	private class LengthComparator implements Comparator<String> {
		Paint p;
		boolean ascending;
		
		public LengthComparator(boolean asc) {
			p = new Paint();
			ascending = asc;
			p.setTextSize(100);
		}	
		
		@Override
		public int compare(String lhs, String rhs) {
			// Swapping the operands reverses the order; with ascending set, "ROMA" comes before
			// "AMSTERDAM" because it measures narrower.
			String left = (ascending) ? lhs : rhs;
			String right = (!ascending) ? lhs : rhs;
			return displayLength(left) > displayLength(right) ? 1 : 
				(displayLength(left) < displayLength(right) ? -1 : 0);
		}
		
		/**
		 * Width is measured on upper-cased text at a fixed size of 100, and only the relative
		 * widths matter.
		 */
		private float displayLength(String in) {
			return p.measureText(in.toUpperCase(Locale.US));
		}
	}
}
