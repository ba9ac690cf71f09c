package me.drasarix.veinminerpro.listeners;

import java.util.HashMap;
import java.util.UUID;

import me.drasarix.veinminerpro.VeinMinerPro;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Starts vein mining on player breaks, tags blocks players place, and tracks cooldowns per player.
 */
public class BlockListeners implements Listener {

    private final VeinMinerPro plugin;
    private final HashMap<UUID, Long> cooldowns = new HashMap<>();

    public BlockListeners(VeinMinerPro plugin) {
        this.plugin = plugin;
    }

    /**
     * HIGHEST priority with ignoreCancelled lets other plugins cancel the break first;
     * cancelled breaks never trigger vein mining.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent event) {
        Player player = event.getPlayer();
        Block block = event.getBlock();

        // 1. Ignore blocks broken by the plugin itself
        if (block.hasMetadata(plugin.getVeinHandler().getInternalKey())) {
            // Removes the marker early as well; canBreak also removes it once the event call
            // returns.
            block.removeMetadata(plugin.getVeinHandler().getInternalKey(), plugin);
            return;
        }

        // 2. Check if player is toggled on
        if (!plugin.getToggledPlayers().contains(player.getUniqueId())) return;

        // 3. Check permissions
        if (!player.hasPermission("veinminer.use")) return;

        // 4. Check if block is in our config groups
        if (!plugin.getConfigManager().isVeinmineable(block.getType())) return;

        // 5. Check Cooldown
        if (plugin.getConfigManager().cooldownEnabled) {
            long lastUse = cooldowns.getOrDefault(player.getUniqueId(), 0L);
            // A player with no entry defaults to 0, so the first use is never on cooldown.
            if (System.currentTimeMillis() - lastUse < plugin.getConfigManager().cooldownMillis) {
                // Using sendActionBar(Component) for Paper
                player.sendActionBar(plugin.getConfigManager().getRawMessage("on-cooldown"));
                return;
            }
        }

        // 6. Process the vein
        plugin.getVeinHandler().processVein(player, block, player.getInventory().getItemInMainHand());

        // Update cooldown
        cooldowns.put(player.getUniqueId(), System.currentTimeMillis());
    }

    /**
     * Runs at MONITOR with ignoreCancelled so only placements that actually happen get tagged.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onBlockPlace(BlockPlaceEvent event) {
        if (plugin.getConfigManager().ignorePlaced) {
            plugin.getVeinHandler().markAsPlaced(event.getBlock());
        }
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        // Cleanup memory
        cooldowns.remove(event.getPlayer().getUniqueId());
    }
}
