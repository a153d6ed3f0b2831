/*
 * Performs the add-on's one-time setup. compareAndSet lets only the first call proceed, even when
 * calls run at the same time. It initialises the core mod, loads the config, registers load() as a
 * reload hook so reloads re-read the file, and then registers the ship source provider.
 */
package com.zallelix.vs;

import com.zallelix.ZalleLix;
import com.zallelix.config.ConfigReloadHooks;
import com.zallelix.flotsam.FlotsamSourceRegistry;

import java.util.concurrent.atomic.AtomicBoolean;

public final class ZalleLixValkyrienSkies
{
    public static final String MOD_ID = "raft_flotsam_valkyrienskies";
    private static final AtomicBoolean INITIALIZED = new AtomicBoolean(false);
    
    private ZalleLixValkyrienSkies() {
    }
    
    public static void init() {
        if (!INITIALIZED.compareAndSet(false, true)) {
            return;
        }
        ZalleLix.init();
        ValkyrienSkiesConfig.load();
        ConfigReloadHooks.register(ValkyrienSkiesConfig::load);
        FlotsamSourceRegistry.register(new ValkyrienSkiesSourceProvider());
    }
}
