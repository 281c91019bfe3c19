/*
 * Callbacks for a spinner's dropdown being opened and being closed.
 */
package com.selvevio.artfund.view.spinnerfilter;

public interface OnSpinnerEventsListener {
  
	 public void onSpinnerOpened();
     public void onSpinnerClosed();

}
