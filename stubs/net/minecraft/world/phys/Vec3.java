// Stand-in for Minecraft's Vec3, under the obfuscated names that the add-on is written against.
package net.minecraft.world.phys;

public class Vec3
{
    public final double f_82479_;
    public final double f_82480_;
    public final double f_82481_;

    public Vec3(final double x, final double y, final double z) {
        this.f_82479_ = x;
        this.f_82480_ = y;
        this.f_82481_ = z;
    }

    public double m_82553_() {
        return Math.sqrt(this.f_82479_ * this.f_82479_ + this.f_82480_ * this.f_82480_ + this.f_82481_ * this.f_82481_);
    }

    @Override
    public String toString() {
        return "(" + this.f_82479_ + ", " + this.f_82480_ + ", " + this.f_82481_ + ")";
    }
}
