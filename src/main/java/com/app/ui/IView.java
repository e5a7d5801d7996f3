/*
 * Loading-state and network callbacks that every view receives from its presenter around a
 * request.
 */
package com.app.ui;

/**
 * What every widget and its host answer while data is requested.
 */
public interface IView {

	void netUnable();

	void netUnablePrompt();

	void startRequestData();

	void requestDataFinish();

	void requestDataFail(String error_reason);
}
