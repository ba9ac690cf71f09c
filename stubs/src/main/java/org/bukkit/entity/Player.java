// Stand-in for the Paper API: a player of the stand-in server, its own inventory too.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;

public class Player extends CommandSender {
    private ItemStack itemInMainHand = new ItemStack(Material.AIR);
    private GameMode gameMode = GameMode.SURVIVAL;

    public Player(String name, Set<String> permissions) {
        super(name, permissions);
    }

    /**
     * Derived from the name in this stub, unlike Paper, where it comes from the account.
     */
    public UUID getUniqueId() {
        return UUID.nameUUIDFromBytes(getName().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Returns the player itself, not a separate inventory.
     */
    public Player getInventory() {
        return this;
    }

    public ItemStack getItemInMainHand() {
        return itemInMainHand;
    }

    public void setItemInMainHand(ItemStack item) {
        itemInMainHand = item;
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    public void setGameMode(GameMode gameMode) {
        this.gameMode = gameMode;
    }

    public void sendActionBar(Component message) {
        print(" action bar", message);
    }
}
