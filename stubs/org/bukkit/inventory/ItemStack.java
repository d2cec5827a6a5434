// Stand-in for the Bukkit API (see README); not in the jar.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Unlike Bukkit's ItemStack, this stub has no amount and does not override equals, so two alike
 * items compare unequal.
 */
public class ItemStack implements Cloneable {
    private final Material type;
    private Meta meta = new Meta();

    public ItemStack(Material type) {
        this.type = type;
    }

    public Material getType() {
        return type;
    }

    public ItemMeta getItemMeta() {
        return meta.copy();
    }

    public boolean setItemMeta(ItemMeta itemMeta) {
        meta = ((Meta) itemMeta).copy();
        return true;
    }

    @Override
    public ItemStack clone() {
        ItemStack copy = new ItemStack(type);
        copy.meta = meta.copy();
        return copy;
    }

    /** The map that a YAML file keeps for this item, beside the "==" marker. */
    public Map<String, Object> serialize() {
        // Bukkit nests name and lore under a separate meta entry; this stub keeps them at the top
        // level.
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("type", type.name());
        if (meta.name != null) map.put("name", meta.name);
        if (meta.lore != null) map.put("lore", meta.lore);
        return map;
    }

    @SuppressWarnings("unchecked")
    public static ItemStack deserialize(Map<String, Object> map) {
        ItemStack item = new ItemStack(Material.valueOf((String) map.get("type")));
        item.meta.name = (String) map.get("name");
        item.meta.lore = (List<String>) map.get("lore");
        return item;
    }

    @Override
    public String toString() {
        return type + (meta.name == null ? "" : " \"" + meta.name + "\"") + (meta.lore == null ? "" : " " + meta.lore);
    }

    private static final class Meta implements ItemMeta {
        private String name;
        private List<String> lore;

        private Meta copy() {
            Meta copy = new Meta();
            copy.name = name;
            copy.lore = lore == null ? null : new ArrayList<>(lore);
            return copy;
        }

        @Override
        public void setDisplayName(String name) {
            this.name = name;
        }

        @Override
        public boolean hasLore() {
            return lore != null && !lore.isEmpty();
        }

        @Override
        public List<String> getLore() {
            return lore == null ? null : new ArrayList<>(lore);
        }

        @Override
        public void setLore(List<String> lore) {
            this.lore = lore == null ? null : new ArrayList<>(lore);
        }
    }
}
