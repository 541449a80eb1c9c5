// Stand-in for the Kakao SDK (served by no registry here): the paging of a friend list request.
package com.kakao.game;

public class InvitableFriendContext extends FriendContext {
    private InvitableFriendContext(int offset, int limit) {
        super(offset, limit);
    }

    public static InvitableFriendContext createContext(int offset, int limit) {
        return new InvitableFriendContext(offset, limit);
    }
}
