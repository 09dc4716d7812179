// Stand-in for the Bungee library (spencerstudios.com.bungeelib): activity transitions after startActivity/finish,
// made of the framework's own animations.
package spencerstudios.com.bungeelib;

import android.app.Activity;
import android.content.Context;

public class Bungee {

    public static void slideLeft(Context context) {
        apply(context, android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public static void slideRight(Context context) {
        apply(context, android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    public static void zoom(Context context) {
        apply(context, android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public static void inAndOut(Context context) {
        apply(context, android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /** Only an Activity has a transition to set; any other context is left alone. */
    private static void apply(Context context, int enter, int exit) {
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(enter, exit);
        }
    }
}
