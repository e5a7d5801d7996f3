/*
 * Hands out one app controller and one user controller per process, created when the class loads,
 * so every presenter shares their state.
 */
package com.app.controller;

public class ControllerFactory {

	private static final AppController appController = new AppController();
	private static final IUserController userController = new UserController();

	public static AppController getAppController() {
		return appController;
	}

	public static IUserController getUserController() {
		return userController;
	}
}
