/*
 * Declares list hooks: a no-argument preload call and a selection call receiving position and
 * ChatInfo.
 */
package com.kakao.game.sample.kakaotalk;

import com.kakao.kakaotalk.response.model.ChatInfo;

public interface IChatListCallback {
    void onPreloadNext();

    void onItemSelected(int position, ChatInfo chatInfo);
}
