/*
 * A medicine record: the no-argument constructor draws a new id from ControllerLib.genID and
 * starts with no box, no treatment and no times, while the full constructor rebuilds a stored
 * medicine field by field.
 */
package com.bradetix.model;

import com.bradetix.controller.ControllerLib;

import java.util.ArrayList;

/**
 * A medicine as medoc_file stores it: Boite and Trait hold the ids of its box and treatment, " "
 * when it has none, and Time the HH:mm times it is taken at.
 */
public class Medoc {
	private String Id;
	private String UId;
	private String Name;
	private String Description;
	private String Date;
	/**
	 * A plain int, so it is 0 until set on a new medicine.
	 */
	private int Qte;
	/**
	 * " " marks no box here, as it does for the treatment; the full constructor takes whatever was
	 * stored.
	 */
	private String Boite = " ";
	private String Trait = " ";
	/**
	 * The full constructor and setTime keep the list they are given, not a copy, so later changes
	 * to it show here.
	 */
	private ArrayList<String> Time = new ArrayList<String>();

	public Medoc() {
		this.Id = ControllerLib.genID();
	}

	public Medoc(String id, String uid, String name, String desc, String date, int qte, String boite,
			String trait, ArrayList<String> time) {
		this.Id = id;
		this.UId = uid;
		this.Name = name;
		this.Description = desc;
		this.Date = date;
		this.Qte = qte;
		this.Boite = boite;
		this.Trait = trait;
		this.Time = time;
	}

	public String getId() { return Id; }
	public void setId(String id) { this.Id = id; }
	public String getUid() { return UId; }
	public void setUid(String uid) { this.UId = uid; }
	public String getName() { return Name; }
	public void setName(String name) { this.Name = name; }
	public String getDesc() { return Description; }
	public void setDesc(String desc) { this.Description = desc; }
	public String getDate() { return Date; }
	public void setDate(String date) { this.Date = date; }
	public int getQte() { return Qte; }
	public void setQte(int qte) { this.Qte = qte; }
	public String getBoite() { return Boite; }
	public void setBoite(String boite) { this.Boite = boite; }
	public String getTrait() { return Trait; }
	public void setTrait(String trait) { this.Trait = trait; }
	public ArrayList<String> getTime() { return Time; }
	public void setTime(ArrayList<String> time) { this.Time = time; }
}
