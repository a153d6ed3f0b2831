// Stand-in for Raft Flotsam's config: its master switch, on by default.
package com.zallelix.config;

public final class RFConfig
{
    private static final RFConfig CURRENT = new RFConfig();
    public boolean enabled = true;

    public static RFConfig get() {
        return CURRENT;
    }
}
