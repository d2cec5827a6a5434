// Stand-in for the Bukkit API (see README); not in the jar.
package org.bukkit;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.Recipe;

public final class Bukkit {
    static Server.StandIn server;

    private Bukkit() {
    }

    public static Inventory createInventory(InventoryHolder owner, int size, String title) {
        // The owner is ignored here; Bukkit keeps it as the inventory's holder.
        return new Server.Slots(size, title);
    }

    public static boolean addRecipe(Recipe recipe) {
        return server.recipes.add(recipe);
    }

    public static boolean removeRecipe(NamespacedKey key) {
        return server.recipes.removeIf(recipe -> ((Keyed) recipe).getKey().equals(key));
    }
}
