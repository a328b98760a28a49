/*
 * Submits one or more asynchronous REST operations that the server accepts with status 202, then
 * polls each one by its request id about once a second until all of them finish or the global
 * timeout passes. Subclasses supply the operations through createAsyncRequest, or
 * createAsyncRequests for several subtasks. Each AsyncRequest is also the executor that posts its
 * operation: submit stores the returned id, refresh reads its status, and fail marks it done with
 * an error. execute owns the pending and failed lists, while each request holds its own id,
 * completed flag and error.
 */
package com.mileren.cli.commands;

import com.mileren.cli.commands.utils.ExitCodes;
import com.mileren.cli.commands.utils.HttpStatusCodes;
import com.mileren.rest.client.java.api.RequestsApi;
import com.mileren.rest.client.java.model.Request;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

import org.mileren.cli.CliCommandException;
import org.mileren.cli.CliExecutor;

public abstract class AbstractAsynchronousCommand extends MileRenRestCommand {

    protected void execute() throws CliCommandException {
        // Runs before any request is built, so a subclass can reject bad options without any
        // server call.
        validate();

        List<AsyncRequest> asyncRequests = createAsyncRequests();

        List<AsyncRequest> pendingRequests = new ArrayList<>();
        List<AsyncRequest> failedRequests = new ArrayList<>();
        for (AsyncRequest asyncRequest : asyncRequests) {
            asyncRequest.submit();
            // A failed submit has set error through fail; a successful one leaves it null and goes
            // on to polling.
            if (asyncRequest.error == null) {
                pendingRequests.add(asyncRequest);
            } else if (pendingRequests.isEmpty()) {
                // Nothing is pending yet, so the first submit error is thrown directly and no
                // polling takes place.
                throw asyncRequest.error;
            } else {
                // With three requests where the second fails, the first is still polled to the end
                // and the third is never sent.
                failedRequests.add(asyncRequest);
                // Stop submitting further requests, but still wait for the already pending ones
                break;
            }
        }

        // The timeout in seconds comes from the main command's options; the cast requires that
        // main command type.
        XapPremiumMainCommand mainCommand = (XapPremiumMainCommand) CliExecutor.getMainCommand().getCommand();
        int timeout = mainCommand.timeout;

        // For a timeout of 30, the deadline is 30000 ms from now; it is only checked after a full
        // polling pass.
        long deadline = System.currentTimeMillis() + timeout * 1000;
        while (!pendingRequests.isEmpty()) {
            long cycleStart = System.currentTimeMillis();
            for (Iterator<AsyncRequest> iterator = pendingRequests.iterator(); iterator.hasNext();) {
                AsyncRequest asyncRequest = iterator.next();
                // A request leaves the pending list only once completed is set, either by a
                // terminal status or by fail.
                asyncRequest.refresh();
                if (asyncRequest.completed) {
                    iterator.remove();
                    if (asyncRequest.error != null) {
                        failedRequests.add(asyncRequest);
                        // Errors are printed as soon as they appear, while the other requests keep
                        // being polled.
                        System.err.println(CliExecutor.formatAnsi("@|bold,fg(red) [ERROR] " + asyncRequest.error.getMessage() + "|@"));
                    }
                }
            }

            long cycleEnd = System.currentTimeMillis();
            if (!pendingRequests.isEmpty()) {
                // One dot per pass shows progress while anything is still pending.
                System.out.print("·");

                // The deadline is checked only while requests remain, so a pass that finishes the
                // last request after the deadline still succeeds.
                if (cycleEnd > deadline) {
                    throw createTimeoutException(timeout, pendingRequests);
                }

                // Keeps passes about one second apart: a pass that took 300 ms sleeps 700 ms, and
                // one of 1000 ms or more does not sleep.
                long cycleDuration = cycleEnd - cycleStart;
                if (cycleDuration < 1000) {
                    try {
                        Thread.sleep(1000 - cycleDuration);
                    } catch (InterruptedException e) {
                        // Restore the interrupted status
                        Thread.currentThread().interrupt();
                        throw CliCommandException.userError("Interrupted while waiting for request to complete");
                    }
                }
            }
        }

        // A single request rethrows its own error, keeping its message and exit code; several
        // requests give a summary such as "1 of 3 subtasks have failed".
        if (asyncRequests.size() == 1) {
            if (asyncRequests.get(0).error != null) {
                throw asyncRequests.get(0).error;
            }
        } else if (!failedRequests.isEmpty()) {
            throw new CliCommandException(String.format("%s of %s subtasks have failed", failedRequests.size(), asyncRequests.size()));
        }
    }

    protected void validate() throws CliCommandException {
    }

    protected abstract AsyncRequest createAsyncRequest();

    protected List<AsyncRequest> createAsyncRequests() {
        // The default wraps the one request from createAsyncRequest; overriding this lets a
        // command run several subtasks.
        return Collections.singletonList(createAsyncRequest());
    }

    protected static String getStatusUrlTail(Request request) {
        // Keeps the text after the last slash, so "a/b/c" gives "c"; a URL without a slash is
        // returned whole because lastIndexOf gives -1.
        String url = request.getStatusUrl();
        return url.substring(url.lastIndexOf('/') + 1);
    }

    private static CliCommandException createTimeoutException(int timeout, Collection<AsyncRequest> pendingRequests) {
        // Produces, for example, "Operation timeout after 30 seconds (pending requests: 7, 9)".
        String prefix = "Operation timeout after " + timeout + " seconds (pending requests: ";
        String suffix = ")";
        StringJoiner sj = new StringJoiner(", ", prefix, suffix);
        for (AsyncRequest pendingRequest : pendingRequests) {
            sj.add(pendingRequest.requestId);
        }
        String message = sj.toString();
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(message);
        }
        // The TimedOut exit code keeps timeouts apart from other failures.
        return new CliCommandException(message).exitCode(ExitCodes.TimedOut);
    }

    /**
     * An inner class, so subclasses can read the command's options; the instance itself is the
     * executor that submit passes to executeRestApi.
     */
    protected abstract class AsyncRequest implements RestApiExecutor<String> {
        private String requestId;
        private boolean completed;
        private CliCommandException error;

        private void submit() {
            try {
                // Submission expects 202, and the response body is the id that refresh polls.
                requestId = executeRestApi(this, HttpStatusCodes.CODE_202);
            } catch (CliCommandException e) {
                fail(e);
            }
        }

        private void refresh() {
            Request request = null;
            try {
                // Status polling uses the default expected code of 200.
                request = executeRestApi(() -> new RequestsApi().requestsIdGetWithHttpInfo(requestId));
            } catch (CliCommandException e) {
                fail(e);
                return;
            }

            if (request.getResult() != null) {
                Collection<String> progressMessages = updateProgress(request.getResult());
                if (!progressMessages.isEmpty()) {
                    // The blank line first ends the current line of progress dots.
                    System.out.println();
                    for (String message : progressMessages) {
                        System.out.println(message);
                    }
                }
            }

            // Only SUCCESSFUL and FAILED end a request; any other status leaves completed false,
            // so it is polled again.
            switch (request.getStatus()) {
                case SUCCESSFUL:
                    completed = true;
                    System.out.println(System.lineSeparator() + getSuccessfulResultMessage(request));
                    break;
                case FAILED:
                    fail(new CliCommandException(request.getDescription() + " - failed" +
                            (request.getError() == null ? "" : " - " + request.getError())));
                    break;
            }
        }

        /**
         * Setting both fields makes the loop in execute remove the request and count it as failed.
         */
        private void fail(CliCommandException error) {
            this.error = error;
            this.completed = true;
        }

        protected abstract String getSuccessfulResultMessage(Request request);

        /**
         * By default there are no progress lines; subclasses can turn the result map into
         * messages.
         */
        protected Collection<String> updateProgress(Map<String, String> progressResult) {
            return Collections.emptyList();
        }

    }

}
