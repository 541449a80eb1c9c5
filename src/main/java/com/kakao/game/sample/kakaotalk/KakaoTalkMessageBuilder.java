/*
 * Collects template arguments into a map. Adding a key again replaces its value, and build returns
 * the same map object rather than a copy.
 */
package com.kakao.game.sample.kakaotalk;

import java.util.HashMap;
import java.util.Map;

/**
 * The key/value arguments of a KakaoTalk message template.
 */
public class KakaoTalkMessageBuilder {
    private final Map<String, String> params = new HashMap<String, String>();

    public KakaoTalkMessageBuilder addParam(String key, String value) {
        params.put(key, value);
        return this;
    }

    public Map<String, String> build() {
        return params;
    }
}
