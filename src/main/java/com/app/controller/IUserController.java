/*
 * User data and actions that screens call. Every network method answers later through a
 * RequestDataCallback, while the local user and the greeted check answer at once.
 */
package com.app.controller;

import com.app.model.net.HttpProgress;
import com.app.model.protocol.AvatarUploadResultP;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.UserDetailP;

public interface IUserController {

	UserDetailP getCurrentLocalUser();

	void setCurrentLocalUser(UserDetailP user);

	/**
	 * The user of this uid; "" asks for the signed-in user.
	 */
	void getUserDetails(String uid, RequestDataCallback<UserDetailP> callback);

	/**
	 * Loads the profile that follows uid's; the details screen's Next uses it.
	 */
	void getNextUser(String uid, RequestDataCallback<UserDetailP> callback);

	void greet(String uid, RequestDataCallback<BaseProtocol> callback);

	/**
	 * In UserController this is answered from memory, with no request.
	 */
	boolean isGreeted(String uid);

	void follow(String uid, RequestDataCallback<BaseProtocol> callback);

	void black(String uid, RequestDataCallback<BaseProtocol> callback);

	void uploadAvatar(String path, RequestDataCallback<AvatarUploadResultP> callback, HttpProgress progress);
}
