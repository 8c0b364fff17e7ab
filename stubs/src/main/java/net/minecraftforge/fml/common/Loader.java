// Stand-in for Forge 1.8.9's net.minecraftforge.fml.common.Loader (see README, stubs/).
package net.minecraftforge.fml.common;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;

public class Loader {
    private static final Loader INSTANCE = new Loader();

    private Map<String, ModContainer> mods;

    public static Loader instance() {
        return INSTANCE;
    }

    /** Reads every mcmod.info on the classpath once, as FML does while it discovers mods. */
    public synchronized Map<String, ModContainer> getIndexedModList() {
        // FML makes a container for each @Mod class it discovers, plus its own built-in ones; this
        // stub makes one for each modid listed in any mcmod.info resource on the classpath,
        // keeping the first listing of each.
        if (mods == null) {
            Map<String, ModContainer> found = new LinkedHashMap<String, ModContainer>();
            try {
                Enumeration<URL> urls = Loader.class.getClassLoader().getResources("mcmod.info");
                while (urls.hasMoreElements()) {
                    try (Reader reader = new InputStreamReader(urls.nextElement().openStream(), StandardCharsets.UTF_8)) {
                        JsonElement root = new JsonParser().parse(reader);
                        JsonArray list = root.isJsonArray() ? root.getAsJsonArray() : root.getAsJsonObject().getAsJsonArray("modList");
                        for (JsonElement element : list) {
                            JsonObject mod = element.getAsJsonObject();
                            String modid = text(mod, "modid");
                            if (!found.containsKey(modid)) {
                                found.put(modid, new MetadataContainer(modid, text(mod, "name"), text(mod, "version")));
                            }
                        }
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            mods = Collections.unmodifiableMap(found);
        }
        return mods;
    }

    private static String text(JsonObject object, String key) {
        return object.has(key) ? object.get(key).getAsString() : "";
    }

    private static class MetadataContainer implements ModContainer {
        private final String modId;
        private final String name;
        private final String version;

        MetadataContainer(String modId, String name, String version) {
            this.modId = modId;
            this.name = name;
            this.version = version;
        }

        @Override
        public String getModId() {
            return modId;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getVersion() {
            return version;
        }
    }
}
