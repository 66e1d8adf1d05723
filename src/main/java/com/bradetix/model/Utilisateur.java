/*
 * A profile record of nine text fields with getters and setters; each starts as " ", so a fresh
 * profile holds no null. Only the setters change a field, and they accept any value, null
 * included.
 */
package com.bradetix.model;

/** The profile kept in user_file; " " marks a field that is not set. */
public class Utilisateur {
	/**
	 * Id starts as " " like the rest; nothing in this class assigns it but setId.
	 */
	private String Id = " ";
	private String Nom = " ";
	private String Prenom = " ";
	/**
	 * The birth date is plain text; no format is checked here.
	 */
	private String DateDeNaissance = " ";
	private String Adresse = " ";
	private String Telephone = " ";
	private String Email = " ";
	private String Btype = " ";
	private String Pharmacie = " ";

	public String getId() { return Id; }
	public void setId(String id) { this.Id = id; }
	public String getNom() { return Nom; }
	public void setNom(String nom) { this.Nom = nom; }
	public String getPrenom() { return Prenom; }
	public void setPrenom(String prenom) { this.Prenom = prenom; }
	public String getDateDeNaissance() { return DateDeNaissance; }
	public void setDateDeNaissance(String date) { this.DateDeNaissance = date; }
	public String getAdresse() { return Adresse; }
	public void setAdresse(String adresse) { this.Adresse = adresse; }
	public String getTelephone() { return Telephone; }
	public void setTelephone(String telephone) { this.Telephone = telephone; }
	public String getEmail() { return Email; }
	public void setEmail(String email) { this.Email = email; }
	public String getBtype() { return Btype; }
	public void setBtype(String btype) { this.Btype = btype; }
	public String getPharmacie() { return Pharmacie; }
	public void setPharmacie(String pharmacie) { this.Pharmacie = pharmacie; }
}
