// Stand-in for the Paper API: an item that is its own Damageable meta; at amount 0 it is AIR.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.Damageable;

public class ItemStack implements Damageable {
    private final Material type;
    private int amount = 1;
    private int damage;

    public ItemStack(Material type) {
        this.type = type;
    }

    public Material getType() {
        return amount > 0 ? type : Material.AIR;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public Object getItemMeta() {
        return getType() == Material.AIR ? null : this;
    }

    /** The meta is the item itself, so its changes are already applied. */
    public void setItemMeta(Object meta) {
    }

    public int getDamage() {
        return damage;
    }

    public void setDamage(int damage) {
        this.damage = damage;
    }
}
