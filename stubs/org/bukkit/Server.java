// Stand-in for the Bukkit API's Server and for the Minecraft server itself (see README): StandIn
// loads the plug-in named by plugin.yml and lets one player use it from console lines. Not in the jar.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.RecipeChoice;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public interface Server {
    PluginManager getPluginManager();

    /** Loads the plug-in with its data under plugins/, then runs each line of standard input until "stop". */
    static void main(String[] args) throws Exception {
        PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        StandIn server = new StandIn(new File("plugins"));
        server.load().forEach(out::println);
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            server.run(line).forEach(out::println);
        }
        server.stop().forEach(out::println);
    }

    final class StandIn implements Server, PluginManager {
        public final Gamer player = new Gamer();
        final List<Recipe> recipes = new ArrayList<>();
        private final File pluginsFolder;
        private final List<String> output = new ArrayList<>();
        private final List<Listener> listeners = new ArrayList<>();
        private final Map<String, PluginCommand> commands = new HashMap<>();
        private JavaPlugin plugin;
        private final CommandSender console = new CommandSender() {
            public boolean isOp() {
                return true;
            }

            public boolean hasPermission(String name) {
                return true;
            }

            public void sendMessage(String message) {
                output.add("[Console] " + message);
            }
        };

        public StandIn(File pluginsFolder) {
            this.pluginsFolder = pluginsFolder;
            Bukkit.server = this;
        }

        /** Creates the main class of plugin.yml with its name, data folder and commands, and enables it. */
        public List<String> load() throws ReflectiveOperationException {
            Map<String, Object> description = new Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
            String name = (String) description.get("name");
            Object declared = description.getOrDefault("commands", Map.of());
            ((Map<?, ?>) declared).keySet().forEach(command -> commands.put((String) command, new PluginCommand((String) command)));
            plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
            plugin.init(name, new File(pluginsFolder, name), this, commands);
            plugin.getLogger().setUseParentHandlers(false);
            plugin.getLogger().addHandler(new Handler() {
                public void publish(LogRecord record) {
                    output.add("[" + record.getLevel() + "] " + record.getMessage());
                }

                public void flush() {
                }

                public void close() {
                }
            });
            // Only onEnable is called here, whereas a Bukkit server calls the plug-in's onLoad
            // before enabling it.
            plugin.onEnable();
            return take();
        }

        public List<String> stop() {
            plugin.onDisable();
            return take();
        }

        @Override
        public PluginManager getPluginManager() {
            return this;
        }

        @Override
        public void registerEvents(Listener listener, Plugin owner) {
            listeners.add(listener);
        }

        /** Runs one console line (see README) and returns what it printed. */
        public List<String> run(String line) {
            String[] words = line.stripLeading().split(" ", -1);
            String[] rest = Arrays.copyOfRange(words, 1, words.length);
            try {
                if (words[0].startsWith("/")) command(player, words[0].substring(1), rest);
                else if (words[0].equals("tab")) complete(words[1].substring(1), Arrays.copyOfRange(rest, 1, rest.length));
                else if (words[0].equals("op") || words[0].equals("deop")) player.op = words[0].equals("op");
                else if (words[0].equals("give")) give(Material.valueOf(words[1].toUpperCase()));
                else if (words[0].equals("click")) click(Integer.parseInt(words[1]));
                else if (words[0].equals("close")) player.closeInventory();
                else if (words[0].equals("inventory")) list("Inventory", player.inventory);
                else if (words[0].equals("craft")) craft(words[1]);
                else if (words[0].equals("recipes")) listRecipes();
                else if (commands.containsKey(words[0])) command(console, words[0], rest);
                else output.add("Unknown line: " + line);
            } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
                output.add("Bad line: " + line + " (" + e + ")");
            }
            return take();
        }

        private List<String> take() {
            List<String> lines = new ArrayList<>(output);
            output.clear();
            return lines;
        }

        private void command(CommandSender sender, String name, String[] args) {
            if (commands.containsKey(name)) commands.get(name).execute(sender, name, args);
            else output.add("Unknown command. Type \"/help\" for help.");
        }

        private void complete(String name, String[] args) {
            output.add("tab: " + (commands.containsKey(name) ? commands.get(name).tabComplete(player, name, args) : List.of()));
        }

        private void give(Material material) {
            int slot = player.inventory.firstEmpty();
            if (slot < 0) {
                output.add("The inventory is full.");
                return;
            }
            player.inventory.setItem(slot, new ItemStack(material));
            output.add("Gave " + material + " into slot " + slot);
        }

        /** A left click on a raw slot of the open view: the cursor and the slot swap unless a listener cancels. */
        private void click(int rawSlot) {
            InventoryView view = player.view;
            if (view == null) {
                output.add("No inventory is open.");
                return;
            }
            Slots top = (Slots) view.getTopInventory();
            boolean inMenu = rawSlot < top.items.length;
            Slots clicked = inMenu ? top : player.inventory;
            int slot = inMenu ? rawSlot : rawSlot - top.items.length;
            InventoryClickEvent event = new InventoryClickEvent(view, player, rawSlot, clicked.getItem(slot));
            fire(event);
            // A left click always swaps here, while Minecraft merges a cursor stack into a slot
            // that holds the same item type.
            if (!event.isCancelled()) {
                ItemStack cursor = player.cursor;
                player.cursor = clicked.getItem(slot);
                clicked.setItem(slot, cursor);
            }
            output.add("click " + rawSlot + (event.isCancelled() ? ": cancelled" : ": done") + "; slot: "
                    + describe(clicked.getItem(slot)) + "; cursor: " + describe(player.cursor));
        }

        /** A crafting grid showing the result of the named recipe, or of a vanilla recipe for that material. */
        private void craft(String name) {
            Recipe recipe = recipes.stream()
                    .filter(r -> ((Keyed) r).getKey().toString().equals(name) || ((Keyed) r).getKey().getKey().equals(name))
                    .findFirst()
                    .orElseGet(() -> new ShapedRecipe(NamespacedKey.minecraft(name.toLowerCase()),
                            new ItemStack(Material.valueOf(name.toUpperCase()))));
            Slots grid = new Slots(10, "Crafting");
            grid.setResult(recipe.getResult());
            fire(new PrepareItemCraftEvent(recipe, grid));
            output.add("craft " + ((Keyed) recipe).getKey() + ": result " + describe(grid.getResult()));
        }

        private void listRecipes() {
            for (Recipe recipe : recipes) {
                ShapedRecipe shaped = (ShapedRecipe) recipe;
                StringBuilder line = new StringBuilder(shaped.getKey() + " shape");
                for (String row : shaped.getShape()) line.append(" [").append(row).append("]");
                for (Map.Entry<Character, RecipeChoice> entry : shaped.getChoiceMap().entrySet()) {
                    line.append(" ").append(entry.getKey()).append("=")
                            .append(((RecipeChoice.ExactChoice) entry.getValue()).getItemStack());
                }
                output.add(line.append(" -> ").append(shaped.getResult()).toString());
            }
            output.add(recipes.size() + " recipe(s)");
        }

        private void fire(Object event) {
            for (Listener listener : listeners) {
                // getMethods finds public handlers only, whereas Bukkit also registers non-public
                // ones. Every match runs in registration order, with no EventPriority ordering and
                // no skipping of cancelled events for ignoreCancelled handlers.
                for (Method method : listener.getClass().getMethods()) {
                    if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
                            && method.getParameterTypes()[0].isInstance(event)) {
                        try {
                            method.invoke(listener, event);
                        } catch (ReflectiveOperationException e) {
                            output.add("Could not pass " + event.getClass().getSimpleName() + ": " + e.getCause());
                        }
                    }
                }
            }
        }

        private void list(String heading, Slots slots) {
            output.add(heading);
            for (int i = 0; i < slots.items.length; i++) {
                if (slots.items[i] != null && slots.items[i].getType() != Material.AIR) output.add("  " + i + ": " + slots.items[i]);
            }
        }

        private static String describe(ItemStack item) {
            return item == null ? "empty" : item.toString();
        }

        /** The one player: not an operator at start; slot 0 of his inventory is the main hand. */
        public final class Gamer implements Player {
            public final Set<String> permissions = new HashSet<>();
            private final UUID id = UUID.randomUUID();
            private final Slots inventory = new Slots(36, "Inventory");
            private boolean op;
            private ItemStack cursor;
            private InventoryView view;

            @Override
            public UUID getUniqueId() {
                return id;
            }

            @Override
            public PlayerInventory getInventory() {
                return inventory;
            }

            @Override
            public InventoryView openInventory(Inventory inventory) {
                closeInventory();
                Slots slots = (Slots) inventory;
                view = new InventoryView(inventory, slots.title);
                list("Opened \"" + slots.title + "\"", slots);
                return view;
            }

            /** Closes the open view, if any; the cursor's item stays on the cursor. */
            @Override
            public void closeInventory() {
                // Minecraft instead returns a carried item to the player's inventory when the view
                // closes, or drops it if there is no room.
                if (view == null) return;
                InventoryView closing = view;
                view = null;
                fire(new InventoryCloseEvent(closing, this));
            }

            @Override
            public void sendMessage(String message) {
                output.add("[Player] " + message);
            }

            @Override
            public boolean isOp() {
                return op;
            }

            @Override
            public boolean hasPermission(String name) {
                return op || permissions.contains(name);
            }
        }
    }

    /** A chest, a player's inventory or a crafting grid: numbered slots, and a result for the grid. */
    final class Slots implements PlayerInventory, CraftingInventory {
        private final ItemStack[] items;
        private final String title;
        private ItemStack result;

        Slots(int size, String title) {
            this.items = new ItemStack[size];
            this.title = title;
        }

        @Override
        public void setItem(int index, ItemStack item) {
            items[index] = item;
        }

        @Override
        public ItemStack getItem(int index) {
            return items[index];
        }

        /** The first slot holding nothing or air, or -1 when every slot is taken. */
        int firstEmpty() {
            for (int i = 0; i < items.length; i++) {
                if (items[i] == null || items[i].getType() == Material.AIR) return i;
            }
            return -1;
        }

        /** Each item goes into the first empty slot; what finds none is returned by its index. */
        @Override
        public HashMap<Integer, ItemStack> addItem(ItemStack... added) {
            HashMap<Integer, ItemStack> left = new HashMap<>();
            for (int i = 0; i < added.length; i++) {
                // Each item takes a whole empty slot, unlike Bukkit, which first tops up slots
                // holding a similar stack and splits by maximum stack size.
                int free = firstEmpty();
                if (free >= 0) items[free] = added[i];
                else left.put(i, added[i]);
            }
            return left;
        }

        @Override
        public ItemStack getItemInMainHand() {
            // Bukkit reads the selected hotbar slot, which the player can change; here the main
            // hand is always slot 0.
            return items[0] == null ? new ItemStack(Material.AIR) : items[0];
        }

        @Override
        public ItemStack getResult() {
            return result;
        }

        @Override
        public void setResult(ItemStack result) {
            this.result = result;
        }
    }
}
