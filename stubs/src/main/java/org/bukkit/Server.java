// Stand-in for a Paper server and its PluginManager, run by console lines (see the README).
package org.bukkit;

import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Scanner;
import java.util.Set;

import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {
    private final Map<List<Integer>, Block> world = new HashMap<>();
    private final Map<String, Player> players = new HashMap<>();
    private final List<Map.Entry<Listener, Method>> handlers = new ArrayList<>();
    private final CommandSender console = new CommandSender("console", null);
    private final JavaPlugin plugin;

    public Server(Path pluginsFolder) throws ReflectiveOperationException {
        plugin = JavaPlugin.load(this, pluginsFolder);
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(Path.of("plugins"));
        Scanner in = new Scanner(System.in);
        String line;
        while (in.hasNextLine() && !(line = in.nextLine()).trim().equals("stop")) {
            server.execute(line);
        }
        server.stop();
    }

    public void stop() {
        plugin.onDisable();
    }

    /**
     * Returns the server itself in this stub, unlike Paper, where getPluginManager gives a
     * separate PluginManager.
     */
    public Server getPluginManager() {
        return this;
    }

    /**
     * The owner argument is ignored here, unlike Paper, which ties the handlers to that plugin.
     */
    public void registerEvents(Listener listener, JavaPlugin owner) {
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class)) {
                method.setAccessible(true);
                handlers.add(Map.entry(listener, method));
            }
        }
        handlers.sort(Comparator.comparing(handler -> handler.getValue().getAnnotation(EventHandler.class).priority()));
    }

    /**
     * A handler's exception is rethrown here as IllegalStateException, unlike Paper, which logs it
     * and goes on to the next handler.
     */
    public void callEvent(Event event) {
        for (Map.Entry<Listener, Method> handler : handlers) {
            Method method = handler.getValue();
            if (!method.getParameterTypes()[0].isInstance(event)
                    || method.getAnnotation(EventHandler.class).ignoreCancelled() && event.isCancelled()) continue;
            try {
                method.invoke(handler.getKey(), event);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e.getCause());
            }
        }
    }

    public Block getBlockAt(int x, int y, int z) {
        return world.computeIfAbsent(List.of(x, y, z), key -> new Block(this, x, y, z));
    }

    public void execute(String line) {
        String[] words = line.trim().split("\\s+");
        try {
            switch (words[0]) {
                case "setblock" -> block(words, 1).setType(material(words[4]));
                case "join" -> players.put(words[1], new Player(words[1], Set.of(Arrays.copyOfRange(words, 2, words.length))));
                case "give" -> {
                    ItemStack item = new ItemStack(material(words[2]));
                    item.setDamage(words.length > 3 ? Integer.parseInt(words[3]) : 0);
                    item.addUnsafeEnchantment(Enchantment.UNBREAKING, words.length > 4 ? Integer.parseInt(words[4]) : 0);
                    player(words[1]).getInventory().setItemInMainHand(item);
                }
                case "gamemode" -> player(words[1]).setGameMode(GameMode.valueOf(words[2].toUpperCase(Locale.ROOT)));
                case "cmd" -> Objects.requireNonNull(plugin.getCommand(words[2]), "unknown command " + words[2])
                        .execute(words[1].equals("console") ? console : player(words[1]), words[2],
                                Arrays.copyOfRange(words, 3, words.length));
                case "break" -> {
                    Player player = player(words[1]);
                    ItemStack hand = player.getInventory().getItemInMainHand();
                    BlockBreakEvent event = new BlockBreakEvent(block(words, 2), player);
                    callEvent(event);
                    if (!event.isCancelled()) event.getBlock().breakNaturally(hand, true, true);
                    System.out.println(words[1] + (hand.getType() == Material.AIR ? " holds nothing"
                            : " holds " + hand.getType() + " (damage " + hand.getDamage() + ")"));
                }
                case "place" -> {
                    Block block = block(words, 2);
                    block.setType(material(words[5]));
                    callEvent(new BlockPlaceEvent(block));
                }
                case "quit" -> {
                    callEvent(new PlayerQuitEvent(player(words[1])));
                    players.remove(words[1]);
                }
                default -> throw new IllegalArgumentException("unknown line");
            }
        } catch (RuntimeException e) {
            System.out.println("can't read '" + line + "': " + e.getMessage());
        }
    }

    private Block block(String[] words, int from) {
        return getBlockAt(Integer.parseInt(words[from]), Integer.parseInt(words[from + 1]), Integer.parseInt(words[from + 2]));
    }

    private Material material(String name) {
        return Objects.requireNonNull(Material.matchMaterial(name), "unknown material " + name);
    }

    private Player player(String name) {
        return Objects.requireNonNull(players.get(name), "no player " + name);
    }
}
