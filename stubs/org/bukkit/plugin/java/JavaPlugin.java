// Stand-in for the Bukkit API (see README); not in the jar.
package org.bukkit.plugin.java;

import java.io.File;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
    /**
     * Bukkit gives each plug-in a logger that prefixes its name; this stub uses an anonymous
     * logger.
     */
    private final Logger logger = Logger.getAnonymousLogger();
    private String name;
    private File dataFolder;
    private Server server;
    private Map<String, PluginCommand> commands;

    /** What the server hands a plug-in it loads, before onEnable. */
    public final void init(String name, File dataFolder, Server server, Map<String, PluginCommand> commands) {
        this.name = name;
        this.dataFolder = dataFolder;
        this.server = server;
        this.commands = commands;
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    @Override
    public final String getName() {
        return name;
    }

    public final Server getServer() {
        return server;
    }

    public PluginCommand getCommand(String name) {
        return commands.get(name);
    }

    public Logger getLogger() {
        return logger;
    }

    public final File getDataFolder() {
        return dataFolder;
    }
}
