// Stand-in for Raft Flotsam's provider of flotsam sources for a level.
package com.zallelix.flotsam;

import java.util.List;

import net.minecraft.server.level.ServerLevel;

public interface FlotsamSourceProvider
{
    List<FlotsamSource> collect(ServerLevel level);
}
