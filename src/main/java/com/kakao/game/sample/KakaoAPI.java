/*
 * Bridges a Unity game to the Kakao game SDK. Unity calls the public RequestToKakao_ methods, and
 * each one starts an asynchronous GameAPI request. That request's callback turns the result into a
 * JSON string or short text and posts it with UnityPlayer.UnitySendMessage to the game object
 * named at construction. Friend list responses are kept in fields and later searched by UUID when
 * Unity asks for an invite or game message, so the matching list must be fetched before a send to
 * that friend can succeed. Four abstract callback bases hold the shared handling: a closed session
 * or missing sign-up ends in a Relogin message, and most other failures go to AndroidFailMsg or to
 * a fail key on the reply method. Nicknames placed in JSON replies and sender names pass through
 * delEmoticon first.
 */
package com.kakao.game.sample;

import android.app.Activity;
import android.util.Log;

import com.kakao.auth.ApiResponseCallback;
import com.kakao.friends.request.FriendsRequest;
import com.kakao.friends.response.FriendsResponse;
import com.kakao.friends.response.model.FriendInfo;
import com.kakao.game.GameAPI;
import com.kakao.game.InvitableFriendContext;
import com.kakao.game.ReachInvitableFriendContext;
import com.kakao.game.RegisteredFriendContext;
import com.kakao.game.response.ExtendedFriendsResponse;
import com.kakao.game.response.model.ExtendedFriendInfo;
import com.kakao.game.sample.common.BaseActivity;
import com.kakao.game.sample.friends.ExtendedFriendsListAdapter;
import com.kakao.game.sample.friends.FriendsListAdapter;
import com.kakao.game.sample.kakaotalk.KakaoTalkMessageBuilder;
import com.kakao.kakaotalk.callback.TalkResponseCallback;
import com.kakao.kakaotalk.response.KakaoTalkProfile;
import com.kakao.network.ErrorResult;
import com.kakao.usermgmt.callback.LogoutResponseCallback;
import com.kakao.usermgmt.callback.MeResponseCallback;
import com.kakao.usermgmt.callback.UnLinkResponseCallback;
import com.kakao.usermgmt.response.model.UserProfile;
import com.kakao.util.helper.log.Logger;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * Every public RequestToKakao_ method returns void; its outcome reaches Unity later through a
 * callback. The two adapter callbacks this class implements only log the chosen friend.
 */
public class KakaoAPI extends BaseActivity
        implements FriendsListAdapter.IFriendListCallback
        , ExtendedFriendsListAdapter.IExtendedFriendListCallback {
    private UserProfile userProfile;
    /**
     * Overwritten by every successful non-null registered or invitable friends response, so it
     * holds whichever of the two arrived last. RequestToKakao_SendMessageInvite searches it, and
     * it stays null until one such response arrives.
     */
    private List<FriendInfo> friendInfoList;
    /**
     * Set only by the recommended invitable friends response, and searched only by
     * RequestToKakao_SendMessageRecommended.
     */
    private List<ExtendedFriendInfo> extendedFriendInfoList;

    private ExtendedFriendsListAdapter extendedAdapter = null;

    private List<FriendsRequest.FriendFilter> friendFilterList = new ArrayList<>();

    /**
     * The registered, invitable and recommended contexts are rebuilt from the caller's offset and
     * limit on each request and read by the matching inner method. A later request therefore
     * replaces the paging state of an earlier one of the same kind.
     */
    private RegisteredFriendContext registeredFriendContext = null;
    private ReachInvitableFriendContext reachInvitableFriendContext = null;
    private InvitableFriendContext invitableFriendContext = null;
    private InvitableFriendContext recommendedFriendContext = null;

    /**
     * Name of the Unity GameObject that receives every UnitySendMessage call in this class; the
     * second argument of each call names the method invoked on it.
     */
    String _unityGO;
    Activity _activity;

    public KakaoAPI(String unityGO, Activity activity) {
        _unityGO = unityGO;
        _activity = activity;
    }

    //---------------------------------------------------------------------------------------------
    // Common Method..
    //---------------------------------------------------------------------------------------------
    public void RequestToKakao_SyncTalkProfile() {
        // Two chained requests: the KakaoTalk profile is fetched first, and only on success are
        // its nickname, thumbnail URL and profile image URL written back as the game profile.
        // Unity gets no message when the update succeeds. It hears only of failure, a closed
        // session or a missing sign-up, through the shared callback bases.
        Log.d("KAKAO", "-------------  GameAPI.requestTalkProfile");
        GameAPI.requestTalkProfile(new KakaoTalkResponseCallback<KakaoTalkProfile>() {
            @Override
            public void onSuccess(KakaoTalkProfile result) {
                Log.d("KAKAO", "------------- RequestToKakao_TalkProfile GameAPI.requestTalkProfile onSuccess : " + result.toString());

                // Uses the same three keys as RequestToKakao_UpdateProfile, but here all three are
                // put even when a getter returns null.
                Map<String, String> properties = new HashMap<String, String>();
                properties.put("nickname", result.getNickName());
                properties.put("thumbnail_image", result.getThumbnailUrl());
                properties.put("profile_image", result.getProfileImageUrl());

                GameAPI.requestUpdateProfile(new UsermgmtResponseCallback<Long>() {
                    @Override
                    public void onSuccess(Long result) {
                        Log.d("KAKAO", "------------- requestUpdateProfile succeeded to update user profile :" + result);
                    }
                }, properties);
            }
        });
    }

    /**
     * nickname is always put, even when null, while the two image URLs are added only when
     * non-null. For example, ("Kim", null, url) sends just nickname and profile_image.
     */
    public void RequestToKakao_UpdateProfile(String nickName, String thumbnailUrl, String profileUrl) {
        Map<String, String> properties = new HashMap<String, String>();
        properties.put("nickname", nickName);
        Log.d("KAKAO", "------------- RequestToKakao_UpdateProfile :" + nickName);

        if (thumbnailUrl != null) {
            properties.put("thumbnail_image", thumbnailUrl);
            Log.d("KAKAO", "------------- RequestToKakao_UpdateProfile thumbnailUrl :" + thumbnailUrl);
        }

        if (profileUrl != null) {
            properties.put("profile_image", profileUrl);
            Log.d("KAKAO", "------------- RequestToKakao_UpdateProfile profileUrl :" + profileUrl);
        }

        // On success Unity gets ResponseFromKakao_UpdateProfile with the text onSuccess. Every
        // other outcome goes through UsermgmtResponseCallback, so failures reach AndroidFailMsg
        // instead of this reply method.
        GameAPI.requestUpdateProfile(new UsermgmtResponseCallback<Long>() {
            @Override
            public void onSuccess(Long result) {
                Log.d("KAKAO", "------------- requestUpdateProfile succeeded to update user profile :" + result);
                UnityPlayer.UnitySendMessage(_unityGO, "ResponseFromKakao_UpdateProfile", "onSuccess");
            }
        }, properties);
    }

    //---------------------------------------------------------------------------------------------
    // Login / Logout
    //---------------------------------------------------------------------------------------------
    public void RequestToKakao_Logout() {
        // Only onCompleteLogout is overridden, so Unity hears of logout through
        // ResponseFromKakao_Logout alone.
        GameAPI.requestLogout(new LogoutResponseCallback() {
            @Override
            public void onCompleteLogout() {
                UnityPlayer.UnitySendMessage(_unityGO, "ResponseFromKakao_Logout", "onCompleteLogout");
            }
        });
    }

    public void RequestToKakao_Unlink() {
        // A failure reaches Unity on AndroidFailMsg; a closed session and a not-signed-up state
        // get Relogin.
        GameAPI.requestUnlink(new UnLinkResponseCallback() {
            @Override
            public void onFailure(ErrorResult errorResult) {
                UnityPlayer.UnitySendMessage(_unityGO, "AndroidFailMsg", "failed = " + errorResult);
            }

            @Override
            public void onSessionClosed(ErrorResult errorResult) {
                RedirectShowLogin();
            }

            @Override
            public void onNotSignedUp() {
                RedirectShowSignUp();
            }

            @Override
            public void onSuccess(Long result) {
                // The Long result is not forwarded; Unity receives only the fixed text
                // onCompleteUnlink.
                UnityPlayer.UnitySendMessage(_unityGO, "ResponseFromKakao_Unlink", "onCompleteUnlink");
            }
        });
    }


    //---------------------------------------------------------------------------------------------
    // Request Me
    //---------------------------------------------------------------------------------------------
    public void RequestToKakao_RequestMe() {
        // A closed session and a missing sign-up both end in the Relogin message, while a failure
        // sends AndroidFailMsg with the error text prefixed by "failed = ".
        GameAPI.requestMe(new MeResponseCallback() {
            @Override
            public void onSessionClosed(ErrorResult errorResult) {
                RedirectShowLogin();
            }

            @Override
            public void onNotSignedUp() {
                RedirectShowSignUp();
            }

            @Override
            public void onFailure(ErrorResult errorResult) {
                String message = "failed = " + errorResult;
                Log.d("KAKAO", "onFailure " + message);
                UnityPlayer.UnitySendMessage(_unityGO, "AndroidFailMsg", message);
            }

            @Override
            public void onSuccess(UserProfile result) {
                // Keys are named after the UserProfile getters. The id and service user id are
                // turned into strings with String.valueOf, and the invite count is stored without
                // conversion. The nickname has emoji runs replaced by spaces before serialization.
                JSONObject obj = new JSONObject();
                obj.put("getNickname", delEmoticon(result.getNickname()));
                obj.put("getId", String.valueOf(result.getId()));
                obj.put("getUUID",result.getUUID() );
                obj.put("getServiceUserId",String.valueOf(result.getServiceUserId()));
                obj.put("getThumbnailImagePath",result.getThumbnailImagePath());
                obj.put("getProfileImagePath",result.getProfileImagePath());
                obj.put("getRemainingInviteCount",result.getRemainingInviteCount());

                String jsonStr = obj.toJSONString();

                UnityPlayer.UnitySendMessage(_unityGO, "ResponseFromKakao_RequestMe", jsonStr);
            }
        });
    }


    //---------------------------------------------------------------------------------------------
    // Friends
    //---------------------------------------------------------------------------------------------
    public void RequestToKakao_InvitableFriends(int offset, int limit) {
        // The three public friend entry points only log and delegate; the private methods they
        // call build a fresh paging context and then send the request.
        Log.d("KAKAO", " >>> RequestToKakao_InvitableFriends");
        requestInvitableFriends(offset, limit);
    }

    public void RequestToKakao_RegisteredFriends(int offset, int limit) {
        Log.d("KAKAO", " >>> RequestToKakao_RegisteredFriends");
        requestRegisteredFriends(offset, limit);
    }

    public void RequestToKakao_RecommendedInvitableFriends(int offset, int limit) {
        Log.d("KAKAO", " >>> RequestToKakao_RecommendedInvitableFriends");
        requestRecommendedInvitableFriends(offset, limit);
    }


    //---------------------------------------------------------------------------------------------
    // Friend list requests
    //---------------------------------------------------------------------------------------------
    private void requestInvitableFriends(int offset, int limit) {
        // The context must be assigned before the inner request runs, because
        // requestInvitableFriendsInner reads the field rather than taking a parameter.
        invitableFriendContext = InvitableFriendContext.createContext(offset, limit);
        requestInvitableFriendsInner();
    }

    private void requestRegisteredFriends(int offset, int limit) {
        // requestRegisteredFriendsInner passes registeredFriendContext to the request, so it is
        // assigned before that call.
        registeredFriendContext = RegisteredFriendContext.createContext(offset, limit);
        reachInvitableFriendContext = ReachInvitableFriendContext.createContext(offset, limit);
        requestRegisteredFriendsInner();
    }

    private void requestRecommendedInvitableFriends(int offset, int limit) {
        // The recommended list reuses InvitableFriendContext but keeps it in its own field, so
        // invitable and recommended paging do not overwrite each other.
        recommendedFriendContext = InvitableFriendContext.createContext(offset, limit);
        requestRecommendedInvitableFriendsInner();
    }


    /**
     * Results and failures both arrive on ResponseFromKakao_RegisteredFriends. Success sends
     * friends_count and friends_list, and failure sends a single fail key; that onFailure override
     * replaces the AndroidFailMsg path of FriendsResponseCallback. A null result sends nothing at
     * all.
     */
    private void requestRegisteredFriendsInner() {
        GameAPI.requestRegisteredFriends(new FriendsResponseCallback() {
            @Override
            public void onNotSignedUp() {
                RedirectShowSignUp();
            }

            @Override
            public void onSuccess(FriendsResponse result) {
                if (result != null) {
                    // Stored for later UUID lookups by RequestToKakao_SendMessageInvite; this
                    // replaces any list left by an invitable friends response.
                    friendInfoList = result.getFriendInfoList();
                    JSONObject dict = new JSONObject();
                    // friends_count is the number of entries in this response; an empty page gives
                    // 0 and an empty friends_list array.
                    dict.put("friends_count", friendInfoList.size());

                    JSONArray friendsList = new JSONArray();

                    // Each friend becomes one object whose keys mirror the FriendInfo getters. The
                    // id and service user id are sent as strings, and the two flags as JSON
                    // booleans.
                    for (FriendInfo fi : friendInfoList) {
                        JSONObject obj = new JSONObject();
                        obj.put("getProfileNickname", delEmoticon(fi.getProfileNickname()));
                        obj.put("getId",String.valueOf(fi.getId()));
                        obj.put("getUUID",fi.getUUID());
                        obj.put("getServiceUserId",String.valueOf(fi.getServiceUserId()));
                        obj.put("isAppRegistered",fi.isAppRegistered());
                        obj.put("getProfileThumbnailImage", fi.getProfileThumbnailImage());
                        obj.put("getTalkOs", fi.getTalkOs());
                        obj.put("isAllowedMsg",fi.isAllowedMsg());

                        friendsList.add(obj);
                    }
                    dict.put("friends_list", friendsList);

                    String jsonStr = dict.toJSONString();

                    UnityPlayer.UnitySendMessage(_unityGO, "ResponseFromKakao_RegisteredFriends", jsonStr);
                }
            }

            @Override
            public void onFailure(ErrorResult errorResult) {
                String message = "failed : " + errorResult;
                Log.d("KAKAO", "onFailure " + message);

                JSONObject dict = new JSONObject();
                dict.put("fail", message);

                String jsonStr = dict.toJSONString();

                UnityPlayer.UnitySendMessage(_unityGO, "ResponseFromKakao_RegisteredFriends", jsonStr);
            }
        }, registeredFriendContext);
    }


    /**
     * Same JSON shape and storage as the registered request, but reported on
     * ResponseFromKakao_InvitableFriends. Both write friendInfoList, so whichever response lands
     * last decides which friends RequestToKakao_SendMessageInvite can find.
     */
    private void requestInvitableFriendsInner() {
        GameAPI.requestInvitableFriends(new FriendsResponseCallback() {
            @Override
            public void onNotSignedUp() {
                RedirectShowSignUp();
            }

            @Override
            public void onSuccess(FriendsResponse result) {
                // A null result sends nothing to Unity, and the stored list keeps its previous
                // value.
                if (result != null) {
                    friendInfoList = result.getFriendInfoList();
                    JSONObject dict = new JSONObject();
                    dict.put("friends_count", friendInfoList.size());

                    JSONArray friendsList = new JSONArray();

                    for (FriendInfo fi : friendInfoList) {
                        JSONObject obj = new JSONObject();
                        obj.put("getProfileNickname", delEmoticon(fi.getProfileNickname()));
                        obj.put("getId",String.valueOf(fi.getId()));
                        obj.put("getUUID",fi.getUUID());
                        obj.put("getServiceUserId",String.valueOf(fi.getServiceUserId()));
                        obj.put("isAppRegistered",fi.isAppRegistered());
                        obj.put("getProfileThumbnailImage", fi.getProfileThumbnailImage());
                        obj.put("getTalkOs", fi.getTalkOs());
                        obj.put("isAllowedMsg",fi.isAllowedMsg());

                        friendsList.add(obj);
                    }
                    dict.put("friends_list", friendsList);

                    String jsonStr = dict.toJSONString();

                    UnityPlayer.UnitySendMessage(_unityGO, "ResponseFromKakao_InvitableFriends", jsonStr);
                }
            }
            @Override
            public void onFailure(ErrorResult errorResult) {
                String message = "failed : " + errorResult;
                Log.d("KAKAO", "onFailure " + message);

                JSONObject dict = new JSONObject();
                dict.put("fail", message);

                String jsonStr = dict.toJSONString();

                UnityPlayer.UnitySendMessage(_unityGO, "ResponseFromKakao_InvitableFriends", jsonStr);
            }
        }, invitableFriendContext);
    }
    /**
     * Uses a plain ApiResponseCallback rather than FriendsResponseCallback, so it sends no
     * OnDidStart or OnDidEnd messages and handles a closed session itself with Relogin. The JSON
     * mirrors the other friend lists but is built from ExtendedFriendInfo and reported on
     * ResponseFromKakao_RecommendedInvitableFriends.
     */
    private void requestRecommendedInvitableFriendsInner() {
        GameAPI.requestRecommendedInvitableFriends(new ApiResponseCallback<ExtendedFriendsResponse>() {
            @Override
            public void onSessionClosed(ErrorResult errorResult) {
                RedirectShowLogin();
            }

            @Override
            public void onNotSignedUp() {
                RedirectShowSignUp();
            }

            @Override
            public void onSuccess(ExtendedFriendsResponse result) {
                if (result != null) {
                    // Kept for RequestToKakao_SendMessageRecommended, which looks friends up by
                    // UUID in this list only.
                    extendedFriendInfoList = result.getExtendedFriendInfoList();
                    JSONObject dict = new JSONObject();
                    dict.put("friends_count", extendedFriendInfoList.size());

                    JSONArray friendsList = new JSONArray();

                    for (ExtendedFriendInfo fi : extendedFriendInfoList) {
                        Log.d("KAKAO", "---  : " + fi.getProfileNickname());

                        JSONObject obj = new JSONObject();
                        obj.put("getProfileNickname", delEmoticon(fi.getProfileNickname()));
                        obj.put("getId", String.valueOf(fi.getId()));
                        obj.put("getUUID", fi.getUUID());
                        Log.d("KAKAO", " getUUID ---  : " + fi.getUUID());
                        obj.put("getServiceUserId", String.valueOf(fi.getServiceUserId()));
                        Log.d("KAKAO", " getServiceUserId ---  : " + fi.getServiceUserId());
                        obj.put("isAppRegistered", fi.isAppRegistered());
                        obj.put("getProfileThumbnailImage", fi.getProfileThumbnailImage());
                        obj.put("getTalkOs", fi.getTalkOs());
                        obj.put("isAllowedMsg", fi.isAllowedMsg());
                        friendsList.add(obj);
                        Log.d("KAKAO", "list ---  : " + friendsList.toString());
                    }
                    dict.put("friends_list", friendsList);

                    String jsonStr = dict.toJSONString();

                    UnityPlayer.UnitySendMessage(_unityGO, "ResponseFromKakao_RecommendedInvitableFriends", jsonStr);
                }
            }
            // A failure puts the error text under fail on the same reply method, so Unity tells
            // the two cases apart by the presence of that key rather than by friends_list.
            @Override
            public void onFailure(ErrorResult errorResult) {
                String message = "failed : " + errorResult;
                Log.d("KAKAO", "onFailure " + message);

                JSONObject dict = new JSONObject();
                dict.put("fail", message);

                String jsonStr = dict.toJSONString();

                UnityPlayer.UnitySendMessage(_unityGO, "ResponseFromKakao_RecommendedInvitableFriends", jsonStr);
            }
        }, recommendedFriendContext);
    }


    @Override
    public void onPreloadNext() {
    }

    /**
     * Both onItemSelected overloads come from the adapter callback interfaces and only log the
     * chosen friend.
     */
    @Override
    public void onItemSelected(int position, FriendInfo friendInfo) {
        Logger.d("friendInfo : " + friendInfo.toString());
    }

    @Override
    public void onItemSelected(int position, ExtendedFriendInfo extendedFriendInfo) {
        Logger.d("ExtendedFriendInfo : " + extendedFriendInfo.toString());
    }

    /**
     * The login and sign-up redirects send the same Relogin message with the same constant
     * argument, so from this message alone Unity cannot tell a closed session from a missing
     * sign-up.
     */
    public void RedirectShowLogin() {
        UnityPlayer.UnitySendMessage(_unityGO, "Relogin", "fdsa");
    }

    public void RedirectShowSignUp() {
        UnityPlayer.UnitySendMessage(_unityGO, "Relogin", "fdsa");
    }

    //---------------------------------------------------------------------------------------------
    // Invite Message
    //---------------------------------------------------------------------------------------------

    public void RequestToKakao_SendMessageInvite(String friendUUID, String senderName, String templateId){
        // Linear search of friendInfoList by UUID: the first match is messaged and the method
        // returns, so with duplicate UUIDs only the first is used. The list is the one from the
        // latest registered or invitable response, so a friend from the other list is not found.
        // No match sends the AndroidFailMsg text.
        for (FriendInfo fi : friendInfoList) {
            if(fi.getUUID().equals(friendUUID)){
                requestSendMessage(fi,senderName,templateId);
                return;
            }
        }

        UnityPlayer.UnitySendMessage(_unityGO, "AndroidFailMsg", "No Friend Found. Check UUID out.");
    }

    /**
     * Same lookup against the recommended list. A UUID known only from the registered or invitable
     * lists gets the No Recommended Friend Found failure.
     */
    public void RequestToKakao_SendMessageRecommended(String friendUUID, String senderName, String templateId){
        for (ExtendedFriendInfo fi : extendedFriendInfoList) {
            if(fi.getUUID().equals(friendUUID)){

                requestRecommendedSendMessage(fi,senderName,templateId);
                return;
            }
        }

        UnityPlayer.UnitySendMessage(_unityGO, "AndroidFailMsg", "No Recommended Friend Found. Check UUID out.");
    }

    /**
     * The friend's registration state picks the API. A friend already in the app gets a game
     * message reported on ResponseFromKakao_SendMessage. Anyone else gets an invite reported on
     * ResponseFromKakao_SendMessageInvite, with the friend's UUID echoed back. Both calls use the
     * caller's template id and the same parameters from the builder.
     */
    private void requestSendMessage(final FriendInfo friendInfo,String senderName, String templateId) {
        Log.d("KAKAO", " >>> KakaoTalkFriendListActivity requestSendMessage");

        KakaoTalkMessageBuilder builder = new KakaoTalkMessageBuilder();
        // sender_name has emoji runs replaced with spaces. invitation_event_id is a fixed value
        // sent only by this path, not by the recommended one.
        builder.addParam("sender_name", delEmoticon(senderName));
        builder.addParam("invitation_event_id", "invitation_event_id_0");


        // Captured as a final local so the anonymous invite callbacks can echo it back under their
        // uuid key, letting Unity match each reply to its friend.
        final String uuidCall = friendInfo.getUUID();
        if (friendInfo.isAppRegistered()) {
            GameAPI.requestSendGameMessage(new KakaoTalkChatListResponseCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean result) {
                    Logger.d("++ send message result : " + result);
                    // success is the string 1, not a boolean, and the Boolean result itself is
                    // only logged.
                    JSONObject dict = new JSONObject();
                    dict.put("success", "1");
                    String jsonStr = dict.toJSONString();

                    UnityPlayer.UnitySendMessage(_unityGO, "ResponseFromKakao_SendMessage", jsonStr);
                }

                @Override
                public void onFailure(ErrorResult errorResult) {
                    JSONObject dict = new JSONObject();
                    // fail holds the error message and error_code the error code. This override
                    // replaces the AndroidFailMsg path of KakaoTalkChatListResponseCallback for
                    // this send.
                    dict.put("fail", errorResult.getErrorMessage());
                    dict.put("error_code", errorResult.getErrorCode());

                    String jsonStr = dict.toJSONString();

                    UnityPlayer.UnitySendMessage(_unityGO, "ResponseFromKakao_SendMessage", jsonStr);
                }
            }, friendInfo, templateId, builder.build());
        } else {

            Log.d("KAKAO", " >>> KakaoTalkFriendListActivity GameAPI.requestSendInviteMessage");
            GameAPI.requestSendInviteMessage(new KakaoTalkChatListResponseCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean result) {
                    JSONObject dict = new JSONObject();
                    dict.put("success", "1");
                    dict.put("uuid",uuidCall);
                    String jsonStr = dict.toJSONString();

                    UnityPlayer.UnitySendMessage(_unityGO, "ResponseFromKakao_SendMessageInvite", jsonStr);
                }

                @Override
                public void onFailure(ErrorResult errorResult) {
                    JSONObject dict = new JSONObject();
                    dict.put("fail", errorResult.getErrorMessage());
                    dict.put("error_code", errorResult.getErrorCode());
                    dict.put("uuid",uuidCall);
                    String jsonStr = dict.toJSONString();

                    UnityPlayer.UnitySendMessage(_unityGO, "ResponseFromKakao_SendMessageInvite", jsonStr);
                }
            }, friendInfo, templateId, builder.build());
        }
    }


    /**
     * Sends only sender_name as a parameter, with the caller's template id, and reports both
     * success and failure on ResponseFromKakao_RecommendedSendMessage.
     */
    private void requestRecommendedSendMessage(final ExtendedFriendInfo friendInfo,String senderName, String templateId) {
        KakaoTalkMessageBuilder builder = new KakaoTalkMessageBuilder();
        builder.addParam("sender_name", delEmoticon(senderName));

        GameAPI.requestSendRecommendedInviteMessage(new KakaoTalkChatListResponseCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                // Unity is messaged only when the result is true; a false result sends nothing.
                if (result) {
                    JSONObject dict = new JSONObject();
                    dict.put("success", "1");

                    String jsonStr = dict.toJSONString();

                    UnityPlayer.UnitySendMessage(_unityGO, "ResponseFromKakao_RecommendedSendMessage", jsonStr);
                }
            }

            @Override
            public void onFailure(ErrorResult errorResult) {
                JSONObject dict = new JSONObject();
                dict.put("fail", errorResult.getErrorMessage());
                dict.put("error_code", errorResult.getErrorCode());

                String jsonStr = dict.toJSONString();

                UnityPlayer.UnitySendMessage(_unityGO, "ResponseFromKakao_RecommendedSendMessage", jsonStr);
            }
        }, friendInfo, templateId, builder.build());
    }


    //---------------------------------------------------------------------------------------------
    // Callback
    //---------------------------------------------------------------------------------------------
    private abstract class UsermgmtResponseCallback<T> extends ApiResponseCallback<T> {
        /**
         * Shared handling for profile update requests. A missing sign-up and a closed session both
         * lead to Relogin, and any failure sends AndroidFailMsg with the error text; subclasses
         * supply only onSuccess.
         */
        @Override
        public void onNotSignedUp() {
            Log.d("KAKAO", "UsermgmtResponseCallback onNotSignedUp");

            RedirectShowSignUp();
        }

        @Override
        public void onFailure(ErrorResult errorResult) {
            String message = "failed = " + errorResult;
            Log.d("KAKAO", "onFailure " + message);

            UnityPlayer.UnitySendMessage(_unityGO, "AndroidFailMsg", message);
        }

        @Override
        public void onSessionClosed(ErrorResult errorResult) {
            Log.d("KAKAO", "UsermgmtResponseCallback onSessionClosed");
            RedirectShowLogin();
        }
    }

    /**
     * Base for friend list requests. Besides failure and closed-session handling, it sends
     * OnDidStart and OnDidEnd around each request. onNotSignedUp and onSuccess are supplied by
     * each anonymous subclass.
     */
    private abstract class FriendsResponseCallback extends ApiResponseCallback<FriendsResponse> {
        @Override
        public void onFailure(ErrorResult errorResult) {
            String message = "failed = " + errorResult;
            Log.d("KAKAO", "onFailure " + message);

            UnityPlayer.UnitySendMessage(_unityGO, "AndroidFailMsg", message);
        }

        @Override
        public void onSessionClosed(ErrorResult errorResult) {
            RedirectShowLogin();
        }

        @Override
        public void onDidStart() {
            UnityPlayer.UnitySendMessage(_unityGO, "OnDidStart", "fdsa");
        }

        @Override
        public void onDidEnd() {
            UnityPlayer.UnitySendMessage(_unityGO, "OnDidEnd", "fdsa");
        }
    }

    /**
     * Base for message sends. A non-KakaoTalk user gets its own OnNotKakaoTalkUser message,
     * failures go to AndroidFailMsg with a colon prefix, and session or sign-up problems lead to
     * Relogin. OnDidStart and OnDidEnd bracket each send as they do for friend lists.
     */
    private abstract class KakaoTalkChatListResponseCallback<T> extends TalkResponseCallback<T> {
        @Override
        public void onNotKakaoTalkUser() {
            UnityPlayer.UnitySendMessage(_unityGO, "OnNotKakaoTalkUser", "fdsa");
        }

        @Override
        public void onFailure(ErrorResult errorResult) {
            UnityPlayer.UnitySendMessage(_unityGO, "AndroidFailMsg", ": " + errorResult);
        }

        @Override
        public void onSessionClosed(ErrorResult errorResult) {
            RedirectShowLogin();
        }

        @Override
        public void onNotSignedUp() {
            RedirectShowSignUp();
        }

        @Override
        public void onDidStart() {
            UnityPlayer.UnitySendMessage(_unityGO, "OnDidStart", "fdsa");
        }

        @Override
        public void onDidEnd() {
            UnityPlayer.UnitySendMessage(_unityGO, "OnDidEnd", "fdsa");
        }
    }

    /**
     * Used by the talk profile sync. Unlike KakaoTalkChatListResponseCallback, it reports a
     * non-KakaoTalk user through AndroidFailMsg with the text onNotKakaoTalkUser, and it also logs
     * closed-session and sign-up outcomes.
     */
    public abstract class KakaoTalkResponseCallback<T> extends TalkResponseCallback<T> {
        @Override
        public void onNotKakaoTalkUser() {
            UnityPlayer.UnitySendMessage(_unityGO, "AndroidFailMsg", "onNotKakaoTalkUser");

            Log.d("KAKAO", "KakaoTalkResponseCallback not a KakaoTalk user");
        }

        @Override
        public void onFailure(ErrorResult errorResult) {
            String message = "failed = " + errorResult;
            Log.d("KAKAO", "onFailure " + message);

            UnityPlayer.UnitySendMessage(_unityGO, "AndroidFailMsg", message);
        }

        @Override
        public void onSessionClosed(ErrorResult errorResult) {
            RedirectShowLogin();
            Log.d("KAKAO", "KakaoTalkResponseCallback onSessionClosed : " + errorResult);
        }

        @Override
        public void onNotSignedUp() {
            RedirectShowSignUp();
            Log.d("KAKAO", "KakaoTalkResponseCallback onNotSignedUp");
        }

        @Override
        public void onDidStart() {
            UnityPlayer.UnitySendMessage(_unityGO, "OnDidStart", "fdsa");
        }

        @Override
        public void onDidEnd() {
            UnityPlayer.UnitySendMessage(_unityGO, "OnDidEnd", "fdsa");
        }
    }

    //---------------------------------------------------------------------------------------------
    // Utils
    //---------------------------------------------------------------------------------------------

    // Replaces runs of surrogate-pair characters (emoji) with a space
    private String delEmoticon(String name) {
        // The class spans the surrogate pairs from D83C DC00 through DBFF DFFF, the code points
        // U+1F000 to U+10FFFF. The + makes adjacent matches collapse into one replacement. For
        // example, "Hi" followed by two emoji and then "!" becomes "Hi !".
        Pattern emoticons = Pattern.compile("[\\uD83C\\uDC00-\\uDBFF\\uDFFF]+");

        // A null name becomes a single space so the matcher never receives null. A missing
        // nickname therefore reaches Unity as " " rather than as JSON null.
        if (name == null) name = " ";
        Matcher emoticonsMatcher = emoticons.matcher(name);

        return emoticonsMatcher.replaceAll(" ");
    }
}
