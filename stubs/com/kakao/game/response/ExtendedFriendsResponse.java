// Stand-in for the Kakao SDK (served by no registry here): one page of recommended friends.
package com.kakao.game.response;

import com.kakao.game.response.model.ExtendedFriendInfo;

import java.util.List;

public class ExtendedFriendsResponse {
    private final List<ExtendedFriendInfo> extendedFriendInfoList;

    public ExtendedFriendsResponse(List<ExtendedFriendInfo> extendedFriendInfoList) {
        this.extendedFriendInfoList = extendedFriendInfoList;
    }

    public List<ExtendedFriendInfo> getExtendedFriendInfoList() {
        return extendedFriendInfoList;
    }
}
