/*
 * Row data for the time list: the shown text and an icon drawable id.
 */
package com.bradetix;

public class TimeForMedoc
{
	public String Text;
	public int Icon;

	public TimeForMedoc()
	{
		
	}
	
	public TimeForMedoc(String text, int icon)
	{
		this.Text = text;
		this.Icon = icon;
	}
}
