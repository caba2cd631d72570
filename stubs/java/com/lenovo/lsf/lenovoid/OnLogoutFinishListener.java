// Stand-in for the Lenovo ID sign-in SDK: told when the account has been logged out.
package com.lenovo.lsf.lenovoid;

public interface OnLogoutFinishListener {
    void onLogoutFinish();
}
