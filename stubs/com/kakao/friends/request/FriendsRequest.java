// Stand-in for the Kakao SDK (served by no registry here): FriendFilter is a type only.
package com.kakao.friends.request;

public class FriendsRequest {
    public enum FriendFilter {
    }
}
