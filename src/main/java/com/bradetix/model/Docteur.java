/*
 * A doctor record of seven text fields plus its id. The no-argument constructor draws a new id
 * from ControllerLib.genID for a doctor being created; the full constructor keeps the stored id
 * when a list is read back, which lets DocteurView find a doctor again by id after the list is
 * resorted.
 */
package com.bradetix.model;

import com.bradetix.controller.ControllerLib;

/** A doctor as doc_file stores it; Spe is the speciality. */
public class Docteur {
	private String Id;
	/**
	 * Holds the ANDROID_ID of the device that saved the doctor, as DocteurView.fill sets it.
	 */
	private String UId;
	private String Nom;
	private String Prenom;
	private String Adresse;
	private String Telephone;
	private String Email;
	private String Spe;

	public Docteur() {
		this.Id = ControllerLib.genID();
	}

	public Docteur(String id, String uid, String nom, String prenom, String adresse, String telephone,
			String email, String spe) {
		this.Id = id;
		this.UId = uid;
		this.Nom = nom;
		this.Prenom = prenom;
		this.Adresse = adresse;
		this.Telephone = telephone;
		this.Email = email;
		this.Spe = spe;
	}

	public String getId() { return Id; }
	public void setId(String id) { this.Id = id; }
	public String getUid() { return UId; }
	public void setUid(String uid) { this.UId = uid; }
	public String getNom() { return Nom; }
	public void setNom(String nom) { this.Nom = nom; }
	public String getPrenom() { return Prenom; }
	public void setPrenom(String prenom) { this.Prenom = prenom; }
	public String getAdresse() { return Adresse; }
	public void setAdresse(String adresse) { this.Adresse = adresse; }
	public String getTelephone() { return Telephone; }
	public void setTelephone(String telephone) { this.Telephone = telephone; }
	public String getEmail() { return Email; }
	public void setEmail(String email) { this.Email = email; }
	public String getSpe() { return Spe; }
	public void setSpe(String spe) { this.Spe = spe; }
}
