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
	 * textId is a string resource id, icon1 to icon4 are drawable ids, and hide true hides the
	 * delete image.
	 */
	public TraitDisplay(String name, String date1, String date2, String type, int textId,
			int icon1, int icon2, int icon3, int icon4, boolean hide)
	{
		this.Name = name;
		this.Date1 = date1;
		this.Date2 = date2;
		this.type = type;
		this.TextId = textId;
		this.Icon1 = icon1;
		this.Icon2 = icon2;
		this.Icon3 = icon3;
		this.Icon4 = icon4;
		this.Hide = hide;
	}
	

}
