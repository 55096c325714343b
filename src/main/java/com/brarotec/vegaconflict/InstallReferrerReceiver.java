/*
 * Handles the install-referrer broadcast: when the intent carries a "referrer" extra, its string
 * is logged and sent to the Unity object "GameClientManager" as InstallReferrerReceived, and the
 * same intent is then passed to Kochava's ReferralCapture receiver.
 */
package com.brarotec.vegaconflict;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.kochava.android.tracker.lite.ReferralCapture;
import com.unity3d.player.UnityPlayer;

public class InstallReferrerReceiver extends BroadcastReceiver
{
	public static final String LOG_TAG = "VEGACONFLICT::InstallReferrerReceiver";
	
    @Override
    public void onReceive(Context context, Intent intent)
    {
		Log.d(LOG_TAG, "onReceive");
    	// Any exception while reading the extra or messaging Unity is swallowed, so the Kochava
    	// capture below still runs.
    	try {
    		if (intent.hasExtra("referrer")) {
        		String referrer = intent.getStringExtra("referrer");
        		Log.d(LOG_TAG, "referrer: " + referrer);
        		SendUnity("InstallReferrerReceived", referrer);
            }
    		else {
    			Log.w(LOG_TAG, "No referrers found");
    		}
        }
    	catch (Exception ex) {
    	}
    	
        // for Kochava TrackerLite reporting of campaign tracking info..
        new ReferralCapture().onReceive(context, intent);
    }
    
	/**
	 * sends a message back to unity
	 */
	private void SendUnity(String funcName, String msg)
	{
		Log.d(LOG_TAG, "SendUnity -> " + funcName + "(" + msg + ")");
		// UnsatisfiedLinkError arises when the native method behind UnitySendMessage is not linked
		// in this process; the message is then only logged and dropped.
		try 
		{
			UnityPlayer.UnitySendMessage("GameClientManager", funcName, msg);
		}
        catch (UnsatisfiedLinkError e)
        {                    
            Log.d(LOG_TAG, "UnsatisfiedLinkError: " + e.getMessage());
        }
	}
    
}
