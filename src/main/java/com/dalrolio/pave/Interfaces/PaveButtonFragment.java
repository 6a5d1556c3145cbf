/*
 * Lets a fragment give its host a button resource id and the listener for that button.
 */
package com.dalrolio.pave.Interfaces;

import android.view.View;

public interface PaveButtonFragment {

    int getButtonResource();

    View.OnClickListener getButtonListener();
    
}
