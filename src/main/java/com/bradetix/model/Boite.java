/*
 * A box record: the no-argument constructor gives a new box a fresh id from ControllerLib.genID,
 * while the full constructor rebuilds one read from boite_file with its stored id and owner UId.
 */
package com.bradetix.model;

import com.bradetix.controller.ControllerLib;

/** A box of medicines as boite_file stores it. */
public class Boite {
	private String Id;
	private String UId;
	private String Name;
	private String Description;

	public Boite() {
		this.Id = ControllerLib.genID();
	}

	public Boite(String id, String uid, String name, String desc) {
		this.Id = id;
		this.UId = uid;
		this.Name = name;
		this.Description = desc;
	}

	public String getId() { return Id; }
	public void setId(String id) { this.Id = id; }
	public String getUid() { return UId; }
	public void setUid(String uid) { this.UId = uid; }
	public String getName() { return Name; }
	public void setName(String name) { this.Name = name; }
	public String getDesc() { return Description; }
	public void setDesc(String desc) { this.Description = desc; }
}
