/*
 * Bootstraps the plugin: on enable it makes sure a config file exists, builds the config cache and
 * the vein handler, then registers the veinminer command and the block listener. Each of these is
 * given this plugin, so they reach one another through its getters. It also owns the in-memory set
 * of players who have switched vein mining on.
 */
package me.drasarix.veinminerpro;

import java.util.HashSet;
import java.util.UUID;

import me.drasarix.veinminerpro.command.VeinMinerCommand;
import me.drasarix.veinminerpro.config.ConfigManager;
import me.drasarix.veinminerpro.core.VeinHandler;
import me.drasarix.veinminerpro.listeners.BlockListeners;

import org.bukkit.plugin.java.JavaPlugin;

public final class VeinMinerPro extends JavaPlugin {

    private static VeinMinerPro instance;
    private ConfigManager configManager;
    private VeinHandler veinHandler;

    // Stores UUIDs of players who have toggled /vm ON
    private final HashSet<UUID> toggledPlayers = new HashSet<>();

    @Override
    public void onEnable() {
        instance = this;

        // 1. Initialize Config
        saveDefaultConfig();
        configManager = new ConfigManager(this);

        // 2. Initialize Handler
        veinHandler = new VeinHandler(this);

        // 3. Register Commands
        this.getCommand("veinminer").setExecutor(new VeinMinerCommand(this));

        // 4. Register Listeners
        getServer().getPluginManager().registerEvents(new BlockListeners(this), this);

        getLogger().info("VeinMinerPro has been enabled successfully!");
    }

    @Override
    public void onDisable() {
        // Toggles live only in memory, so every player starts with vein mining off after a
        // disable.
        toggledPlayers.clear();
        getLogger().info("VeinMinerPro has been disabled.");
    }

    // --- Getters & Accessors ---

    public static VeinMinerPro getInstance() {
        return instance;
    }

    public ConfigManager getConfigManager() {
        return configManager;
    }

    public VeinHandler getVeinHandler() {
        return veinHandler;
    }

    /**
     * Returns the live set, not a copy, so callers change the toggle state directly.
     */
    public HashSet<UUID> getToggledPlayers() {
        return toggledPlayers;
    }
}
