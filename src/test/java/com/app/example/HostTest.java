/*
 * Base for widget tests. Each test gets a fresh stub server on a free loopback port and puts its
 * address in the app.api system property. show then builds and resumes HostActivity against that
 * server and waits for the widget's requests to finish.
 */
package com.app.example;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.app.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Each test starts a stub server and shows a widget in HostActivity against it.
 */
public abstract class HostTest {

	protected StubServer stub;
	protected ActivityController<HostActivity> controller;
	protected HostActivity host;

	@Before
	public void startStub() throws Exception {
		stub = new StubServer(0);
		// Set before any test calls show, so the activity is always built after the address is
		// known.
		System.setProperty("app.api", stub.url());
	}

	@After
	public void stopStub() {
		stub.stop();
	}

	/** Starts the host and waits for this many answers to requests. */
	protected void show(Intent intent, int answers) throws InterruptedException {
		controller = Robolectric.buildActivity(HostActivity.class, intent);
		host = controller.setup().get();
		await("requestDataFinish", answers);
	}

	/** Waits until the widget has made this many calls of this name, and no more. */
	protected void await(final String call, final int count) throws InterruptedException {
		HostActivity.await(() -> host.count(call) >= count);
		// The assertion catches both a timeout and any extra calls beyond count.
		assertEquals(call, count, host.count(call));
	}

	protected String text(int id) {
		return ((TextView) host.findViewById(id)).getText().toString();
	}
}
