// Stand-in for the Lenovo ID sign-in SDK: the result of a sign-in (token or error message).
package com.lenovo.lsf.lenovoid;

public interface OnAuthenListener {
    void onFinished(boolean ok, String msg);
}
