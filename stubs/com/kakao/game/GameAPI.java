// Stand-in for the Kakao SDK's GameAPI, a sign-in and social service that no registry here serves
// and that is not rebuilt: it answers each call at once, on the calling thread, between onDidStart
// and onDidEnd, from the account in the JSON file named by the system property kakao.account
// (default stubs/account.json). Changes stay in memory; nothing is sent anywhere.
package com.kakao.game;

import android.graphics.Bitmap;

import com.kakao.auth.ApiResponseCallback;
import com.kakao.friends.response.FriendsResponse;
import com.kakao.friends.response.model.FriendInfo;
import com.kakao.game.response.ExtendedFriendsResponse;
import com.kakao.game.response.model.ExtendedFriendInfo;
import com.kakao.kakaotalk.callback.TalkResponseCallback;
import com.kakao.kakaotalk.response.KakaoTalkProfile;
import com.kakao.network.ErrorResult;
import com.kakao.usermgmt.callback.LogoutResponseCallback;
import com.kakao.usermgmt.callback.UnLinkResponseCallback;
import com.kakao.usermgmt.response.model.UserProfile;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GameAPI {
    private static final int SESSION_CLOSED = -401;
    private static final int INVALID_PAGE = -2;
    private static final int NOT_REGISTERED = -3;
    private static final int ALREADY_REGISTERED = -4;
    private static final int MESSAGE_BLOCKED = -5;
    private static final int NO_INVITE_LEFT = -6;

    private static JSONObject account;
    private static boolean sessionClosed;
    private static boolean unlinked;

    /** Reads the account file again and opens a new session. */
    public static void reset() {
        String path = System.getProperty("kakao.account", "stubs/account.json");
        try (Reader reader = new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8)) {
            account = (JSONObject) new JSONParser().parse(reader);
        } catch (IOException | ParseException e) {
            throw new IllegalStateException("can't read the account " + path, e);
        }
        sessionClosed = false;
        unlinked = false;
    }

    public static void requestMe(ApiResponseCallback<UserProfile> callback) {
        if (start(callback)) {
            succeed(callback, new UserProfile(account));
        }
    }

    public static void requestUpdateProfile(ApiResponseCallback<Long> callback, Map<String, String> properties) {
        if (start(callback)) {
            for (String key : new String[] {"nickname", "thumbnail_image", "profile_image"}) {
                if (properties.containsKey(key)) {
                    account.put(key, properties.get(key));
                }
            }
            succeed(callback, (Long) account.get("id"));
        }
    }

    public static void requestTalkProfile(TalkResponseCallback<KakaoTalkProfile> callback) {
        if (startTalk(callback)) {
            succeed(callback, new KakaoTalkProfile((JSONObject) account.get("talk_profile")));
        }
    }

    public static void requestLogout(LogoutResponseCallback callback) {
        if (start(callback)) {
            sessionClosed = true;
            succeed(callback, (Long) account.get("id"));
        }
    }

    public static void requestUnlink(UnLinkResponseCallback callback) {
        if (start(callback)) {
            unlinked = true;
            succeed(callback, (Long) account.get("id"));
        }
    }

    public static void requestRegisteredFriends(ApiResponseCallback<FriendsResponse> callback, RegisteredFriendContext context) {
        requestFriends(callback, context, true);
    }

    public static void requestInvitableFriends(ApiResponseCallback<FriendsResponse> callback, InvitableFriendContext context) {
        requestFriends(callback, context, false);
    }

    public static void requestRecommendedInvitableFriends(ApiResponseCallback<ExtendedFriendsResponse> callback, InvitableFriendContext context) {
        if (start(callback)) {
            List<JSONObject> page = page(callback, context, (List<JSONObject>) account.get("recommended_friends"));
            if (page != null) {
                List<ExtendedFriendInfo> friends = new ArrayList<ExtendedFriendInfo>();
                for (JSONObject friend : page) {
                    friends.add(new ExtendedFriendInfo(friend));
                }
                succeed(callback, new ExtendedFriendsResponse(friends));
            }
        }
    }

    /**
     * templateId and args are ignored in this stub, which sends nothing; the Kakao SDK builds the
     * message it sends from that template and those arguments.
     */
    public static void requestSendGameMessage(TalkResponseCallback<Boolean> callback, FriendInfo friendInfo, String templateId, Map<String, String> args) {
        sendMessage(callback, friendInfo);
    }

    /**
     * The image, templateId and args are all ignored here; the Kakao SDK sends the image as part
     * of the templated message.
     */
    public static void requestSendImageMessage(TalkResponseCallback<Boolean> callback, FriendInfo friendInfo, String templateId, Map<String, String> args, Bitmap image) {
        sendMessage(callback, friendInfo);
    }

    public static void requestSendInviteMessage(TalkResponseCallback<Boolean> callback, FriendInfo friendInfo, String templateId, Map<String, String> args) {
        sendInvite(callback, friendInfo);
    }

    public static void requestSendRecommendedInviteMessage(TalkResponseCallback<Boolean> callback, ExtendedFriendInfo friendInfo, String templateId, Map<String, String> args) {
        sendInvite(callback, friendInfo);
    }

    private static void requestFriends(ApiResponseCallback<FriendsResponse> callback, FriendContext context, boolean appRegistered) {
        if (start(callback)) {
            List<JSONObject> friends = new ArrayList<JSONObject>();
            for (Object friend : (List<?>) account.get("friends")) {
                if (((JSONObject) friend).get("app_registered").equals(appRegistered)) {
                    friends.add((JSONObject) friend);
                }
            }
            List<JSONObject> page = page(callback, context, friends);
            if (page != null) {
                List<FriendInfo> friendInfoList = new ArrayList<FriendInfo>();
                for (JSONObject friend : page) {
                    friendInfoList.add(new FriendInfo(friend));
                }
                succeed(callback, new FriendsResponse(friendInfoList));
            }
        }
    }

    private static void sendMessage(TalkResponseCallback<Boolean> callback, FriendInfo friendInfo) {
        if (!startTalk(callback)) {
            return;
        }
        if (!friendInfo.isAppRegistered()) {
            fail(callback, NOT_REGISTERED, "the friend has not registered the app");
        } else if (!friendInfo.isAllowedMsg()) {
            fail(callback, MESSAGE_BLOCKED, "the friend does not allow messages");
        } else {
            succeed(callback, true);
        }
    }

    private static void sendInvite(TalkResponseCallback<Boolean> callback, FriendInfo friendInfo) {
        if (!startTalk(callback)) {
            return;
        }
        long remaining = (Long) account.get("remaining_invite_count");
        if (friendInfo.isAppRegistered()) {
            fail(callback, ALREADY_REGISTERED, "the friend has already registered the app");
        } else if (!friendInfo.isAllowedMsg()) {
            fail(callback, MESSAGE_BLOCKED, "the friend does not allow messages");
        } else if (remaining <= 0) {
            fail(callback, NO_INVITE_LEFT, "no invites remain");
        } else {
            account.put("remaining_invite_count", remaining - 1);
            succeed(callback, true);
        }
    }

    /** Starts a call; false when the user has unlinked or the session is closed, which it answers. */
    private static boolean start(ApiResponseCallback<?> callback) {
        if (account == null) {
            reset();
        }
        callback.onDidStart();
        if (unlinked) {
            callback.onNotSignedUp();
        } else if (sessionClosed) {
            callback.onSessionClosed(new ErrorResult(SESSION_CLOSED, "the session is closed"));
        } else {
            return true;
        }
        callback.onDidEnd();
        return false;
    }

    /** As start, for calls that need a KakaoTalk user: a user without a KakaoTalk profile is none. */
    private static boolean startTalk(TalkResponseCallback<?> callback) {
        if (!start(callback)) {
            return false;
        }
        if (account.get("talk_profile") != null) {
            return true;
        }
        callback.onNotKakaoTalkUser();
        callback.onDidEnd();
        return false;
    }

    private static List<JSONObject> page(ApiResponseCallback<?> callback, FriendContext context, List<JSONObject> friends) {
        List<JSONObject> page = context.nextPage(friends);
        if (page == null) {
            fail(callback, INVALID_PAGE, "offset or limit out of range");
        }
        return page;
    }

    private static <T> void succeed(ApiResponseCallback<T> callback, T result) {
        callback.onSuccess(result);
        callback.onDidEnd();
    }

    private static void fail(ApiResponseCallback<?> callback, int code, String message) {
        callback.onFailure(new ErrorResult(code, message));
        callback.onDidEnd();
    }
}
