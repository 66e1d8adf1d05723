/*
 * Orders Boite objects by name using String.compareTo, with the result reduced to -1, 0 or 1.
 */
package com.bradetix.model;

import java.util.Comparator;

public class BoiteComparator implements Comparator<Boite> {
	public int compare(Boite b1, Boite b2) {
		return b1.getName().compareTo(b2.getName()) < 0 ? -1
				: b1.getName().compareTo(b2.getName()) > 0 ? 1 : 0;
	}
}
