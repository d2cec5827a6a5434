// Stand-in for the Bukkit API (see README); not in the jar.
package org.bukkit;

public interface Keyed {
    NamespacedKey getKey();
}
