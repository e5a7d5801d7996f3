/*
 * Loads the current user's details through the user controller, stores them as the local user and
 * pushes them to the view. It also uploads a new avatar and turns the server's avatar review state
 * into view callbacks. The constructor seeds currUser from the controller's local user; each
 * successful detail fetch replaces it, and hasAvatar reads whichever is current. Navigation is
 * handed to the app controller's function router.
 */
package com.app.userwidget;

import android.content.Context;

import com.app.activity.persenter.Presenter;
import com.app.controller.ControllerFactory;
import com.app.controller.IFunctionRouter;
import com.app.controller.IUserController;
import com.app.controller.RequestDataCallback;
import com.app.model.net.HttpProgress;
import com.app.model.protocol.AvatarUploadResultP;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.UserDetailP;
import com.app.ui.IView;

public class UserMainPresenter extends Presenter {

	private IUserMainView iview;
	private IUserController userController;
	private UserDetailP currUser;
	
	public UserMainPresenter(IUserMainView iview) {
		this.iview = iview;
		this.userController = ControllerFactory.getUserController();
		currUser = userController.getCurrentLocalUser();
	}

	@Override
	public void onCreate(Context context) {
	}

	@Override
	public void onDestroy() {

	}

	@Override
	public IView getIView() {
		return iview;
	}
	
	public void getUserData() {
		iview.startRequestData();
		userController.getUserDetails("", new RequestDataCallback<UserDetailP>() {

			@Override
			public void dataCallback(UserDetailP obj) {
				iview.requestDataFinish();
				// Only a response that passes checkCallbackData and carries ErrorNone updates the
				// cached user; otherwise the loading state is cleared and nothing else changes.
				if (checkCallbackData(obj, false) && 
						obj.getError() == BaseProtocol.Error.ErrorNone.getValue()) {
					currUser = obj;
					// drop the user's own entries from the visitor list
					for (int i = 0; i < currUser.getVisitors().size(); i++) {
						if (currUser.getVisitors().get(i).getUid().equals(currUser.getUid())) {
							currUser.getVisitors().remove(i);
							// remove shifts later entries down by one, so i steps back to recheck
							// the same index; with visitors [A, self, self, B] both self entries
							// go and [A, B] remains.
							i--;
						}
					}
					// The filtered user is stored as the local user before the view is told, so
					// later getCurrentLocalUser calls see the same data.
					userController.setCurrentLocalUser(currUser);
					iview.userDataChange(currUser);
				}
			}
		});
		iview.requestDataFinish();
	}
	
	public IFunctionRouter getFunctionRouter() {
		return getAppController().getFunctionRouter();
	}
	
	public void uploadAva(String path, HttpProgress progress) {
		
		
		// The cached local user is marked as awaiting review before the request is sent, whatever
		// the upload's outcome turns out to be.
		userController.getCurrentLocalUser().setAvatar_auth(UserDetailP.AVATAR_AUTH.AvatarWait.getValue());
		
		userController.uploadAvatar(path, new RequestDataCallback<AvatarUploadResultP>() {

			@Override
			public void dataCallback(AvatarUploadResultP obj) {
				if(checkCallbackData(obj, false)) {
		    		// On success the view hears only about the Wait and Fail review states; any
		    		// other avatar_auth value produces no callback.
		    		if(obj.getError() == BaseProtocol.Error.ErrorNone.getValue()) {  
		    			 if (obj.getAvatar_auth() == UserDetailP.AVATAR_AUTH.AvatarWait.getValue()) {
		    				 iview.uploadAvatarWaitCheck(obj.getError_reason());
		    			 } else if (obj.getAvatar_auth() == UserDetailP.AVATAR_AUTH.AvatarFail.getValue()) {
		    				 iview.uploadAvatarFail(obj.getError_reason());
		    			 }
		    		} else {
		    			iview.requestDataFail(obj.getError_reason());
		    		}
				}
			}
		}, null);
		
	}
	
	/**
	 * Answers from currUser, so before the first successful fetch it reflects the locally cached
	 * user from construction.
	 */
	public boolean hasAvatar() {
		return currUser.isHasAvatar();
	}
	
	

}
