// Stand-in for the Bukkit API (see README); not in the jar.
package org.bukkit;

public enum Material {
    AIR, BARRIER, CRAFTING_TABLE, DIAMOND, DIAMOND_SWORD, GRAY_STAINED_GLASS_PANE, IRON_INGOT,
    LIME_STAINED_GLASS_PANE, OAK_PLANKS, STICK, WRITABLE_BOOK
}
