package app.cache;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Written for this project: a size-bounded disk cache. Each entry is a file named by its key in
 * the cache directory. The file "journal" beside them has one line per operation: "CLEAN key size"
 * (stored), "READ key" (used) or "REMOVE key" (gone). Opening the cache replays the journal, so the
 * entries come back in least-recently-used order; TaskDispatcher's default kind trims and compacts.
 */
public class DiskCache {
    /** How many journal lines may describe no live entry before the journal is rewritten. */
    public static final int REDUNDANT_OP_COMPACT_THRESHOLD = 2000;

    public final File directory;
    public final long maxSize;
    /** Appends to the journal; null once the cache is closed. */
    public Writer journalWriter;
    /** Journal lines that no longer describe a live entry. */
    public int redundantOpCount;
    private long size;
    private final LinkedHashMap<String, Long> entries = new LinkedHashMap<>(0, 0.75f, true);

    public DiskCache(File directory, long maxSize) throws IOException {
        this.directory = directory;
        this.maxSize = maxSize;
        File journal = new File(directory, "journal");
        int lines = 0;
        if (journal.exists()) {
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(journal), StandardCharsets.UTF_8))) {
                for (String line; (line = reader.readLine()) != null; lines++) {
                    String[] parts = line.split(" ");
                    if (parts[0].equals("READ")) {
                        entries.get(parts[1]);
                        continue;
                    }
                    Long old = entries.remove(parts[1]);
                    size -= old == null ? 0 : old;
                    if (parts[0].equals("CLEAN")) {
                        entries.put(parts[1], Long.parseLong(parts[2]));
                        size += Long.parseLong(parts[2]);
                    }
                }
            }
        }
        this.redundantOpCount = lines - entries.size();
        this.journalWriter = openJournal();
    }

    /** Removes least recently used entries, their files and a journal line each, until the total fits. */
    public void trimToSize() throws IOException {
        Iterator<Map.Entry<String, Long>> eldest = entries.entrySet().iterator();
        while (size > maxSize) {
            Map.Entry<String, Long> entry = eldest.next();
            new File(directory, entry.getKey()).delete();
            size -= entry.getValue();
            eldest.remove();
            journalWriter.write("REMOVE " + entry.getKey() + "\n");
            // Both the entry's CLEAN line and this REMOVE line now describe nothing.
            redundantOpCount += 2;
        }
        journalWriter.flush();
    }

    public boolean journalRebuildRequired() {
        return redundantOpCount >= REDUNDANT_OP_COMPACT_THRESHOLD && redundantOpCount >= entries.size();
    }

    /** Rewrites the journal as one CLEAN line per live entry, oldest first, and reopens it. */
    public void rebuildJournal() throws IOException {
        journalWriter.close();
        File temp = new File(directory, "journal.tmp");
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(temp), StandardCharsets.UTF_8)) {
            for (Map.Entry<String, Long> entry : entries.entrySet()) {
                writer.write("CLEAN " + entry.getKey() + " " + entry.getValue() + "\n");
            }
        }
        if (!temp.renameTo(new File(directory, "journal"))) {
            throw new IOException("journal not replaced");
        }
        journalWriter = openJournal();
    }

    private Writer openJournal() throws IOException {
        return new BufferedWriter(new OutputStreamWriter(new FileOutputStream(new File(directory, "journal"), true), StandardCharsets.UTF_8));
    }
}
