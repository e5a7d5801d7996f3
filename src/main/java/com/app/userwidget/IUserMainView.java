/*
 * Declares the callbacks a user main screen receives for profile data and avatar upload results.
 */
package com.app.userwidget;

import com.app.model.protocol.UserDetailP;

public interface IUserMainView extends IUserMainWidgetView {

	public void userDataChange(UserDetailP detailP);

	public void uploadAvatarWaitCheck(String error_reason);

	void uploadAvatarFail(String error_reason);
}
