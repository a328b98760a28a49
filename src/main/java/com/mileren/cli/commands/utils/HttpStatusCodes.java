/*
 * Named int constants for the HTTP success status codes 200, 201 and 202.
 */
package com.mileren.cli.commands.utils;

public interface HttpStatusCodes {
    int CODE_200 = 200;
    int CODE_201 = 201;
    int CODE_202 = 202;
}
