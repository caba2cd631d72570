// Stand-in for the Lenovo ID sign-in SDK: the sign-in state of the account.
package com.lenovo.lsf.lenovoid;

public enum LOGIN_STATUS {
    ONLINE,
    OFFLINE
}
