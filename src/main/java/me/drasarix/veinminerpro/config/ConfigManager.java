/*
 * Reads config.yml into public cached fields and an ore-group lookup, and turns MiniMessage
 * strings into Adventure components. loadValues rereads the file and rebuilds everything, so it
 * must run before the fields are used; the constructor calls it once. Each configured group
 * becomes one shared material set that every member material maps to.
 */
package me.drasarix.veinminerpro.config;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import me.drasarix.veinminerpro.VeinMinerPro;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;

public class ConfigManager {
    private final VeinMinerPro plugin;
    /**
     * If a material is listed in two groups, the group processed later overwrites the earlier
     * mapping.
     */
    private final Map<Material, Set<Material>> oreGroups = new HashMap<>();
    private final MiniMessage mm = MiniMessage.miniMessage();

    // Cached settings, filled by loadValues()
    public int maxBlocks;
    public int maxRadius;
    public long maxRadiusSquared;
    public boolean saveTool;
    public boolean ignorePlaced;
    public boolean cooldownEnabled;
    public long cooldownMillis;

    public ConfigManager(VeinMinerPro plugin) {
        this.plugin = plugin;
        loadValues();
    }

    public void loadValues() {
        plugin.reloadConfig();
        FileConfiguration config = plugin.getConfig();

        // Cleared first so that groups removed from the file do not survive a reload.
        oreGroups.clear();

        // Settings
        maxBlocks = config.getInt("settings.limit.max-blocks", 64);
        maxRadius = config.getInt("settings.limit.max-radius", 6);
        // Widened to long before multiplying so a large radius cannot overflow int; the default 6
        // gives 36.
        maxRadiusSquared = (long) maxRadius * maxRadius;
        saveTool = config.getBoolean("settings.durability.save-tool", true);
        ignorePlaced = config.getBoolean("settings.player-placed.prevent-vein-mining", true);
        cooldownEnabled = config.getBoolean("settings.cooldown.enabled", true);
        // Converts seconds to milliseconds as a long, e.g. 3 becomes 3000.
        cooldownMillis = config.getInt("settings.cooldown.time", 3) * 1000L;

        // Ore Groups
        ConfigurationSection section = config.getConfigurationSection("ore-groups");
        if (section != null) {
            for (String key : section.getKeys(false)) {
                List<String> materialNames = section.getStringList(key);
                Set<Material> group = new HashSet<>();
                for (String name : materialNames) {
                    // Unknown names return null and are skipped, so a group with no valid names
                    // maps nothing.
                    Material mat = Material.matchMaterial(name);
                    if (mat != null) {
                        group.add(mat);
                    }
                }
                // Map each material in the group to the group itself
                for (Material mat : group) {
                    oreGroups.put(mat, group);
                }
            }
        }
    }

    /**
     * Fetches a message from config, parses it with MiniMessage, and attaches the prefix.
     */
    public Component getMessage(String path) {
        String prefix = plugin.getConfig().getString("messages.prefix", "");
        // Read from the config on every call rather than cached; a missing key shows its path
        // instead of failing.
        String msg = plugin.getConfig().getString("messages." + path, "Message missing: " + path);
        return mm.deserialize(prefix + msg);
    }

    public Component getRawMessage(String path) {
        return mm.deserialize(plugin.getConfig().getString("messages." + path, ""));
    }

    public Set<Material> getGroup(Material material) {
        // Null when the material is in no group; processVein returns early on that.
        return oreGroups.get(material);
    }

    public boolean isVeinmineable(Material material) {
        return oreGroups.containsKey(material);
    }
}
