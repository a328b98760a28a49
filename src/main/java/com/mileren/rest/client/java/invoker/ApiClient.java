package com.mileren.rest.client.java.invoker;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Credentials;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Sends the calls of the api classes to the manager's REST API and reads the answers with gson.
 */
public class ApiClient {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final OkHttpClient httpClient = new OkHttpClient();
    private final Gson gson = new Gson();
    private String basePath = "http://localhost:8090/v2";
    private String username;
    private String password;
    private boolean debugging;

    public OkHttpClient getHttpClient() {
        return httpClient;
    }

    public ApiClient setBasePath(String basePath) {
        this.basePath = basePath;
        return this;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * When on, each request line and each response status line is printed to stderr.
     */
    public ApiClient setDebugging(boolean debugging) {
        this.debugging = debugging;
        return this;
    }

    /**
     * Percent-encodes a path segment or query value; a space becomes "%20" (not "+") and "~", the
     * instance id delimiter, stays as it is.
     */
    public String escapeString(String str) {
        return URLEncoder.encode(str, StandardCharsets.UTF_8).replace("+", "%20").replace("%7E", "~");
    }

    /**
     * Joins the segments, each escaped, e.g. ("spaces", "s~1_1") gives "/spaces/s~1_1".
     */
    public String path(String... segments) {
        StringBuilder result = new StringBuilder();
        for (String segment : segments) {
            result.append('/').append(escapeString(segment));
        }
        return result.toString();
    }

    public static Type listOf(Class<?> itemType) {
        return TypeToken.getParameterized(List.class, itemType).getType();
    }

    /**
     * Query parameters come as name/value pairs. A null value is left out and a List is sent as one
     * comma-separated value, e.g. columns=a,b.
     */
    public String buildUrl(String path, Object... queryParams) {
        StringBuilder url = new StringBuilder(basePath).append(path);
        char separator = '?';
        for (int i = 0; i < queryParams.length; i += 2) {
            Object value = queryParams[i + 1];
            if (value == null) {
                continue;
            }
            String text = value instanceof List ?
                    ((List<?>) value).stream().map(String::valueOf).collect(Collectors.joining(",")) :
                    String.valueOf(value);
            url.append(separator).append(queryParams[i]).append('=').append(escapeString(text));
            separator = '&';
        }
        return url.toString();
    }

    /**
     * Sends one call. The body is sent as JSON, or as the multipart part "file" when it is a File.
     * A String return type reads the raw body text; any other type is parsed from JSON.
     */
    public <T> ApiResponse<T> call(String method, String path, Object body, Type returnType, Object... queryParams) throws ApiException {
        Request.Builder builder = new Request.Builder().url(buildUrl(path, queryParams)).method(method, createBody(method, body));
        if (username != null) {
            builder.header("Authorization", Credentials.basic(username, password == null ? "" : password));
        }
        Request request = builder.build();
        if (debugging) {
            System.err.println("--> " + method + " " + request.urlString());
        }
        try {
            Response response = httpClient.newCall(request).execute();
            String responseBody = response.body().string();
            if (debugging) {
                System.err.println("<-- " + response.code() + " " + response.message() + " " + request.urlString());
            }
            if (response.code() < 200 || response.code() > 299) {
                throw new ApiException(response.code(), response.message(), responseBody);
            }
            return new ApiResponse<>(response.code(), deserialize(responseBody, returnType));
        } catch (IOException | JsonParseException e) {
            throw new ApiException(e);
        }
    }

    private RequestBody createBody(String method, Object body) {
        if (body instanceof File) {
            File file = (File) body;
            return new MultipartBuilder().type(MultipartBuilder.FORM)
                    .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file))
                    .build();
        }
        if (body != null) {
            return RequestBody.create(JSON, gson.toJson(body));
        }
        // okhttp wants a body on POST, PUT and PATCH, even an empty one
        return method.equals("GET") || method.equals("DELETE") ? null : RequestBody.create(null, new byte[0]);
    }

    @SuppressWarnings("unchecked")
    private <T> T deserialize(String body, Type returnType) {
        // A plain-text body (a request id, a resource URL) is the value itself
        if (returnType == String.class && !body.startsWith("\"")) {
            return (T) body;
        }
        return gson.fromJson(body, returnType);
    }
}
