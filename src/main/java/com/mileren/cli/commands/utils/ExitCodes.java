/*
 * Numeric CLI exit codes, including two values matching HTTP status codes.
 */
package com.mileren.cli.commands.utils;

public interface ExitCodes {
    int GeneralError = 1;
    int InvalidInput = 2;
    int ConnectionError = 3;
    int UNAUTHORIZED = 401;
    int FOUND = 302;
    int HttpError = 4;
    int ApiError = 5;
    int TimedOut = 6;
}
