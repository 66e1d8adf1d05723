/*
 * Row model for MedocDisplayAdapter: name, date and quantity texts, three image resource ids, and
 * a flag that hides the delete icon.
 */
package com.bradetix;

public class MedocDisplay 
{
	public MedocDisplay() {   
	}
	   
    public MedocDisplay(String name, String date, String qte, int icon1, int icon2, int icon3, boolean hide) {
    	this.Name = name;
    	this.Date = date;
    	this.Qte = qte;
    	this.Icon1 = icon1;
    	this.Icon2 = icon2;
    	this.Icon3 = icon3;
    	this.Hide = hide;
    }
    public String Name;
    public String Date;
    public String Qte;
    public int Icon1;
    public int Icon2;
    public int Icon3;
    public boolean Hide;
}
