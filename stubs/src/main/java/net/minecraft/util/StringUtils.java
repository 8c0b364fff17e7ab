// Stand-in for Minecraft 1.8.9's net.minecraft.util.StringUtils (see README, stubs/).
package net.minecraft.util;

import java.util.regex.Pattern;

public class StringUtils {

    private static final Pattern FORMATTING_CODE = Pattern.compile("(?i)\u00a7[0-9A-FK-OR]");

    public static String func_76338_a(String text) {
        return FORMATTING_CODE.matcher(text).replaceAll("");
    }
}
