package com.app.model.net;

/**
 * Listens to an upload's progress.
 */
public interface HttpProgress {
}
