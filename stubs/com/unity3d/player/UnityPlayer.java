// Stand-in for Unity's player, a whole engine that is not rebuilt here: it only receives what the
// plug-in sends to the game.
package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    /** Every message sent so far, one "gameObject method message" line each, in order. */
    public static final List<String> messages = new ArrayList<String>();

    /**
     * Unity calls the named method on that GameObject; this stub only records and prints the line.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        String line = gameObject + " " + method + " " + message;
        messages.add(line);
        System.out.println(line);
    }
}
