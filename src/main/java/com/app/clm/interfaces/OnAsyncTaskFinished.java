package com.app.clm.interfaces;

/**
 * To handle the response of an asynchronous task
 *
 */
public interface OnAsyncTaskFinished {
	/**
	 * Handle the response when the asynchronous task finished
	 * @param response
	 * 		   Response of the task in string
	 * @param requestCode
	 * 		   Number of the actual request
	 * @param restrictID
	 * 		   Code for take some extra or restrict operations in the fragment
	 */
	public void onAsyncTaskFinished(String response, int requestCode, int restrictID);
}
