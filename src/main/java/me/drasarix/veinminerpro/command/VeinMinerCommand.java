/*
 * Serves the vein mining command: with the single argument reload it reloads the settings if the
 * sender may, and with no argument it flips the calling player's id in the plugin's shared set of
 * toggled players. Every reply is a message that ConfigManager looks up by key.
 */
package me.drasarix.veinminerpro.command;

import me.drasarix.veinminerpro.VeinMinerPro;
import me.drasarix.veinminerpro.config.ConfigManager;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Handles /veinminer (alias /vm): toggles vein mining for the player, or reloads the settings.
 */
public class VeinMinerCommand implements CommandExecutor {

    private final VeinMinerPro plugin;

    public VeinMinerCommand(VeinMinerPro plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        ConfigManager cfg = plugin.getConfigManager();

        // 1. /vm reload
        if (args.length == 1 && args[0].equalsIgnoreCase("reload")) {
            if (sender.hasPermission("veinminer.reload")) {
                cfg.loadValues();
                sender.sendMessage(cfg.getMessage("reloaded"));
            } else {
                sender.sendMessage(cfg.getMessage("no-permission"));
            }
            // Handled either way, so the server shows no usage.
            return true;
        }

        // Any other argument makes the server show the usage
        if (args.length > 0) return false;

        // 2. /vm toggles, for players only
        if (!(sender instanceof Player player)) {
            sender.sendMessage(cfg.getMessage("players-only"));
            return true;
        }

        // remove reports whether the id was there, so one call both tests and clears the toggle.
        if (plugin.getToggledPlayers().remove(player.getUniqueId())) {
            player.sendMessage(cfg.getMessage("toggled-off"));
        } else {
            plugin.getToggledPlayers().add(player.getUniqueId());
            player.sendMessage(cfg.getMessage("toggled-on"));
        }
        return true;
    }
}
