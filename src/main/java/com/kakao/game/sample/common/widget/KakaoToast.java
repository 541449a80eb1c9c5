/*
 * Makes a plain Android toast, and the caller must still call show on it.
 */
package com.kakao.game.sample.common.widget;

import android.content.Context;
import android.widget.Toast;

public class KakaoToast {
    public static Toast makeToast(Context context, String text, int duration) {
        return Toast.makeText(context, text, duration);
    }
}
