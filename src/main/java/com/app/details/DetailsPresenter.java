/*
 * Presenter of the profile details screen. getData loads the profile whose uid the host's form
 * gives, and next loads the one after the current profile; both hand the answer to one shared
 * callback that stores it and updates the view. Greet, follow and black send that action for the
 * stored profile and report the outcome through Result. onCreate must run before isNetAvailable,
 * and a profile must have loaded before any action that reads currUser.
 */
package com.app.details;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.app.activity.persenter.Presenter;
import com.app.controller.ControllerFactory;
import com.app.controller.IUserController;
import com.app.controller.RequestDataCallback;
import com.app.model.form.PhotoForm;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.UserDetailP;
import com.app.ui.IView;

/**
 * Loads the profile that the host's form names, and the ones after it, and carries out the
 * user's actions on it through the user controller.
 */
public class DetailsPresenter extends Presenter {

	private IDetailsView iview;
	private IUserController userController = ControllerFactory.getUserController();
	/**
	 * The last profile that loaded successfully; null until then, and kept when a later load
	 * fails.
	 */
	private UserDetailP currUser;
	private Context context;

	private RequestDataCallback<UserDetailP> showUser = new RequestDataCallback<UserDetailP>() {

		@Override
		public void dataCallback(UserDetailP obj) {
			// The loading state always ends first. After that, a null answer only prompts that the
			// net is unreachable, a server error hands its reason to the view, and only a success
			// replaces currUser and updates the content and nickname.
			iview.requestDataFinish();
			if (checkCallbackData(obj, true)) {
				if (obj.getError() == BaseProtocol.Error.ErrorNone.getValue()) {
					currUser = obj;
					iview.dataChange(obj);
					iview.nickName(obj.getNickname());
				} else {
					iview.requestDataFail(obj.getError_reason());
				}
			}
		}
	};

	public DetailsPresenter(IDetailsView iview) {
		this.iview = iview;
	}

	@Override
	public void onCreate(Context context) {
		this.context = context;
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public IView getIView() {
		return iview;
	}

	public void getData() {
		iview.startRequestData();
		// The form is read on every call, so a host that swaps its form, as on a new intent, gets
		// the new uid loaded.
		userController.getUserDetails(iview.getParamForm().getUid(), showUser);
	}

	public void next() {
		iview.startRequestData();
		// Before any profile has loaded, Next starts from the form's uid; afterwards it starts
		// from the shown profile. For example, once 1001 is shown it asks for the user after 1001.
		userController.getNextUser(currUser == null ? iview.getParamForm().getUid() : currUser.getUid(), showUser);
	}

	public void greet() {
		// The controller records the uid before this callback runs, so isGreeted is already true
		// when greetSuccess reaches the view.
		userController.greet(currUser.getUid(), new Result() {

			@Override
			void done(boolean ok, String msg) {
				if (ok) {
					iview.greetSuccess(msg);
				} else {
					iview.greetFail(msg);
				}
			}
		});
	}

	public void follow() {
		userController.follow(currUser.getUid(), new Result() {

			@Override
			void done(boolean ok, String msg) {
				if (ok) {
					iview.followSuccess(msg);
				} else {
					iview.followFail(msg);
				}
			}
		});
	}

	public void black() {
		userController.black(currUser.getUid(), new Result() {

			@Override
			void done(boolean ok, String msg) {
				if (ok) {
					iview.blackSuccess(msg);
				} else {
					iview.blackFail(msg);
				}
			}
		});
	}

	/**
	 * report, toMorePhotos and the no-argument isGreeted read currUser, so they need a loaded
	 * profile.
	 */
	public void report() {
		iview.report(currUser.getUid());
	}

	public void back() {
		iview.finish();
	}

	public void toMorePhotos(int position) {
		iview.toMorePhotos(new PhotoForm(currUser.getUid(), position));
	}

	public UserDetailP getCurrUser() {
		return currUser;
	}

	public boolean isGreeted(String uid) {
		return userController.isGreeted(uid);
	}

	public boolean isGreeted() {
		return isGreeted(currUser.getUid());
	}

	/**
	 * Only a signed-in VIP may view others' contacts.
	 */
	public boolean isCanViewContact() {
		// Reads the locally stored signed-in user; with nobody signed in, contacts stay hidden.
		UserDetailP me = userController.getCurrentLocalUser();
		return me != null && me.isVip();
	}

	public boolean isNetAvailable() {
		// Uses the context from onCreate. With no active network, getActiveNetworkInfo returns
		// null and this answers false.
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Tells an action's outcome with the server's message; no answer at all also prompts that the
	 * net is unreachable.
	 */
	private abstract class Result implements RequestDataCallback<BaseProtocol> {

		@Override
		public void dataCallback(BaseProtocol obj) {
			// A null answer gives ok false and an empty message, after the net prompt. A server
			// answer is ok only when its error is ErrorNone, and the server's reason is the
			// message either way.
			boolean answered = checkCallbackData(obj, true);
			done(answered && obj.getError() == BaseProtocol.Error.ErrorNone.getValue(),
					answered ? obj.getError_reason() : "");
		}

		abstract void done(boolean ok, String msg);
	}
}
