// Stand-in for the Kakao SDK (served by no registry here): the user's profile, read from the
// account data of the GameAPI stand-in.
package com.kakao.usermgmt.response.model;

import org.json.simple.JSONObject;

public class UserProfile {
    private final JSONObject user;

    public UserProfile(JSONObject user) {
        this.user = user;
    }

    public String getNickname() {
        return (String) user.get("nickname");
    }

    public long getId() {
        return (Long) user.get("id");
    }

    public String getUUID() {
        return (String) user.get("uuid");
    }

    public long getServiceUserId() {
        return (Long) user.get("service_user_id");
    }

    public String getThumbnailImagePath() {
        return (String) user.get("thumbnail_image");
    }

    public String getProfileImagePath() {
        return (String) user.get("profile_image");
    }

    public int getRemainingInviteCount() {
        return ((Long) user.get("remaining_invite_count")).intValue();
    }
}
