/*
 * Single-method callback through which every controller request delivers its typed result.
 */
package com.app.controller;

/**
 * Receives a request's answer on the main thread; null when no answer came.
 */
public interface RequestDataCallback<T> {

	void dataCallback(T obj);
}
