/*
 * Host calls for the user's main widget: a picture chooser that answers later with a file path,
 * and short messages.
 */
package com.app.userwidget;

import com.app.controller.RequestDataCallback;
import com.app.ui.IView;

/**
 * The Activity that hosts a UserMainWidget.
 */
public interface IUserMainWidgetView extends IView {

	/**
	 * Hands the path of the picture that the user took or chose to the callback.
	 */
	void takePicture(RequestDataCallback<String> callback);

	void showToast(String msg);
}
