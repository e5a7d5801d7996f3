/*
 * Navigation calls with no arguments or results; each opens one of the app's other screens, so
 * callers depend only on this interface.
 */
package com.app.controller;

/**
 * The app's other screens; the app registers its router with the app controller.
 */
public interface IFunctionRouter {

	void vipMemberDes();

	void openUserAppAlbum();

	void followedMe();

	void toMyAttention();

	void seeMeList();

	void productPage();

	void creditPage();

	void profileEidt();

	void conditionFriend();

	void helper();

	void systemSetting();
}
