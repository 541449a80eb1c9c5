// Stand-in for the Kakao SDK (served by no registry here): the user's KakaoTalk profile, read from
// the account data of the GameAPI stand-in.
package com.kakao.kakaotalk.response;

import org.json.simple.JSONObject;

public class KakaoTalkProfile {
    private final JSONObject profile;

    public KakaoTalkProfile(JSONObject profile) {
        this.profile = profile;
    }

    public String getNickName() {
        return (String) profile.get("nickname");
    }

    public String getThumbnailUrl() {
        return (String) profile.get("thumbnail_image");
    }

    public String getProfileImageUrl() {
        return (String) profile.get("profile_image");
    }

    @Override
    public String toString() {
        return profile.toJSONString();
    }
}
