/*
 * A Bukkit plugin that lets operators stop vanilla crafting outputs by material and define shaped
 * recipes with exact-item ingredients through chest menus. Both kinds of data are kept in
 * blocked.yml and recipes.yml in the data folder. onEnable opens both files and loads them,
 * registering each stored recipe with the server again and noting it in customRecipes. The
 * /crafting command either blocks or unblocks the held item's material or opens a menu. Menu
 * clicks are routed by view title, but only when the top inventory is the one last stored in
 * openMenus for that player. onPrepareCraft blanks any result whose material is blocked unless the
 * matched recipe's key is in customRecipes.
 */
package cyvotix.sofx.craftingMC;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.Keyed;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.RecipeChoice;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * One instance is registered in onEnable as listener, executor and completer, so the event
 * handlers, /crafting and its completions all share the fields below.
 */
public final class CraftingMC extends JavaPlugin implements Listener, CommandExecutor, TabCompleter {

    /**
     * The click and close handlers tell menus apart by comparing the view title with these
     * strings, so each must stay distinct from the others.
     */
    private final String MENU_MAIN = "§8§lMC_Crafting - Menú";
    private final String MENU_CREATE = "§8§lCreador de Crafteos";
    private final String MENU_BLOCK = "§8§lBloqueador de Crafteos";
    private final String MENU_MANAGE = "§8§lGestionar y Borrar Crafteos";

    // Set para consultar bloqueos rápidamente y sin duplicados
    private final Set<Material> blockedCrafts = new HashSet<>();

    // Mapa para retener los registros de tus recetas activas en vivo
    private final Map<NamespacedKey, ItemStack> customRecipes = new HashMap<>();

    // Mapa con el último menú abierto por el plugin para cada jugador
    private final Map<UUID, Inventory> openMenus = new HashMap<>();

    // --> Archivos y Configuraciones Persistentes
    private File blockedFile;
    /**
     * Kept in memory after loading; every save writes this whole configuration back over
     * blockedFile.
     */
    private FileConfiguration blockedConfig;

    private File recipesFile;
    /**
     * Holds every saved recipe between edits; saveRecipeToFile and removeRecipeFromFile change it
     * and then write all of it to recipesFile.
     */
    private FileConfiguration recipesConfig;

    /**
     * initFiles must run before the two loaders, because blockedConfig and recipesConfig are null
     * until it assigns them.
     */
    @Override
    public void onEnable() {
        // --> Registrar eventos y manejadores
        getServer().getPluginManager().registerEvents(this, this);

        // getCommand returns null when the command is not declared in plugin.yml, and then the
        // executor and completer are simply not attached.
        if (getCommand("crafting") != null) {
            getCommand("crafting").setExecutor(this);
            getCommand("crafting").setTabCompleter(this); // --> Conectar el autocompletado
        }

        // --> Cargar los datos persistentes desde los YML
        initFiles();
        loadBlockedCrafts();
        // Recipes added through Bukkit.addRecipe are not kept by the server across restarts, so
        // they are rebuilt here from recipes.yml on each start.
        loadCustomRecipes();

        getLogger().info("¡CraftingMC activado! Datos, inmunidad custom y restricción OP listos.");
    }

    @Override
    public void onDisable() {
        // Nothing is written here; the blocked list and the recipes are saved at the moment the
        // commands or menus change them.
        getLogger().info("CraftingMC ha sido desactivado de forma segura.");
    }

    // ==========================================
    // SECCIÓN DE CARGA Y PERSISTENCIA EN DISCO
    // ==========================================

    private void initFiles() {
        // --> Crear la carpeta de configuración si no existe
        if (!getDataFolder().exists()) {
            getDataFolder().mkdirs();
        }

        // --> 1. Archivo de ítems bloqueados
        blockedFile = new File(getDataFolder(), "blocked.yml");
        if (!blockedFile.exists()) {
            // If creation fails, the stack trace is printed and loading still goes on below.
            try { blockedFile.createNewFile(); } catch (IOException e) { e.printStackTrace(); }
        }
        // A new, empty file gives an empty configuration, so blocked-materials reads as an empty
        // list on first start.
        blockedConfig = YamlConfiguration.loadConfiguration(blockedFile);

        // --> 2. Archivo de recetas personalizadas
        recipesFile = new File(getDataFolder(), "recipes.yml");
        if (!recipesFile.exists()) {
            try { recipesFile.createNewFile(); } catch (IOException e) { e.printStackTrace(); }
        }
        recipesConfig = YamlConfiguration.loadConfiguration(recipesFile);
    }

    /**
     * Rebuilds the set from the file, so a material listed twice is held only once.
     */
    private void loadBlockedCrafts() {
        blockedCrafts.clear();
        List<String> list = blockedConfig.getStringList("blocked-materials");
        for (String item : list) {
            try {
                // Names are upper-cased first, so "diamond_sword" and "DIAMOND_SWORD" both
                // resolve; an unknown name is logged and skipped without stopping the rest of the
                // list.
                blockedCrafts.add(Material.valueOf(item.toUpperCase()));
            } catch (IllegalArgumentException e) {
                getLogger().warning("Material inválido en blocked.yml: " + item);
            }
        }
    }

    /**
     * Writes the whole set each time, so the file matches memory; the list order follows HashSet
     * iteration and can differ between saves.
     */
    private void saveBlockedCrafts() {
        List<String> list = new ArrayList<>();
        for (Material mat : blockedCrafts) {
            list.add(mat.name());
        }
        blockedConfig.set("blocked-materials", list);
        try {
            blockedConfig.save(blockedFile);
        } catch (IOException e) { e.printStackTrace(); }
    }

    /**
     * Each child of "recipes" is one recipe, and its name becomes the key under this plugin's
     * namespace, the same key the creator menu registered, so removal by key later finds it.
     */
    private void loadCustomRecipes() {
        customRecipes.clear();
        if (!recipesConfig.contains("recipes")) return;

        ConfigurationSection section = recipesConfig.getConfigurationSection("recipes");
        if (section == null) return;

        for (String keyStr : section.getKeys(false)) {
            String path = "recipes." + keyStr;
            ItemStack result = recipesConfig.getItemStack(path + ".result");
            List<String> shapeList = recipesConfig.getStringList(path + ".shape");

            // Entries that lack a result or a shape are skipped without a warning.
            if (result != null && !shapeList.isEmpty()) {
                NamespacedKey key = new NamespacedKey(this, keyStr);
                ShapedRecipe recipe = new ShapedRecipe(key, result);
                // The stored rows are three strings of three characters, each a letter or a space,
                // as built in onInventoryClick.
                recipe.shape(shapeList.toArray(new String[0]));

                // --> Recuperar los ítems de los ingredientes por su letra
                ConfigurationSection ingredientsSection = recipesConfig.getConfigurationSection(path + ".ingredients");
                if (ingredientsSection != null) {
                    // Only the first character of each key is used; the creator writes single
                    // letters from A onward.
                    for (String character : ingredientsSection.getKeys(false)) {
                        ItemStack ingredient = ingredientsSection.getItemStack(character);
                        if (ingredient != null) {
                            // --> Mapeo exacto de NBT mediante RecipeChoice
                            recipe.setIngredient(character.charAt(0), new RecipeChoice.ExactChoice(ingredient));
                        }
                    }
                }
                Bukkit.addRecipe(recipe);
                // Recording the key exempts this recipe from blocking in onPrepareCraft and lists
                // it in the manage menu.
                customRecipes.put(key, result);
            }
        }
    }

    /**
     * Writes the layout loadCustomRecipes reads back. For example, three items on the grid's
     * diagonal give shape ["A  ", " B ", "  C"] and ingredients A, B and C.
     */
    private void saveRecipeToFile(String recipeId, ItemStack result, String row1, String row2, String row3, Map<Character, ItemStack> ingredients) {
        String path = "recipes." + recipeId;
        recipesConfig.set(path + ".result", result);
        recipesConfig.set(path + ".shape", Arrays.asList(row1, row2, row3));

        // The Character key is joined into the path as its letter, giving e.g.
        // "recipes.custom_123.ingredients.A".
        for (Map.Entry<Character, ItemStack> entry : ingredients.entrySet()) {
            recipesConfig.set(path + ".ingredients." + entry.getKey(), entry.getValue());
        }

        try {
            recipesConfig.save(recipesFile);
        } catch (IOException e) { e.printStackTrace(); }
    }

    /**
     * Setting the section to null drops the recipe's result, shape and ingredients together before
     * the file is saved.
     */
    private void removeRecipeFromFile(String recipeId) {
        recipesConfig.set("recipes." + recipeId, null);
        try {
            recipesConfig.save(recipesFile);
        } catch (IOException e) { e.printStackTrace(); }
    }

    // ==========================================
    // SECCIÓN DE AUTOCOMPLETADO DE COMANDOS
    // ==========================================

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // --> Sin OP ni permiso no se sugiere nada
        if (!sender.isOp() && !sender.hasPermission("craftingmc.admin")) {
            // Matches the permission check in onCommand, so senders who cannot run the command see
            // no suggestions.
            return new ArrayList<>();
        }

        List<String> completions = new ArrayList<>();
        // Only the first argument is completed; typing "bl" leaves just "block", and an empty
        // argument leaves all three words.
        if (command.getName().equalsIgnoreCase("crafting") && args.length == 1) {
            completions.add("block");
            completions.add("unblock");
            completions.add("manage");

            // --> Filtrar las sugerencias si el OP ya comenzó a escribir en la consola de comandos
            return completions.stream()
                    .filter(s -> s.toLowerCase().startsWith(args[0].toLowerCase()))
                    .collect(Collectors.toList());
        }
        return new ArrayList<>();
    }

    // ==========================================
    // SECCIÓN DE LÓGICA EN EL CRAFTEO EN EL JUEGO
    // ==========================================

    @EventHandler
    public void onPrepareCraft(PrepareItemCraftEvent event) {
        // This event fires as the grid changes; with no matching recipe or no result there is
        // nothing to block.
        if (event.getRecipe() == null || event.getInventory().getResult() == null) return;

        // --> Las recetas personalizadas nunca se ven afectadas por los bloqueos
        if (event.getRecipe() instanceof Keyed) {
            Keyed keyedRecipe = (Keyed) event.getRecipe();
            // For example, blocking DIAMOND still lets a custom recipe whose result is a diamond
            // produce it.
            if (customRecipes.containsKey(keyedRecipe.getKey())) {
                return; // --> Blindado contra su propio bloqueo accidental
            }
        }

        // Blocking is by the result's material only, so any recipe not in customRecipes that
        // yields this material is stopped, whatever its ingredients.
        Material type = event.getInventory().getResult().getType();
        if (blockedCrafts.contains(type)) {
            // Setting the result to air leaves the grid contents in place; the player just sees no
            // output.
            event.getInventory().setResult(new ItemStack(Material.AIR));
        }
    }

    // ==========================================
    // SECCIÓN DE GENERACIÓN DE INTERFACES GRÁFICAS
    // ==========================================

    private void openMainMenu(Player player) {
        // Buttons sit in slots 11, 13 and 15, the same slots onInventoryClick checks for this
        // menu, so moving one means changing both.
        Inventory inv = Bukkit.createInventory(null, 27, MENU_MAIN);

        ItemStack createBtn = new ItemStack(Material.CRAFTING_TABLE);
        ItemMeta createMeta = createBtn.getItemMeta();
        createMeta.setDisplayName("§aCrear Nuevo Crafteo");
        createBtn.setItemMeta(createMeta);

        ItemStack manageBtn = new ItemStack(Material.WRITABLE_BOOK);
        ItemMeta manageMeta = manageBtn.getItemMeta();
        manageMeta.setDisplayName("§eGestionar / Borrar Creados");
        manageBtn.setItemMeta(manageMeta);

        ItemStack blockBtn = new ItemStack(Material.BARRIER);
        ItemMeta blockMeta = blockBtn.getItemMeta();
        blockMeta.setDisplayName("§cBloquear / Desbloquear Ítems");
        blockBtn.setItemMeta(blockMeta);

        inv.setItem(11, createBtn);
        inv.setItem(13, manageBtn);
        inv.setItem(15, blockBtn);

        // Storing the inventory lets the click handler ignore other inventories that only share
        // this title.
        openMenus.put(player.getUniqueId(), inv);
        player.openInventory(inv);
    }

    private void openCrafterGUI(Player player) {
        Inventory inv = Bukkit.createInventory(null, 45, MENU_CREATE);
        ItemStack bg = new ItemStack(Material.GRAY_STAINED_GLASS_PANE);
        ItemMeta bgMeta = bg.getItemMeta();
        bgMeta.setDisplayName(" ");
        bg.setItemMeta(bgMeta);

        // Every slot starts as filler, and the grid and result slots are then cleared so they are
        // the ones meant to take items.
        for(int i = 0; i < 45; i++) inv.setItem(i, bg);

        // The nine slots form a 3x3 grid in the nine-wide chest, with each row offset by 9. The
        // result goes in slot 24 and the save button in slot 26. onInventoryClick and
        // onInventoryClose repeat this list and these slots, so change them together.
        int[] craftSlots = {10, 11, 12, 19, 20, 21, 28, 29, 30};
        for(int slot : craftSlots) inv.setItem(slot, new ItemStack(Material.AIR));
        inv.setItem(24, new ItemStack(Material.AIR));

        ItemStack saveBtn = new ItemStack(Material.LIME_STAINED_GLASS_PANE);
        ItemMeta saveMeta = saveBtn.getItemMeta();
        saveMeta.setDisplayName("§a§lGuardar Crafteo");
        saveBtn.setItemMeta(saveMeta);
        inv.setItem(26, saveBtn);

        openMenus.put(player.getUniqueId(), inv);
        player.openInventory(inv);
    }

    /**
     * Shows at most 54 blocked materials, one per slot; any beyond that are not shown but stay
     * blocked. Clicking one unblocks it, and clicking an item in the player's own inventory blocks
     * that item's material.
     */
    private void openBlockerGUI(Player player) {
        Inventory inv = Bukkit.createInventory(null, 54, MENU_BLOCK);
        int slot = 0;
        for (Material mat : blockedCrafts) {
            if (slot >= 54) break;
            ItemStack item = new ItemStack(mat);
            ItemMeta meta = item.getItemMeta();
            meta.setDisplayName("§c§lBLOQUEADO: §f" + mat.name());
            List<String> lore = new ArrayList<>();
            lore.add("§e▶ Click para DESBLOQUEAR");
            meta.setLore(lore);
            item.setItemMeta(meta);
            inv.setItem(slot++, item);
        }
        openMenus.put(player.getUniqueId(), inv);
        player.openInventory(inv);
        // Sent again each time the menu is reopened after a change.
        player.sendMessage("§b[MC_Crafting] Haz clic en un ítem de tu inventario para bloquearlo.");
    }

    /**
     * Custom recipes fill slots first and blocked materials follow, both within the same 54-slot
     * limit. Each recipe item carries its key in a black lore line, the only link the click
     * handler has back to that recipe.
     */
    private void openManageGUI(Player player) {
        Inventory inv = Bukkit.createInventory(null, 54, MENU_MANAGE);
        int slot = 0;

        for (Map.Entry<NamespacedKey, ItemStack> entry : customRecipes.entrySet()) {
            if (slot >= 54) break;
            // A clone is decorated, so adding lore leaves the stored result in customRecipes
            // unchanged.
            ItemStack item = entry.getValue().clone();
            ItemMeta meta = item.getItemMeta();
            List<String> lore = new ArrayList<>();
            lore.add("§8----------------------");
            lore.add("§e§lTIPO: §fCrafteo Custom");
            lore.add("§c▶ Click para ELIMINAR del servidor");
            // Only the key part is written, not the namespace; the click handler rebuilds the full
            // key with this plugin's namespace.
            lore.add("§0KEY:" + entry.getKey().getKey());
            meta.setLore(lore);
            item.setItemMeta(meta);
            inv.setItem(slot++, item);
        }

        for (Material mat : blockedCrafts) {
            if (slot >= 54) break;
            ItemStack item = new ItemStack(mat);
            ItemMeta meta = item.getItemMeta();
            meta.setDisplayName("§c§lBLOQUEADO: §f" + mat.name());
            List<String> lore = new ArrayList<>();
            lore.add("§8----------------------");
            lore.add("§e§lTIPO: §fÍtem Bloqueado");
            lore.add("§a▶ Click para DESBLOQUEAR");
            meta.setLore(lore);
            item.setItemMeta(meta);
            inv.setItem(slot++, item);
        }

        openMenus.put(player.getUniqueId(), inv);
        player.openInventory(inv);
    }

    // ==========================================
    // SECCIÓN DE MANEJO DE INTERFACES Y COMANDOS
    // ==========================================

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        String title = event.getView().getTitle();
        Player player = (Player) event.getWhoClicked();
        // Raw slots number the top menu from 0 and go on into the player's inventory, so in a
        // 54-slot menu slot 54 is the first slot of the player's own inventory.
        int slot = event.getRawSlot();
        Inventory topInv = event.getView().getTopInventory();

        // --> Solo se procesan los menús abiertos por el propio plugin
        Inventory menu = openMenus.get(player.getUniqueId());
        // Any chest can carry one of these titles, so the identity check against openMenus is what
        // makes a click reach the branches below.
        if (menu == null || !menu.equals(topInv)) return;

        if (title.equals(MENU_MAIN)) {
            // Nothing can be taken from or put into the main menu.
            event.setCancelled(true);
            if (slot == 11) openCrafterGUI(player);
            else if (slot == 13) openManageGUI(player);
            else if (slot == 15) openBlockerGUI(player);
            return;
        }

        if (title.equals(MENU_CREATE)) {
            // Same grid as in openCrafterGUI; index 0 to 8 reads it row by row.
            int[] craftSlots = {10, 11, 12, 19, 20, 21, 28, 29, 30};
            boolean isCraftSlot = false;
            for (int s : craftSlots) if (s == slot) isCraftSlot = true;

            if (slot >= 0 && slot < 45) {
                // Within the 45-slot top, only the nine grid slots and the result slot 24 let
                // items move; slot 26 is cancelled below. Clicks at raw slot 45 and up are in the
                // player's inventory and stay free so items can be picked up.
                if (!isCraftSlot && slot != 24 && slot != 26) event.setCancelled(true);
            }

            if (slot == 26) {
                event.setCancelled(true);
                ItemStack result = topInv.getItem(24);

                if (result == null || result.getType() == Material.AIR) {
                    player.sendMessage("§c[MC_Crafting] Falta el ítem de resultado.");
                    return;
                }

                // The id serves as both the YAML section name and the key path, so the recipe
                // loads back under the same key after a restart.
                String recipeId = "custom_" + System.currentTimeMillis();
                NamespacedKey key = new NamespacedKey(this, recipeId);
                ShapedRecipe recipe = new ShapedRecipe(key, result);

                String row1 = "", row2 = "", row3 = "";
                Map<Character, ItemStack> ingredients = new HashMap<>();
                char letter = 'A';

                // Indexes 0 to 2 build row1, 3 to 5 row2 and 6 to 8 row3. Each filled slot takes
                // the next letter and each empty one a space, so a recipe uses at most the nine
                // letters A to I, and two equal items still get separate letters.
                for (int i = 0; i < 9; i++) {
                    ItemStack item = topInv.getItem(craftSlots[i]);
                    // The clone gives the recipe its own copy, since the grid items are handed
                    // back to the player when the menu closes.
                    final ItemStack matrixItem = (item != null && item.getType() != Material.AIR) ? item.clone() : null;

                    if (matrixItem == null) {
                        if (i < 3) row1 += " ";
                        else if (i < 6) row2 += " ";
                        else row3 += " ";
                    } else {
                        if (i < 3) row1 += letter;
                        else if (i < 6) row2 += letter;
                        else row3 += letter;
                        ingredients.put(letter, matrixItem);
                        letter++;
                    }
                }
                // The shape always has three rows of three characters, whatever part of the grid
                // is used.
                recipe.shape(row1, row2, row3);

                // Asignar ingredientes con coincidencia exacta del ítem
                for (Map.Entry<Character, ItemStack> entry : ingredients.entrySet()) {
                    recipe.setIngredient(entry.getKey(), new RecipeChoice.ExactChoice(entry.getValue()));
                }

                Bukkit.addRecipe(recipe);
                // A clone is kept so that the item still in slot 24, which goes back to the
                // player, shares nothing with the stored entry.
                customRecipes.put(key, result.clone());

                // Guardar en recipes.yml para persistencia
                saveRecipeToFile(recipeId, result, row1, row2, row3, ingredients);
                player.sendMessage("§a[MC_Crafting] ¡Crafteo guardado y persistido en los archivos!");
                // Closing first, while this menu is still the open one, gives its items back.
                player.closeInventory();
                // Opening the main menu replaces this player's entry in openMenus.
                openMainMenu(player);
            }
            return;
        }

        if (title.equals(MENU_BLOCK)) {
            // Every click is cancelled, so no item moves in either inventory.
            event.setCancelled(true);
            ItemStack clicked = event.getCurrentItem();
            if (clicked == null || clicked.getType() == Material.AIR) return;

            // Below 54 is the menu itself, where a click unblocks; anything else is the player's
            // inventory, where a click blocks the clicked item's material.
            if (slot < 54) {
                Material mat = clicked.getType();
                blockedCrafts.remove(mat);
                saveBlockedCrafts();
                player.sendMessage("§aDesbloqueado: " + mat.name());
                // Reopening redraws the list so it shows the change.
                openBlockerGUI(player);
            } else {
                Material mat = clicked.getType();
                if (!blockedCrafts.contains(mat)) {
                    blockedCrafts.add(mat);
                    saveBlockedCrafts();
                    player.sendMessage("§cBloqueado: " + mat.name());
                    openBlockerGUI(player);
                }
            }
            return;
        }

        if (title.equals(MENU_MANAGE)) {
            // Every click is cancelled; only the lore below decides what happens.
            event.setCancelled(true);
            ItemStack clicked = event.getCurrentItem();
            if (clicked == null || clicked.getType() == Material.AIR) return;

            ItemMeta meta = clicked.getItemMeta();
            if (meta != null && meta.hasLore()) {
                boolean isCustomCraft = false;
                String keyStr = null;

                for (String line : meta.getLore()) {
                    if (line.contains("Crafteo Custom")) isCustomCraft = true;
                    // substring(6) removes the six characters of the "§0KEY:" prefix and leaves
                    // the bare key.
                    if (line.startsWith("§0KEY:")) keyStr = line.substring(6);
                }

                if (isCustomCraft && keyStr != null) {
                    // Built in this plugin's namespace, matching the key used by the creator and
                    // by loadCustomRecipes.
                    NamespacedKey key = new NamespacedKey(this, keyStr);
                    // The recipe is taken off the server, out of memory and out of the file in
                    // turn, so all three agree afterwards.
                    Bukkit.removeRecipe(key);
                    customRecipes.remove(key);
                    removeRecipeFromFile(keyStr);
                    player.sendMessage("§c[MC_Crafting] Crafteo personalizado eliminado por completo.");
                    openManageGUI(player);
                } else {
                    // Blocked entries carry no key, so they are unblocked by the clicked item's
                    // material.
                    if (meta.getLore().stream().anyMatch(l -> l.contains("Ítem Bloqueado"))) {
                        Material mat = clicked.getType();
                        blockedCrafts.remove(mat);
                        saveBlockedCrafts();
                        player.sendMessage("§a[MC_Crafting] Ítem desbloqueado: " + mat.name());
                        openManageGUI(player);
                    }
                }
            }
        }
    }

    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        // The creator menu is discarded once closed, so the items left on its grid and in its
        // result slot go back to the player. Clones are given so the saved recipe keeps its own.
        Inventory menu = openMenus.get(event.getPlayer().getUniqueId());
        if (menu == null || !menu.equals(event.getInventory()) || !event.getView().getTitle().equals(MENU_CREATE)) return;
        // The creator's nine grid slots plus the result slot 24.
        for (int slot : new int[] {10, 11, 12, 19, 20, 21, 28, 29, 30, 24}) {
            ItemStack item = menu.getItem(slot);
            if (item != null && item.getType() != Material.AIR) event.getPlayer().getInventory().addItem(item.clone());
        }
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (command.getName().equalsIgnoreCase("crafting")) {

            // --> Solo OPs o quienes tengan el permiso craftingmc.admin
            if (!sender.isOp() && !sender.hasPermission("craftingmc.admin")) {
                sender.sendMessage("§cNo tienes el rango de Operador requerido para usar este comando.");
                return true;
            }

            // Checked after permission, since each branch below needs a player's hand or an open
            // inventory.
            if (!(sender instanceof Player)) {
                sender.sendMessage("§cSolo jugadores pueden usar este comando, ya que requiere abrir un inventario.");
                return true;
            }

            Player player = (Player) sender;

            // Only a single argument picks a subcommand; no argument, more than one, or an unknown
            // word all fall through to the main menu.
            if (args.length == 1) {
                // An empty hand yields an item of type AIR, which the checks below test for.
                ItemStack itemInHand = player.getInventory().getItemInMainHand();

                // Blocks by material, so holding a renamed diamond sword stops every non-custom
                // DIAMOND_SWORD result.
                if (args[0].equalsIgnoreCase("block")) {
                    if (itemInHand.getType() == Material.AIR) {
                        player.sendMessage("§c[MC_Crafting] Debes tener un ítem en tu mano para bloquearlo.");
                        return true;
                    }
                    if (blockedCrafts.contains(itemInHand.getType())) {
                        player.sendMessage("§e[MC_Crafting] El crafteo de " + itemInHand.getType().name() + " ya estaba bloqueado.");
                    } else {
                        blockedCrafts.add(itemInHand.getType());
                        saveBlockedCrafts();
                        player.sendMessage("§a[MC_Crafting] ¡Has anulado el crafteo de §f" + itemInHand.getType().name() + "§a!");
                    }
                    return true;
                }

                if (args[0].equalsIgnoreCase("unblock")) {
                    if (itemInHand.getType() == Material.AIR) {
                        player.sendMessage("§c[MC_Crafting] Debes tener un ítem en tu mano para desbloquearlo.");
                        return true;
                    }
                    if (blockedCrafts.contains(itemInHand.getType())) {
                        blockedCrafts.remove(itemInHand.getType());
                        saveBlockedCrafts();
                        player.sendMessage("§a[MC_Crafting] ¡Has restaurado el crafteo de §f" + itemInHand.getType().name() + "§a!");
                    } else {
                        player.sendMessage("§e[MC_Crafting] El crafteo de " + itemInHand.getType().name() + " no está bloqueado.");
                    }
                    return true;
                }

                if (args[0].equalsIgnoreCase("manage")) {
                    openManageGUI(player);
                    return true;
                }
            }
            openMainMenu(player);
            return true;
        }
        // Returning false lets Bukkit print the command's usage message.
        return false;
    }
}
