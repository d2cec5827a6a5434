// Stand-in for the Bukkit API (see README); not in the jar.
package org.bukkit.event.inventory;

import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.Recipe;

public class PrepareItemCraftEvent {
    private final Recipe recipe;
    private final CraftingInventory inventory;

    public PrepareItemCraftEvent(Recipe recipe, CraftingInventory inventory) {
        this.recipe = recipe;
        this.inventory = inventory;
    }

    public Recipe getRecipe() {
        return recipe;
    }

    public CraftingInventory getInventory() {
        return inventory;
    }
}
