package com.bradetix.model;

import com.bradetix.controller.ControllerLib;

/**
 * A treatment as trait_file stores it: Type is C (from Debut to Fin), L (from Debut on) or P
 * (pills by week from Debut, see UILib.takePill); dates are dd/mm/yyyy.
 */
public class Trait {
	private String Id;
	private String UId;
	private String Name;
	private String Description;
	private String Type;
	private String Debut;
	private String Fin;

	public Trait() {
		this.Id = ControllerLib.genID();
	}

	public Trait(String id, String uid, String name, String desc, String type, String debut, String fin) {
		this.Id = id;
		this.UId = uid;
		this.Name = name;
		this.Description = desc;
		this.Type = type;
		this.Debut = debut;
		this.Fin = fin;
	}

	public String getId() { return Id; }
	public void setId(String id) { this.Id = id; }
	public String getUid() { return UId; }
	public void setUid(String uid) { this.UId = uid; }
	public String getName() { return Name; }
	public void setName(String name) { this.Name = name; }
	public String getDesc() { return Description; }
	public void setDesc(String desc) { this.Description = desc; }
	public String getType() { return Type; }
	public void setType(String type) { this.Type = type; }
	public String getDebut() { return Debut; }
	public void setDebut(String debut) { this.Debut = debut; }
	public String getFin() { return Fin; }
	public void setFin(String fin) { this.Fin = fin; }
}
