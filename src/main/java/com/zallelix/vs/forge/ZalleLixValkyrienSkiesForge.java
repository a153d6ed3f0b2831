package com.zallelix.vs.forge;

import com.zallelix.vs.ZalleLixValkyrienSkies;

import net.minecraftforge.fml.common.Mod;

@Mod("raft_flotsam_valkyrienskies")
public final class ZalleLixValkyrienSkiesForge
{
    public ZalleLixValkyrienSkiesForge() {
        ZalleLixValkyrienSkies.init();
    }
}
