// Stand-in for the Kakao SDK (served by no registry here): a KakaoTalk chat, a type only.
package com.kakao.kakaotalk.response.model;

public class ChatInfo {
}
