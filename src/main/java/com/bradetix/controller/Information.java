/*
 * Downloads a drug page and pulls a name and a description out of its HTML into a Medoc. useRegex
 * reads the page line by line. On a line that contains "Désignation" but not "Historique", it
 * passes that line to getName and then passes the reader to getDesc, which consumes the next line.
 * Both helpers use one pattern that matches the text between a '>' and the next '<'.
 */
package com.bradetix.controller;

import com.bradetix.model.Medoc;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Information {
	
	/**
	 * 這是使用正規表示式的方法
	 * 
	 * @return
	 * @throws IOException
	 */
	static Medoc useRegex(String link) throws IOException {
		
		Medoc medoc = new Medoc();
		
		/* 找出關鍵字 */
		String value = "D\u00e9signation";
		
		/* 宣告正規表示式 */
		Pattern pNum = Pattern.compile(">[^<]+<");
		
		URL url = null;
		
		try {
			// A malformed link leaves url null, so openConnection throws and the general catch
			// below returns the still-empty Medoc.
			url = new URL(link);
		} catch (MalformedURLException e1) {
		}
		
		HttpURLConnection urlc;
		try {
			urlc = (HttpURLConnection) url.openConnection();
			// The drug site writes its pages in Latin-1.
			BufferedReader in = new BufferedReader(new InputStreamReader(urlc.getInputStream(), "ISO-8859-1"));
			
			String inputLine;
			while ((inputLine = in.readLine()) != null) {
				// Each qualifying line overwrites the earlier values, so the last match on the
				// page wins; the line that getDesc reads is never checked by this loop.
				if (inputLine.contains(value) && (!inputLine.contains("Historique"))) {
					medoc.setName(getName(inputLine, pNum));
					medoc.setDesc(getDesc(in, pNum));
				}
			}
			
			in.close();
			urlc.disconnect();
		} catch (Exception e) {
			
		}
		
		return medoc;
	}
	
	/**
	 * 取出藥品名
	 * 
	 * @param inputLine
	 * @param pNum
	 * @return
	 */
	public static String getName(String inputLine, Pattern pNum) {
		String name = "Nom";
		String value = "D\u00e9signation";
		Matcher m = pNum.matcher(inputLine);
		String matchStr = null;
		
		// Keeps the last segment that has no colon and no keyword. Example: "<td>Désignation
		// :</td><td> Name 500 </td>" yields ">Désignation :<", which is skipped, and "> Name 500
		// <", which trims to "Name 500". With no such segment the default "Nom" is returned.
		while (m.find()) {
			matchStr = m.group();
			matchStr = matchStr.substring(1, matchStr.length() - 1);
			
			if ((matchStr.contains(":")) || (matchStr.contains(value)))
				;  // skip labels and the keyword itself
			else {
				name = matchStr.trim();
			}
		} // while(m.find())
		return name;
	}
	
	/**
	 * 獲取藥品描述
	 * 
	 * @param in
	 * @param pNum
	 * @return
	 * @throws IOException
	 */
	public static String getDesc(BufferedReader in, Pattern pNum) throws IOException {
		String desc = "Description";
		// Reads only the one line after the keyword line, and the last text segment on it becomes
		// the description; with no segment, "Description" is returned.
		String inputLine = in.readLine();
		
		Matcher m = pNum.matcher(inputLine);
		String matchStr = null;
		
		while (m.find()) {
			matchStr = m.group();
			matchStr = matchStr.substring(1, matchStr.length() - 1);
			desc = matchStr.trim();
		}
		
		return desc;
	}
	
	/**
	 * 編碼
	 * 
	 * @param value
	 * @return
	 */
	public static String encodeStr(String value) {
		
		String s = null;
		byte[] ptext = null;
		
		try {
			// Example: the two characters "Ã©" become the bytes C3 A9, which UTF-8 reads as "é".
			ptext = value.getBytes("ISO-8859-1");
		} catch (UnsupportedEncodingException e) {
			;
		}
		
		try {
			s = new String(ptext, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			;
		}
		
		return s;
	}
	
}
