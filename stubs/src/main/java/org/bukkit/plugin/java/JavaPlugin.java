// Stand-in for the Paper API: loads the plugin that plugin.yml names.
package org.bukkit.plugin.java;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.configuration.file.FileConfiguration;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin {
    private Server server;
    private String name;
    private Path configFile;
    private FileConfiguration config;
    private final Map<String, Command> commands = new HashMap<>();

    public abstract void onEnable();

    public abstract void onDisable();

    @SuppressWarnings("unchecked")
    public static JavaPlugin load(Server server, Path pluginsFolder) throws ReflectiveOperationException {
        Map<String, Object> description = new Yaml().load(JavaPlugin.class.getResourceAsStream("/plugin.yml"));
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getConstructor().newInstance();
        plugin.server = server;
        plugin.name = (String) description.get("name");
        plugin.configFile = pluginsFolder.resolve(plugin.name + "/config.yml");
        ((Map<String, Map<String, Object>>) description.get("commands")).forEach((name, info) -> {
            Command command = new Command();
            plugin.commands.put(name, command);
            ((List<String>) info.getOrDefault("aliases", List.of())).forEach(alias -> plugin.commands.put(alias, command));
        });
        plugin.onEnable();
        return plugin;
    }

    public void saveDefaultConfig() {
        try {
            if (Files.notExists(configFile)) {
                Files.createDirectories(configFile.getParent());
                Files.copy(getClass().getResourceAsStream("/config.yml"), configFile);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Unlike Paper, sets no defaults from the jar's config.yml, so a key missing from the file
     * stays missing.
     */
    public void reloadConfig() {
        try {
            config = new FileConfiguration(new Yaml().load(Files.readString(configFile)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Null until reloadConfig runs, while in Paper the first call loads the file itself.
     */
    public FileConfiguration getConfig() {
        return config;
    }

    public Command getCommand(String name) {
        return commands.get(name);
    }

    public Server getServer() {
        return server;
    }

    public Logger getLogger() {
        return new Logger(name, null) {
            @Override
            public void info(String msg) {
                System.out.println("[" + getName() + "] " + msg);
            }
        };
    }
}
