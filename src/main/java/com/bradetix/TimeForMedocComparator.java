package com.bradetix;

import java.util.Comparator;

/* Classe de comparaison permettant de trier la liste des heures par texte croissant */
public class TimeForMedocComparator implements Comparator<TimeForMedoc>
{
	/**
	 * Plain string order, which matches time order only for fixed-width text: "9:30" sorts after
	 * "10:00".
	 */
	public int compare(final TimeForMedoc t1, final TimeForMedoc t2)
    {
        final int BEFORE = -1;
        final int EQUAL = 0;
        final int AFTER = 1;
        
        if(t1.Text.compareTo(t2.Text) < 0)
        	return BEFORE;
        else if(t1.Text.compareTo(t2.Text) > 0)
            return AFTER;
        else
        	return EQUAL;
    }
}
