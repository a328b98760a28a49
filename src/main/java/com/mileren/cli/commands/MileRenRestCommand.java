/*
 * Base for commands that call the manager REST API through the generated client's shared default
 * ApiClient. beforeExecute configures that client before execute runs: timeouts, debugging,
 * credentials, optional SSL and the base path. executeRestApi runs one call, checks the HTTP
 * status and turns each failure into a CliCommandException with an exit code. The settings are
 * made on the shared default client, not on a per-command copy.
 */
package com.mileren.cli.commands;

import com.mileren.cli.commands.utils.CliManagerUtils;
import com.mileren.cli.commands.utils.ExitCodes;
import com.mileren.cli.commands.utils.HttpStatusCodes;
import com.mileren.rest.client.java.invoker.ApiClient;
import com.mileren.rest.client.java.invoker.ApiException;
import com.mileren.rest.client.java.invoker.ApiResponse;
import com.mileren.rest.client.java.invoker.Configuration;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.internal.tls.OkHostnameVerifier;

import java.net.ConnectException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.mileren.cli.CliCommand;
import org.mileren.cli.CliCommandException;
import org.mileren.cli.CliExecutor;

public abstract class MileRenRestCommand extends CliCommand {

    @Override
    protected void beforeExecute() {
        super.beforeExecute();

        final String basePath = CliManagerUtils.getRestBasePath();
        final ApiClient apiClient = Configuration.getDefaultApiClient();

        // Apply timeouts
        final String timeoutProperty = System.getProperty("com.gs.rest.client.http.timeout", String.valueOf(0));
        if (timeoutProperty != null) {
            int timeout = Integer.parseInt(timeoutProperty);
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Setting http client timeout:" + timeout + " seconds");
            }
            apiClient.getHttpClient().setReadTimeout(timeout, TimeUnit.SECONDS);
            apiClient.getHttpClient().setConnectTimeout(timeout, TimeUnit.SECONDS);
        }

        //support client debugging system property:
        final String debugProperty = System.getProperty("com.gs.rest.client.debug.enabled", String.valueOf(false));
        if(debugProperty!=null){
            boolean isDebugEnabled = Boolean.parseBoolean(debugProperty);
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Setting client debugging enabled: " + isDebugEnabled);
            }
            apiClient.setDebugging(isDebugEnabled);
        }

        // Credentials come from the main command's options; the password is applied only when a
        // username is given.
        XapPremiumMainCommand mainCommand = (XapPremiumMainCommand) CliExecutor.getMainCommand().getCommand();
        final String username = mainCommand.username;
        if (username != null) {
            final String password = mainCommand.password;
            apiClient.setUsername(username);
            if (password != null) {
                apiClient.setPassword(password);
            }
        }
        //If ssl is enabled, we need this
        if (Boolean.getBoolean("com.gs.manager.rest.ssl.enabled")) {
            try {
                applySslConfigurations(apiClient.getHttpClient());
            } catch (Exception e) {
                if (LOGGER.isErrorEnabled()) {
                    LOGGER.error("Failed to apply SSL configuration", e);
                }
            }
        }
        apiClient.setBasePath(basePath);
    }

    private void applySslConfigurations(OkHttpClient httpClient) throws Exception {
        httpClient.setSslSocketFactory(createSSLSocketFactory());
        // Host names are checked with OkHttp's own verifier.
        httpClient.setHostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return OkHostnameVerifier.INSTANCE.verify(hostname, session);
            }
        });
    }

    private SSLSocketFactory createSSLSocketFactory() throws Exception {
        SSLContext sslContext = SSLContext.getInstance("SSL");
        TrustManager[] trustManagers = createTrustManagers();
        // With no key managers, no client certificate is offered.
        sslContext.init(null, trustManagers, new SecureRandom());
        return sslContext.getSocketFactory();
    }

    private TrustManager[] createTrustManagers() throws Exception {
        // The JVM's trust store (javax.net.ssl.trustStore, else the JDK's cacerts) decides which servers are trusted
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init((KeyStore) null);
        return trustManagerFactory.getTrustManagers();
    }

    protected static <T> T executeRestApi(RestApiExecutor<T> restExecutor) throws CliCommandException {
        // For calls that must answer 200.
        return executeRestApi(restExecutor, HttpStatusCodes.CODE_200);
    }

    protected static <T> T executeRestApi(RestApiExecutor<T> restExecutor, int expectedCode) throws CliCommandException {
        try {
            final ApiResponse<T> response = restExecutor.executeRest();
            if (LOGGER.isTraceEnabled()) {
                LOGGER.trace("responseStatusCode=" + response.getStatusCode());
                LOGGER.trace("responseData=" + response.getData());
            }
            // Any other code fails, including other 2xx codes; for example, 200 where 202 is
            // expected gives HttpError.
            if(response.getStatusCode() != expectedCode) {
                throw new CliCommandException("Unexpected HTTP response code: " + response.getStatusCode()).exitCode(ExitCodes.HttpError);
            }
            return response.getData();
        } catch (ApiException e) {
            // A refused or failed connection gives ConnectionError with the cause's message. Other
            // API errors give ApiError, with the code and body appended when a body exists, as in
            // "message#404 · body".
            if (e.getCause() instanceof ConnectException) {
                throw new CliCommandException(e.getCause().getMessage(), e).exitCode(ExitCodes.ConnectionError);
            } else {
                String message;
                if (e.getResponseBody() == null) {
                    message = e.getMessage();
                }
                else {
                    message = e.getMessage() + "#" + e.getCode() + " · " + e.getResponseBody();
                }
                throw new CliCommandException(message, e).exitCode(ExitCodes.ApiError);
            }
        }
    }

    @FunctionalInterface
    protected static interface RestApiExecutor<T> {
        ApiResponse<T> executeRest() throws ApiException;
    }
}
