package com.app.model.protocol;

/**
 * The part of every server answer that tells whether it succeeded; error_reason carries the
 * server's message either way.
 */
public class BaseProtocol {

	/**
	 * ErrorNone's value 0 means success; any other value is a failure whose reason the view shows.
	 */
	public enum Error {
		ErrorNone(0);

		private final int value;

		Error(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	/**
	 * Gson fills these by name. A missing error stays 0 and so reads as success.
	 */
	private int error;
	private String error_reason;

	public int getError() {
		return error;
	}

	public String getError_reason() {
		return error_reason;
	}
}
