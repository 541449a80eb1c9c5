/*
 * Runs a file of KakaoAPI calls, printing each line before making the call. Its call method is
 * also the dispatcher the other tests use. A call is matched by method name and argument count
 * among the public methods, and each word is turned into null, an int or a String according to the
 * parameter type.
 */
package com.kakao.game.sample;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Plays the game's part: creates KakaoAPI as Unity does and calls its methods by name, one line of
 * the calls file each (default examples/unity-calls.txt, another with -Dcalls=PATH). A line is a
 * method name and its arguments, split at spaces; null is a null argument and # starts a comment.
 * The Unity stand-in prints what the game receives.
 * Run: mvn test -Dtest=UnityExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {
    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        KakaoAPI kakao = new KakaoAPI("KakaoManager", activity);
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "examples/unity-calls.txt")))) {
            // Blank lines and lines starting with # are skipped. Other lines are trimmed and split
            // on runs of whitespace.
            if (!line.isBlank() && !line.startsWith("#")) {
                System.out.println("> " + line);
                call(kakao, line.trim().split("\\s+"));
            }
        }
    }

    /**
     * Calls the public method named words[0] with the other words as its arguments, converted to
     * its parameter types, as Unity's AndroidJavaObject.Call does.
     */
    public static void call(Object target, String... words) throws Exception {
        for (Method method : target.getClass().getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            // If overloads share a name and an argument count, whichever getMethods lists first is
            // used, and that order is not fixed.
            if (method.getName().equals(words[0]) && types.length == words.length - 1) {
                Object[] args = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    String word = words[i + 1];
                    // For parameters (int, String), the words 2 and null give 2 and null. A
                    // non-numeric word for an int throws NumberFormatException.
                    args[i] = word.equals("null") ? null : types[i] == int.class ? Integer.valueOf(word) : word;
                }
                method.invoke(target, args);
                return;
            }
        }
        throw new NoSuchMethodException(words[0] + " with " + (words.length - 1) + " arguments");
    }
}
