// Stand-in for the Kakao SDK (served by no registry here): where the next page of a friend list
// starts, and how long it is.
package com.kakao.game;

import java.util.ArrayList;
import java.util.List;

public abstract class FriendContext {
    private int offset;
    private final int limit;

    FriendContext(int offset, int limit) {
        this.offset = offset;
        this.limit = limit;
    }

    /**
     * The page [offset, offset + limit) of the list, after which the context stands on the next
     * page; null when offset or limit is out of range.
     */
    <T> List<T> nextPage(List<T> list) {
        if (offset < 0 || limit <= 0) {
            return null;
        }
        List<T> page = new ArrayList<T>(list.subList(Math.min(offset, list.size()), Math.min(offset + limit, list.size())));
        offset += limit;
        return page;
    }
}
