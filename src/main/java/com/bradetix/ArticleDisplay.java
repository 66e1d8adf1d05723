/*
 * One article list row: theme, date and title text plus the drawable id shown as its divider.
 */
package com.bradetix;

public class ArticleDisplay {

	public String Theme;
	public String Date;
	public int Icon1;
	public String Title;

	public ArticleDisplay() { }

	public ArticleDisplay(String theme, String date, int icon1, String title) {
		this.Theme = theme;
		this.Date = date;
		this.Icon1 = icon1;
		this.Title = title;
	}

}
