/*
 * Hosts a FragmentSettings child inside settings_container. It asks the host-supplied listener to
 * close the toolbar on each resume, and it slides up on enter and down on exit over 800 ms.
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
 * The settings screen: FragmentSettings hosted as a child in settings_container.
 */
public class Fragment_CustomSettings extends Fragment {

    private CloseToolbarListener closeToolbarListener;

    /**
     * The listener must be set before the fragment resumes to take effect on that resume.
     */
    public void setCloseToolbarListener(CloseToolbarListener closeToolbarListener) {
        this.closeToolbarListener = closeToolbarListener;
    }

    @Override
    public void onResume() {
        super.onResume();
        // With no listener set, resuming leaves the toolbar as it is.
        if (closeToolbarListener != null) closeToolbarListener.closeToolbar();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Children go through getChildFragmentManager, so the settings fragment lives and is
        // restored with this fragment rather than the activity's container.
        View v = inflater.inflate(R.layout.custom_settings_fragment, null);
        // After a restore the child manager brings back the settings fragment by itself.
        if (savedInstanceState == null)
            getChildFragmentManager().beginTransaction().replace(R.id.settings_container, new FragmentSettings()).commit();
        return v;
    }

    @Nullable
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Uses the same slide pair as the other drawer screens: up when entering, down when
        // leaving, 800 ms each.
        if (enter) return MoveAnimation.create(MoveAnimation.UP, enter, 800);
        else
            return MoveAnimation.create(MoveAnimation.DOWN, enter, 800);
    }
}
