/*
 * Server answer to an avatar upload: the common error fields plus the new avatar_auth state,
 * filled in by Gson.
 */
package com.app.model.protocol;

public class AvatarUploadResultP extends BaseProtocol {

	private int avatar_auth;

	public int getAvatar_auth() {
		return avatar_auth;
	}
}
