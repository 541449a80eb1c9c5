// Stand-in for the Kakao SDK (served by no registry here): one friend, read from the account data
// of the GameAPI stand-in.
package com.kakao.friends.response.model;

import org.json.simple.JSONObject;

public class FriendInfo {
    private final JSONObject friend;

    public FriendInfo(JSONObject friend) {
        this.friend = friend;
    }

    public String getProfileNickname() {
        return (String) friend.get("nickname");
    }

    public long getId() {
        return (Long) friend.get("id");
    }

    public String getUUID() {
        return (String) friend.get("uuid");
    }

    public long getServiceUserId() {
        return (Long) friend.get("service_user_id");
    }

    public boolean isAppRegistered() {
        return (Boolean) friend.get("app_registered");
    }

    public String getProfileThumbnailImage() {
        return (String) friend.get("thumbnail_image");
    }

    public String getTalkOs() {
        return (String) friend.get("talk_os");
    }

    public boolean isAllowedMsg() {
        return (Boolean) friend.get("allowed_msg");
    }

    @Override
    public String toString() {
        return friend.toJSONString();
    }
}
