/*
 * Calls that the details presenter and widget make on their host: it supplies the uid form,
 * receives each action's outcome with the server's message, and performs navigation such as
 * reporting, opening photos or the gift shop, and finishing.
 */
package com.app.details;

import com.app.model.form.PhotoForm;
import com.app.model.form.UIDForm;
import com.app.model.protocol.UserDetailP;
import com.app.ui.IView;

/**
 * The Activity that hosts a DetailsWidget: it gives the form and takes results and navigation.
 */
public interface IDetailsWidgetView extends IView {

	/**
	 * Read every time data is requested, not once.
	 */
	UIDForm getParamForm();

	void nickName(String name);

	void report(String uid);

	void toMorePhotos(PhotoForm form);

	void greetSuccess(String msg);

	void greetFail(String msg);

	void followSuccess(String msg);

	void followFail(String msg);

	void blackSuccess(String msg);

	void blackFail(String msg);

	void lookAvatar(UserDetailP userDetailP);

	void goGiftShop(String uid);

	void finish();
}
