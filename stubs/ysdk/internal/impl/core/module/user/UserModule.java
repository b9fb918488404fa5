package ysdk.internal.impl.core.module.user;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.user.UserLoginRet;

/**
 * Stand-in for the channel SDK's user module: the current login record.
 */
public class UserModule {
    private static final UserModule instance = new UserModule();

    public static UserModule getInstance() {
        return instance;
    }

    public UserLoginRet getLoginRecord() {
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);
        return ret;
    }
}
