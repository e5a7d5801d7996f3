/*
 * Holds the function router that the app registers, so presenters can reach other screens.
 */
package com.app.controller;

public class AppController {

	/**
	 * Null until setFunctionRouter is called.
	 */
	private IFunctionRouter functionRouter;

	public IFunctionRouter getFunctionRouter() {
		return functionRouter;
	}

	public void setFunctionRouter(IFunctionRouter functionRouter) {
		this.functionRouter = functionRouter;
	}
}
