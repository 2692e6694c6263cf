/*
 * Runs GCM.init on a background thread as an AsyncTask and only logs around it; the Context passed
 * to execute is not read here, and the task's result is always 1.
 */
package com.belnenex.gcm;

import android.content.Context;
import android.os.AsyncTask;

import com.belnenex.LogUtil;

class DoComplecatedJob extends AsyncTask<Context, Context, Long> {

	@Override
	protected void onPreExecute() {
		LogUtil.d(GCM.TAG, "DoComplecatedJob excute");
		super.onPreExecute();
	}

	@Override
	protected Long doInBackground(Context... params) {
		// The value init returns (SUCCESS or PENDING_REGISTER) is not kept, so onPostExecute
		// receives 1 whatever happened.
		GCM.init();
		return 1L;
	}

	@Override
	protected void onProgressUpdate(Context... values) {
		LogUtil.d(GCM.TAG, "onProgressUpdate");
	}

	@Override
	protected void onPostExecute(Long result) {
		LogUtil.d(GCM.TAG, "onPostExecute");		
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}	
}
