// Stand-in for Valkyrien Skies' game utilities: one server's ship world, holding the ships
// loaded in all its dimensions, and the dimension id that ships are claimed in.
package org.valkyrienskies.mod.common;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

import org.valkyrienskies.core.api.ships.LoadedServerShip;

public final class VSGameUtilsKt
{
    private static final ShipWorld SHIP_WORLD = new ShipWorld();

    private VSGameUtilsKt() {
    }

    public static String getDimensionId(final Level level) {
        return level.dimension();
    }

    public static ShipWorld getShipObjectWorld(final ServerLevel level) {
        return SHIP_WORLD;
    }

    public static final class ShipWorld
    {
        private final List<LoadedServerShip> loadedShips = new ArrayList<>();

        /**
         * A plain mutable list here, unlike Valkyrien Skies' QueryableShipData.
         */
        public List<LoadedServerShip> getLoadedShips() {
            return this.loadedShips;
        }
    }
}
