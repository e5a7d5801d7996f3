/*
 * Command-line runner that runs one Robolectric test through JUnitCore and prints a widget's
 * screen. main hands its argument to the test through a system property, because JUnit creates the
 * test class itself. The test shows the widget, waits, then prints the title, every visible text
 * and image view in the tree, and the host's recorded calls. The exit status is 0 only when the
 * test passed, and failure traces are printed first.
 */
package com.app.example;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the stub server, shows one widget in HostActivity under Robolectric and prints what the
 * screen shows. Argument: "user" for the signed-in user's page, or the uid of a profile.
 */
public class Example {

	public static void main(String[] args) throws Exception {
		System.setProperty("example.show", args.length > 0 ? args[0] : "user");
		Result result = JUnitCore.runClasses(Show.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Show extends HostTest {

		@Test
		public void show() throws Exception {
			String show = System.getProperty("example.show");
			// One value names both the widget and the uid; the user page waits for two requests, a
			// profile for one.
			show(new Intent().putExtra("widget", show).putExtra("uid", show), show.equals("user") ? 2 : 1);
			// The condition never holds, so this waits out whatever limit HostActivity.await
			// applies, letting pending loads finish.
			HostActivity.await(() -> false);
			System.out.println("title: " + host.getTitle());
			print(host.widget);
			for (String call : host.calls) {
				System.out.println("host: " + call);
			}
		}

		private void print(View view) {
			// Hidden views and their whole subtrees are skipped.
			if (view.getVisibility() != View.VISIBLE) {
				return;
			}
			String name = view.getId() == View.NO_ID ? "-" : host.getResources().getResourceEntryName(view.getId());
			if (view instanceof TextView) {
				System.out.println(name + ": " + ((TextView) view).getText());
			} else if (view instanceof ImageView) {
				System.out.println(name + ": " + host.describe(view));
			} else if (view instanceof ListView) {
				ListAdapter rows = ((ListView) view).getAdapter();
				for (int i = 0; rows != null && i < rows.getCount(); i++) {
					print(rows.getView(i, null, (ListView) view));
				}
			} else if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					print(((ViewGroup) view).getChildAt(i));
				}
			}
		}
	}
}
