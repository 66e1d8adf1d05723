package com.bradetix;

public class TraitDisplay
{
	public String Name;
	public String Date1;
	public String Date2;
	public String type;
	public int TextId;
	public int Icon1;
	public int Icon2;
	public int Icon3;
	public int Icon4;
	public boolean Hide;
	
	public TraitDisplay()
	{
		
	}
	
	/**
	 * s4 is a string resource id, s5 to s8 are drawable ids, and s9 true hides the delete image.
	 */
	public TraitDisplay(String s1, String s2, String s3, String type, int s4, int s5, int s6, int s7, int s8, boolean s9)
	{
		this.Name = s1;
		this.Date1 = s2;
		this.Date2 = s3;
		this.type = type;
		this.TextId = s4;
		this.Icon1 = s5;
		this.Icon2 = s6;
		this.Icon3 = s7;
		this.Icon4 = s8;
		this.Hide = s9;
	}
	

}
