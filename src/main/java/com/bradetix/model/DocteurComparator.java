/*
 * Orders Docteur objects by getNom using String.compareTo, with the result reduced to -1, 0 or 1.
 */
package com.bradetix.model;

import java.util.Comparator;

public class DocteurComparator implements Comparator<Docteur> {
	public int compare(Docteur d1, Docteur d2) {
		return d1.getNom().compareTo(d2.getNom()) < 0 ? -1
				: d1.getNom().compareTo(d2.getNom()) > 0 ? 1 : 0;
	}
}
