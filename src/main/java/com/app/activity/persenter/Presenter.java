/*
 * Base for presenters: subclasses supply lifecycle hooks and their view, and inherit a null check
 * for request answers and the app controller that all presenters share.
 */
package com.app.activity.persenter;

import android.content.Context;

import com.app.controller.AppController;
import com.app.controller.ControllerFactory;
import com.app.ui.IView;

public abstract class Presenter {

	public abstract void onCreate(Context context);

	public abstract void onDestroy();

	public abstract IView getIView();

	/**
	 * False when no answer came at all; the view is then told the net is unreachable if prompt is set.
	 */
	public boolean checkCallbackData(Object obj, boolean prompt) {
		// Only a null answer with prompt set reaches the view. A non-null answer carrying a server
		// error still returns true, so callers check getError themselves.
		if (obj == null && prompt) {
			getIView().netUnablePrompt();
		}
		return obj != null;
	}

	public AppController getAppController() {
		return ControllerFactory.getAppController();
	}
}
