// Stand-in for a ship that Valkyrien Skies has loaded on the server.
package org.valkyrienskies.core.api.ships;

import org.joml.Vector3dc;
import org.joml.primitives.AABBdc;

/**
 * In this stub the values are fixed by the constructor, whereas Valkyrien Skies declares
 * LoadedServerShip as an interface.
 */
public class LoadedServerShip
{
    private final long id;
    private final String dimension;
    private final Vector3dc velocity;
    private final AABBdc worldAABB;
    private final Transform transform;

    public LoadedServerShip(final long id, final String dimension, final Vector3dc velocity, final AABBdc worldAABB, final Vector3dc positionInWorld) {
        this.id = id;
        this.dimension = dimension;
        this.velocity = velocity;
        this.worldAABB = worldAABB;
        this.transform = new Transform(positionInWorld);
    }

    public long getId() {
        return this.id;
    }

    public String getChunkClaimDimension() {
        return this.dimension;
    }

    public Vector3dc getVelocity() {
        return this.velocity;
    }

    public AABBdc getWorldAABB() {
        return this.worldAABB;
    }

    public Transform getTransform() {
        return this.transform;
    }

    public static final class Transform
    {
        private final Vector3dc positionInWorld;

        private Transform(final Vector3dc positionInWorld) {
            this.positionInWorld = positionInWorld;
        }

        public Vector3dc getPositionInWorld() {
            return this.positionInWorld;
        }
    }
}
