package backend;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The replacement backend's (stubs/server) catalogue, read from data/catalogue.txt: "[name]" starts a
 * section, its next line names the columns, each further line is a tab-separated row; "#" starts a comment.
 */
final class Catalogue {

    private final Map<String, List<Map<String, String>>> sections = new HashMap<>();

    Catalogue(Path file) throws IOException {
        List<Map<String, String>> rows = null;
        String[] columns = null;
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            if (line.startsWith("[")) {
                rows = sections.computeIfAbsent(line.substring(1, line.indexOf(']')), k -> new ArrayList<>());
                columns = null;
            } else if (columns == null) {
                columns = line.split("\t");
            } else {
                String[] cells = Arrays.copyOf(line.split("\t", -1), columns.length);
                Map<String, String> row = new LinkedHashMap<>();
                for (int i = 0; i < columns.length; i++) {
                    row.put(columns[i], cells[i] == null ? "" : cells[i]);
                }
                rows.add(row);
            }
        }
    }

    /** The first row of a section whose column key holds value, or null. */
    Map<String, String> row(String section, String key, String value) {
        for (Map<String, String> row : rows(section)) {
            if (row.get(key).equals(value)) {
                return row;
            }
        }
        return null;
    }

    /** The rows of a section (none when the file has no such section). */
    List<Map<String, String>> rows(String section) {
        return sections.getOrDefault(section, List.of());
    }
}
