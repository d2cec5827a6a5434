// Stand-in for the Bukkit API (see README); not in the jar.
package org.bukkit.inventory;

public interface CraftingInventory extends Inventory {
    ItemStack getResult();

    void setResult(ItemStack result);
}
