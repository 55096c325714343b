/*
 * Performs one authenticated POST to a Google API path off the main thread and reports the outcome
 * to a callback. doInBackground gets an OAuth token for the first account passed to execute,
 * appends it as an access_token query parameter to the API path, and reads the response body.
 * onPostExecute then calls the callback's response or error method with the type and callback id
 * given to the constructor. mError carries a failure from the background step to the main thread.
 */
package com.brarotec.android.lib.plugin.wrappers.google;

import android.accounts.Account;
import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.auth.GoogleAuthUtil;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

public class GoogleApiTask extends AsyncTask<Account, Void, String> {

    private Context mContext;
    private int mType;
    private String mApi;
    private String mScope;
    private String mCallbackId;
    private String mError;

    private IGoogleApiTaskCallback mCallback;

    public GoogleApiTask(Context context, int type, String callbackId, String api, String scope,
            IGoogleApiTaskCallback callback) {
        mContext = context;
        mType = type;
        mCallbackId = callbackId;
        mApi = api;
        // The scope is prefixed, so a scope S becomes "oauth2: S".
        mScope = "oauth2: " + scope;
        mCallback = callback;
    }

    @Override
    protected String doInBackground(Account... params) {

        String result = null;
        try {
            // execute must be given at least one account; only the first is used.
            String token = GoogleAuthUtil.getToken(mContext, params[0].name, mScope);

            HttpClient client = new DefaultHttpClient();
            HttpPost post = new HttpPost(
                    "https://www.googleapis.com" + mApi + "?access_token=" + token);
            HttpResponse response = client.execute(post);

            ResponseHandler<String> handler = new BasicResponseHandler();
            // BasicResponseHandler throws for status codes of 300 and above, so those responses
            // end in the catch branch as errors.
            result = handler.handleResponse(response);
            mError = null;
        } catch (Exception e) {
            result = null;
            // An exception without a message still reports an error, never a null result.
            mError = e.getMessage() != null ? e.getMessage() : e.toString();
        }

        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        // A null mError marks success, and the body read in the background is passed on.
        if (mError == null) {
            mCallback.onGoogleApiResponse(mType, mCallbackId, result);
        } else {
            mCallback.onGoogleApiError(mType, mCallbackId, mError);
        }
    }
}
