/*
 * A callback that receives the Fragment to change to.
 */
package org.lanlador.com.interfaces;

import androidx.fragment.app.Fragment;

public interface OnFragmentChangeListener {
    void onFragmentChange(Fragment fragment);
}
