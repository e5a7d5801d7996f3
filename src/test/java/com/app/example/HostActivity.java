/*
 * Runs one widget inside a plain activity so tests can drive it and read back what it did.
 * onCreate registers the activity as the app controller's function router, picks and attaches the
 * widget, and passes each lifecycle step on to it. Every view and router callback goes through
 * log, and the ones that carry a message also show a toast. Tests read the shared calls list
 * through count, poll the main looper with await, and inspect image views with describe.
 * getParamForm and takePicture read the current intent, so onNewIntent must replace it before the
 * widget sees the new one.
 */
package com.app.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.app.controller.ControllerFactory;
import com.app.controller.IFunctionRouter;
import com.app.controller.RequestDataCallback;
import com.app.details.DetailsWidget;
import com.app.details.IDetailsWidgetView;
import com.app.model.form.PhotoForm;
import com.app.model.form.UIDForm;
import com.app.model.protocol.UserDetailP;
import com.app.ui.BaseWidget;
import com.app.userwidget.IUserMainWidgetView;
import com.app.userwidget.UserMainWidget;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * An example host of both widgets, for Robolectric: the intent's extra "widget" = "user" shows the
 * UserMainWidget, else the DetailsWidget of the extras "uid" and "status"; takePicture hands back
 * the file of the extra "picture", or stubs/img/avatar.png. Every call from a widget is logged in
 * calls, as "name argument".
 */
public class HostActivity extends Activity implements IDetailsWidgetView, IUserMainWidgetView, IFunctionRouter {

	/**
	 * Grows in call order and is never cleared, so an index such as 3 in a test means the fourth
	 * callback since onCreate.
	 */
	public final List<String> calls = new ArrayList<String>();
	/**
	 * Set once in onCreate; tests reach the presenter through it.
	 */
	public BaseWidget widget;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before the widget exists, so anything the widget's onCreate routes already
		// lands on this activity.
		ControllerFactory.getAppController().setFunctionRouter(this);
		// Any value other than exactly "user", including a missing extra, gives the DetailsWidget.
		widget = "user".equals(getIntent().getStringExtra("widget")) ? new UserMainWidget(this) : new DetailsWidget(this);
		// The view is attached before widget.onCreate, so callbacks made during creation already
		// reach this activity.
		widget.setWidgetView(this);
		widget.onCreate();
		setContentView(widget);
	}

	@Override
	protected void onResume() {
		super.onResume();
		widget.onResume();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaced first because getParamForm and takePicture read getIntent(); without it the
		// widget would still see the old extras.
		setIntent(intent);
		widget.onNewIntent(intent);
	}

	@Override
	protected void onDestroy() {
		// The widget is torn down while the activity is still alive, before super.onDestroy.
		widget.onDestroy();
		super.onDestroy();
	}

	/** Runs the main looper until done holds, for five seconds at most, while answers come from other threads. */
	public static void await(BooleanSupplier done) throws InterruptedException {
		// done is checked before each idle, with 10 ms of sleep between rounds, so about 500
		// rounds fit in the 5000 ms limit; on timeout the loop returns without error, and the
		// caller has to assert the outcome.
		for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end && !done.getAsBoolean(); Thread.sleep(10)) {
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** How many calls of this name the widget made. */
	public int count(String name) {
		int count = 0;
		for (String call : calls) {
			// Matching the name plus a space keeps one name from counting a longer one:
			// count("follow") skips "followSuccess ok", because that entry starts with
			// "followSuccess ".
			count += call.startsWith(name + " ") ? 1 : 0;
		}
		return count;
	}

	/** What an image view shows: "@" and the resource's name, or the size of an image loaded from a URL. */
	public String describe(View view) {
		// A view that is not an ImageView throws ClassCastException here.
		Drawable drawable = ((ImageView) view).getDrawable();
		if (drawable == null) {
			return "empty";
		}
		// A positive id means Robolectric built the drawable from a resource, giving e.g.
		// "@avatar_default"; otherwise the intrinsic size is used, so a 40x40 bitmap gives "image
		// 40x40".
		int resId = shadowOf(drawable).getCreatedFromResId();
		return resId > 0 ? "@" + getResources().getResourceEntryName(resId)
				: "image " + drawable.getIntrinsicWidth() + "x" + drawable.getIntrinsicHeight();
	}

	private void log(String name, Object arg) {
		// Concatenation turns a null argument into "null", and an empty one leaves a trailing
		// space, as in "finish ", which count and the expected lists in the tests depend on.
		calls.add(name + " " + arg);
	}

	private void toast(String name, String msg) {
		log(name, msg);
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Only callbacks that carry a message go through toast; the start and end of a request are
	 * just logged with an empty argument.
	 */
	@Override public void netUnable() { toast("netUnable", "网络不可用"); }
	@Override public void netUnablePrompt() { toast("netUnablePrompt", "网络连接失败"); }
	@Override public void startRequestData() { log("startRequestData", ""); }
	@Override public void requestDataFinish() { log("requestDataFinish", ""); }
	@Override public void requestDataFail(String msg) { toast("requestDataFail", msg); }
	@Override public void greetSuccess(String msg) { toast("greetSuccess", msg); }
	@Override public void greetFail(String msg) { toast("greetFail", msg); }
	@Override public void followSuccess(String msg) { toast("followSuccess", msg); }
	@Override public void followFail(String msg) { toast("followFail", msg); }
	@Override public void blackSuccess(String msg) { toast("blackSuccess", msg); }
	@Override public void blackFail(String msg) { toast("blackFail", msg); }
	@Override public void showToast(String msg) { toast("showToast", msg); }

	@Override
	public UIDForm getParamForm() {
		String uid = getIntent().getStringExtra("uid");
		// With no uid extra there is no form at all; a missing status extra counts as false.
		return uid == null ? null : new UIDForm(uid, getIntent().getBooleanExtra("status", false));
	}

	@Override
	public void nickName(String name) {
		// The name becomes the activity title as well as a log entry.
		setTitle(name);
		log("nickName", name);
	}

	@Override
	public void takePicture(RequestDataCallback<String> callback) {
		String picture = getIntent().getStringExtra("picture");
		// The callback runs at once on the caller's thread; a relative path is resolved against
		// the working directory, and the file is not checked for existence here.
		callback.dataCallback(new File(picture == null ? "stubs/img/avatar.png" : picture).getAbsolutePath());
	}

	@Override
	public void finish() {
		// Logged before super.finish, so a widget that closes the page leaves a "finish " entry.
		log("finish", "");
		super.finish();
	}

	@Override public void report(String uid) { log("report", uid); }
	/**
	 * Logged as uid#position, so uid 1001 at position 2 gives "toMorePhotos 1001#2".
	 */
	@Override public void toMorePhotos(PhotoForm form) { log("toMorePhotos", form.getUid() + "#" + form.getPosition()); }
	@Override public void lookAvatar(UserDetailP user) { log("lookAvatar", user.getUid()); }
	@Override public void goGiftShop(String uid) { log("goGiftShop", uid); }
	@Override public void vipMemberDes() { log("vipMemberDes", ""); }
	@Override public void openUserAppAlbum() { log("openUserAppAlbum", ""); }
	@Override public void followedMe() { log("followedMe", ""); }
	@Override public void toMyAttention() { log("toMyAttention", ""); }
	@Override public void seeMeList() { log("seeMeList", ""); }
	@Override public void productPage() { log("productPage", ""); }
	@Override public void creditPage() { log("creditPage", ""); }
	@Override public void profileEidt() { log("profileEidt", ""); }
	@Override public void conditionFriend() { log("conditionFriend", ""); }
	@Override public void helper() { log("helper", ""); }
	@Override public void systemSetting() { log("systemSetting", ""); }
}
