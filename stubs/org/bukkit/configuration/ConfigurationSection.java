// Stand-in for the Bukkit API (see README); not in the jar.
package org.bukkit.configuration;

import java.util.List;
import java.util.Set;

import org.bukkit.inventory.ItemStack;

public interface ConfigurationSection {
    Set<String> getKeys(boolean deep);

    boolean contains(String path);

    ConfigurationSection getConfigurationSection(String path);

    ItemStack getItemStack(String path);

    List<String> getStringList(String path);

    void set(String path, Object value);
}
