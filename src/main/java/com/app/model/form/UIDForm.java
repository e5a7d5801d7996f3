/*
 * Immutable pair of the uid to show and the status flag. The host builds it, and the details code
 * reads it for each request.
 */
package com.app.model.form;

/**
 * The user a details screen shows; status set hides its Next button.
 */
public class UIDForm {

	private String uid;
	private boolean status;

	public UIDForm(String uid, boolean status) {
		this.uid = uid;
		this.status = status;
	}

	public String getUid() {
		return uid;
	}

	public boolean isStatus() {
		return status;
	}
}
