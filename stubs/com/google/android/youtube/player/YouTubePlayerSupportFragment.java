// Stand-in for YouTubePlayerSupportFragment of the YouTube Android Player API: only named as a field type, so empty.
package com.google.android.youtube.player;

import androidx.fragment.app.Fragment;

public class YouTubePlayerSupportFragment extends Fragment {
}
