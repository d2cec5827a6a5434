// Stand-in for the Bukkit API (see README); not in the jar.
package org.bukkit.entity;

public interface Player extends HumanEntity {
}
