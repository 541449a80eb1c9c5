// Stand-in for the Kakao SDK (served by no registry here): its log, and the phase it is deployed in,
// read from the system property kakao.phase (default Release).
package com.kakao.util.helper.log;

import android.util.Log;

public class Logger {
    public enum DeployPhase {
        Local, Alpha, Sandbox, Beta, Release;

        public static DeployPhase current() {
            return valueOf(System.getProperty("kakao.phase", "Release"));
        }
    }

    public static void d(String message) {
        Log.d("KAKAO", message);
    }
}
