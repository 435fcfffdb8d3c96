package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;

/**
 * The server's data, read from stubs/server/data/*.json at start (one entry per file, named after
 * it: users.json is "users"). Endpoints change it in memory only, so every start begins from the
 * files.
 */
public class Store {
    public static final Path DEFAULT_DIR = Paths.get("stubs", "server", "data");

    private final Map<String, JsonElement> data = new TreeMap<>();

    public Store(Path dir) {
        try (Stream<Path> files = Files.list(dir)) {
            for (Path file : (Iterable<Path>) files.sorted()::iterator) {
                String name = file.getFileName().toString();
                if (name.endsWith(".json")) {
                    data.put(name.substring(0, name.length() - 5),
                            JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException("cannot read the data files in " + dir.toAbsolutePath(), e);
        }
    }

    public synchronized JsonElement get(String name) {
        return data.get(name);
    }

    public synchronized JsonObject object(String name) {
        return data.computeIfAbsent(name, n -> new JsonObject()).getAsJsonObject();
    }

    /** The array of that name; an empty one is made (in memory) when no file holds it. */
    public synchronized JsonArray array(String name) {
        return data.computeIfAbsent(name, n -> new JsonArray()).getAsJsonArray();
    }

    /** The first object of the array whose field equals the value (as text), or null. */
    public synchronized JsonObject find(String arrayName, String field, String value) {
        if (value == null) {
            return null;
        }
        for (JsonElement e : array(arrayName)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && !o.get(field).isJsonNull() && value.equals(o.get(field).getAsString())) {
                return o;
            }
        }
        return null;
    }

    /** One more than the largest number in that field of the array (1 for an empty array). */
    public synchronized int nextId(String arrayName, String field) {
        int max = 0;
        for (JsonElement e : array(arrayName)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && !o.get(field).isJsonNull()) {
                max = Math.max(max, o.get(field).getAsInt());
            }
        }
        return max + 1;
    }
}
