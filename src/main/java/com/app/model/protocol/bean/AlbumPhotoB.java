/*
 * One album photo as Gson decodes it; small is the URL the pager loads into each page.
 */
package com.app.model.protocol.bean;

public class AlbumPhotoB {

	private String small;

	public String getSmall() {
		return small;
	}
}
