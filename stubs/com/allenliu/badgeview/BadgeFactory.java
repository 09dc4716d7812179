// Stand-in for com.allenliu.badgeview.BadgeFactory: makes round or rectangular badges.
package com.allenliu.badgeview;

import android.content.Context;

public class BadgeFactory {

    public static BadgeView createCircle(Context context) {
        return new BadgeView(context, true);
    }

    public static BadgeView createRectangle(Context context) {
        return new BadgeView(context, false);
    }
}
