package org.lanlador.com.fragments;

import java.util.ArrayList;

import org.lanlador.com.bean.FirebaseVideo;
import org.lanlador.com.mysnooker.Constant;

/**
 * The "Most Recent" tab: FragmentPopularVideos, with its setters, ads and search, over
 * Constant.worldSnookerList.
 */
public class FragmentWorldSnookerVideos extends FragmentPopularVideos {

    @Override
    ArrayList<FirebaseVideo> getVideos() {
        return Constant.worldSnookerList;
    }
}
