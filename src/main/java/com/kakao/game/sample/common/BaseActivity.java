/*
 * Base of the sample's screens: it shows one indeterminate progress dialog and dismisses it, and
 * on a redirect to sign-in or sign-up it just finishes the activity.
 */
package com.kakao.game.sample.common;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * The project has no login or sign-up screen: the game signs the user in, so both redirects leave
 * the screen and the game takes over.
 */
public class BaseActivity extends Activity {
    /** The activity itself, for the anonymous callbacks, whose own this is the callback. */
    protected final Activity self = this;

    private ProgressDialog waitingDialog;

    protected void showWaitingDialog() {
        waitingDialog = ProgressDialog.show(self, null, null, true);
    }

    protected void cancelWaitingDialog() {
        // The field is null until showWaitingDialog first runs, so cancelling before any show does
        // nothing.
        if (waitingDialog != null) {
            waitingDialog.dismiss();
        }
    }

    protected void redirectLoginActivity() {
        finish();
    }

    protected void redirectSignupActivity() {
        finish();
    }
}
