// Stand-in for Raft Flotsam's reload hooks: "/zallelix reload" runs every registered hook.
package com.zallelix.config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ConfigReloadHooks
{
    private static final List<Runnable> HOOKS = new CopyOnWriteArrayList<>();

    private ConfigReloadHooks() {
    }

    public static void register(final Runnable hook) {
        HOOKS.add(hook);
    }

    public static void reload() {
        HOOKS.forEach(Runnable::run);
    }
}
