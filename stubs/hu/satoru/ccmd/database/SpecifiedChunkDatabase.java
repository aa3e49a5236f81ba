// Stand-in for the host plugin's SpecifiedChunkDatabase: chunk data kept in memory and in files. A
// file holds sections, each a "[world x z]" header and the chunk's "x y z data" lines; a file is
// read once, and each save writes it whole.
package hu.satoru.ccmd.database;

import hu.satoru.ccmd.CCKernel;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.world.ChunkLoadEvent;

public class SpecifiedChunkDatabase<T extends SpecifiedChunkData<?>> {
    private final ChunkDatabase.ChunkNavigator structure;
    private final File path;
    private final ChunkDataFactory<T> factory;
    private final Map<String, Map<String, T>> loaded = new HashMap<String, Map<String, T>>();
    private final Map<File, Map<String, String>> files = new HashMap<File, Map<String, String>>();

    public SpecifiedChunkDatabase(ChunkDatabase.ChunkNavigator structure, File path, ChunkDataFactory<T> factory) {
        this.structure = structure;
        this.path = path;
        this.factory = factory;
    }

    /** The chunk's data from memory, else from its file, else a new one when createNew is set; or null. */
    public T getDataOfChunk(Chunk chunk, boolean createNew) {
        String world = chunk.getWorld().getName(), key = chunk.getX() + " " + chunk.getZ();
        T data = loaded.containsKey(world) ? loaded.get(world).get(key) : null;
        if (data != null) return data;
        String text = readSections(world).get(world + " " + key);
        if (text == null && !createNew) return null;
        data = factory.createNew(world, chunk.getX(), chunk.getZ());
        data.database = this;
        if (text != null)
            data.load(chunk, new InputStreamReader(new ByteArrayInputStream(text.getBytes(factory.getCharset())), factory.getCharset()));
        if (!loaded.containsKey(world)) loaded.put(world, new HashMap<String, T>());
        loaded.get(world).put(key, data);
        return data;
    }

    public void save(String world, int x, int z) {
        if (loaded.containsKey(world) && loaded.get(world).containsKey(x + " " + z))
            save(loaded.get(world).get(x + " " + z));
    }

    /** Writes the chunk's section into its file; a chunk without blocks leaves the file. */
    public void save(SpecifiedChunkData<?> data) {
        Map<String, String> sections = readSections(data.world);
        String key = data.world + " " + data.X + " " + data.Z;
        if (data.getBlockDataCount() > 0)
            sections.put(key, new String(data.toOutputData(), factory.getCharset()));
        else
            sections.remove(key);
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> section : sections.entrySet())
            text.append('[').append(section.getKey()).append("]\n").append(section.getValue());
        try {
            File file = fileOf(data.world);
            file.getAbsoluteFile().getParentFile().mkdirs();
            Files.write(file.toPath(), text.toString().getBytes(factory.getCharset()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getLoadedWorldCount() { return loaded.size(); }
    public Set<String> getWorlds() { return loaded.keySet(); }
    public int getLoadedChunkCount(String world) { return loaded.containsKey(world) ? loaded.get(world).size() : 0; }

    /** Loads a chunk's data when the server loads the chunk. */
    public void registerAutoChunkLoadListener() {
        Bukkit.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            public void onChunkLoad(ChunkLoadEvent event) { getDataOfChunk(event.getChunk(), false); }
        }, CCKernel.getKernel());
    }

    private File fileOf(String world) {
        return structure == ChunkDatabase.ChunkNavigator.OneFilePerWorld ? new File(path, world + ".chunks") : path;
    }

    private Map<String, String> readSections(String world) {
        File file = fileOf(world);
        Map<String, String> sections = files.get(file);
        if (sections != null) return sections;
        files.put(file, sections = new LinkedHashMap<String, String>());
        if (!file.isFile()) return sections;
        try {
            String key = null;
            for (String line : new String(Files.readAllBytes(file.toPath()), factory.getCharset()).split("\n"))
                if (line.startsWith("[") && line.endsWith("]"))
                    sections.put(key = line.substring(1, line.length() - 1), "");
                else if (key != null)
                    sections.put(key, sections.get(key) + line + "\n");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return sections;
    }
}
