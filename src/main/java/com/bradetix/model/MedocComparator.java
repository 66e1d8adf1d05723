/*
 * Orders Medoc objects by name using String.compareTo, with the result reduced to -1, 0 or 1.
 */
package com.bradetix.model;

import java.util.Comparator;

public class MedocComparator implements Comparator<Medoc> {
	public int compare(Medoc m1, Medoc m2) {
		return m1.getName().compareTo(m2.getName()) < 0 ? -1
				: m1.getName().compareTo(m2.getName()) > 0 ? 1 : 0;
	}
}
