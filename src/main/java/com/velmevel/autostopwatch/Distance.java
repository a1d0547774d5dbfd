/*
 * Maps a fixed set of fourteen run distances in meters, metric and mile-based, to display labels,
 * and tests whether a distance belongs to that set. The same set is listed separately in each of
 * the three methods, so a distance added to one list has to be added to the other two for them to
 * agree.
 */
package com.velmevel.autostopwatch;

public class Distance {

	/*----------------------------------------------------
	 * Checks is the given distance const values
	 */

	public static boolean isStandartDistance(float distance) {
		// The comparison is exact on floats, so 1609.5 is not standard. The mile entries are meter
		// values, as the labels below show.
		if (distance == 300 || distance == 500 || distance == 800
				|| distance == 1000 || distance == 1500 || distance == 2000
				|| distance == 3000 || distance == 5000 || distance == 10000
				|| distance == 1609 || distance == 2415 || distance == 3218
				|| distance == 4827 || distance == 8045)
			return true;
		return false;
	}

	/*----------------------------------------------------
	 * Text counterpart to the distances
	 */

	public static String getDistanceString(int distance) {
		// Covers the same fourteen distances as isStandartDistance. Any other value falls through
		// to a plain meter count, so 1200 gives "1200m".
		switch (distance) {
		case 300:
			return "300m";
		case 500:
			return "500m";
		case 800:
			return "800m";
		case 1000:
			return "1000m";
		case 1500:
			return "1500m";
		case 2000:
			return "2000m";
		case 3000:
			return "3000m";
		case 5000:
			return "5 km";
		case 10000:
			return "10 km";
		case 1609:
			return "1 mile";
		case 2415:
			return "1.5 miles";
		case 3218:
			return "2 miles";
		case 4827:
			return "3 miles";
		case 8045:
			return "5 miles";
		}
		return Integer.toString(distance) + "m";
	}

	/*----------------------------------------------------
	 * Text counterpart to the distances
	 */

	public static String getDistanceStringF(float distance) {
		// This is the float counterpart of getDistanceString and uses the same labels and order.
		String dstring;
		if (distance == 300) {
			dstring = "300m";
		} else if (distance == 500) {
			dstring = "500m";
		} else if (distance == 800) {
			dstring = "800m";
		} else if (distance == 1000) {
			dstring = "1000m";
		} else if (distance == 1500) {
			dstring = "1500m";
		} else if (distance == 2000) {
			dstring = "2000m";
		} else if (distance == 3000) {
			dstring = "3000m";
		} else if (distance == 5000) {
			dstring = "5 km";
		} else if (distance == 10000) {
			dstring = "10 km";
		} else if (distance == 1609) {
			dstring = "1 mile";
		} else if (distance == 2415) {
			dstring = "1.5 miles";
		} else if (distance == 3218) {
			dstring = "2 miles";
		} else if (distance == 4827) {
			dstring = "3 miles";
		} else if (distance == 8045) {
			dstring = "5 miles";
		} else {
			// The cast truncates, so 1609.9 misses the "1 mile" branch and yields "1609m".
			dstring = Integer.toString((int) distance);
			dstring += "m";
		}
		return dstring;
	}

}
