/*
 * Chooses the account the tests run on. shipped parses stubs/account.json. use writes an edited
 * copy to a temporary file and points the kakao.account property at it. useShipped clears that
 * property. Both use and useShipped then call GameAPI.reset.
 */
package com.kakao.game.sample;

import com.kakao.game.GameAPI;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The stand-in's account for a test: the shipped one, or a changed copy of it.
 */
public class TestAccount {
    public static JSONObject shipped() throws Exception {
        return (JSONObject) new JSONParser().parse(new String(Files.readAllBytes(Paths.get("stubs/account.json")), StandardCharsets.UTF_8));
    }

    public static void use(JSONObject account) throws Exception {
        File file = File.createTempFile("account", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), account.toJSONString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("kakao.account", file.getPath());
        GameAPI.reset();
    }

    public static void useShipped() {
        System.clearProperty("kakao.account");
        GameAPI.reset();
    }
}
