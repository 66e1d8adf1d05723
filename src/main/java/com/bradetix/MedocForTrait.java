/*
 * Row model for MedocForTraitAdapter: label text, a second string N shown in the Number field, and
 * an image resource id.
 */
package com.bradetix;

public class MedocForTrait {

	public MedocForTrait() {		
	}
	   
    public MedocForTrait(String text, String n, int icon) {
		this.Text = text;
		this.N = n;
		this.Icon = icon;
	}
    public String Text;
    public String N;
    public int Icon;
}
