package com.bradetix.model;

/** A news article of the BradeTix server; Link names its page (GetArticle?art=Link). */
public class Article {
	private String Theme;
	private String Date;
	private String Title;
	private String Link;

	public String getTheme() { return Theme; }
	public void setTheme(String theme) { this.Theme = theme; }
	public String getDate() { return Date; }
	public void setDate(String date) { this.Date = date; }
	public String getTitle() { return Title; }
	public void setTitle(String title) { this.Title = title; }
	public String getLink() { return Link; }
	public void setLink(String link) { this.Link = link; }
}
