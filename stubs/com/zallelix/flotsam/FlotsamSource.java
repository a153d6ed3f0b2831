// Stand-in for Raft Flotsam's flotsam source: where flotsam spawns, how it drifts and how much may be active.
package com.zallelix.flotsam;

import net.minecraft.world.phys.Vec3;

public record FlotsamSource(String id, Vec3 position, Vec3 velocity, int maxActive, boolean flag)
{
}
