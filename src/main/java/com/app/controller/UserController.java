/*
 * Sends each user action as an HTTP request on a new thread, decodes the JSON answer with Gson
 * into the expected type, and posts it to the main thread through a Handler. A failed request of
 * any kind answers null, which presenters treat as no network. The signed-in user and the set of
 * greeted uids live only in this object's memory, and ControllerFactory keeps one instance for the
 * process.
 */
package com.app.controller;

import android.os.Handler;
import android.os.Looper;

import com.app.model.net.HttpProgress;
import com.app.model.protocol.AvatarUploadResultP;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.UserDetailP;
import com.app.util.MLog;
import com.google.gson.Gson;

import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

/**
 * Asks the app's API server over HTTP on a background thread and answers on the main thread.
 * The server's address is the system property app.api.
 */
public class UserController implements IUserController {

	/**
	 * Bound to the main looper, so callbacks run on the UI thread whatever thread posted them.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Gson gson = new Gson();
	/**
	 * Uids greeted successfully in this process; added to only in greet's callback and read by
	 * isGreeted.
	 */
	private final Set<String> greeted = new HashSet<String>();
	/**
	 * The signed-in user; null until setCurrentLocalUser is called.
	 */
	private UserDetailP localUser;

	@Override
	public UserDetailP getCurrentLocalUser() {
		return localUser;
	}

	@Override
	public void setCurrentLocalUser(UserDetailP user) {
		localUser = user;
	}

	@Override
	public void getUserDetails(String uid, RequestDataCallback<UserDetailP> callback) {
		request("user", uid, null, UserDetailP.class, callback);
	}

	@Override
	public void getNextUser(String uid, RequestDataCallback<UserDetailP> callback) {
		request("next", uid, null, UserDetailP.class, callback);
	}

	@Override
	public void greet(final String uid, final RequestDataCallback<BaseProtocol> callback) {
		request("greet", uid, null, BaseProtocol.class, new RequestDataCallback<BaseProtocol>() {

			@Override
			public void dataCallback(BaseProtocol obj) {
				// Only a successful answer records the uid, so a failed or missing answer leaves
				// isGreeted false and the user can try again. The caller's callback runs after the
				// record, so it already sees the new state.
				if (obj != null && obj.getError() == BaseProtocol.Error.ErrorNone.getValue()) {
					greeted.add(uid);
				}
				callback.dataCallback(obj);
			}
		});
	}

	@Override
	public boolean isGreeted(String uid) {
		return greeted.contains(uid);
	}

	@Override
	public void follow(String uid, RequestDataCallback<BaseProtocol> callback) {
		request("follow", uid, null, BaseProtocol.class, callback);
	}

	@Override
	public void black(String uid, RequestDataCallback<BaseProtocol> callback) {
		request("black", uid, null, BaseProtocol.class, callback);
	}

	@Override
	public void uploadAvatar(String path, RequestDataCallback<AvatarUploadResultP> callback,
			HttpProgress progress) {
		// The avatar request sends an empty uid; the file's bytes go in the request body.
		request("avatar", "", path, AvatarUploadResultP.class, callback);
	}

	/**
	 * Asks the server's action for uid, posting the bytes of the file at path when one is given;
	 * any failure answers null.
	 */
	private <T> void request(final String action, final String uid, final String path, final Class<T> type,
			final RequestDataCallback<T> callback) {
		new Thread() {

			@Override
			public void run() {
				T result = null;
				try {
					// The URL is the base, a slash, the action and the uid query, with uid
					// URL-encoded as UTF-8: greet for uid 1003 asks base/greet?uid=1003. The
					// built-in local default applies when app.api is unset.
					HttpURLConnection conn = (HttpURLConnection) new URL(System.getProperty("app.api", "http://127.0.0.1:8080")
							+ "/" + action + "?uid=" + URLEncoder.encode(uid, "UTF-8")).openConnection();
					if (path != null) {
						// Setting doOutput before writing makes HttpURLConnection send a POST with
						// the file as its body; without a path the request stays a GET.
						conn.setDoOutput(true);
						conn.getOutputStream().write(Files.readAllBytes(new File(path).toPath()));
					}
					// Reading the input stream sends the request and throws on HTTP error
					// statuses, so a server error status also ends as a null answer.
					result = gson.fromJson(new InputStreamReader(conn.getInputStream(), "UTF-8"), type);
				} catch (Exception e) {
					// Any exception, such as a bad URL, a missing file or malformed JSON, is only
					// logged; result stays null.
					MLog.i("UserController", action + " failed: " + e);
				}
				// Copied into a final local so the main-thread Runnable can capture it.
				final T answer = result;
				handler.post(new Runnable() {

					@Override
					public void run() {
						callback.dataCallback(answer);
					}
				});
			}
		}.start();
	}
}
