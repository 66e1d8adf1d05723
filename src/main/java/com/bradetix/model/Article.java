package com.bradetix.model;

/** A news article of the BradeTix server. */
public class Article {
	private String Theme;
	private String Date;
	private String Title;

	public String getTheme() { return Theme; }
	public void setTheme(String theme) { this.Theme = theme; }
	public String getDate() { return Date; }
	public void setDate(String date) { this.Date = date; }
	public String getTitle() { return Title; }
	public void setTitle(String title) { this.Title = title; }
}
