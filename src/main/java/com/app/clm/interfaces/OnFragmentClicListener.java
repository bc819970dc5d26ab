package com.app.clm.interfaces;

/**
 * To simplify the action when a click event happen on one fragment
 *
 */
public interface OnFragmentClicListener {
	/**
	 * Action when the click event happen in one fragment
	 * @param fragId
	 * 		   Fragment identification number
	 */
	public void onFragmentClicListener(int fragId);
}
