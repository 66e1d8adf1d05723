/*
 * Row model for MedocForBoiteAdapter: label text and image resource id.
 */
package com.bradetix;

public class MedocForBoite {
	
	public MedocForBoite() {}
	   
    public MedocForBoite(String text, int icon) {
    	this.Text = text;
		this.Icon = icon;
	}
    public String Text;
    public int Icon;
}
