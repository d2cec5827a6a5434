/*
 * Plays the crafting plug-in through console lines of the stub server, as an operator or a plain
 * player would, and checks the printed replies, the menus that open and the YAML files in the
 * plug-in's data folder. start() builds a fresh server over the temp folder and enables the
 * plug-in, so it must come before run(), which feeds lines to that server and joins all they
 * print. createRecipe() builds the same diagonal recipe wherever a test needs one, and recipeKey()
 * reads its generated key back. A stop() followed by a second start() over the same folder shows
 * what survives a restart.
 */
package cyvotix.sofx.craftingMC;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each test loads CraftingMC from plugin.yml in the stand-in server and plays it as a player would. */
class CraftingMCTest {
    private static final String MAIN = "Opened \"§8§lMC_Crafting - Menú\"";
    /**
     * How the recipe list prints what createRecipe() builds: three rows padded with spaces to
     * three columns, one letter per ingredient, then the result.
     */
    private static final String DIAGONAL = "shape [A  ] [ B ] [  C] A=STICK B=DIAMOND C=IRON_INGOT -> DIAMOND_SWORD";

    /**
     * Every test gets a new empty folder, so blocked.yml and recipes.yml carry over only between
     * the starts of one test.
     */
    @TempDir
    File plugins;
    private Server.StandIn server;

    private String start() throws Exception {
        // The new server also points Bukkit.server at itself, so after a restart the recipe list
        // starts empty and anything listed must have been reloaded from file.
        server = new Server.StandIn(plugins);
        return String.join("\n", server.load());
    }

    private String run(String... lines) {
        StringBuilder out = new StringBuilder();
        // Each printed line gets a trailing newline, so several lines give one string whose end
        // belongs to the last line, which the endsWith checks rely on.
        for (String line : lines) server.run(line).forEach(printed -> out.append(printed).append('\n'));
        return out.toString();
    }

    private String file(String name) throws Exception {
        return Files.readString(new File(plugins, "CraftingMC/" + name).toPath());
    }

    /** An operator carries a stick, a diamond and an iron ingot onto the creator's diagonal, a sword to its result, and saves. */
    private String createRecipe() {
        // give fills inventory slots 0 to 3 in order. The creator menu has 45 slots, so raw slot
        // 45 is inventory slot 0 (45 - 45) and 46 is slot 1. Each pick-up is followed by a drop:
        // stick into 10, diamond into 20 and iron into 30, one step down and right each time,
        // which gives the diagonal. The sword goes into 24, then 26 saves.
        return run("op", "give STICK", "give DIAMOND", "give IRON_INGOT", "give DIAMOND_SWORD", "/crafting", "click 11",
                "click 45", "click 10", "click 46", "click 20", "click 47", "click 30", "click 48", "click 24", "click 26");
    }

    private String recipeKey() {
        // The assert makes a missing recipe fail here instead of throwing from group().
        Matcher key = Pattern.compile("custom_\\d+").matcher(run("recipes"));
        assertTrue(key.find());
        return key.group();
    }

    @Test
    void loadsBlockedListAndKeepsBlocksAndRecipesAcrossRestart() throws Exception {
        new File(plugins, "CraftingMC").mkdirs();
        // Written before start() so enabling reads it: the lower-case name still blocks
        // DIAMOND_SWORD, while the unknown name only logs a warning.
        Files.writeString(new File(plugins, "CraftingMC/blocked.yml").toPath(), "blocked-materials: [diamond_sword, NOT_A_MATERIAL]\n");
        assertTrue(start().contains("[WARNING] Material inválido en blocked.yml: NOT_A_MATERIAL"));
        assertTrue(run("craft DIAMOND_SWORD").contains("result AIR"));
        createRecipe();
        server.stop();

        start();
        // The recipe must come back under the same key, whose namespace is the plug-in name in
        // lower case, and with the same shape.
        assertTrue(run("recipes").contains("craftingmc:" + recipeKey() + " " + DIAGONAL));
        assertTrue(run("craft DIAMOND_SWORD").contains("result AIR"));
    }

    @Test
    void onlyOperatorsOrAdminsOpenCraftingAndOnlyAsPlayers() throws Exception {
        start();
        String refused = run("/crafting");
        assertTrue(refused.contains("No tienes el rango de Operador"));
        assertFalse(refused.contains("Opened"));
        server.player.permissions.add("craftingmc.admin");
        assertTrue(run("/crafting").contains(MAIN));
        // Without the slash, run() gives the line to the console, which has every permission but
        // is no player.
        assertTrue(run("crafting").contains("Solo jugadores pueden usar este comando"));
    }

    @Test
    void blockAndUnblockTheHeldItem() throws Exception {
        start();
        run("op");
        // The main hand is inventory slot 0, which is still empty here.
        assertTrue(run("/crafting block").contains("Debes tener un ítem en tu mano para bloquearlo"));
        assertTrue(run("/crafting unblock").contains("Debes tener un ítem en tu mano para desbloquearlo"));
        run("give DIAMOND");
        assertTrue(run("/crafting block").contains("¡Has anulado el crafteo de §fDIAMOND"));
        assertTrue(file("blocked.yml").contains("- DIAMOND"));
        assertTrue(run("/crafting block").contains("El crafteo de DIAMOND ya estaba bloqueado"));
        assertTrue(run("/crafting unblock").contains("¡Has restaurado el crafteo de §fDIAMOND"));
        assertFalse(file("blocked.yml").contains("DIAMOND"));
        assertTrue(run("/crafting unblock").contains("El crafteo de DIAMOND no está bloqueado"));
    }

    @Test
    void tabCompletesTheFirstArgumentForAdmins() throws Exception {
        start();
        // The line is split with limit -1, so the trailing space leaves an empty last word. The
        // arguments are therefore [""], which asks for the first argument; a non-admin gets
        // nothing.
        assertEquals("tab: []\n", run("tab /crafting "));
        run("op");
        assertEquals("tab: [block]\n", run("tab /crafting Bl"));
        assertEquals("tab: [block, unblock, manage]\n", run("tab /crafting "));
        assertEquals("tab: []\n", run("tab /crafting block "));
    }

    @Test
    void blockedResultsCraftAirExceptCustomRecipes() throws Exception {
        start();
        createRecipe();
        // click 15 opens the 54-slot blocker menu. Raw slot 57 is inventory slot 3 (57 - 54),
        // where the returned sword sits, so this blocks DIAMOND_SWORD.
        run("/crafting", "click 15", "click 57");
        assertTrue(run("craft DIAMOND_SWORD").contains("result AIR"));
        assertTrue(run("craft STICK").contains("result STICK"));
        assertTrue(run("craft " + recipeKey()).contains("result DIAMOND_SWORD"));
    }

    @Test
    void mainMenuOpensAndLeadsToTheThreeMenus() throws Exception {
        start();
        run("op");
        for (String command : new String[] {"/crafting", "/crafting nope", "/crafting block extra"}) {
            assertTrue(run(command).startsWith(MAIN), command);
        }
        assertTrue(run("/crafting", "click 11").contains("Opened \"§8§lCreador de Crafteos\""));
        assertTrue(run("/crafting", "click 13").contains("Opened \"§8§lGestionar y Borrar Crafteos\""));
        assertTrue(run("/crafting", "click 15").contains("Opened \"§8§lBloqueador de Crafteos\""));

        run("/crafting");
        // A plain inventory with the same size and title is not treated as the plug-in's menu, so
        // its click must go through uncancelled.
        server.player.openInventory(Bukkit.createInventory(null, 27, "§8§lMC_Crafting - Menú"));
        assertTrue(run("click 11").contains("click 11: done"));
    }

    @Test
    void recipeCreatorSavesTheGridAsAShapedRecipe() throws Exception {
        start();
        String created = createRecipe();
        for (String click : new String[] {"click 45: done", "click 10: done", "click 24: done", "¡Crafteo guardado"}) {
            assertTrue(created.contains(click), click);
        }
        assertTrue(created.substring(created.lastIndexOf("¡Crafteo guardado")).contains(MAIN));
        assertTrue(run("recipes").contains(DIAGONAL));
        assertTrue(file("recipes.yml").contains("- '  C'"));
        String returned = "0: STICK\n  1: DIAMOND\n  2: IRON_INGOT\n  3: DIAMOND_SWORD\n";
        assertTrue(run("inventory").contains(returned));
        // Move the stick into grid slot 12 of a reopened creator and close it: the inventory
        // listing must end exactly as before.
        assertTrue(run("click 11", "click 45", "click 12", "close", "inventory").endsWith(returned));

        String refused = run("/crafting", "click 11", "click 0", "click 26");
        assertTrue(refused.contains("click 0: cancelled"));
        assertTrue(refused.contains("Falta el ítem de resultado"));
    }

    @Test
    void blockerMenuBlocksFromInventoryAndUnblocksFromList() throws Exception {
        start();
        run("op", "give DIAMOND", "/crafting", "click 15");
        // Raw slot 54 is inventory slot 0 below the 54-slot menu, which holds the diamond.
        String blocked = run("click 54");
        assertTrue(blocked.contains("Bloqueado: DIAMOND"));
        assertTrue(blocked.contains("0: DIAMOND \"§c§lBLOQUEADO: §fDIAMOND\""));
        assertTrue(file("blocked.yml").contains("- DIAMOND"));
        assertTrue(run("click 0").contains("Desbloqueado: DIAMOND"));
        assertFalse(file("blocked.yml").contains("DIAMOND"));
    }

    @Test
    void manageMenuDeletesRecipesAndUnblocksItems() throws Exception {
        start();
        createRecipe();
        run("give STICK", "/crafting block");
        String menu = run("/crafting manage");
        assertTrue(menu.contains("0: DIAMOND_SWORD [§8----------------------, §e§lTIPO: §fCrafteo Custom"));
        assertTrue(menu.contains("1: STICK \"§c§lBLOQUEADO: §fSTICK\""));

        assertTrue(run("click 0").contains("Crafteo personalizado eliminado"));
        assertTrue(run("recipes").contains("0 recipe(s)"));
        assertFalse(file("recipes.yml").contains("custom_"));
        // With the recipe deleted, the blocked stick moves up to slot 0.
        assertTrue(run("click 0").contains("Ítem desbloqueado: STICK"));
        assertFalse(file("blocked.yml").contains("STICK"));
    }
}
