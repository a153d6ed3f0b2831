/*
 * Platform entry point registered under MOD_ID, whose constructor runs the shared initialisation.
 */
package com.zallelix.vs.forge;

import com.zallelix.vs.ZalleLixValkyrienSkies;

import net.minecraftforge.fml.common.Mod;

@Mod(ZalleLixValkyrienSkies.MOD_ID)
public final class ZalleLixValkyrienSkiesForge
{
    public ZalleLixValkyrienSkiesForge() {
        ZalleLixValkyrienSkies.init();
    }
}
