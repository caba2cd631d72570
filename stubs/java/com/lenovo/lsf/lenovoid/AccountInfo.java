// Stand-in for the Lenovo ID sign-in SDK: what the service says about the account of a token.
package com.lenovo.lsf.lenovoid;

public class AccountInfo {
    private final String userId;
    private final String phoneNumber;
    private final String errorMessage;

    AccountInfo(String userId, String phoneNumber, String errorMessage) {
        this.userId = userId;
        this.phoneNumber = phoneNumber;
        this.errorMessage = errorMessage;
    }

    public String getUserId() {
        return userId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
