// Stand-in for the Kakao SDK (served by no registry here): unlinking answers the user's id.
package com.kakao.usermgmt.callback;

import com.kakao.auth.ApiResponseCallback;

public abstract class UnLinkResponseCallback extends ApiResponseCallback<Long> {
}
