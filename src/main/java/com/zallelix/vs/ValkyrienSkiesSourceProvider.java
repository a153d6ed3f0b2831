/*
 * Turns Valkyrien Skies ships into flotsam sources for one server level. A ship becomes a source
 * only if both config master switches are on, it sits in the level's dimension and its horizontal
 * velocity passes minShipSpeed. Valkyrien Skies utility methods are looked up by reflection and
 * cached in static fields. Each reflective failure yields no id or an empty ship list rather than
 * an exception. The raw loaded-ship collection is wrapped so that only LoadedServerShip elements
 * reach the loop.
 */
package com.zallelix.vs;

import com.zallelix.config.RFConfig;
import com.zallelix.flotsam.FlotsamSource;
import com.zallelix.flotsam.FlotsamSourceProvider;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3dc;
import org.joml.primitives.AABBdc;
import org.valkyrienskies.core.api.ships.LoadedServerShip;

public final class ValkyrienSkiesSourceProvider implements FlotsamSourceProvider
{
    private static final String VS_GAME_UTILS_CLASS = "org.valkyrienskies.mod.common.VSGameUtilsKt";
    /**
     * Null until the first lookup through the accessor methods below.
     */
    private static Method getDimensionIdMethod;
    private static Method getShipObjectWorldMethod;
    
    @Override
    public List<FlotsamSource> collect(final ServerLevel level) {
        final RFConfig config = RFConfig.get();
        final ValkyrienSkiesConfig vsConfig = ValkyrienSkiesConfig.get();
        // Either master switch off yields an immutable empty list.
        if (!config.enabled || !vsConfig.enabled) {
            return List.of();
        }
        final List<FlotsamSource> sources = new ArrayList<>();
        final String dimensionId = getDimensionId(level);
        // Without a dimension id, for example after a reflection failure or a non-String result,
        // no ship can be matched, so nothing is collected.
        if (dimensionId == null) {
            return List.of();
        }
        for (final LoadedServerShip ship : loadedShips(level)) {
            if (!dimensionId.equals(ship.getChunkClaimDimension())) {
                continue;
            }
            final Vec3 velocity = toVec3(ship.getVelocity());
            // Keeps velocity's f_82479_ and f_82481_ and zeroes the y component, so only
            // horizontal motion is tested. With the default 0.04, a ship whose m_82553_() value is
            // 0.03 is skipped.
            final Vec3 horizontal = new Vec3(velocity.f_82479_, 0.0, velocity.f_82481_);
            if (horizontal.m_82553_() < vsConfig.minShipSpeed) {
                continue;
            }
            final Vec3 position = sourcePosition(level, ship);
            if (position == null) {
                continue;
            }
            // The id becomes "vs:" plus the ship id, and the per-ship cap comes from the config.
            // The full velocity is passed, not the horizontal copy.
            sources.add(new FlotsamSource("vs:" + ship.getId(), position, velocity, vsConfig.maxActiveFlotsamPerShip, false));
        }
        return sources;
    }
    
    private static String getDimensionId(final ServerLevel level) {
        try {
            // The method is invoked statically with a null receiver, and only a String result is
            // accepted.
            final Object value = getDimensionIdMethod().invoke(null, level);
            return (value instanceof String) ? ((String)value) : null;
        }
        catch (ReflectiveOperationException | LinkageError error) {
            return null;
        }
    }
    
    private static Iterable<LoadedServerShip> loadedShips(final ServerLevel level) {
        try {
            final Object shipWorld = getShipObjectWorldMethod().invoke(null, level);
            if (shipWorld == null) {
                return List.of();
            }
            // getLoadedShips is looked up by name on the runtime class of the ship world.
            final Object loadedShips = shipWorld.getClass().getMethod("getLoadedShips").invoke(shipWorld);
            if (loadedShips instanceof Iterable) {
                final Iterable<?> iterable = (Iterable<?>)loadedShips;
                // Each iteration of the returned Iterable wraps a fresh iterator from the
                // underlying collection.
                return () -> new LoadedShipIterator(iterable.iterator());
            }
            return List.of();
        }
        catch (ReflectiveOperationException | LinkageError error) {
            return List.of();
        }
    }
    
    // Valkyrien Skies helpers are resolved reflectively and cached on first use.
    private static Method getDimensionIdMethod() throws ReflectiveOperationException {
        if (getDimensionIdMethod == null) {
            getDimensionIdMethod = Class.forName(VS_GAME_UTILS_CLASS).getMethod("getDimensionId", Level.class);
        }
        return getDimensionIdMethod;
    }
    
    private static Method getShipObjectWorldMethod() throws ReflectiveOperationException {
        if (getShipObjectWorldMethod == null) {
            getShipObjectWorldMethod = Class.forName(VS_GAME_UTILS_CLASS).getMethod("getShipObjectWorld", ServerLevel.class);
        }
        return getShipObjectWorldMethod;
    }
    
    private static Vec3 sourcePosition(final ServerLevel level, final LoadedServerShip ship) {
        // Prefers the centre of the world box in x and z, with y one block above its bottom. For
        // example, minX 10 and maxX 20 give x 15, and minY 62 gives y 63 before clamping.
        final AABBdc aabb = ship.getWorldAABB();
        if (aabb != null && isFinite(aabb.minX(), aabb.minY(), aabb.minZ()) && isFinite(aabb.maxX(), aabb.maxY(), aabb.maxZ())) {
            final double x = (aabb.minX() + aabb.maxX()) * 0.5;
            final double y = clampY(level, aabb.minY() + 1.0);
            final double z = (aabb.minZ() + aabb.maxZ()) * 0.5;
            return new Vec3(x, y, z);
        }
        // Falls back to the transform position when the box is null or contains a non-finite
        // value. It returns null if that position is unusable too.
        final Vector3dc position = ship.getTransform().getPositionInWorld();
        if (position != null && isFinite(position.x(), position.y(), position.z())) {
            return new Vec3(position.x(), clampY(level, position.y()), position.z());
        }
        return null;
    }
    
    private static Vec3 toVec3(final Vector3dc vector) {
        return new Vec3(vector.x(), vector.y(), vector.z());
    }
    
    private static double clampY(final ServerLevel level, final double y) {
        // Clamps y to the range from m_141937_() to m_151558_() minus one.
        return Math.max(level.m_141937_(), Math.min(level.m_151558_() - 1.0, y));
    }
    
    private static boolean isFinite(final double x, final double y, final double z) {
        return Double.isFinite(x) && Double.isFinite(y) && Double.isFinite(z);
    }
    
    /**
     * Filters the untyped iterator down to LoadedServerShip elements. The next match is held in a
     * look-ahead slot, so repeated hasNext() calls do not skip elements.
     */
    private static final class LoadedShipIterator implements Iterator<LoadedServerShip>
    {
        private final Iterator<?> delegate;
        private LoadedServerShip next;
        
        private LoadedShipIterator(final Iterator<?> delegate) {
            // A null delegate behaves as an empty iterator.
            this.delegate = ((delegate == null) ? Collections.emptyIterator() : delegate);
        }
        
        @Override
        public boolean hasNext() {
            // Non-ship elements are consumed and discarded until a ship is found or the delegate
            // runs out.
            while (this.next == null && this.delegate.hasNext()) {
                final Object candidate = this.delegate.next();
                if (candidate instanceof LoadedServerShip) {
                    this.next = (LoadedServerShip)candidate;
                }
            }
            return this.next != null;
        }
        
        @Override
        public LoadedServerShip next() {
            if (!this.hasNext()) {
                throw new NoSuchElementException();
            }
            final LoadedServerShip result = this.next;
            // Clearing the slot makes the next hasNext() advance the delegate.
            this.next = null;
            return result;
        }
    }
}
