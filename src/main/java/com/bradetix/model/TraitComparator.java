/*
 * Orders Trait objects by name using String.compareTo, with the result reduced to -1, 0 or 1.
 */
package com.bradetix.model;

import java.util.Comparator;

public class TraitComparator implements Comparator<Trait> {
	public int compare(Trait t1, Trait t2) {
		return t1.getName().compareTo(t2.getName()) < 0 ? -1
				: t1.getName().compareTo(t2.getName()) > 0 ? 1 : 0;
	}
}
