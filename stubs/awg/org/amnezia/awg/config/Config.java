// Stand-in for the AmneziaWG tunnel library (org.amnezia.awg): only the members the app calls.
package org.amnezia.awg.config;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

/** A parsed .conf: its [Section] headers with their "key = value" lines, names in any case. */
public final class Config {
    private final Map<String, Map<String, String>> sections;

    private Config(Map<String, Map<String, String>> sections) {
        this.sections = sections;
    }

    /** Reads the sections; comments (#) and blank lines are skipped. Text without [Interface] is refused. */
    public static Config parse(BufferedReader reader) throws IOException {
        Map<String, Map<String, String>> sections = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        Map<String, String> current = null;
        String line;
        while ((line = reader.readLine()) != null) {
            String text = line.replaceFirst("#.*", "").trim();
            if (text.isEmpty()) continue;
            if (text.startsWith("[") && text.endsWith("]")) {
                current = sections.computeIfAbsent(text.substring(1, text.length() - 1).trim(), k -> new TreeMap<>(String.CASE_INSENSITIVE_ORDER));
                continue;
            }
            int eq = text.indexOf('=');
            if (current == null || eq < 0) throw new IOException("Unexpected line: " + line);
            current.put(text.substring(0, eq).trim(), text.substring(eq + 1).trim());
        }
        if (!sections.containsKey("Interface")) throw new IOException("No [Interface] section");
        return new Config(sections);
    }

    /** The value of {@code key} in {@code [section]}, or null. */
    public String get(String section, String key) {
        Map<String, String> values = sections.get(section);
        return values == null ? null : values.get(key);
    }
}
