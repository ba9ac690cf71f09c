// Stand-in for the Paper API: one block of the stand-in server's world, one object a location.
package org.bukkit.block;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.plugin.java.JavaPlugin;

public class Block {
    private final Server server;
    private final int x, y, z;
    private Material type = Material.AIR;
    private final Map<String, Map<JavaPlugin, Object>> metadata = new HashMap<>();

    public Block(Server server, int x, int y, int z) {
        this.server = server;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public Material getType() {
        return type;
    }

    public void setType(Material type) {
        this.type = type;
    }

    public Block getRelative(int dx, int dy, int dz) {
        return server.getBlockAt(x + dx, y + dy, z + dz);
    }

    /** Drops are not modelled. */
    public boolean breakNaturally(ItemStack tool, boolean triggerEffect, boolean dropExperience) {
        // All three arguments are ignored in this stub: a non-air block only prints a line and
        // becomes AIR.
        if (type == Material.AIR) return false;
        System.out.println("broke " + type + " at " + x + " " + y + " " + z);
        type = Material.AIR;
        return true;
    }

    public void setMetadata(String key, FixedMetadataValue value) {
        metadata.computeIfAbsent(key, k -> new HashMap<>()).put(value.owningPlugin(), value.value());
    }

    public boolean hasMetadata(String key) {
        return !metadata.getOrDefault(key, Map.of()).isEmpty();
    }

    public void removeMetadata(String key, JavaPlugin plugin) {
        metadata.getOrDefault(key, new HashMap<>()).remove(plugin);
    }
}
