/*
 * Negative failure codes that share the callback's responseCode argument, so they cannot clash
 * with HTTP statuses.
 */
package com.alratec.communication.http;

public interface OctopusHttpErrorCodes {

    int GENERAL_ERROR = -1;
    int FAILED_TO_CREATE_CONNECTION = -2;
    int FAILED_TO_CONNECT_SERVER = -3;
    int FAILED_TO_READ_WRITE = -4;
    int WRONG_RESPONSE_FORMAT = -5;

}
