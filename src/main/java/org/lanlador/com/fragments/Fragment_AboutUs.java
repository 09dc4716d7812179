/*
 * Shows a fixed about-us layout. On every resume it asks the host-supplied listener to close the
 * toolbar, and it slides up when entering and down when leaving, each over 800 ms.
 */
package org.lanlador.com.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.labo.kaji.fragmentanimations.MoveAnimation;
import com.score.snooker.R;

import org.lanlador.com.interfaces.CloseToolbarListener;

/**
 * A static screen about the app.
 */
public class Fragment_AboutUs extends Fragment {

    private CloseToolbarListener closeToolbarListener;

    /**
     * The host must set the listener before the fragment resumes, or that first resume leaves the
     * toolbar unchanged.
     */
    public void setCloseToolbarListener(CloseToolbarListener closeToolbarListener) {
        this.closeToolbarListener = closeToolbarListener;
    }

    @Override
    public void onResume() {
        super.onResume();
        // With no listener set, resuming does nothing to the toolbar.
        if (closeToolbarListener != null) closeToolbarListener.closeToolbar();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.about_us_fragment, null);
    }

    @Nullable
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Only the enter flag picks the direction.
        if (enter) return MoveAnimation.create(MoveAnimation.UP, enter, 800);
        else
            return MoveAnimation.create(MoveAnimation.DOWN, enter, 800);
    }
}
