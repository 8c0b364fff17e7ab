// Stand-in for Minecraft 1.8.9's net.minecraft.util.ResourceLocation (see README, stubs/).
package net.minecraft.util;

public class ResourceLocation {

    private final String domain;
    private final String path;

    public ResourceLocation(String location) {
        int colon = location.indexOf(':');
        // A one-letter prefix such as "a:b" becomes the domain here. Minecraft only takes the
        // prefix as the domain when the colon is past index 1, so for "a:b" it gives "minecraft"
        // with path "b".
        if (colon > 0) {
            this.domain = location.substring(0, colon).toLowerCase();
            this.path = location.substring(colon + 1);
        } else {
            this.domain = "minecraft";
            this.path = colon == 0 ? location.substring(1) : location;
        }
    }

    public ResourceLocation(String domain, String path) {
        this.domain = domain == null || domain.isEmpty() ? "minecraft" : domain.toLowerCase();
        this.path = path;
    }

    public String func_110624_b() {
        return domain;
    }

    public String func_110623_a() {
        return path;
    }

    @Override
    public String toString() {
        return domain + ":" + path;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ResourceLocation)) {
            return false;
        }
        ResourceLocation location = (ResourceLocation) other;
        return domain.equals(location.domain) && path.equals(location.path);
    }

    @Override
    public int hashCode() {
        return 31 * domain.hashCode() + path.hashCode();
    }
}
