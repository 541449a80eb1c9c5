/*
 * Sends KakaoTalk messages to friends picked from the inherited friends list, adding a
 * confirmation dialog before each send. A tap on a friend leads to a game, invite,
 * recommended-invite or image message through GameAPI, depending on which friend type was tapped
 * and whether that friend has the app registered. Template ids come from the current deploy phase,
 * so the same code picks different ids per environment. Every request reports back through one
 * shared callback base. That base brackets the call with a waiting dialog, shows errors as toasts
 * and sends the user to login or signup when the session or account requires it. Successful
 * invites also trigger a fresh call to the base class's requestMe.
 */
package com.kakao.game.sample.kakaotalk;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.kakao.friends.response.model.FriendInfo;
import com.kakao.game.GameAPI;
import com.kakao.game.response.model.ExtendedFriendInfo;
import com.kakao.game.sample.R;
import com.kakao.game.sample.common.log.Logger;
import com.kakao.game.sample.common.widget.DialogBuilder;
import com.kakao.game.sample.common.widget.KakaoToast;
import com.kakao.game.sample.friends.FriendsMainActivity;
import com.kakao.kakaotalk.callback.TalkResponseCallback;
import com.kakao.network.ErrorResult;

public class KakaoTalkFriendListActivity extends FriendsMainActivity {

    @Override
    public void onItemSelected(final int position, final FriendInfo friendInfo) {
        // Only friends who allow messages get a dialog; for any other friend the tap does nothing
        // here.
        if (friendInfo.isAllowedMsg()) {
            Log.d("KAKAO", " >>> KakaoTalkFriendListActivity onItemSelected");
            String message = getString(R.string.send_message);
            // App-registered friends choose between an image message (positive button) and a game
            // message (negative button). Other friends only get an OK button that leads to the
            // invite path in requestSendMessage.
            if (friendInfo.isAppRegistered()) {
                Log.d("KAKAO", " >>> KakaoTalkFriendListActivity friendInfo.isAppRegistered");
                new DialogBuilder(this).setMessage(message).setPositiveButton(R.string.image_message, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestSendImageMessage(friendInfo);
                        dialog.dismiss();
                    }
                }).setNegativeButton(R.string.game_message, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestSendMessage(friendInfo);
                        dialog.dismiss();
                    }
                }).create().show();
            } else {
                Log.d("KAKAO", " >>> KakaoTalkFriendListActivity ! friendInfo.isAppRegistered");
                new DialogBuilder(this).setMessage(message).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestSendMessage(friendInfo);
                        dialog.dismiss();
                    }
                }).create().show();
            }
        }
    }

    @Override
    public void onItemSelected(int position, final ExtendedFriendInfo extendedFriendInfo) {
        // The base class handles the selection first, and the send dialog is shown afterwards.
        super.onItemSelected(position, extendedFriendInfo);

        String message = getString(R.string.send_message);
        new DialogBuilder(this).setMessage(message).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                requestRecommendedSendMessage(extendedFriendInfo);
                dialog.dismiss();
            }
        }).create().show();
    }

    /**
     * Both branches send the same two parameters. Only the API call, the template id and the
     * success handling differ.
     */
    private void requestSendMessage(final FriendInfo friendInfo) {
        Log.d("KAKAO", " >>> KakaoTalkFriendListActivity requestSendMessage");
        final KakaoTalkMessageBuilder builder = new KakaoTalkMessageBuilder();
        builder.addParam("sender_name","sender_test");
        builder.addParam("invitation_event_id","invitation_event_id_0");

        // Registered friends get a game message with the regular template. Unregistered friends
        // get an invite with the invite template, and its success handler refreshes through
        // showRemainingCount.
        if (friendInfo.isAppRegistered()) {
            GameAPI.requestSendGameMessage(new KakaoTalkChatListResponseCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean result) {
                    Logger.d("++ send message result : " + result);
                    KakaoToast.makeToast(self, "Send message success", Toast.LENGTH_LONG).show();
                }
            }, friendInfo, getSampleTemplateId(), builder.build());
        } else {
            Log.d("KAKAO", " >>> KakaoTalkFriendListActivity GameAPI.requestSendInviteMessage");
            GameAPI.requestSendInviteMessage(new KakaoTalkChatListResponseCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean result) {
                    Logger.d("++ invite send message result : " + result);
                    KakaoToast.makeToast(self, "Invite send message success", Toast.LENGTH_LONG).show();
                    showRemainingCount();
                }
            }, friendInfo, getInviteSampleTemplateId(), builder.build());
        }
    }

    /**
     * Sends a recommended invite using the invite template and a single sender_name parameter.
     */
    private void requestRecommendedSendMessage(final ExtendedFriendInfo friendInfo) {
        final KakaoTalkMessageBuilder builder = new KakaoTalkMessageBuilder();
        builder.addParam("sender_name","sender_test");

        GameAPI.requestSendRecommendedInviteMessage(new KakaoTalkChatListResponseCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                // A false result produces no toast and no refresh, although the waiting dialog
                // still closes through onDidEnd.
                if (result) {
                    Logger.d("++ recommended invite send message result : " + result);
                    KakaoToast.makeToast(self, "Recommended invite send message success", Toast.LENGTH_LONG).show();
                    showRemainingCount();
                }
            }
        }, friendInfo, getInviteSampleTemplateId(), builder.build());
    }

    private void requestSendImageMessage(final FriendInfo friendInfo) {
        // Captures the activity's content area as a bitmap. The drawing cache is enabled only long
        // enough to read the current frame.
        View contentsView = getWindow().getDecorView().findViewById(android.R.id.content);
        contentsView.setDrawingCacheEnabled(true);
        final Bitmap bitmap = Bitmap.createBitmap(contentsView.getDrawingCache());
        // The copy is taken, so the cache is turned off again and its bitmap released.
        contentsView.setDrawingCacheEnabled(false);

        final KakaoTalkMessageBuilder builder = new KakaoTalkMessageBuilder();
        builder.addParam("sender_name", "sender_test");

        GameAPI.requestSendImageMessage(new KakaoTalkChatListResponseCallback<Boolean>(){
            @Override
            public void onSuccess(Boolean result) {
                Logger.d("++ send message result : " + result);
                KakaoToast.makeToast(self, "Send message success", Toast.LENGTH_LONG).show();
            }
        }, friendInfo, "7", builder.build(), bitmap);
    }

    /**
     * Maps the current deploy phase to a game-message template id. Release and Beta share "4",
     * Sandbox gives "1", Alpha gives "407" and Local gives "407:". A phase not listed here returns
     * null.
     */
    private static String getSampleTemplateId() {
        String templateId = null;
        switch (com.kakao.util.helper.log.Logger.DeployPhase.current()) {
            case Local:
                templateId = "407:";
                break;
            case Release:
            case Beta:
                templateId = "4";
                break;
            case Sandbox:
                templateId = "1";
                break;
            case Alpha:
                templateId = "407";
                break;
        }
        return templateId;
    }

    /**
     * Same phase mapping as the game template, but Release/Beta give "3393" and Alpha gives "569".
     * Local and Sandbox return the same ids as the game template.
     */
    private static String getInviteSampleTemplateId() {
        String templateId = null;
        switch (com.kakao.util.helper.log.Logger.DeployPhase.current()) {
            case Local:
                Log.d("KAKAO", " >>> KakaoTalkFriendListActivity getInviteSampleTemplateId Local");
                templateId = "407:";
                break;
            case Release:
            case Beta:
                Log.d("KAKAO", " >>> KakaoTalkFriendListActivity getInviteSampleTemplateId Release");
                templateId = "3393";
                break;
            case Sandbox:
                templateId = "1";
                break;
            case Alpha:
                Log.d("KAKAO", " >>> KakaoTalkFriendListActivity getInviteSampleTemplateId Alpha");
                templateId = "569";
                break;
        }
        return templateId;
    }

    /**
     * Re-runs the base class's requestMe, so whatever it loads is reloaded after a successful
     * invite.
     */
    private void showRemainingCount() {
        super.requestMe();
    }

    /**
     * This is an inner class, so its handlers reach the enclosing activity's self, dialogs and
     * redirects. Each anonymous subclass above supplies only onSuccess and inherits all other
     * outcomes from here.
     */
    public abstract class KakaoTalkChatListResponseCallback<T> extends TalkResponseCallback<T> {

        @Override
        public void onNotKakaoTalkUser() {
            // Reported with a short toast. No redirect or retry happens.
            KakaoToast.makeToast(self, "not a KakaoTalk user", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFailure(ErrorResult errorResult) {
            // The error is both logged and shown to the user in a long toast.
            Log.d("KAKAO", " >>> KakaoTalkFriendListActivity onFailure: " + errorResult);
            KakaoToast.makeToast(self, "failure : " + errorResult, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onSessionClosed(ErrorResult errorResult) {
            // A closed session sends the user back to login instead of showing an error.
            redirectLoginActivity();
        }

        @Override
        public void onNotSignedUp() {
            // An account that is not signed up goes to the signup screen.
            redirectSignupActivity();
        }

        @Override
        public void onDidStart() {
            // onDidStart and onDidEnd bracket every request, so the waiting dialog shown here is
            // cancelled in onDidEnd.
            showWaitingDialog();
        }

        @Override
        public void onDidEnd() {
            cancelWaitingDialog();
        }
    }
}
