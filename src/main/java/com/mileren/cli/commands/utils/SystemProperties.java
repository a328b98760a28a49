/*
 * Property key strings for the REST client timeout, its debug flag, and an instance-id delimiter.
 */
package com.mileren.cli.commands.utils;

public interface SystemProperties {

    String REST_CLIENT_HTTP_TIMEOUT = "com.gs.rest.client.http.timeout";
    String REST_CLIENT_DEBUG_ENABLED = "com.gs.rest.client.debug.enabled";

    String DELIMITER_ID = "com.gs.instance-id.delimiter";
}
