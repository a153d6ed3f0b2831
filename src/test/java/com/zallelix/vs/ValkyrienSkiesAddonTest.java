/*
 * Tests the add-on's JSON config file and the flotsam sources it gives Raft Flotsam for moving
 * ships. The add-on is constructed once in start. Before each test, freshGame points gameDir at a
 * new directory and runs the reload hooks, so the config is read again from there. Tests change
 * the config through edit, add ships to the one shared ship list, then check what
 * FlotsamSourceRegistry.collect returns for LEVEL.
 */
package com.zallelix.vs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zallelix.config.ConfigReloadHooks;
import com.zallelix.config.RFConfig;
import com.zallelix.flotsam.FlotsamSource;
import com.zallelix.flotsam.FlotsamSourceRegistry;
import com.zallelix.vs.forge.ZalleLixValkyrienSkiesForge;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3d;
import org.joml.primitives.AABBd;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.valkyrienskies.core.api.ships.LoadedServerShip;
import org.valkyrienskies.mod.common.VSGameUtilsKt;

class ValkyrienSkiesAddonTest
{
    private static final String OVERWORLD = "minecraft:overworld";
    /**
     * Build height runs from -64 to 320, so source heights in these tests are held to the range
     * -64 to 319.
     */
    private static final ServerLevel LEVEL = new ServerLevel(OVERWORLD, -64, 320);
    /**
     * Where construction in start wrote the default config. Only the first test reads it, since
     * later tests work in their own directories.
     */
    private static Path startConfig;
    private Path config;

    @BeforeAll
    static void start(@TempDir final Path gameDir) {
        // The config folder is resolved from the gameDir property, so it must be set before the
        // add-on is constructed.
        System.setProperty("gameDir", gameDir.toString());
        new ZalleLixValkyrienSkiesForge();
        startConfig = gameDir.resolve("config/raft_flotsam_valkyrienskies.json");
    }

    @BeforeEach
    void freshGame(@TempDir final Path gameDir) {
        System.setProperty("gameDir", gameDir.toString());
        config = gameDir.resolve("config/raft_flotsam_valkyrienskies.json");
        // Reloading makes the add-on use the new directory. edit writes straight into its config
        // folder, so it relies on this step having made that folder.
        ConfigReloadHooks.reload();
        // RFConfig is one static instance, and disabledConfigsGiveNoSources turns it off, so it is
        // turned back on for each test.
        RFConfig.get().enabled = true;
        // The ship world is one static list shared by every level, so ships would otherwise carry
        // over between tests.
        ships().clear();
    }

    @Test
    void startWritesCommentedDefaultsAndRegistersShipSources() throws IOException {
        final String text = Files.readString(startConfig);
        assertTrue(text.startsWith("// Raft Flotsam Valkyrien Skies add-on config."));
        assertTrue(text.contains("\"minShipSpeed\": 0.04,") && text.contains("\"maxActiveFlotsamPerShip\": 500"));
        addShip(1, OVERWORLD, 0.3, 0, 0.1, new AABBd(0, 62, 0, 10, 70, 6), 5, 66, 3);
        assertEquals(List.of("vs:1"), ids());
    }

    @Test
    void configStripsCommentsOutsideStrings() throws IOException {
        edit("// header\n{ /* block\n */ \"enabled\": false, // speed next\n"
            + "  \"note\": \"see http://example.invalid\", \"minShipSpeed\": 0.5, \"maxActiveFlotsamPerShip\": 7 }\n");
        final ValkyrienSkiesConfig loaded = ValkyrienSkiesConfig.get();
        assertEquals(false, loaded.enabled);
        assertEquals(0.5, loaded.minShipSpeed);
        assertEquals(7, loaded.maxActiveFlotsamPerShip);
    }

    @Test
    void configNormalizesAndWritesBack() throws IOException {
        // A negative speed is clamped to 0.0, and a zero cap is replaced by the default 500. The
        // file is then rewritten with these values.
        edit("{\"minShipSpeed\": -1, \"maxActiveFlotsamPerShip\": 0}");
        assertEquals(0.0, ValkyrienSkiesConfig.get().minShipSpeed);
        assertEquals(500, ValkyrienSkiesConfig.get().maxActiveFlotsamPerShip);
        final String written = Files.readString(config);
        assertTrue(written.contains("\"minShipSpeed\": 0.0,") && written.contains("\"maxActiveFlotsamPerShip\": 500"));
    }

    @Test
    void configThatIsNotJsonGivesDefaults() throws IOException {
        // The second edit shows that a file that fails to parse gives the defaults, not the 3
        // loaded just before.
        edit("{\"minShipSpeed\": 3}");
        edit("this is not json");
        assertEquals(0.04, ValkyrienSkiesConfig.get().minShipSpeed);
    }

    @Test
    void reloadAppliesAnEditedConfig() throws IOException {
        addShip(1, OVERWORLD, 0.3, 0, 0, new AABBd(0, 62, 0, 10, 70, 6), 5, 66, 3);
        assertEquals(List.of("vs:1"), ids());
        // Ship 1 moves at 0.3, below the new minimum of 1.0, so reloading alone removes its
        // source.
        edit("{\"minShipSpeed\": 1.0}");
        assertEquals(List.of(), ids());
    }

    @Test
    void shipSourcesComeFromMovingShipsOfTheLevelsDimension() throws IOException {
        edit("{\"maxActiveFlotsamPerShip\": 12}");
        // The horizontal speed is the square root of 0.09 + 0.16, which is 0.5. The vertical -0.2
        // still appears in the source's velocity. The position is the box's x and z centre, (5,
        // 3), with y = 63, one above its bottom of 62.
        addShip(7, OVERWORLD, 0.3, -0.2, 0.4, new AABBd(0, 62, 0, 10, 70, 6), 5, 66, 3);
        addShip(8, "minecraft:the_nether", 0.3, 0, 0.4, new AABBd(0, 62, 0, 10, 70, 6), 5, 66, 3);
        addShip(9, OVERWORLD, 0, 0, 0, new AABBd(0, 62, 0, 10, 70, 6), 5, 66, 3);
        final List<FlotsamSource> sources = FlotsamSourceRegistry.collect(LEVEL);
        assertEquals(1, sources.size());
        final FlotsamSource source = sources.get(0);
        assertEquals("vs:7", source.id());
        assertEquals(List.of(5.0, 63.0, 3.0), xyz(source.position()));
        assertEquals(List.of(0.3, -0.2, 0.4), xyz(source.velocity()));
        assertEquals(12, source.maxActive());
    }

    @Test
    void speedRuleIsHorizontal() throws IOException {
        // Only vertical motion, so the horizontal speed is 0, which is under 0.04. The minimum of
        // 0 set next lets it pass.
        addShip(1, OVERWORLD, 0, 5, 0, new AABBd(0, 62, 0, 10, 70, 6), 5, 66, 3);
        assertEquals(List.of(), ids());
        edit("{\"minShipSpeed\": 0}");
        assertEquals(List.of("vs:1"), ids());
    }

    @Test
    void positionFallsBackToTransformAndStaysInsideBuildHeight() {
        // Expected heights: ship 1's 401 is clamped to 319 and ship 2's -89 to -64. Ships 3 and 4
        // (NaN box) use the transform as is, except that 500 is clamped to 319. Ship 5's NaN
        // transform gives no source.
        addShip(1, OVERWORLD, 1, 0, 0, new AABBd(0, 400, 0, 2, 410, 2), 0, 0, 0);
        addShip(2, OVERWORLD, 1, 0, 0, new AABBd(0, -90, 0, 2, -80, 2), 0, 0, 0);
        addShip(3, OVERWORLD, 1, 0, 0, null, 4, 70, 8);
        addShip(4, OVERWORLD, 1, 0, 0, new AABBd(0, Double.NaN, 0, 2, 10, 2), 6, 500, 9);
        addShip(5, OVERWORLD, 1, 0, 0, null, Double.NaN, 0, 0);
        final List<List<Double>> positions = FlotsamSourceRegistry.collect(LEVEL).stream().map(source -> xyz(source.position())).toList();
        assertEquals(List.of(List.of(1.0, 319.0, 1.0), List.of(1.0, -64.0, 1.0), List.of(4.0, 70.0, 8.0), List.of(6.0, 319.0, 9.0)), positions);
    }

    @Test
    void disabledConfigsGiveNoSources() throws IOException {
        addShip(1, OVERWORLD, 1, 0, 0, new AABBd(0, 62, 0, 10, 70, 6), 5, 66, 3);
        // Raft Flotsam's master switch and the add-on's own enabled flag each suppress every
        // source on their own.
        RFConfig.get().enabled = false;
        assertEquals(List.of(), ids());
        RFConfig.get().enabled = true;
        edit("{\"enabled\": false}");
        assertEquals(List.of(), ids());
    }

    private void edit(final String text) throws IOException {
        Files.writeString(config, text);
        // The add-on reads its file only when the hooks run, so each write is followed by a
        // reload.
        ConfigReloadHooks.reload();
    }

    private static List<LoadedServerShip> ships() {
        return VSGameUtilsKt.getShipObjectWorld(LEVEL).getLoadedShips();
    }

    private static void addShip(final long id, final String dimension, final double vx, final double vy, final double vz,
                                final AABBd box, final double x, final double y, final double z) {
        ships().add(new LoadedServerShip(id, dimension, new Vector3d(vx, vy, vz), box, new Vector3d(x, y, z)));
    }

    private static List<String> ids() {
        return FlotsamSourceRegistry.collect(LEVEL).stream().map(FlotsamSource::id).toList();
    }

    private static List<Double> xyz(final Vec3 vector) {
        // These are the x, y and z fields that the Vec3 constructor fills.
        return List.of(vector.f_82479_, vector.f_82480_, vector.f_82481_);
    }
}
