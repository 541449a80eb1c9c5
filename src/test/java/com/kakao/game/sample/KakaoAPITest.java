/*
 * Calls KakaoAPI by method name through UnityExample.call, as the game would, and checks what
 * reaches the game in UnityPlayer.messages. Each recorded message is read as three space-separated
 * parts: game object, method and payload. The helpers return the method names in order, or parse
 * the last JSON payload sent for one method. Each test starts from stubs/account.json, and some
 * tests switch to an edited copy through TestAccount.use.
 */
package com.kakao.game.sample;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The game's calls, made by name on KakaoAPI as the game does, on stubs/account.json.
 */
@RunWith(RobolectricTestRunner.class)
public class KakaoAPITest {
    /**
     * The game object name given to KakaoAPI. last only matches messages sent to it.
     */
    private static final String GAME_OBJECT = "KakaoManager";

    private KakaoAPI kakao;

    @Before
    public void setUp() {
        // The account is reset before every test, because a test that edits it leaves the property
        // set.
        TestAccount.useShipped();
        // Messages pile up across calls, so each test has to start with none.
        UnityPlayer.messages.clear();
        kakao = new KakaoAPI(GAME_OBJECT, Robolectric.buildActivity(Activity.class).setup().get());
    }

    private void call(String line) throws Exception {
        // The line is split on single spaces, so no argument here may contain a space. The word
        // null becomes a null argument.
        UnityExample.call(kakao, line.split(" "));
    }

    /** The methods of the messages the game received, in order. */
    private List<String> methods() {
        List<String> methods = new ArrayList<String>();
        for (String message : UnityPlayer.messages) {
            // The second word of each message is the method name.
            methods.add(message.split(" ")[1]);
        }
        return methods;
    }

    /** The payload of the last message on that method, or null. */
    private String last(String method) {
        String payload = null;
        for (String message : UnityPlayer.messages) {
            // A limit of 3 keeps any spaces inside the payload within the third part.
            String[] words = message.split(" ", 3);
            if (words[0].equals(GAME_OBJECT) && words[1].equals(method)) {
                payload = words[2];
            }
        }
        // Later matches overwrite earlier ones, so the last message for the method wins. If there
        // is none, the result is null.
        return payload;
    }

    private JSONObject json(String method) throws Exception {
        // The payload must be a JSON object. Plain text such as onSuccess fails to parse or cast.
        return (JSONObject) new JSONParser().parse(last(method));
    }

    private List<Object> uuids(String method) throws Exception {
        List<Object> uuids = new ArrayList<Object>();
        for (Object friend : (JSONArray) json(method).get("friends_list")) {
            uuids.add(((JSONObject) friend).get("getUUID"));
        }
        // The count field must match the list: two friends in the list need friends_count 2. JSON
        // numbers parse as Long, hence the cast.
        assertEquals((long) uuids.size(), json(method).get("friends_count"));
        return uuids;
    }

    @Test
    public void requestMeSendsTheProfileWithEachEmojiRunAsOneSpace() throws Exception {
        call("RequestToKakao_RequestMe");

        JSONObject me = json("ResponseFromKakao_RequestMe");
        // As the test's name says, each run of emoji in the nickname is sent as one space.
        assertEquals("Mina   Park", me.get("getNickname"));
        assertEquals("1001", me.get("getId"));
        assertEquals("uuid-1001", me.get("getUUID"));
        assertEquals("501001", me.get("getServiceUserId"));
        assertEquals("https://example.com/thumb/1001.png", me.get("getThumbnailImagePath"));
        assertEquals("https://example.com/profile/1001.png", me.get("getProfileImagePath"));
        assertEquals(5L, me.get("getRemainingInviteCount"));

        JSONObject account = TestAccount.shipped();
        // The nickname is edited and must come back unchanged, so the emoji rule has to leave
        // these characters alone.
        account.put("nickname", "Jean-Luc \uFF2D\uFF49\uFF4E\uFF41");
        TestAccount.use(account);
        call("RequestToKakao_RequestMe");
        assertEquals("Jean-Luc \uFF2D\uFF49\uFF4E\uFF41", json("ResponseFromKakao_RequestMe").get("getNickname"));
    }

    @Test
    public void syncTalkProfileMakesTheTalkProfileTheGameProfile() throws Exception {
        call("RequestToKakao_SyncTalkProfile");
        // A sync answers with only the start and end markers and no payload of its own.
        assertEquals(Arrays.asList("OnDidStart", "OnDidEnd"), methods());

        call("RequestToKakao_RequestMe");
        JSONObject me = json("ResponseFromKakao_RequestMe");
        assertEquals("Mina on Talk", me.get("getNickname"));
        assertEquals("https://example.com/talk/thumb/1001.png", me.get("getThumbnailImagePath"));
        assertEquals("https://example.com/talk/profile/1001.png", me.get("getProfileImagePath"));
    }

    @Test
    public void syncTalkProfileFailsForAUserNotOnKakaoTalk() throws Exception {
        JSONObject account = TestAccount.shipped();
        account.remove("talk_profile");
        TestAccount.use(account);

        call("RequestToKakao_SyncTalkProfile");

        // Without a talk profile, the failure arrives on AndroidFailMsg and the game profile keeps
        // its nickname.
        assertEquals("onNotKakaoTalkUser", last("AndroidFailMsg"));
        call("RequestToKakao_RequestMe");
        assertEquals("Mina   Park", json("ResponseFromKakao_RequestMe").get("getNickname"));
    }

    @Test
    public void updateProfileLeavesANullUrlOut() throws Exception {
        // The word null reaches KakaoAPI as a null thumbnail argument. The old thumbnail must stay
        // while the nickname and profile image change.
        call("RequestToKakao_UpdateProfile Dana null https://example.com/profile/dana.png");
        assertEquals("onSuccess", last("ResponseFromKakao_UpdateProfile"));

        call("RequestToKakao_RequestMe");
        JSONObject me = json("ResponseFromKakao_RequestMe");
        assertEquals("Dana", me.get("getNickname"));
        assertEquals("https://example.com/thumb/1001.png", me.get("getThumbnailImagePath"));
        assertEquals("https://example.com/profile/dana.png", me.get("getProfileImagePath"));
    }

    @Test
    public void logoutMakesLaterCallsAskForRelogin() throws Exception {
        call("RequestToKakao_Logout");
        assertEquals("onCompleteLogout", last("ResponseFromKakao_Logout"));

        UnityPlayer.messages.clear();
        call("RequestToKakao_RequestMe");
        call("RequestToKakao_RegisteredFriends 0 10");
        // After logout, RequestMe answers only Relogin, while a friends call still wraps its
        // Relogin in start and end markers.
        assertEquals(Arrays.asList("Relogin", "OnDidStart", "Relogin", "OnDidEnd"), methods());
    }

    @Test
    public void unlinkMakesLaterCallsAskForRelogin() throws Exception {
        call("RequestToKakao_Unlink");
        assertEquals("onCompleteUnlink", last("ResponseFromKakao_Unlink"));

        UnityPlayer.messages.clear();
        call("RequestToKakao_RequestMe");
        call("RequestToKakao_InvitableFriends 0 10");
        // Unlink ends the session in the same way as logout.
        assertEquals(Arrays.asList("Relogin", "OnDidStart", "Relogin", "OnDidEnd"), methods());
    }

    @Test
    public void registeredFriendsComePageByPage() throws Exception {
        call("RequestToKakao_RegisteredFriends 0 2");
        // Offset 0 with limit 2 gives the first two registered friends.
        assertEquals(Arrays.asList("OnDidStart", "ResponseFromKakao_RegisteredFriends", "OnDidEnd"), methods());
        assertEquals(Arrays.asList("uuid-2001", "uuid-2002"), uuids("ResponseFromKakao_RegisteredFriends"));
        JSONObject hyun = (JSONObject) ((JSONArray) json("ResponseFromKakao_RegisteredFriends").get("friends_list")).get(1);
        // The trailing spaces are the emoji run turned into one space, as in the profile nickname.
        assertEquals("Hyun  ", hyun.get("getProfileNickname"));

        call("RequestToKakao_RegisteredFriends 2 2");
        // Offset 2 gives only the third friend, so the account has three registered friends in
        // all.
        assertEquals(Arrays.asList("uuid-2003"), uuids("ResponseFromKakao_RegisteredFriends"));
    }

    @Test
    public void aRefusedFriendListAnswersFailOnItsOwnMethod() throws Exception {
        // A negative offset and a zero limit are both refused. Each list method then sends the
        // same fail object on its own response method.
        call("RequestToKakao_RegisteredFriends -1 2");
        call("RequestToKakao_InvitableFriends 0 0");
        call("RequestToKakao_RecommendedInvitableFriends -1 2");

        assertTrue(((String) json("ResponseFromKakao_RegisteredFriends").get("fail")).startsWith("failed : "));
        assertEquals(json("ResponseFromKakao_RegisteredFriends"), json("ResponseFromKakao_InvitableFriends"));
        assertEquals(json("ResponseFromKakao_RegisteredFriends"), json("ResponseFromKakao_RecommendedInvitableFriends"));
    }

    @Test
    public void invitableFriendsAreTheUnregisteredOnes() throws Exception {
        call("RequestToKakao_InvitableFriends 0 10");

        assertEquals(Arrays.asList("OnDidStart", "ResponseFromKakao_InvitableFriends", "OnDidEnd"), methods());
        assertEquals(Arrays.asList("uuid-3001", "uuid-3002", "uuid-3003"), uuids("ResponseFromKakao_InvitableFriends"));
    }

    @Test
    public void recommendedFriendsComeWithoutStartAndEnd() throws Exception {
        // Recommended lists come without start and end markers. Offset 1 skips the first
        // recommended friend.
        call("RequestToKakao_RecommendedInvitableFriends 1 10");

        assertEquals(Arrays.asList("ResponseFromKakao_RecommendedInvitableFriends"), methods());
        assertEquals(Arrays.asList("uuid-4002"), uuids("ResponseFromKakao_RecommendedInvitableFriends"));
    }

    @Test
    public void sendMessageInviteSendsARegisteredFriendAGameMessage() throws Exception {
        // Sends look up the UUID in the last list fetched, so a list has to be loaded first.
        call("RequestToKakao_RegisteredFriends 0 10");
        call("RequestToKakao_SendMessageInvite uuid-2001 Mina 4");
        // A registered friend gets a game message, and the answer comes on SendMessage, not
        // SendMessageInvite.
        assertEquals("{\"success\":\"1\"}", last("ResponseFromKakao_SendMessage"));

        call("RequestToKakao_SendMessageInvite uuid-2003 Mina 4");
        JSONObject fail = json("ResponseFromKakao_SendMessage");
        assertEquals("the friend does not allow messages", fail.get("fail"));
        // A friend who refuses messages gets error code -5, with the reason in fail.
        assertEquals(-5L, fail.get("error_code"));
    }

    @Test
    public void sendMessageInviteInvitesAFriendNotRegistered() throws Exception {
        call("RequestToKakao_InvitableFriends 0 10");
        call("RequestToKakao_SendMessageInvite uuid-3001 Mina 3393");
        assertEquals("1", json("ResponseFromKakao_SendMessageInvite").get("success"));
        // Invite responses echo the friend's UUID on success and on failure alike.
        assertEquals("uuid-3001", json("ResponseFromKakao_SendMessageInvite").get("uuid"));

        call("RequestToKakao_SendMessageInvite uuid-3003 Mina 3393");
        JSONObject fail = json("ResponseFromKakao_SendMessageInvite");
        assertEquals(-5L, fail.get("error_code"));
        assertEquals("uuid-3003", fail.get("uuid"));

        call("RequestToKakao_RequestMe");
        // Only the successful invite used up one of the five invites.
        assertEquals(4L, json("ResponseFromKakao_RequestMe").get("getRemainingInviteCount"));
    }

    @Test
    public void sendMessageInviteFindsOnlyFriendsOfTheLastList() throws Exception {
        call("RequestToKakao_RegisteredFriends 0 10");
        // Fetching invitable friends replaces the registered list, so the registered UUID is no
        // longer found and nothing is sent.
        call("RequestToKakao_InvitableFriends 0 10");
        call("RequestToKakao_SendMessageInvite uuid-2001 Mina 4");

        assertEquals("No Friend Found. Check UUID out.", last("AndroidFailMsg"));
        assertNull(last("ResponseFromKakao_SendMessage"));
    }

    @Test
    public void sendMessageRecommendedInvitesARecommendedFriend() throws Exception {
        call("RequestToKakao_RecommendedInvitableFriends 0 10");
        call("RequestToKakao_SendMessageRecommended uuid-4001 Mina 3393");
        assertEquals("{\"success\":\"1\"}", last("ResponseFromKakao_RecommendedSendMessage"));

        call("RequestToKakao_SendMessageRecommended uuid-4002 Mina 3393");
        assertEquals(-5L, json("ResponseFromKakao_RecommendedSendMessage").get("error_code"));

        // A UUID from the invitable list is not in the recommended list, so the lookup fails.
        call("RequestToKakao_SendMessageRecommended uuid-3001 Mina 3393");
        assertEquals("No Recommended Friend Found. Check UUID out.", last("AndroidFailMsg"));
    }
}
