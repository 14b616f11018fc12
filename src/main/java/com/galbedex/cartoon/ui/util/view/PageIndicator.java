package com.galbedex.cartoon.ui.util.view;

import android.widget.ViewFlipper;

/**
 * Contract for views that track the pages of a ViewFlipper.
 */
public interface PageIndicator {
	/**
     * Binds the indicator to a ViewFlipper.
     */
    void setViewFlipper(ViewFlipper view);
}
