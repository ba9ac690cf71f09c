/*
 * Performs the vein mine for one broken block: processVein walks outward breadth-first through
 * blocks of the same configured group, then breaks the collected blocks with the player's tool.
 * Each extra block is first offered to other plugins as a synthetic BlockBreakEvent. That event's
 * block is tagged with an internal metadata key, which the block listener checks so the synthetic
 * break does not start another vein mine. Tool wear follows Unbreaking odds, and placed-block
 * metadata lets player-built blocks be excluded.
 */
package me.drasarix.veinminerpro.core;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;

import me.drasarix.veinminerpro.VeinMinerPro;
import me.drasarix.veinminerpro.config.ConfigManager;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.metadata.FixedMetadataValue;

public class VeinHandler {

    private final VeinMinerPro plugin;
    public static final String PLACED_KEY = "VM_PLACED";
    private static final String INTERNAL_KEY = "VM_Internal";

    public VeinHandler(VeinMinerPro plugin) {
        this.plugin = plugin;
    }

    /**
     * Main logic for vein mining.
     * Uses BFS with packed coordinates for the visited set.
     */
    @SuppressWarnings("deprecation")
    public void processVein(Player player, Block startBlock, ItemStack tool) {
        Material startType = startBlock.getType();
        Set<Material> group = plugin.getConfigManager().getGroup(startType);

        if (group == null) return;

        // Access values directly from ConfigManager's cache
        ConfigManager cfg = plugin.getConfigManager();
        int maxBlocks = cfg.maxBlocks;
        long maxRadiusSquared = cfg.maxRadiusSquared;
        boolean saveTool = cfg.saveTool;
        boolean ignorePlaced = cfg.ignorePlaced;

        Queue<Block> queue = new LinkedList<>();
        Set<Long> visited = new HashSet<>();
        List<Block> toBreak = new ArrayList<>();

        queue.add(startBlock);
        visited.add(packCoords(startBlock));

        int startX = startBlock.getX();
        int startY = startBlock.getY();
        int startZ = startBlock.getZ();

        // The cap is checked for each dequeued block, so toBreak never grows past maxBlocks.
        while (!queue.isEmpty() && toBreak.size() < maxBlocks) {
            Block current = queue.poll();

            // 1. Spherical Radius Check
            double dx = current.getX() - startX;
            double dy = current.getY() - startY;
            double dz = current.getZ() - startZ;
            // Euclidean distance from the start block; with radius 6 (squared 36), an offset of
            // 4,4,2 gives 36 and is kept, while 4,4,3 gives 41 and is skipped.
            if ((dx * dx + dy * dy + dz * dz) > maxRadiusSquared) continue;

            // 2. Match Check
            if (!group.contains(current.getType())) continue;

            // 3. Placed Check (Anti-Exploit)
            if (ignorePlaced && current.hasMetadata(PLACED_KEY)) continue;

            toBreak.add(current);

            // 4. Add Neighbors
            for (int x = -1; x <= 1; x++) {
                for (int y = -1; y <= 1; y++) {
                    for (int z = -1; z <= 1; z++) {
                        if (x == 0 && y == 0 && z == 0) continue;
                        Block neighbor = current.getRelative(x, y, z);
                        long key = packCoords(neighbor);
                        // Covers all 26 neighbours, diagonals included; marking a key visited when
                        // it is queued means each block is queued at most once.
                        if (!visited.contains(key) && group.contains(neighbor.getType())) {
                            visited.add(key);
                            queue.add(neighbor);
                        }
                    }
                }
            }
        }

        // 5. Break Execution
        for (Block b : toBreak) {
            // Check if tool is about to break before breaking the next block
            if (saveTool && isAboutToBreak(tool)) break;

            // The start block comes from the player's own event, which other plugins have already
            // had their chance to cancel.
            if (b != startBlock && !canBreak(player, b)) continue;

            // Paper overload: drops are computed for this tool, no break effect is played, and
            // experience is dropped.
            b.breakNaturally(tool, false, true);
            updateDurability(player, tool);
        }
    }

    /**
     * Packs 3D coordinates into a single 64-bit long.
     * Usage: X is shifted 40 bits, Y is shifted 20 bits.
     */
    private long packCoords(Block b) {
        // Y and Z are masked to 20 bits; e.g. (1, 2, 3) packs to 1<<40 | 2<<20 | 3, and Y = -1
        // becomes 0xFFFFF.
        return (((long) b.getX()) << 40) | ((long) (b.getY() & 0xFFFFF) << 20) | (b.getZ() & 0xFFFFF);
    }

    /**
     * Fires a BlockBreakEvent for the given block so that other plugins
     * (e.g. region or claim protection) can cancel it.
     */
    private boolean canBreak(Player player, Block block) {
        // The tag is set before the call so the block listener recognises and ignores this event;
        // finally clears it even if a listener throws.
        block.setMetadata(INTERNAL_KEY, new FixedMetadataValue(plugin, true));
        BlockBreakEvent breakEvent = new BlockBreakEvent(block, player);
        try {
            plugin.getServer().getPluginManager().callEvent(breakEvent);
        } finally {
            block.removeMetadata(INTERNAL_KEY, plugin);
        }
        return !breakEvent.isCancelled();
    }

    private boolean isAboutToBreak(ItemStack item) {
        if (item == null || item.getType().getMaxDurability() <= 0
                || !(item.getItemMeta() instanceof Damageable meta)) return false;
        // Remaining uses; e.g. max 250 with damage 249 leaves 1, which counts as about to break.
        return (item.getType().getMaxDurability() - meta.getDamage()) <= 1;
    }

    private void updateDurability(Player player, ItemStack item) {
        // Items without durability (blocks, sticks, ...) take no damage
        if (item == null || player.getGameMode() == GameMode.CREATIVE || item.getType().getMaxDurability() <= 0
                || !(item.getItemMeta() instanceof Damageable meta)) return;
        // Unbreaking level n spares the tool n times in n + 1
        if (ThreadLocalRandom.current().nextInt(item.getEnchantmentLevel(Enchantment.UNBREAKING) + 1) > 0) return;

        meta.setDamage(meta.getDamage() + 1);
        item.setItemMeta(meta);

        if (meta.getDamage() >= item.getType().getMaxDurability()) {
            // Setting the amount to zero makes the stack disappear once damage reaches the
            // maximum.
            item.setAmount(0);
        }
    }

    public void markAsPlaced(Block block) {
        block.setMetadata(PLACED_KEY, new FixedMetadataValue(plugin, true));
    }

    public String getInternalKey() {
        return INTERNAL_KEY;
    }
}
