/*
 * Holds the name, specialty, icon resource and hide flag for one row of the doctor list.
 */
package com.bradetix;

//Object to display Doctors properly

public class DocDisplay {

	public String Name;
	public String Spec;
	public int Icon1;
	public boolean Hide;

	public DocDisplay() {
	}

	public DocDisplay(String name, String spec, int icon1, boolean hide) {
		super();
		this.Name = name;
		this.Spec = spec;
		this.Icon1 = icon1;
		this.Hide = hide;
	}

}
