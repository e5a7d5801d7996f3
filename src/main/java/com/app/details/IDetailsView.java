/*
 * Adds two calls to the host's: a full redraw from a loaded profile, and addVipListener.
 */
package com.app.details;

import com.app.model.protocol.UserDetailP;

public interface IDetailsView extends IDetailsWidgetView {

	void dataChange(UserDetailP user);

	void addVipListener();
}
