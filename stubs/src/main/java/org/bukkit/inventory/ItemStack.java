// Stand-in for the Paper API: an item that is its own Damageable meta; at amount 0 it is AIR.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.Damageable;

public class ItemStack implements Damageable {
    private final Material type;
    private int amount = 1;
    private int damage;
    private int unbreaking;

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
        return this;
    }

    /**
     * Empty, since getItemMeta returns this item; Paper's getItemMeta gives a copy that must be
     * set back.
     */
    public void setItemMeta(Object meta) {
    }

    public int getEnchantmentLevel(Enchantment enchantment) {
        return unbreaking;
    }

    public void addUnsafeEnchantment(Enchantment enchantment, int level) {
        unbreaking = level;
    }

    public int getDamage() {
        return damage;
    }

    public void setDamage(int damage) {
        this.damage = damage;
    }
}
