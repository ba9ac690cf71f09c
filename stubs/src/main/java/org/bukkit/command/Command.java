// Stand-in for the Paper API: a command that plugin.yml declares.
package org.bukkit.command;

import net.kyori.adventure.text.Component;

public class Command {
    private final String usage;
    private CommandExecutor executor;

    public Command(String usage) {
        this.usage = usage;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    /** A false return from the executor shows the usage, as a server does. */
    public void execute(CommandSender sender, String label, String[] args) {
        if (!executor.onCommand(sender, this, label, args)) {
            sender.sendMessage(Component.text(usage.replace("<command>", label)));
        }
    }
}
