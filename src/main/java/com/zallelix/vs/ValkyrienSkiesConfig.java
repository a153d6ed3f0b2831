/*
 * Holds this add-on's settings as one shared static instance that get() returns and that load()
 * replaces as a whole. load() reads a JSON file from the platform config folder, strips the
 * comments, parses it with Gson, corrects out-of-range values and writes the file back with fresh
 * comments. A missing file is created from the defaults. Any read or parse failure leaves the
 * defaults in place without touching the file. Every assignment to the shared instance is
 * non-null, so get() never returns null, even before load() runs.
 */
package com.zallelix.vs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import dev.architectury.platform.Platform;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

public final class ValkyrienSkiesConfig
{
    /**
     * Used only for parsing, because saving builds its text by hand so that the comment lines are
     * kept.
     */
    private static final Gson GSON;
    /**
     * Starts as the defaults from the static block, so callers that run before load() still see
     * usable values.
     */
    private static ValkyrienSkiesConfig current;
    public boolean enabled;
    public double minShipSpeed;
    public int maxActiveFlotsamPerShip;
    
    /**
     * Fields that are absent from the JSON keep these values, because Gson builds the object
     * through this no-argument constructor before it fills in the keys that are present.
     */
    private ValkyrienSkiesConfig() {
        this.enabled = true;
        this.minShipSpeed = 0.04;
        this.maxActiveFlotsamPerShip = 500;
    }
    
    public static ValkyrienSkiesConfig get() {
        return current;
    }
    
    public static void load() {
        final Path path = configPath();
        try {
            // A first run writes the defaults straight to disk and skips normalize(), since
            // default values are already in range.
            if (Files.notExists(path)) {
                current = defaults();
                save();
                return;
            }
            try (final Reader reader = Files.newBufferedReader(path)) {
                // Comments are removed first because the saved file contains // lines that Gson
                // would reject. An empty file parses to null and falls back to the defaults.
                final ValkyrienSkiesConfig loaded = GSON.fromJson(stripJsonComments(reader), ValkyrienSkiesConfig.class);
                current = ((loaded == null) ? defaults() : loaded);
            }
            current.normalize();
            // Rewriting after normalize() puts the corrected values, any missing keys and the
            // comments back into the file. For example, a minShipSpeed of -1 is written back as
            // 0.0.
            save();
        }
        catch (IOException | RuntimeException e) {
            System.err.println("[raft_flotsam_valkyrienskies] Failed to load config, using defaults: " + e.getMessage());
            current = defaults();
        }
    }
    
    public static void save() {
        final Path path = configPath();
        try {
            // Creates the config folder if it does not exist yet, so the writer below does not
            // fail on a missing parent.
            Files.createDirectories(path.getParent());
            try (final Writer writer = Files.newBufferedWriter(path)) {
                writer.write(toCommentedJson(current));
            }
        }
        catch (IOException e) {
            System.err.println("[raft_flotsam_valkyrienskies] Failed to save config: " + e.getMessage());
        }
    }
    
    private static Path configPath() {
        return Platform.getConfigFolder().resolve("raft_flotsam_valkyrienskies.json");
    }
    
    private static ValkyrienSkiesConfig defaults() {
        return new ValkyrienSkiesConfig();
    }
    
    private void normalize() {
        this.minShipSpeed = Math.max(0.0, this.minShipSpeed);
        // Zero or negative caps fall back to 500. For example, -3 becomes 500, while 7 stays 7.
        this.maxActiveFlotsamPerShip = ((this.maxActiveFlotsamPerShip > 0) ? this.maxActiveFlotsamPerShip : 500);
    }
    
    /**
     * Writes the keys in a fixed order, appending each value through StringBuilder. For example,
     * 0.04 becomes "0.04" and true becomes "true".
     */
    private static String toCommentedJson(final ValkyrienSkiesConfig config) {
        final StringBuilder json = new StringBuilder();
        json.append("// Raft Flotsam Valkyrien Skies add-on config. Generated only when raft_flotsam_valkyrienskies is installed.\n");
        json.append("// Run /zallelix reload after editing this file in a loaded world/server.\n");
        json.append("{\n");
        json.append("  // Master switch for Valkyrien Skies ship-based flotsam lanes.\n");
        json.append("  \"enabled\": ").append(config.enabled).append(",\n");
        json.append("  // Minimum horizontal ship speed in blocks/tick. Lower values spawn more easily; 0 disables speed filtering.\n");
        json.append("  \"minShipSpeed\": ").append(config.minShipSpeed).append(",\n");
        json.append("  // Maximum active floating entities per Valkyrien Skies shipId.\n");
        json.append("  \"maxActiveFlotsamPerShip\": ").append(config.maxActiveFlotsamPerShip).append("\n");
        json.append("}\n");
        return json.toString();
    }
    
    // Removes // and /* */ comments outside of string literals so Gson can parse the file.
    private static String stripJsonComments(final Reader reader) throws IOException {
        final StringBuilder input = new StringBuilder();
        final char[] buffer = new char[1024];
        int read;
        while ((read = reader.read(buffer)) != -1) {
            input.append(buffer, 0, read);
        }
        final StringBuilder output = new StringBuilder(input.length());
        boolean inString = false;
        boolean escaped = false;
        boolean lineComment = false;
        boolean blockComment = false;
        for (int i = 0; i < input.length(); ++i) {
            final char currentChar = input.charAt(i);
            // At the last character the look-ahead is '\0', so the two-character checks never read
            // past the end.
            final char nextChar = (i + 1 < input.length()) ? input.charAt(i + 1) : '\0';
            if (lineComment) {
                // The newline that ends a line comment is kept, so the line structure of the input
                // survives.
                if (currentChar == '\n' || currentChar == '\r') {
                    lineComment = false;
                    output.append(currentChar);
                }
            }
            else if (blockComment) {
                if (currentChar == '*' && nextChar == '/') {
                    blockComment = false;
                    ++i;
                }
            }
            else if (inString) {
                // Inside a string every character is copied. The escaped flag stops \" from ending
                // the string, so in "a\"b" only the last quote closes it.
                output.append(currentChar);
                if (escaped) {
                    escaped = false;
                }
                else if (currentChar == '\\') {
                    escaped = true;
                }
                else if (currentChar == '"') {
                    inString = false;
                }
            }
            else if (currentChar == '"') {
                inString = true;
                output.append(currentChar);
            }
            else if (currentChar == '/' && nextChar == '/') {
                lineComment = true;
                // Skips the second slash as well, so the comment marker itself never reaches the
                // output.
                ++i;
            }
            else if (currentChar == '/' && nextChar == '*') {
                blockComment = true;
                ++i;
            }
            else {
                output.append(currentChar);
            }
        }
        return output.toString();
    }
    
    static {
        // Runs before any access, so current is never null.
        GSON = new GsonBuilder().setPrettyPrinting().create();
        current = defaults();
    }
}
