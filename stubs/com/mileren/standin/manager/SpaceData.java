// A stand-in for the cluster's manager server: a space's data, an in-memory HSQLDB database whose schema PUBLIC holds every row and schema P<n> those of partition n.
package com.mileren.standin.manager;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLSyntaxErrorException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

class SpaceData {
    private static final AtomicInteger DATABASES = new AtomicInteger();

    private final Connection connection;
    private final List<String> tables = new ArrayList<>();
    private int partitions;

    /**
     * Runs the script (may be null) into PUBLIC, then spreads the rows of each of its tables over
     * the partitions in insertion order: row 0 to P1, row 1 to P2, and so on.
     */
    SpaceData(Path script, int partitions) throws Exception {
        connection = DriverManager.getConnection("jdbc:hsqldb:mem:standin-space-" + DATABASES.incrementAndGet(), "SA", "");
        try (Statement statement = connection.createStatement()) {
            if (script != null) {
                for (String sql : statements(Files.readString(script))) {
                    statement.execute(sql);
                }
            }
            try (ResultSet rs = connection.getMetaData().getTables(null, "PUBLIC", "%", new String[]{"TABLE"})) {
                while (rs.next()) {
                    tables.add(rs.getString("TABLE_NAME"));
                }
            }
            partition(partitions);
        } catch (Exception e) {
            close();
            throw e;
        }
    }

    void partition(int count) throws SQLException {
        try (Statement statement = connection.createStatement()) {
            for (int p = 1; p <= partitions; p++) {
                statement.execute("DROP SCHEMA P" + p + " CASCADE");
            }
            for (int p = 1; p <= count; p++) {
                statement.execute("CREATE SCHEMA P" + p);
                for (String table : tables) {
                    statement.execute("CREATE TABLE P" + p + ".\"" + table + "\" AS (SELECT * FROM PUBLIC.\"" + table + "\") WITH NO DATA");
                }
            }
            for (String table : tables) {
                try (ResultSet rows = statement.executeQuery("SELECT * FROM PUBLIC.\"" + table + "\"")) {
                    int columns = rows.getMetaData().getColumnCount();
                    for (int row = 0; rows.next(); row++) {
                        try (PreparedStatement insert = connection.prepareStatement("INSERT INTO P" + (row % count + 1) + ".\"" + table
                                + "\" VALUES (" + "?, ".repeat(columns - 1) + "?)")) {
                            for (int c = 1; c <= columns; c++) {
                                insert.setObject(c, rows.getObject(c));
                            }
                            insert.executeUpdate();
                        }
                    }
                }
            }
        }
        partitions = count;
    }

    /**
     * Rows of the whole space (partition 0) or of one partition.
     */
    long rows(int partition) throws SQLException {
        long rows = 0;
        for (String table : tables) {
            rows += count(partition, table);
        }
        return rows;
    }

    Map<String, Object> types(int partition) throws SQLException {
        Map<String, Object> types = new LinkedHashMap<>();
        for (String table : tables) {
            types.put(table, Map.of("entries", count(partition, table), "notifyTemplates", 0));
        }
        return types;
    }

    /**
     * The type and column names are checked as identifiers; the filter is the user's predicate,
     * used as given. Fetches one row more than maxResults to know whether there are more.
     */
    Map<String, Object> query(int partition, String type, String filter, String columns, Integer maxResults) throws SQLException {
        List<String> names = new ArrayList<>(Arrays.asList(String.valueOf(type)));
        if (columns != null) {
            names.addAll(Arrays.asList(columns.split(",")));
        }
        for (String name : names) {
            if (!name.trim().matches("[A-Za-z_][A-Za-z0-9_]*")) {
                throw new SQLSyntaxErrorException("Illegal name [" + name + "]");
            }
        }
        connection.setSchema(schema(partition));
        try (Statement statement = connection.createStatement()) {
            if (maxResults != null) {
                statement.setMaxRows(maxResults + 1);
            }
            try (ResultSet rs = statement.executeQuery("SELECT " + (columns == null ? "*" : columns) + " FROM " + type
                    + (filter == null || filter.isBlank() ? "" : " WHERE " + filter))) {
                List<String> labels = new ArrayList<>();
                for (int c = 1; c <= rs.getMetaData().getColumnCount(); c++) {
                    labels.add(rs.getMetaData().getColumnLabel(c));
                }
                List<Object> results = new ArrayList<>();
                boolean hasMore = false;
                while (rs.next()) {
                    if (maxResults != null && results.size() == maxResults) {
                        hasMore = true;
                        break;
                    }
                    List<String> values = new ArrayList<>();
                    for (int c = 1; c <= labels.size(); c++) {
                        values.add(rs.getString(c));
                    }
                    results.add(Map.of("values", values));
                }
                return Map.of("columns", labels, "results", results, "hasMore", hasMore);
            }
        }
    }

    void close() {
        try (Statement statement = connection.createStatement()) {
            statement.execute("SHUTDOWN");
        } catch (SQLException e) {
            // already shut down
        }
    }

    private long count(int partition, String table) throws SQLException {
        try (Statement statement = connection.createStatement();
             ResultSet rs = statement.executeQuery("SELECT COUNT(*) FROM " + schema(partition) + ".\"" + table + "\"")) {
            rs.next();
            return rs.getLong(1);
        }
    }

    private static String schema(int partition) {
        return partition == 0 ? "PUBLIC" : "P" + partition;
    }

    /**
     * Splits a script at the semicolons outside quotes, skipping "--" comment lines.
     */
    private static List<String> statements(String script) {
        List<String> statements = new ArrayList<>();
        StringBuilder statement = new StringBuilder();
        boolean quoted = false;
        for (String line : script.split("\r?\n")) {
            if (!quoted && line.trim().startsWith("--")) {
                continue;
            }
            for (char c : (line + "\n").toCharArray()) {
                quoted ^= c == '\'';
                if (c == ';' && !quoted) {
                    statements.add(statement.toString());
                    statement.setLength(0);
                } else {
                    statement.append(c);
                }
            }
        }
        statements.add(statement.toString());
        statements.removeIf(String::isBlank);
        return statements;
    }
}
