// The stand-in server and host: it plays the Bukkit server (one world "world" and the player Steve
// at 0 64 0) and the host plugin that constructs and enables the add-on, then reads a console from
// standard input. Minecraft and the host plugin are not rebuilt.
package standin;

import hu.satoru.ccmd.CCKernel;
import hu.satoru.ccmd.CCShell;
import hu.satoru.ccmd.we.WorldEditAddon;
import hu.taldezo.ccmd.bscript.BlockScriptAddon;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.world.ChunkLoadEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class StandInServer {
    /** Every line printed, in order: what each sender received and what the verbs show. */
    public static final List<String> output = Collections.synchronizedList(new ArrayList<String>());

    public final StandInWorld world = new StandInWorld("world");
    public final StandInPlayer steve = new StandInPlayer("Steve", new Location(world, 0, 64, 0));
    public BlockScriptAddon addon;

    public static void main(String[] args) throws InterruptedException {
        StandInServer server = start(new File(args.length > 0 ? args[0] : "data"));
        server.run(new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)));
    }

    /** Starts the server and the host, then constructs the add-on and enables it. */
    public static StandInServer start(File dataFolder) {
        output.clear();
        Bukkit.reset(new StandInConsole());
        StandInServer server = new StandInServer();
        Bukkit.getWorlds().add(server.world);
        CCShell shell = new CCShell(new CCKernel(dataFolder));
        WorldEditAddon worldEdit = new WorldEditAddon();
        shell.getAddons().add(worldEdit);
        worldEdit.onEnable();
        server.addon = new BlockScriptAddon();
        shell.getAddons().add(server.addon);
        server.addon.onEnable();
        return server;
    }

    static void print(String line) {
        output.add(line);
        System.out.println(line);
    }

    /** Reads console lines until "stop" or the end of input, running scheduled tasks meanwhile. */
    public void run(final BufferedReader in) throws InterruptedException {
        final BlockingQueue<String> lines = new LinkedBlockingQueue<String>();
        final String end = new String("end of input");
        Thread reader = new Thread() {
            @Override
            public void run() {
                try {
                    for (String line; (line = in.readLine()) != null;) lines.add(line);
                } catch (java.io.IOException e) {
                    e.printStackTrace();
                }
                lines.add(end);
            }
        };
        reader.setDaemon(true);
        reader.start();
        for (String line;;) {
            line = lines.poll(50, TimeUnit.MILLISECONDS);
            Bukkit.getScheduler().runDueTasks();
            if (line == end) {
                runTasks();
                break;
            }
            try {
                if (line != null && !command(line)) break;
            } catch (RuntimeException e) {
                print("[server] Could not run \"" + line + "\": " + e);
            }
        }
        addon.onDisable();
    }

    /** Waits for the tasks still scheduled, running each when its time comes. */
    public void runTasks() throws InterruptedException {
        while (Bukkit.getScheduler().hasTasks()) {
            Thread.sleep(10);
            Bukkit.getScheduler().runDueTasks();
        }
    }

    /** One console line; false for "stop". */
    public boolean command(String line) {
        String[] w = line.trim().split(" +");
        if (line.trim().isEmpty()) return true;
        if (w[0].equals("stop")) return false;
        if ((w[0].equals("@click") || w[0].equals("@view")) && steve.view == null) {
            print("[server] No inventory view is open.");
            return true;
        }
        if (line.startsWith("/")) Bukkit.dispatchCommand(steve, line.substring(1));
        else if (!line.startsWith("@")) Bukkit.dispatchCommand(Bukkit.getConsoleSender(), line);
        else if (w[0].equals("@punch") || w[0].equals("@use"))
            Bukkit.getPluginManager().callEvent(new PlayerInteractEvent(steve, w[0].equals("@punch") ? Action.LEFT_CLICK_BLOCK : Action.RIGHT_CLICK_BLOCK,
                    steve.getItemInHand(), blockAt(w), BlockFace.UP));
        else if (w[0].equals("@sneak")) steve.sneaking = w[1].equals("on");
        else if (w[0].equals("@place")) blockAt(w).setType(Material.valueOf(w[4]));
        else if (w[0].equals("@tp")) steve.location = blockAt(w).getLocation();
        else if (w[0].equals("@cursor")) {
            steve.cursor = steve.getItemInHand();
            steve.setItemInHand(null);
        } else if (w[0].equals("@click")) {
            // The last nine raw slots, past the top inventory and the player's 27 storage slots, are the hotbar.
            int raw = Integer.parseInt(w[1]);
            InventoryClickEvent event = new InventoryClickEvent(steve.view, raw >= steve.view.getTopInventory().getSize() + 27
                    ? InventoryType.SlotType.QUICKBAR : InventoryType.SlotType.CONTAINER, raw,
                    ClickType.valueOf(w[2]), InventoryAction.valueOf(w[3]));
            Bukkit.getPluginManager().callEvent(event);
            print("[server] click " + (event.isCancelled() ? "cancelled" : "allowed"));
        } else if (w[0].equals("@view")) {
            Inventory top = steve.view.getTopInventory();
            print("[server] view: " + top.getTitle() + " (" + top.getSize() + " slots)");
            for (int slot = 0; slot < top.getSize(); slot++)
                print("[server] slot " + slot + ": " + describe(top.getItem(slot)));
        } else if (w[0].equals("@inventory")) {
            for (int slot = 0; slot < steve.inventory.getSize(); slot++)
                if (steve.inventory.getItem(slot) != null)
                    print("[server] slot " + slot + ": " + describe(steve.inventory.getItem(slot)));
            print("[server] hand: " + describe(steve.getItemInHand()));
            print("[server] cursor: " + describe(steve.cursor));
        } else
            print("[server] Unknown verb: " + w[0]);
        return true;
    }

    private Block blockAt(String[] w) {
        return world.getBlockAt(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]));
    }

    static String describe(ItemStack item) {
        if (item == null) return "nothing";
        return item.getType() + ":" + item.getDurability() + " x" + item.getAmount() + " " + item.getItemMeta().getDisplayName()
                + (item.getItemMeta().getLore() != null ? " " + item.getItemMeta().getLore() : "");
    }

    //  The server's worlds, blocks, chunks, senders and inventories

    public static class StandInWorld implements World {
        private final String name;
        private final Map<List<Integer>, Material> types = new HashMap<List<Integer>, Material>();
        private final Map<List<Integer>, Chunk> chunks = new HashMap<List<Integer>, Chunk>();

        StandInWorld(String name) { this.name = name; }

        @Override public String getName() { return name; }

        @Override
        public Block getBlockAt(int x, int y, int z) { return new StandInBlock(this, x, y, z); }

        /** Loads the chunk on first use, and tells the listeners. */
        @Override
        public Chunk getChunkAt(final int x, final int z) {
            List<Integer> key = java.util.Arrays.asList(x, z);
            Chunk chunk = chunks.get(key);
            if (chunk == null) {
                chunks.put(key, chunk = new Chunk() {
                    @Override public int getX() { return x; }
                    @Override public int getZ() { return z; }
                    @Override public World getWorld() { return StandInWorld.this; }
                });
                Bukkit.getPluginManager().callEvent(new ChunkLoadEvent(chunk));
            }
            return chunk;
        }
    }

    /** A block is equal to another at the same place of the same world. */
    public static class StandInBlock implements Block {
        private final StandInWorld world;
        private final int x, y, z;

        StandInBlock(StandInWorld world, int x, int y, int z) {
            this.world = world;
            this.x = x;
            this.y = y;
            this.z = z;
        }

        @Override public int getX() { return x; }
        @Override public int getY() { return y; }
        @Override public int getZ() { return z; }
        @Override public World getWorld() { return world; }
        @Override public Chunk getChunk() { return world.getChunkAt(x >> 4, z >> 4); }
        @Override public Location getLocation() { return new Location(world, x, y, z); }

        @Override
        public Material getType() {
            // Any block never set through setType reads as AIR, where a Bukkit world's blocks come
            // from its loaded or generated terrain.
            Material type = world.types.get(java.util.Arrays.asList(x, y, z));
            return type != null ? type : Material.AIR;
        }

        /**
         * Only records the type: no physics update runs, where Bukkit's setType(Material) applies
         * physics.
         */
        @Override public void setType(Material type) { world.types.put(java.util.Arrays.asList(x, y, z), type); }

        @Override
        public boolean equals(Object other) {
            return other instanceof StandInBlock && ((StandInBlock) other).world == world
                    && ((StandInBlock) other).x == x && ((StandInBlock) other).y == y && ((StandInBlock) other).z == z;
        }

        @Override public int hashCode() { return (x * 31 + y) * 31 + z; }
    }

    static class StandInConsole implements ConsoleCommandSender {
        @Override public void sendMessage(String message) { print("[console] " + message); }
        @Override public String getName() { return "CONSOLE"; }
    }

    /** The hand is slot 0 of the player's 36 slots. */
    public static class StandInPlayer implements Player {
        private final String name;
        public final StandInInventory inventory = new StandInInventory(this, 36, "Inventory");
        Location location;
        boolean sneaking;
        ItemStack cursor;
        public InventoryView view;

        StandInPlayer(String name, Location location) {
            this.name = name;
            this.location = location;
        }

        @Override public void sendMessage(String message) { print("[" + name + "] " + message); }
        @Override public String getName() { return name; }
        @Override public World getWorld() { return location.getWorld(); }
        @Override public Location getLocation() { return location; }
        @Override public PlayerInventory getInventory() { return inventory; }
        @Override public ItemStack getItemOnCursor() { return cursor; }
        @Override public void setItemOnCursor(ItemStack item) { cursor = item; }
        /**
         * Only stores the view: no InventoryOpenEvent is called and nothing is shown, unlike
         * Bukkit.
         */
        @Override public void openInventory(InventoryView view) { this.view = view; }
        @Override public ItemStack getItemInHand() { return inventory.getItem(0); }
        @Override public void setItemInHand(ItemStack item) { inventory.setItem(0, item); }
        @Override public boolean isSneaking() { return sneaking; }
        /**
         * Does nothing here; on Bukkit it sends the player's inventory to the client again.
         */
        @Override public void updateInventory() {}

        /** A chat line starting with "/" is a command; any other goes to the players online, Steve alone. */
        @Override
        public void chat(String message) {
            // No PlayerCommandPreprocessEvent or chat event is called here, unlike Bukkit; the
            // line goes straight to dispatch or to Steve.
            if (message.startsWith("/")) Bukkit.dispatchCommand(this, message.substring(1));
            else sendMessage("<" + name + "> " + message);
        }
    }

    public static class StandInInventory implements PlayerInventory {
        private final InventoryHolder holder;
        private final ItemStack[] items;
        private final String title;

        public StandInInventory(InventoryHolder holder, int size, String title) {
            this.holder = holder;
            this.items = new ItemStack[size];
            this.title = title;
        }

        @Override public int getSize() { return items.length; }
        @Override public String getTitle() { return title; }
        @Override public InventoryHolder getHolder() { return holder; }
        @Override public ItemStack getItem(int slot) { return items[slot]; }
        @Override public void setItem(int slot, ItemStack item) { items[slot] = item; }

        @Override
        public int firstEmpty() {
            for (int slot = 0; slot < items.length; slot++)
                if (items[slot] == null || items[slot].getType() == Material.AIR) return slot;
            return -1;
        }
    }
}
