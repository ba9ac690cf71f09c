/*
 * Runs the plugin end to end by feeding console lines to Server.execute and reading the captured
 * standard output. Each test gets a fresh Server on its own temporary plugins folder, and setup
 * joins Steve with veinminer.use and switches vein mining on for him. editConfig rewrites the
 * saved config.yml, which the plugin reads again only on reload.
 */
package me.drasarix.veinminerpro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Server;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class VeinMinerProTest {

    @TempDir
    Path plugins;
    private final PrintStream stdout = System.out;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private Server server;

    @BeforeEach
    void start() throws ReflectiveOperationException {
        System.setOut(new PrintStream(out, true));
        server = new Server(plugins);
        run("join Steve veinminer.use", "cmd Steve vm");
    }

    @AfterEach
    void restore() {
        System.setOut(stdout);
    }

    private String run(String... lines) {
        // The buffer only grows, so its size before the lines marks where their output starts.
        int from = out.size();
        for (String line : lines) server.execute(line);
        return out.toString().substring(from);
    }

    private void row(int length, int z) {
        // Lays iron ore at y = 0 on row z, along x from 0 to length - 1.
        for (int x = 0; x < length; x++) run("setblock " + x + " 0 " + z + " IRON_ORE");
    }

    private static long broken(String output) {
        return output.lines().filter(line -> line.startsWith("broke ")).count();
    }

    private void editConfig(String regex, String replacement) throws IOException {
        Path config = plugins.resolve("VeinMinerPro/config.yml");
        Files.writeString(config, Files.readString(config).replaceAll(regex, replacement));
    }

    @Test
    void loadSavesTheDefaultConfigAndStopClearsToggles() {
        assertTrue(out.toString().contains("[VeinMinerPro] VeinMinerPro has been enabled successfully!"));
        server.stop();
        assertTrue(out.toString().contains("[VeinMinerPro] VeinMinerPro has been disabled."));
        assertTrue(VeinMinerPro.getInstance().getToggledPlayers().isEmpty());
    }

    @Test
    void vmTogglesForPlayersOnly() {
        row(2, 0);
        assertTrue(out.toString().contains("[Steve] [VeinMiner] Vein mining enabled."));
        assertTrue(run("cmd Steve vm").contains("Vein mining disabled."));
        // Toggled off, so of the two-ore row only the struck block breaks.
        assertEquals(1, broken(run("break Steve 0 0 0")));
        assertTrue(run("cmd console vm").contains("[console] [VeinMiner] Only players"));
    }

    @Test
    void reloadNeedsPermissionAndAppliesTheNewCap() throws IOException {
        row(5, 0);
        row(5, 5);
        // Steve's break below still yields all 5, because the file change is not read until a
        // reload.
        editConfig("max-blocks: 64", "max-blocks: 3");
        run("join Op veinminer.use veinminer.reload", "cmd Op vm");
        assertTrue(run("cmd Steve vm reload").contains("[Steve] [VeinMiner] You don't have permission"));
        assertEquals(5, broken(run("break Steve 0 0 0")));
        assertTrue(run("cmd Op vm reload").contains("[Op] [VeinMiner] Settings reloaded"));
        // After Op's reload, the same 5-ore row at z = 5 stops at the new cap of 3.
        assertEquals(3, broken(run("break Op 0 0 5")));
    }

    @Test
    void veinBreaksConnectedOresOfTheGroupWithinTheRadius() {
        row(9, 0);
        String output = run("setblock 1 1 1 DEEPSLATE_IRON_ORE", "setblock 0 1 0 COAL_ORE", "setblock 0 -1 0 STONE",
                "give Steve IRON_PICKAXE", "break Steve 0 0 0");
        // x = 0 .. 6 and the diagonal ore; x = 7 and 8 lie beyond max-radius 6
        assertEquals(8, broken(output));
        assertTrue(output.contains("broke DEEPSLATE_IRON_ORE at 1 1 1"));
        // Eight broken blocks cost the pickaxe 8 damage at Unbreaking level 0.
        assertTrue(output.contains("Steve holds IRON_PICKAXE (damage 8)"));
        run("join Alex veinminer.use", "cmd Alex vm", "gamemode Alex creative", "give Alex IRON_PICKAXE");
        // In creative mode the vein on x = 7 and 8 leaves the pickaxe undamaged.
        assertTrue(run("break Alex 7 0 0").contains("Alex holds IRON_PICKAXE (damage 0)"));
    }

    @Test
    void saveToolStopsWithOneUseLeftAndWithoutItThePickaxeIsUsedUp() throws IOException {
        row(5, 0);
        row(3, 5);
        // Max durability is 250, so from 247 two breaks reach 249 and the vein stops with one use
        // left, though the row has 5.
        String output = run("give Steve IRON_PICKAXE 247", "break Steve 0 0 0");
        assertEquals(2, broken(output));
        assertTrue(output.contains("Steve holds IRON_PICKAXE (damage 249)"));
        editConfig("save-tool: true", "save-tool: false");
        run("cmd console vm reload", "join Alex veinminer.use", "cmd Alex vm", "give Alex IRON_PICKAXE 248");
        // At 248 the three-ore row uses the pickaxe up, and the hand then reads as nothing.
        assertTrue(run("break Alex 0 0 5").contains("Alex holds nothing"));
    }

    @Test
    void placedBlocksStayOutOfVeins() {
        row(3, 0);
        // The placed ore touches x = 2 but stays out of the vein: 3 breaks, not 4.
        assertEquals(3, broken(run("place Steve 3 0 0 IRON_ORE", "break Steve 0 0 0")));
    }

    @Test
    void cooldownRefusesASecondVeinUntilThePlayerRejoins() {
        row(3, 0);
        row(3, 5);
        run("break Steve 0 0 0");
        // The vein at z = 0 started a cooldown, so this break takes only its own block and warns
        // on the action bar.
        String output = run("break Steve 0 0 5");
        assertTrue(output.contains("[Steve action bar] Vein mining is on cooldown."));
        assertEquals(1, broken(output));
        // Quit and rejoin lift the cooldown, and the new Player has the same name-derived id, so
        // the toggle holds and x = 1 and 2 break.
        assertEquals(2, broken(run("quit Steve", "join Steve veinminer.use", "break Steve 1 0 5")));
    }

    @Test
    void aBreakCancelledByAnotherPluginKeepsThatBlock() {
        server.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            public void onBreak(BlockBreakEvent event) {
                if (event.getBlock().getX() == 1) event.setCancelled(true);
            }
        }, VeinMinerPro.getInstance());
        row(3, 0);
        String output = run("give Steve IRON_PICKAXE", "break Steve 0 0 0");
        // x = 1 keeps its ore, yet x = 2 is still broken, and the damage counts only the two
        // blocks that went.
        assertEquals(2, broken(output));
        assertTrue(output.contains("Steve holds IRON_PICKAXE (damage 2)"));
    }

    @Test
    void onlyTheBrokenBlockGoesWithoutPermissionOrGroup() {
        row(2, 0);
        run("setblock 0 0 5 STONE", "setblock 1 0 5 STONE", "join Bob", "cmd Bob vm");
        // Bob is toggled on but lacks veinminer.use, so only the struck block breaks.
        assertEquals(1, broken(run("break Bob 0 0 0")));
        assertEquals(1, broken(run("break Steve 0 0 5")));
    }

    @Test
    void unknownMaterialsAreSkippedAndMissingMessagesNamed() throws IOException {
        run("setblock 0 0 0 COAL_ORE", "setblock 1 0 0 COAL_ORE");
        editConfig("coal: \\[", "coal: [NO_SUCH_ORE, ");
        editConfig("  toggled-off:.*\n", "");
        // Steve was on, so the first vm toggles him off and hits the missing message, and the
        // second turns him on again.
        String output = run("cmd console vm reload", "cmd Steve vm", "cmd Steve vm");
        assertTrue(output.contains("[Steve] [VeinMiner] Message missing: toggled-off"));
        // Both coal ores still break, so the unknown name is skipped and the rest of the group is
        // kept.
        assertEquals(2, broken(run("break Steve 0 0 0")));
    }
}
