package org.mileren.cli;

/**
 * A failure reported to the user with its message. A user error is the user's mistake and is
 * printed without a stack trace.
 */
public class CliCommandException extends Exception {
    private int exitCode = 1;
    private boolean userError;

    public CliCommandException(String message) {
        super(message);
    }

    public CliCommandException(String message, Throwable cause) {
        super(message, cause);
    }

    public static CliCommandException userError(String message) {
        CliCommandException result = new CliCommandException(message);
        result.userError = true;
        return result;
    }

    public CliCommandException exitCode(int exitCode) {
        this.exitCode = exitCode;
        return this;
    }

    public int getExitCode() {
        return exitCode;
    }

    public boolean isUserError() {
        return userError;
    }
}
