// Stand-in for Minecraft's Level: the dimension it is and its build height, under the obfuscated names.
package net.minecraft.world.level;

public class Level
{
    private final String dimension;
    private final int minBuildHeight;
    private final int maxBuildHeight;

    public Level(final String dimension, final int minBuildHeight, final int maxBuildHeight) {
        this.dimension = dimension;
        this.minBuildHeight = minBuildHeight;
        this.maxBuildHeight = maxBuildHeight;
    }

    /**
     * Gives a String, unlike Minecraft's ResourceKey.
     */
    public String dimension() {
        return this.dimension;
    }

    public int m_141937_() {
        return this.minBuildHeight;
    }

    public int m_151558_() {
        return this.maxBuildHeight;
    }
}
