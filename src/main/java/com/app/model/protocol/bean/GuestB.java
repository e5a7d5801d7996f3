/*
 * One visitor entry as Gson decodes it, holding only the visitor's uid.
 */
package com.app.model.protocol.bean;

public class GuestB {

	private String uid;

	public String getUid() {
		return uid;
	}
}
