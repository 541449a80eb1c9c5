/*
 * Drives the launcher screen as a user would. A test taps a friends button, lets the main looper
 * run and reads the nickname rows. It may then tap a row and a dialog button and check the latest
 * toast, the dialogs or the title. Each test starts from the shipped account. An edited account
 * must be set before open, which launches a fresh screen.
 */
package com.kakao.game.sample.kakaotalk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.kakao.game.sample.KakaoAPI;
import com.kakao.game.sample.R;
import com.kakao.game.sample.TestAccount;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the user does on the friend-list screen, from its launch, on stubs/account.json.
 */
@RunWith(RobolectricTestRunner.class)
public class KakaoTalkFriendListActivityTest {
    private Activity screen;

    @Before
    public void setUp() {
        TestAccount.useShipped();
    }

    private void open(int friendsButton) throws Exception {
        screen = FriendListScreenExample.launch().get();
        screen.findViewById(friendsButton).performClick();
        // Without idling, work posted by the click would not have run when the rows are read.
        idle();
    }

    private void idle() {
        shadowOf(screen.getMainLooper()).idle();
    }

    private ListView list() {
        return screen.findViewById(R.id.friend_list);
    }

    private List<String> rows() {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list().getChildCount(); i++) {
            rows.add(((TextView) list().getChildAt(i).findViewById(R.id.nickname)).getText().toString());
        }
        return rows;
    }

    /** Taps the row, then the dialog's button. */
    private void send(int row, int button) {
        list().getChildAt(row).performClick();
        idle();
        // This takes the most recent alert dialog, which must be the one the row tap opened.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    @Test
    public void showsEachKindOfFriendsAndTheRemainingInviteCount() throws Exception {
        open(R.id.registered_friends);
        // The emoji stays in the nickname on screen. The title already holds the count that was
        // fetched at launch.
        assertEquals(Arrays.asList("Jisoo", "Hyun 🎮", "Dae"), rows());
        assertEquals("Remaining invites: 5", screen.getTitle().toString());

        screen.findViewById(R.id.invitable_friends).performClick();
        idle();
        assertEquals(Arrays.asList("Yuna", "Tae", "Bora"), rows());

        screen.findViewById(R.id.recommended_friends).performClick();
        idle();
        assertEquals(Arrays.asList("Sora", "Minho"), rows());
    }

    @Test
    public void reachingTheEndOfTheListLoadsTheNextPage() throws Exception {
        JSONObject account = TestAccount.shipped();
        JSONArray friends = (JSONArray) account.get("friends");
        // Adds 22 copies of the first friend, each with a numbered nickname, making 25 registered
        // friends.
        for (int i = 0; i < 22; i++) {
            JSONObject friend = new JSONObject((JSONObject) friends.get(0));
            friend.put("nickname", "Friend " + i);
            friends.add(friend);
        }
        TestAccount.use(account);

        open(R.id.registered_friends);
        // Only the first page of 10 is loaded at open.
        assertEquals(10, list().getCount());

        // Selecting row 9 lays out the last row, which asks for the second page, so the count goes
        // from 10 to 20.
        list().setSelection(9);
        idle();
        assertEquals(20, list().getCount());

        list().setSelection(19);
        idle();
        // The third page holds only 5, fewer than 10, so it is the last. The count stops at 25 and
        // the last row is the copy numbered 21.
        list().setSelection(24);
        idle();
        assertEquals(25, list().getCount());
        assertEquals("Friend 21", ((TextView) list().getChildAt(list().getChildCount() - 1)).getText().toString());
    }

    @Test
    public void gameMessageWaitsForTheCallThenSaysSuccess() throws Exception {
        open(R.id.registered_friends);
        send(0, AlertDialog.BUTTON_NEGATIVE);

        assertEquals("Send message success", ShadowToast.getTextOfLatestToast());
        // Index 1 must be the waiting dialog shown after the alert, and it has to be dismissed
        // once the send finishes.
        Dialog waiting = ShadowDialog.getShownDialogs().get(1);
        assertTrue(waiting instanceof ProgressDialog);
        assertFalse(waiting.isShowing());
    }

    @Test
    public void imageMessageSendsTheScreen() throws Exception {
        open(R.id.registered_friends);
        send(1, AlertDialog.BUTTON_POSITIVE);

        assertEquals("Send message success", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void inviteLowersTheRemainingCount() throws Exception {
        open(R.id.invitable_friends);
        send(0, AlertDialog.BUTTON_POSITIVE);

        assertEquals("Invite send message success", ShadowToast.getTextOfLatestToast());
        // A successful invite lowers the title's count from 5 to 4, so the title must be refreshed
        // after the send.
        assertEquals("Remaining invites: 4", screen.getTitle().toString());
    }

    @Test
    public void recommendedInviteLowersTheRemainingCount() throws Exception {
        open(R.id.recommended_friends);
        send(0, AlertDialog.BUTTON_POSITIVE);

        assertEquals("Recommended invite send message success", ShadowToast.getTextOfLatestToast());
        assertEquals("Remaining invites: 4", screen.getTitle().toString());
    }

    @Test
    public void aFriendWhoDoesNotAllowMessagesGetsNoDialog() throws Exception {
        open(R.id.registered_friends);
        list().getChildAt(2).performClick();
        idle();

        // The third registered friend refuses messages, so tapping that row opens no dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aRefusedSendShowsTheFailure() throws Exception {
        open(R.id.recommended_friends);
        send(1, AlertDialog.BUTTON_POSITIVE);

        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("failure : "));
        // A refused send shows the failure toast and leaves the count at 5.
        assertEquals("Remaining invites: 5", screen.getTitle().toString());
    }

    @Test
    public void aUserNotOnKakaoTalkIsTold() throws Exception {
        JSONObject account = TestAccount.shipped();
        account.remove("talk_profile");
        TestAccount.use(account);

        open(R.id.invitable_friends);
        send(0, AlertDialog.BUTTON_POSITIVE);

        assertEquals("not a KakaoTalk user", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aClosedSessionOrAnUnlinkedUserLeavesTheScreen() throws Exception {
        // Logging out through KakaoAPI without an activity ends the session, so the screen
        // finishes as soon as it launches.
        new KakaoAPI("KakaoManager", null).RequestToKakao_Logout();
        assertTrue(FriendListScreenExample.launch().get().isFinishing());

        TestAccount.useShipped();
        new KakaoAPI("KakaoManager", null).RequestToKakao_Unlink();
        assertTrue(FriendListScreenExample.launch().get().isFinishing());
    }
}
