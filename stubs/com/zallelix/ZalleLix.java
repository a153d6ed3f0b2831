// Stand-in for Raft Flotsam's entry point. Its own start-up (spawner, commands, config file)
// belongs to Raft Flotsam and is not rebuilt; its parts that the add-on uses are beside this file.
package com.zallelix;

public final class ZalleLix
{
    private ZalleLix() {
    }

    public static void init() {
    }
}
