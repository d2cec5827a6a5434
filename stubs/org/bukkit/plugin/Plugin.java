// Stand-in for the Bukkit API (see README); not in the jar.
package org.bukkit.plugin;

public interface Plugin {
    String getName();
}
