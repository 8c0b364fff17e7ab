package com.github.lanvelin.zmepeclient.utils;

/**
 * Easing helpers for GUI animations, called once per frame.
 */
public class AnimationUtil {
    /**
     * Moves current toward target by the fraction speed of the remaining distance. Once closer
     * than 0.001 it lands on target, so an animation ends exactly.
     */
    public static float easeOut(float current, float target, float speed) {
        float next = current + (target - current) * speed;
        return Math.abs(target - next) < 0.001f ? target : next;
    }

    /**
     * Back easing on 0..1: 0 gives 0, 1 gives 1, and on the way it overshoots past 1 (about 1.1
     * near t = 0.6) before settling.
     */
    public static float easeOutBack(float t) {
        float c1 = 1.70158f;
        float c3 = c1 + 1;
        float u = t - 1;
        return 1 + c3 * u * u * u + c1 * u * u;
    }
}
