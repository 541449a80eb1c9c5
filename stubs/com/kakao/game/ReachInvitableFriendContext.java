// Stand-in for the Kakao SDK (served by no registry here): the paging of a friend list request.
package com.kakao.game;

public class ReachInvitableFriendContext extends FriendContext {
    private ReachInvitableFriendContext(int offset, int limit) {
        super(offset, limit);
    }

    public static ReachInvitableFriendContext createContext(int offset, int limit) {
        return new ReachInvitableFriendContext(offset, limit);
    }
}
