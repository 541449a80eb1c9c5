package com.kakao.game.sample.common.log;

/**
 * The sample's log is the SDK's.
 */
public class Logger extends com.kakao.util.helper.log.Logger {
}
