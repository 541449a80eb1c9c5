/*
 * A screen with three buttons, each of which restarts a paged friend list: registered, invitable
 * or recommended friends. A click clears both lists, creates new paging contexts and installs the
 * matching adapter. From then on the adapter asks for more pages through onPreloadNext whenever
 * its last row is bound. Each GameAPI response appends to the shared list, and a page shorter than
 * LIMIT marks the end. All API callbacks fail the same way: a toast on failure, and the screen
 * finishes on a closed session or when the user is not signed up.
 */
package com.kakao.game.sample.friends;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.kakao.auth.ApiResponseCallback;
import com.kakao.friends.response.FriendsResponse;
import com.kakao.friends.response.model.FriendInfo;
import com.kakao.game.GameAPI;
import com.kakao.game.InvitableFriendContext;
import com.kakao.game.RegisteredFriendContext;
import com.kakao.game.response.ExtendedFriendsResponse;
import com.kakao.game.response.model.ExtendedFriendInfo;
import com.kakao.game.sample.R;
import com.kakao.game.sample.common.BaseActivity;
import com.kakao.game.sample.common.log.Logger;
import com.kakao.game.sample.common.widget.KakaoToast;
import com.kakao.network.ErrorResult;
import com.kakao.usermgmt.response.model.UserProfile;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the registered, invitable or recommended friends a page at a time, and the user's
 * remaining invite count in the title.
 */
public class FriendsMainActivity extends BaseActivity
        implements FriendsListAdapter.IFriendListCallback
        , ExtendedFriendsListAdapter.IExtendedFriendListCallback {
    /**
     * The page size of every request, and also the threshold that marks the last page.
     */
    private static final int LIMIT = 10;

    private ListView friendListView;
    private FriendsListAdapter adapter;
    /**
     * Both lists are final and passed to the adapters by reference, so clearing or appending to
     * them here changes what the list shows.
     */
    private final List<FriendInfo> friendInfoList = new ArrayList<FriendInfo>();
    private final List<ExtendedFriendInfo> extendedFriendInfoList = new ArrayList<ExtendedFriendInfo>();

    /** The id of the button whose friends are shown. */
    private int friendsType;
    private RegisteredFriendContext registeredFriendContext;
    /** The invitable friends' context, or the recommended friends' while those are shown. */
    private InvitableFriendContext invitableFriendContext;
    /** A page shorter than LIMIT is the last one. */
    private boolean lastPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_friends_main);
        friendListView = findViewById(R.id.friend_list);

        View.OnClickListener showFriends = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFriends(v.getId());
            }
        };
        findViewById(R.id.registered_friends).setOnClickListener(showFriends);
        findViewById(R.id.invitable_friends).setOnClickListener(showFriends);
        findViewById(R.id.recommended_friends).setOnClickListener(showFriends);

        requestMe();
    }

    private void showFriends(int type) {
        friendsType = type;
        friendInfoList.clear();
        extendedFriendInfoList.clear();
        lastPage = false;
        // New contexts start the chosen list again from offset 0. Both are recreated whichever
        // button was clicked.
        registeredFriendContext = RegisteredFriendContext.createContext(0, LIMIT);
        invitableFriendContext = InvitableFriendContext.createContext(0, LIMIT);
        if (type == R.id.recommended_friends) {
            adapter = new ExtendedFriendsListAdapter(self, extendedFriendInfoList, this);
        } else {
            adapter = new FriendsListAdapter(self, friendInfoList, this);
        }
        friendListView.setAdapter(adapter);
        // The first page is loaded at once, because an empty list binds no rows and so would never
        // ask for it.
        onPreloadNext();
    }

    @Override
    public void onPreloadNext() {
        // Once a short page has arrived, no more requests are made.
        if (lastPage) {
            return;
        }
        FriendsMainResponseCallback<FriendsResponse> callback = new FriendsMainResponseCallback<FriendsResponse>() {
            @Override
            public void onSuccess(FriendsResponse result) {
                showPage(friendInfoList, result.getFriendInfoList());
            }
        };
        // friendsType holds a button id. Any id other than these two, meaning the recommended
        // button, takes the recommended request with its own list and response type.
        if (friendsType == R.id.registered_friends) {
            GameAPI.requestRegisteredFriends(callback, registeredFriendContext);
        } else if (friendsType == R.id.invitable_friends) {
            GameAPI.requestInvitableFriends(callback, invitableFriendContext);
        } else {
            GameAPI.requestRecommendedInvitableFriends(new FriendsMainResponseCallback<ExtendedFriendsResponse>() {
                @Override
                public void onSuccess(ExtendedFriendsResponse result) {
                    showPage(extendedFriendInfoList, result.getExtendedFriendInfoList());
                }
            }, invitableFriendContext);
        }
    }

    private <T extends FriendInfo> void showPage(List<T> shown, List<T> page) {
        shown.addAll(page);
        // With LIMIT 10, a page of 3 sets lastPage. A full page of 10 leaves it false, so the next
        // bind of the last row asks again.
        lastPage = page.size() < LIMIT;
        // The adapter reads the list directly, so the new rows appear only after this
        // notification.
        adapter.notifyDataSetChanged();
    }

    /**
     * Shows the user's remaining invite count.
     */
    protected void requestMe() {
        GameAPI.requestMe(new FriendsMainResponseCallback<UserProfile>() {
            @Override
            public void onSuccess(UserProfile result) {
                // The remaining invite count is formatted into the title through the remaining
                // string resource.
                setTitle(getString(R.string.remaining, result.getRemainingInviteCount()));
            }
        });
    }

    @Override
    public void onItemSelected(int position, FriendInfo friendInfo) {
        Logger.d("friendInfo : " + friendInfo);
    }

    @Override
    public void onItemSelected(int position, ExtendedFriendInfo extendedFriendInfo) {
        Logger.d("ExtendedFriendInfo : " + extendedFriendInfo);
    }

    /**
     * Every GameAPI callback on this screen extends this class, and each subclass supplies only
     * onSuccess.
     */
    private abstract class FriendsMainResponseCallback<T> extends ApiResponseCallback<T> {
        @Override
        public void onFailure(ErrorResult errorResult) {
            KakaoToast.makeToast(self, "failure : " + errorResult, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onSessionClosed(ErrorResult errorResult) {
            // Both redirects simply finish this activity.
            redirectLoginActivity();
        }

        @Override
        public void onNotSignedUp() {
            redirectSignupActivity();
        }
    }
}
