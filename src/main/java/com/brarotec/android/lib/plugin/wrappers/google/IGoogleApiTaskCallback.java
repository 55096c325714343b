/*
 * Declares two callback methods with identical parameters, told apart only by which one the caller
 * invokes.
 */
package com.brarotec.android.lib.plugin.wrappers.google;

public interface IGoogleApiTaskCallback
{
	void onGoogleApiError(int responseId, String callbackId, String message);
	void onGoogleApiResponse(int responseId, String callbackId, String message);
}
