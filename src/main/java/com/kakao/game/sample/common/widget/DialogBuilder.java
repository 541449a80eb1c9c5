/*
 * An AlertDialog.Builder for the sample's dialogs that adds nothing to it.
 */
package com.kakao.game.sample.common.widget;

import android.app.AlertDialog;
import android.content.Context;

public class DialogBuilder extends AlertDialog.Builder {
    public DialogBuilder(Context context) {
        super(context);
    }
}
