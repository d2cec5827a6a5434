// Stand-in for the Bukkit API (see README); not in the jar.
package org.bukkit.inventory;

public interface PlayerInventory extends Inventory {
    ItemStack getItemInMainHand();
}
