// Stand-in for the Bukkit API (see README); not in the jar.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

public class InventoryCloseEvent {
    private final InventoryView view;
    private final HumanEntity player;

    public InventoryCloseEvent(InventoryView view, HumanEntity player) {
        this.view = view;
        this.player = player;
    }

    public InventoryView getView() {
        return view;
    }

    public Inventory getInventory() {
        return view.getTopInventory();
    }

    /**
     * Unlike Bukkit, which takes the player from the view, this stub has it passed in separately.
     */
    public HumanEntity getPlayer() {
        return player;
    }
}
