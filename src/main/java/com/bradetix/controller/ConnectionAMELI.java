package com.bradetix.controller;

import android.os.AsyncTask;

import com.bradetix.model.Medoc;

/**
 * Reads a drug page of the drug-information site off the main thread. Gives "name-description",
 * or "FAILED" when the page names no drug.
 */
public class ConnectionAMELI extends AsyncTask<String, Void, String> {

	@Override
	protected String doInBackground(String... params) {
		try {
			Medoc medoc = Information.useRegex(params[0]);
			if (medoc.getName() != null) {
				return medoc.getName() + "-" + medoc.getDesc();
			}
		} catch (Exception e) {
		}
		return "FAILED";
	}
}
