// Stand-in for the Paper API: prints what it is sent as plain text behind its name.
package org.bukkit.command;

import java.util.Set;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

public class CommandSender {
    private final String name;
    private final Set<String> permissions;

    public CommandSender(String name, Set<String> permissions) {
        this.name = name;
        this.permissions = permissions;
    }

    public String getName() {
        return name;
    }

    public boolean hasPermission(String permission) {
        // null for the console, which holds every permission
        return permissions == null || permissions.contains(permission);
    }

    public void sendMessage(Component message) {
        print("", message);
    }

    protected void print(String channel, Component message) {
        System.out.println("[" + name + channel + "] " + PlainTextComponentSerializer.plainText().serialize(message));
    }
}
