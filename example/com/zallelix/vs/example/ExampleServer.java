// The host's part, played by hand: Forge constructs the add-on, Valkyrien Skies holds a few ships,
// Raft Flotsam collects the sources of the overworld and runs "/zallelix reload" from the console.
package com.zallelix.vs.example;

import com.zallelix.config.ConfigReloadHooks;
import com.zallelix.flotsam.FlotsamSourceRegistry;
import com.zallelix.vs.forge.ZalleLixValkyrienSkiesForge;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

import net.minecraft.server.level.ServerLevel;

import org.joml.Vector3d;
import org.joml.primitives.AABBd;
import org.valkyrienskies.core.api.ships.LoadedServerShip;
import org.valkyrienskies.mod.common.VSGameUtilsKt;

public final class ExampleServer
{
    /**
     * Ships are added after construction, which works because providers read the ship list only
     * when collect runs.
     */
    public static void main(final String[] args) throws IOException {
        new ZalleLixValkyrienSkiesForge();
        final ServerLevel overworld = new ServerLevel("minecraft:overworld", -64, 320);
        final List<LoadedServerShip> ships = VSGameUtilsKt.getShipObjectWorld(overworld).getLoadedShips();
        // Its horizontal speed is the square root of 0.09 + 0.01, about 0.32, which is above the
        // default minimum of 0.04. It is the only ship listed at first.
        ships.add(new LoadedServerShip(1, "minecraft:overworld", new Vector3d(0.3, 0, 0.1), new AABBd(0, 62, 0, 10, 70, 6), new Vector3d(5, 66, 3)));
        // A ship at rest, so it gives no source.
        ships.add(new LoadedServerShip(2, "minecraft:overworld", new Vector3d(), new AABBd(20, 62, 0, 30, 70, 6), new Vector3d(25, 66, 3)));
        // A ship in the nether, so it gives no source when collecting for the overworld.
        ships.add(new LoadedServerShip(3, "minecraft:the_nether", new Vector3d(0.5, 0, 0), new AABBd(0, 30, 0, 8, 36, 4), new Vector3d(4, 33, 2)));
        // A horizontal speed of 0.02 is under 0.04, so this ship is listed only after a reload
        // lowers minShipSpeed. With no box, its position would come from the transform.
        ships.add(new LoadedServerShip(4, "minecraft:overworld", new Vector3d(0, 0, 0.02), null, new Vector3d(-40, 63, 12)));
        printSources(overworld);
        final BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
        // The loop ends when the console input ends, when readLine returns null. Only the exact
        // command, ignoring surrounding spaces, triggers a reload.
        for (String line; (line = console.readLine()) != null; ) {
            if (line.trim().equals("/zallelix reload")) {
                ConfigReloadHooks.reload();
                printSources(overworld);
            }
        }
    }

    private static void printSources(final ServerLevel level) {
        System.out.println("Flotsam sources in " + level.dimension() + ":");
        // Collects afresh each time, so reprinting after a reload shows the edited config's
        // effect.
        FlotsamSourceRegistry.collect(level).forEach(source -> System.out.println("  " + source));
    }
}
