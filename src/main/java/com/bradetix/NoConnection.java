/*
 * Row model for NoConnectionAdapter: message text, warning image resource id and a hide flag.
 */
package com.bradetix;

public class NoConnection {
	
	public NoConnection() {
	}
	   
    public NoConnection(String content, int icon1, boolean hide) {
    	this.Content = content;
    	this.Icon1 = icon1;
   		this.Hide = hide;
	}
    public String Content;
    public int Icon1;
    public boolean Hide;
}
