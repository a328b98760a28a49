/*
 * Collects column titles and rows and builds the aligned text only in toString, so the table can
 * be filled in any order and printed more than once.
 */
package com.mileren.cli.commands.output;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A plain text table: the column titles (upper-cased unless told otherwise), then the rows, each
 * column left-aligned and padded to its widest cell.
 */
public class Output {
    public static final String EMPTY = "";

    private final List<String> columns = new ArrayList<>();
    private final List<List<String>> rows = new ArrayList<>();
    private boolean upperCaseColumns = true;

    public Output addColumn(String column) {
        columns.add(column);
        return this;
    }

    public Output addColumns(String... columns) {
        return addColumns(Arrays.asList(columns));
    }

    public Output addColumns(List<String> columns) {
        this.columns.addAll(columns);
        return this;
    }

    public Output addRow(String... cells) {
        return addRow(Arrays.asList(cells));
    }

    /**
     * The list is kept as given, not copied, so later changes to it show in the printed table. A
     * row may have more or fewer cells than there are columns.
     */
    public Output addRow(List<String> cells) {
        rows.add(cells);
        return this;
    }

    public Output upperCaseColumns(boolean upperCaseColumns) {
        this.upperCaseColumns = upperCaseColumns;
        return this;
    }

    @Override
    public String toString() {
        List<List<String>> lines = new ArrayList<>();
        if (!columns.isEmpty()) {
            List<String> titles = new ArrayList<>();
            for (String column : columns) {
                titles.add(upperCaseColumns && column != null ? column.toUpperCase() : column);
            }
            lines.add(titles);
        }
        lines.addAll(rows);

        // Each column width is the longest cell at that index over titles and rows, with null
        // counted as empty; e.g. a title "HOST NAME" and a row cell "longer-host-name" give width
        // 16.
        List<Integer> widths = new ArrayList<>();
        for (List<String> line : lines) {
            for (int i = 0; i < line.size(); i++) {
                int width = cell(line, i).length();
                if (i == widths.size()) {
                    widths.add(width);
                } else if (width > widths.get(i)) {
                    widths.set(i, width);
                }
            }
        }

        StringBuilder result = new StringBuilder();
        for (List<String> line : lines) {
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < line.size(); i++) {
                // The width is kept at 1 or more because "%-0s" is not a valid format and
                // String.format would throw; two spaces follow each cell as the gap.
                text.append(String.format("%-" + Math.max(widths.get(i), 1) + "s  ", cell(line, i)));
            }
            // Cutting trailing whitespace removes the padding and gap after the last cell, so no
            // line ends in spaces.
            result.append(text.toString().replaceAll("\\s+$", "")).append(System.lineSeparator());
        }
        return result.toString();
    }

    private static String cell(List<String> line, int index) {
        String value = line.get(index);
        return value == null ? EMPTY : value;
    }
}
