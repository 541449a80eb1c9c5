// Stand-in for the Kakao SDK (served by no registry here): the answer of one GameAPI call.
package com.kakao.auth;

import com.kakao.network.ErrorResult;

public abstract class ApiResponseCallback<T> {
    public abstract void onSuccess(T result);

    public abstract void onFailure(ErrorResult errorResult);

    public abstract void onSessionClosed(ErrorResult errorResult);

    public abstract void onNotSignedUp();

    public void onDidStart() {
    }

    public void onDidEnd() {
    }
}
