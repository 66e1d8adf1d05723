/*
 * One row of the Boite list: name and description text, a drawable id for its delete icon, and
 * whether that icon is hidden.
 */
package com.bradetix;

public class BoiteDisplay {
		
		public String Name;
		public String Desc;
		public int Icon1;
		public boolean Hide;

		public BoiteDisplay() {
		}
		
		public BoiteDisplay(String name, String desc, int icon1,boolean hide) {
			this.Name = name;
			this.Desc = desc;
			this.Icon1 = icon1;
			this.Hide = hide;
		}


	}
