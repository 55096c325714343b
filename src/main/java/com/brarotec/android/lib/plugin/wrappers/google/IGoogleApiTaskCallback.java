package com.brarotec.android.lib.plugin.wrappers.google;

public interface IGoogleApiTaskCallback
{
	void onGoogleApiError(int code, String name, String message);
	void onGoogleApiResponse(int code, String name, String message);
}
