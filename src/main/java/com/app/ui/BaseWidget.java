/*
 * LinearLayout base for screens driven by a presenter. onCreate runs a fixed sequence of presenter
 * setup, content inflation, listener wiring and an after-create step, and onDestroy passes on to
 * the presenter. Subclasses supply the presenter and take their host view, and their steps rely on
 * that view already being set.
 */
package com.app.ui;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.app.activity.persenter.Presenter;

/**
 * A widget that an Activity hosts: the host calls setWidgetView(this), then onCreate(), and
 * forwards its onResume, onNewIntent and onDestroy.
 */
public abstract class BaseWidget extends LinearLayout {

	public BaseWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BaseWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseWidget(Context context) {
		super(context);
	}

	/**
	 * Creates the presenter before the content, so that onAfterCreate can request data.
	 */
	public void onCreate() {
		getPresenter().onCreate(getContext());
		onCreateContent();
		// Runs after onCreateContent, so anything it looks up in the inflated layout already
		// exists.
		addViewAction();
		// Last, so any request it starts finds the content and listeners ready for the answer.
		onAfterCreate();
	}

	protected abstract void onCreateContent();

	protected abstract void addViewAction();

	protected abstract void onAfterCreate();

	public abstract Presenter getPresenter();

	public abstract void setWidgetView(IView iview);

	protected void loadLayout(int layoutId) {
		// Inflates with this widget as parent and attaches the result, so the layout's root views
		// become this LinearLayout's children.
		LayoutInflater.from(getContext()).inflate(layoutId, this);
	}

	public String getString(int resId) {
		return getContext().getString(resId);
	}

	public void onResume() {
	}

	public void onNewIntent(Intent intent) {
	}

	public void onDestroy() {
		// getPresenter is called again here, so it must still return the presenter at teardown.
		getPresenter().onDestroy();
	}
}
