// Stand-in for the Bukkit API (see README); not in the jar.
package org.bukkit.event;

public interface Listener {
}
