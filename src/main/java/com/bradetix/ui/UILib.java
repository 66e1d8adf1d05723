/*
 * Turns model lists into display rows for list screens, builds fixed sample lists, and supplies
 * the date and time string helpers that decide when a treatment applies. The get...ListName
 * methods map each model object, in order, to a display object made of its fields plus drawable or
 * string resource ids. The Manage...DeleteIcon methods build the same rows but pass false as the
 * final flag for the row at index pos when hide is set. The date helpers all work on zero-padded
 * dd/mm/yyyy and HH:mm strings: SetDateFormat and SetTimeFormat produce them, compareDate orders
 * them, and traitInUse combines compareDate with takePill.
 */
package com.bradetix.ui;

import com.bradetix.ArticleDisplay;
import com.bradetix.BoiteDisplay;
import com.bradetix.DocDisplay;
import com.bradetix.MedocDisplay;
import com.bradetix.R;
import com.bradetix.TraitDisplay;
import com.bradetix.controller.ControllerLib;
import com.bradetix.model.Article;
import com.bradetix.model.Boite;
import com.bradetix.model.Docteur;
import com.bradetix.model.Medoc;
import com.bradetix.model.Trait;
import com.bradetix.model.Utilisateur;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class UILib {
	
	
	/**
	 * 獲取藥品清單
	 * @param list_medoc
	 * @return
	 */
	public static ArrayList<MedocDisplay> getMedocListName(ArrayList<Medoc> list_medoc) {
		// The quantity is wrapped in parentheses, so qte 2 shows as "(2)". A null list or a
		// throwing getter is caught and printed, and the rows built so far are returned, which may
		// be an empty list.
		ArrayList<MedocDisplay> list = new ArrayList<MedocDisplay>();

		try {
			MedocDisplay md;

			for (Medoc m : list_medoc) {

				md = new MedocDisplay(m.getName(),
						m.getDate(),
						"(" + String.valueOf(m.getQte()) + ")",
						R.drawable.green,
						R.drawable.red,
						R.drawable.delete,
						true);
				list.add(md);
			}

		} catch (Exception e) {
			System.out.println(e.toString());
		} // try..catch

		return list;
	} // ArrayList<MedocDisplay> getMedocListName(ArrayList<Medoc> list_medoc)

	/**
	 * 獲取文章清單
	 * @param list_article
	 * @return
	 */
	public static ArrayList<ArticleDisplay> getArticleListName(
			ArrayList<Article> list_article) {
		// One row per article, holding theme, date, the separator drawable id and the title; it
		// has no final flag, unlike the other row types.
		ArrayList<ArticleDisplay> list = new ArrayList<ArticleDisplay>();

		try {
			ArticleDisplay ad;

			for (Article a : list_article) {
				ad = new ArticleDisplay(a.getTheme(),
						a.getDate(),
						R.drawable.separator,
						a.getTitle());
				list.add(ad);
			}

		} catch (Exception e) {
			System.out.println(e.toString());
		} // try..catch

		return list;
	} // getArticleListName(ArrayList<Article> list_article)

	
	/**
	 * (藥品清單)每一欄是否顯示刪除鈕
	 * @param list_medoc
	 * @param pos
	 * @param hide
	 * @return
	 */
	public static ArrayList<MedocDisplay> ManageMedocDeleteIcon(
			ArrayList<Medoc> list_medoc, int pos, boolean hide) {
		// Rebuilds every row. Only when hide is true does the row at index pos get false as its
		// last flag; every other row gets true. Example: three medicines with pos 1 and hide true
		// give true, false, true, while hide false gives all true, the same as getMedocListName. A
		// pos outside 0..size-1 matches no row.
		ArrayList<MedocDisplay> list = new ArrayList<MedocDisplay>();

		try {
			MedocDisplay md;

			// i follows the iteration order, so it equals the list index that pos refers to.
			int i=0;
			for (Medoc m : list_medoc) {
				if(hide){
					if(i==pos){
						/*指定的第幾次被點擊*/
						md = new MedocDisplay(m.getName(),
								m.getDate(),
								"(" + String.valueOf(m.getQte()) + ")",
								R.drawable.green,
								R.drawable.red,
								R.drawable.delete,
								false);
					}else{
						/*其他次的不被點擊*/
						md = new MedocDisplay(m.getName(),
								m.getDate(),
								"(" + String.valueOf(m.getQte()) + ")",
								R.drawable.green,
								R.drawable.red,
								R.drawable.delete,
								true);
					}
				}else{
					/*全不被點擊*/
					md = new MedocDisplay(m.getName(),
							m.getDate(),
							"(" + String.valueOf(m.getQte()) + ")",
							R.drawable.green,
							R.drawable.red,
							R.drawable.delete,
							true);
				}
				
				list.add(md);
				i++;
			}
			
		} catch (Exception e) {
			System.out.println(e.toString());
		} // try..catch

		return list;
	}

	
	
	/**
	 * (醫生清單)每一欄是否顯示刪除鈕
	 * @param list_doc
	 * @param pos
	 * @param hide
	 * @return
	 */
	public static ArrayList<DocDisplay> ManageDocDeleteIcon(
			ArrayList<Docteur> list_doc, int pos, boolean hide) {
		// Same rule as ManageMedocDeleteIcon for doctors: the row at pos gets false only when hide
		// is true.
		ArrayList<DocDisplay> list = new ArrayList<DocDisplay>();

		try {
			DocDisplay dd;

			int i=0;
			for (Docteur d : list_doc) {
				
				if(hide){
					if(i==pos){
						/*指定的第幾次被點擊*/
						dd = new DocDisplay(d.getNom(),
								d.getSpe(),								
								R.drawable.delete,
								false);
					}else{
						/*其他次的不被點擊*/
						dd = new DocDisplay(d.getNom(),
								d.getSpe(),								
								R.drawable.delete,
								true);
					}
				}else{
					/*全不被點擊*/
					dd = new DocDisplay(d.getNom(),
							d.getSpe(),								
							R.drawable.delete,
							true);
				}
				
				list.add(dd);
				i++;
			}
			
		} catch (Exception e) {
			System.out.println(e.toString());
		} // try..catch

		return list;
	}
	
	
	

	/**
	 * (置物盒清單)每一欄是否顯示刪除鈕
	 * @param list_boite
	 * @param pos
	 * @param hide
	 * @return
	 */
	public static ArrayList<BoiteDisplay> ManageBoiteDeleteIcon(
			ArrayList<Boite> list_boite, int pos, boolean hide) {
		// Same rule as ManageMedocDeleteIcon for boxes: the row at pos gets false only when hide
		// is true.
		ArrayList<BoiteDisplay> list = new ArrayList<BoiteDisplay>();

		try {
			BoiteDisplay bb;

			int i=0;
			for (Boite b : list_boite) {
				
				if(hide){
					if(i==pos){
						/*指定的第幾次被點擊*/
						bb = new BoiteDisplay(b.getName(),
								b.getDesc(),								
								R.drawable.delete,
								false);
					}else{
						/*其他次的不被點擊*/
						bb = new BoiteDisplay(b.getName(),
								b.getDesc(),								
								R.drawable.delete,
								true);
					}
				}else{
					/*全不被點擊*/
					bb = new BoiteDisplay(b.getName(),
							b.getDesc(),								
							R.drawable.delete,
							true);
				}
				
				list.add(bb);
				i++;
			}
			
		} catch (Exception e) {
			System.out.println(e.toString());
		} // try..catch

		return list;
	}
	
	
	
	/**
	 * (療程清單)每一欄是否顯示刪除鈕
	 * @param list_trait
	 * @param pos
	 * @param hide
	 * @return
	 */
	public static ArrayList<TraitDisplay> ManageTraitDeleteIcon(
			ArrayList<Trait> list_trait, int pos, boolean hide) {
		// Same rule as ManageMedocDeleteIcon for treatments. Each row carries name, start, end and
		// type, plus the trait_a string id and four drawable ids.
		ArrayList<TraitDisplay> list = new ArrayList<TraitDisplay>();

		try {
			TraitDisplay td;
			int i=0;
			for (Trait t : list_trait) {

				if(hide){
					if(i==pos){
						/*指定的第幾次被點擊*/								
						td = new TraitDisplay(t.getName(),
								t.getDebut(),
								t.getFin(),
								t.getType(),
								R.string.trait_a,
								R.drawable.green,
								R.drawable.red,
								R.drawable.gray,
								R.drawable.delete,
								false);
					}else{
						/*其他次的不被點擊*/								
						td = new TraitDisplay(t.getName(),
								t.getDebut(),
								t.getFin(),
								t.getType(),
								R.string.trait_a,
								R.drawable.green,
								R.drawable.red,
								R.drawable.gray,
								R.drawable.delete,
								true);
					}
				}else{
					/*全不被點擊*/								
					td = new TraitDisplay(t.getName(),
							t.getDebut(),
							t.getFin(),
							t.getType(),
							R.string.trait_a,
							R.drawable.green,
							R.drawable.red,
							R.drawable.gray,
							R.drawable.delete,
							true);
				}
				
				list.add(td);
				i++;
			}
			
		} catch (Exception e) {
			System.out.println(e.toString());
		} // try..catch

		return list;
	}
	
	
	/**
	 * 獲取置物盒清單
	 * @param list_boite
	 * @return
	 */
	public static ArrayList<BoiteDisplay> getBoiteListName(
			ArrayList<Boite> list_boite) {
		// Every box row gets the delete drawable id and true as its final flag.
		ArrayList<BoiteDisplay> list = new ArrayList<BoiteDisplay>();

		try {
			BoiteDisplay bb;

			for (Boite b : list_boite) {
				
				bb = new BoiteDisplay(b.getName(),
						b.getDesc(),
						R.drawable.delete,
						true);
				
				list.add(bb);
			
			}

		} catch (Exception e) {
			System.out.println(e.toString());
		} // try..catch

		return list;
	} // ArrayList<BoiteDisplay> getBoiteListName(ArrayList<Boite> list_boite)

	
	/**
	 * 獲取醫生清單
	 * @param list_doc
	 * @return
	 */
	public static ArrayList<DocDisplay> getDocteurListName(
			ArrayList<Docteur> list_doc) {
		// Every doctor row carries the name and specialty, plus the delete drawable id and true as
		// its final flag.
		ArrayList<DocDisplay> list = new ArrayList<DocDisplay>();

		try {
			DocDisplay dd;

			for (Docteur d : list_doc) {

				dd = new DocDisplay(d.getNom(),
						d.getSpe(),
						R.drawable.delete,
						true);

				list.add(dd);

			}

		} catch (Exception e) {
			System.out.println(e.toString());
		} // try..catch

		return list;
	} // ArrayList<DocDisplay> getDocteurListName(ArrayList<Docteur> list_doc)

	
	/**
	 * 獲取療程清單
	 * @param list_trait
	 * @return
	 */
	public static ArrayList<TraitDisplay> getTraitListName(
			ArrayList<Trait> list_trait) {
		
		// Every treatment row gets the same resource ids as in ManageTraitDeleteIcon, with true as
		// its final flag.
		ArrayList<TraitDisplay> list = new ArrayList<TraitDisplay>();
		
		try {
			TraitDisplay td;

			for (Trait t : list_trait) {

				td = new TraitDisplay(t.getName(),
						t.getDebut(),
						t.getFin(),
						t.getType(),
						R.string.trait_a,
						R.drawable.green,
						R.drawable.red,
						R.drawable.gray,
						R.drawable.delete,
						true);
				
				list.add(td);
			}
			
		} catch (Exception e) {
			System.out.println(e.toString());
		} // try..catch

		return list;
	} // ArrayList<TraitDisplay> getTraitListName(ArrayList<Trait> list_trait)

	
	/**
	 * 產生藥品清單
	 * @return
	 */
	public static ArrayList<Medoc> generateMedocList() {
		// Six fixed medicines. Ids come from ControllerLib.genID, and every other field is
		// constant. Dates are dd/mm/yyyy, and each entry carries a list of HH:mm times.
		ArrayList<Medoc> list = new ArrayList<Medoc>();
		list.add(new Medoc(ControllerLib.genID(),
				"35c7cd6dad674ff4",
				"N1",
				"D1",
				"01/01/2012", 1,
				"ID1",
				"ID1",
				new ArrayList<String>(Arrays.asList("01:00", "06:00"))
				));
		list.add(new Medoc(ControllerLib.genID(),
				"35c7cd6dad674ff4",
				"N2",
				"D2",
				"01/01/2012", 2,
				"ID1",
				"ID1",
				new ArrayList<String>(Arrays.asList("02:00", "03:00"))
				));
		list.add(new Medoc(ControllerLib.genID(),
				"35c7cd6dad674ff4",
				"N3",
				"D3",
				"01/01/2012", 2,
				"ID1",
				"ID1",
				new ArrayList<String>(Arrays.asList("04:00", "05:00"))
				));
		list.add(new Medoc(ControllerLib.genID(),
				"35c7cd6dad674ff4",
				"N4",
				"D4",
				"01/01/2014", 1,
				"ID2",
				"ID1",
				new ArrayList<String>(Arrays.asList("06:00"))
				));
		list.add(new Medoc(ControllerLib.genID(),
				"35c7cd6dad674ff4",
				"N5",
				"D5",
				"01/01/2014", 2,
				"ID2",
				"ID2",
				new ArrayList<String>(Arrays.asList("07:00", "08:00"))
				));
		list.add(new Medoc(ControllerLib.genID(),
				"35c7cd6dad674ff4",
				"N6",
				"D6",
				"01/01/2014", 2,
				"ID2",
				"ID2",
				new ArrayList<String>(Arrays.asList("09:00", "10:00"))
				));
		return list;
	}

	/**
	 * 產生置物盒清單
	 * @return
	 */
	public static ArrayList<Boite> generateBoiteList() {
		// Four fixed boxes with ids ID1 to ID4, named B1 to B4.
		ArrayList<Boite> list = new ArrayList<Boite>();
		list.add(new Boite("ID1",
				"35c7cd6dad674ff4",
				"B1",
				"D1"
				));
		list.add(new Boite("ID2",
				"35c7cd6dad674ff4",
				"B2",
				"D2"
				));
		list.add(new Boite("ID3",
				"35c7cd6dad674ff4",
				"B3",
				"D3"
				));
		list.add(new Boite("ID4",
				"35c7cd6dad674ff4",
				"B4",
				"D4"
				));
		return list;
	}

	/**
	 * 產生療程清單
	 * @return
	 */
	public static ArrayList<Trait> generateTraitList() {
		// Four continuous ("C") treatments with dd/mm/yyyy start and end dates. Through
		// traitInUse, T2 for example counts as in use from 01/01/2013 to 01/02/2013 inclusive.
		ArrayList<Trait> list = new ArrayList<Trait>();
		list.add(new Trait("ID1",
				"35c7cd6dad674ff4",
				"T1", "D1", "C", "01/01/2013", "01/08/2013"
				));
		list.add(new Trait("ID2",
				"35c7cd6dad674ff4",
				"T2", "D2", "C", "01/01/2013", "01/02/2013"
				));
		list.add(new Trait("ID3",
				"35c7cd6dad674ff4",
				"T3", "D3", "C", "01/09/2013", "01/10/2013"
				));
		list.add(new Trait("ID4",
				"35c7cd6dad674ff4",
				"T4", "D4", "C", "01/01/2013", "01/03/2013"
				));
		return list;
	}

	/**
	 * 產生醫生清單
	 * @return
	 */
	public static ArrayList<Docteur> generateDocteurList() {
		// Three fixed doctors, each with an id, names, contact fields and a specialty.
		ArrayList<Docteur> list = new ArrayList<Docteur>();
		list.add(new Docteur("ID1",
				"35c7cd6dad674ff4",
				"Doc1",
				"doc1",
				"1 rue Exemple 75000",
				"0100000001",
				"a@a.example",
				"généraliste"
				));
		list.add(new Docteur("ID2",
				"35c7cd6dad674ff4",
				"Doc2",
				"doc2",
				"2 rue Exemple 75000",
				"0100000002",
				"b@b.example",
				"dentiste"
				));
		list.add(new Docteur("ID3",
				"35c7cd6dad674ff4",
				"Doc3",
				"doc3",
				"3 rue Exemple 75000",
				"0100000003",
				"c@c.example",
				"gastrologue"
				));
		return list;
	}

	/**
	 * Cree une fausse utlisateur pour la presentation
	 * @return utlisateur fausse
	 */
	public static Utilisateur generateUser(String id) {
		// Only the id is set; every other field keeps what Utilisateur's no-argument constructor
		// gives it.
		Utilisateur user = new Utilisateur();

		user.setId(id);

		return user;
	}

	/**
	 * @param year
	 * @param month
	 * @param day
	 * @return dd/mm/yyyy
	 */
	public static String SetDateFormat(int year, int month, int day) {

		// Day and month are padded to two digits and the year is written unpadded. Example: (2013,
		// 3, 7) gives "07/03/2013". The month is written exactly as passed, with no offset added.
		String d = day < 10 ? ("0" + String.valueOf(day)) : String
				.valueOf(day);
		String m = month < 10 ? ("0" + String.valueOf(month)) : String
				.valueOf(month);
		String y = String.valueOf(year);

		return d + "/" + m + "/" + y;
	}

	public static String SetTimeFormat(int hour, int minute) {
		// Example: (9, 5) gives "09:05". Values of 10 or more, and negative values, are written
		// without padding.
		String h = hour < 10 ? ("0" + String.valueOf(hour)) : String
				.valueOf(hour);
		String m = minute < 10 ? ("0" + String.valueOf(minute)) : String
				.valueOf(minute);
		return h + ":" + m;
	}

	/**
	 * Compare 2 dates
	 * @param date1: dd/mm/yyyy
	 * @param date2: dd/mm/yyyy
	 * @return -1, 0, 1 <==> date1<date2, date1==date2, date1>date2
	 */
	public static int compareDate(String date1, String date2) {
		// result starts at 1 and is only ever lowered, so a date1 later than date2 stays 1. So
		// does any string too short or not numeric, because the exception is swallowed. Fields are
		// read by fixed position (day 0-2, month 3-5, year 6-10), so input must be zero-padded
		// dd/mm/yyyy.
		int result = 1;
		try {
			int year1 = Integer.valueOf(date1.substring(6, 10));
			int year2 = Integer.valueOf(date2.substring(6, 10));
			// Compares year, then month, then day, reading each later field only when the earlier
			// ones are equal. Example: "15/03/2013" against "01/04/2013" has equal years and month
			// 3 < 4, giving -1.
			if (year1 <= year2) {
				if(year1 < year2)
					result = -1;
				else {
					int month1 = Integer.valueOf(date1.substring(3, 5));
					int month2 = Integer.valueOf(date2.substring(3, 5));
					if( month1 <= month2) {
						if(month1 < month2)
							result = -1;
						else {
							int day1 = Integer.valueOf(date1.substring(0, 2));
							int day2 = Integer.valueOf(date2.substring(0, 2));
							// Year and month are equal here: equal days give 0, and a later day1
							// leaves the initial 1.
							if(day1 <= day2)
								if(day1 < day2)
									result = -1;
								else
									result = 0;
						}
					}
				}

			}
		} catch (Exception err) { }
		
		return result;
	}
	
	/** 治療是否在進行中
	 * @param current : dd/mm/yyyy
	 * @param s_date : dd/mm/yyyy
	 * @param e_date : dd/mm/yyyy
	 * @param notify : trait type 
	 * @return true==in-use, false=not
	 */
	public static boolean traitInUse( String current, String s_date, String e_date, String notify ) {
		// Nothing is in use before s_date. From s_date on, type "L" is in use on every day, "P" is
		// decided by takePill with s_date as the first day, and "C" stays in use up to and
		// including e_date. Any other type stays false, and e_date is only read for "C".
		boolean result = false;
		
		/*Current date is on or after Start day*/
		if( (compareDate(current, s_date) == 0) || (compareDate(current, s_date) == 1) ) {
			if( notify.equals("L") )
				result = true;
	
			/*Type of medication is ponctuel*/
			else if( notify.equals("P") )
				result = takePill(s_date, current);
	
			/*Type of medication is continue*/
			else if( notify.equals("C") ) {
				/*Not over End day YET*/
				if( (compareDate(current, e_date) == 0) || (compareDate(current, e_date) == -1) )
					result = true;
			}
		}
		
		return result;
	}
	
	public static boolean compareTime(String t1, String t2) {
		/*Check if it's the time to take medication
		 * t2 is included between t1 and t1+deltaMin minutes
		 * */
		boolean notify = false;
		// With deltaMin at 0 the window is a single minute, so the result is true only when t2
		// equals t1. Example: "08:00" against "08:01" gives a difference of 1 > 0, so false; a t2
		// earlier than t1 is also false.
		int deltaMin = 0;
		try {
			// Converts HH:mm to minutes since midnight, so "08:30" is 510. Malformed input throws
			// and leaves notify false.
			int time_min_1 = Integer.valueOf(t1.substring(0, 2))*60 + Integer.valueOf(t1.substring(3, 5));
			int time_min_2 = Integer.valueOf(t2.substring(0, 2))*60 + Integer.valueOf(t2.substring(3, 5));
			if ( (time_min_2 - time_min_1)>= 0 && (time_min_2 - time_min_1)<= deltaMin)
				notify = true;
			else
				notify = false;
		} catch(Exception err) { }

		return notify;
	}
	
	/**
	 * Check if it's the day to take medication for issue trait
	 * @param f_date_str : First day to take medication
	 * @param c_date_str : Current date
	 * @return true==yes, false==no
	 */
	public static boolean takePill(String f_date_str, String c_date_str) {
		boolean result = false;
		try {
			// Dates are parsed as dd/MM/yyyy. A parse failure is caught and leaves result false.
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
			Date f_date = sdf.parse(f_date_str);
			
			Date c_date = sdf.parse(c_date_str);

			// Set the date for both of the calendar instance
			Calendar aCal = Calendar.getInstance();
			aCal.setTime(f_date);
			// Each date's daylight-saving offset is added to it, so a DST change between the two
			// dates does not take an hour off the difference and lose a day in the division below.
			long aFromOffset = aCal.get(Calendar.DST_OFFSET);
			aCal.setTime(c_date);
			long aToOffset = aCal.get(Calendar.DST_OFFSET);

			// Get the represented date in milliseconds
			long aFromTime = f_date.getTime() + aFromOffset;
			long aToTime = c_date.getTime() + aToOffset;

			// Calculate difference in milliseconds
			long aDayDiffInMili = aToTime - aFromTime;

			// Week number since the first day, modulo 4
			int res = ((int)(aDayDiffInMili / 8.64E07 / 7.0 + 1.0)) % 4;
			// 8.64E07 is the number of milliseconds in a day. res is the week number counted from
			// 1 (days 0-6 are week 1), taken modulo 4, so weeks 4, 8, 12 and so on give 0 and
			// return false. Example: 20 days after the first day gives 20/7+1 = 3.86, truncated to
			// 3, so true. 21 days gives 4, and 4 % 4 = 0, so false.
			if( res != 0)
				result = true;
		}
		catch(Exception err) { }
		return result;
	}

	
}
