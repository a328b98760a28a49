/*
 * Writes Output tables and text lines to standard output. Each table line already ends with a line
 * separator, so println after a table leaves one blank line.
 */
package com.mileren.cli.commands.output;

/**
 * Prints tables and lines to the standard output.
 */
public class ConsoleOutput {

    public static void print(Output output) {
        System.out.print(output);
    }

    public static void println(Output output) {
        print(output);
        newline();
    }

    public static void println(String line) {
        System.out.println(line);
    }

    public static void newline() {
        System.out.println();
    }
}
