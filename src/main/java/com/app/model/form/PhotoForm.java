/*
 * Immutable pair of a user's uid and a zero-based album position, handed to the host to open that
 * user's photos.
 */
package com.app.model.form;

/**
 * The photo of a user's album that was tapped.
 */
public class PhotoForm {

	private String uid;
	private int position;

	public PhotoForm(String uid, int position) {
		this.uid = uid;
		this.position = position;
	}

	public String getUid() {
		return uid;
	}

	public int getPosition() {
		return position;
	}
}
