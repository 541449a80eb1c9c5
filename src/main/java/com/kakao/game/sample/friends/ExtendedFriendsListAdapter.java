/*
 * Lists recommended friends with the same rows, taps and next-page requests as FriendsListAdapter,
 * but hands a tapped row to the callback together with its ExtendedFriendInfo instead of a plain
 * FriendInfo.
 */
package com.kakao.game.sample.friends;

import android.content.Context;

import com.kakao.game.response.model.ExtendedFriendInfo;

import java.util.List;

/**
 * Shows recommended friends as FriendsListAdapter shows friends.
 */
public class ExtendedFriendsListAdapter extends FriendsListAdapter {
    public interface IExtendedFriendListCallback extends IFriendListCallback {
        void onItemSelected(int position, ExtendedFriendInfo extendedFriendInfo);
    }

    private final List<ExtendedFriendInfo> extendedFriendInfoList;
    private final IExtendedFriendListCallback callback;

    public ExtendedFriendsListAdapter(Context context, List<ExtendedFriendInfo> extendedFriendInfoList, IExtendedFriendListCallback callback) {
        super(context, extendedFriendInfoList, callback);
        this.extendedFriendInfoList = extendedFriendInfoList;
        this.callback = callback;
    }

    @Override
    protected void onItemSelected(int position) {
        // This overrides the base tap hook so the ExtendedFriendInfo overload runs. The base class
        // holds the same list object, so the positions match.
        callback.onItemSelected(position, extendedFriendInfoList.get(position));
    }
}
