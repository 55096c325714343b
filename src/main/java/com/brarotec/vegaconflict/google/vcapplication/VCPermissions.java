/*
 * Wraps runtime permission checks and requests behind a lazily created singleton. Callers check
 * one or more permissions. Any that are not granted are requested together under the caller's
 * request id, and false is returned so the caller waits for the result. AllGranted then reads the
 * arrays delivered to the permission result callback.
 */
package com.brarotec.vegaconflict.google.vcapplication;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import androidx.core.app.ActivityCompat;
import android.util.Log;

import java.util.ArrayList;

public class VCPermissions 
{
	private static VCPermissions sInst = null;
	private static final String LOG_TAG = "VCPermissions";
	
	/**
	 * Request id a caller can pass as reqId to recognise its result in the permission callback.
	 */
	public static int PERMISSION_CALLBACK_ID_GOOGLE_LOGIN = 1;
	
	/**
	 * Double-checked locking, so the instance is created once even if first calls race.
	 */
	public static VCPermissions Inst()
	{
		if (sInst == null)
		{
			synchronized(VCPermissions.class)
			{
				if (sInst == null)
				{
					sInst = new VCPermissions();
				}
			}
		}
		return sInst;
	}

	/**
	 * Returns true when already granted. Otherwise it starts an asynchronous request and returns
	 * false, and the answer arrives later through the activity's permission callback.
	 */
	public Boolean CheckOrRequestPermission(Activity activity, String permission, int reqId)
	{
		Log.d(LOG_TAG, "CheckOrRequestPermission: " + permission);
		
		Boolean permGranted = true;
		Context context = activity.getApplicationContext();
		int permCheck = ActivityCompat.checkSelfPermission(context, permission);
		if (permCheck != PackageManager.PERMISSION_GRANTED)
		{
				RequestPermission(activity, new String[] {permission}, reqId);
			permGranted = false;
		}
		return permGranted;
	}
	
	// returns true if all permissions granted, returns false if permissions NOT granted and a request is made
	public Boolean CheckOrRequestPermission(Activity activity, String[] permissions, int reqId)
	{
		Log.d(LOG_TAG, "CheckOrRequestPermissions");

		Boolean permGranted = true;
		Context context = activity.getApplicationContext();
		
		ArrayList<String> permToRequest = new ArrayList<String>();
		// Only permissions not yet granted are collected. For example, with A granted and B
		// denied, only B is requested.
		for (String perm: permissions)
		{
			int permCheck = ActivityCompat.checkSelfPermission(context, perm);
			if (permCheck != PackageManager.PERMISSION_GRANTED)
			{
				permToRequest.add(perm);
			}
		}
		
		int numPermsToRequest = permToRequest.size();
		if (numPermsToRequest > 0)
		{
			// All missing permissions go into one request, so a single callback with this reqId
			// covers them.
			RequestPermission(activity, permToRequest.toArray(new String[0]), reqId);
			permGranted = false;
		}
		return permGranted;
	}
	
	public void RequestPermission(Activity activity, String[] permissions, int reqId)
	{
		Log.d(LOG_TAG, "RequestPermission");
		ActivityCompat.requestPermissions(activity, permissions, reqId);		
	}
	
	/**
	 * permissions and grantResults are read in parallel by index and must match in length.
	 */
	public Boolean AllGranted(String[] permissions, int[] grantResults)
	{
		Boolean everythingGranted = true;
		// The loop runs over grantResults, so an empty array yields true.
		for (int i = 0; i < grantResults.length; i++)
		{
			if (grantResults[i] == PackageManager.PERMISSION_GRANTED)
			{
				Log.d(LOG_TAG, "onRequestPermissionsResult: " + permissions[i] + "  PERMISSION_GRANTED");
			}
			else
			{
				Log.d(LOG_TAG, "onRequestPermissionsResult: " + permissions[i] + "  PERMISSION_DENIED");
				everythingGranted = false;
			}
		}
		return everythingGranted;
	}
	
	
	
}
