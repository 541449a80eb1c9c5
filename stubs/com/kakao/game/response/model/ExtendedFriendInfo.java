// Stand-in for the Kakao SDK (served by no registry here): one recommended friend, with the same
// fields as a friend.
package com.kakao.game.response.model;

import com.kakao.friends.response.model.FriendInfo;

import org.json.simple.JSONObject;

public class ExtendedFriendInfo extends FriendInfo {
    public ExtendedFriendInfo(JSONObject friend) {
        super(friend);
    }
}
