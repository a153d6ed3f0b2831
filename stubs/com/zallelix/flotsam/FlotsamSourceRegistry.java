// Stand-in for Raft Flotsam's source registry: its spawner collects the sources of every provider each tick.
package com.zallelix.flotsam;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.server.level.ServerLevel;

public final class FlotsamSourceRegistry
{
    private static final List<FlotsamSourceProvider> PROVIDERS = new CopyOnWriteArrayList<>();

    private FlotsamSourceRegistry() {
    }

    public static void register(final FlotsamSourceProvider provider) {
        PROVIDERS.add(provider);
    }

    public static List<FlotsamSource> collect(final ServerLevel level) {
        final List<FlotsamSource> sources = new ArrayList<>();
        PROVIDERS.forEach(provider -> sources.addAll(provider.collect(level)));
        return sources;
    }
}
