/*
 * Starts the activity that the manifest marks as launcher, as the system would. It then taps the
 * registered-friends button and prints the screen's title and the nicknames of the rows laid out.
 * The screen tests share launch.
 */
package com.kakao.game.sample.kakaotalk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.kakao.game.sample.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/**
 * Opens the friend-list screen as Android does, from the manifest's launcher entry, picks the
 * registered friends and prints the rows the list shows.
 * Run: mvn test -Dtest=FriendListScreenExample [-Dkakao.account=PATH]
 */
@RunWith(RobolectricTestRunner.class)
public class FriendListScreenExample {
    /** Starts the launcher activity that the manifest names. */
    public static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The launcher's class name is resolved by reflection, so the screen is never named here.
        // Without a launcher entry, the intent would be null.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup();
    }

    @Test
    public void showRegisteredFriends() throws Exception {
        Activity screen = launch().get();
        System.out.println(screen.getTitle());
        screen.findViewById(R.id.registered_friends).performClick();
        // Runs the queued main-looper work, so the click's requests and the list redraw finish
        // before the rows are read.
        shadowOf(screen.getMainLooper()).idle();
        ListView list = screen.findViewById(R.id.friend_list);
        // getChildCount counts only the rows laid out, not every item in the list.
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println(((TextView) list.getChildAt(i).findViewById(R.id.nickname)).getText());
        }
    }
}
