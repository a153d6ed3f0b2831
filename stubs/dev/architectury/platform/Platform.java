// Stand-in for Architectury's Platform. The game directory is the working directory,
// or the one that the launcher names in the system property "gameDir".
package dev.architectury.platform;

import java.nio.file.Path;

public final class Platform
{
    private Platform() {
    }

    public static Path getConfigFolder() {
        return Path.of(System.getProperty("gameDir", "")).toAbsolutePath().resolve("config");
    }
}
